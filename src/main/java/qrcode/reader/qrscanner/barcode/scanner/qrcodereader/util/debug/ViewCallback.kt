package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug

import android.view.View
import app.dialog.BottomSheets
import res.IdRes

/**
 * Adjusts the bottom sheet preview: hides the phone header and shows both tip views.
 */
internal class ViewCallback : BottomSheets.BottomSheetListener {

    override fun onViewCreated(view: View?) {
        // A missing view is skipped by the safe calls; any other failure is only printed, so the
        // preview still opens.
        try {
            view?.findViewById<View>(IdRes.phone_top_layout)?.visibility = View.GONE
            view?.findViewById<View>(IdRes.tv_tip)?.visibility = View.VISIBLE
            view?.findViewById<View>(IdRes.iv_select_tip)?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCancel() {
    }

    override fun onConfirm() {
    }
}
