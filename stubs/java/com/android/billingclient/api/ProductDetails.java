package com.android.billingclient.api;

/**
 * Stand-in for the billing library, which is not available here: the details of a queried product.
 */
public class ProductDetails {

    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
