/*
 * Runs one multiple-choice question: it shows a phrase title and puts that phrase's translation
 * and three distractor translations on four answer views in random order. The four entries arrive
 * through newInstance arguments or saved state in onCreate, and initQuestion and the click
 * handlers need all four to be non-null. A tap compares the chosen text with the phrase's
 * translation and reports the score to the hosting TestActivity. The first correct tap also
 * highlights the right view, shows the pinyin and asks the activity for the next question after
 * two seconds. One MediaPlayer is reused for every sound and released in onDetach.
 */
package com.mivavo.learningkorean.fragment.test;

import android.app.Fragment;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.TestActivity;
import com.mivavo.learningkorean.entry.GeneralEntry;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;

public class TestKoreanNativeFragment extends Fragment implements View.OnClickListener {

	private CircleButton cbPlaySound;
	private TextView tvLanguage, tvPinyin;
	private TextView tvAnswer1, tvAnswer2, tvAnswer3, tvAnswer4;
	private MediaPlayer mp;

	private View fragment;
	private GeneralEntry currenPhraseEntry,ran2Entry,ran3Entry,ran4Entry;
	/**
	 * Set after the first correct answer, so further taps on the right answer neither score again
	 * nor schedule another nextQuestion.
	 */
	boolean isCorrect = false;

