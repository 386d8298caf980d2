// Stand-in for a piece of the Google Play Billing client library (renamed by the app's packer), not served
// by the registries; see com.android.billingclient.api.BillingClient.
package pelbero.billing;

public class QueryPurchasesParams {
    public final String productType;

    QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * A null product type still builds here, whereas Play Billing throws
         * IllegalArgumentException.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
