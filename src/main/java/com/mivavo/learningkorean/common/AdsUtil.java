/*
 * Adds an anchored adaptive banner to a screen unless pro status, no network, a phone in
 * landscape, an empty banner id or a missing container stops it. Both overloads build the same
 * banner; one finds ad_view_container in the activity, the other under a given view. The width
 * comes from the display width in dp, and the request is flagged non-personalized when consent
 * does not allow ad requests. The load starts 200 ms later on the main thread. Only a loaded
 * banner goes into the container, and ad_line is then made visible; failures are only logged.
 */
package com.mivavo.learningkorean.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnotia.zhcom.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

public class AdsUtil {

    /**
     * add view add admod to act
     * @param act
     */
    public static void addAdMod (Activity act) {
        // Each check returns silently, so a call that stops early leaves the layout unchanged.
        if (act == null) {
            return;
        }
        if (ReferenceControl.isProActive(act)) {
            return;
        }
        if(!UtilFunction.isOnline(act)) {
            return;
        }
        // Landscape is skipped on phones only; tablets get the banner in both orientations.
        if (UtilFunction.isLandScape(act) && !UtilFunction.isTablet(act)) {
            return;
        }
        String idBanner = act.getString(R.string.admob_id_banner);
        if (TextUtils.isEmpty(idBanner)) {
            return;
        }
        final FrameLayout adContainerView = act.findViewById(R.id.ad_view_container);

        if(adContainerView == null) {
            return;
        }

        // Create a new ad view.
        final AdView adView = new AdView(act);
        adView.setAdUnitId(idBanner);

        // Dynamically calculate the width of the ad.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // Converts pixels to dp with truncation: 1080 px at density 2.75 gives 392.7, stored as
        // 392.
        int adWidth = (int)(widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidth);
        adView.setAdSize(adSize);

        // Create a Bundle
        Bundle extras = new Bundle();

        // Check user consent
        if (!GoogleMobileAdsConsentManager.getInstance(act)
                .canRequestAds()) {
            // The npa extra asks for non-personalized ads when the consent manager reports that
            // ads cannot be requested.
            extras.putString("npa", "1");
        }

        // Now request the ad with the configured AdRequest
        final AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clearing first keeps the container to one banner if it already held a view.
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
                // ad_line becomes visible only after a banner has loaded, not when loading starts.
                act.findViewById(R.id.ad_line).setVisibility(View.VISIBLE);
                Log.d("AdMob", "Banner loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.w("AdMob", "Banner failed: " + adError.getMessage());
            }
        });
        // Posted 200 ms later on the main looper, so addAdMod returns before the request starts.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            adView.loadAd(adRequest);
        }, 200);
    }

    /**
     * add view add admod to act
     * @param act
     */
    public static void addAdMod (Activity act, View view) {
        if (act == null) {
            return;
        }
        // Both ad_view_container and ad_line are found under this view rather than in the activity
        // content.
        if (view == null) {
            return;
        }

        if (ReferenceControl.isProActive(act)) {
            return;
        }
        if(!UtilFunction.isOnline(act)) {
            return;
        }
        if (UtilFunction.isLandScape(act) && !UtilFunction.isTablet(act)) {
            return;
        }
        String idBanner = act.getString(R.string.admob_id_banner);
        if (TextUtils.isEmpty(idBanner)) {
            return;
        }
        final FrameLayout adContainerView = view.findViewById(R.id.ad_view_container);

        // A layout without the container gets no banner.
        if(adContainerView == null) {
            return;
        }

        // Create a new ad view.
        final AdView adView = new AdView(act);
        adView.setAdUnitId(idBanner);

        // Dynamically calculate the width of the ad.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int adWidth = (int)(widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidth);
        adView.setAdSize(adSize);

        // Create a Bundle
        Bundle extras = new Bundle();

        // Check user consent
        if (!GoogleMobileAdsConsentManager.getInstance(act)
                .canRequestAds()) {
            extras.putString("npa", "1");
        }

        // Now request the ad with the configured AdRequest
        final AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
                view.findViewById(R.id.ad_line).setVisibility(View.VISIBLE);
                Log.d("AdMob", "Banner loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.w("AdMob", "Banner failed: " + adError.getMessage());
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            adView.loadAd(adRequest);
        }, 200);
    }

}
