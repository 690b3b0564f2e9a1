/*
 * Shows one phrase (title, pinyin, optional translation, star rating and reminder state) and lets
 * the user play its bundled audio clip, record their own attempt and play that recording back. The
 * phrase arrives through the arguments built by newInstance and is carried across recreation in
 * the saved state. A record tap checks the microphone permission and runs a three-second countdown
 * before startRecorder starts the recorder and a stop timer. stopRecorder, reached from the stop
 * button or when that timer ends, stops recording and puts the buttons back. The heart icon
 * toggles the phrase's reminder flag in the bookmark database, and the host activity must be a
 * RecorderActivity because onCreateView casts to it.
 */
package com.mivavo.learningkorean.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import at.markushi.ui.CircleButton;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.RecorderActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.object.Recorder;

public class RecorderFragment extends Fragment {
    private View fragment;
    private TextView tvRecord, tvStop, tvEnglish, tvPinyin, tvTranslate;
    private CircleButton cbPlaySound;
    private GeneralEntry phraseEntry;
    private Recorder recorder;
    private ImageView imgFav, imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
    private LinearLayout lnBtnRecord, lnBtnStop, lnBtnListen;
    /**
     * Held only so stopRecorder can cancel it when the user stops before the limit.
     */
    private CountDownTimer stopTimer;

    public RecorderFragment() {
    }

    /**
     * The phrase is stored as a Serializable under the same key that onCreate and
     * onSaveInstanceState read back.
     */
    public static RecorderFragment newInstance(GeneralEntry phrase) {
        RecorderFragment fragment = new RecorderFragment();
        Bundle args = new Bundle();

        args.putSerializable("EXTRA_PHRASE_ENTRY", phrase);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // onCreateView dereferences phraseEntry without a check, so a fragment built without
            // this argument fails there.
            phraseEntry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_ENTRY");
        }

        // Saved state is read after the arguments so it wins: a reminder toggled in addFav
        // survives recreation, because it changed the saved entry and not the original arguments.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_recorder, container, false);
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

        lnBtnRecord = fragment.findViewById(R.id.ln_btn_record);
        lnBtnStop = fragment.findViewById(R.id.ln_btn_stop);
        lnBtnListen = fragment.findViewById(R.id.ln_btn_listen);
        tvRecord = fragment.findViewById(R.id.tv_record);
        tvStop = fragment.findViewById(R.id.tv_stop);

        tvEnglish.setText(phraseEntry.getTitle());
        tvPinyin.setText(phraseEntry.getPinyin());
        // An empty translation hides the view entirely instead of showing a blank line.
        if (phraseEntry.getTranslate().equals("")) {
            tvTranslate.setVisibility(View.GONE);
        } else {
            tvTranslate.setText(phraseEntry.getTranslate());
        }

        updateStar(phraseEntry.getStar());
        updateRemindUI();

        // Whether a recording already exists decides if Listen is offered before anything is
        // recorded this time.
        recorder = new Recorder(getActivity(), phraseEntry.getTitle());
        if (recorder.isRecorded()) {
            lnBtnListen.setVisibility(View.VISIBLE);
        } else {
            lnBtnListen.setVisibility(View.GONE);
        }

        ((RecorderActivity) getActivity()).playSoundFromAsset("mp3/" + phraseEntry.getMp3() + ".mp3");
        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RecorderActivity) getActivity()).playSoundFromAsset("mp3/" + phraseEntry.getMp3() + ".mp3");
            }
        });

        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFav();
            }
        });

        lnBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the microphone permission this tap only asks for it, with request code
                // 10, and returns without starting the countdown.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                    return;
                }

                // Record and Listen are disabled for the countdown and the recording; only
                // stopRecorder turns them back on.
                lnBtnRecord.setClickable(false);
                lnBtnListen.setClickable(false);
                // The label counts down from 3010 / 1000 = 3 to 1, and recording begins only in
                // onFinish.
                new CountDownTimer(3010, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvRecord.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        tvRecord.setText(R.string.btn_recording);
                        startRecorder();
                    }
                }.start();
            }
        });

        lnBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecorder();
            }
        });

        lnBtnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.playSoundRecorded();
            }
        });

        if (phraseEntry.isShowTranslate()) {
            fragment.findViewById(R.id.img_translate).setVisibility(View.VISIBLE);
        } else {
            fragment.findViewById(R.id.img_translate).setVisibility(View.GONE);
        }

        fragment.findViewById(R.id.img_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.translate(getActivity(), phraseEntry.getTitle(), "zh");
            }
        });

        return fragment;
    }

    private void startRecorder() {
        recorder.start();
        // Recording is capped at about nine seconds. The extra 20 ms keeps the first tick showing
        // 9 rather than 8. Stop cancels it.
        stopTimer = new CountDownTimer(Def.NUM_TIME_RECODER, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvStop.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                stopRecorder();
            }
        }.start();
        lnBtnStop.setVisibility(View.VISIBLE);
    }

    private void stopRecorder() {
        // Cancelling first keeps a stop-button tap from being followed later by the timer's own
        // call here.
        stopTimer.cancel();
        recorder.stop();
        lnBtnStop.setVisibility(View.GONE);
        lnBtnRecord.setClickable(true);
        lnBtnListen.setClickable(true);
        tvRecord.setText(R.string.btn_record);
        // Listen is shown from now on, since a recording now exists.
        lnBtnListen.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        // Paging on or leaving the screen ends this fragment and the recording's player.
        if (recorder != null) recorder.release();
        super.onDetach();
    }

    /**
     * Values 1 to 5 light that many stars from the left, e.g. 3 lights stars 1 to 3 and dims 4 and
     * 5; any other value, including 0 or a negative number, dims all five.
     */
    public void updateStar(int star) {
        switch (star) {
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
     * Toggles the in-memory flag first, then writes the change: removal goes through
     * removeRemindEntry and addition through addBookmarkEntry. A toast reports which way it went,
     * and the icon is redrawn from the new flag.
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
        if (phraseEntry.isRemind()) {
            imgFav.setImageResource(R.drawable.ic_favorate_on);
        } else {
            imgFav.setImageResource(R.drawable.ic_favorate_off);
        }
    }
}