	/**
	 * The entries go in as Serializable arguments so the system can rebuild the fragment with
	 * them.
	 */
	public static TestKoreanNativeFragment newInstance(GeneralEntry currenPhrase, GeneralEntry ran2, GeneralEntry ran3, GeneralEntry ran4) {
		TestKoreanNativeFragment fragment = new TestKoreanNativeFragment();

		Bundle args = new Bundle();
		args.putSerializable("EXTRA_PHRASE_ENTRY", currenPhrase);
		args.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2);
		args.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3);
		args.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4);

		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			currenPhraseEntry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_ENTRY");
			ran2Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
			ran3Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
			ran4Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
		}

		// When both are present, saved state overrides the arguments.
		if(savedInstanceState != null)
		{
			currenPhraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
			ran2Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
			ran3Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
			ran4Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
		outState.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
		outState.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
		outState.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);

		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment = inflater.inflate(R.layout.fragment_test_korean_native,
				container, false);

		cbPlaySound = fragment.findViewById(R.id.ic_speak);
		tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
		tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
		tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
		tvAnswer4 = fragment.findViewById(R.id.tv_answer4);
		tvPinyin = fragment.findViewById(R.id.tvyinpin);
		tvLanguage = fragment.findViewById(R.id.tvLanguage);
		cbPlaySound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
				{
				// The asset path is built from the entry's mp3 name under the mp3 folder. A
				// missing file only makes playSoundFromAsset return false.
				playSoundFromAsset("mp3/" + currenPhraseEntry.getMp3() + ".mp3");
				}
		});


		tvAnswer1.setOnClickListener(this);
		tvAnswer2.setOnClickListener(this);
		tvAnswer3.setOnClickListener(this);
		tvAnswer4.setOnClickListener(this);
		// Set Random Question.
		initQuestion();

		return fragment;
	}

	public void initQuestion()
	{
		if(!isAdded())
		{
			return;
		}
		// Reset update check question.
		tvPinyin.setText("");
		// The pinyin stays blank until initNewQuestion reveals it after an answer.
		tvLanguage.setText(currenPhraseEntry.getTitle());
		
		tvAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
		tvAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
		tvAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
		tvAnswer4.setBackgroundResource(R.drawable.layer_card_background_selector_answer);

		// ran picks the slot for the correct answer, and the distractors fill the other slots in
		// the order ran2, ran3, ran4. For example, ran 2 puts the answer on tvAnswer3 and ran2's
		// and ran3's translations on tvAnswer1 and tvAnswer2.
		int ran = Util.random(0, 3);
		switch (ran) {
		case 0:
			tvAnswer1.setText(currenPhraseEntry.getTranslate());
			tvAnswer2.setText(ran2Entry.getTranslate());
			tvAnswer3.setText(ran3Entry.getTranslate());
			tvAnswer4.setText(ran4Entry.getTranslate());
			break;

		case 1:
			tvAnswer1.setText(ran2Entry.getTranslate());
			tvAnswer2.setText(currenPhraseEntry.getTranslate());
			tvAnswer3.setText(ran3Entry.getTranslate());
			tvAnswer4.setText(ran4Entry.getTranslate());

			break;

		case 2:
			tvAnswer1.setText(ran2Entry.getTranslate());
			tvAnswer2.setText(ran3Entry.getTranslate());
			tvAnswer3.setText(currenPhraseEntry.getTranslate());
			tvAnswer4.setText(ran4Entry.getTranslate());

			break;
		case 3:
			tvAnswer1.setText(ran2Entry.getTranslate());
			tvAnswer2.setText(ran3Entry.getTranslate());
			tvAnswer3.setText(ran4Entry.getTranslate());
			tvAnswer4.setText(currenPhraseEntry.getTranslate());
			break;
		}
	}


	protected boolean playSoundFromAsset(String filePath) {
		// reset returns an existing player to its idle state so setDataSource can be called again.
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
			AssetFileDescriptor descriptor = getActivity().getAssets().openFd(
					filePath);
			// An asset can sit inside the package at an offset, so the start offset and length
			// select only this file's bytes.
			long start = descriptor.getStartOffset();
			long end = descriptor.getLength();
			mp.setDataSource(descriptor.getFileDescriptor(), start, end);
			descriptor.close();

			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.start();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		if(!isAdded())
		{
			return;
		}
		switch (v.getId()) {
		case R.id.tv_answer1:
			next(tvAnswer1.getText().toString());
			break;

		case R.id.tv_answer2:
			next(tvAnswer2.getText().toString());
			break;

		case R.id.tv_answer3:
			next(tvAnswer3.getText().toString());
			break;

		case R.id.tv_answer4:
			next(tvAnswer4.getText().toString());
			break;
		default:
			break;
		}
	}

	private boolean next(String answer) {
		
		if(!isAdded())
		{
			return false;
		}
		// work around
		if (answer == null) {
			// re update data
			playincorrect();
			((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);

			initNewQuestion();
			return false;
		}
		// The match is by text, so a distractor with the same translation as the phrase also
		// counts as correct. A wrong tap scores as incorrect but leaves the question open.
		if (!answer.equals(currenPhraseEntry.getTranslate())) {
			playincorrect();
			((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
			return false;
		}

		
		// Only the first correct tap scores and advances.
		if(!isCorrect)
		{
		((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_CORRECT);

		playCorrect();

		initNewQuestion();
		}
		isCorrect = true;
		return true;
	}

	private void initNewQuestion() {
		tvPinyin.setText(currenPhraseEntry.getPinyin());

		// Highlights the view whose text matches the translation, and falls back to tvAnswer4 when
		// none of the first three match.
		if(tvAnswer1.getText().equals(currenPhraseEntry.getTranslate()))
			tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
		else
		if(tvAnswer2.getText().equals(currenPhraseEntry.getTranslate()))
			tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
		else
		if(tvAnswer3.getText().equals(currenPhraseEntry.getTranslate()))
			tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
		else
			tvAnswer4.setBackgroundResource(R.drawable.background_answer_correct);

		
		// The Handler is created on the thread running this method, the UI thread when reached
		// from a click.
		Handler handler = new Handler();

		Runnable r = new Runnable() {
		    public void run() {
		    	// The two-second delay can outlast the fragment, and without this check
		    	// getActivity could be null.
		    	if(isAdded())
		    	{
				((TestActivity) getActivity()).nextQuestion();
		    	}

		    }
		};

		handler.postDelayed(r, 2000);
		
	}

	protected void playincorrect() {
		playSoundFromAsset("incorrect.mp3");
	}
	protected void playCorrect()
	{
		playSoundFromAsset("correct.mp3");

	}

	@Override
	public void onDetach() {
		// The next question or leaving the test ends this fragment and its player.
		if (mp != null) {
			mp.release();
		}
		super.onDetach();
	}

}
