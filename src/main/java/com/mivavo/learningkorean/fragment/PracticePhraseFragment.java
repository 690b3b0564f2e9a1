/*
 * Displays one phrase for practice: its title, pinyin, optional translation, star rating and
 * remind icon. The entry comes in through the arguments set by newInstance or from saved state,
 * and all views are filled from it in onCreateView. The speak button plays the phrase's mp3 from
 * assets through one MediaPlayer that is reused across taps and released in onDetach. The fav icon
 * toggles the entry's remind flag, writes the change through BookMarkDB and redraws the icon. The
 * translate icon is shown only when the entry allows it and passes the title to Util.translate
 * with "zh".
 */
package com.mivavo.learningkorean.fragment;

import android.app.Fragment;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import at.markushi.ui.CircleButton;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

public class PracticePhraseFragment extends Fragment {
    /**
     * Set in onCreate from arguments or saved state; onCreateView and the click handlers read it
     * without null checks, so it must be present.
     */
    private GeneralEntry phraseEntry;
    private View fragment;
    /**
     * Created on the first play and reused by later plays.
     */
    private MediaPlayer mp;
    private TextView tvEnglish;
    private TextView tvPinyin, tvTranslate;
    private CircleButton cbPlaySound;
    private ImageView imgFav;
    private ImageView imgStar1;
    private ImageView imgStar2;
    private ImageView imgStar3;
    private ImageView imgStar4;
    private ImageView imgStar5;

    /**
     * Stores the entry under the same key that onCreate reads and onSaveInstanceState writes;
     * putSerializable requires GeneralEntry to be Serializable.
     */
    public static PracticePhraseFragment newInstance(GeneralEntry phraseEntry) {
        PracticePhraseFragment myFragment = new PracticePhraseFragment();

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            phraseEntry = (GeneralEntry) bundle.getSerializable("EXTRA_PHRASE_ENTRY");
        }

        // Saved state is read after the arguments, so when both exist the saved copy is used,
        // which carries any remind change made by addFav.
        if (savedInstanceState != null) {
            phraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_practice_phrase, container, false);
        tvEnglish = fragment.findViewById(R.id.tvenglish);
        tvPinyin = fragment.findViewById(R.id.tvyinpin);
        tvTranslate = fragment.findViewById(R.id.tvtranslate);
        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        imgFav = fragment.findViewById(R.id.img_fav);
        imgStar1 = fragment.findViewById(R.id.img_star1);
        imgStar2 = fragment.findViewById(R.id.img_star2);
        imgStar3 = fragment.findViewById(R.id.img_star3);
        imgStar4 = fragment.findViewById(R.id.img_star4);
        imgStar5 = fragment.findViewById(R.id.img_star5);

        tvEnglish.setText(phraseEntry.getTitle());
        tvPinyin.setText(phraseEntry.getPinyin());
        // An empty translation hides the view; getTranslate must not return null, or equals
        // throws.
        if (phraseEntry.getTranslate().equals(""))
            tvTranslate.setVisibility(View.GONE);
        else
            tvTranslate.setText(phraseEntry.getTranslate());

        updateStar(phraseEntry.getStar());
        updateRemindUI();

        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's mp3 name becomes the asset path mp3/<name>.mp3; the boolean result
                // is ignored, so a missing file just plays nothing.
                playSoundFromAsset("mp3/" + phraseEntry.getMp3() + ".mp3");
            }
        });

        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFav();
            }
        });

        // The entry decides whether the translate icon appears; its click listener is attached in
        // either case.
        if (phraseEntry.isShowTranslate())
            fragment.findViewById(R.id.img_translate).setVisibility(View.VISIBLE);
        else
            fragment.findViewById(R.id.img_translate).setVisibility(View.GONE);

        fragment.findViewById(R.id.img_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.translate(getActivity(), phraseEntry.getTitle(), "zh");
            }
        });

        return fragment;
    }

    /**
     * Lights that many stars from the left for 1 to 5; any other value, including 0, negatives or
     * anything above 5, shows all five off.
     */
    public void updateStar(int number) {
        switch (number) {
            case 1:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_off);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 2:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 3:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 4:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_on);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 5:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_on);
                imgStar5.setImageResource(R.drawable.ic_star_on);
                break;
            default:
                imgStar1.setImageResource(R.drawable.ic_star_off);
                imgStar2.setImageResource(R.drawable.ic_star_off);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
        }
    }

    /**
     * Toggles the remind flag: turning it on stores the entry through addBookmarkEntry and turning
     * it off calls removeRemindEntry. The in-memory flag changes before updateRemindUI runs, so
     * the icon shows the new state.
     */
    private void addFav() {
        BookMarkDB db = new BookMarkDB(getActivity());
        if (phraseEntry.isRemind()) {
            phraseEntry.setRemind(false);
            db.removeRemindEntry(phraseEntry);
            Toast.makeText(getActivity(), R.string.delete_remind, Toast.LENGTH_LONG).show();
        } else {
            phraseEntry.setRemind(true);
            db.addBookmarkEntry(phraseEntry);
            Toast.makeText(getActivity(), R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
        }
        updateRemindUI();
    }

    private void updateRemindUI() {
        if (phraseEntry.isRemind())
            imgFav.setImageResource(R.drawable.ic_favorate_on);
        else
            imgFav.setImageResource(R.drawable.ic_favorate_off);
    }

    /**
     * Returns true once playback has started and false on any exception; an existing player is
     * reset so it can take a new data source.
     */
    protected boolean playSoundFromAsset(String rec) {
        if (mp != null)
            mp.reset();
        else
            mp = new MediaPlayer();

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // openFd gives a descriptor with an offset and length into the packaged file, and it
            // throws for assets stored compressed.
            AssetFileDescriptor descriptor = getActivity().getAssets().openFd(rec);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor can be closed once setDataSource has taken it.
            descriptor.close();
            // prepare is synchronous, so the clip is loaded on the calling thread before start.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Releases the player's native resources when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        // Paging on or leaving the screen ends this fragment and its player.
        if (mp != null)
            mp.release();
        super.onDetach();
    }
}
