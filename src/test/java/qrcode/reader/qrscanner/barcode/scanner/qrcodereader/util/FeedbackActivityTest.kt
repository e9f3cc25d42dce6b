/*
 * Covers the older FeedbackActivity. A feedback text with a chosen reason is mailed, and the page
 * answers its caller with code 104 and a show flag that makes the older settings page show a
 * notice dialog. A camera picture is written to a file that the fileprovider2 authority serves.
 * Each test gives the data folder free space and recreates QRFileProvider first. The camera tests
 * share startCapture, which grants the permissions and registers a camera app before the capture
 * request is sent.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.QRFileProvider
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.setting.SettingActivity

/** The older feedback page: sent from the older settings page, and a camera picture through its own provider. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        // Attaching clears FileProvider's root cache, which outlives each test's folders.
        Robolectric.buildContentProvider(QRFileProvider::class.java).create(ProviderInfo().apply {
            authority = "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider2"
            grantUriPermissions = true
        })
    }

    @Test
    fun feedbackFromSettingsIsMailedAndAnsweredWith104AndTheNotice() {
        // This is the older SettingActivity from page.create.setting, whose feedback row opens the
        // page for result with code 104.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_setting_feedback).performClick()
        val opened = shadowOf(settings).nextStartedActivityForResult
        assertEquals(104, opened.requestCode)
        // The page is built from the very intent the settings page started.
        val page = Robolectric.buildActivity(FeedbackActivity::class.java, opened.intent).setup().get()

        page.findViewById<View>(R.id.tv_reason_scan).performClick()
        page.findViewById<EditText>(R.id.et_input).setText("it never reads my code")
        page.findViewById<View>(R.id.tv_submit).performClick()

        val mail = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The mail body is the typed text, a blank line, the chosen reason's label and a newline.
        assertEquals("it never reads my code\n\nDon't scan\n", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(page.isFinishing)
        // The page finishes with 104 as its result code, the same number as the request code, and
        // show=true in the result data.
        assertEquals(104, shadowOf(page).resultCode)
        assertTrue(shadowOf(page).resultIntent.getBooleanExtra("show", false))

        // Handing that result back to the settings page makes it show the notice dialog, found by
        // its btn_ok.
        shadowOf(settings).receiveResult(opened.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok) != null)
    }

    /** Opens the page and its camera: the page and the capture request. */
    private fun startCapture(): Pair<FeedbackActivity, Intent> {
        // Camera and storage permissions are granted up front, so the page goes straight to the
        // camera without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        // Registering a handler for ACTION_IMAGE_CAPTURE gives the capture intent an activity to
        // resolve to in the test package manager.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        val page = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

        page.findViewById<View>(R.id.iv_add_photo).performClick()
        // The picture source dialog: the first button takes a picture.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        return page to shadowOf(page).nextStartedActivityForResult.intent
    }

    @Test
    fun aCancelledCameraPictureIsNotAttached() {
        val (page, capture) = startCapture()
        // A cancelled capture with no data must leave nothing attached, so the mail carries no
        // EXTRA_STREAM.
        shadowOf(page).receiveResult(capture, Activity.RESULT_CANCELED, null)
        page.findViewById<EditText>(R.id.et_input).setText("no picture after all")
        page.findViewById<View>(R.id.tv_submit).performClick()
        assertNull(shadowOf(page).nextStartedActivity.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun cameraPictureIsServedByTheFileprovider2Authority() {
        val (page, capture) = startCapture()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The capture output URI is built on fileprovider2, the authority created in setUp, not on
        // the main fileprovider.
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider2", output.authority)

        // After RESULT_OK the page shows the picture's .jpg file name and reveals the submit
        // button.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null)
        assertTrue(page.findViewById<TextView>(R.id.tv_feedback_img_name).text.endsWith(".jpg"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_submit).visibility)
    }
}
