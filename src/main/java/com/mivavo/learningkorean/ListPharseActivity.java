/*
 * Shows the phrases of one category, plays their bundled mp3 clips one at a time or as a repeating
 * sequence, and opens practice screens with the same list. onCreate reads the category from the
 * intent and starts a background load. Until `handler` receives the result, lstPhrase and adapter
 * are null, so the practice buttons pass a null list. The single-clip and play-all paths share one
 * MediaPlayer, indexCurrentEntry and the isPlayingAllSound flag. Leaving through finish or back
 * releases the player and may show an interstitial, a promo screen or a rating screen.
 */
package com.mivavo.learningkorean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.adapter.PhraseAdapter;
import com.mivavo.learningkorean.common.AdsUtil;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import com.mivavo.learningkorean.common.Util;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;

public class ListPharseActivity extends Activity implements OnClickPhrase {
    ListView listView;
    ArrayList<GeneralEntry> lstPhrase;
    PhraseAdapter adapter;
    ImageView imgPlayAllSound;
    protected InterstitialAd mInterstitialAd;
    MediaPlayer mp;
    /**
     * -1 means no row is selected yet; the play-all button then starts from row 0.
     */
    int indexCurrentEntry = -1;
    /**
     * Read by the play-all completion chain; clearing it ends the sequence after the current clip.
     */
    boolean isPlayingAllSound = false;
    /**
     * Replaced in onCreate by the category passed in the intent; onResume later stores its
     * averaged star value.
     */
    GeneralEntry categoryEntry = new GeneralEntry();
    /**
     * Receives the load result from ServerDataController. The fade-in runs before the null check,
     * so the list fades in even when no message object arrives.
     */
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            UtilFunction.fadeInView(listView, 500);
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (mess == null) return false;
            lstPhrase = (ArrayList<GeneralEntry>) mess.getData();
            // The fresh list goes through BookMarkDB.setBookmark before the adapter is built, so
            // rows are drawn from the list as that call leaves it.
            new BookMarkDB(ListPharseActivity.this).setBookmark(lstPhrase);
            adapter = new PhraseAdapter(ListPharseActivity.this, R.layout.item_phrase, lstPhrase, ListPharseActivity.this);
            listView.setAdapter(adapter);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(ListPharseActivity.this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_list_phrase);

        // Callers must put a GeneralEntry under this exact key; without it categoryEntry is null
        // and the title line throws.
        categoryEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");

        ((TextView) findViewById(R.id.tv_title)).setText(categoryEntry.getTitle());
        imgPlayAllSound = findViewById(R.id.img_play_all_sound);

