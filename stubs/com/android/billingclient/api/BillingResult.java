// Stand-in for the Google Play Billing client library's result (see BillingClient).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code: 0 success, 1 cancelled, 3 billing unavailable, 4 item unavailable, 8 not owned. */
    public int b() {
        return responseCode;
    }
}
