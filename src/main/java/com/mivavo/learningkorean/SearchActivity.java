/*
 * Sets up the search screen: it applies the language and the media volume stream first, then
 * inflates the layout and places the fragment in its container.
 */
package com.mivavo.learningkorean;

import android.media.AudioManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.fragment.SearchFragment;

import mivavo.lib.common.UtilLanguage;

/**
 * Hosts SearchFragment under a Toolbar, for the search button of a category's phrase list.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the language update.
        UtilLanguage.updateLanguage(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_search);
        // On recreation the fragment manager restores SearchFragment by itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment, new SearchFragment(), "fragment").commit();
        }
    }
}
