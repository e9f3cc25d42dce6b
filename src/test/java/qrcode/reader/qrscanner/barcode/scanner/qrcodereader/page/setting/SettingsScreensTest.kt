/*
 * Drives the settings page and the debug pages through their rows. It checks what each tap stores
 * in preferences, which page or dialog it opens, and how the premium and ad views react to store
 * purchases and to Play Services being present. ShadowPlayServices replaces GoogleApiAvailability
 * for every test in the class. setUp resets its flag along with the subscription, beep and copy
 * preferences, so each test starts unsubscribed, with Play Services present and both switches off.
 * Store purchases are set before a page opens and are emptied after each test.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.config.AppPrefs
import app.scan2.LocaleUtils
import app.scan2.ScanSettings
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import policy.PolicyConfig
import prefs.PrefsManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.MainActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.SplashActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.feedback.FeedbackActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugAdActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugPrefs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugRemoteActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugUIActivity

/** Whether the device has Play Services, as the test says (Robolectric has none). */
@Implements(GoogleApiAvailability::class)
class ShadowPlayServices {
    companion object {
        /**
         * Kept in the companion so a test can flip it before opening a page and every shadowed
         * instance sees it; setUp puts it back to true.
         */
        var available = true
    }

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int =
        if (available) ConnectionResult.SUCCESS else ConnectionResult.SERVICE_MISSING
}

