/*
 * Drives PurchaseManager through BillingClient and checks AppPrefs' subscribed flag after a
 * purchase attempt, a restore and a consume. Purchases placed with setTestPurchases are what a
 * restore can find. The After step empties them so one test's purchase cannot reach the next.
 */
package app.ads2

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.config.AppPrefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * Remove-ads over the unpaid store stand-in: buying fails with the notice, a restore finds nothing,
 * and only a purchase the test puts in the store turns the app paid until it is cancelled.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseManagerTest {

    /**
     * A fully created AppCompatActivity that hosts the purchase flow and its dialogs.
     */
    private fun host(): Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun emptyStore() {
        BillingClient.setTestPurchases(emptyList())
    }

    @Test
    fun purchaseAttemptEndsUnpaidWithTheFailureNotice() {
        AppPrefs.getInstance().isSubscribed = false
        val activity = host()
        PurchaseManager.helper.launchRemoveAdsPurchase(activity)
        // Runs the work posted to the main thread so the purchase result and its dialog arrive
        // before the checks.
        ShadowLooper.idleMainLooper()

        assertFalse(AppPrefs.getInstance().isSubscribed)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The failure dialog's message sits in the platform's android.R.id.message view.
        assertEquals(
            activity.getString(R.string.purchase_failed_message),
            dialog.findViewById<TextView>(android.R.id.message).text.toString()
        )
    }

    @Test
    fun restoreWithNothingBoughtEndsUnpaid() {
        // Starting from paid shows that a restore which finds nothing clears the flag.
        AppPrefs.getInstance().isSubscribed = true
        PurchaseManager.restorePurchases(RuntimeEnvironment.getApplication())
        assertFalse(AppPrefs.getInstance().isSubscribed)
    }

    @Test
    fun purchaseSetByTheTestIsRestoredThenCancelled() {
        AppPrefs.getInstance().isSubscribed = false
        // The purchase JSON carries the remove-ads product id and the token t1.
        BillingClient.setTestPurchases(listOf(Purchase(
            "{\"productId\":\"qrcode.reader.qrscanner.barcode.scanner.qrcodereader.removeads\",\"purchaseToken\":\"t1\"}", "")))
        PurchaseManager.restorePurchases(RuntimeEnvironment.getApplication())
        assertTrue(AppPrefs.getInstance().isSubscribed)

        // Consuming takes the purchase out, so the flag drops and the later restore also finds
        // nothing.
        PurchaseManager.helper.consumePurchases(host())
        ShadowLooper.idleMainLooper()
        assertFalse(AppPrefs.getInstance().isSubscribed)
        PurchaseManager.restorePurchases(RuntimeEnvironment.getApplication())
        assertFalse(AppPrefs.getInstance().isSubscribed)
    }
}
