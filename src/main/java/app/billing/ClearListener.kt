/*
 * Three outcomes of consuming a purchase: no connection, success, or the store's refusal with its
 * message.
 */
package app.billing

/**
 * Answers BillingManager.consumePurchase.
 */
interface ClearListener {

    /** No connection to the store. */
    fun onClearError(message: String)

    fun onClearSuccess()

    /** The store refused to consume the purchase. */
    fun onClearFail(message: String)
}
