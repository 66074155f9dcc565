package com.android.billingclient.api;

/**
 * Stand-in for the billing library, which is not available here: the result of connecting.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
