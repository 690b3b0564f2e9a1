/*
 * Covers the category quiz. TestActivity, opened with the first category from ReadDB, offers four
 * distinct answers, and each tap changes the category score stored in BookMarkDB. HomeActivity's
 * test list shows each stored score as progress and passes the category on to TestActivity. setUp
 * copies the bundled data and makes sounds playable. The answer helper picks a right or wrong
 * choice by comparing each label with the current question's translation.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static com.mivavo.learningkorean.TestSupport.idleFor;
import static com.mivavo.learningkorean.TestSupport.nextStartedActivity;
import static com.mivavo.learningkorean.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.database.ReadDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.TestFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private static final int[] ANSWERS = {R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3, R.id.tv_answer4};

    @Before
    public void setUp() {
        TestSupport.copyData();
        TestSupport.playable();
    }

    private int storedScore() {
        // Reads the first category bookmark, which in these tests is the only one: the category
        // being quizzed.
        return new BookMarkDB(context()).getAllCategoryBookMark().get(0).getScore();
    }

    private TextView answer(TestActivity activity, boolean right) {
        // Reads the activity's data and indexCurrent fields directly, so the helper always follows
        // the question now shown.
        String translation = activity.data.get(activity.indexCurrent).getTranslate();
        for (int id : ANSWERS) {
            TextView answer = activity.curentFragment.getView().findViewById(id);
            // Returns the first view whose text equals the translation when right is true, or
            // differs from it when false; null if none fits.
            if (answer.getText().toString().equals(translation) == right) return answer;
        }
        return null;
    }

    @Test
    public void answersChangeTheStoredScore() throws Exception {
        Intent intent = new Intent(context(), TestActivity.class);
        intent.putExtra(Def.EXTRA_CATEFORY_ENTRY, new ReadDB(context()).getListCategory().get(0));
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        waitUntil(() -> activity.curentFragment != null && activity.curentFragment.getView() != null);

        Set<String> offered = new HashSet<>();
        for (int id : ANSWERS) {
            offered.add(((TextView) activity.curentFragment.getView().findViewById(id)).getText().toString());
        }
        // Four different labels mean no answer is offered twice.
        assertEquals(4, offered.size());

        // The score never goes below 0.
        Object first = activity.curentFragment;
        answer(activity, false).performClick();
        assertEquals(0, storedScore());
        answer(activity, true).performClick();
        // A right answer adds 5, and the score label shows the new total.
        assertEquals(5, storedScore());
        assertEquals(activity.getString(R.string.score, 5), ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
        // Lets the activity move on to the next question before it is answered.
        idleFor(2100);
        // The answered question lets its sound player go.
        assertTrue(TestSupport.playerReleased(first));
        answer(activity, false).performClick();
        // A wrong answer takes 3 off: 5 becomes 2, while at 0 it stayed 0.
        assertEquals(2, storedScore());
    }

    @Test
    public void testListShowsEachCategorysScoreAsProgress() throws Exception {
        GeneralEntry category = new ReadDB(context()).getListCategory().get(1);
        category.setScore(500);
        // Stored under the quiz type so the test list shows this score.
        new BookMarkDB(context()).addCategoryBookmark(category, Def.TYPE_TEST_KOREAN_CHOOSE_NATIVE);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_test).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof TestFragment);
        ListView list = home.getSupportFragmentManager().findFragmentByTag("fragment").getView().findViewById(R.id.listcategory);
        waitUntil(() -> list.getAdapter() != null);
        NumberProgressBar bar = list.getAdapter().getView(1, null, list).findViewById(R.id.numberbar);
        // The stored score of 500 shows as 50 on the bar.
        assertEquals(50, bar.getProgress());

        // performItemClick with a null view runs the list's item listener for row 1 without
        // drawing that row.
        list.performItemClick(null, 1, 0);
        Intent test = nextStartedActivity(home);
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        // The category handed to the quiz carries its stored score of 500.
        assertEquals(500, ((GeneralEntry) test.getSerializableExtra(Def.EXTRA_CATEFORY_ENTRY)).getScore());
    }
}
