/*
 * Base screen that handles full-screen ads, a single sound player and fragment switching for its
 * subclasses. A subclass calls initAds, which may add a banner and starts an asynchronous
 * interstitial load into mInterstitialAd. Leaving the screen, by back or by finish, releases the
 * sound player and then calls displayInterstitial. That method shows the loaded ad or, on a random
 * share of calls, opens a rating screen or an app promotion. When ReferenceControl.isProActive is
 * true, no interstitial is loaded or shown.
 */
package com.mivavo.learningkorean.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.common.AdsUtil;
import com.mivavo.learningkorean.common.GoogleMobileAdsConsentManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.common.UtilFunction;
import com.mivavo.learningkorean.common.Util;
import mivavo.lib.controler.ReferenceControl;

public class BaseActivity extends Activity {

    /**
     * Stays null until onAdLoaded sets it, and goes back to null when a load fails, so
     * displayInterstitial treats null as no ad ready.
     */
    protected InterstitialAd mInterstitialAd;
    protected boolean isShowFullAds = false;
    /**
     * One player shared by every playSoundFromAsset call; created on the first play, then released
     * and cleared in finish.
     */
    MediaPlayer mp;

    @Override
    public void onBackPressed() {
        // Goes through the overridden finish rather than the default back handling, so the player
        // release and the ad logic also run on back.
        finish();
    }

    public void finish() {
        super.finish();
        if (mp != null) {
            mp.release();
            // Cleared after release so onDestroy, which checks for null, does not release the same
            // player a second time.
            mp = null;
        }
        displayInterstitial();
    }

    @Override
    protected void onDestroy() {
        // A screen recreated on a configuration change ends without finish.
        if (mp != null) mp.release();
        super.onDestroy();
    }

    protected void initAds(boolean addBanner, boolean isShowFullAds) {
        this.isShowFullAds = isShowFullAds;
        if (ReferenceControl.isProActive(this)) {
            return;
        }
        if (addBanner) {
            AdsUtil.addAdMod(this);
        }
        if(!isShowFullAds) {
            return;
        }
        // Draws 0 to 9; only 0 is below 1, so about one call in ten skips the interstitial load.
        int per = Util.random(0, 9);
        if(per < 1) {
            return;
        }

        // Create a Bundle
        Bundle extras = new Bundle();

        // Check user consent
        if (!GoogleMobileAdsConsentManager.getInstance(this)
                .canRequestAds()) {
            // Asks for non-personalized ads when consent does not allow ad requests.
            extras.putString("npa", "1");
        }
        // Now request the ad with the configured AdRequest
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

        InterstitialAd.load(this,getString(R.string.admob_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });
    }

    public void displayInterstitial() {
        if(ReferenceControl.isProActive(this)) {
            return;
        }
        if(!UtilFunction.isOnline(this)) {
            return;
        }
        // If an ad is available, show it.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            // Draws 0 to 9 and goes on only for 0 or 1, so about two in ten calls with no ad ready
            // open a fallback screen.
            int per = Util.random(0, 9);
            if(per > 1) {
                return;
            }
            AppEntry appEntryAdmod = getAppEntryAdmod(this);
            // The rating screen comes first once the stored ads-app count exceeds 2 and the app is
            // unrated. Otherwise a promoted app is shown, and the rating screen is the last
            // resort.
            if(ReferenceControl.getNumAdsApp(this) > 2 && !ReferenceControl.isRatedApp(this)) {
                startActivity(new Intent(this, RatingJalnotiaAppActivity.class));
            } else if (appEntryAdmod != null) {
                Intent intent = new Intent(this, AdmodJalnotiaAppActivity.class);
                intent.putExtra("EXTRA_APP_ENTRY", appEntryAdmod);
                startActivity(intent);

            } else {
                if(!ReferenceControl.isRatedApp(this)) {
                    startActivity(new Intent(this, RatingJalnotiaAppActivity.class));
                }
            }
        }
    }

    private AppEntry getAppEntryAdmod(Context context) {
        // Returns the first entry, in list order, whose package is not installed and whose stored
        // int under that package name is below 1; null for a null or empty list or when none
        // qualifies.
        if(DefJalnotiaApp.appList != null && !DefJalnotiaApp.appList.isEmpty()) {
            for(AppEntry appEntry : DefJalnotiaApp.appList) {
                if(!UtilFunction.isAppInstall(context, appEntry.getStrpackage())
                    &&  ReferenceControl.getIntValue(context, appEntry.getStrpackage()) < 1) {
                    return appEntry;
                }
            }
        }
        return null;
    }

    /**
     * Plays an asset through one reused player. Any failure, such as a missing asset, returns
     * false and plays nothing.
     */
    public boolean playSoundFromAsset(String strFile) {
        // reset returns an existing player, even one left in an error state by a failed play, to
        // idle so a new source can be set.
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {
            AssetFileDescriptor afd = getAssets().openFd(strFile);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected void changeFragment(Fragment fragment, boolean isNext) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (isNext) {
            fragmentTransaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out);
        } else
            fragmentTransaction.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
        fragmentTransaction.replace(R.id.main_fragment, fragment, "fragment");
        try {
            // commit throws if called after the activity has saved its state; the exception is
            // dropped and the fragment is not replaced.
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }
}
