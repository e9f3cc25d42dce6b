/*
 * Builds two dialog shapes without showing them: a non-draggable bottom sheet that opens fully
 * expanded across the screen height, and a centred window with a capped width and a transparent
 * background. Setup errors are logged and the partly configured dialog is still returned, so
 * callers get a Dialog to show even when layout setup fails.
 */
package app.dialog

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import logging.ErrorLogger

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.DisplayUtils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

object DialogFactory {

    @JvmStatic
    fun createBottomSheetDialog(
        context: Context,
        layoutRes: Int,
        style: Int? = R.style.BottomSheetDialog
    ): Dialog {
        // A null style uses BottomSheetDialog's default theme; the default argument is the app's
        // bottom sheet style.
        val dialog = if (style == null)
            BottomSheetDialog(context)
        else
            BottomSheetDialog(context, style)

        try {
            val contentView = LayoutInflater.from(context).inflate(layoutRes, null)
            dialog.setContentView(contentView)
            // The inflated view's parent is the sheet container added by setContentView; the
            // behaviour, background and gravity are applied to it.
            val parentView = contentView.parent as View
            parentView.setBackgroundResource(android.R.color.transparent)
            val behavior = BottomSheetBehavior.from(parentView)
            contentView.measure(0, 0)
            val height = DisplayUtils.getScreenHeight(context)
            behavior.setPeekHeight(height)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            // With dragging off, the sheet cannot be swiped down to close.
            behavior.setDraggable(false)
            val layoutParams = parentView.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            parentView.layoutParams = layoutParams
            try {
                val container = dialog.findViewById<View>(R.id.content_container)
                if (container != null) {
                    // Keeps the bottom padding equal to the system bars' bottom inset; a failure
                    // here is logged separately so the rest of the setup stands.
                    ViewCompat.setOnApplyWindowInsetsListener(container) { view, insets ->
                        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                        view.setPaddingRelative(view.paddingStart, view.paddingTop, view.paddingRight, bars.bottom)
                        insets
                    }
                }
            } catch (t: Throwable) {
                ErrorLogger.log(t)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        return dialog
    }

    @JvmStatic
    fun createCenteredDialog(
        context: Context,
        layoutRes: Int,
        style: Int = 0
    ): Dialog {
        val dialog = AppCompatDialog(context, style)
        try {
            val view = LayoutInflater.from(context).inflate(layoutRes, null)
            dialog.setContentView(view)

            // Width is 90% of the screen width capped at 400, then passed through dpToPx. For
            // example, 300 gives 270, while 500 gives 450 and is capped to 400. Height wraps the
            // content.
            val width = (DisplayUtils.getScreenWidth(context) * 0.9).toFloat()
            val maxWidth = 400f
            val finalWidth = if (width > maxWidth) maxWidth else width
            dialog.window?.setLayout(DisplayUtils.dpToPx(context, finalWidth), ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        return dialog
    }
}
