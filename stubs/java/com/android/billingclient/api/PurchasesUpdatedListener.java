package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing library, which is not available here: the result of a purchase flow.
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
