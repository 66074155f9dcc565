package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the billing library, which is not available here. It answers unpaid: no owned
 * purchases, and the purchase flow ends as cancelled without a purchase. Every answer is posted
 * to the main thread. Only a test's own call (the ...ForTest hooks) gives it an owned purchase
 * or lets a purchase complete.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static Purchase ownedPurchase;
    private static Purchase purchaseToComplete;
    private static String launchedProductId;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the store reports this product as already bought. */
    public static Purchase setOwnedPurchaseForTest(String productId) {
        ownedPurchase = new Purchase(productId, "owned-token", true);
        return ownedPurchase;
    }

    /** Test hook: the next purchase flow for this product completes with this purchase. */
    public static Purchase setPurchaseToCompleteForTest(String productId) {
        purchaseToComplete = new Purchase(productId, "new-token", false);
        return purchaseToComplete;
    }

    /** Test hook: the product of the last launched purchase flow, or null. */
    public static String getLaunchedProductIdForTest() {
        return launchedProductId;
    }

    public static void resetForTest() {
        ownedPurchase = null;
        purchaseToComplete = null;
        launchedProductId = null;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<>();
        if (ownedPurchase != null) {
            purchases.add(ownedPurchase);
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId));
        }
        handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        launchedProductId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final Purchase purchase = purchaseToComplete;
        if (purchase != null && purchase.getProducts().contains(launchedProductId)) {
            final List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        } else {
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : new Purchase[]{ownedPurchase, purchaseToComplete}) {
            if (purchase != null && purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }
}
