// Stand-in for a piece of the Google Play Billing client library (renamed by the app's packer), not served
// by the registries; see com.android.billingclient.api.BillingClient.
package pelbero.billing;

public class ConsumeParams {
    public final String purchaseToken;

    ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * A null token still builds here, whereas Play Billing's build() throws
         * IllegalArgumentException.
         */
        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
