/*
 * Tests the A/B and scan debug pages the same way: click controls on one page, read
 * DebugPrefs.instance(), then open a fresh instance and check its buttons. The scan test then
 * clicks button_1 and inspects the AlertDialog it raises. setUp registers free storage before
 * every test.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug

import android.app.Activity
import android.os.Environment
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/** The older debug pages: the A/B override and the scan debugging switches, stored and shown again. */
@RunWith(RobolectricTestRunner::class)
class OldDebugScreensTest {

    @Before
    fun setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
    }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * SwitchCompat and RadioButton both extend CompoundButton, so one lookup reads mSwitch, rbA
     * and rbB alike.
     */
    private fun checked(activity: Activity, id: Int) = activity.findViewById<CompoundButton>(id).isChecked

    @Test
    fun abVariantAndSwitchAreStoredAndShownAgain() {
        val page = open(DebugABActivity::class.java)
        // Variant B is picked while the override switch is still off, and the switch is clicked
        // afterwards.
        page.findViewById<View>(R.id.rbB).performClick()
        page.findViewById<View>(R.id.mSwitch).performClick()
        assertTrue(DebugPrefs.instance().isAbTestEnabled)
        assertEquals("B", DebugPrefs.instance().abTestVariant)

        val again = open(DebugABActivity::class.java)
        assertTrue(checked(again, R.id.mSwitch))
        assertTrue(checked(again, R.id.rbB))
        assertFalse(checked(again, R.id.rbA))
    }

    @Test
    fun scanDebugAndEngineAreStoredAndTheWifiTipShows() {
        val page = open(DebugScanActivity::class.java)
        page.findViewById<View>(R.id.switch_is_debug_scan).performClick()
        page.findViewById<View>(R.id.rb_scan_gv).performClick()
        assertTrue(DebugPrefs.instance().isScanDebugEnabled)
        assertEquals("GV", DebugPrefs.instance().scanEngine)
        val again = open(DebugScanActivity::class.java)
        assertTrue(checked(again, R.id.switch_is_debug_scan))
        assertTrue(checked(again, R.id.rb_scan_gv))

        // idleMainLooper runs whatever the click posted to the main thread, so a dialog shown from
        // posted work exists before getLatestDialog is read.
        again.findViewById<View>(R.id.button_1).performClick()
        ShadowLooper.idleMainLooper()
        val tip = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(again.getString(R.string.enable_wifi), tip.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        // The title is read through appcompat's alertTitle id, where its AlertDialog puts the
        // title; !! fails the test at once if that view is missing.
        assertEquals(again.getString(R.string.connect_to_wifi), tip.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }
}
