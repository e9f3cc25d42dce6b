/*
 * A dialog fragment built by create(), which stores the callback, and shown under a fixed tag;
 * onCreateDialog builds the AlertDialog and the positive button calls back.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * The older album page's first-use guide: it asks for a picture with a code in it, and its button
 * goes on to the picture picker through the callback. Cancel only closes it.
 */
class GuideDialog : DialogFragment() {

    interface Callback {
        fun onConfirm()
    }

    /**
     * Set only by create() and not kept in the arguments, so it belongs to this instance alone;
     * when null the button just closes the dialog.
     */
    private var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.album_title)
            .setMessage(R.string.album_guide_message)
            .setPositiveButton(R.string.action_choose_picture) { _, _ -> callback?.onConfirm() }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    fun show(fragmentManager: FragmentManager) {
        // A fixed tag, so the FragmentManager can find it as "GuideDialog".
        show(fragmentManager, "GuideDialog")
    }

    companion object {
        @JvmStatic
        fun create(callback: Callback): GuideDialog = GuideDialog().also { it.callback = callback }
    }
}
