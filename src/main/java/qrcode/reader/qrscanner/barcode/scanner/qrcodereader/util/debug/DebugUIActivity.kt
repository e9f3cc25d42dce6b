/*
 * A UI debug screen in which each tapped view id triggers exactly one dialog, bottom sheet, toast
 * or launch from the shared dialog helpers. This lets each component be shown in isolation. Most
 * entries pass only this activity. The bottom sheet also gets a ViewCallback that adjusts its
 * layout. The web dialog reports dismissal back here, and the splash entry starts SplashActivity
 * with a source extra.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import app.base.BaseActivity
import app.dialog.ActionDialog
import app.dialog.ActionDialogs
import app.dialog.AlertDialogs
import app.dialog.BottomSheets
import app.dialog.ChoiceDialogs
import app.dialog.ConfirmDialog
import app.dialog.FileChooser
import app.dialog.FlagDialogs
import app.dialog.InputDialogs
import app.dialog.NoticeDialog
import app.dialog.PromptDialogs
import dialog.WebDialog
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.SplashActivity
import select.SelectDialog
import sheet.BottomSelectDialog
import widget.SuccessToast
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

class DebugUIActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DebugUIActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_debug_ui

    override fun initViews() {
        enableInsetsView(findViewById(R.id.root_container), true, true)
    }

    override fun initData() {
    }

    /**
     * Ids not listed do nothing. Public with a View parameter so it fits the android:onClick
     * handler signature.
     */
    fun onClick(view: View) {
        // Declared without a value; Kotlin allows this because only the tv_web branch assigns and
        // reads it.
        val dialog: Dialog?
        when (view.id) {
            R.id.tv_back -> finish()
            R.id.tv_alert -> AlertDialogs.showCameraErrorAlert(this)
            R.id.tv_loading -> AlertDialogs.showErrorAlert(this)
            R.id.tv_progress -> AlertDialogs.showNeutralAlert(this)
            // ViewCallback hides and shows views inside the sheet once the sheet's view is
            // created.
            R.id.tv_bottom -> BottomSheets.showBottomSheet(this, ViewCallback())
            R.id.tv_web -> {
                // create may return null, so show() is only called through a safe call. Dismissal
                // is routed to onDialogDismissed.
                dialog = WebDialog.create(this) { this.onDialogDismissed(it) }
                dialog?.show()
            }
            R.id.tv_files -> FileChooser.showLowStorageDialog(this)
            R.id.tv_confirm -> ConfirmDialog.showConfirmDialog(this)
            R.id.tv_notice -> NoticeDialog.showNoticeDialog(this)
            // The action and flag entries cover the plain and detailed forms of the action and
            // flag dialogs.
            R.id.tv_action -> ActionDialog.showActionDialog(this)
            R.id.tv_action_usual -> ActionDialogs.showActionDialog(this, canceledOnTouchOutside = false)
            R.id.tv_flag_usual -> ActionDialogs.showDetailedActionDialog(this)
            R.id.tv_action_flag -> FlagDialogs.showFlagDialog(this, isFlagged = false, canceledOnTouchOutside = false)
            R.id.tv_flag_flag -> FlagDialogs.showDetailedFlagDialog(this, isFlagged = true, canceledOnTouchOutside = false)
            R.id.tv_choice -> ChoiceDialogs.showChoiceDialog(this)
            R.id.tv_input -> InputDialogs.showInputDialog(this)
            R.id.tv_input_flag -> InputDialogs.showConfirmDialog(this)
            R.id.tv_select -> PromptDialogs.showPromptDialog(this)
            R.id.tv_bottom_select -> SelectDialog.show(this)
            R.id.tv_bottom_select_multi -> SelectDialog.showMulti(this, false)
            R.id.tv_bottom_select_sing -> SelectDialog.showSingle(this, false)
            R.id.tv_bottom_select_date -> SelectDialog.showDate(this, false)
            R.id.tv_bottom_select_time -> SelectDialog.showTime(this, false)
            R.id.tv_bottom_select_dialog -> BottomSelectDialog.show(this, null)
            // Builds a new SuccessToast on each tap and shows it right away.
            R.id.tv_toast_success -> SuccessToast(this, false).show()
            R.id.tv_splash -> {
                val intent = Intent(this, SplashActivity::class.java).apply {
                    // Tags the launch with "debug_splash" under "from_source", so SplashActivity
                    // can tell this launch apart from a normal start.
                    putExtra("from_source", "debug_splash")
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Gets the web dialog's dismissal and does nothing with it.
     */
    private fun onDialogDismissed(dialogInterface: DialogInterface) {
    }
}
