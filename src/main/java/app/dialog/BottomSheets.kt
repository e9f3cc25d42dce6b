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
        // Back-key state held by the key listener, one pair per call. pos is -1 when no press is
        // pending and 0 after a press.
        var pos = -1
        var time: Long = 0
        var bottomSheet: BottomSheetDialog? = null
        try {
            bottomSheet = BottomSheetDialog(activity, R.style.BottomSheetDialog)
            val inflater = LayoutInflater.from(activity)
            val v = inflater.inflate(R.layout.dialog_exit, null)
            bottomSheet.setContentView(v)
            listener?.onViewCreated(v)
            // The content has a parent only after setContentView. This cast and the layout-param
            // cast below throw into the outer catch otherwise.
            val parent = v.parent as View
            parent.setBackgroundResource(android.R.color.transparent)
            val behavior = BottomSheetBehavior.from(parent)
            v.measure(0, 0)
            behavior.setPeekHeight(DisplayUtils.getScreenHeight(activity))
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            val ps = parent.layoutParams as CoordinatorLayout.LayoutParams
            ps.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            parent.layoutParams = ps
            // Inset errors are logged here so the sheet is still shown.
            try {
                val contentWrapper = bottomSheet.findViewById<View>(R.id.content_container)
                if (contentWrapper != null) {
                    ViewCompat.setOnApplyWindowInsetsListener(contentWrapper) { view, insets ->
                        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                        view.setPaddingRelative(view.paddingStart, view.paddingTop, view.paddingRight, bars.bottom)
                        insets
                    }
                }
            } catch (t: Throwable) {
                ErrorLogger.log(t)
            }
            // Either button may be missing from the layout; the sheet then just has no handler for
            // it.
            val cancel = v.findViewById<View>(R.id.btn_cancel)
            cancel?.setOnClickListener { bottomSheet?.dismiss()
                listener?.onCancel() }
            val confirm = v.findViewById<View>(R.id.leave_btn_green)
            confirm?.setOnClickListener { bottomSheet?.dismiss()
                listener?.onConfirm() }
            // Back key: dismisses on release unless the press was held longer than 500 ms
            bottomSheet.setOnKeyListener { d, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event?.action == KeyEvent.ACTION_DOWN) {
                        time = System.currentTimeMillis()
                        pos = 0
                    } else if (event?.action == KeyEvent.ACTION_UP) {
                        // A release with no recorded press, such as one whose press came before
                        // the sheet had focus, is swallowed without dismissing.
                        if (pos == -1) {
                            pos = 1
                        } else {
                            if (pos != 1 && System.currentTimeMillis() - time > 500) {
                                time = -1
                            } else {
                                d?.dismiss()
                                listener?.onConfirm()
                            }
                            pos = -1
                        }
                    }
                    // Every Back event is consumed, so the dialog's default cancel never runs.
                    true
                } else {
                    false
                }
            }
            bottomSheet.show()
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
        }
        return bottomSheet
    }
}
