/*
 * Drives the ad and remote-config debug pages under Robolectric. Each test clicks controls on a
 * freshly set-up page and checks the values through DebugPrefs. It then builds a second instance
 * of the same page and reads its controls back. enoughSpace runs before each test, and open does
 * the full activity setup that both tests rely on.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug

import android.app.Activity
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.widget.SwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/** The debug pages store what is switched or chosen on them, and show it again when reopened. */
@RunWith(RobolectricTestRunner::class)
class DebugScreensTest {

    /**
     * 100,000 free blocks of ShadowStatFs's 4,096 bytes come to about 400 MB, well above that
     * line, so no dialog covers the page.
     */
    @Before
    fun enoughSpace() {
        // BaseActivity shows only the low-storage dialog below 50 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the views already hold the
     * stored state when the activity is returned.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    @Test
    fun adDebugSwitchAndNetworkAreStoredAndShownAgain() {
        val page = open(DebugAdActivity::class.java)
        page.findViewById<SwitchCompat>(R.id.switch_ad).performClick()
        page.findViewById<RadioButton>(R.id.rb_pangle).performClick()
        assertTrue(DebugPrefs.AdConfig.isOpen)
        assertEquals("pangle", DebugPrefs.AdConfig.config)

        // A new activity instance, so its checked states can come only from what the first page
        // stored.
        val again = open(DebugAdActivity::class.java)
        assertTrue(again.findViewById<SwitchCompat>(R.id.switch_ad).isChecked)
        assertTrue(again.findViewById<RadioButton>(R.id.rb_pangle).isChecked)
        assertFalse(again.findViewById<RadioButton>(R.id.rb_admob).isChecked)
    }

    @Test
    fun remoteConfigSwitchAndJsonAreStoredAndShownAgain() {
        val page = open(DebugRemoteActivity::class.java)
        page.findViewById<SwitchCompat>(R.id.switch_remote).performClick()
        page.findViewById<EditText>(R.id.et_remote_config).setText("{\"ad_cache_minutes\":5}")
        // The JSON is asserted only after this save click, while the ad page's values were
        // asserted straight after their clicks.
        page.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(DebugPrefs.DebugConfig.isOpen)
        assertEquals("{\"ad_cache_minutes\":5}", DebugPrefs.DebugConfig.remoteConfig)

        val again = open(DebugRemoteActivity::class.java)
        assertTrue(again.findViewById<SwitchCompat>(R.id.switch_remote).isChecked)
        assertEquals("{\"ad_cache_minutes\":5}", again.findViewById<EditText>(R.id.et_remote_config).text.toString())
    }
}
