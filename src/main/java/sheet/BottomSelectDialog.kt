/*
 * Builds a bottom sheet whose only content is a ListView of the array's strings, shows it, and
 * hands it back to the caller.
 */
package sheet

import android.app.Activity
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.android.material.bottomsheet.BottomSheetDialog
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/** A bottom sheet listing R.array.select_items; a tap reports the position and closes it. */
object BottomSelectDialog {

    interface OnSelectListener {
        fun onSelected(position: Int)
    }

    @JvmStatic
    fun show(activity: Activity, listener: OnSelectListener?): BottomSheetDialog {
        val dialog = BottomSheetDialog(activity)
        val list = ListView(activity)
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, activity.resources.getStringArray(R.array.select_items))
        // position is the zero-based index into R.array.select_items. The sheet closes after the
        // callback, and also when listener is null.
        list.setOnItemClickListener { _, _, position, _ ->
            listener?.onSelected(position)
            dialog.dismiss()
        }
        dialog.setContentView(list)
        dialog.show()
        return dialog
    }
}
