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
import res.IdRes
import res.LayoutRes
import select.SelectDialog
import sheet.BottomSelectDialog
import widget.SuccessToast

class DebugUIActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DebugUIActivity::class.java))
        }
    }

    override fun getLayoutId() = LayoutRes.activity_debug_ui

    override fun initViews() {
        enableInsetsView(findViewById(IdRes.root_container), true, true)
    }

    override fun initData() {
    }

    /**
     * Dispatches on the clicked view id; an id not listed here does nothing.
     */
    fun onClick(view: View) {
        // Only the web branch assigns this.
        val dialog: Dialog?
        when (view.id) {
            IdRes.tv_back -> finish()
            IdRes.tv_alert -> AlertDialogs.showAlert(this)
            IdRes.tv_loading -> AlertDialogs.showLoading(this)
            IdRes.tv_progress -> AlertDialogs.showProgress(this)
            IdRes.tv_bottom -> BottomSheets.show(this, ViewCallback())
            IdRes.tv_web -> {
                // The dialog may be null, so it is shown only when created.
                dialog = WebDialog.create(this) { this.onDialogDismissed(it) }
                dialog?.show()
            }
            IdRes.tv_files -> FileChooser.show(this)
            IdRes.tv_confirm -> ConfirmDialog.show(this)
            IdRes.tv_notice -> NoticeDialog.show(this)
            // The action and flag entries cover different isFlag and cancelable combinations of
            // the same dialogs.
            IdRes.tv_action -> ActionDialog.show(this, isFlag = false)
            IdRes.tv_action_usual -> ActionDialogs.showUsual(this, isFlag = false, cancelable = false)
            IdRes.tv_flag_usual -> ActionDialogs.showFlag(this)
            IdRes.tv_action_flag -> FlagDialogs.showAction(this, isFlag = false, cancelable = false)
            IdRes.tv_flag_flag -> FlagDialogs.showFlag(this, isFlag = true, cancelable = false)
            IdRes.tv_choice -> ChoiceDialogs.show(this, isFlag = false)
            IdRes.tv_input -> InputDialogs.show(this)
            IdRes.tv_input_flag -> InputDialogs.showFlag(this)
            IdRes.tv_select -> PromptDialogs.show(this)
            IdRes.tv_bottom_select -> SelectDialog.show(this)
            IdRes.tv_bottom_select_multi -> SelectDialog.showMulti(this, false)
            IdRes.tv_bottom_select_sing -> SelectDialog.showSingle(this, false)
            IdRes.tv_bottom_select_date -> SelectDialog.showDate(this, false)
            IdRes.tv_bottom_select_time -> SelectDialog.showTime(this, false)
            // No listener is passed, so the selection result is not handled.
            IdRes.tv_bottom_select_dialog -> BottomSelectDialog.show(this, null)
            IdRes.tv_toast_success -> SuccessToast(this, false).show()
            // Opens the splash screen on top of this one instead of replacing it. The from_source
            // extra marks this launch as coming from the debug page.
            IdRes.tv_splash -> {
                val intent = Intent(this, SplashActivity::class.java).apply {
                    putExtra("from_source", "debug_splash")
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Dismiss callback for the web dialog; nothing needs to happen on close.
     */
    private fun onDialogDismissed(it: DialogInterface) {
    }
}
