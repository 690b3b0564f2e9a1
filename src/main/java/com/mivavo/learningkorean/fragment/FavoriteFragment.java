/*
 * Lists the reminded phrases from BookMarkDB and plays each one's bundled mp3 on tap. The list and
 * its adapter are rebuilt in every onResume, so changes made elsewhere show when the fragment
 * returns. The position argument is then highlighted and scrolled to if it is in range. A single
 * MediaPlayer is reused for all playback and released when the fragment detaches.
 */
package com.mivavo.learningkorean.fragment;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.adapter.PhraseAdapter;
import com.mivavo.learningkorean.common.DefMessage;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;

import java.util.ArrayList;

/**
 * The reminded phrases. Opened from a reminder, it highlights and scrolls to that phrase.
 */
public class FavoriteFragment extends Fragment implements OnClickPhrase {
    ListView list;
    PhraseAdapter adapter;
    ArrayList<GeneralEntry> lstphrase;
    MediaPlayer mp;
    /**
     * -1 means no phrase to highlight. The argument is kept, so each resume highlights it again.
     */
    int position = -1;

    public static FavoriteFragment newInstance(int position) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putInt(DefMessage.EXTRA_PHRASE_ENTRY_POS, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_favorite, container, false);
        // The host activity must have a Toolbar with id toolbar, whose title this fragment sets.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_favorite));
        if (getArguments() != null) {
            position = getArguments().getInt(DefMessage.EXTRA_PHRASE_ENTRY_POS, -1);
        }
        list = fragment.findViewById(R.id.listphrase);
        // Row taps and the row's play control both end in playSoundPhrase with the same position.
        list.setOnItemClickListener((parent, view, pos, id) -> playSoundPhrase(pos));
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        lstphrase = new BookMarkDB(getActivity()).getAllRemindEntry();
        adapter = new PhraseAdapter(getActivity(), R.layout.item_phrase, lstphrase, this);
        list.setAdapter(adapter);
        // An out-of-range position, for example when the list has shrunk, is ignored.
        if (position >= 0 && position < lstphrase.size()) {
            adapter.setIndexCurrent(position);
            list.setSelection(position);
        }
    }

    @Override
    public void playSoundPhrase(int index) {
        adapter.setIndexCurrent(index);
        adapter.notifyDataSetChanged();
        // Plays mp3/<name>.mp3 from the app assets, with the name taken from the entry's mp3
        // field.
        playSoundFromAsset("mp3/" + lstphrase.get(index).getMp3() + ".mp3");
    }

    protected boolean playSoundFromAsset(String filename) {
        // reset returns a used player to its idle state so that a new data source can be set.
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {
            AssetFileDescriptor ad = getActivity().getAssets().openFd(filename);
            mp.setDataSource(ad.getFileDescriptor(), ad.getStartOffset(), ad.getLength());
            // Closing right after setDataSource is allowed, because the player does not need this
            // descriptor afterwards.
            ad.close();
            // prepare is synchronous, so start runs only once the asset is ready.
            mp.prepare();
            mp.setVolume(1.0f, 1.0f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDetach() {
        if (mp != null)
            mp.release();
        super.onDetach();
    }
}
