/*
 * Fills each create form, presses Done, and checks the code on the create result page by decoding
 * its picture with the ZXing QR reader. It also covers the empty-input toast, saving to the
 * created history and sharing the picture through the file provider. Every test runs with free
 * storage and a reset database. done captures the result intent and page opens it. pageText and
 * decode turn the page's bitmap back into text, which must match the form's expected pattern in
 * full.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ProviderInfo
import android.graphics.BitmapFactory
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import model.QrContentType
import org.junit.After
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
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.AppFileProvider
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.HistoryDatabase
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.resetStorage
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.*
import scan.ScanResult
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CreateFormsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // BaseActivity shows only its low-storage dialog below 50 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        resetStorage(app)
    }

    @After
    fun tearDown() = resetStorage(app)

    private fun <T : Activity> open(cls: Class<T>): T =
        Robolectric.buildActivity(cls).setup().windowFocusChanged(true).get()

    /** Presses Done and returns the intent it sends to the create result page. */
    private fun done(form: Activity): Intent {
        form.findViewById<View>(R.id.layout_done).performClick()
        // Done must start the result page for a result with request code 1010.
        val started = shadowOf(form).nextStartedActivityForResult
        assertEquals(1010, started.requestCode)
        assertEquals(CreateResultActivity::class.java.name, started.intent.component?.className)
        return started.intent
    }

    private fun page(intent: Intent): CreateResultActivity =
        Robolectric.buildActivity(CreateResultActivity::class.java, intent).setup().get()

    private fun pageText(page: Activity): String? {
        val bitmap = (page.findViewById<ImageView>(R.id.iv_code).drawable as BitmapDrawable).bitmap
        return decode(bitmap)
    }

    /** The page's picture is a clean code: read as one (the camera decoder misses a few contents). */
    private fun decode(bitmap: Bitmap): String? {
        // getPixels fills one ARGB int per pixel, row after row, which is the layout
        // RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        // PURE_BARCODE tells the reader that the image holds only the code, upright and unskewed;
        // if no code is found, decode throws and the test fails.
        return QRCodeReader().decode(source, mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }

    private fun fill(vararg fields: Pair<Int, String>): (Activity) -> Unit = { form ->
        for ((id, text) in fields) form.findViewById<EditText>(id).setText(text)
    }

    /**
     * Regex.escape quotes the whole text, so dots, question marks and plus signs match literally,
     * while raw pattern parts such as \d{8} can be joined on for values that change with the
     * clock.
     */
    private fun exactly(text: String) = Regex.escape(text)

    @Test
    fun eachFormFilledAndDoneMakesItsCode() {
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("text", "copied text"))
        // The expected texts show how forms rewrite their input. "555 0100" loses its space and
        // gains a leading 1, and an @ before a handle is dropped. A chat number gains an encoded +
        // and a 1, and the card and calendar forms add dates matched only by digit count.
        val cases = listOf(
            Triple(CreateClipboardActivity::class.java, fill(), exactly("copied text")),
            Triple(CreateWifiActivity::class.java, fill(R.id.et_ssid to "Home", R.id.et_password to "secret"),
                exactly("WIFI:T:WPA;S:Home;P:secret;;")),
            Triple(CreateFacebookActivity::class.java, fill(R.id.input_field to "zuck"), exactly("https://www.facebook.com/zuck")),
            Triple(CreateYoutubeActivity::class.java, fill(R.id.input_field to "youtu.be/abc"), exactly("https://youtu.be/abc")),
            Triple(CreateWhatsappActivity::class.java, fill(R.id.editText to "555 0100"), exactly("https://wa.me/15550100")),
            Triple(CreateTextActivity::class.java, fill(R.id.editText to "hello"), exactly("hello")),
            Triple(CreateContactActivity::class.java, fill(R.id.edit_name to "Ann", R.id.edit_phone to "555"),
                exactly("BEGIN:VCARD\nVERSION:3.0\nN:Ann\nFN:Ann\nTEL:555\nEND:VCARD")),
            Triple(CreateTelephoneActivity::class.java, fill(R.id.editText to "5550100"), exactly("tel:5550100")),
            Triple(CreateEmailActivity::class.java, fill(R.id.edit_address to "ann@example.com"), exactly("mailto:ann@example.com")),
            Triple(CreateSmsActivity::class.java, fill(R.id.phone_number_field to "555", R.id.text_message_field to "hi"),
                exactly("SMSTO:555:hi")),
            Triple(CreateMycardActivity::class.java, fill(R.id.name_field to "Ann", R.id.organization_field to "ACME"),
                exactly("BEGIN:VCARD\nVERSION:3.0\nN:Ann\nFN:Ann\nORG:ACME\nBDAY:") + "\\d{8}\n" + exactly("END:VCARD")),
            Triple(CreatePaypalActivity::class.java, fill(R.id.input_field to "ann"), exactly("https://www.paypal.me/ann")),
            Triple(CreateInstagramActivity::class.java, fill(R.id.input_field to "@ann"), exactly("https://www.instagram.com/ann")),
            Triple(CreateViberActivity::class.java, fill(R.id.editText to "5550100"), exactly("viber://chat?number=%2B15550100")),
            Triple(CreateTwitterActivity::class.java, fill(R.id.editText to "ann"), exactly("https://twitter.com/ann")),
            Triple(CreateCalendarActivity::class.java, fill(R.id.edit_title to "Party"),
                exactly("BEGIN:VEVENT\nSUMMARY:Party\n") + "DTSTART:\\d{8}T\\d{6}\nDTEND:\\d{8}T\\d{6}\n" + exactly("END:VEVENT")),
            Triple(CreateSpotifyActivity::class.java, fill(R.id.editTextArtistName to "A", R.id.editTextTitleName to "B"),
                exactly("spotify:search:A:B")),
        )
        for ((form, filler, expected) in cases) {
            val activity = open(form)
            filler(activity)
            val text = pageText(page(done(activity)))
            // Each form gets its own activity in turn; matches needs the whole decoded text to
            // fit, and a failure names the form and the text it decoded.
            assertTrue("${form.simpleName}: $text", text != null && Regex(expected).matches(text))
        }
    }

    @Test
    fun doneWithAnEmptyFieldAsksForInput() {
        val form = open(CreateTextActivity::class.java)
        form.findViewById<View>(R.id.layout_done).performClick()
        // Pressing Done with nothing typed shows the input toast and starts nothing.
        assertEquals(app.getString(R.string.toast_input_required), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(form).nextStartedActivity)
    }

    private fun resultIntent(raw: String, mode: CreateResultActivity.Mode): Intent {
        // A bare host activity calls start, and its shadow hands back the intent that start built,
        // so the page opens with exactly the extras start puts in.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val result = ScanResult(raw).apply { format = QrContentType.Text; displayContent = raw }
        CreateResultActivity.start(host, result, mode)
        return shadowOf(host).nextStartedActivityForResult.intent
    }

    @Test
    fun aNewCodeIsSavedOnceAndNotAgainFromHistory() {
        page(resultIntent("first", CreateResultActivity.Mode.Create))
        page(resultIntent("reopened", CreateResultActivity.Mode.History))
        // Only Create mode saves; opening from History adds no row, so exactly one row is stored.
        assertEquals(listOf("first"), HistoryDatabase.getInstance(app).all.map { it.rawContent })
    }

    @Test
    fun shareSendsThePictureThroughTheFileProvider() {
        // The provider is attached so that sharing can map the cached picture to a content URI
        // with the manifest authority.
        Robolectric.buildContentProvider(AppFileProvider::class.java).create(ProviderInfo().apply {
            authority = "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider"
            grantUriPermissions = true
        })
        val page = page(resultIntent("shared code", CreateResultActivity.Mode.History))
        page.findViewById<View>(R.id.tv_share).performClick()
        // Share starts a chooser whose EXTRA_INTENT holds the actual send intent, and the send
        // intent carries the picture in EXTRA_STREAM.
        val send = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The URI names a picture in the provider's cache root (the provider's own streams need
        // file descriptors that this JVM does not open).
        val file = File(AppFileProvider.getDeviceProtectedContext(app).cacheDir, uri.lastPathSegment!!)
        assertEquals(AppFileProvider.toContentUri(app, file), uri)
        // The read grant lets the receiving app open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val picture = BitmapFactory.decodeFile(file.path)
        // Decoding the saved file confirms that the shared picture is the code for the page's
        // content.
        assertEquals("shared code", decode(picture))
    }
}
