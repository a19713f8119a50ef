/*
 * Manages one BillingClient connection and turns purchase results into valid or not-valid product
 * statuses. Most requests go through runWhenConnected, which either runs a task at once or hands
 * it to connect, where it waits in pendingTasks until setup succeeds. Purchase queries for each
 * product type flow through QueryPurchasesListener into onQueryPurchases and processPurchases.
 * Updates from a launched purchase flow reach onPurchasesUpdated and then onQueryPurchasesAsync,
 * which checks each purchase and hands it to its product. These paths share the connected,
 * connecting and flowPending flags, and launchBillingFlow must set flowPending before its update
 * arrives.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class LocalBillingManager implements PurchasesUpdatedListener, BillingClientStateListener
{
    /**
     * Called after each response handled by QueryPurchasesListener, so once for every product type
     * queried, whatever the result code.
     */
    public interface QueryCallback
    {
        void onQueryDone();
    }
    
    /**
     * Invoked by onQueryPurchasesAsync when an OK update with a non-null list arrives while a flow
     * started by launchBillingFlow is pending.
     */
    public interface FinishCallback
    {
        void onFinish();
    }
    
    /**
     * Invoked at the end of every processPurchases run, after all product statuses for that type
     * have been set.
     */
    public interface PurchasesCallback
    {
        void onPurchasesProcessed();
    }
    
    /**
     * Set by getInstance on its first call and then returned by every later call.
     */
    public static LocalBillingManager instance = null;
    public final BillingClient billingClient;
    /**
     * Holds runnables that asked for a connection while one was already being set up. They run in
     * arrival order after the next successful setup and stay queued if that setup fails.
     */
    public final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    
    /**
     * Becomes true only when a setup succeeds and false on a disconnect. launchBillingFlow refuses
     * to start while it is false.
     */
    public boolean connected = false;
    /**
     * Marks that a purchase flow was launched. It is read in the purchase-update path and reset to
     * false at the end of every onQueryPurchasesAsync call. It is volatile because it is written
     * and read from different callbacks.
     */
    public volatile boolean flowPending = false;
    /**
     * True while a startConnection call is waiting for its setup result; any connect call made
     * meanwhile only queues its task.
     */
    public boolean connecting = false;
    public QueryCallback listener;
    public FinishCallback finishCallback;
    public PurchasesCallback purchasesCallback;
    
    public LocalBillingManager(Context context)
    {
        // Registers this object as the purchase-update listener, then starts a connection with a
        // no-op task so that an attempt is already under way before the first real request.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        connect(() -> { });
    }
    
    /**
     * Handles one consume result. On OK it may show a toast and then re-queries both purchase
     * types so product statuses reflect the consumption; any other result is ignored.
     */
    public class ConsumeListener implements ConsumeResponseListener
    {
        /**
         * Used only for the toast text; both callers here pass a product ID in this slot.
         */
        public final String purchaseToken;
        public final boolean logOnSuccess;
        
        public ConsumeListener(String purchaseToken, boolean logOnSuccess)
        {
            this.purchaseToken = purchaseToken;
            this.logOnSuccess = logOnSuccess;
        }
        
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s)
        {
            // The token string the library passes as the second argument is not used.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                if (logOnSuccess)
                {
                    ToastHelper.show(purchaseToken + " consumed");
                }
                
                // Each successful consume calls queryPurchases. For example, consuming three
                // purchases starts six purchase queries, which means six onQueryDone calls when a
                // listener is set.
                LocalBillingManager.this.queryPurchases();
            }
        }
    }
    
    /**
     * Consumes every purchase a query returns and logs each product ID; a non-OK query result
     * consumes nothing.
     */
    public class ConsumeAllListener implements PurchasesResponseListener
    {
        @Override
        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list)
        {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
            {
                return;
            }
            
            for (Purchase purchase : list)
            {
                PurchaseRecord purchaseRecord = new PurchaseRecordImpl(purchase);
                
                if (LogFlags.isDebugLogging())
                {
                    Logger.log("LocalBillingClient", "consume productId = " + purchaseRecord.getProductId());
                }
                
                // Each consume starts asynchronously without waiting for the previous one, and its
                // product ID goes to a ConsumeListener with the toast enabled.
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeListener(purchaseRecord.getProductId(), true));
            }
        }
    }
    
    /**
     * Carries the product type of its query so the response is reconciled against the matching
     * product list.
     */
    public class QueryPurchasesListener implements PurchasesResponseListener
    {
        public final String purchaseType;
        
        public QueryPurchasesListener(String purchaseType)
        {
            this.purchaseType = purchaseType;
        }
        
        @Override
        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list)
        {
            if (LogFlags.isDebugLogging())
            {
                Logger.log("LocalBillingClient", "oQPR instance" + this.hashCode());
            }
            
            // Processing runs before onQueryDone so the listener sees updated statuses.
            // onQueryDone is still called when the code is not OK and nothing was processed.
            LocalBillingManager.this.onQueryPurchases(purchaseType, billingResult, list);
            
            if (listener != null)
            {
                listener.onQueryDone();
            }
        }
    }
    
    /**
     * Allows one connection attempt at a time. During an attempt the runnable is only queued. On
     * success the given runnable runs first and then every queued task. On failure the given
     * runnable is dropped, and queued tasks wait for a later successful connect.
     */
    public final void connect(Runnable runnable)
    {
        if (connecting)
        {
            pendingTasks.add(runnable);
            return;
        }
        
        connecting = true;
        
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult)
            {
                if (LogFlags.isDebugLogging())
                {
                    Logger.log("LocalBillingClient", Logger.format("onBillingSetupFinished: responseCode=%s", billingResult.getResponseCode()));
                }
                
                // Cleared before the code is checked, so after a failed setup the next connect
                // call starts a fresh attempt instead of queuing.
                connecting = false;
                
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    connected = true;
                    
                    // The caller's own task runs before any task queued earlier, all inside this
                    // setup callback.
                    runnable.run();
                    
                    if (pendingTasks.isEmpty())
                    {
                        return;
                    }
                    
                    Runnable task;
                    
                    while ((task = pendingTasks.poll()) != null)
                    {
                        task.run();
                    }
                }
            }
            
            @Override
            public void onBillingServiceDisconnected()
            {
                // Both flags drop, so the next runWhenConnected call starts a new connection.
                connecting = false;
                connected = false;
            }
        });
    }
    
    /**
     * Creates the manager on the first call; later calls ignore their context and return that same
     * object.
     */
    public static LocalBillingManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new LocalBillingManager(context);
        }
        
        return instance;
    }
    
    public BillingClient getBillingClient()
    {
        return billingClient;
    }
    
    public void setListener2(QueryCallback listener)
    {
        this.listener = listener;
        
        // Queries owned in-app purchases through ConsumeAllListener, which consumes all of them.
        // The stored listener is then notified by the follow-up queries that each successful
        // consume starts, not by this query.
        runWhenConnected(this::queryInAppPurchases);
    }
    
    public void setPurchasesCallback(PurchasesCallback purchasesCallback)
    {
        this.purchasesCallback = purchasesCallback;
    }
    
    public void queryProductDetails(List<QueryProductDetailsParams.Product> productList, ProductDetailsResponseListener listener)
    {
        // The details query waits until a connection exists, and its response goes straight to the
        // given listener with no processing here.
        runWhenConnected(() -> queryInAppProductDetails(productList, listener));
    }
    
    public void queryPurchases()
    {
        if (LogFlags.isDebugLogging())
        {
            Logger.log("LocalBillingClient", "queryPurchases");
        }
        
        // These are two separate asynchronous queries, so processPurchases and onQueryDone run
        // once per type, in whatever order the responses arrive.
        queryPurchasesWhenConnected(BillingClient.ProductType.INAPP);
        queryPurchasesWhenConnected(BillingClient.ProductType.SUBS);
    }
    
    public int launchBillingFlow(Activity activity, List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList, FinishCallback finishCallback)
    {
        // When not connected this returns -1 at once, without trying to connect; otherwise it
        // returns the library's response code.
        if (connected)
        {
            BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
            
            // Set before the flow is launched so the purchase update it causes sees a pending
            // flow. Each launch replaces the stored finishCallback.
            flowPending = true;
            this.finishCallback = finishCallback;
            
            BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
            return billingResult.getResponseCode();
        }
        
        return -1;
    }
    
    public void consumeWhenConnected(String purchaseToken, String productId)
    {
        runWhenConnected(() -> consumePurchase(purchaseToken, productId));
    }
    
    /**
     * When connected the task runs on the calling thread; otherwise it runs inside the setup
     * callback once a connection succeeds.
     */
    public final void runWhenConnected(Runnable runnable)
    {
        if (!connected)
        {
            connect(runnable);
        }
        else
        {
            runnable.run();
        }
    }
    
    // in-app purchases
    
    private void queryInAppPurchases()
    {
        // The in-app results go to ConsumeAllListener for consumption, not to processPurchases.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        
        billingClient.queryPurchasesAsync(params, new ConsumeAllListener());
    }
    
    private void queryInAppProductDetails(List<QueryProductDetailsParams.Product> productList, ProductDetailsResponseListener productDetailsResponseListener)
    {
        if (LogFlags.isDebugLogging())
        {
            Logger.log("LocalBillingClient", "queryInAppProductDetails");
        }
        
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }
    
    private void consumePurchase(String purchaseToken, String productId)
    {
        if (LogFlags.isDebugLogging())
        {
            Logger.log("LocalBillingClient", "consume purchaseToken = " + purchaseToken);
        }
        
        // Passes false for the toast, so a successful consume only triggers the re-query of both
        // types.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), new ConsumeListener(productId, false));
    }
    
    public final void queryPurchasesWhenConnected(String productType)
    {
        runWhenConnected(() -> queryPurchasesByType(productType));
    }
    
    private void queryPurchasesByType(String productType)
    {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        
        // The listener keeps the type so onQueryPurchases knows which product list to reconcile.
        billingClient.queryPurchasesAsync(params, new QueryPurchasesListener(productType));
    }
    
    @Override
    public void onBillingServiceDisconnected()
    {
        // After this, runWhenConnected routes new work through connect again.
        connected = false;
    }
    
    @Override
    public void onBillingSetupFinished(BillingResult billingResult)
    {
        // Only an OK result sets connected; any other code leaves it unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            connected = true;
        }
    }
    
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list)
    {
        if (LogFlags.isDebugLogging())
        {
            Logger.log("LocalBillingClient", Logger.format("onPurchasesUpdated responseCode=%s", billingResult.getResponseCode()));
        }
        
        // Every update, including cancelled or failed flows, goes on to onQueryPurchasesAsync,
        // which is where flowPending is reset.
        onQueryPurchasesAsync(billingResult.getResponseCode(), PurchaseRecordImpl.fromPurchases(list));
    }
    
    public final void savePurchaseOrderIds(List<Purchase> purchaseList)
    {
        if (LogFlags.isDebugLogging())
        {
            Logger.log("LocalBillingClient", "savePurchaseOrderId");
        }
        
        for (Purchase purchase : purchaseList)
        {
            String purchaseToken = purchase.getPurchaseToken();
            String orderId = purchase.getOrderId();
            
            try
            {
                if (LogFlags.isDebugLogging())
                {
                    Logger.log("LocalBillingClient", "purchaseToken = " + purchaseToken);
                }
                
                // Saves the order ID under a key equal to the purchase token. A CryptoException
                // for one purchase is logged, and the loop moves on to the next purchase.
                StringPreference orderIdPref = new StringPreference(ValnorelApp.getInstance().getPrefs(), purchaseToken);
                orderIdPref.setValue(orderId);
            }
            catch (CryptoException e)
            {
                Logger.log("LocalBillingClient", e.getMessage());
            }
        }
    }
    
    public final void onQueryPurchases(@NonNull String purchaseType, @NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList)
    {
        if (LogFlags.isDebugLogging())
        {
            int purchaseListSize = purchaseList.size();
            Logger.log("LocalBillingClient", Logger.format("onQueryPurchases responseCode=%s, purchaseListSize=%s", billingResult.getResponseCode(), purchaseListSize));
        }
        
        // A non-OK result stops here, leaving order IDs, product statuses and purchasesCallback
        // untouched.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
        {
            return;
        }
        
        // Order IDs are saved for every returned purchase before any validity decision is made.
        savePurchaseOrderIds(purchaseList);
        processPurchases(purchaseType, purchaseList);
    }
    
    public final void processPurchases(String purchaseType, List<Purchase> purchaseList)
    {
        // Starts with every known product of the queried type. Each product matched by a purchase
        // is removed, and whatever remains has no purchase and is marked not valid. A type other
        // than INAPP or SUBS leaves this list empty.
        List<PurchasableProduct> allProducts = new ArrayList<>();
        
        if (purchaseType.equals(BillingClient.ProductType.INAPP))
        {
            allProducts.addAll(ProductFactory.getCodecProducts());
        }
        else if (purchaseType.equals(BillingClient.ProductType.SUBS))
        {
            List<PurchasableProduct> pushNotificationSubscriptions = ProductFactory.getPushSubscriptions();
            List<PurchasableProduct> rcsSubscriptions = ProductFactory.getComboSubscriptions();
            
            allProducts.addAll(pushNotificationSubscriptions);
            allProducts.addAll(rcsSubscriptions);
        }
        
        for (Purchase purchase : purchaseList)
        {
            PurchasableProduct product;
            
            try
            {
                // A purchase whose product cannot be built is logged and skipped, so no status is
                // set from that purchase.
                product = ProductFactory.fromPurchase(purchase);
            }
            catch (IllegalArgumentException e)
            {
                Logger.log("LocalBillingClient", e.getMessage());
                continue;
            }
            
            ProductStatus productStatus = product.getStatus();
            
            if (LogFlags.isDebugLogging())
            {
                Logger.log("LocalBillingClient", "product = " + product);
                Logger.log("LocalBillingClient", "purchase originalJson = " + purchase.getOriginalJson());
            }
            
            PurchaseRecordImpl purchaseRecord = new PurchaseRecordImpl(purchase);
            
            // A product counts as valid only when the signature and product checks pass and the
            // purchase is not PENDING; for example, a correctly signed PENDING purchase is set not
            // valid.
            if (isValidPurchase(purchaseRecord, product) && !isPurchased(purchaseRecord))
            {
                if (LogFlags.isDebugLogging())
                {
                    Logger.log("LocalBillingClient", "product : " + product + " set valid");
                }
                
                productStatus.setValid();
            }
            else
            {
                productStatus.setNotValid();
            }
            
            // remove matches by equals and drops only the first match, so this product escapes the
            // not-valid pass below.
            allProducts.remove(product);
        }
        
        // Products reported by OemV2OwnedProducts are set valid and removed from the remaining
        // list, so they stay valid even without a matching purchase here.
        if (OemV2OwnedProducts.hasOwnedV2Products())
        {
            List<PurchasableProduct> v2OwnedProducts = OemV2OwnedProducts.getOwnedV2Products();
            
            if (LogFlags.isDebugLogging())
            {
                Logger.log("LocalBillingClient", "there is v2 owned products : " + v2OwnedProducts + " set not valid");
            }
            
            for (PurchasableProduct v2OwnedProduct : v2OwnedProducts)
            {
                v2OwnedProduct.getStatus().setValid();
            }
            
            allProducts.removeAll(v2OwnedProducts);
        }
        
        // products without a matching purchase
        for (PurchasableProduct product : allProducts)
        {
            // Example for SUBS with push products P1 and P2 and combo product C1, and one valid,
            // non-pending purchase of P1: P1 is set valid and removed, so P2 and C1 are set not
            // valid here.
            if (LogFlags.isDebugLogging())
            {
                Logger.log("LocalBillingClient", "product : " + product + " set not valid");
            }
            
            product.getStatus().setNotValid();
        }
        
        // Runs after every processPurchases call, including one with an empty purchase list.
        if (purchasesCallback != null)
        {
            purchasesCallback.onPurchasesProcessed();
        }
    }
    
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public final boolean isPurchased(PurchaseRecord purchase)
    {
        // True only for PENDING purchases; callers use it to keep such purchases from being marked
        // valid or handed on.
        return purchase.getPurchaseState() == Purchase.PurchaseState.PENDING;
    }
    
    /**
     * Handles purchase updates, including those from a launched flow. It checks each purchase,
     * starts verification or the OEM check, and finishes the flow.
     */
    public final void onQueryPurchasesAsync(int responseCode, List<PurchaseRecord> purchaseList)
    {
        if (LogFlags.isDebugLogging())
        {
            int purchaseListSize = purchaseList != null ? purchaseList.size() : 0;
            Logger.log("LocalBillingClient", Logger.format("onQueryPurchasesAsync responseCode=%s, purchaseListSize=%s", responseCode, purchaseListSize));
        }
        
        // SERVICE_UNAVAILABLE and every other non-OK code skip all processing; only the
        // flowPending reset at the end still happens.
        if (responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
        {
            Logger.log("LocalBillingClient", "onQueryPurchasesAsync : SERVICE_UNAVAILABLE ");
        }
        else if (responseCode == BillingClient.BillingResponseCode.OK)
        {
            Logger.log("LocalBillingClient", "onQueryPurchasesAsync : OK ");
            
            if (LogFlags.isDebugLogging())
            {
                int purchaseListSize = purchaseList != null ? purchaseList.size() : 0;
                Logger.log("LocalBillingClient", Logger.format("onQueryPurchasesAsync responseCode=%d purchaseList.size=%d", responseCode, purchaseListSize));
            }
            
            // A null list skips both the per-purchase work and finishCallback.
            if (purchaseList != null)
            {
                for (PurchaseRecord purchase : purchaseList)
                {
                    PurchasableProduct product;
                    
                    try
                    {
                        // The product is built from the product ID alone, whereas processPurchases
                        // builds it from the whole purchase.
                        product = ProductFactory.createProduct(purchase.getProductId());
                    }
                    catch (IllegalArgumentException e)
                    {
                        Logger.log("LocalBillingClient", e.getMessage());
                        continue;
                    }
                    
                    boolean isValid = isValidPurchase(purchase, product);
                    boolean isPurchased = isPurchased(purchase);
                    
                    if (LogFlags.isDebugLogging())
                    {
                        Logger.log("LocalBillingClient", "onQueryPurchasesAsync isValid = " + isValid);
                        Logger.log("LocalBillingClient", "onQueryPurchasesAsync purchase originalJson = " + purchase.getOriginalJson());
                        Logger.log("LocalBillingClient", "onQueryPurchasesAsync orderId = " + purchase.getOrderId());
                    }
                    
                    if (!isPurchased)
                    {
                        // Verification runs only for a valid purchase when a flow is pending or
                        // the product is already verified, and checkOemPurchase then follows only
                        // on success. Every other non-pending purchase goes straight to
                        // checkOemPurchase.
                        if (isValid && (flowPending || product.isVerified()))
                        {
                            product.verify(purchase, new PurchasableProduct.VerificationCallback()
                            {
                                @Override
                                public void onSuccess()
                                {
                                    product.checkOemPurchase(purchase);
                                }
                                
                                @Override
                                public void onFailure()
                                {
                                    Logger.log("LocalBillingClient", "verification failed for " + product);
                                }
                            });
                        }
                        else
                        {
                            product.checkOemPurchase(purchase);
                        }
                    }
                }
                
                // Called once per update, after the loop, whether or not any verification callback
                // has run yet.
                if (flowPending && (finishCallback != null))
                {
                    finishCallback.onFinish();
                }
            }
        }
        
        // Reset on every call whatever the code, so a cancelled or failed flow also ends the
        // pending state; finishCallback stays stored.
        flowPending = false;
    }
    
    // signature check of the purchase data, then a check that it belongs to the product
    public final boolean isValidPurchase(PurchaseRecord purchase, PurchasableProduct product)
    {
        // The key is read from configuration on every call. && short-circuits, so the product
        // check runs only when the signature verifies.
        String key = ConfigStore.getConfiguration().getString(2405);
        return SignatureVerifier.verifySignature(key, purchase.getOriginalJson(), purchase.getSignature()) && ProductValidator.isValidFor(purchase.getProductId(), product);
    }
}
