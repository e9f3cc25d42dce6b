package app.billing

import com.android.billingclient.api.ProductDetails

/**
 * Answers BillingManager.launchPurchase: the products found for the id, or why none could be
 * looked up.
 */
interface PurchaseListener {

    /** The store answered the product query with an error. */
    fun onPurchaseFailure(str: String)

    /** No connection to the store (or no activity to buy from). */
    fun onPurchaseError(str: String)

    fun onProductsLoaded(list: MutableList<ProductDetails>)
}
