/*
 * Robolectric tests that open a ListeningTestActivity on one phrase and check the ads behaviour.
 * They check that the banner leaves no view, and which screen, if any, displayInterstitial starts.
 * The outcome depends on preferences set through ReferenceControl and on the static
 * DefJalnotiaApp.appList. closeUntilAScreenStarts repeats the close until an intent appears, so
 * each test can show either that a given screen starts or that none ever does.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static com.mivavo.learningkorean.TestSupport.idleFor;
import static com.mivavo.learningkorean.TestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnotia.zhcom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.controler.ReferenceControl;

/** With the stand-in every ad load fails, and closing a screen falls back to the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsFallbackTest {
    private ListeningTestActivity activity;

    @Before
    public void setUp() {
        // appList is static and outlives a test, so it is reset to stop one test's list from
        // reaching the next.
        DefJalnotiaApp.appList = null;
        TestSupport.playable();
        Intent intent = new Intent(context(), ListeningTestActivity.class);
        intent.putExtra("EXTRA_PHRASE_LIST_DATA", TestSupport.phrases(1));
        activity = Robolectric.buildActivity(ListeningTestActivity.class, intent).setup().get();
        // Gives the activity's start-up work 500 ms to run before any test acts.
        idleFor(500);
    }

    /** The fallback is drawn at random (2 in 10): tries until a screen starts. */
    private Intent closeUntilAScreenStarts() {
        // At 2 in 10 per try, the chance that all 200 tries start nothing is 0.8^200, about 4e-20.
        // A null return is therefore taken as "never starts", which the negative tests rely on.
        for (int i = 0; i < 200; i++) {
            activity.displayInterstitial();
            Intent started = nextStartedActivity(activity);
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void bannerFailsAndLeavesTheContainerEmpty() {
        // After the failed banner load, no ad view is added and the separator line stays hidden.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_line).getVisibility());
    }

    @Test
    public void manyShownAppsAndNoRatingOpenTheRatingScreen() {
        // Three apps already shown and no rating given: the fallback picks the rating screen.
        ReferenceControl.setNumAdsApp(context(), 3);
        assertEquals(RatingJalnotiaAppActivity.class.getName(), closeUntilAScreenStarts().getComponent().getClassName());
    }

    @Test
    public void anAppNotInstalledAndNotShownIsPromoted() {
        // Marked as rated, so the rating screen is not offered and only the app promotion remains.
        ReferenceControl.setRatedApp(context(), true);
        DefJalnotiaApp.appList = new ArrayList<>();
        // A package that is not installed on the test device, so it counts as promotable.
        DefJalnotiaApp.appList.add(new AppEntry("com.example.words", "Words", "Learn words"));
        Intent started = closeUntilAScreenStarts();
        assertEquals(AdmodJalnotiaAppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.words", ((AppEntry) started.getSerializableExtra("EXTRA_APP_ENTRY")).getStrpackage());

        // Once shown, it is not promoted again, and a rated app gets no screen.
        Robolectric.buildActivity(AdmodJalnotiaAppActivity.class, started).setup();
        assertEquals(1, ReferenceControl.getNumAdsApp(context()));
        // The only listed app has now been shown and the rating is done, so 200 closes start
        // nothing.
        assertNull(closeUntilAScreenStarts());
    }

    @Test
    public void proUsersGetNoFallback() {
        // A pro user gets neither the rating screen nor an app promotion.
        ReferenceControl.setProActive(context(), true);
        assertNull(closeUntilAScreenStarts());
        assertNotNull(activity);
    }
}
