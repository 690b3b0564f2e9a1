/*
 * Robolectric tests of the listening quiz started with three phrases. Each question shows three
 * answer views, and answer() picks the one whose text equals the current title, or one whose text
 * does not. The tests check that a quiz closed while its category is still loading adds no
 * question fragment. They also check that every question offers three distinct phrases, and that a
 * wrong answer keeps the question while a right one reveals the pinyin, marks the view and moves
 * on.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static com.mivavo.learningkorean.TestSupport.idleFor;
import static com.mivavo.learningkorean.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.fragment.ListeningPhraseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ListeningTestActivityTest {
    private static final int[] ANSWERS = {R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3};
    private ListeningTestActivity activity;

    @Before
    public void setUp() {
        TestSupport.playable();
        Intent intent = new Intent(context(), ListeningTestActivity.class);
        intent.putExtra("EXTRA_PHRASE_LIST_DATA", TestSupport.phrases(3));
        activity = Robolectric.buildActivity(ListeningTestActivity.class, intent).setup().get();
        // Lets 1500 ms pass so the first question's fragment and views are in place.
        idleFor(1500);
    }

    private TextView answer(String title, boolean right) {
        View view = activity.curentFragment.getView();
        for (int id : ANSWERS) {
            TextView answer = view.findViewById(id);
            // With right true this returns the view whose text equals title. With right false it
            // returns the first view whose text differs. It returns null when no view fits.
            if (answer.getText().toString().equals(title) == right) return answer;
        }
        return null;
    }

    @Test
    public void aQuizClosedWhileItsCategoryLoadsShowsNoQuestion() throws Exception {
        Intent intent = new Intent(context(), ListeningTestActivity.class);
        // Given only a category id, the activity loads its phrases itself. The quiz is closed and
        // destroyed before that load ends.
        intent.putExtra("CATEGORY_ID", 1);
        ActivityController<ListeningTestActivity> controller = Robolectric.buildActivity(ListeningTestActivity.class, intent).create();
        ListeningTestActivity closed = controller.get();
        closed.findViewById(R.id.img_close).performClick();
        controller.destroy();
        waitUntil(() -> closed.data != null);
        assertNull(closed.getFragmentManager().findFragmentByTag("fragment"));
    }

    @Test
    public void everyQuestionOffersThreeDistinctPhrases() {
        // With exactly three phrases, indexCurrent, ran2 and ran3 must be a permutation of 0, 1
        // and 2 on each of 30 draws.
        for (int i = 0; i < 30; i++) {
            activity.nextQuestion();
            Set<Integer> picked = new HashSet<>();
            picked.add(activity.indexCurrent);
            picked.add(activity.ran2);
            picked.add(activity.ran3);
            assertEquals(3, picked.size());
        }
        // After 1000 ms the last question's views show three different titles, one of them the
        // current phrase.
        idleFor(1000);
        Set<String> shown = new HashSet<>();
        for (int id : ANSWERS) {
            shown.add(((TextView) activity.curentFragment.getView().findViewById(id)).getText().toString());
        }
        assertEquals(3, shown.size());
        assertTrue(shown.contains(activity.phraseCurrentEntry.getTitle()));
    }

    @Test
    public void aRightAnswerIsMarkedAndMovesOnAWrongOneDoesNot() {
        ListeningPhraseFragment question = activity.curentFragment;
        TextView pinyin = question.getView().findViewById(R.id.tvyinpin);
        // A wrong answer leaves the question in place even after 2500 ms and shows no pinyin.
        answer(activity.phraseCurrentEntry.getTitle(), false).performClick();
        idleFor(2500);
        assertSame(question, activity.curentFragment);
        assertEquals("", pinyin.getText().toString());

        TextView right = answer(activity.phraseCurrentEntry.getTitle(), true);
        right.performClick();
        // A right answer shows the pinyin at once and gives the view the correct-answer
        // background. After 2100 ms a new question fragment replaces this one.
        assertEquals(activity.phraseCurrentEntry.getPinyin(), pinyin.getText().toString());
        assertEquals(R.drawable.background_answer_correct, shadowOf(right.getBackground()).getCreatedFromResId());
        idleFor(2100);
        assertNotSame(question, activity.curentFragment);
    }
}
