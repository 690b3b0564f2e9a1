/*
 * Drives PracticePhraseActivity under Robolectric with a TestSupport phrase list opened at
 * position 1, and checks speech scoring, bookmark storage, page wrapping and the message shown
 * when no recogniser exists. Each test starts from setUp, which makes sounds playable, builds the
 * activity with the list and position extras and lets posted work run. The helpers read the shown
 * phrase, answer the recogniser intent the activity started, and look phrases up in BookMarkDB by
 * id. That way the stars and remind flag the activity writes are checked as stored, not only as
 * drawn.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static com.mivavo.learningkorean.TestSupport.idleFor;
import static com.mivavo.learningkorean.TestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PracticePhraseActivityTest {
    private PracticePhraseActivity activity;

    @Before
    public void setUp() {
        TestSupport.playable();
        Intent intent = new Intent(context(), PracticePhraseActivity.class);
        intent.putExtra("EXTRA_PHRASE_LIST_DATA", TestSupport.phrases(1));
        intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", 1);
        activity = Robolectric.buildActivity(PracticePhraseActivity.class, intent).setup().get();
        // Lets work posted during start-up run for 500 ms, so the first page shows its phrase
        // before any test reads it.
        idleFor(500);
    }

    private String shownPhrase() {
        return ((TextView) activity.findViewById(R.id.tvenglish)).getText().toString();
    }

    /** Speaks, and answers as the recogniser would. */
    private void speak(String... heard) {
        activity.findViewById(R.id.btn_speak).performClick();
        // The click must have started an activity; its intent is kept so the answer can be routed
        // back to that same request.
        Intent recognise = nextStartedActivity(activity);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.getAction());
        assertEquals("cmn-Hans-CN", recognise.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent result = new Intent();
        ArrayList<String> results = new ArrayList<>();
        java.util.Collections.addAll(results, heard);
        result.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results);
        // receiveResult delivers the result to the activity as if the recogniser returned it, with
        // every string in heard kept in the given order.
        shadowOf(activity).receiveResult(recognise, Activity.RESULT_OK, result);
    }

    /**
     * Scans every bookmark for this id and returns null when the activity stored none, so a
     * missing write fails in the caller with a NullPointerException.
     */
    private GeneralEntry stored(int id) {
        for (GeneralEntry entry : new BookMarkDB(context()).getAllBookMarkEntry()) {
            if (entry.getId() == id) return entry;
        }
        return null;
    }

    @Test
    public void speakingSetsTheStarsFromTheShareOfThePhraseHeard() {
        // The phrase at position 1 is stored under id 2, which is the id the assertions below look
        // up.
        assertEquals("你好吗？", shownPhrase());
        speak("你好");
        // Two of the three characters; the question mark does not count.
        assertEquals(3, stored(2).getStar());
        speak("你好吗", "你");
        // With the whole phrase as the first result, the stored star reaches 5 and the fifth star
        // image switches to the on drawable.
        assertEquals(5, stored(2).getStar());
        ImageView star5 = activity.findViewById(R.id.img_star5);
        assertEquals(R.drawable.ic_star_on, shadowOf(star5.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void speakingKeepsTheStoredRemindFlag() {
        // Marks the phrase for reminders before speaking, so the star write that follows must keep
        // that flag rather than overwrite it.
        activity.findViewById(R.id.img_fav).performClick();
        speak("吗");
        assertTrue(stored(2).isRemind());
        // One of the three characters heard stores 1 star.
        assertEquals(1, stored(2).getStar());
    }

    @Test
    public void pagesWrapAroundTheList() throws Exception {
        // Keeps the first page's fragment so its player can still be checked after the page is
        // replaced.
        Fragment first = activity.getFragmentManager().findFragmentByTag("fragment");
        // Plays the phrase's sound first, so the page has a player to let go when it is left.
        activity.findViewById(R.id.ic_speak).performClick();
        activity.findViewById(R.id.btn_previous).performClick();
        idleFor(500);
        assertEquals("你好", shownPhrase());
        // The page left behind lets its sound player go.
        assertTrue(TestSupport.playerReleased(first));
        activity.findViewById(R.id.btn_previous).performClick();
        idleFor(500);
        // Previous from position 0 wraps round to the last phrase of the list.
        assertEquals("再见", shownPhrase());
        activity.findViewById(R.id.btn_next).performClick();
        idleFor(500);
        // Next from the last phrase wraps back to position 0.
        assertEquals("你好", shownPhrase());
    }

    @Test
    public void withoutARecogniserAMessageShows() {
        // With checkActivities on, starting an activity that nothing resolves fails, which is how
        // this test gets a device without a recogniser.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_speak).performClick();
        assertEquals(activity.getString(R.string.no_speech_recognizer), ShadowToast.getTextOfLatestToast());
    }
}
