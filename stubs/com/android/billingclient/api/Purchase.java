// Stand-in for the Google Play Billing client library's purchase record (see BillingClient).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    final String productType;
    final String productId;
    final String purchaseToken;
    final String orderId;
    final long purchaseTime;
    volatile boolean acknowledged;

    Purchase(String productType, String productId, String purchaseToken, String orderId, long purchaseTime) {
        this.productType = productType;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
    }

    /** The purchase token. */
    public String a() {
        return purchaseToken;
    }

    /** The products bought. */
    public List<String> c() {
        return Collections.singletonList(productId);
    }

    /** The purchase state: 1 purchased (a pending purchase, 2, is never set here). */
    public int d() {
        return 1;
    }

    /** The purchase time, epoch milliseconds. */
    public long e() {
        return purchaseTime;
    }

    /** The order id. */
    public String f() {
        return orderId;
    }

    /** Whether the purchase was acknowledged. */
    public boolean h() {
        return acknowledged;
    }
}
