/*
 * Runs a listening quiz round in which the player hears a word and picks its text from option
 * cards. onCreateView reads the fragment arguments, wires the views, loads the animations and
 * calls loadNextWord. loadNextWord picks the word and fills the options, then starts
 * soundAnimation, which plays the word through the host activity and keeps the options disabled
 * until it ends. A tap goes to selectOption, which compares the card's tag with currentWord and
 * adjusts a preferences score and a per-topic database score. It then reveals the word's image and
 * text and reports the outcome to the StatsListener host.
 */
package app.minigame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weltano.LearnSpanishFreeforBeginners.Examen_corona;
import com.weltano.LearnSpanishFreeforBeginners.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The host activity must implement StatsListener, which onAttach checks. The sound animation also
 * casts the host to Examen_corona to play audio.
 */
public class ListeningFragment extends Fragment {
 
	/**
	 * soundAnimation gates input around audio playback, and fadeOutAnimation chains into
	 * fadeInAnimation to reveal the answer. wrongAnimation runs only on the tapped wrong card.
	 */
	private Animation wrongAnimation, fadeOutAnimation, fadeInAnimation, soundAnimation;
	StatsListener listener;

	private View rootView;
	/**
	 * currentWord is the id whose sound plays and whose tag counts as correct. An optionCount of 1
	 * gives two cards, and any other value gives four. A questionType of 2 blanks the card texts.
	 */
	private int stage, wordCount, currentWord, optionCount, queueIndex, questionType, lastQuestionType, state, textColor, shadowPadding, sizeHint, fixedWordId; 
	private Boolean corona, isFixedMode;
	private SharedPreferences preferences;
	private String topic, worldColor;
	/**
	 * candidates holds the ids 1..wordCount and is reshuffled every round to draw distractors.
	 * options holds the current round's ids. wordOrder is built only in non-fixed mode.
	 */
	private ArrayList<Integer> wordOrder, candidates, options;

