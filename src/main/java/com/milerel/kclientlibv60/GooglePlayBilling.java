/*
 * Wraps a BillingClient behind blocking calls that return integer status codes: 0 for success, -1
 * for failures, -13 when not connected, and -17 when a product cannot be found. On failure they
 * leave readable text in errorMessage for getLastErrorMessage. The object is itself the client's
 * connection and purchase listener: startConnection builds the client and begins connecting, the
 * connection callbacks move connectionState and retry, and waitForConnection polls that state.
 * Each query method first checks connectionState and isClientReady, then starts an asynchronous
 * client call and parks the calling thread on a private lock until the listener stores its result
 * and notifies. queryProductDetails fills skuDetailsCache, which purchaseProduct needs before it
 * can start a purchase flow; purchaseProduct then waits for onPurchasesUpdated to hand over the
 * result through shared fields.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.scanner.Action;
import pelbero.scanner.DoubleArrayHolder;
import pelbero.scanner.IntHolder;
import pelbero.scanner.StringArrayHolder;
import pelbero.scanner.StringHolder;

@SuppressWarnings("unused")
public class GooglePlayBilling implements pelbero.billing.ClientStateListener, pelbero.billing.PurchaseListener
{
    /**
     * Selects which product type string a query sends: IN_APP_PRODUCT maps to "inapp" and
     * SUBSCRIPTION to "subs" in queryProductDetails and queryPurchases.
     */
    public enum ProductType
    {
        IN_APP_PRODUCT,
        SUBSCRIPTION
    }

    /**
     * Connection life cycle kept in connectionState. NOT_INITIALIZED holds until startConnection
     * runs, and CONNECTING is set whenever an attempt is started. CONNECTED is set only by a
     * successful setup callback. DISCONNECTED follows a failed setup, a lost service, or a
     * CONNECTED state that waitForConnection finds stale.
     */
    private enum ConnectionState2
    {
        NOT_INITIALIZED,
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    /**
     * Turns a b() code from a BillingResult into the text stored in errorMessage or statusMessage.
     * Codes -3 through 8 get fixed texts. Any other value, for example 12, falls to default and
     * yields "Unknown error (" plus the number converted by CUtil.intToString plus ")!".
     */
    private static String buildResultMessage(int responseCode)
    {
        String message;

        switch(responseCode)
        {
            case -3: {message = "The request has reached the maximum timeout before Google Play responds."; break;}
            case -2: {message = "Requested feature is not supported by Play Store on the current device."; break;}
            case -1: {message = "Play Store service is not connected now - potentially transient state."; break;}
            case 0: {message = "Success"; break;}
            case 1: {message = "User pressed back or canceled a dialog."; break;}
            case 2: {message = "Network connection is down."; break;}
            case 3: {message = "Billing API version is not supported for the type requested."; break;}
            case 4: {message = "Requested product is not available for purchase."; break;}
            case 5: {message = "Invalid arguments provided to the API."; break;}
            case 6: {message = "Fatal error during the API action."; break;}
            case 7: {message = "Failure to purchase since item is already owned."; break;}
            case 8: {message = "Failure to consume since item is not owned."; break;}
            default: {message = "Unknown error (" + CUtil.intToString(responseCode) + ")!"; break;}
        }

        return message;
    }

    /**
     * Text of the last failure from any public method. Each failing path overwrites it and success
     * does not clear it, so it only describes the call that just returned a non-zero code.
     */
    private String errorMessage = "";
    /**
     * Last connection problem, written by the connection callbacks and preset by startConnection;
     * waitForConnection copies it into its status holder when it gives up.
     */
    private String statusMessage = "";
    /**
     * Created in startConnection and set back to null by endConnection; the other methods
     * dereference it, so startConnection must have run first.
     */
    private BillingClient billingClient = null;
    /**
     * Read by every public method except endConnection as a first gate. After startConnection,
     * only the callbacks and waitForConnection move it.
     */
    private ConnectionState2 connectionState = ConnectionState2.NOT_INITIALIZED;
    /**
     * Allows one automatic reconnect after a failure when nobody is waiting in waitForConnection;
     * a reconnect attempt clears it and a successful setup sets it again.
     */
    private boolean canReconnect = true;
    /**
     * True only while waitForConnection is polling; during that time the callbacks restart the
     * connection after every failure instead of consuming canReconnect.
     */
    private boolean waitingForConnection = false;

    /**
     * Maps the f() string of each product seen by queryProductDetails to its b() string;
     * purchaseProduct reads it to rebuild a SkuDetails for the purchase flow. It is replaced with
     * an empty table on every startConnection.
     */
    Hashtable skuDetailsCache = new Hashtable();

    /**
     * Handoff from onPurchasesUpdated to purchaseProduct. The callback stores lastPurchaseResult
     * and lastPurchases, then sets purchaseUpdated and notifies purchaseLock. purchaseProduct
     * polls the flag before it reads the two fields.
     */
    final AtomicBoolean purchaseUpdated = new AtomicBoolean(false);
    final Object purchaseLock = new Object();
    BillingResult lastPurchaseResult = null;
    List lastPurchases = null;


    /**
     * Asks the client for billingClient.d() on the given handler and returns it. The value is read
     * right after CUtil.runOnHandler returns, so it only reflects the client if the action has
     * already run by then. An AtomicBoolean is used because the anonymous Action cannot assign a
     * local variable.
     */
    private boolean isClientReady(Handler handler)
    {
        final AtomicBoolean ready = new AtomicBoolean(false);

        CUtil.runOnHandler(true, handler, new Action() {
            @Override
            public void run() {
                ready.set(billingClient.d());
            }
        });

        return ready.get();
    }



    /**
     * Setup callback. A zero b() marks the connection usable and re-arms canReconnect. On any
     * other code the text goes to statusMessage, and a new attempt starts at once if
     * waitForConnection is polling. Otherwise one retry is made only if canReconnect is still set.
     * Example with no waiter: a first failure retries and clears canReconnect, and a second
     * failure leaves the state DISCONNECTED.
     */
    @Override
    public void onSetupFinished(BillingResult billingResult)
    {
        if(billingResult.b() == 0)
        {
            connectionState = ConnectionState2.CONNECTED;
            canReconnect = true;
        }
        else
        {
            statusMessage = buildResultMessage(billingResult.b());
            // Setting DISCONNECTED first means the state stays there when neither retry branch
            // applies.
            connectionState = ConnectionState2.DISCONNECTED;
            if(waitingForConnection)
            {
                connectionState = ConnectionState2.CONNECTING;
                billingClient.startConnection(this);
            }
            else if(canReconnect)
            {
                connectionState = ConnectionState2.CONNECTING;
                canReconnect = false;
                billingClient.startConnection(this);
            }
        }
    }

    /**
     * Follows the same retry rules as a failed setup: always reconnect while waitForConnection is
     * polling, otherwise reconnect once until a successful setup re-arms canReconnect.
     */
    @Override
    public void onServiceDisconnected()
    {
        statusMessage = "Connection lost!";
        connectionState = ConnectionState2.DISCONNECTED;
        if(waitingForConnection)
        {
            connectionState = ConnectionState2.CONNECTING;
            billingClient.startConnection(this);
        }
        else if(canReconnect)
        {
            connectionState = ConnectionState2.CONNECTING;
            canReconnect = false;
            billingClient.startConnection(this);
        }
    }



    /**
     * Purchase flow callback. The fields are written before the flag is set, so purchaseProduct,
     * which polls purchaseUpdated, reads the values from this call; the notify only cuts short its
     * one-second wait.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases)
    {
        lastPurchaseResult = billingResult;
        lastPurchases = purchases;

        purchaseUpdated.set(true);
        synchronized(purchaseLock) {purchaseLock.notify();}
    }


    /**
     * Looks for the purchase whose a() equals token, first among subscriptions and then among
     * in-app purchases. It acknowledges it only when h() is false. It returns 0 when found, even
     * if already acknowledged, -1 when not found or on error, and -13 when not connected.
     */
    public int acknowledgePurchase(Handler handler, final String token)
    {
        // These three gates are shared by every query method. No startConnection yet, a state
        // other than CONNECTED, or a false billingClient.d() each return -13 without calling the
        // client.
        if(connectionState == ConnectionState2.NOT_INITIALIZED)
        {
            errorMessage = "Billing not initialized.\r\nCall Initialize() first!";
            return -13;
        }

        if(connectionState != ConnectionState2.CONNECTED)
        {
            errorMessage = "Not connected to billing service!";
            return -13;
        }

        if(!isClientReady(handler))
        {
            errorMessage = "Not connected to billing service!";
            return -13;
        }

        Purchase purchase;

        // Makes two passes over the owned purchases: queryIndex 0 asks for "subs" and 1 for
        // "inapp". A token found among subscriptions is therefore never looked up among in-app
        // purchases.
        for(int queryIndex=0; queryIndex<2; queryIndex++)
        {
            final int queryIndex2 = queryIndex;
            // The listener runs on another thread and can only publish through final holders; done
            // tells a real answer apart from the wait simply running out.
            final ResultHolder resultHolder = new ResultHolder(null);
            final ResultHolder listHolder = new ResultHolder(null);
            final AtomicBoolean done = new AtomicBoolean(false);
            final Object lock = new Object();

            CUtil.runOnHandler(true, handler, new Action() {
                @Override
                public void run() {
                    billingClient.queryPurchasesAsync(
                            pelbero.billing.QueryPurchasesParams.createBuilder().setProductType(queryIndex2 == 0 ? "subs" : "inapp").build(),
                            new pelbero.billing.PurchasesResponseListener() {
                                @Override
                                public void onPurchasesResponse(BillingResult billingResult, List list) {
                                    resultHolder.value = billingResult;
                                    listHolder.value = list;

                                    done.set(true);
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            }
                    );
                }
            });

            synchronized(lock)
            {
                try
                {
                    // Waits at most 20000 ms, once. If done is still false afterwards, the manual
                    // InterruptedException reuses the catch below, so a timeout and a real
                    // interrupt both give -1 with the timeout message.
                    lock.wait(20000);
                    if(!done.get())
                    {
                        throw new InterruptedException("Timeout");
                    }
                    else
                    {
                        // A missing result or a non-zero b() ends the whole method with -1; the
                        // in-app pass is not tried after a failed subscription query.
                        BillingResult result = (BillingResult)resultHolder.value;
                        if(result == null)
                        {
                            errorMessage = "Unable to retrieve purchase information from server!";
                            return -1;
                        }

                        if(result.b() != 0)
                        {
                            errorMessage = "Unable to retrieve purchase information from server!";
                            return -1;
                        }

                        List purchases = (List)listHolder.value;

                        // An empty or null list is not an error; the loop goes on to the in-app
                        // pass, and after both passes the method ends with "Purchase not found!".
                        if((purchases == null ? 0 : purchases.size()) <= 0)
                        {
                            // nothing found for this type, try the next one
                        }
                        else
                        {
                            for(Object item: purchases)
                            {
                                purchase = (Purchase)item;
                                // Tokens are compared with equals, so the match is exact and
                                // case-sensitive, and the first matching purchase decides the
                                // result.
                                if(purchase.a().equals(token))
                                {
                                    // Starts at 0, so an already handled purchase or a successful
                                    // acknowledge returns 0; only the listener can lower it to -1.
                                    final IntHolder outcome = new IntHolder(0);

                                    if(!purchase.h())
                                    {
                                        pelbero.billing.AcknowledgeParams acknowledgeParams = pelbero.billing.AcknowledgeParams.builder().setPurchaseToken(token).build();
                                        final AtomicBoolean acknowledged = new AtomicBoolean(false);
                                        final Object ackLock = new Object();
                                        pelbero.billing.AcknowledgeListener listener = new pelbero.billing.AcknowledgeListener() {
                                            @Override
                                            public void onAcknowledged(BillingResult billingResult) {
                                                if (billingResult.b() != 0) {
                                                    errorMessage = "Unable to send purchase acknowledge to the server!";
                                                    outcome.value = -1;
                                                }
                                                acknowledged.set(true);
                                                synchronized (ackLock) {
                                                    ackLock.notify();
                                                }
                                            }
                                        };
                                        billingClient.acknowledgePurchase(acknowledgeParams, listener);

                                        // Polls in one-second slices until the listener sets
                                        // acknowledged. There is no overall limit, and interrupts
                                        // are swallowed so the loop keeps waiting for the
                                        // callback.
                                        while(!acknowledged.get())
                                        {
                                            synchronized(ackLock)
                                            {
                                                try
                                                {
                                                    ackLock.wait(1000);
                                                }
                                                catch(InterruptedException e)
                                                {
                                                }
                                            }
                                        }
                                    }

                                    // Read only after the listener has run, so it holds the final
                                    // 0 or -1.
                                    return outcome.value;
                                }
                            }
                        }
                    }
                }
                catch(InterruptedException e)
                {
                    // Reached both by the manual timeout exception above and by a real interrupt
                    // of lock.wait.
                    errorMessage = "Timeout waiting to retrieve purchase information from server!";
                    return -1;
                }
            }
        }

        errorMessage = "Purchase not found!";
        return -1;
    }


    /**
     * Finds the purchase whose a() equals token, searching subscriptions first and then in-app
     * purchases, and passes it to consumeAsync. There is no h() check, so every match is sent for
     * consumption. Returns 0 on success and -13 when not connected. Returns -1 when a query fails
     * or times out, when nothing matches, or when the consume reports a non-zero b().
     */
    public int consumePurchase(Handler handler, final String token)
    {
        if(connectionState == ConnectionState2.NOT_INITIALIZED)
        {
            errorMessage = "Billing not initialized.\r\nCall Initialize() first!";
            return -13;
        }

        if(connectionState != ConnectionState2.CONNECTED)
        {
            errorMessage = "Not connected to billing service!";
            return -13;
        }

        if(!isClientReady(handler))
        {
            errorMessage = "Not connected to billing service!";
            return -13;
        }

        Purchase purchase;

        // Uses the same two-pass search, 20000 ms wait and error handling as acknowledgePurchase.
        // queryIndex2 is also captured by the consume listener to tell which pass found the token.
        for(int queryIndex=0; queryIndex<2; queryIndex++)
        {
            final int queryIndex2 = queryIndex;
            final ResultHolder resultHolder = new ResultHolder(null);
            final ResultHolder listHolder = new ResultHolder(null);
            final AtomicBoolean done = new AtomicBoolean(false);
            final Object lock = new Object();

            CUtil.runOnHandler(true, handler, new Action() {
                @Override
                public void run() {
                    billingClient.queryPurchasesAsync(
                            pelbero.billing.QueryPurchasesParams.createBuilder().setProductType(queryIndex2 == 0 ? "subs" : "inapp").build(),
                            new pelbero.billing.PurchasesResponseListener() {
                                @Override
                                public void onPurchasesResponse(BillingResult billingResult, List list) {
                                    resultHolder.value = billingResult;
                                    listHolder.value = list;

                                    done.set(true);
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            }
                    );
                }
            });

            synchronized(lock)
            {
                try
                {
                    lock.wait(20000);
                    if(!done.get())
                    {
                        throw new InterruptedException("Timeout");
                    }
                    else
                    {
                        BillingResult result = (BillingResult)resultHolder.value;
                        if(result == null)
                        {
                            errorMessage = "Unable to retrieve purchase information from server!";
                            return -1;
                        }

                        if(result.b() != 0)
                        {
                            errorMessage = "Unable to retrieve purchase information from server!";
                            return -1;
                        }

                        List purchases = (List)listHolder.value;

                        if((purchases == null ? 0 : purchases.size()) <= 0)
                        {
                            // nothing found for this type, try the next one
                        }
                        else
                        {
                            for(Object item: purchases)
                            {
                                purchase = (Purchase)item;
                                if(purchase.a().equals(token))
                                {
                                    // Starts at 0 so a successful consume returns 0; the listener
                                    // is the only place that sets -1.
                                    final IntHolder outcome = new IntHolder(0);

                                    pelbero.billing.ConsumeParams consumeParams = pelbero.billing.ConsumeParams.builder().setPurchaseToken(token).build();
                                    final AtomicBoolean consumed = new AtomicBoolean(false);
                                    final Object consumeLock = new Object();
                                    pelbero.billing.ConsumeListener listener = new pelbero.billing.ConsumeListener() {
                                        @Override
                                        public void onConsumed(BillingResult billingResult, String purchaseToken) {
                                            // A failure keeps the text from buildResultMessage. If
                                            // the token was found in the "subs" pass, a note about
                                            // subscriptions is appended. Example: a subscription
                                            // token rejected with code 5 gives the generic line,
                                            // then the invalid-arguments text, then that note,
                                            // joined by "\r\n".
                                            if (billingResult.b() != 0) {
                                                errorMessage = "Unable to send purchase consume to the server!\r\n" + buildResultMessage(billingResult.b());
                                                if(queryIndex2 == 0)
                                                {
                                                    errorMessage += "\r\nSubscriptions cannot be consumed!";
                                                }
                                                outcome.value = -1;
                                            }
                                            consumed.set(true);
                                            synchronized (consumeLock) {
                                                consumeLock.notify();
                                            }
                                        }
                                    };
                                    billingClient.consumeAsync(consumeParams, listener);

                                    // Waits without an overall limit until the listener sets
                                    // consumed; interrupts are ignored.
                                    while(!consumed.get())
                                    {
                                        synchronized(consumeLock)
                                        {
                                            try
                                            {
                                                consumeLock.wait(1000);
                                            }
                                            catch(InterruptedException e)
                                            {
                                            }
                                        }
                                    }

                                    return outcome.value;
                                }
                            }
                        }
                    }
                }
                catch(InterruptedException e)
                {
                    errorMessage = "Timeout waiting to retrieve purchase information from server!";
                    return -1;
                }
            }
        }

        errorMessage = "Purchase not found!";
        return -1;
    }


    /**
     * Returns the text left by the most recent failing call; it is "" until something fails.
     */
    public String getLastErrorMessage()
    {
        return errorMessage;
    }


    /**
     * Queries product details of one type and writes parallel arrays into the holders, plus
     * f()-to-b() entries in skuDetailsCache. Index i of every output array describes the same
     * product, in list order. A null or empty skus leaves setSkusList uncalled. Any holder may be
     * null and is then skipped; purchaseProduct passes all seven as null to fill only the cache.
     * Returns 0, -13 when not connected, or -1 on a non-zero b() or an exception.
     */
    public int queryProductDetails(Handler handler, final ProductType productType, final String[] skus,
                                   final StringArrayHolder productIdsOut,
                                   final StringArrayHolder productTypesOut,
                                   final StringArrayHolder titlesOut,
                                   final DoubleArrayHolder priceAmountsOut,
                                   final StringArrayHolder formattedPricesOut,
                                   final StringArrayHolder descriptionsOut,
                                   final StringArrayHolder currencyCodesOut)
    {
        if(connectionState == ConnectionState2.NOT_INITIALIZED)
        {
            errorMessage = "Billing not initialized.\r\nCall Initialize() first!";
            return -13;
        }

        if(connectionState != ConnectionState2.CONNECTED)
        {
            errorMessage = "Not connected to billing service!";
            return -13;
        }

        if(!isClientReady(handler))
        {
            errorMessage = "Not connected to billing service!";
            return -13;
        }

        // Held in an IntHolder because the listener, running on another thread, sets -1 on a
        // failed query.
        final IntHolder result = new IntHolder(0);

        try
        {
            SkuDetailsParams.Builder builder = SkuDetailsParams.c();

            // Any value other than IN_APP_PRODUCT, including null, selects "subs".
            final String s = productType == ProductType.IN_APP_PRODUCT ? "inapp" : "subs";

            builder.setType(s);

            if((skus != null) && (skus.length > 0))
            {
                ArrayList skuList = new ArrayList();
                for(String sku: skus)
                {
                    skuList.add(sku);
                }
                builder.setSkusList(skuList);
            }

            final AtomicBoolean done = new AtomicBoolean(false);
            final Object lock = new Object();
            pelbero.billing.ProductDetailsListener listener = new pelbero.billing.ProductDetailsListener() {
                @Override
                public void onProductDetails(BillingResult billingResult, List list) {
                    int i;

                    // On success the non-null holders are always written; with an empty or null
                    // list every output array stays null.
                    if(billingResult.b() == 0)
                    {
                        SkuDetails skuDetails;
                        String[] productIds = null;
                        String[] productTypes = null;
                        String[] titles = null;
                        double[] priceAmounts = null;
                        String[] formattedPrices = null;
                        String[] descriptions = null;
                        String[] currencyCodes = null;

                        if((list != null) && (list.size() > 0))
                        {
                            productIds = new String[list.size()];
                            productTypes = new String[list.size()];
                            titles = new String[list.size()];
                            priceAmounts = new double[list.size()];
                            formattedPrices = new String[list.size()];
                            descriptions = new String[list.size()];
                            currencyCodes = new String[list.size()];
                            i = 0;
                            for(Object item: list)
                            {
                                skuDetails = (SkuDetails)item;
                                productIds[i] = skuDetails.f();
                                productTypes[i] = skuDetails.h();
                                titles[i] = skuDetails.a();
                                // d() is divided by 1,000,000 to give the amount; for example
                                // 1990000 becomes 1.99 and 0 stays 0.0.
                                priceAmounts[i] = (double)skuDetails.d() / (double)1000000;
                                formattedPrices[i] = skuDetails.e();
                                descriptions[i] = skuDetails.c();
                                currencyCodes[i] = skuDetails.g();

                                // Entries are added or overwritten per product and are only
                                // dropped when startConnection replaces the table.
                                skuDetailsCache.put(skuDetails.f(), skuDetails.b());
                                i++;
                            }
                        }

                        if(productIdsOut != null) {productIdsOut.values = productIds;}
                        if(productTypesOut != null) {productTypesOut.values = productTypes;}
                        if(titlesOut != null) {titlesOut.values= titles;}
                        if(priceAmountsOut != null) {priceAmountsOut.value = priceAmounts;}
                        if(formattedPricesOut != null) {formattedPricesOut.values = formattedPrices;}
                        if(descriptionsOut != null) {descriptionsOut.values= descriptions;}
                        if(currencyCodesOut != null) {currencyCodesOut.values = currencyCodes;}
                    }
                    else
                    {
                        // On a failed query the holders keep whatever they held before the call.
                        errorMessage = buildResultMessage(billingResult.b());
                        result.value = -1;
                    }
                    done.set(true);
                    synchronized (lock) {lock.notify();}
                }
            };

            // Unlike the purchase queries, this call is made on the calling thread rather than
            // through CUtil.runOnHandler.
            SkuDetailsParams params = builder.a();
            billingClient.querySkuDetailsAsync(params, listener);

            // Waits in one-second slices until the listener sets done; there is no overall limit
            // and interrupts are ignored.
            while(!done.get())
            {
                synchronized(lock)
                {
                    try
                    {
                        lock.wait(1000);
                    }
                    catch(InterruptedException e)
                    {
                    }
                }
            }
        }
        catch(Exception e)
        {
            // An exception thrown while building or starting the query skips the wait loop and
            // returns -1 with the text from CUtil.exceptionToString.
            errorMessage = CUtil.exceptionToString(e);
            result.value = -1;
        }

        return result.value;
    }


    /**
     * Lists owned purchases of one type, filtered by state, into four parallel arrays: a(), f(),
     * one entry of c(), and the e() time formatted by CUtil.formatDateTime. A purchase adds one
     * row per entry of c(); one purchase with two entries gives two rows sharing its token, f()
     * and date. All four holders must be non-null. Returns 0, -13 when not connected, or -1 on a
     * failed query or a 20000 ms timeout.
     */
    public int queryPurchases(Handler handler, final ProductType productType, final int state,
                              final StringArrayHolder purchaseTokensOut,
                              final StringArrayHolder productIDsOut,
                              final StringArrayHolder skusOut,
                              final StringArrayHolder purchasedOut)
    {
        if(connectionState == ConnectionState2.NOT_INITIALIZED)
        {
            errorMessage = "Billing not initialized.\r\nCall Initialize() first!";
            return -13;
        }

        if(connectionState != ConnectionState2.CONNECTED)
        {
            errorMessage = "Not connected to billing service!";
            return -13;
        }

        if(!isClientReady(handler))
        {
            errorMessage = "Not connected to billing service!";
            return -13;
        }

        final ResultHolder resultHolder = new ResultHolder(null);
        final ResultHolder listHolder = new ResultHolder(null);
        final AtomicBoolean done = new AtomicBoolean(false);
        final Object lock = new Object();

        CUtil.runOnHandler(true, handler, new Action() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(pelbero.billing.QueryPurchasesParams.createBuilder().setProductType(productType == ProductType.SUBSCRIPTION ? "subs" : "inapp").build(), new pelbero.billing.PurchasesResponseListener() {
                    @Override
                    public void onPurchasesResponse(BillingResult billingResult, List list) {
                        resultHolder.value = billingResult;
                        listHolder.value = list;

                        done.set(true);
                        synchronized (lock) {lock.notify();}
                    }
                });
            }
        });

        synchronized(lock)
        {
            try
            {
                // Like the other purchase queries, the wait is bounded once at 20000 ms, and a
                // still-false done is turned into the timeout path.
                lock.wait(20000);
                if(!done.get())
                {
                    throw new InterruptedException("Timeout");
                }
                else
                {
                    BillingResult result = (BillingResult)resultHolder.value;
                    if (result == null)
                    {
                        errorMessage = "Unable to retrieve purchase information from server!";
                        return -1;
                    }

                    if (result.b() != 0)
                    {
                        errorMessage = "Unable to retrieve purchase information from server!";
                        return -1;
                    }

                    List purchases = (List)listHolder.value;

                    Purchase purchase;
                    ArrayList tokens = new ArrayList();
                    ArrayList productIds = new ArrayList();
                    ArrayList skus = new ArrayList();
                    ArrayList purchases2 = new ArrayList();

                    if ((purchases == null ? 0 : purchases.size()) > 0)
                    {
                        for (Object item: purchases)
                        {
                            purchase = (Purchase)item;
                            // Filters by state. When d() is 1, state 1 keeps the purchase only if
                            // h() is true, state 2 only if h() is false, and any other state skips
                            // it. When d() is not 1, state 3 skips it and every other state keeps
                            // it. Example: state 2 returns purchases with d() of 1 and h() false,
                            // plus all purchases whose d() is not 1.
                            if(purchase.d() == 1)
                            {
                                if(state == 1)
                                {
                                    if(!purchase.h()) {continue;}
                                }
                                else if(state != 2 || purchase.h()) {continue;}
                            }
                            else if(state == 3) {continue;}

                            for(Object item2: purchase.c())
                            {
                                String sku = (String)item2;

                                tokens.add(purchase.a());
                                productIds.add(purchase.f());
                                skus.add(sku);

                                // setTimeInMillis reads e() as milliseconds since the epoch, and
                                // Calendar.getInstance uses the device's default time zone and
                                // locale.
                                Calendar cal = Calendar.getInstance();
                                cal.setTimeInMillis(purchase.e());
                                purchases2.add(CUtil.formatDateTime(cal, true));
                            }
                        }
                    }

                    // When no rows match, all four outputs are set to null rather than to empty
                    // arrays, and the method still returns 0.
                    if (tokens.isEmpty())
                    {
                        purchaseTokensOut.values = null;
                        productIDsOut.values = null;
                        skusOut.values = null;
                        purchasedOut.values = null;
                    }
                    else
                    {
                        purchaseTokensOut.values = (String[])tokens.toArray(new String[tokens.size()]);
                        productIDsOut.values = (String[])productIds.toArray(new String[productIds.size()]);
                        skusOut.values = (String[])skus.toArray(new String[skus.size()]);
                        purchasedOut.values = (String[])purchases2.toArray(new String[purchases2.size()]);
                    }

                    return 0;
                }
            }
            catch(InterruptedException e)
            {
                errorMessage = "Timeout waiting to retrieve purchase information from server!";
                return -1;
            }
        }
    }


    /**
     * Builds a new BillingClient with this object as listener, calling b() on the builder before
     * a() only when enablePendingPurchases is true. It then empties skuDetailsCache, sets
     * CONNECTING, re-arms canReconnect and starts connecting. It returns before setup finishes, so
     * callers use waitForConnection for that. A -1 on a throw is read after runOnHandler returns,
     * as in isClientReady.
     */
    public int startConnection(final Context context, Handler handler, final boolean enablePendingPurchases)
    {
        final IntHolder result = new IntHolder(0);

        CUtil.runOnHandler(true, handler, new Action()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if(enablePendingPurchases)
                        {
                            billingClient = BillingClient.newBuilder(context).setListener(GooglePlayBilling.this).b().a();
                        }
                        else
                        {
                            billingClient = BillingClient.newBuilder(context).setListener(GooglePlayBilling.this).a();
                        }

                        // Cached details from a previous client are discarded, so purchaseProduct
                        // re-queries products after every reconnect through this method.
                        skuDetailsCache = new Hashtable();

                        connectionState = ConnectionState2.CONNECTING;

                        canReconnect = true;
                        // Preset so waitForConnection reports a timeout text if no setup callback
                        // replaces it before the wait runs out.
                        statusMessage = "Timeout waiting for connection";
                        billingClient.startConnection(GooglePlayBilling.this);
                    }
                    catch(Exception e)
                    {
                        errorMessage = CUtil.exceptionToString(e);
                        result.value = -1;
                    }
                }
            }
        );

        return result.value;
    }


    /**
     * Waits up to timeout milliseconds for CONNECTED, polling every 500 ms, and returns true as
     * soon as it appears. A CONNECTED state whose client gives false from d() is first demoted to
     * DISCONNECTED. While polling, waitingForConnection makes the callbacks retry after every
     * failure, and the loop itself restarts any DISCONNECTED connection. On giving up,
     * statusMessage goes into status.
     */
    public boolean waitForConnection(int timeout, StringHolder status, Handler handler)
    {
        if(status != null)
        {
            status.value = "";
        }

        if(connectionState == ConnectionState2.NOT_INITIALIZED)
        {
            if(status != null)
            {
                status.value = "Billing not initialized.\r\nCall Initialize() first!";
            }
            return false;
        }

        if(connectionState == ConnectionState2.CONNECTED)
        {
            if(isClientReady(handler))
            {
                return true;
            }
            connectionState = ConnectionState2.DISCONNECTED;
        }

        waitingForConnection = true;
        int interval = 500;

        // Slices are min(timeout, 500): for timeout 1200 the waits are 500, 500 and 200 ms, then
        // wait becomes 0 and the loop ends. A timeout of 0 or less skips the loop and returns
        // false without rechecking the state.
        int wait = Math.min(timeout, interval);
        while(wait > 0)
        {
            CUtil.sleepMillis(wait);

            if(connectionState == ConnectionState2.CONNECTED)
            {
                waitingForConnection = false;
                return true;
            }
            else if(connectionState == ConnectionState2.DISCONNECTED)
            {
                connectionState = ConnectionState2.CONNECTING;
                // Reconnects regardless of canReconnect, since the caller asked to wait.
                billingClient.startConnection(this);
            }

            timeout -= wait;
            wait = Math.min(timeout, interval);
        }

        waitingForConnection = false;
        if(status != null)
        {
            status.value = statusMessage;
        }
        return false;
    }


    /**
     * Starts the purchase flow for productID and blocks until onPurchasesUpdated reports back. The
     * product is looked up in skuDetailsCache, then queried as an in-app product and then as a
     * subscription; a failing query returns its own code and an unknown product returns -17. On
     * success it fills token, orderID and purchaseState and returns 0. If outcome is given, codes
     * 7, 1 and 4 map to 1, 2 and 3, and other codes leave it at 0.
     */
    public int purchaseProduct(final CMyFormDlg dialog, final String productID, IntHolder outcome,
                               final StringHolder token, final StringHolder orderID, IntHolder purchaseState)
    {
        if(outcome != null)
        {
            outcome.value = 0;
        }

        if(connectionState == ConnectionState2.NOT_INITIALIZED)
        {
            errorMessage = "Billing not initialized.\r\nCall Initialize() first!";
            return -13;
        }

        if(connectionState != ConnectionState2.CONNECTED)
        {
            errorMessage = "Not connected to billing service!";
            return -13;
        }

        if(!isClientReady(dialog.handler))
        {
            errorMessage = "Not connected to billing service!";
            return -13;
        }

        try
        {
            String str = (String)skuDetailsCache.get(productID);

            // Each query here only fills the cache; a product found as in-app is never queried as
            // a subscription.
            if(str == null)
            {
                int result = queryProductDetails(dialog.handler, ProductType.IN_APP_PRODUCT, new String[]{productID}, null, null, null, null, null, null, null);
                if(result != 0)
                {
                    return result;
                }

                str = (String)skuDetailsCache.get(productID);
            }

            if(str == null)
            {
                int result = queryProductDetails(dialog.handler, ProductType.SUBSCRIPTION, new String[]{productID}, null, null, null, null, null, null, null);
                if(result != 0)
                {
                    return result;
                }

                str = (String)skuDetailsCache.get(productID);
            }

            // Both queries returned 0 but neither listed productID, so there is nothing to launch.
            if(str == null)
            {
                errorMessage = "Unable to retrieve product information from server or product does not exist!";
                return -17;
            }

            // The cached b() string is turned back into a SkuDetails, so the flow uses details
            // from the latest queryProductDetails that returned this product.
            SkuDetails skuDetails = new SkuDetails(str);
            final BillingFlowParams flowParams = BillingFlowParams.a().setSkuDetails(skuDetails).a();

            final ResultHolder holder = new ResultHolder(null);

            // purchaseInProgress is cleared again both on the launch-error path and after the
            // callback arrives; purchaseActive is only set here.
            dialog.purchaseInProgress = true;
            dialog.purchaseActive = true;

            CUtil.runOnHandler(true, dialog.handler, new Action() {
                @Override
                public void run() {
                    BillingResult result = billingClient.launchBillingFlow(dialog, flowParams);
                    holder.value = result;
                }
            });
            // Read after runOnHandler returns, like isClientReady, so the launch result must
            // already be stored by then.
            BillingResult responseCode = (BillingResult)holder.value;

            purchaseUpdated.set(false);

            // Example: a launch result of 7 sets outcome to 1 and returns -1 with the "already
            // owned" text, while a code such as 6 leaves outcome at 0.
            if(responseCode.b() != 0)
            {
                // handle error
                if(outcome != null)
                {
                    if(responseCode.b() == 7)           // condition where already purchased item attempted to be purchased again
                    {
                        outcome.value = 1;
                    }
                    else if(responseCode.b() == 1)      // user pressed back or canceled dialog
                    {
                        outcome.value = 2;
                    }
                    else if(responseCode.b() == 4)      // condition where item is not available for purchase
                    {
                        outcome.value = 3;
                    }
                }

                dialog.purchaseInProgress = false;
                errorMessage = buildResultMessage(responseCode.b());
                if(errorMessage.isEmpty())
                {
                    errorMessage = "Error in purchase!";
                }
                return -1;
            }
            else
            {
                // wait for the purchase update callback
                while(!purchaseUpdated.get())
                {
                    synchronized(purchaseLock)
                    {
                        try
                        {
                            purchaseLock.wait(1000);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                }

                dialog.purchaseInProgress = false;

                final BillingResult result;
                List purchases;

                // Copied once after the flag is seen, so later callbacks cannot change what this
                // call reports.
                result = lastPurchaseResult;
                purchases = lastPurchases;

                // Uses the same outcome mapping as the launch error above, applied to the
                // callback's result.
                if(result.b() != 0)
                {
                    // handle error
                    if(outcome != null)
                    {
                        if(result.b() == 7)           // condition where already purchased item attempted to be purchased again
                        {
                            outcome.value = 1;
                        }
                        else if(result.b() == 1)      // user pressed back or canceled dialog
                        {
                            outcome.value = 2;
                        }
                        else if(result.b() == 4)      // condition where item is not available for purchase
                        {
                            outcome.value = 3;
                        }
                    }

                    errorMessage = buildResultMessage(result.b());
                    if(errorMessage.isEmpty())
                    {
                        errorMessage = "Error making purchase!";
                    }

                    return -1;
                }

                // Searches every returned purchase for an entry of c() equal to productID,
                // ignoring case, and the first match fills the outputs. purchaseState becomes 2 or
                // 1 when d() is 2 or 1, and 0 for any other value.
                if(purchases != null)
                {
                    Purchase purchase;
                    for(Object item: purchases)
                    {
                        purchase = (Purchase)item;

                        for(Object item2: purchase.c())
                        {
                            String sku = (String)item2;
                            if(sku.equalsIgnoreCase(productID))
                            {
                                if(purchase.d() == 2)
                                {
                                    purchaseState.value = 2;
                                }
                                else if(purchase.d() == 1)
                                {
                                    purchaseState.value = 1;
                                }
                                else
                                {
                                    purchaseState.value = 0;
                                }
                                token.value = purchase.a();
                                orderID.value = purchase.f();
                                return 0;
                            }
                        }
                    }
                }

                // Reached when the callback succeeded but its list is null or has no entry for
                // productID.
                errorMessage = "Error making purchase! Unable to retrieve purchase state!";
                return -1;
            }
        }
        catch(Exception e)
        {
            // Any exception inside the try, including one from new SkuDetails or
            // launchBillingFlow, gives -1 with its text.
            errorMessage = CUtil.exceptionToString(e);
            return -1;
        }
    }


    /**
     * Releases the client through c() and drops the reference, and a second call does nothing.
     * connectionState is left unchanged, so only a new startConnection makes the other methods
     * usable again.
     */
    public void endConnection()
    {
        if(billingClient != null)
        {
            billingClient.c();  // release resources
            billingClient = null;
        }
    }

}
