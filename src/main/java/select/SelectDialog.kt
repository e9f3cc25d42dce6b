/*
 * Opens ready-made selection dialogs and returns each one already shown, so a caller can keep it
 * to dismiss later. None of them is given a listener, so choices and picked values are not
 * reported back.
 */
package select

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import androidx.appcompat.app.AlertDialog
import java.util.Calendar
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * Selection dialogs: a plain list, a multiple and a single choice over R.array.select_items, and
 * the platform date and time pickers set to now. cancelable is whether back or an outside tap
 * closes them.
 */
object SelectDialog {

    /**
     * This method takes no cancelable parameter, so the builder's default leaves the list
     * cancelable.
     */
    @JvmStatic
    fun show(activity: Activity): Dialog = AlertDialog.Builder(activity)
        .setItems(R.array.select_items, null)
        .show()

    /**
     * A null checkedItems starts with every item unchecked, and OK only closes the dialog.
     */
    @JvmStatic
    fun showMulti(activity: Activity, cancelable: Boolean): Dialog = AlertDialog.Builder(activity)
        .setCancelable(cancelable)
        .setMultiChoiceItems(R.array.select_items, null, null)
        .setPositiveButton(R.string.ok, null)
        .show()

    /**
     * Item 0 starts selected, and tapping any item closes the dialog at once.
     */
    @JvmStatic
    fun showSingle(activity: Activity, cancelable: Boolean): Dialog = AlertDialog.Builder(activity)
        .setCancelable(cancelable)
        .setSingleChoiceItems(R.array.select_items, 0) { dialog, _ -> dialog.dismiss() }
        .show()

    @JvmStatic
    fun showDate(activity: Activity, cancelable: Boolean): Dialog {
        val now = Calendar.getInstance()
        // Calendar.MONTH is zero-based like the picker's month argument, so March passes 2 and the
        // picker shows March.
        val dialog = DatePickerDialog(activity, null, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
        dialog.setCancelable(cancelable)
        dialog.show()
        return dialog
    }

    @JvmStatic
    fun showTime(activity: Activity, cancelable: Boolean): Dialog {
        val now = Calendar.getInstance()
        val dialog = TimePickerDialog(activity, null, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true)
        dialog.setCancelable(cancelable)
        dialog.show()
        return dialog
    }
}
