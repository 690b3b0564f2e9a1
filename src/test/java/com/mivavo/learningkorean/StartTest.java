/*
 * Checks the launch path: SplashActivity copies the bundled data, starts HomeActivity and
 * finishes. The home screen's category list then holds the four categories from the database, with
 * titles, translations and icon file names. HomeActivity is built from the intent the splash
 * started, so any extras it carries reach it as they would on a device.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.nextStartedActivity;
import static com.mivavo.learningkorean.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherCopiesTheDataAndHomeListsTheDecodedCategories() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the started intent, polling until the splash has
        // started one.
        waitUntil(() -> (next[0] = nextStartedActivity(splash)) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        ListView list = home.findViewById(R.id.listcategory);
        waitUntil(() -> list.getAdapter() != null);
        // The native ads of the stand-in all fail: the list keeps its four categories.
        TestSupport.idleFor(500);
        ListAdapter adapter = list.getAdapter();
        assertEquals(4, adapter.getCount());
        GeneralEntry first = (GeneralEntry) adapter.getItem(0);
        assertEquals("问候", first.getTitle());
        assertEquals("Greetings", first.getTranslate());
        assertEquals("Greetings.png", first.getIcon());
        assertEquals("旅行", ((GeneralEntry) adapter.getItem(3)).getTitle());
        // A child at row 0 shows the list was laid out, not only given an adapter.
        assertNotNull(list.getChildAt(0));
    }
}
