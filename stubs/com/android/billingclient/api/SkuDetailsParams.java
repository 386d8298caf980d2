// Stand-in for the Google Play Billing client library's product query (see BillingClient).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    final String type;
    final List<String> skus;

    SkuDetailsParams(String type, List<String> skus) {
        this.type = type;
        this.skus = skus;
    }

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private String type;
        private List<String> skus = new ArrayList<>();

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public SkuDetailsParams a() {
            // No check is made here that a type or a list was set, while the library's build
            // throws IllegalArgumentException when either is missing.
            return new SkuDetailsParams(type, skus);
        }
    }
}
