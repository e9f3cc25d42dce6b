/*
 * Runs the result parser over scanned texts in a Robolectric activity and checks the result type,
 * the offered actions and what each action does. An action either copies to the clipboard or
 * starts an activity. parse wraps a text in a scan model with a chosen format, and clipboard reads
 * back what a copy left behind.
 */
package parser

import actions.ResultAction
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.scan2.BarcodeTypeMapper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import resids.BarcodeFormat
import resids.ScanResultModel
import types.ResultType
import wifi.WifiParsedResult

@RunWith(RobolectricTestRunner::class)
class ResultParserTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and its own
     * record of started activities.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun parse(text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE) =
        ResultParser.parse(activity, ScanResultModel(0, format, text), ResultViewConfig())

    /**
     * With no clip the safe calls give null, and toString turns that into the string "null", so a
     * missing copy fails the comparison instead of throwing.
     */
    private fun clipboard() = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text.toString()

    @Test
    fun textFromALinearBarcodeIsABarcodeAndOnlyCopies() {
        val code = parse("ABC-123", BarcodeFormat.CODE_128)
        assertEquals(ResultType.BarCode, code.info().type())
        assertEquals(R.drawable.ic_barcode, BarcodeTypeMapper.getFormatIconRes(code.info().type()))
        assertArrayEquals(arrayOf(ResultAction.COPY), code.actions())
        code.performAction(ResultAction.COPY)
        assertEquals("ABC-123", clipboard())
        // The same text from a QR code parses as plain text, so the type depends on the barcode
        // format as well as on the content.
        assertEquals(ResultType.TEXT, parse("ABC-123").info().type())
    }

    @Test
    fun openStartsTheAppForTheKind() {
        parse("https://example.com/a").performAction(ResultAction.OPEN)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.com/a", view.dataString)

        // Each OPEN starts one activity; nextStartedActivity hands them out in order, so the dial
        // intent is read only after the view intent has been taken.
        parse("tel:+15550100").performAction(ResultAction.OPEN)
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun wifiCopiesItsPasswordAndOpensWifiSettingsToConnect() {
        val wifi = parse("WIFI:T:WPA;S:Home;P:secret;;") as WifiParsedResult
        assertArrayEquals(arrayOf(ResultAction.CONNECT_TO_NETWORK, ResultAction.COPY_PASSWORD, ResultAction.COPY), wifi.actions())
        // Connecting both opens Wi-Fi settings and puts the password on the clipboard, as the next
        // two checks show.
        wifi.performAction(ResultAction.CONNECT_TO_NETWORK)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals("secret", clipboard())
        // An open network has no password, so COPY_PASSWORD is left out of its actions.
        assertArrayEquals(arrayOf(ResultAction.CONNECT_TO_NETWORK, ResultAction.COPY), parse("WIFI:T:nopass;S:Lobby;;").actions())
    }
}
