/*
 * Robolectric tests of ListPharseActivity opened on the first category that ReadDB returns. setUp
 * copies the data, prepares sounds that can play, and waits for the list adapter, which is set
 * only after loading finishes. The tests check the rows shown and a single play,
 * add-all-to-favourites before and after the list loads, the play-all chain wrapping from the last
 * phrase to the first, and the buttons that open the practice screens with the list.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static com.mivavo.learningkorean.TestSupport.idleFor;
import static com.mivavo.learningkorean.TestSupport.nextStartedActivity;
import static com.mivavo.learningkorean.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.database.ReadDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListPharseActivityTest {
    private ListPharseActivity activity;
    private ListView list;
    /**
     * The assertions expect this to hold one entry after one phrase is played.
     */
    private List<DataSource> played;

    @Before
    public void setUp() throws Exception {
        TestSupport.copyData();
        played = TestSupport.playable();
        GeneralEntry category = new ReadDB(context()).getListCategory().get(0);
        Intent intent = new Intent(context(), ListPharseActivity.class);
        intent.putExtra("EXTRA_CATEFORY_ENTRY", category);
        activity = Robolectric.buildActivity(ListPharseActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.listtopic);
        // The adapter is null until the phrases are loaded.
        waitUntil(() -> list.getAdapter() != null);
    }

    @Test
    public void showsTheCategorysPhrasesAndPlaysOne() {
        // The first category has six phrases, and row 0 is 你好 / Nǐ hǎo / Hello.
        assertEquals(6, list.getAdapter().getCount());
        GeneralEntry first = (GeneralEntry) list.getAdapter().getItem(0);
        assertEquals("你好", first.getTitle());
        assertEquals("Nǐ hǎo", first.getPinyin());
        assertEquals("Hello", first.getTranslate());

        // Building row 2 and clicking its play control moves indexCurrentEntry to 2 and plays one
        // clip.
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_play).performClick();
        assertEquals(2, activity.indexCurrentEntry);
        assertEquals(1, played.size());
    }

    @Test
    public void addingAllToFavouritesBeforeTheListLoadsAddsNothing() throws Exception {
        // A crash on a background thread would not fail the test by itself, so the default handler
        // records it. The handler is restored in finally so later tests are unaffected.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // create() alone never reaches start and resume, so the list has not been loaded when
            // the dialog is confirmed.
            ListPharseActivity loading = Robolectric.buildActivity(ListPharseActivity.class, activity.getIntent()).create().get();
            loading.findViewById(R.id.img_favorite).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
            // Gives any background work 500 ms to crash or write before the checks run.
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
        assertTrue(new BookMarkDB(context()).getAllRemindEntry().isEmpty());
    }

    @Test
    public void playAllGoesOnToTheNextPhraseAndWraps() {
        // Starts at index 5, the last of six rows, so the next step must wrap to 0 and the one
        // after to 1. Each step is advanced by 1700 ms.
        activity.indexCurrentEntry = 5;
        activity.findViewById(R.id.ic_play_all_sound).performClick();
        assertTrue(activity.isPlayingAllSound);
        idleFor(200 + 1500);
        assertEquals(0, activity.indexCurrentEntry);
        idleFor(200 + 1500);
        assertEquals(1, activity.indexCurrentEntry);

        // Turned off, the chain stops once the clip under way ends.
        activity.findViewById(R.id.ic_play_all_sound).performClick();
        idleFor(5000);
        int stoppedAt = activity.indexCurrentEntry;
        idleFor(5000);
        assertEquals(stoppedAt, activity.indexCurrentEntry);
    }

    @Test
    public void addsAllToFavouritesAndOpensThePracticeScreensWithTheList() throws Exception {
        activity.findViewById(R.id.img_favorite).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        BookMarkDB db = new BookMarkDB(context());
        // Writing the six reminders happens in the background, so the test polls until all six are
        // stored.
        waitUntil(() -> db.getAllRemindEntry().size() == 6);

        activity.findViewById(R.id.cb_speaking).performClick();
        Intent practice = nextStartedActivity(activity);
        assertEquals(PracticePhraseActivity.class.getName(), practice.getComponent().getClassName());
        // The speaking screen receives all six phrases in its list extra.
        assertEquals(6, ((ArrayList<?>) practice.getSerializableExtra("EXTRA_PHRASE_LIST_DATA")).size());
        activity.findViewById(R.id.cb_recorder).performClick();
        assertEquals(RecorderActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        activity.findViewById(R.id.cb_listening).performClick();
        assertEquals(ListeningTestActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        activity.findViewById(R.id.img_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
    }
}
