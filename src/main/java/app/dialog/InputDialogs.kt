/*
 * Shows a centered text-entry dialog and a bottom-sheet confirm dialog, with buttons wired through
 * ViewClickHelper. The input dialog validates on confirm: empty text shows an error label and
 * recolours an indicator. Non-empty text hides the keyboard, goes to DialogCallback.onConfirm and
 * closes the dialog. A text watcher removes the error state once the text is no longer blank. Here
 * the context is non-null, but setup failures are still logged and turned into null.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import callback.ConfirmListener
import callback.DialogCallback
import callback.ViewClickHelper
import logging.ErrorLogger
import util.KeyboardUtils
import widget.EditTextHelper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

object InputDialogs {

    @JvmStatic
    fun showInputDialog(
        context: Context,
        listener: DialogCallback? = null
    ): Dialog? {
        return try {
            val dialog = DialogFactory.createCenteredDialog(context, R.layout.dialog_input)

            // These lookups use no safe calls. If an id is missing, the first use of that view
            // throws, which during setup is caught, logged and returned as null.
            val inputField = dialog.findViewById<EditText>(R.id.et_input)
            val errorText = dialog.findViewById<TextView>(R.id.tv_error)
            val errorIndicator = dialog.findViewById<TextView>(R.id.v_indicator)
            EditTextHelper.setupEditText(inputField)

            val positiveButton = dialog.findViewById<View>(R.id.btn_positive)
            ViewClickHelper.setClickListener(positiveButton) {
                onInputConfirmed(inputField, listener, dialog, errorText, errorIndicator)
            }

            val negativeButton = dialog.findViewById<View>(R.id.btn_negative)
            ViewClickHelper.setClickListener(negativeButton) {
                onInputCancelled(listener, dialog)
            }

            dialog.setOnDismissListener { onInputDismissed(listener, it) }

            // post() queues the keyboard request instead of running it now, so it executes after
            // dialog.show() below rather than before the dialog window exists.
            inputField.post { focusInputField(inputField) }

            inputField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Only non-blank text clears the error. Typing spaces leaves it shown, and
                // deleting back to empty does not bring it back; the error only reappears on the
                // next confirm.
                override fun afterTextChanged(s: Editable?) {
                    // Clear the error state once the user types something
                    if (!s.isNullOrBlank()) {
                        errorText.visibility = View.INVISIBLE
                        val normalColor = ContextCompat.getColor(context, R.color.input_normal)
                        errorIndicator.setBackgroundColor(normalColor)
                    }
                }
            })

            dialog.show()
            dialog
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            null
        }
    }

    /**
     * TextUtils.isEmpty rejects only zero-length text, so an input of two spaces passes and is
     * sent as is. An input of "" keeps the dialog open with the error shown until the user types
     * something or cancels.
     */
    private fun onInputConfirmed(inputField: EditText, listener: DialogCallback?, dialog: Dialog, errorText: TextView, errorIndicator: TextView) {
        val input = inputField.text.toString()
        if (!TextUtils.isEmpty(input)) {
            KeyboardUtils.hideKeyboard(inputField)
            listener?.onConfirm(input)
            dialog.dismiss()
        } else {
            errorText.visibility = View.VISIBLE
            errorIndicator.setBackgroundColor(ContextCompat.getColor(errorIndicator.context, R.color.error))
        }
    }

    private fun onInputCancelled(listener: DialogCallback?, dialog: Dialog) {
        listener?.onCancel()
        dialog.dismiss()
    }

    private fun onInputDismissed(listener: DialogCallback?, dialog: DialogInterface) {
        listener?.onDismiss()
    }

    private fun focusInputField(inputField: EditText) {
        KeyboardUtils.showKeyboard(inputField)
    }

    /**
     * Shows the scan-tips layout as a bottom sheet. Positive and negative report onPositive and
     * onNegative before dismissing, and every close also reports onDismiss.
     */
    @JvmStatic
    fun showConfirmDialog(context: Context, listener: ConfirmListener? = null): Dialog? {
        return try {
            val dialog = DialogFactory.createBottomSheetDialog(context, R.layout.dialog_scan_tips)

            val positiveButton = dialog.findViewById<View>(R.id.btn_positive)
            ViewClickHelper.setClickListener(positiveButton) {
                onConfirmPositive(listener, dialog)
            }

            val negativeButton = dialog.findViewById<View>(R.id.btn_negative)
            ViewClickHelper.setClickListener(negativeButton) {
                onConfirmNegative(listener, dialog)
            }

            dialog.setOnDismissListener { onConfirmDismissed(listener, it) }
            dialog.show()
            dialog
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            null
        }
    }

    private fun onConfirmPositive(listener: ConfirmListener?, dialog: Dialog) {
        listener?.onPositive()
        dialog.dismiss()
    }

    private fun onConfirmNegative(listener: ConfirmListener?, dialog: Dialog) {
        listener?.onNegative()
        dialog.dismiss()
    }

    private fun onConfirmDismissed(listener: ConfirmListener?, dialog: DialogInterface) {
        listener?.onDismiss()
    }
}
