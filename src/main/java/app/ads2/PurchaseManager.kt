/*
 * Drives the single remove-ads in-app product through BillingManager and mirrors the result into
 * the subscription flag in AppPrefs. Buying sets the flag, consuming clears it, and restoring sets
 * it to whatever the purchase query reports. Each change is posted on the default EventBus. The
 * last queried purchase list lives in one shared field on the object, and the helper's accessors
 * read and write that same field. Consuming therefore works only on purchases that an earlier
 * restore stored.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import android.widget.Toast
import app.billing.BillingManager
import app.billing.ClearListener
import app.billing.PurchaseListener
import app.billing.PurchaseResultListener
import app.billing.QueryListener
import app.config.AppPrefs
import app.dialog.AlertDialogs
import logging.ErrorLogger
import app.log.Logs
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.common.event.AdRemovedEvent
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.common.event.AdUpdateEvent

object PurchaseManager {

    /**
     * One helper instance, also reached from inside the callbacks below, so every caller shares
     * the same list and logic.
     */
    @JvmField
    val helper = BillingHelper()
    /**
     * Stays null until a restore query returns, so getters return null before the first successful
     * query.
     */
    private var purchaseList: java.util.ArrayList<Purchase>? = null

    @JvmStatic
    fun restorePurchases(context: Context) {
        helper.restorePurchases(context)
    }

    class BillingHelper {

        /**
         * Works in two stages. launchPurchase first reports the product details, then
         * onProductsLoaded starts the real billing flow with purchaseProducts. The try block
         * catches only exceptions thrown while starting the first stage. Errors inside later
         * callbacks reach the listeners rather than this catch.
         */
        fun launchRemoveAdsPurchase(activity: Activity?) {
            try {
                BillingManager.getInstance().launchPurchase(
                    activity,
                    "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.removeads",
                    "inapp",
                    object : PurchaseListener {
                        override fun onPurchaseFailure(error: String) {
                            // A null activity skips the alert, since there is nothing to show it
                            // on; failure and error both show the same neutral alert on the UI
                            // thread.
                            activity?.runOnUiThread { hideProgressOnFailure(activity) }
                        }

                        override fun onPurchaseError(error: String) {
                            activity?.runOnUiThread { hideProgressOnError(activity) }
                        }

                        override fun onProductsLoaded(list: MutableList<ProductDetails>) {
                            // An empty product list ends the flow silently, with no alert and no
                            // log.
                            if (list.isNotEmpty()) {
                                val products = java.util.ArrayList<BillingFlowParams.ProductDetailsParams>()
                                // Every returned product is wrapped, and all of them go into a
                                // single purchaseProducts call.
                                for (productDetails in list) {
                                    products.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build()
                                    )
                                }
                                val billingManager = BillingManager.getInstance()
                                billingManager.purchaseProducts(activity, products, object : PurchaseResultListener {
                                    override fun onPurchaseFailed(error: String) {
                                        if (activity != null) Logs.logMessage(activity, "onPurchaseFailed: error = $error")
                                    }

                                    override fun onPurchaseSuccess(list: MutableList<Purchase>) {
                                        // The flag is set before the event is posted, so
                                        // subscribers reading AppPrefs see ads as removed. The
                                        // shared list is not updated here, so the log shows the
                                        // list from the last restore.
                                        AppPrefs.getInstance().isSubscribed = true
                                        EventBus.getDefault().post(AdRemovedEvent(1010))
                                        if (activity != null) Logs.logMessage(activity, "onPurchaseSuccess: purchaseList = ${helper.getPurchaseList()}")
                                    }

                                    override fun onInitFailed(error: String) {
                                        AlertDialogs.showNeutralAlert(activity)
                                        if (activity != null) Logs.logMessage(activity, "initFailed: error = $error")
                                    }
                                })
                            }
                        }

                        private fun hideProgressOnError(activity: Activity) {
                            AlertDialogs.showNeutralAlert(activity)
                        }

                        private fun hideProgressOnFailure(activity: Activity) {
                            AlertDialogs.showNeutralAlert(activity)
                        }
                    }
                )
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }

        fun consumePurchases(activity: Activity) {
            try {
                // Uses the list saved by the last restore; if no restore has finished, the list is
                // null and nothing is consumed.
                val purchases = getPurchaseList()
                if (purchases != null) {
                    for (purchase in purchases) {
                        // Each purchase is consumed on its own, so a list of two gives two
                        // callbacks, two events and two toasts.
                        BillingManager.getInstance().consumePurchase(
                            activity,
                            purchase,
                            object : ClearListener {
                                override fun onClearError(message: String) {
                                    activity.runOnUiThread {
                                        showClearErrorToast(activity, message)
                                    }
                                }

                                override fun onClearSuccess() {
                                    // The flag is cleared before AdUpdateEvent is posted so
                                    // subscribers read the new state, but the stored purchase list
                                    // keeps the consumed purchases.
                                    AppPrefs.getInstance().isSubscribed = false
                                    EventBus.getDefault().post(AdUpdateEvent(1011))
                                    activity.runOnUiThread {
                                        showClearSuccessToast(activity)
                                    }
                                }

                                override fun onClearFail(message: String) {
                                    activity.runOnUiThread {
                                        showClearFailToast(activity, message)
                                    }
                                }

                                private fun showClearFailToast(activity: Activity, message: String) {
                                    // Both failure paths show the same toast text with the billing
                                    // message appended.
                                    Toast.makeText(activity, "清除付费失败 $message", Toast.LENGTH_SHORT).show()
                                }

                                private fun showClearErrorToast(activity: Activity, message: String) {
                                    Toast.makeText(activity, "清除付费失败 $message", Toast.LENGTH_SHORT).show()
                                }

                                private fun showClearSuccessToast(activity: Activity) {
                                    Toast.makeText(activity, "清除付费成功", Toast.LENGTH_SHORT).show()
                                }
                            }
                        )
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }

        fun restorePurchases(context: Context) {
            try {
                BillingManager.getInstance().queryPurchases(
                    context,
                    object : QueryListener {
                        override fun onQueryFailed(error: String) {
                            // A failed query also ends the billing connection; the flag and the
                            // stored list stay unchanged.
                            BillingManager.getInstance().endConnection()
                            Logs.logMessage(context, "onQueryFailed, error = $error")
                        }

                        override fun onQueryResult(purchaseList: ArrayList<Purchase>) {
                            val billingHelper = helper
                            // The result is stored first and then read back through the shared
                            // field, so later consumePurchases calls see this same list.
                            billingHelper.setPurchaseList(purchaseList)
                            val purchases = billingHelper.getPurchaseList()
                            if (purchases != null) {
                                // The flag follows the query in both directions. A result without
                                // the remove-ads product sets it to whatever hasPurchased reports,
                                // so a restore can also turn it off; a change is posted.
                                val before = AppPrefs.getInstance().isSubscribed
                                // Traced: before false with the product present gives true, and
                                // both AdRemovedEvent and AdUpdateEvent are posted. Before true
                                // with the product still present posts only AdRemovedEvent. Before
                                // true with the product absent gives false and posts only
                                // AdUpdateEvent.
                                AppPrefs.getInstance().isSubscribed = BillingManager.hasPurchased("qrcode.reader.qrscanner.barcode.scanner.qrcodereader.removeads", purchases)
                                if (AppPrefs.getInstance().isSubscribed) EventBus.getDefault().post(AdRemovedEvent(1010))
                                if (before != AppPrefs.getInstance().isSubscribed) EventBus.getDefault().post(AdUpdateEvent(1011))
                            }
                            // Runs even when the stored list is null, logging the flag unchanged.
                            Logs.logMessage(context, "onQueryResult, isRemoveAd=," + AppPrefs.getInstance().isSubscribed + " purchaseList = " + billingHelper.getPurchaseList())
                        }

                        override fun onInitFailed(error: String) {
                            // An init failure only logs, leaving the flag and the stored list as
                            // they were.
                            Logs.logMessage(context, "initFailed = $error")
                        }
                    }
                )
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }

        fun getPurchaseList(): java.util.ArrayList<Purchase>? {
            return purchaseList
        }

        /**
         * Writes the object-level field, so a value set here is the same one that
         * PurchaseManager.getPurchaseList returns.
         */
        fun setPurchaseList(purchaseList: java.util.ArrayList<Purchase>?) {
            PurchaseManager.purchaseList = purchaseList
        }
    }

    @JvmStatic
    fun getPurchaseList(): java.util.ArrayList<Purchase>? {
        return purchaseList
    }

    @JvmStatic
    fun setPurchaseList(purchaseList: java.util.ArrayList<Purchase>?) {
        this.purchaseList = purchaseList
    }
}
