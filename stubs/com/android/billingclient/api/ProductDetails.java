// Stand-in for the Play Billing client's details of a product on sale (the billing library is not
// served here). The stand-in store sells nothing, so it never hands one out.
package com.android.billingclient.api;

public final class ProductDetails {

    private ProductDetails() {
    }
}
