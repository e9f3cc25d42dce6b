/*
 * Shows or hides the soft keyboard for a view. A null view or a missing input service does
 * nothing.
 */
package util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Focuses the view and asks for the soft keyboard on it.
     */
    @JvmStatic
    fun showKeyboard(view: View?) {
        if (view == null) return
        // Focus comes first because showSoftInput works on the view that has focus.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Hiding uses the view's window token, so any view in that window will do.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
