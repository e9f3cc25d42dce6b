/*
 * Exercises ScanResultActivity's actions one at a time. page() prepares an activity whose private
 * state matches what initViews would have set. The tests then call initData, tap action buttons
 * through the ActionAdapter, or invoke private methods by reflection, before checking the
 * clipboard, started intents, toasts and scan history. Storage is reset around every test, and
 * auto-copy is switched back off afterwards so no state carries between tests.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result

import adapter.ActionAdapter
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView
import decoder.BitmapDecoder
import decoder.DecodeOptions
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import parser.ResultParser
import parser.ResultViewConfig
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.reopenScanHistory
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.resetStorage
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanResultActivity.ScanSource
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting.SettingPrefs
import resids.BarcodeFormat
import resids.ScanResultModel

/**
 * The page's first step is the signing check, which ends the process under Robolectric, so no test
 * starts the page: each builds it (attached, never created), sets what initViews reads past the
 * check (the extras' model and source, and their parse) and runs the page's own later steps.
 */
@RunWith(RobolectricTestRunner::class)
class ScanResultActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() = resetStorage(app)

    @After
    fun close() {
        // The auto-copy test turns this setting on, so it is switched back off here and later
        // tests start with auto-copy disabled.
        SettingPrefs.getInstance().setCopyEnabled(false)
        resetStorage(app)
    }

    /**
     * The names must match the activity's declared private fields exactly, or getDeclaredField
     * throws NoSuchFieldException and the test fails.
     */
    private fun field(page: ScanResultActivity, name: String) =
        ScanResultActivity::class.java.getDeclaredField(name).apply { isAccessible = true }

    /**
     * Takes the first declared method with that name and ignores parameter types, so an overloaded
     * name would pick whichever one the runtime lists first.
     */
    private fun call(page: ScanResultActivity, name: String, vararg args: Any?): Any? =
        ScanResultActivity::class.java.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(page, *args)

    private fun page(text: String, from: ScanSource, format: BarcodeFormat = BarcodeFormat.QR_CODE): ScanResultActivity {
        // The model goes through JSON and back as it would through the extras, so the tests cover
        // the serialized form the page receives.
        val intent = Intent(app, ScanResultActivity::class.java)
            .putExtra("ik_scan_result_json", ScanResultModel(1, format, text).toJson().toString())
            .putExtra("ik_scan_from", from.name)
        // Only get() is called: the activity's field initializers have run, which is why
        // dialogConfig can be read below.
        val page = Robolectric.buildActivity(ScanResultActivity::class.java, intent).get()
        val model = ScanResultModel.fromJson(intent.getStringExtra("ik_scan_result_json")!!)
        field(page, "resultModel").set(page, model)
        field(page, "scanFrom").set(page, ScanSource.valueOf(intent.getStringExtra("ik_scan_from")!!))
        // resultType comes from this parse, so the actions offered follow what the parser
        // recognised in the text.
        val parsed = ResultParser.parse(page, model, field(page, "dialogConfig").get(page) as ResultViewConfig)
        field(page, "parsedResult").set(page, parsed)
        field(page, "resultType").set(page, parsed.info().type())
        return page
    }

    private fun clipboard(page: ScanResultActivity) =
        page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    private fun clipText(page: ScanResultActivity) = clipboard(page).primaryClip?.getItemAt(0)?.text?.toString()

    /** Taps the page's action button with that label. */
    private fun press(page: ScanResultActivity, label: Int) {
        // Binds a fresh holder for each position until its label equals the wanted string, then
        // binds a new holder at that position and clicks it. first throws NoSuchElementException
        // if no action has that label, so a missing button fails the test. The holders' parent
        // FrameLayout is never attached to a window.
        val adapter = field(page, "actionAdapter").get(page) as ActionAdapter
        val parent = FrameLayout(page)
        val position = (0 until adapter.itemCount).first {
            val holder = adapter.onCreateViewHolder(parent, 0)
            adapter.onBindViewHolder(holder, it)
            holder.label.text == page.getString(label)
        }
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, position)
        holder.itemView.performClick()
    }

    @Test
    fun copyPutsTheTextOnTheClipboard() {
        val page = page("plain words", ScanSource.Camera)
        page.initData()
        press(page, R.string.copy)
        assertEquals("plain words", clipText(page))
        assertEquals(page.getString(R.string.copied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun openStartsTheLinkIntent() {
        val page = page("https://example.com/page", ScanSource.Camera)
        page.initData()
        press(page, R.string.action_open)
        val started = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://example.com/page"), started.data)
    }

    @Test
    fun wifiCopiesThePasswordAndConnectOpensTheWifiSettingsWithIt() {
        val page = page("WIFI:S:Home;T:WPA;P:secret123;;", ScanSource.Camera)
        page.initData()
        press(page, R.string.action_copy_password)
        assertEquals("secret123", clipText(page))

        // The clipboard is overwritten with other text first, so the next assertion proves that
        // Connect copies the password itself rather than relying on the earlier copy.
        clipboard(page).setPrimaryClip(ClipData.newPlainText("text", "other"))
        press(page, R.string.action_connect)
        assertEquals("secret123", clipText(page))
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(page).nextStartedActivity.action)
    }

    @Test
    fun autoCopyCopiesNewScansButNotOnesFromHistory() {
        SettingPrefs.getInstance().setCopyEnabled(true)
        // Both pages see auto-copy on; only the source differs, History versus Camera.
        val fromHistory = page("seen before", ScanSource.History)
        // The clipboard is set before initData, so any copy made by the History page would replace
        // it.
        clipboard(fromHistory).setPrimaryClip(ClipData.newPlainText("text", "untouched"))
        fromHistory.initData()
        assertEquals("untouched", clipText(fromHistory))

        val scanned = page("just scanned", ScanSource.Camera)
        scanned.initData()
        assertEquals("just scanned", clipText(scanned))
    }

    @Test
    fun theScanIsSavedToTheHistory() {
        val page = page("https://example.com/saved", ScanSource.Album)
        // saveToHistory is private and called directly; with one QR_CODE model it stores exactly
        // one record.
        call(page, "saveToHistory")
        val saved = reopenScanHistory(app).records.single()
        assertEquals("https://example.com/saved", saved.rawContent)
        // The record holds ZXing's BarcodeFormat, while the page's model uses
        // resids.BarcodeFormat, so saving maps one enum to the other.
        assertEquals(com.google.zxing.BarcodeFormat.QR_CODE, saved.barcodeFormat)
    }

    @Test
    fun theCodeImageIsReencodedFromTheText() {
        val page = page("drawn again", ScanSource.Camera)
        // createQrBitmap builds the image from the model's text alone. Decoding it with
        // BitmapDecoder must give back exactly one code with the same text. decode is a suspend
        // call, hence runBlocking.
        val bitmap = call(page, "createQrBitmap", field(page, "resultModel").get(page)) as Bitmap
        val read = runBlocking { BitmapDecoder(DecodeOptions()).decode(page, bitmap) }
        assertEquals(listOf("drawn again"), read.map { it.content() })
    }
}
