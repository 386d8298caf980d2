// Stand-in for a piece of the Google Play Billing client library (renamed by the app's packer), not served
// by the registries; see com.android.billingclient.api.BillingClient.
package pelbero.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchasesResponseListener {
    void onPurchasesResponse(BillingResult result, List purchases);
}
