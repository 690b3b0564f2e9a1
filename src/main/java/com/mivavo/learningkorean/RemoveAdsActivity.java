/*
 * Sells the single in-app product PRODUCT_ID through the Play Billing client. onCreate builds the
 * client with this activity as the purchase listener and opens its connection. A buy tap queries
 * the product's details and launches the purchase flow, and the billing library reports the
 * outcome to onPurchasesUpdated, which sets the pro flag through ReferenceControl. The connection
 * is closed in onDestroy.
 */
package com.mivavo.learningkorean;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.jalnotia.zhcom.R;

import mivavo.lib.common.UtilMyToast;
import mivavo.lib.controler.ReferenceControl;

import java.util.Collections;
import java.util.List;

/**
 * Buys the pro version, which removes every ad. Only a completed purchase sets pro.
 */
public class RemoveAdsActivity extends Activity implements PurchasesUpdatedListener {
    /**
     * Used both to query the product and to recognise it among the purchases reported back.
     */
    public static final String PRODUCT_ID = "remove_ads";
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        findViewById(R.id.img_close).setOnClickListener(view -> finish());
        findViewById(R.id.btn_buy).setOnClickListener(view -> buy());
        // A pending purchase still reaches onPurchasesUpdated but is not in the PURCHASED state,
        // so it does not count.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        // Both callbacks do nothing, so a buy tap runs whenever it comes and its query result
        // alone decides whether the flow opens.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void buy() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_ID).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        // The details callback may arrive off the main thread, so the toast and launchBillingFlow
        // are moved to the UI thread.
        billingClient.queryProductDetailsAsync(params, (billingResult, details) -> runOnUiThread(() -> {
            // Any response other than OK, or an empty list such as for an id the store does not
            // know, ends with the unpaid message and opens no flow.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
                UtilMyToast.showMyMessage(this, getString(R.string.remove_ads_unpaid));
                return;
            }
            // Only the first returned product is sold; the query asked for exactly one.
            billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams
                            .newBuilder().setProductDetails(details.get(0)).build()))
                    .build());
        }));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, a null list, or a list without a PURCHASED remove_ads
        // purchase falls through to the unpaid message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // The first matching purchase is enough: pro is set, the user is told, the screen
                // closes, and return skips the unpaid message.
                if (purchase.getProducts().contains(PRODUCT_ID)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    ReferenceControl.setProActive(this, true);
                    UtilMyToast.showMyMessage(this, getString(R.string.remove_ads_done));
                    finish();
                    return;
                }
            }
        }
        UtilMyToast.showMyMessage(this, getString(R.string.remove_ads_unpaid));
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, matching the startConnection call in onCreate.
        billingClient.endConnection();
        super.onDestroy();
    }
}
