/*
 * Wraps one lazily built BillingClient shared through getInstance. Every public call goes through
 * connect, which reuses a ready client or starts a connection, then runs the call's work or
 * reports the store's message to the listener's init or error method. launchPurchase looks up
 * product details, and purchaseProducts opens the purchase flow whose end arrives later in
 * onPurchasesUpdated. consumePurchase and queryPurchases make the matching store calls. The open
 * flow's listener is the one piece of state kept between calls.
 */
package app.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import java.util.ArrayList

/**
 * The app's one billing client. Each call connects first when the client is not connected; a
 * failed connection goes to the listener's init/error callback with the store's message.
 */
class BillingManager private constructor() : PurchasesUpdatedListener {

    /**
     * Built on the first connect and kept until endConnection.
     */
    private var billingClient: BillingClient? = null

    /** The listener of the purchase flow that is open, until the store reports its end. */
    private var purchaseResultListener: PurchaseResultListener? = null

    private fun connect(context: Context, onReady: (BillingClient) -> Unit, onFailed: (String) -> Unit) {
        // Built from the application context, so the client kept in the singleton holds no
        // activity.
        val client = billingClient ?: BillingClient.newBuilder(context.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
            .also { billingClient = it }
        if (client.isReady) {
            onReady(client)
            return
        }
        // onReady or onFailed runs from this connection callback, so the work may run after the
        // call that asked for it has returned.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    onReady(client)
                } else {
                    onFailed(billingResult.debugMessage)
                }
            }

            // The next call finds the client not ready and connects again.
            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /** Looks up productId of the given type ("inapp" or "subs") for a purchase flow. */
    fun launchPurchase(activity: Activity?, productId: String, type: String, listener: PurchaseListener) {
        // A null activity is answered at once, with no connection attempt.
        if (activity == null) {
            listener.onPurchaseError("no activity")
            return
        }
        connect(activity, { client ->
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(type)
                .build()
            val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
            client.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The details are copied into a new list before reaching the listener.
                    listener.onProductsLoaded(ArrayList(productDetailsList))
                } else {
                    listener.onPurchaseFailure(billingResult.debugMessage)
                }
            }
        }, { listener.onPurchaseError(it) })
    }

    /** Opens one purchase flow for the products; its end comes back through onPurchasesUpdated. */
    fun purchaseProducts(
        activity: Activity?,
        products: List<BillingFlowParams.ProductDetailsParams>,
        listener: PurchaseResultListener
    ) {
        if (activity == null) {
            listener.onInitFailed("no activity")
            return
        }
        connect(activity, { client ->
            purchaseResultListener = listener
            val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(products).build()
            val billingResult = client.launchBillingFlow(activity, params)
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                // A flow that did not open brings no update, so the listener is cleared and told
                // now.
                purchaseResultListener = null
                listener.onPurchaseFailed(billingResult.debugMessage)
            }
        }, { listener.onInitFailed(it) })
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The listener is taken and cleared first, so each flow gets one answer; an update that
        // comes with no flow open is ignored.
        val listener = purchaseResultListener ?: return
        purchaseResultListener = null
        // Success needs both an OK code and a purchase list; an OK code with a null list goes to
        // onPurchaseFailed.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchaseSuccess(purchases)
        } else {
            listener.onPurchaseFailed(billingResult.debugMessage)
        }
    }

    fun consumePurchase(activity: Activity, purchase: Purchase, listener: ClearListener) {
        connect(activity, { client ->
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            client.consumeAsync(params) { billingResult, _ ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    listener.onClearSuccess()
                } else {
                    listener.onClearFail(billingResult.debugMessage)
                }
            }
        }, { listener.onClearError(it) })
    }

    /** The one-time products the store holds for this user. */
    fun queryPurchases(context: Context, listener: QueryListener) {
        connect(context, { client ->
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
            client.queryPurchasesAsync(params) { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    listener.onQueryResult(ArrayList(purchases))
                } else {
                    listener.onQueryFailed(billingResult.debugMessage)
                }
            }
        }, { listener.onInitFailed(it) })
    }

    fun endConnection() {
        billingClient?.endConnection()
        // Dropping the reference makes the next call build and connect a new client.
        billingClient = null
    }

    companion object {
        /**
         * Created with the class, so every caller shares the same client and open-flow listener.
         */
        private val instance = BillingManager()

        @JvmStatic
        fun getInstance(): BillingManager = instance

        /** True when one of the purchases is productId and paid (not pending). */
        @JvmStatic
        fun hasPurchased(productId: String, purchases: List<Purchase>): Boolean {
            return purchases.any {
                // A pending purchase fails the first test, so it does not count until it is paid.
                it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains(productId)
            }
        }
    }
}
