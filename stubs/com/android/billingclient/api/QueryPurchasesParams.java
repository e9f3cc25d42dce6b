// Stand-in for the Play Billing client's owned-purchases query (the billing library is not served
// here): the product type asked about. The stand-in store answers every query alike, so it is not
// kept.
package com.android.billingclient.api;

public final class QueryPurchasesParams {

    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        public Builder setProductType(String productType) {
            return this;
        }

        /**
         * Never throws; Play Billing's build needs a product type set.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
