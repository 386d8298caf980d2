// Stand-in for the Google Play Billing client library's product details (see BillingClient): the
// details are the store's JSON text, read with the host's org.json.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String json;
    private final JSONObject details;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        this.details = new JSONObject(json);
    }

    public String a() {
        return details.optString("title");
    }

    public String b() {
        return json;
    }

    public String c() {
        return details.optString("description");
    }

    public long d() {
        return details.optLong("price_amount_micros");
    }

    public String e() {
        return details.optString("price");
    }

    public String f() {
        return details.optString("productId");
    }

    public String g() {
        return details.optString("price_currency_code");
    }

    public String h() {
        return details.optString("type");
    }
}
