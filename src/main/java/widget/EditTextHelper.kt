/*
 * Gets an EditText ready for typing.
 */
package widget

import android.widget.EditText

object EditTextHelper {

    /**
     * Focuses the field with the cursor after any text it already holds.
     */
    @JvmStatic
    fun setupEditText(editText: EditText?) {
        if (editText == null) return
        editText.requestFocus()
        // Null text counts as length 0, and a single index places the cursor with nothing
        // selected.
        editText.setSelection(editText.text?.length ?: 0)
    }
}
