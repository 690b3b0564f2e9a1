/*
 * Runs a category test. onCreate shows the category's title and stored score, then asks
 * ServerDataController for that category's phrases by id. The reply arrives in handler, which
 * keeps the list and calls nextQuestion to put the first question fragment on screen. updateScore
 * is the public way to change the score: it clamps the value, refreshes the label and saves it
 * through BookMarkDB.
 */
package com.mivavo.learningkorean;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.test.TestKoreanNativeFragment;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

/**
 * Four-choice test over one category's phrases. The score is stored per category.
 */
public class TestActivity extends BaseActivity {
    /**
     * The question on screen, replaced on each call to nextQuestion.
     */
    TestKoreanNativeFragment curentFragment;
    ArrayList<GeneralEntry> data = new ArrayList<>();
    GeneralEntry categoryEntry;
    TextView tvScore;
    int indexCurrent = 0;
    /**
     * The mess is the controller's reply. A null one leaves data as it is, so no question is
     * shown.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (mess == null) return false;
            data = (ArrayList<GeneralEntry>) mess.getData();
            UtilFunction.fadein(TestActivity.this, R.id.main_fragment, 500);
            nextQuestion();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_test);
        // The intent must carry the category under Def.EXTRA_CATEFORY_ENTRY, because its title and
        // score are read right away.
        categoryEntry = (GeneralEntry) getIntent().getSerializableExtra(Def.EXTRA_CATEFORY_ENTRY);
        ((TextView) findViewById(R.id.tv_title)).setText(categoryEntry.getTitle());
        tvScore = findViewById(R.id.tv_score);
        tvScore.setText(getString(R.string.score, categoryEntry.getScore()));
        findViewById(R.id.img_close).setOnClickListener(view -> finish());
        initAds(true, true);

        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        // The category id is the request, so the reply holds only that category's phrases.
        mess.setData(categoryEntry.getId());
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Slides in a question of four distinct phrases.
     */
    public void nextQuestion() {
        // Four distinct rows are needed, so with fewer than four phrases no question appears.
        if (data == null || data.size() < 4) return;
        int last = data.size() - 1;
        // Each draw passes the indices already chosen along with the range 0..last. The ran4 call
        // does not receive indexCurrent, so the loop redraws until ran4 also differs from it.
        indexCurrent = Util.getRandomIndex(indexCurrent, 0, last);
        int ran2 = Util.getRandomIndex(indexCurrent, 0, last);
        int ran3 = Util.getRandomIndex(indexCurrent, ran2, 0, last);
        int ran4 = Util.getRandomIndex(ran2, ran3, 0, last);
        while (ran4 == indexCurrent) {
            ran4 = Util.getRandomIndex(ran2, ran3, 0, last);
        }
        curentFragment = TestKoreanNativeFragment.newInstance(data.get(indexCurrent), data.get(ran2),
                data.get(ran3), data.get(ran4));
        changeFragment(curentFragment, true);
    }

    /**
     * Adds score to the category's, within 0 and Def.NUMBER_SCORE_MAX, and stores it.
     */
    public void updateScore(int score) {
        // Clamped after adding: with a stored score of 3, updateScore(-5) saves 0, and a score
        // already at Def.NUMBER_SCORE_MAX stays there on a positive step.
        categoryEntry.setScore(Math.max(0, Math.min(Def.NUMBER_SCORE_MAX, categoryEntry.getScore() + score)));
        tvScore.setText(getString(R.string.score, categoryEntry.getScore()));
        // Saved under TYPE_TEST_KOREAN_CHOOSE_NATIVE on every call, so the label and the stored
        // score change together.
        new BookMarkDB(this).addCategoryBookmark(categoryEntry, Def.TYPE_TEST_KOREAN_CHOOSE_NATIVE);
    }
}
