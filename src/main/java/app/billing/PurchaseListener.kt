/*
 * Each launchPurchase call is answered through one of these methods; connection failures and query
 * errors arrive in separate methods.
 */
package app.billing

import com.android.billingclient.api.ProductDetails

/**
 * Answers BillingManager.launchPurchase: the products found for the id, or why none could be
 * looked up.
 */
interface PurchaseListener {

    /** The store answered the product query with an error. */
    fun onPurchaseFailure(error: String)

    /** No connection to the store (or no activity to buy from). */
    fun onPurchaseError(error: String)

    fun onProductsLoaded(list: MutableList<ProductDetails>)
}
