package com.android.billingclient.api;

/**
 * Stand-in for the billing library, which is not available here: the result of an acknowledgement.
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
