/*
 * A missing activity or a failed connection goes to onInitFailed; a flow that did not open, or
 * ended without purchases, goes to onPurchaseFailed.
 */
package app.billing

import com.android.billingclient.api.Purchase

/**
 * Answers BillingManager.purchaseProducts: how the purchase flow ended.
 */
interface PurchaseResultListener {

    /** The flow did not open, or ended without a purchase (cancelled, refused, ...). */
    fun onPurchaseFailed(error: String)

    fun onPurchaseSuccess(list: MutableList<Purchase>)

    /** No connection to the store (or no activity to buy from). */
    fun onInitFailed(error: String)
}
