/*
 * Runs ScanAlbumActivity end to end under Robolectric. Each test draws zero, one or two QR codes
 * into a PNG in the cache folder, opens the album page from a plain host activity with request
 * code 6888, waits for the picture to load, taps Scan, and then checks which page or dialog
 * follows. The page does not answer at once, so every check polls through waitFor, which keeps
 * draining the main looper until its condition holds. setUp must run first: it gives the data
 * folder free space and registers the file provider that the no-code test reads the mailed picture
 * through.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.AppFileProvider
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanMultiResultActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanResultActivity
import resids.ScanResultModel
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanAlbumActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // 100,000 blocks at ShadowStatFs's 4096 bytes each is about 409 MB free, so storage checks
        // see plenty of room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        // Creating the provider with this authority lets the app's content resolver open the
        // attachment URI in the no-code test, and that test asserts this same authority.
        val info = ProviderInfo().apply {
            authority = "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider"
            grantUriPermissions = true
        }
        Robolectric.buildContentProvider(AppFileProvider::class.java).create(info)
    }

    /** A white picture with one QR code per text, side by side, saved as a PNG file. */
    private fun picture(vararg texts: String): Uri {
        // The picture is two 300-pixel halves. Code n starts at x = 50 + 300n, so code 0 covers x
        // 50..249 and code 1 covers x 350..549, each with a 50-pixel white margin. A third text
        // would start at x = 650, past the width, so at most two fit.
        val bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        // With no texts the loop never runs and the picture stays blank white, which the no-code
        // test relies on.
        texts.forEachIndexed { n, text ->
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
            for (y in 0 until 200) for (x in 0 until 200) {
                if (matrix.get(x, y)) bitmap.setPixel(50 + n * 300 + x, 50 + y, Color.BLACK)
            }
        }
        // Every call writes the same album.png, so each new picture replaces the last.
        val file = File(app.cacheDir, "album.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Polls done() for up to 10 seconds. Each miss runs the main looper's queued tasks and sleeps
     * 20 ms, so work posted back to the main thread gets its turn. The deadline is checked only
     * after a miss, so a condition that already holds returns at once without idling.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Opens the album page on the picture, as MainActivity does, and taps Scan once it shows. */
    private fun scan(picture: Uri): Activity {
        // A bare Activity is the caller here, so its shadow records exactly what
        // ScanAlbumActivity.start asks for.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScanAlbumActivity.start(host, picture, 6888)
        val album = shadowOf(host).nextStartedActivityForResult
        // 6888 is checked here and again on the result page, showing that the album page passes
        // the caller's request code on.
        assertEquals(6888, album.requestCode)
        shadowOf(host).clearNextStartedActivities()
        // The page is built from the exact intent that start produced, so its extras carry the
        // picture URI.
        val page = Robolectric.buildActivity(ScanAlbumActivity::class.java, album.intent).setup().get()
        // Scan is tapped only once photo_view has a drawable, that is, after the picture has
        // loaded.
        waitFor("the picture") { page.findViewById<ImageView>(R.id.photo_view).drawable != null }
        page.findViewById<View>(R.id.btn_scan).performClick()
        return page
    }

    @Test
    fun oneCodeOpensTheResultPageWithItsText() {
        val page = scan(picture("only code"))
        var started: Intent? = null
        // A single-code result is started for result with the same 6888 request code, and the
        // lambda records that intent while checking it.
        waitFor("the result page") { shadowOf(page).nextStartedActivityForResult?.also {
            assertEquals(6888, it.requestCode); started = it.intent } != null }
        assertEquals(ScanResultActivity::class.java.name, started!!.component!!.className)
        assertEquals("only code", ScanResultModel.fromJson(started!!.getStringExtra("ik_scan_result_json")!!).content())
        assertEquals("Album", started!!.getStringExtra("ik_scan_from"))
    }

    @Test
    fun twoCodesOpenTheMultiResultPage() {
        val page = scan(picture("first", "second"))
        var started: Intent? = null
        // Two codes go to the list page through a plain start, not one for result, and the album
        // page then finishes.
        waitFor("the list page") { shadowOf(page).nextStartedActivity?.also { started = it } != null }
        assertEquals(ScanMultiResultActivity::class.java.name, started!!.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun noCodeOffersFeedbackMailingThePicture() {
        val page = scan(picture())
        // The dialog counts as shown once its secondary button exists; its positive button is the
        // one that mails the picture.
        waitFor("the choice dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_secondary) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        val mail = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        val attached = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider", attached.authority)
        // Reading the attachment back through the content resolver works because setUp registered
        // the provider. A width of 600 shows the whole picture was attached.
        val sent = app.contentResolver.openInputStream(attached)!!.use { BitmapFactory.decodeStream(it) }
        assertNotNull(sent)
        assertEquals(600, sent.width)
    }
}
