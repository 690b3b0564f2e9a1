/* Stand-in for Play Billing's ProductDetails (not served here): only a product id; the stand-in client never returns any. */
package com.android.billingclient.api;

public class ProductDetails {

    private final String productId;

    public ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
