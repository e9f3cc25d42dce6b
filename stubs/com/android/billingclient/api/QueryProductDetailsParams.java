// Stand-in for the Play Billing client's product query (the billing library is not served here):
// the product ids and types asked about. The stand-in store sells nothing, so they are not kept.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {

    private QueryProductDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        public Builder setProductList(List<Product> productList) {
            return this;
        }

        /**
         * Unchecked here; Play Billing's build throws on an empty list, and Product's on a missing
         * id or type.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams();
        }
    }

    public static final class Product {

        private Product() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {

            private Builder() {
            }

            public Builder setProductId(String productId) {
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return new Product();
            }
        }
    }
}
