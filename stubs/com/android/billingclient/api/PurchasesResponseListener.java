// Stand-in for the Play Billing client's listener for an owned-purchases query (the billing
// library is not served here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
