/*
 * Adds a speak button to the shared phrase pager and rates the shown phrase by speech. A tap sends
 * a free-form recognition request in Def.LANGUAGE_CODE_SPEECH. The first result is scored against
 * the phrase title by getStar, written to BookMarkDB and pushed to the current
 * PracticePhraseFragment. data, indexCurrent and curentFragment come from BasePhraseActivity,
 * which must already be showing a phrase when a result arrives.
 */
package com.mivavo.learningkorean;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.base.BasePhraseActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.PracticePhraseFragment;

import mivavo.lib.common.UtilMyToast;

import java.util.ArrayList;

/**
 * Speaking practice: the recognised speech sets the phrase's star.
 */
public class PracticePhraseActivity extends BasePhraseActivity {
    /**
     * Ties the recognizer's reply to this request in onActivityResult; results carrying any other
     * code are ignored.
     */
    private static final int REQUEST_CODE_SPEECH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this subclass makes the shared layout's speak button visible and wires it.
        View btnSpeak = findViewById(R.id.btn_speak);
        btnSpeak.setVisibility(View.VISIBLE);
        btnSpeak.setOnClickListener(view -> startSpeak());
    }

    @Override
    protected Fragment newFragment(GeneralEntry phraseEntry) {
        return PracticePhraseFragment.newInstance(phraseEntry);
    }

    private void startSpeak() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Def.LANGUAGE_CODE_SPEECH);
        try {
            startActivityForResult(intent, REQUEST_CODE_SPEECH);
        } catch (ActivityNotFoundException e) {
            UtilMyToast.showMyMessage(this, getString(R.string.no_speech_recognizer));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Leaves on a cancelled or foreign result, and also when the pager holds no phrases, since
        // data.get(indexCurrent) follows.
        if (requestCode != REQUEST_CODE_SPEECH || resultCode != RESULT_OK || intent == null
                || data == null || data.size() == 0) {
            return;
        }
        ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (results == null || results.size() == 0) {
            return;
        }
        GeneralEntry phraseEntry = data.get(indexCurrent);
        BookMarkDB db = new BookMarkDB(this);
        // Reads the stored remind flag back, so saving the star keeps it.
        ArrayList<GeneralEntry> stored = new ArrayList<>();
        stored.add(phraseEntry);
        db.setBookmark(stored);
        // Only the top guess, index 0, is scored, because the recognizer lists its guesses best
        // first.
        phraseEntry.setStar(getStar(phraseEntry.getTitle(), results.get(0)));
        db.addBookmarkEntry(phraseEntry);
        ((PracticePhraseFragment) curentFragment).updateStar(phraseEntry.getStar());
    }

    /**
     * 0 to 5: the share of the phrase's letters and digits that the spoken text holds. Spaces and
     * punctuation are left out.
     */
    static int getStar(String phrase, String spoken) {
        int total = 0;
        int found = 0;
        for (char c : phrase.toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                total++;
                // Checks presence only: each letter of the phrase counts, once per occurrence, if
                // it appears anywhere in the spoken text, in any order, and the match is
                // case-sensitive.
                if (spoken.indexOf(c) >= 0) {
                    found++;
                }
            }
        }
        // Integer division rounds down, so 4 letters with 2 found give 2 * 5 / 4 = 2. A phrase
        // with no letters or digits scores 0 instead of dividing by zero.
        return total == 0 ? 0 : found * 5 / total;
    }
}