        listView = findViewById(R.id.listtopic);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap plays one clip by name, e.g. getMp3() "abc" gives "mp3/abc.mp3". It does
                // not change indexCurrentEntry, the row highlight or the play-all flag.
                playSoundFromAsset("mp3/" + lstPhrase.get(position).getMp3() + ".mp3");
            }
        });
        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.img_search).setVisibility(View.VISIBLE);
        findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListPharseActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.img_favorite).setVisibility(View.VISIBLE);
        findViewById(R.id.img_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessageAddFav();
            }
        });

        findViewById(R.id.cb_recorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListPharseActivity.this, RecorderActivity.class);
                // lstPhrase is null if this is tapped before the load finishes; the extra then
                // carries null.
                intent.putExtra("EXTRA_PHRASE_LIST_DATA", lstPhrase);
                startActivity(intent);
            }
        });

        findViewById(R.id.cb_speaking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListPharseActivity.this, PracticePhraseActivity.class);
                intent.putExtra("EXTRA_PHRASE_LIST_DATA", lstPhrase);
                startActivity(intent);
            }
        });

        findViewById(R.id.cb_listening).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListPharseActivity.this, ListeningTestActivity.class);
                intent.putExtra("EXTRA_PHRASE_LIST_DATA", lstPhrase);
                startActivity(intent);
            }
        });

        findViewById(R.id.ic_play_all_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning play-all off only swaps the icon; the clip already playing runs to its
                // end and the chain stops at its completion check.
                isPlayingAllSound = !isPlayingAllSound;
                if (isPlayingAllSound) {
                    // A row chosen earlier, or the last row reached by play-all, is kept as the
                    // starting point.
                    if (indexCurrentEntry < 0) indexCurrentEntry = 0;
                    playAllSoundFromAsset();
                    imgPlayAllSound.setImageResource(R.drawable.ic_pause);
                } else {
                    imgPlayAllSound.setImageResource(R.drawable.ic_play);
                }
            }
        });
        // The load is asynchronous, so initAds runs while the list is still null.
        getData();
        initAds();
    }

    /**
     * Reuses the shared player after reset, or creates it on first use. Any failure, such as a
     * missing asset, is caught and reported as false with no sound.
     */
    protected boolean playSoundFromAsset(String strFile) {
        if (mp != null) {
            mp.reset();
        } else mp = new MediaPlayer();
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // openFd throws for a missing or compressed asset; the catch turns that into a false
            // return.
            AssetFileDescriptor afd = getAssets().openFd(strFile); // path to your file in your assets folder
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player has its own reference once setDataSource returns, so the descriptor is
            // closed right away.
            afd.close();
            // prepare is synchronous and runs on the calling thread, here the UI thread.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Plays the clip at indexCurrentEntry and registers a completion listener that moves to the
     * next row after 1500 ms, wrapping to row 0. The sequence continues only while
     * isPlayingAllSound stays true. indexCurrentEntry must be a valid row and adapter must exist
     * when this is called.
     */
    protected boolean playAllSoundFromAsset() {
        if (mp != null) {
            try {
                mp.reset();
            } catch (Exception e) {
            }
        } else mp = new MediaPlayer();
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // The highlight is updated before the file opens, so a failed clip still leaves its
            // row selected. No listener is attached in that case, and the chain does not advance.
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();
            AssetFileDescriptor afd = getAssets().openFd("mp3/" + lstPhrase.get(indexCurrentEntry).getMp3() + ".mp3"); // path to your file in your assets folder
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Checked when a clip ends and before the next one. Clearing the flag from the
                    // button, playSoundPhrase or onPause stops the chain after the current clip.
                    if (isPlayingAllSound) {
                        // A 1500 ms pause separates clips. The flag is checked again inside
                        // because it can be cleared during the pause.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isPlayingAllSound) return;
                                indexCurrentEntry++;
                                // Wraps past the last row, e.g. with 5 phrases, index 4 becomes 5,
                                // which is above 4, so it resets to 0.
                                if (indexCurrentEntry > lstPhrase.size() - 1) indexCurrentEntry = 0;
                                // Scrolls the newly selected row to the top over 500 ms before its
                                // clip starts.
                                listView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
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

    /**
     * Requests the phrases of categoryEntry's id; the result arrives later on `handler`. The
     * thread-pool executor lets this task run in parallel with other AsyncTasks.
     */
    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        mess.setData(categoryEntry.getId());
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void finish() {
        // The player is released after the activity is marked finishing. The interstitial logic
        // runs last, so back presses (routed here) also reach it.
        super.finish();
        if (mp != null) mp.release();
        displayInterstitial();
    }

    @Override
    protected void onDestroy() {
        // A screen recreated on a configuration change ends without finish.
        if (mp != null) mp.release();
        super.onDestroy();
    }

    /**
     * Asks for confirmation, then bookmarks every loaded phrase. The database writes run on a
     * worker thread, and the UI refresh is posted back through handlerAddAllRemind.
     */
    private void showMessageAddFav() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ListPharseActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View inflatedView = inflater.inflate(R.layout.alert_dialog_general, null);
        builder.setView(inflatedView);
        TextView tv_message = inflatedView.findViewById(R.id.tv_message);
        TextView tv_cancel = inflatedView.findViewById(R.id.tv_cancel);
        TextView tvOK = inflatedView.findViewById(R.id.tv_ok);
        tv_message.setText(R.string.add_all_favorite);
        final AlertDialog alertDialog = builder.create();
        // Any exception from showing the dialog is swallowed; the button listeners below are still
        // attached.
        try {
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Before the list has loaded there is nothing to add.
                        if (lstPhrase == null) return;
                        // Each entry is flagged in place with setRemind(true) and then stored one
                        // at a time. The adapter's list holds the same objects.
                        BookMarkDB db=new BookMarkDB(getBaseContext());
                        for (GeneralEntry entry:lstPhrase){
                            entry.setRemind(true);
                            db.addBookmarkEntry(entry);
                        }
                        // Hands control back to handlerAddAllRemind, which was created on the UI
                        // thread, for the toast and the list refresh.
                        handlerAddAllRemind.sendEmptyMessage(0);
                    }
                }).start();
                alertDialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Runs on the UI thread after all bookmarks are written. It re-reads bookmark state into
     * lstPhrase and rebinds the adapter so the rows show the change.
     */
    Handler handlerAddAllRemind=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Toast.makeText(getBaseContext(),R.string.add_remind_sucessful,Toast.LENGTH_SHORT).show();
            new BookMarkDB(getBaseContext()).setBookmark(lstPhrase);
            adapter.setData(lstPhrase);
            adapter.notifyDataSetChanged();
            return false;
        }
    });

    /**
     * Skipped on the first resume because the load has not finished. On later resumes, such as
     * returning from a practice screen, it refreshes bookmark state and stores the category with
     * its averaged star value under TYPE_PHRASE.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && lstPhrase != null) {
            BookMarkDB bookMarkDB=new BookMarkDB(ListPharseActivity.this);
            bookMarkDB.setBookmark(lstPhrase);
            adapter.setData(lstPhrase);
            adapter.notifyDataSetChanged();
            categoryEntry.setStar(getStar());
            bookMarkDB.addCategoryBookmark(categoryEntry, Def.TYPE_PHRASE);
        }
    }

    /**
     * Integer average of the phrases' stars, truncated, e.g. stars 3, 4, 4 give 11 / 3 = 3. A null
     * or empty list returns 0 and avoids division by zero.
     */
    private int getStar() {
        if (lstPhrase == null || lstPhrase.size() == 0) return 0;
        int score = 0;
        for (GeneralEntry entry : lstPhrase) {
            score += entry.getStar();
        }
        return score / lstPhrase.size();
    }

    @Override
    public void playSoundPhrase(int index) {
        indexCurrentEntry = index;
        adapter.setIndexCurrent(indexCurrentEntry);
        adapter.notifyDataSetChanged();
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);
        playSoundFromAsset("mp3/" + lstPhrase.get(index).getMp3() + ".mp3");
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the play-all chain at its next check and resets the icon.
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Routes back through finish so the player release and the ad logic always run.
        finish();
    }

    /**
     * Pro users get no ads. The random draw skips loading an interstitial when it yields a value
     * below 1. Without consent for personalized ads the request carries npa=1, the AdMob extra for
     * non-personalized ads.
     */
    protected void initAds() {
        if (ReferenceControl.isProActive(ListPharseActivity.this)) {
            return;
        }
        AdsUtil.addAdMod(ListPharseActivity.this);
        int ran = Util.random(0, 9);
        if (ran < 1) return;
        Bundle extras = new Bundle();
        if (!GoogleMobileAdsConsentManager.getInstance(this)
                .canRequestAds()) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        InterstitialAd.load(this, getString(R.string.admob_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Kept for displayInterstitial, which shows it when the screen is left. A
                        // failed load clears it, so the fallback path is used instead.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Does nothing for pro users or when offline. A loaded interstitial is shown directly.
     * Otherwise the fallback continues only when the random value is 1 or less. It opens the
     * rating screen if the promo count is above 2 and the app is unrated, else a promo for the
     * first eligible app, else the rating screen if still unrated.
     */
    public void displayInterstitial() {
        if (ReferenceControl.isProActive(ListPharseActivity.this)) {
            return;
        }

        if (!UtilFunction.isOnline(this)) return;

        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            int ran = Util.random(0, 9);
            if (ran > 1) return;
            AppEntry entryAdmod = getAppEntryAdmod(ListPharseActivity.this);
            if (ReferenceControl.getNumAdsApp(ListPharseActivity.this) > 2
                    && !ReferenceControl.isRatedApp(ListPharseActivity.this)) {
                Intent intent = new Intent(ListPharseActivity.this, RatingJalnotiaAppActivity.class);
                startActivity(intent);
            } else {
                if (entryAdmod != null) {
                    Intent intent = new Intent(ListPharseActivity.this, AdmodJalnotiaAppActivity.class);
                    intent.putExtra("EXTRA_APP_ENTRY", entryAdmod);
                    startActivity(intent);
                } else {
                    if (!ReferenceControl.isRatedApp(ListPharseActivity.this)) {
                        Intent intent = new Intent(ListPharseActivity.this, RatingJalnotiaAppActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Returns the first entry in DefJalnotiaApp.appList that is not installed and whose stored int,
     * keyed by package name, is below 1. Returns null if there is none or the list is empty.
     */
    private AppEntry getAppEntryAdmod(Context context) {
        if (DefJalnotiaApp.appList != null && !DefJalnotiaApp.appList.isEmpty()) {
            for (AppEntry entry : DefJalnotiaApp.appList) {
                if (!UtilFunction.isAppInstall(context, entry.getStrpackage())) {
                    int value = ReferenceControl.getIntValue(context, entry.getStrpackage());
                    if (value < 1) {
                        return entry;
                    }
                }
            }
        }
        return null;
    }
}
