/*
 * newInstance packs the asked phrase and two others into the arguments, and onCreate reads them
 * back. onCreateView puts the three titles in random order on three answer views and plays the
 * phrase at once. Sound and the move to the next question go through the host, which must be a
 * ListeningTestActivity. isCorrect makes the first correct tap the only one that counts.
 */
package com.mivavo.learningkorean.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.ListeningTestActivity;
import com.mivavo.learningkorean.common.DefMessage;
import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * One listening question: hear the phrase and pick its title among three.
 */
public class ListeningPhraseFragment extends Fragment {
    /**
     * currenPhraseEntry is the phrase asked; the other two only fill the remaining answers.
     */
    private GeneralEntry currenPhraseEntry, ran2Entry, ran3Entry;
    private TextView tvPinyin;
    /**
     * Set by the first correct tap, so a second correct tap neither marks the answer again nor
     * schedules another move.
     */
    boolean isCorrect = false;

    public static ListeningPhraseFragment newInstance(GeneralEntry currenPhrase, GeneralEntry ran2, GeneralEntry ran3) {
        ListeningPhraseFragment fragment = new ListeningPhraseFragment();
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, currenPhrase);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY, ran2);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY, ran3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        currenPhraseEntry = (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
        ran2Entry = (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY);
        ran3Entry = (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_listening_phrase, container, false);
        tvPinyin = fragment.findViewById(R.id.tvyinpin);
        fragment.findViewById(R.id.ic_speak).setOnClickListener(v -> playPhrase());

        ArrayList<GeneralEntry> answers = new ArrayList<>(Arrays.asList(currenPhraseEntry, ran2Entry, ran3Entry));
        // Shuffled so that the right answer's slot varies from question to question.
        Collections.shuffle(answers);
        int[] ids = {R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3};
        for (int i = 0; i < ids.length; i++) {
            TextView tvAnswer = fragment.findViewById(ids[i]);
            GeneralEntry answer = answers.get(i);
            tvAnswer.setText(answer.getTitle());
            // tvAnswer and answer are new locals on each pass, so each listener keeps its own view
            // and entry.
            tvAnswer.setOnClickListener(v -> answer(tvAnswer, answer));
        }
        playPhrase();
        return fragment;
    }

    private void playPhrase() {
        ((ListeningTestActivity) getActivity()).playSoundFromAsset("mp3/" + currenPhraseEntry.getMp3() + ".mp3");
    }

    /**
     * The right answer is marked, shows the pinyin and moves on after 2 s; a wrong one only
     * sounds.
     */
    private void answer(TextView tvAnswer, GeneralEntry answer) {
        ListeningTestActivity activity = (ListeningTestActivity) getActivity();
        // Compared by id, not by object, because the entries were serialized into the arguments
        // and are copies. A wrong tap still sounds after the answer is found, since this check
        // comes first.
        if (answer.getId() != currenPhraseEntry.getId()) {
            activity.playSoundFromAsset("incorrect.mp3");
            return;
        }
        if (isCorrect) return;
        isCorrect = true;
        tvAnswer.setBackgroundResource(R.drawable.background_answer_correct);
        tvPinyin.setText(currenPhraseEntry.getPinyin());
        activity.playSoundFromAsset("correct.mp3");
        // Posted on the main thread. isAdded drops the call if the fragment is gone within the 2
        // s, when getActivity could be null.
        new Handler().postDelayed(() -> {
            if (isAdded()) {
                ((ListeningTestActivity) getActivity()).nextQuestion();
            }
        }, 2000);
    }
}
