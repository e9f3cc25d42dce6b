/*
 * Exercises FeedbackActivity under Robolectric. It covers the minimum text length that shows the
 * send button, the e-mail intent built from a chosen reason and text, the notice that closes the
 * page, and attaching one picked image. Each test registers ample storage and creates the app's
 * FileProvider for its authority. send() picks the first reason, types the text, taps send and
 * returns the mail intent for the test to inspect or return as a result. A picked picture is
 * written to the device-protected cache, turned into a content URI by the provider and read back
 * from the mail's stream extra.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.feedback

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.AppFileProvider
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    /**
     * A getter, so each access returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        // Attaching clears FileProvider's root cache, which outlives each test's folders.
        val info = ProviderInfo().apply {
            // The mail's attachment URI must carry this same authority, as
            // aPickedImageIsAttachedToTheMail checks.
            authority = "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider"
            grantUriPermissions = true
        }
        Robolectric.buildContentProvider(AppFileProvider::class.java).create(info)
    }

    private fun open(): FeedbackActivity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    /**
     * Measures the list and lays it out at 1000 by 1000 so rows get view holders. It then clicks
     * the row, or the child viewId inside it when one is given, and drains the looper so posted
     * dialogs and launches exist afterward.
     */
    private fun tapRow(activity: Activity, listId: Int, position: Int, viewId: Int = View.NO_ID) {
        val list = activity.findViewById<RecyclerView>(listId)
        // Zero specs are unspecified, letting the list size itself before the fixed layout.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (viewId == View.NO_ID) row else row.findViewById(viewId)).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Picks the first reason, types the text and sends: the e-mail intent and its request code. */
    private fun send(activity: FeedbackActivity, text: String): Intent {
        tapRow(activity, R.id.reasons_list, 0)
        activity.findViewById<EditText>(R.id.feedback_input).setText(text)
        activity.findViewById<View>(R.id.sendButton).performClick()
        // The mail is launched for a result, and the test fails here unless its request code is
        // 10001.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(10001, started.requestCode)
        return started.intent
    }

    @Test
    fun textShorterThanSixCharactersAfterTrimHidesSend() {
        val activity = open()
        val input = activity.findViewById<EditText>(R.id.feedback_input)
        val send = activity.findViewById<View>(R.id.sendButton)
        // The hint names the six-character limit.
        assertTrue(input.hint.contains("6"))
        // Surrounding spaces do not count: "  abc  " trims to three characters and keeps send
        // hidden, while "abcdef" shows it.
        input.setText("  abc  ")
        assertEquals(View.GONE, send.visibility)
        input.setText("abcdef")
        assertEquals(View.VISIBLE, send.visibility)
    }

    @Test
    fun sendMailsTheReasonAndTextWithoutAnImageThenTheNoticeClosesThePage() {
        val activity = open()
        val mail = send(activity, "the camera stays black")
        assertEquals(Intent.ACTION_SEND, mail.action)
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body.contains("the camera stays black"))
        // The mail body holds both the typed text and the label of the first reason.
        assertTrue(body.contains(activity.getString(R.string.feedback_reason_1)))
        // No image was picked, so the mail has no stream extra.
        assertNull(mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // Returning the mail intent as an OK result makes the page show its notice dialog, and
        // that dialog's OK button finishes the page.
        shadowOf(activity).receiveResult(mail, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPickedImageIsAttachedToTheMail() {
        // The file sits in the device-protected cache, a location AppFileProvider.toContentUri can
        // map to a content URI.
        val picture = File(AppFileProvider.getDeviceProtectedContext(app).cacheDir, "picked.jpg")
        // 2048 bytes that repeat the pattern 0 to 255, so the attachment is compared byte for byte
        // and not just by size.
        val bytes = ByteArray(2048) { it.toByte() }
        picture.writeBytes(bytes)
        // The controller is kept so the same page can be rebuilt with recreate() before sending.
        val controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        val activity = controller.get()

        tapRow(activity, R.id.images_list, 0, R.id.iv_image)
        // The image source dialog: the second button opens the picker.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_negative).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // The picture comes back as a content URI in the result data, as a picker would return it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(AppFileProvider.toContentUri(app, picture)))

        // The picture stays attached when the page is made again, as on a turn of the device.
        val mail = send(controller.recreate().get(), "see the picture")
        val attached = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider", attached.authority)
        // Opening the URI through the content resolver goes through the provider, which shows the
        // stream resolves to the same bytes.
        assertArrayEquals(bytes, app.contentResolver.openInputStream(attached)!!.use { it.readBytes() })
        // One image at most: the add slot is gone.
        assertFalse(controller.get().findViewById<RecyclerView>(R.id.images_list).adapter!!.itemCount > 1)
    }
}