/** The settings page and the debug pages, through their rows. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPlayServices::class])
class SettingsScreensTest {

    /**
     * Product id of the remove-ads purchase, placed in the purchase JSON below.
     */
    private val removeAds = "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.removeads"

    @Before
    fun setUp() {
        // BaseActivity shows only the low-storage dialog below 50 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        ShadowPlayServices.available = true
        AppPrefs.getInstance().isSubscribed = false
        SettingPrefs.getInstance().setBeepEnabled(false)
        SettingPrefs.getInstance().setCopyEnabled(false)
    }

    @After
    fun emptyStore() {
        // Clears any store purchase a test made, so the next test starts with none.
        BillingClient.setTestPurchases(emptyList())
    }

    /**
     * setup() runs the lifecycle through resume and makes the activity visible, so its views are
     * ready when this returns.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    private fun tap(activity: Activity, id: Int) {
        // Draining the main looper after the click lets any work the click posted run before the
        // test checks the result.
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Pops the next started intent, or returns null when nothing was started, which the version
     * test relies on.
     */
    private fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    private fun buyRemoveAdsInTheStore() {
        // The purchase JSON carries only productId and purchaseToken, and the signature is empty.
        BillingClient.setTestPurchases(listOf(Purchase("{\"productId\":\"$removeAds\",\"purchaseToken\":\"t1\"}", "")))
    }

    @Test
    fun beepAndCopySwitchesAreStoredAndShownAgain() {
        val page = open(SettingActivity::class.java)
        // Both switches start off because of setUp, so one tap each turns them on.
        tap(page, R.id.switchBeep)
        tap(page, R.id.switchCopy)
        assertTrue(PrefsManager.getInstance().getBoolean("pref_key_setting_beep", false))
        assertTrue(PrefsManager.getInstance().getBoolean("pref_key_setting_copy", false))
        assertTrue(SettingPrefs.getInstance().isBeepEnabled)

        // A second page instance reads the stored values, showing that the switches are restored
        // from preferences.
        val again = open(SettingActivity::class.java)
        assertTrue(again.findViewById<SwitchCompat>(R.id.switchBeep).isChecked)
        assertTrue(again.findViewById<SwitchCompat>(R.id.switchCopy).isChecked)
    }

    @Test
    fun languageChoiceRestartsMainActivityInThatLanguage() {
        val page = open(SettingActivity::class.java)
        tap(page, R.id.language)
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(androidx.appcompat.R.id.select_dialog_listview)
        shadowOf(list).performItemClick(3) // Deutsch
        ShadowLooper.idleMainLooper()

        // The saved index is read back through LocaleUtils. The restart clears the task, so
        // MainActivity comes up on its own.
        assertEquals(3, LocaleUtils.getSavedLanguageIndex(page))
        val intent = started(page)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Building MainActivity from that intent shows it really starts with German resources,
        // language code de.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals("de", main.resources.configuration.locales[0].language)
    }

    @Test
    fun feedbackRowOpensTheFeedbackPage() {
        val page = open(SettingActivity::class.java)
        tap(page, R.id.feedback)
        assertEquals(FeedbackActivity::class.java.name, started(page)!!.component!!.className)
    }

    @Test
    fun rateRowStoresTheChosenStars() {
        val page = open(SettingActivity::class.java)
        tap(page, R.id.rateUs)
        val dialog = ShadowDialog.getLatestDialog()
        // The rating is set on the bar directly, and the positive button then stores it as a whole
        // number: 4f becomes 4.
        dialog.findViewById<RatingBar>(R.id.rating_bar).rating = 4f
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(4, AppPrefs.getRateUsStar())
    }

    @Test
    fun shareRowSendsTheStoreLink() {
        val page = open(SettingActivity::class.java)
        tap(page, R.id.share)
        // Share goes through a chooser; the SEND intent inside carries the store link built from
        // this app's package name.
        val chooser = started(page)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("play.google.com/store/apps/details?id=${page.packageName}"))
    }

    @Test
    fun privacyRowOpensThePolicyTheAppSets() {
        val page = open(SettingActivity::class.java)
        tap(page, R.id.privacyPolicy)
        val intent = started(page)!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The URL is read from PolicyConfig rather than written out, and it must be https.
        assertTrue(PolicyConfig.privacyPolicyUrl.startsWith("https://"))
        assertEquals(PolicyConfig.privacyPolicyUrl, intent.dataString)
    }

    @Test
    fun versionRowShowsTheBuildAndOpensDebugOutsideRelease() {
        val page = open(SettingActivity::class.java)
        val versionName = page.packageManager.getPackageInfo(page.packageName, 0).versionName
        // The label is versionLabel filled with the package versionName plus .1; for example,
        // versionName 1.2 shows as 1.2.1.
        assertEquals(page.getString(R.string.versionLabel, "$versionName.1"), page.findViewById<TextView>(R.id.version).text.toString())

        DebugPrefs.isDebugAnalytic = true // a release build
        tap(page, R.id.version)
        // With isDebugAnalytic true the tap starts nothing; with it false, the same tap opens
        // DebugActivity.
        assertNull(started(page))
        DebugPrefs.isDebugAnalytic = false
        tap(page, R.id.version)
        assertEquals(DebugActivity::class.java.name, started(page)!!.component!!.className)
    }

    @Test
    fun premiumRowTriesToBuyAndEndsUnpaid() {
        val page = open(SettingActivity::class.java)
        // The premium row shows here because setUp left the user unsubscribed with Play Services
        // available.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.premium).visibility)
        // With no store purchase the buy attempt fails, leaving the user unsubscribed and showing
        // purchase_failed_message.
        tap(page, R.id.premium)
        assertFalse(AppPrefs.getInstance().isSubscribed)
        assertEquals(page.getString(R.string.purchase_failed_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun purchaseSetByTheTestHidesPremiumAndAds() {
        // The purchase is in place before the page opens, so the page starts subscribed and hides
        // both the premium row and the ad container.
        buyRemoveAdsInTheStore()
        val page = open(SettingActivity::class.java)
        assertTrue(AppPrefs.getInstance().isSubscribed)
        assertEquals(View.GONE, page.findViewById<View>(R.id.premium).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.adContainer).visibility)
    }

    @Test
    fun withoutPlayServicesPremiumAndAdsAreHidden() {
        // Without Play Services both views are hidden, even though the user is unsubscribed.
        ShadowPlayServices.available = false
        val page = open(SettingActivity::class.java)
        assertEquals(View.GONE, page.findViewById<View>(R.id.premium).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.adContainer).visibility)
    }

    @Test
    fun debugSwitchIsStoredAndShownAgain() {
        // The switch starts off, so one tap turns it on; a fresh DebugActivity then shows it
        // checked.
        DebugPrefs.isDebugOpen = false
        tap(open(DebugActivity::class.java), R.id.switch_debug)
        assertTrue(DebugPrefs.isDebugOpen)
        assertTrue(open(DebugActivity::class.java).findViewById<SwitchCompat>(R.id.switch_debug).isChecked)
    }

    @Test
    fun debugRowsOpenTheirPages() {
        val page = open(DebugActivity::class.java)
        // Each row is tapped on the same page and its started intent is popped, so each check sees
        // only the page its own row opened.
        for ((row, target) in listOf(R.id.tv_debug_ad to DebugAdActivity::class.java,
                R.id.tv_debug_ui to DebugUIActivity::class.java, R.id.tv_remote_config to DebugRemoteActivity::class.java)) {
            tap(page, row)
            assertEquals(target.name, started(page)!!.component!!.className)
        }
    }

    @Test
    fun olderUserRowStoresVersion10AndClearsTheBarcodeFlag() {
        // The flag is set first so the test can see the row clear it. -1 as the read default tells
        // an unset version key apart from the stored 10.
        ScanSettings.getInstance().setHasClickedBarcode(true)
        tap(open(DebugActivity::class.java), R.id.tv_user_older)
        assertEquals(10L, PrefsManager.getInstance().getLong("pref_key_first_use_app_version", -1))
        assertFalse(ScanSettings.getInstance().getHasClickedBarcode())
    }

    @Test
    fun cancelSubscriptionRowConsumesThePurchase() {
        buyRemoveAdsInTheStore()
        val page = open(DebugActivity::class.java)
        // restorePurchases turns the store purchase into the subscribed flag before the cancel row
        // is tried.
        app.ads2.PurchaseManager.restorePurchases(page)
        assertTrue(AppPrefs.getInstance().isSubscribed)
        tap(page, R.id.tv_cancel_subscribe)
        assertFalse(AppPrefs.getInstance().isSubscribed)
    }

    @Test
    fun eachDialogPreviewOpensADialog() {
        // Every row in this list opens some dialog; the loop opens a fresh DebugUIActivity for
        // each row.
        val rows = listOf(R.id.tv_alert, R.id.tv_loading, R.id.tv_progress, R.id.tv_bottom, R.id.tv_web, R.id.tv_files,
            R.id.tv_confirm, R.id.tv_notice, R.id.tv_action, R.id.tv_action_usual, R.id.tv_flag_usual, R.id.tv_action_flag,
            R.id.tv_flag_flag, R.id.tv_choice, R.id.tv_input, R.id.tv_input_flag, R.id.tv_select, R.id.tv_bottom_select,
            R.id.tv_bottom_select_multi, R.id.tv_bottom_select_sing, R.id.tv_bottom_select_date, R.id.tv_bottom_select_time,
            R.id.tv_bottom_select_dialog)
        for (row in rows) {
            // The latest dialog is taken before the tap and a different one is required
            // afterwards, so each row must open a new dialog, not leave an earlier one as the
            // latest.
            val before: Dialog? = ShadowDialog.getLatestDialog()
            tap(open(DebugUIActivity::class.java), row)
            val dialog = ShadowDialog.getLatestDialog()
            assertNotNull("row ${row}", dialog)
            assertNotSame("row ${row}", before, dialog)
            assertTrue("row ${row}", dialog.isShowing)
        }
        val page = open(DebugUIActivity::class.java)
        // Three rows are checked for content: the progress row ends in the purchase-failed
        // message, the bottom row's dialog has leave_btn_green, and the success toast row shows
        // the success string.
        tap(page, R.id.tv_progress)
        assertEquals(page.getString(R.string.purchase_failed_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        tap(page, R.id.tv_bottom)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.leave_btn_green))
        tap(page, R.id.tv_toast_success)
        assertEquals(page.getString(R.string.success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun splashPreviewOpensSplashFromTheDebugPage() {
        val page = open(DebugUIActivity::class.java)
        tap(page, R.id.tv_splash)
        val intent = started(page)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        assertEquals("debug_splash", intent.getStringExtra("from_source"))
    }
}
