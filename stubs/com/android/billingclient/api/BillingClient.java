// Stand-in for the Play Billing client (com.android.billingclient:billing is not served here). It
// answers as a store that has taken no payment: the connection comes up, nothing can be bought
// (product queries and purchase flows end BILLING_UNAVAILABLE) and no purchase is owned. Only a
// test's own call to setTestPurchases puts owned purchases in it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private static final String NO_STORE = "No store is linked; nothing can be bought.";

    /** The purchases the store holds for this user; only setTestPurchases fills it. */
    private static final List<Purchase> owned = new ArrayList<>();

    private boolean ready;

    private BillingClient() {
    }

    /** For tests only: the purchases the store reports as owned from now on. */
    public static synchronized void setTestPurchases(List<Purchase> purchases) {
        owned.clear();
        owned.addAll(purchases);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Answers OK at once on the caller's thread; Play Billing connects asynchronously and may
     * later call onBillingServiceDisconnected, which never happens here.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, NO_STORE),
                new ArrayList<ProductDetails>());
    }

    /** No purchase flow opens, so the PurchasesUpdatedListener is never called. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, NO_STORE);
    }

    /**
     * Ignores the product type and answers synchronously with a copy of every owned purchase,
     * whatever its type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(owned);
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean removed = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    removed = owned.remove(purchase);
                    break;
                }
            }
        }
        BillingResult result = removed
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        listener.onConsumeResponse(result, params.getPurchaseToken());
    }

    public static final class Builder {

        private Builder() {
        }

        /**
         * The listener is dropped, so nothing is ever called back; Play Billing's build throws
         * when none is set.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
