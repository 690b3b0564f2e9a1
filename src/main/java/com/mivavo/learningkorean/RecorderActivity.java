package com.mivavo.learningkorean;

import android.app.Fragment;

import com.mivavo.learningkorean.base.BasePhraseActivity;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.RecorderFragment;

/**
 * Record your voice for each phrase of the list and listen to it.
 */
public class RecorderActivity extends BasePhraseActivity {

    @Override
    protected Fragment newFragment(GeneralEntry phraseEntry) {
        return RecorderFragment.newInstance(phraseEntry);
    }
}
