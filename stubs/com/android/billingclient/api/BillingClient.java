// Stand-in for the Google Play Billing client library (com.android.billingclient:billing), which the
// registries do not serve; it talks to the Play Store app, which is not there either. This client
// connects to an empty store: it has no product catalogue and no payment, so nothing is ever paid
// unless a test records a purchase with addPurchase. Answers come back on a thread of their own, as
// from a service connection.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pelbero.billing.AcknowledgeListener;
import pelbero.billing.AcknowledgeParams;
import pelbero.billing.ClientStateListener;
import pelbero.billing.ConsumeListener;
import pelbero.billing.ConsumeParams;
import pelbero.billing.ProductDetailsListener;
import pelbero.billing.PurchaseListener;
import pelbero.billing.PurchasesResponseListener;
import pelbero.billing.QueryPurchasesParams;

public class BillingClient {

    /** The purchases the store holds for this user: none until a test adds one. */
    private static final List<Purchase> purchases = new CopyOnWriteArrayList<>();

    private static final ScheduledExecutorService answers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "billing-service");
        t.setDaemon(true);
        return t;
    });

    private volatile boolean ready;

    private BillingClient() {
    }

    /** Test hook: records a purchase (state purchased, not acknowledged) as the store would after payment. */
    public static void addPurchase(String productType, String productId, String purchaseToken, String orderId) {
        purchases.add(new Purchase(productType, productId, purchaseToken, orderId, System.currentTimeMillis()));
    }

    /** Test hook: empties the store. */
    public static void clearPurchases() {
        purchases.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * The listener is dropped, so no purchase update ever reaches it; the real client reports
         * purchase updates to this listener.
         */
        public Builder setListener(PurchaseListener listener) {
            return this;
        }

        /** Enables pending purchases. */
        public Builder b() {
            return this;
        }

        /** Builds the client. */
        public BillingClient a() {
            return new BillingClient();
        }
    }

    private static void answer(Runnable r) {
        // Answers come on a daemon thread after 20 ms, whereas the Play Billing library calls its
        // listeners on the main thread.
        answers.schedule(r, 20, TimeUnit.MILLISECONDS);
    }

    /** Whether the client is connected. */
    public boolean d() {
        return ready;
    }

    public void startConnection(ClientStateListener listener) {
        answer(() -> {
            ready = true;
            // Setup always succeeds here; the real setup can fail, for example when Play is
            // missing.
            listener.onSetupFinished(new BillingResult(0));
        });
    }

    /** Ends the connection. */
    public void c() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        answer(() -> {
            List<Purchase> found = new ArrayList<>();
            for (Purchase p : purchases) {
                if (p.productType.equals(params.productType)) {
                    found.add(p);
                }
            }
            listener.onPurchasesResponse(new BillingResult(ready ? 0 : -1), found);
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, ProductDetailsListener listener) {
        // The store has no product catalogue.
        answer(() -> listener.onProductDetails(new BillingResult(ready ? 0 : -1), new ArrayList<SkuDetails>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // There is no store to pay in.
        return new BillingResult(3);
    }

    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener listener) {
        answer(() -> {
            Purchase p = find(params.purchaseToken);
            if (p != null) {
                p.acknowledged = true;
            }
            listener.onAcknowledged(new BillingResult(p != null ? 0 : 8));
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener listener) {
        answer(() -> {
            Purchase p = find(params.purchaseToken);
            if (p != null) {
                purchases.remove(p);
            }
            listener.onConsumed(new BillingResult(p != null ? 0 : 8), params.purchaseToken);
        });
    }

    private static Purchase find(String token) {
        for (Purchase p : purchases) {
            if (p.purchaseToken.equals(token)) {
                return p;
            }
        }
        return null;
    }
}
