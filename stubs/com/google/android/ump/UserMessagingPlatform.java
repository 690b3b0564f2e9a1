/* Stand-in for the UMP consent SDK's UserMessagingPlatform (not served here): no consent form can be shown, so no consent. */
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {

    private static final ConsentInformation NO_CONSENT = () -> false;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return NO_CONSENT;
    }
}
