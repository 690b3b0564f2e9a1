/* Stand-in for Play Billing's Purchase (not served here): parsed from its JSON; only tests create one. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {

    private final List<String> products;
    private final int purchaseState;

    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        products = Collections.singletonList(json.getString("productId"));
        // JSON state 0 is purchased and 4 is pending; anything else is unspecified (0).
        int jsonState = json.optInt("purchaseState", -1);
        purchaseState = jsonState == 0 ? PurchaseState.PURCHASED : jsonState == 4 ? PurchaseState.PENDING : 0;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public static final class PurchaseState {

        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
