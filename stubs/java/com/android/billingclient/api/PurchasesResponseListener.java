package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing library, which is not available here: the owned purchases.
 */
public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
