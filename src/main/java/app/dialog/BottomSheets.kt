/*
 * Shows an exit-style bottom sheet that fills the screen height and maps two buttons and the back
 * key to confirm or cancel callbacks. The listener's onViewCreated runs right after the content is
 * set, before the buttons are wired and before show, so the caller can fill the inflated layout.
 * The back-key state lives in locals captured by the key listener, so each call starts with fresh
 * state.
 */
package app.dialog

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import logging.ErrorLogger

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.DisplayUtils

import android.app.Activity
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

object BottomSheets {

    interface BottomSheetListener {
        fun onViewCreated(contentView: View)
        fun onConfirm()
        fun onCancel()
    }

    @JvmStatic
    fun showBottomSheet(activity: Activity, listener: BottomSheetListener?): BottomSheetDialog? {
        // Back-key state held by the key listener, one pair per call. backPressState is -1 when no
        // press is pending and 0 after a press.
        var backPressState = -1
        var backDownTime: Long = 0
        var bottomSheet: BottomSheetDialog? = null
        try {
            bottomSheet = BottomSheetDialog(activity, R.style.BottomSheetDialog)
            val inflater = LayoutInflater.from(activity)
            val sheetView = inflater.inflate(R.layout.dialog_exit, null)
            bottomSheet.setContentView(sheetView)
            listener?.onViewCreated(sheetView)
            // setContentView wraps the view in the sheet's own container, and that parent is what
            // gets the transparent background, the behaviour and the top gravity; peek height at
            // full screen height plus STATE_EXPANDED opens it fully at once.
            val parent = sheetView.parent as View
            parent.setBackgroundResource(android.R.color.transparent)
            val behavior = BottomSheetBehavior.from(parent)
            sheetView.measure(0, 0)
            behavior.setPeekHeight(DisplayUtils.getScreenHeight(activity))
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            val sheetParams = parent.layoutParams as CoordinatorLayout.LayoutParams
            sheetParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            parent.layoutParams = sheetParams
            try {
                val contentWrapper = bottomSheet.findViewById<View>(R.id.content_container)
                if (contentWrapper != null) {
                    // Bottom padding follows the system bars' bottom inset so the content stays
                    // above the navigation bar; an error here is logged and the rest of the sheet
                    // is still set up.
                    ViewCompat.setOnApplyWindowInsetsListener(contentWrapper) { view, insets ->
                        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                        view.setPaddingRelative(view.paddingStart, view.paddingTop, view.paddingRight, bars.bottom)
                        insets
                    }
                }
            } catch (t: Throwable) {
                ErrorLogger.log(t)
            }
            val cancel = sheetView.findViewById<View>(R.id.btn_cancel)
            // The buttons dismiss first, then notify; no dismiss listener is set, so closing the
            // sheet any other way calls nothing.
            cancel?.setOnClickListener { bottomSheet?.dismiss()
                listener?.onCancel() }
            val confirm = sheetView.findViewById<View>(R.id.leave_btn_green)
            confirm?.setOnClickListener { bottomSheet?.dismiss()
                listener?.onConfirm() }
            // Back key: dismisses on release unless the press was held longer than 500 ms
            bottomSheet.setOnKeyListener { sheetDialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Every back-key event returns true, so the dialog's own back handling never
                    // runs; other keys return false and keep their default behaviour.
                    if (event?.action == KeyEvent.ACTION_DOWN) {
                        backDownTime = System.currentTimeMillis()
                        backPressState = 0
                    } else if (event?.action == KeyEvent.ACTION_UP) {
                        // An up with no recorded down is marked as state 1 and swallowed, and a
                        // later up while still 1 skips the time check and dismisses. For example,
                        // a down at t and an up at t+300 dismisses and calls onConfirm, while an
                        // up at t+700 only resets.
                        if (backPressState == -1) {
                            backPressState = 1
                        } else {
                            if (backPressState != 1 && System.currentTimeMillis() - backDownTime > 500) {
                                backDownTime = -1
                            } else {
                                sheetDialog?.dismiss()
                                listener?.onConfirm()
                            }
                            backPressState = -1
                        }
                    }
                    true
                } else {
                    false
                }
            }
            bottomSheet.show()
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
        }
        // If setup throws after construction, the error is logged and a possibly unshown dialog is
        // returned; null comes back only if the constructor itself failed.
        return bottomSheet
    }
}
