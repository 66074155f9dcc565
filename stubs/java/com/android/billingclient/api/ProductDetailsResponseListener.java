package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing library, which is not available here: the queried products.
 */
public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
