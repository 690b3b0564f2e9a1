/*
 * Subclasses supply one fragment per phrase through newFragment, and this class owns the list, the
 * current index and the fragment on screen. onCreate takes the list and the start index from the
 * intent. It either shows the list at once or asks ServerDataController for one, and handler
 * passes that reply through BookMarkDB.setBookmark before the first phrase appears. Previous and
 * next both go through showPhrase, which keeps indexCurrent in range.
 */
package com.mivavo.learningkorean.base;

import android.app.Fragment;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

/**
 * Pages through phrases one fragment at a time. Takes EXTRA_PHRASE_LIST_DATA,
 * EXTRA_POSITION_PHRASE_ENTRY and CATEGORY_ID as ListeningTestActivity does.
 */
public abstract class BasePhraseActivity extends BaseActivity {
    /**
     * The fragment that newFragment made for indexCurrent; subclasses cast it to their own
     * fragment type.
     */
    protected Fragment curentFragment;
    protected ArrayList<GeneralEntry> data = new ArrayList<>();
    protected int indexCurrent = 0;
    /**
     * -1 means no category was passed.
     */
    int categoryId = -1;
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (mess == null) return false;
            // Replaces any list from the intent. indexCurrent is kept, so the loaded list opens at
            // the requested position, wrapped if it is past the end.
            data = (ArrayList<GeneralEntry>) mess.getData();
            // Only a loaded list gets this BookMarkDB pass; a list handed over in the intent is
            // shown as it came.
            new BookMarkDB(BasePhraseActivity.this).setBookmark(data);
            UtilFunction.fadein(BasePhraseActivity.this, R.id.main_fragment, 500);
            showPhrase(indexCurrent, true);
            return false;
        }
    });

    protected abstract Fragment newFragment(GeneralEntry phraseEntry);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_practice_phrase);
        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);

        findViewById(R.id.img_close).setOnClickListener(view -> finish());
        // Steps past either end wrap around, so previous on the first phrase shows the last.
        findViewById(R.id.btn_previous).setOnClickListener(view -> showPhrase(indexCurrent - 1, false));
        findViewById(R.id.btn_next).setOnClickListener(view -> showPhrase(indexCurrent + 1, true));
        initAds(true, true);

        // As in ListeningTestActivity: a category id loads that category (id 3); no list loads
        // every phrase (id 4).
        if (categoryId != -1) {
            getData(Def.MESS_ID_GET_LIST_TOPIC, categoryId);
        } else if (data == null || data.size() == 0) {
            getData(Def.MESS_ID_GET_ALL_LIST_PHRASE, null);
        } else {
            // A list from the intent is shown at once, with no load.
            UtilFunction.fadein(this, R.id.main_fragment, 500);
            showPhrase(indexCurrent, true);
        }
    }

    /**
     * Shows the phrase at index, wrapping around both ends of the list.
     */
    protected void showPhrase(int index, boolean isNext) {
        // Nothing is shown for an empty or missing list, and indexCurrent is left as it was.
        if (data == null || data.size() == 0) return;
        // Java's % keeps the sign of index, so the size is added before a second %. With 5
        // phrases, -1 gives (-1 + 5) % 5 = 4 and 5 gives 0.
        indexCurrent = (index % data.size() + data.size()) % data.size();
        curentFragment = newFragment(data.get(indexCurrent));
        changeFragment(curentFragment, isNext);
    }

    private void getData(int messId, Object request) {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(messId);
        // null for the all-phrase load, the category id otherwise.
        mess.setData(request);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
