/*
 * Opens each of the app's dialogs on a Robolectric host activity, presses its buttons, and checks
 * which ConfirmListener or other callbacks fire and in what order. Every press clicks a view by id
 * and then drains the main looper, so posted dismissals and callbacks have run before the
 * assertions. calls collects the callback names in firing order. It starts empty for each test,
 * since JUnit builds a new instance per test.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import callback.ConfirmListener
import callback.DialogCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * Each test compares the whole list, so an extra or missing callback fails the equality check.
     */
    private val calls = mutableListOf<String>()

    /** Records every callback a caller of the dialogs overrides. */
    private val listener = object : ConfirmListener {
        override fun onPositive() { calls += "positive" }
        override fun onNegative() { calls += "negative" }
        override fun onDismiss() { calls += "dismiss" }
        override fun onPrimary() { calls += "primary" }
        override fun onSecondary() { calls += "secondary" }
        override fun onTertiary() { calls += "tertiary" }
        override fun onSatisfied() { calls += "satisfied" }
        override fun onNotSatisfied() { calls += "notSatisfied" }
        override fun onRatingDismissed() { calls += "ratingDismissed" }
    }

    /**
     * A created, started and resumed AppCompatActivity, new for each call.
     */
    private fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun press(dialog: Dialog?, id: Int) {
        assertNotNull(dialog)
        val view = dialog!!.findViewById<View>(id)
        // The id goes into the failure message, so a missing view names which one it was.
        assertNotNull("view $id", view)
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun actionDialogButtonsReachPrimarySecondaryAndTertiary() {
        val activity = host()
        // As MainActivity's camera reminder and FeedbackActivity's retry open it: centered.
        press(ActionDialogs.showActionDialog(activity, listener, false, false), R.id.btn_positive)
        press(ActionDialogs.showActionDialog(activity, listener, false, false), R.id.btn_secondary)
        // Leaving out the two flags uses the method's defaults.
        press(ActionDialogs.showActionDialog(activity, listener), R.id.btn_negative)
        // Each button reports its own callback and then onDismiss, so three presses give six
        // entries.
        assertEquals(listOf("primary", "dismiss", "secondary", "dismiss", "tertiary", "dismiss"), calls)
    }

    @Test
    fun detailedActionDialogPositiveFinishesTheHost() {
        val activity = host()
        val dialog = ActionDialogs.showDetailedActionDialog(activity)
        assertEquals(activity.getString(R.string.camera_permission_detail), dialog!!.findViewById<TextView>(R.id.tv_message).text.toString())
        press(dialog, R.id.btn_positive)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deleteConfirmCallsOnPrimary() {
        // history2's delete confirmation.
        press(ActionDialog.showActionDialog(host(), listener, false), R.id.btn_ok)
        assertEquals(listOf("primary", "dismiss"), calls)
        // With no activity there is no dialog: the call returns null.
        assertEquals(null, ActionDialog.showActionDialog(null, listener))
    }

    @Test
    fun choiceDialogFirstTwoArePositiveThirdIsNegative() {
        val activity = host()
        press(ChoiceDialogs.showChoiceDialog(activity, listener, false), R.id.btn_positive)
        press(ChoiceDialogs.showChoiceDialog(activity, listener, false), R.id.btn_secondary)
        press(ChoiceDialogs.showChoiceDialog(activity, listener, false), R.id.btn_negative)
        // The choice dialog records no onDismiss, so three presses give three entries.
        assertEquals(listOf("positive", "positive", "negative"), calls)
    }

    @Test
    fun promptDialogReportsSatisfactionThenDismiss() {
        val activity = host()
        press(PromptDialogs.showPromptDialog(activity, listener), R.id.btn_positive)
        press(PromptDialogs.showPromptDialog(activity, listener), R.id.btn_negative)
        // Each rating answer comes first and is followed by onRatingDismissed rather than
        // onDismiss.
        assertEquals(listOf("satisfied", "ratingDismissed", "notSatisfied", "ratingDismissed"), calls)
    }

    @Test
    fun inputDialogPassesTypedTextAndRefusesEmptyInput() {
        var typed: String? = null
        val callback = object : DialogCallback {
            override fun onConfirm(input: String?) { typed = input }
            override fun onCancel() { calls += "cancel" }
        }
        val dialog = InputDialogs.showInputDialog(host(), callback)!!
        val error = dialog.findViewById<TextView>(R.id.tv_error)

        // With the field empty, positive does not call onConfirm, and the dialog stays open with
        // the error shown.
        press(dialog, R.id.btn_positive)
        assertEquals(null, typed)
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, error.visibility)

        dialog.findViewById<EditText>(R.id.et_input).setText("12345")
        // Typing hides the error at once, before any press.
        assertEquals(View.INVISIBLE, error.visibility)
        // Runs the main-looper tasks due within the next second before the second press.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        press(dialog, R.id.btn_positive)
        assertEquals("12345", typed)
        // A valid confirm also closes the dialog.
        assertFalse(dialog.isShowing)

        press(InputDialogs.showInputDialog(host(), callback), R.id.btn_negative)
        // Only the cancel entry appears here, because onConfirm writes to typed, not to calls.
        assertEquals(listOf("cancel"), calls)
    }

    @Test
    fun scanTipsConfirmCallsOnPositive() {
        // MainActivity's input tips: positive picks an image.
        press(InputDialogs.showConfirmDialog(host(), listener), R.id.btn_positive)
        assertEquals(listOf("positive", "dismiss"), calls)
    }

    @Test
    fun imageSourceDialogConfirmCancelAndClose() {
        val activity = host()
        val confirm = object : ConfirmDialog.ConfirmDialogListener {
            override fun onConfirm() { calls += "camera" }
            override fun onCancel() { calls += "album" }
        }
        press(ConfirmDialog.showConfirmDialog(activity, confirm), R.id.btn_positive)
        press(ConfirmDialog.showConfirmDialog(activity, confirm), R.id.btn_negative)
        val closed = ConfirmDialog.showConfirmDialog(activity, confirm)
        press(closed, R.id.iv_close)
        // The close icon shuts the dialog without either callback, so calls ends with just camera
        // and album.
        assertFalse(closed!!.isShowing)
        assertEquals(listOf("camera", "album"), calls)
    }

    @Test
    fun noticeDialogOkReachesOnDismiss() {
        press(NoticeDialog.showNoticeDialog(host(), listener), R.id.btn_ok)
        // OK gives only onDismiss, with no positive or primary call.
        assertEquals(listOf("dismiss"), calls)
    }

    @Test
    fun exitSheetLeaveConfirmsAndStayCancels() {
        val activity = host()
        var created: View? = null
        val sheetListener = object : BottomSheets.BottomSheetListener {
            // The sheet hands over its content view by the time showBottomSheet returns, before
            // any button is pressed.
            override fun onViewCreated(contentView: View) { created = contentView }
            override fun onConfirm() { calls += "leave" }
            override fun onCancel() { calls += "stay" }
        }
        val sheet = BottomSheets.showBottomSheet(activity, sheetListener)
        // The exit sheet's content includes the ad container view.
        assertNotNull(created!!.findViewById<View>(R.id.exit_ad_container1))
        press(sheet, R.id.leave_btn_green)
        press(BottomSheets.showBottomSheet(activity, sheetListener), R.id.btn_cancel)
        assertEquals(listOf("leave", "stay"), calls)
    }

    @Test
    fun cameraAlertFinishesTheActivity() {
        val activity = host()
        AlertDialogs.showCameraErrorAlert(activity)
        // getLatestDialog returns the most recent dialog, here the alert. It is cast so its
        // positive button can be looked up.
        val alert = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun flagDialogTitleFollowsTheFlag() {
        val activity = host()
        val flagged = FlagDialogs.showFlagDialog(activity, true, listener)!!
        assertEquals(activity.getString(R.string.flag_set), flagged.findViewById<TextView>(R.id.tv_title).text.toString())
        press(flagged, R.id.btn_negative)
        assertEquals(listOf("negative", "dismiss"), calls)
    }

    @Test
    fun lowStorageDialogShowsFreeSpaceAndOpensHomeOnOk() {
        // Gives the data directory 100 blocks, with 20 free and 20 available. The expected figure
        // comes from StorageUtils itself, so the check does not depend on the block size the
        // shadow reports.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 20)
        val activity: Activity = host()
        FileChooser.showLowStorageDialog(activity)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val free = storage.StorageUtils.availableSpace()
        // The message shows the free megabytes followed by M.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_message).text.toString().contains("${free}M"))
        press(dialog, R.id.btn_ok)
        // OK starts the home screen: an ACTION_MAIN intent with CATEGORY_HOME.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, started.action)
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME))
    }
}
