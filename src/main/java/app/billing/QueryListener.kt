/*
 * Query errors and connection failures come to separate methods; the purchase list arrives as a
 * fresh ArrayList the receiver can keep.
 */
package app.billing

import com.android.billingclient.api.Purchase
import java.util.ArrayList

/**
 * Answers BillingManager.queryPurchases with the purchases the store holds for this user.
 */
interface QueryListener {

    /** The store answered the query with an error. */
    fun onQueryFailed(error: String)

    fun onQueryResult(purchaseList: ArrayList<Purchase>)

    /** No connection to the store. */
    fun onInitFailed(error: String)
}
