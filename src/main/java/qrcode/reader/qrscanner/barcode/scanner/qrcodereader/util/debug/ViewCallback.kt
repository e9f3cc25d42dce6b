/*
 * A bottom-sheet listener for the UI debug screen. When the sheet view is created, it hides
 * phone_top_layout and shows tv_tip and iv_select_tip; cancel and confirm do nothing.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug

import android.view.View
import app.dialog.BottomSheets
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

internal class ViewCallback : BottomSheets.BottomSheetListener {

    override fun onViewCreated(view: View) {
        // Missing views are skipped by the safe calls. Any other exception is printed, not
        // propagated, so the sheet still opens.
        try {
            view.findViewById<View>(R.id.phone_top_layout)?.visibility = View.GONE
            view.findViewById<View>(R.id.tv_tip)?.visibility = View.VISIBLE
            view.findViewById<View>(R.id.iv_select_tip)?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCancel() {
    }

    override fun onConfirm() {
    }
}
