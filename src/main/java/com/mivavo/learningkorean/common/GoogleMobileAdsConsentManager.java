/*
 * Keeps one shared handle on the UMP ConsentInformation and answers whether ads may be requested.
 */
package com.mivavo.learningkorean.common;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Reads the user's ad consent from the UMP consent information.
 */
public class GoogleMobileAdsConsentManager {
    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the shared instance does not hold the calling
            // activity.
            instance = new GoogleMobileAdsConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean canRequestAds() {
        // Reflects whatever consent state ConsentInformation holds now; this class never requests
        // an update itself.
        return consentInformation.canRequestAds();
    }
}
