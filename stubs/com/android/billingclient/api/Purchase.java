/* Stand-in for Play Billing's Purchase (not served here): parsed from its JSON; only tests create one. */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final List<String> products;
    private final int purchaseState;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject json = new JSONObject(originalJson);
        List<String> ids = new ArrayList<>();
        if (json.has("productIds")) {
            JSONArray array = json.getJSONArray("productIds");
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } else if (json.has("productId")) {
            ids.add(json.getString("productId"));
        }
        this.products = Collections.unmodifiableList(ids);
        // JSON state 0 is purchased and 4 is pending; anything else (or none) is unspecified (0).
        int jsonState = json.has("purchaseState") ? json.getInt("purchaseState") : -1;
        if (jsonState == 0) {
            this.purchaseState = PurchaseState.PURCHASED;
        } else if (jsonState == 4) {
            this.purchaseState = PurchaseState.PENDING;
        } else {
            this.purchaseState = 0;
        }
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public static final class PurchaseState {

        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
