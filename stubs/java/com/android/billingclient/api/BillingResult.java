package com.android.billingclient.api;

/**
 * Stand-in for the billing library, which is not available here: the response code of a call.
 */
public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
