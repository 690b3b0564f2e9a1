/*
 * Loads the full phrase list through ServerDataController on a background executor, marks
 * bookmarked rows through BookMarkDB and shows the rows in a filterable PhraseAdapter list. Single
 * clips and the play-all chain share one MediaPlayer. Play-all moves through rows with a 1.5 s
 * pause between clips and wraps to the first row at the end. indexCurrentEntry and lstphrase are
 * shared by the filter watcher, the playback methods and the launch buttons: typing a filter
 * replaces lstphrase with the adapter's rows and resets the index. The recorder, practice and
 * listening buttons open their activities, passing the filtered rows when a filter is active; the
 * recorder and practice buttons also pass the current index.
 */
package com.mivavo.learningkorean.fragment;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.ListeningTestActivity;
import com.mivavo.learningkorean.PracticePhraseActivity;
import com.mivavo.learningkorean.RecorderActivity;
import com.mivavo.learningkorean.adapter.PhraseAdapter;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements OnClickPhrase {
    private View fragment;
    ListView list;
    Toolbar toolbar;
    EditText etsearch;
    ImageView img_delete, imgPlayAllSound;
    PhraseAdapter adapter;
    ArrayList<GeneralEntry> lstphrase;
    MediaPlayer mp;
    /**
     * Index into lstphrase of the highlighted row; play-all starts here and advances it.
     */
    int indexCurrentEntry = 0;
    /**
     * Set by the play-all button and cleared by a single-row play or onPause; the completion
     * handler reads it to decide whether to continue.
     */
    boolean isPlayingAllSound = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_search, container, false);
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_search));
        imgPlayAllSound = fragment.findViewById(R.id.img_play_all_sound);
        list = fragment.findViewById(R.id.listphrase);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps play the clip straight from the adapter's entries without moving
                // indexCurrentEntry or the highlight.
                GeneralEntry entry = adapter.getEntries().get(position);
                playSoundFromAsset("mp3/" + entry.getMp3() + ".mp3");
            }
        });
        img_delete = fragment.findViewById(R.id.img_delete);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etsearch.setText("");
            }
        });
        etsearch = fragment.findViewById(R.id.etsearch);
        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input typed before the server data has arrived is ignored, because there is no
                // adapter yet.
                if (adapter == null) {
                    return;
                }

                adapter.getFilter().filter(s.toString());

                // A non-empty query shows the clear icon and marks the adapter as filtering, which
                // makes the launch buttons send only the filtered rows.
                if (!etsearch.getText().toString().equals("")) {
                    img_delete.setVisibility(View.VISIBLE);
                    adapter.setFiltering(true);
                } else {
                    img_delete.setVisibility(View.GONE);
                    adapter.setFiltering(false);
                }
                lstphrase = adapter.getData();
                // The rows change, so the current index starts again at the first row.
                indexCurrentEntry = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        fragment.findViewById(R.id.cb_recorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecorderActivity.class);

                if (adapter != null) {
                    if(adapter.isFiltering()) {
                        // Without an active filter no list is sent, only the position.
                        intent.putExtra("EXTRA_PHRASE_LIST_DATA", adapter.getData());
                    }
                }

                intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", indexCurrentEntry);
                startActivity(intent);
            }
        });

        fragment.findViewById(R.id.cb_speaking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PracticePhraseActivity.class);
                if (adapter != null) {
                    if(adapter.isFiltering()) {
                        intent.putExtra("EXTRA_PHRASE_LIST_DATA", adapter.getData());
                    }
                }

                intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", indexCurrentEntry);
                startActivity(intent);
            }
        });

        fragment.findViewById(R.id.cb_listening).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ListeningTestActivity.class);
                if (adapter != null) {
                    if (adapter.isFiltering()) {
                        intent.putExtra("EXTRA_PHRASE_LIST_DATA", adapter.getData());
                    }
                }
                // Unlike the other two buttons, no position is passed to the listening test.
                startActivity(intent);
            }
        });

        fragment.findViewById(R.id.ic_play_all_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlayingAllSound = !isPlayingAllSound;
                if (isPlayingAllSound) {
                    // A negative index is pulled back to the first row before the chain starts.
                    if (indexCurrentEntry < 0) {
                        indexCurrentEntry = 0;
                    }

                    playAllSoundFromAsset();
                    imgPlayAllSound.setImageResource(R.drawable.ic_pause);
                } else {
                    imgPlayAllSound.setImageResource(R.drawable.ic_play);
                }
            }
        });


        getdata();
        return fragment;
    }

    private void getdata(){
        WebserviceMess messObj = new WebserviceMess();
        messObj.setMessId(Def.MESS_ID_GET_ALL_LIST_PHRASE);
        // The Handler is created here on the UI thread, so the callback can touch the list
        // directly. The list fades in over 400 ms even when no data came back.
        new ServerDataController(getActivity(), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                UtilFunction.fadeInView(list, 400);
                WebserviceMess messObj = (WebserviceMess) msg.obj;
                if(messObj == null){
                    // A null result leaves adapter null, so the filter watcher keeps ignoring
                    // input.
                    return false;
                }
                lstphrase = (ArrayList<GeneralEntry>) messObj.getData();
                // Bookmark flags are applied to the rows before the adapter is built, so the first
                // drawing already shows them.
                new BookMarkDB(getActivity()).setBookmark(lstphrase);
                adapter = new PhraseAdapter(getActivity(), R.layout.item_phrase, lstphrase, SearchFragment.this);
                adapter.setSearch(true);
                list.setAdapter(adapter);
                return false;
            }
        }), messObj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reuses the single player by resetting it, or creates it the first time. Assets are packed
     * inside the app, so the descriptor's start offset and length select the clip. Any exception,
     * such as a missing asset, returns false and leaves nothing playing.
     */
    protected boolean playSoundFromAsset(String filename) {
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }


            AssetFileDescriptor ad = getActivity().getAssets().openFd(filename);
            mp.setDataSource(ad.getFileDescriptor(), ad.getStartOffset(), ad.getLength());
            ad.close();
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
    public void onResume() {
        super.onResume();
        // Each time the screen returns, the current rows are passed to setBookmark again and the
        // list is redrawn, so bookmark flags are reapplied from the database.
        if (adapter != null && lstphrase != null) {
            lstphrase = adapter.getData();
            new BookMarkDB(getActivity()).setBookmark(lstphrase);
            adapter.setData(lstphrase);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void playSoundPhrase(int pos) {
        indexCurrentEntry = pos;
        adapter.setIndexCurrent(pos);
        adapter.notifyDataSetChanged();
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);
        playSoundFromAsset("mp3/" + lstphrase.get(pos).getMp3() + ".mp3");
    }

    /**
     * Plays the clip at indexCurrentEntry and highlights its row. When the clip ends and play-all
     * is still on, it schedules itself again for the next row.
     */
    protected boolean playAllSoundFromAsset() {
        if (mp != null) {
            // A failing reset is swallowed here so the chain can still go on to load the next
            // clip.
            try{
                mp.reset();
            }catch(Exception ex){}
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }

            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();

            AssetFileDescriptor ad = getActivity().getAssets().openFd("mp3/" + lstphrase.get(indexCurrentEntry).getMp3() + ".mp3");
            mp.setDataSource(ad.getFileDescriptor(), ad.getStartOffset(), ad.getLength());
            ad.close();
            mp.prepare();
            mp.setVolume(1.0f, 1.0f);
            mp.setLooping(false);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The flag is checked at completion and before the next clip, so clearing it
                    // stops the chain after the current clip.
                    if (isPlayingAllSound) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isPlayingAllSound) return;
                                indexCurrentEntry++;
                                // Wraps past the last row, e.g. with 10 rows index 9 becomes 10 >
                                // 9 and goes back to 0.
                                if (indexCurrentEntry > lstphrase.size() - 1) {
                                    indexCurrentEntry = 0;
                                }
                                // Scrolls the new row to the top over 500 ms before its clip
                                // starts.
                                list.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                playAllSoundFromAsset();
                            }
                        }, 1500);
                    }
                }
            });
            mp.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPause() {
        // Clearing the flag here makes any pending delayed step return without playing, so
        // play-all does not continue in the background.
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);
        super.onPause();
    }

    @Override
    public void onDetach() {
        // The shared player is released when the fragment leaves its activity.
        if (mp != null)
            mp.release();
        super.onDetach();

    }
}
