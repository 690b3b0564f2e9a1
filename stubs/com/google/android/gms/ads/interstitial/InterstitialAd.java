/* Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served here): no ad server, every load fails. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /** Never loads: the callback is told, on the main thread, that there was no fill. */
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdFailedToLoad(
                        new LoadAdError(3, "No ad server: the stand-in never loads an ad"));
            }
        });
    }

    public abstract void show(Activity activity);
}
