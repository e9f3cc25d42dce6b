// Stand-in for the Play Billing client's listener for a consume request (the billing library is
// not served here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
