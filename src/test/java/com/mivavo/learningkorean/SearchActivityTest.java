/*
 * Exercises SearchActivity over the bundled data that TestSupport.copyData copies. The list loads
 * 24 phrases, typing filters it with no button press, and the three practice buttons start the
 * practice, recorder and listening activities with the filtered list and the row last played. Each
 * count is awaited with waitUntil, since the list changes some time after the text does. The
 * second test follows the listening button into ListeningTestActivity and answers its question.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.nextStartedActivity;
import static com.mivavo.learningkorean.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void filtersLiveAndHandsTheFilteredListToPractice() throws Exception {
        TestSupport.copyData();
        List<DataSource> played = TestSupport.playable();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(activity.getString(R.string.menu_search), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ListView list = activity.findViewById(R.id.listphrase);
        // The adapter may still be missing at first; all 24 phrases must load before any row is
        // used.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 24);
        EditText search = activity.findViewById(R.id.etsearch);
        // Plays row 20 of the full list, so a played position exists before the filter runs.
        list.getAdapter().getView(20, null, list).findViewById(R.id.tv_play).performClick();

        // Translation, pinyin and title, whatever the case; each time from the whole list.
        search.setText("THANK");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("谢谢", ((GeneralEntry) list.getAdapter().getItem(0)).getTitle());
        // The row played before the filter is gone: practice starts at the first row shown.
        activity.findViewById(R.id.cb_recorder).performClick();
        assertEquals(0, nextStartedActivity(activity).getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", -1));
        // Pinyin with tone marks matches two phrases.
        search.setText("nǐ");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        search.setText("一");
        // The character matches five phrases.
        waitUntil(() -> list.getAdapter().getCount() == 5);

        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_play).performClick();
        // Two plays in all: row 20 earlier and row 1 here.
        assertEquals(2, played.size());
        activity.findViewById(R.id.cb_speaking).performClick();
        Intent practice = nextStartedActivity(activity);
        assertEquals(PracticePhraseActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(5, ((ArrayList<?>) practice.getSerializableExtra("EXTRA_PHRASE_LIST_DATA")).size());
        // The position handed on is the played row within the filtered list, 1 of its 5 phrases.
        assertEquals(1, practice.getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", -1));

        // Cleared, it shows every phrase again and hands no list on.
        activity.findViewById(R.id.img_delete).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 24);
        activity.findViewById(R.id.cb_listening).performClick();
        Intent listening = nextStartedActivity(activity);
        assertEquals(ListeningTestActivity.class.getName(), listening.getComponent().getClassName());
        assertFalse(listening.hasExtra("EXTRA_PHRASE_LIST_DATA"));
        // Each click started exactly one activity, so nothing is left to start.
        assertNull(nextStartedActivity(activity));
    }

    @Test
    public void listeningOnASearchOfOnePhraseAsksThatPhrase() throws Exception {
        TestSupport.copyData();
        TestSupport.playable();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.listphrase);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 24);
        ((EditText) search.findViewById(R.id.etsearch)).setText("水");
        // The search narrows the list to a single phrase, the only one the quiz can ask.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        String title = ((GeneralEntry) list.getAdapter().getItem(0)).getTitle();
        search.findViewById(R.id.cb_listening).performClick();

        ListeningTestActivity listening = Robolectric.buildActivity(ListeningTestActivity.class,
                nextStartedActivity(search)).setup().get();
        // Lets the first question fragment show before its answers are read.
        TestSupport.idleFor(1500);
        Object question = listening.curentFragment;
        TextView answer = listening.curentFragment.getView().findViewById(R.id.tv_answer2);
        assertEquals(title, answer.getText().toString());
        answer.performClick();
        // Tapping the searched phrase marks it with the correct-answer background.
        assertEquals(R.drawable.background_answer_correct, shadowOf(answer.getBackground()).getCreatedFromResId());
        TestSupport.idleFor(2100);
        // 2.1 s after a right answer, a new question fragment has replaced the one answered.
        assertNotSame(question, listening.curentFragment);
    }
}
