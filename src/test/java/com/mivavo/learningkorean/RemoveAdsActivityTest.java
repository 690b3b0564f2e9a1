/*
 * Checks that RemoveAdsActivity turns on the pro state in ReferenceControl only for a billing
 * update that reports a completed purchase of the remove_ads product. It also checks that tapping
 * Buy in this environment only shows the unpaid message. The second test feeds Purchase objects
 * built from JSON straight into onPurchasesUpdated, skipping the purchase flow.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static com.mivavo.learningkorean.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.jalnotia.zhcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import mivavo.lib.controler.ReferenceControl;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    @Test
    public void buyingAnswersUnpaidAndChangesNothing() {
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        activity.findViewById(R.id.btn_buy).performClick();
        // Lets work posted by the click run for 100 ms before the toast is read.
        idleFor(100);
        assertEquals(activity.getString(R.string.remove_ads_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(ReferenceControl.isProActive(context()));
        // The screen stays open when nothing was paid.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyACompletedPurchaseOfTheProductSetsPro() throws Exception {
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        activity.onPurchasesUpdated(ok, Collections.singletonList(
                new Purchase("{\"productId\":\"remove_ads\",\"purchaseState\":4}", "")));
        // With purchaseState 4 the pro state stays off. The same product with state 0 below turns
        // it on and closes the screen.
        assertFalse(ReferenceControl.isProActive(context()));

        activity.onPurchasesUpdated(ok, Collections.singletonList(
                new Purchase("{\"productId\":\"remove_ads\",\"purchaseState\":0}", "")));
        assertTrue(ReferenceControl.isProActive(context()));
        assertTrue(activity.isFinishing());
    }
}
