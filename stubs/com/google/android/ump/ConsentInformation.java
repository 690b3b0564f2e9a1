/* Stand-in for the UMP consent SDK's ConsentInformation (not served here): only whether ads may be requested. */
package com.google.android.ump;

public interface ConsentInformation {

    boolean canRequestAds();
}
