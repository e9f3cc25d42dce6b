/*
 * Shows a fixed success message as a toast of the chosen length.
 */
package widget

import android.content.Context
import android.widget.Toast
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/** The "success" toast; longDuration picks Toast.LENGTH_LONG over LENGTH_SHORT. */
class SuccessToast(private val context: Context, private val longDuration: Boolean) {

    /**
     * Each call makes a new toast, so show can be called again.
     */
    fun show() {
        Toast.makeText(context, R.string.success, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
