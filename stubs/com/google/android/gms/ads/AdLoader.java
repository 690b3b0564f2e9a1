/* Stand-in for the Google Mobile Ads SDK's AdLoader (not served here): no ad server, every requested ad fails. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.concurrent.atomic.AtomicInteger;

public class AdLoader {

    private final AdListener adListener;
    /** Failures posted but not yet delivered. */
    private final AtomicInteger pending = new AtomicInteger();

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** True from loadAds() until the last failure of the batch is being delivered. */
    public boolean isLoading() {
        return pending.get() > 0;
    }

    /** Posts {@code count} failures to the ad listener; the native-ad listener is never called. */
    public void loadAds(AdRequest request, int count) {
        if (count <= 0) {
            return;
        }
        pending.addAndGet(count);
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < count; i++) {
            handler.post(() -> {
                pending.decrementAndGet();
                if (adListener != null) {
                    adListener.onAdFailedToLoad(
                            new LoadAdError(3, "No ad server: the stand-in never loads an ad"));
                }
            });
        }
    }

    public static class Builder {

        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            // Kept out on purpose: no native ad is ever delivered.
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
