/*
 * Runs a listening quiz over a phrase list. The list comes from the intent, from one category
 * loaded by id, or from all phrases loaded in the background. Each round picks a question entry
 * and two other entries with Util.getRandomIndex and shows them in a new ListeningPhraseFragment
 * inside main_fragment. initSpeakPhrase starts the first round and nextQuestion replaces it
 * through the two-argument changeFragment. Both need a non-empty data list and return without
 * action otherwise.
 */
package com.mivavo.learningkorean;

import android.app.Fragment;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.base.BaseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.ListeningPhraseFragment;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import com.mivavo.learningkorean.common.Util;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class ListeningTestActivity extends BaseActivity {
    ListeningPhraseFragment curentFragment;
    /**
     * Replaced by the intent extra in onCreate, and again by any background load result.
     */
    ArrayList<GeneralEntry> data = new ArrayList<>();
    GeneralEntry phraseCurrentEntry = new GeneralEntry();
    /**
     * Also read from the intent; each round passes the previous value to Util.getRandomIndex
     * together with the range 0..size-1.
     */
    int indexCurrent = 0;
    int ran2 = 1;
    int ran3 = 2;
    int categoryId = -1;
    /**
     * Receives either background load. It stores the result, refreshes bookmark state, fades the
     * container in and starts the first round.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (mess == null) return false;
            data = (ArrayList<GeneralEntry>) mess.getData();
            new BookMarkDB(ListeningTestActivity.this).setBookmark(data);
            UtilFunction.fadein(ListeningTestActivity.this, R.id.main_fragment, 500);
            initSpeakPhrase();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(ListeningTestActivity.this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_listening_phrase);
        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);

        findViewById(R.id.img_close).setOnClickListener(view -> finish());
        initAds(true, true);

        // A category id takes priority over a passed list. With no id, an empty or missing list
        // loads every phrase. For example, ListPharseActivity passes a list and no id, so the quiz
        // starts immediately.
        if (categoryId != -1) getData();
        else {
            if (data == null || data.size() == 0) getAllData();
            else {
                UtilFunction.fadein(ListeningTestActivity.this, R.id.main_fragment, 1200);
                initSpeakPhrase();
            }
        }

    }

    public void initSpeakPhrase() {
        if (data == null || data.size() == 0) return;
        indexCurrent = Util.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran2 = Util.getRandomIndex(indexCurrent, 0, data.size() - 1);
        // The third pick is passed both earlier indexes, while ran2 is passed only the question
        // index.
        ran3 = Util.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
        phraseCurrentEntry = data.get(indexCurrent);
        // The fragment receives the question entry first, followed by the two other entries.
        curentFragment = ListeningPhraseFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3));
        changeFragment(curentFragment);
    }

    public void nextQuestion() {
        if (data == null || data.size() == 0) return;
        indexCurrent = Util.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran2 = Util.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran3 = Util.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = ListeningPhraseFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3));
        changeFragment(curentFragment, true);
    }


    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        mess.setData(categoryId);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getAllData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_ALL_LIST_PHRASE);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void changeFragment(Fragment fragment) {
        // The first question can arrive after the quiz is left: it is then dropped, not a crash.
        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fade_in, R.animator.fade_out).
                replace(R.id.main_fragment, fragment, "fragment").commitAllowingStateLoss();
    }
}
