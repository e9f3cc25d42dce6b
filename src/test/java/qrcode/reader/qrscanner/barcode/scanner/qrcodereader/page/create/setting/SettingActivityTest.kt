/*
 * Exercises SettingActivity under Robolectric: a stored beep switch, and ad views hidden either by
 * an EventBus event or by a restored remove-ads purchase. Each test starts unsubscribed, with the
 * beep off and ample storage registered. open() records the controller of the page it builds, so
 * tearDown can destroy it. tearDown also empties the test purchases the billing client returns.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.setting

import android.os.Environment
import android.view.View
import app.ads2.PurchaseManager
import app.config.AppPrefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import prefs.PrefsManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.common.event.AdRemovedEvent
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting.SettingPrefs

/** The older settings page: its switches, and the ad events it listens to on EventBus. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    /**
     * Nullable because a test may end before opening a page; tearDown destroys only a page that
     * was opened.
     */
    private var page: ActivityController<SettingActivity>? = null

    @Before
    fun setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        // Both preference holders are process-wide singletons whose values persist between tests,
        // so each test resets them before opening a page.
        AppPrefs.getInstance().isSubscribed = false
        SettingPrefs.getInstance().setBeepEnabled(false)
    }

    @After
    fun tearDown() {
        page?.destroy()
        // Test purchases set on the billing client would otherwise still be returned in the next
        // test.
        BillingClient.setTestPurchases(emptyList())
    }

    private fun open(): SettingActivity = Robolectric.buildActivity(SettingActivity::class.java).setup().also { page = it }.get()

    @Test
    fun beepSwitchIsStoredAndShownAgain() {
        // One click turns the switch on from the reset off state, writing true under the key the
        // page reads back.
        open().findViewById<View>(R.id.sc_beep).performClick()
        assertTrue(PrefsManager.getInstance().getBoolean("pref_key_setting_beep", false))
        // A fresh page instance shows the checked state, so it comes from storage and not from the
        // destroyed page.
        page!!.destroy()
        assertTrue(open().findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.sc_beep).isChecked)
    }

    @Test
    fun adRemovedEventHidesTheAdViews() {
        val activity = open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_ad).visibility)
        // Visibility is checked right after post with no looper step, so the page handles the
        // event during the post call.
        EventBus.getDefault().post(AdRemovedEvent(1010))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_ad).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_remove_ad).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_banner_ad).visibility)
    }

    @Test
    fun restoreThatFindsThePurchaseRefreshesThePageWithoutAds() {
        open()
        // The purchase JSON carries only the product id and a token, and the signature is empty.
        BillingClient.setTestPurchases(listOf(Purchase(
            "{\"productId\":\"qrcode.reader.qrscanner.barcode.scanner.qrcodereader.removeads\",\"purchaseToken\":\"t1\"}", "")))
        // The subscribed flag is set by the time restorePurchases returns, since the next check
        // runs without draining the looper.
        PurchaseManager.restorePurchases(page!!.get())
        assertTrue(AppPrefs.getInstance().isSubscribed)
        // The AdUpdateEvent the restore posts makes the page recreate itself without its ad buttons.
        val before = page!!.get()
        // The recreation is posted to the main thread, so the activity instance changes only once
        // the looper is drained.
        ShadowLooper.idleMainLooper()
        val now = page!!.get()
        assertNotSame(before, now)
        assertEquals(View.GONE, now.findViewById<View>(R.id.iv_ad).visibility)
        assertFalse(now.findViewById<View>(R.id.iv_remove_ad).visibility == View.VISIBLE)
    }
}