	/**
	 * Set by loadNextWord to whichever card received currentWord, then read by the wrong-answer
	 * path to highlight the right card.
	 */
	private LinearLayout correctLayout;
	private LinearLayout option1Layout, option2Layout, option3Layout, option4Layout,wordLayout;
	private TextView option1Text, option2Text, option3Text, option4Text, wordText;
	private ImageView playSoundButton, wordImage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.minijuego4, container, false);

		// The file "MisPreferencias" stores the listening score that selectOption raises or
		// lowers.
		preferences = getActivity().getSharedPreferences("MisPreferencias", Activity.MODE_PRIVATE);
		shadowPadding = getResources().getDimensionPixelSize(R.dimen.padding_shadow);
		sizeHint = 200;

		// The arguments bundle must carry these keys. If it is missing, getArguments() returns
		// null and these reads fail.
		topic = getArguments().getString("topic");
		wordCount = getArguments().getInt("num_palabras_topic");
		corona = getArguments().getBoolean("corona"); // ¿entrenamiento examen corona?
		worldColor = getArguments().getString("mundo_color");

		System.out.println("type " + topic);
		
		isFixedMode = true;
		
		System.out.println("num " + wordCount);
		
		// This must run before the option texts receive textColor further down. Otherwise they
		// would get the field's default value, 0.
		setColorScheme(worldColor);


		// isFixedMode is set to true just above, so every round shows fixedWordId with optionCount
		// 2, which is the four-option layout.
		if(isFixedMode) {
			stage = 1;
			optionCount = 2;
			questionType = 1;
			state = 0;
			
			// The word id that fixed mode uses every round, read from the "num_word" argument.
			fixedWordId 	= getArguments().getInt("num_word");  // la palabra seleccionada

			System.out.println("num_word " + fixedWordId);

		}
		else {
			stage = 1;
			optionCount = 1;
			questionType = 1;
			lastQuestionType = 1;
			state = 0;
			queueIndex = 0;

			// A shuffled permutation of 1..wordCount that loadNextWord walks through with
			// queueIndex.
			wordOrder = new ArrayList<Integer>();
			// crear orden inicial de palabras
			for(int i = 1; i < wordCount+1; i++) {
				wordOrder.add(i);
			}
			Collections.shuffle(wordOrder);
		}
									
		options = new ArrayList<Integer>();

		candidates = new ArrayList<Integer>();

		// Word ids start at 1 because they are appended to topic to form resource names such as
		// topic + "3".
		for(int i = 1; i < wordCount+1; i++) {
			candidates.add(i);
		}
		
		// Text sizes scale with the screen diagonal in pixels. For example, a 2000 px diagonal
		// gives 50 px option text (0.025) and 36 px word text (0.018).
		double diagonal = ScreenMetrics.getScreenDiagonalPx(getActivity());

		// Encontrar los componentes XML
		option1Layout 	= rootView.findViewById(R.id.ll1);
		// Each card passes itself to selectOption, which reads the word id stored in the card's
		// tag.
		option1Layout.setOnClickListener(new OnClickListener() {

			@Override	
			public void onClick(View v) {
				selectOption(option1Layout);
			}
		});
		option2Layout 	= rootView.findViewById(R.id.ll2);
		option2Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOption(option2Layout);
			}
		});
		option3Layout 	= rootView.findViewById(R.id.ll3);
		option3Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOption(option3Layout);
			}
		});
		option4Layout 	= rootView.findViewById(R.id.ll4);
		option4Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOption(option4Layout);
			}
		});

		option1Text 	= rootView.findViewById(R.id.tv1);
		option2Text	 	= rootView.findViewById(R.id.tv2);
		option3Text 	= rootView.findViewById(R.id.tv3);
		option4Text 	= rootView.findViewById(R.id.tv4);
		
		playSoundButton	= rootView.findViewById(R.id.playSound);

		wordImage		= rootView.findViewById(R.id.iv_palabra);
		wordText		= rootView.findViewById(R.id.tv_palabra);

		wordLayout		= rootView.findViewById(R.id.ll_palabra);
		

		// Input stays blocked until the first sound animation ends and enableOptions runs.
		disableOptions();

		// A tap replays the word. soundAnimation is only read at click time, so it can be assigned
		// later in this method.
		playSoundButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playSoundButton.startAnimation(soundAnimation);
			}
		});


		option1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.025));
		option2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.025));
		option3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.025));
		option4Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.025));
		wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.018));

		// The card background is the drawable named "shadow_" plus the world color, looked up by
		// name at run time.
		option1Text.setBackgroundResource(getResources().getIdentifier("@drawable/shadow_" + worldColor, "drawable", getActivity().getApplicationContext().getPackageName()));
		option1Text.setTextColor(textColor);

		option2Text.setBackgroundResource(getResources().getIdentifier("@drawable/shadow_" + worldColor, "drawable", getActivity().getApplicationContext().getPackageName()));
		option2Text.setTextColor(textColor);

		option3Text.setBackgroundResource(getResources().getIdentifier("@drawable/shadow_" + worldColor, "drawable", getActivity().getApplicationContext().getPackageName()));
		option3Text.setTextColor(textColor);

		option4Text.setBackgroundResource(getResources().getIdentifier("@drawable/shadow_" + worldColor, "drawable", getActivity().getApplicationContext().getPackageName()));
		option4Text.setTextColor(textColor);



		// At the start, input is disabled and the host plays the sound named topic + currentWord.
		// At the end, the cards and the play button become active again. Tapping an answer
		// therefore requires one full playback first.
		soundAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.animation_sound);
		soundAnimation.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {
				enableOptions();
				playSoundButton.setImageResource(R.drawable.button_playsound);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				disableOptions(); 
				((Examen_corona)getActivity()).playWordSound(topic + String.valueOf(currentWord));
				playSoundButton.setImageResource(R.drawable.button_playsound2);
			}});	


		wrongAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.wrong);

		// When the play button finishes fading out it is hidden, and the word layout fades in in
		// its place.
		fadeOutAnimation =  AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.animation100_0);
		fadeOutAnimation.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {
				playSoundButton.setVisibility(View.INVISIBLE);
				// animación de aparecer imagen/palabra
				wordLayout.startAnimation(fadeInAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}});	

		fadeInAnimation =  AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.animation0_100);
		fadeInAnimation.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {			
				// The word layout is made visible as the fade-in begins, with a grey frame and
				// shadowPadding on every side.
				wordLayout.setVisibility(View.VISIBLE);

				wordLayout.setBackgroundResource(R.drawable.shadow_grey_select);
				wordLayout.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);

			}});	

		// This call must come after the animations are loaded, because it schedules soundAnimation
		// 400 ms later.
		loadNextWord();


		return rootView;
	}

	private void selectOption(LinearLayout o) {
		// The card's Integer tag is unboxed and compared by value with currentWord.
		if(currentWord == (Integer) o.getTag()) { // CHECK IF ANSWER IS CORRECT

			// SUMAR
			int puntuacion = preferences.getInt("puntuacion_listening", 25);

			puntuacion 	= puntuacion + 1;
			puntuacion 	= puntuacion < 0? 0 : (puntuacion > 50)? 50 : puntuacion;

			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("puntuacion_listening", puntuacion);
			editor.commit();

			// The topic score comes from the Topics row whose nombre_resources equals topic. With
			// no row it starts at 13 and becomes 14, and the UPDATE then matches no row.
			SQLiteOpenHelper helper = new VocabDatabaseHelper(getActivity(), "db_LearnSpanishKing", null, 1);
	    	SQLiteDatabase db=helper.getWritableDatabase();
	    	Cursor c=db.rawQuery("SELECT puntuacion FROM Topics WHERE nombre_resources=? ", new String[]{topic});
	    	int puntuacion_topic = 13;
	    	if (c.moveToFirst())
	    	{	
	    		puntuacion_topic = c.getInt(0);  
			}	
			puntuacion_topic = puntuacion_topic + 1;
	    	// The topic score is clamped to 0..30, so 30 + 1 stays at 30.
	    	puntuacion_topic = puntuacion_topic < 0? 0 : (puntuacion_topic > 30)? 30 : puntuacion_topic;
			db.execSQL("UPDATE Topics SET puntuacion=? where nombre_resources=?", new Object[]{puntuacion_topic, topic});
			c.close();
			db.close();
			helper.close();
			// All cards and the play button are disabled, so no further tap can be scored while
			// the reveal plays.
			disableOptions();

			TextView correctText = (TextView) o.getChildAt(0);
			correctText.setBackgroundResource(R.drawable.shadow_grey_correct);
			correctText.setTextColor(Color.WHITE);

			playSoundButton.setEnabled(false);
			playSoundButton.setClickable(false);
			// The fade-out's end listener starts the fade-in of the word image and text.
			playSoundButton.startAnimation(fadeOutAnimation);
			
			final Handler handler2 = new Handler();
			// The two nested 500 ms delays report onRightAnswer(true, 1) about one second after
			// the tap, once the reveal has had time to show.
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {

					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listener.onRightAnswer(true, 1);
						}
					}, 500);
				}
			}, 500);

		}
		else { // WRONG ANSWER

			// RESTAR
			int puntuacion = preferences.getInt("puntuacion_listening", 25);

			// This mirrors the correct path with minus one. A stored 0 becomes -1 and clamps to 0.
			puntuacion 	= puntuacion - 1;
			puntuacion 	= puntuacion < 0? 0 : (puntuacion > 50)? 50 : puntuacion;

			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("puntuacion_listening", puntuacion);
			editor.commit();
			
			SQLiteOpenHelper helper = new VocabDatabaseHelper(getActivity(), "db_LearnSpanishKing", null, 1);
	    	SQLiteDatabase db=helper.getWritableDatabase();
	    	Cursor c=db.rawQuery("SELECT puntuacion FROM Topics WHERE nombre_resources=? ", new String[]{topic});
	    	int puntuacion_topic = 13;
	    	if (c.moveToFirst())
	    	{	
	    		puntuacion_topic = c.getInt(0);  
			}	
			// A topic score of 0 becomes -1, clamps to 0, and is written back.
			puntuacion_topic = puntuacion_topic - 1;
	    	puntuacion_topic = puntuacion_topic < 0? 0 : (puntuacion_topic > 30)? 30 : puntuacion_topic;
			db.execSQL("UPDATE Topics SET puntuacion=? where nombre_resources=?", new Object[]{puntuacion_topic, topic});
			c.close();
			db.close();
			helper.close();
	

			disableOptions();
			// The tapped card shakes and gets the "shadow_" + worldColor + "_wrong" background.
			// The correct card is highlighted later.
			o.startAnimation(wrongAnimation);

			TextView wg_text = (TextView) o.getChildAt(0);
			wg_text.setBackgroundResource(getResources().getIdentifier("@drawable/shadow_" + worldColor + "_wrong", "drawable", getActivity().getApplicationContext().getPackageName()));

			playSoundButton.setEnabled(false);
			playSoundButton.setClickable(false);
			playSoundButton.startAnimation(fadeOutAnimation);


			// After 500 ms the correct option is highlighted, and after another 500 ms
			// onWrongAnswer(true) is reported. No score callback is made for a wrong answer.
			final Handler secondHandler = new Handler();
			secondHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
	
						TextView correctText = (TextView) getCorrectLayout().getChildAt(0);
						correctText.setBackgroundResource(R.drawable.shadow_grey_correct);
						correctText.setTextColor(Color.WHITE);
							

						final Handler threeHandler = new Handler();
						threeHandler.postDelayed(new Runnable() {
							@Override
							public void run() {

								listener.onWrongAnswer(true);
							}
						}, 500);
					}
			}, 500);
		}
	}

	/**
	 * This also re-enables the play button, so replaying the sound is possible again.
	 */
	private void enableOptions() {
		option1Layout.setEnabled(true);
		option2Layout.setEnabled(true);
		option3Layout.setEnabled(true);
		option4Layout.setEnabled(true);
		playSoundButton.setEnabled(true);

	}

	private void disableOptions() {

		option1Layout.setEnabled(false);
		option2Layout.setEnabled(false);
		option3Layout.setEnabled(false);
		option4Layout.setEnabled(false);
		playSoundButton.setEnabled(false);
	}

	private void setColorScheme(String world) {
		// Yellow and skygreen worlds get black text, and every other world gets white.
		textColor = ((world.equals("yellow")) || (world.equals("skygreen")))? Color.BLACK: Color.WHITE;
	}

	/**
	 * The method picks currentWord, builds options from the correct id plus distractors drawn from
	 * the shuffled candidates, assigns them to the cards with tags, and records correctLayout. It
	 * then schedules the sound.
	 */
	private void loadNextWord() {
		
		if(!isFixedMode) {
			
			// The queue wraps around. With wordCount 3, queueIndex goes 0, 1, 2 and then resets to
			// 0.
			currentWord = wordOrder.get(queueIndex);			
			queueIndex ++;
			
			if(queueIndex == wordCount) {
				queueIndex = 0; // cuando acabas la última palabra, vuelvo a empezar.
			}
			
			// actualizar variante
			Random r = new Random();
			// This draws a type from 1..3 that differs from the previous round's type, redrawing
			// until it does. Since two values always remain, the loop ends.
			questionType = r.nextInt(3) + 1;
			while(questionType == lastQuestionType){
				questionType = r.nextInt(3) + 1;
			}
			lastQuestionType = questionType;
		}
		else {
		
			// Only this branch sets the word image and text, using the resources named topic +
			// currentWord.
			currentWord = fixedWordId;  // siempre es la misma palabra
			
			// Establecer la imagen y la palabra. 
			
			wordImage.setImageResource(getResources().getIdentifier("@drawable/" + topic + currentWord, "drawable", getActivity().getApplicationContext().getPackageName()));
			wordText.setText(getResources().getIdentifier("@string/" + topic + currentWord, "string", getActivity().getApplicationContext().getPackageName()));	
		}

		// Shuffling gives each round a fresh random order of distractors.
		Collections.shuffle(candidates);

		if(optionCount == 1) {

			options.clear();

			// crear opciones. la primera esta correcta y el resto no.

			options.add(currentWord);  // en primer lugar la palabra correcta.

			// This checks the first two shuffled ids. At most one of them equals currentWord, so
			// one distractor is found whenever wordCount is at least 2.
			for(int i = 0; i < 2; i++) {  // añado una palabra distinta.
				if(candidates.get(i) != currentWord) {
					options.add(candidates.get(i));
					break;
				}
			}

			// After the shuffle, the card that receives currentWord becomes correctLayout.
			Collections.shuffle(options);

			if(options.get(0) == currentWord) {
				correctLayout = option1Layout;
			}
			option1Layout.setTag(options.get(0));
			option1Text.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(0)), "string", getActivity().getApplicationContext().getPackageName()));

			if(options.get(1) == currentWord) {
				correctLayout = option2Layout;
			}
			option2Layout.setTag(options.get(1));
			option2Text.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(1)), "string", getActivity().getApplicationContext().getPackageName()));


			if(questionType == 2) {  // en esta variante se ocultan las palabras en las opciones.
				option1Text.setText("__________");
				option2Text.setText("__________");
			}

		}
		else {

			options.clear();

			// crear opciones. la primera esta correcta y el resto no.

			options.add(currentWord);  // en primer lugar la palabra correcta.

			// This reads the first five shuffled ids, and at most one of them is currentWord, so
			// three distractors are collected. The loop indexes five entries, so candidates needs
			// wordCount of at least 5.
			for(int i = 0; i < 5; i++) {  // añado hasta tres palabras distintas.
				if(candidates.get(i) != currentWord) {
					if(options.size() == 4) {
						break;
					}
					else {
						options.add(candidates.get(i));
					}
				}
			}


			Collections.shuffle(options);

			// The option ids are distinct, so exactly one of the four checks below sets
			// correctLayout.
			if(options.get(0) == currentWord) {
				correctLayout = option1Layout;
			}
			option1Layout.setTag(options.get(0));
			option1Text.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(0)), "string", getActivity().getApplicationContext().getPackageName()));

			if(options.get(1) == currentWord) {
				correctLayout = option2Layout;
			}
			option2Layout.setTag(options.get(1));
			option2Text.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(1)), "string", getActivity().getApplicationContext().getPackageName()));

			if(options.get(2) == currentWord) {
				correctLayout = option3Layout;
			}
			option3Layout.setTag(options.get(2));
			option3Text.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(2)), "string", getActivity().getApplicationContext().getPackageName()));

			if(options.get(3) == currentWord) {
				correctLayout = option4Layout;
			}
			option4Layout.setTag(options.get(3));
			option4Text.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(3)), "string", getActivity().getApplicationContext().getPackageName()));

			// Only the visible text is blanked. The tags keep the ids, so answer checking still
			// works.
			if(questionType == 2) {  // en esta variante se ocultan las palabras en las opciones.
				option1Text.setText("__________");
				option2Text.setText("__________");
				option3Text.setText("__________");
				option4Text.setText("__________");
			}
		}

		// The sound starts 400 ms after the cards are filled. The options stay disabled until that
		// animation ends.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playSoundButton.startAnimation(soundAnimation);
			}
		}, 400);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (StatsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentListener");
		}
	}


	/**
	 * Returns the card chosen by the latest loadNextWord. The wrong-answer path uses it to mark
	 * the right card.
	 */
	private LinearLayout getCorrectLayout() {
	 return correctLayout;
	}
}
