/*
 * TipBuilder collects the fields, TipDialogLauncher copies them into the arguments Bundle and
 * shows a new dialog, and onCreateDialog reads them back to build an AlertDialog with a Close
 * button. The texts travel in the arguments, so a dialog the system re-creates shows the same tip.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * A tip on the way to a Wi-Fi network: a title, an optional message and, when a button text is
 * given, a button that opens the Wi-Fi settings. TipDialogLauncher shows one that TipBuilder describes.
 */
class WifiTipDialog : DialogFragment() {

    class TipBuilder {
        var title: String? = null
        var message: String? = null
        var buttonText: String? = null

        /** A test tip (a preview) only shows: its button opens nothing. */
        var testTag: Boolean = false
    }

    class TipDialogLauncher(private val builder: TipBuilder) {
        fun show(fragmentManager: FragmentManager) {
            val dialog = WifiTipDialog()
            val args = Bundle()
            // These keys must match the ones onCreateDialog reads.
            args.putString("title", builder.title)
            args.putString("message", builder.message)
            args.putString("button", builder.buttonText)
            args.putBoolean("test", builder.testTag)
            dialog.arguments = args
            // Each call builds a new dialog, so calling show twice shows two.
            dialog.show(fragmentManager, "WifiTipDialog")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the dialog was shown without arguments, so it must come from
        // TipDialogLauncher.
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
            .setNegativeButton(R.string.close, null)
        // No button text means no positive button, leaving only Close.
        args.getString("button")?.let { text ->
            builder.setPositiveButton(text) { _, _ ->
                if (!args.getBoolean("test")) startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }
        return builder.create()
    }
}
