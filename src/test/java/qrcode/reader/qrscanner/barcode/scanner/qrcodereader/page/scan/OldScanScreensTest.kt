/*
 * Runs the older result, multi-result and album activities under Robolectric with native graphics.
 * Each is launched from the intent its own start method or a share produces. Storage is reset
 * before and after each test and the app is set unsubscribed. Every controller is kept in pages so
 * tearDown can pause, stop and destroy it, and billing test purchases are cleared. Results are
 * checked through views, launched intents and the reopened scan history, while waitFor polls the
 * looper for work that finishes off the main thread.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads2.PurchaseManager
import app.config.AppPrefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import prefs.PrefsManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.common.event.MoreInfoEvent
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.reopenScanHistory
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.resetStorage
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanResultHelper
import resids.BarcodeFormat
import resids.ScanResultModel
import java.io.File

/** The older result, list and album pages, each started by its intent. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OldScanScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Holds every controller open() builds, so tearDown can take each one through pause, stop and
     * destroy.
     */
    private val pages = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        // Starting from empty storage means the history records a test asserts are only its own.
        resetStorage(app)
        AppPrefs.getInstance().isSubscribed = false
    }

    @After
    fun tearDown() {
        // Destroyed pages leave the EventBus.
        pages.forEach { it.pause().stop().destroy() }
        BillingClient.setTestPurchases(emptyList())
        resetStorage(app)
    }

    /**
     * The controller is recorded before setup runs, so tearDown still reaches it if setup fails.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { pages.add(it) }.setup().get()

    /** The result page from its intent alone (the in-memory copy emptied), as from a camera scan. */
    private fun resultPage(text: String): ScanResultActivity {
        // The host activity only gives start() something to launch from; its shadow then returns
        // the intent start() built.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScanResultActivity.start(host, ScanResultModel(1, BarcodeFormat.QR_CODE, text), 1)
        // With the shared copy emptied, the page must rebuild its result from the intent extras
        // alone.
        ScanResultHelper.getInstance().result = null
        return open(ScanResultActivity::class.java, shadowOf(host).nextStartedActivity)
    }

    /**
     * Polls every 20 ms until done() holds, draining the main looper each time, and fails after 10
     * seconds. It is used where the work runs on another thread and posts back.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun resultPageShowsItsResultSavesItAndOpensTheLink() {
        val page = resultPage("https://example.com/a")

        // A URL is shown with the Website type, and the list's first row holds the raw text.
        assertEquals("Website", page.findViewById<TextView>(R.id.tv_type_name).text.toString())
        val list = page.findViewById<RecyclerView>(R.id.rcv_content)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("https://example.com/a", row.findViewById<TextView>(R.id.tv_content).text.toString())
        // Opening the page saves the scan, and because storage was reset, history holds exactly
        // this one record.
        assertEquals(listOf("https://example.com/a"), reopenScanHistory(app).records.map { it.rawContent })

        assertEquals("Open", page.findViewById<TextView>(R.id.tv_result_option_1).text.toString())
        // For a link, the first action reads Open and the third action is hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_result_option_3).visibility)
        page.findViewById<View>(R.id.iv_result_option_1).performClick()
        val opened = shadowOf(page).nextStartedActivity
        // Open launches a view intent on the URL itself.
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/a", opened.dataString)
    }

    @Test
    fun eachNewScanAddsOneToTodaysScanCount() {
        resultPage("first today")
        // The baseline is read after one page has opened, so the check is only that one more page
        // adds exactly one, whatever count was stored before.
        val count = PrefsManager.getInstance().getInt("pref_key_today_scan_time", 0)
        resultPage("second today")
        assertEquals(count + 1, PrefsManager.getInstance().getInt("pref_key_today_scan_time", 0))
    }

    @Test
    fun resultPageHearsMoreInfoAndTheRemoveAdsPurchase() {
        val page = resultPage("9780306406157")

        // The event reaches the page through EventBus. Its text fills the more-info view and is
        // written to the saved record's extra content, both checked with no looper step.
        EventBus.getDefault().post(MoreInfoEvent("A book"))
        val moreInfo = page.findViewById<TextView>(R.id.tv_more_info)
        assertEquals(View.VISIBLE, moreInfo.visibility)
        assertEquals("A book", moreInfo.text.toString())
        assertTrue(reopenScanHistory(app).records.any { it.extraContent == "A book" })

        // A restore that finds the remove-ads purchase posts the event the page hides its ads on.
        BillingClient.setTestPurchases(listOf(Purchase(
            "{\"productId\":\"qrcode.reader.qrscanner.barcode.scanner.qrcodereader.removeads\",\"purchaseToken\":\"t1\"}", "")))
        PurchaseManager.restorePurchases(app)
        // The top ad icon becomes INVISIBLE and keeps its space, while the bottom ad area is
        // removed with GONE.
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.iv_ad).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.layout_bottom_ad).visibility)
    }

    @Test
    fun listPageSavesEveryResultAndATapOpensItsResultPage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The 2 given to start() comes back under ei_rf on the intent a tapped row launches.
        ScanMultiResultActivity.start(host, arrayListOf(
            ScanResultModel(1, BarcodeFormat.QR_CODE, "first"),
            ScanResultModel(2, BarcodeFormat.EAN_13, "5901234123457")
        ), 2)
        val page = open(ScanMultiResultActivity::class.java, shadowOf(host).nextStartedActivity)

        // Opening the list saves every result; the comparison uses a set, so the order of saving
        // does not matter.
        assertEquals(setOf("first", "5901234123457"), reopenScanHistory(app).records.map { it.rawContent }.toSet())
        // A second list page with other results leaves this page's rows and taps as they were.
        ScanMultiResultActivity.start(host, arrayListOf(ScanResultModel(3, BarcodeFormat.QR_CODE, "other")), 2)
        open(ScanMultiResultActivity::class.java, shadowOf(host).nextStartedActivity)
        val list = page.findViewById<RecyclerView>(R.id.rcv_content)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // The tap is on the second row, so the launched result page must carry the EAN-13 result
        // as JSON under es_rj.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(page).nextStartedActivity
        assertEquals(ScanResultActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("ei_rf", -1))
        assertEquals("5901234123457", ScanResultModel.fromJson(started.getStringExtra("es_rj")!!).content())
    }

    @Test
    fun albumPageReadsASharedPictureAndOpensTheResultPage() {
        // Granted so reading the shared picture is not stopped by a media permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // A 300 by 300 white canvas gets the 200 by 200 QR matrix drawn at offset 50, leaving a
        // 50-pixel white margin on every side.
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        val matrix = com.google.zxing.qrcode.QRCodeWriter().encode("shared code", com.google.zxing.BarcodeFormat.QR_CODE, 200, 200)
        for (y in 0 until 200) for (x in 0 until 200) if (matrix.get(x, y)) bitmap.setPixel(50 + x, 50 + y, Color.BLACK)
        val file = File(app.cacheDir, "shared.png")
        // Saved as lossless PNG so every pixel stays exactly black or white.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // Shared as ACTION_SEND with the file URI in EXTRA_STREAM, the way another app would share
        // a picture.
        val page = open(ScanAlbumActivityV2::class.java, Intent(Intent.ACTION_SEND)
            .setClass(app, ScanAlbumActivityV2::class.java).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)))

        var started: Intent? = null
        // The launch arrives only after background work posts back, so the test polls until the
        // page starts an activity and keeps that intent.
        waitFor("the result page") { shadowOf(page).nextStartedActivity?.also { started = it } != null }
        assertEquals(ScanResultActivity::class.java.name, started!!.component!!.className)
        assertEquals("shared code", ScanResultModel.fromJson(started!!.getStringExtra("es_rj")!!).content())
        // The album page finishes itself after handing the result on.
        assertTrue(page.isFinishing)
    }
}
