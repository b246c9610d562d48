/*
 * Runs a multiple-choice vocabulary question: it shows a word's picture with its label hidden and
 * lets the player pick the word's text from two or four buttons. onCreateView reads the topic,
 * word count, world color and word number from the fragment arguments, binds the views and calls
 * loadNextQuestion. loadNextQuestion picks the distractors and tags each button container with a
 * word number. A tap calls checkAnswer, which compares that tag with num_word, adjusts a 0..50
 * score in shared preferences and a 0..30 per-topic score in the Topics table, and reveals the
 * answer. About a second later it reports the result to the host's StatsListener, so the host must
 * implement StatsListener and also be an Examen_corona.
 */
package app.minigame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
 * Words are numbered 1..num_word_total, and the names built as topic plus number select each
 * word's string and drawable resources and the key passed to playWordSound.
 */
public class WordQuizFragment extends Fragment {

    /**
     * Host activity, assigned in onAttach; it receives the right or wrong result once the reveal
     * delays end.
     */
    StatsListener listener;

    private View rootView;

    private int wrongAnimationDuration;
    private int shadowPadding;
    private int textColor;
    private String topic;
    private int num_word;
    private int num_word_total;
    /**
     * Word number passed in the "num_word" argument; in review mode it is the word every question
     * asks.
     */
    private int fixedWordId;
    /**
     * Cursor into word_indices for the next question; it goes back to 0 after the last word.
     */
    private int question_count;
    private Boolean corona;
    private SharedPreferences prefs;

    /**
     * Shuffled order of word numbers, built only outside review mode.
     */
    private ArrayList<Integer> word_indices;

    /**
     * Pool of every word number, reshuffled before each question so that its first entries serve
     * as random distractors.
     */
    private ArrayList<Integer> all_words;
    /**
     * answer is the container that holds the correct choice; the wrong-answer path highlights it
     * after the delay.
     */
    private LinearLayout ll1, ll2, ll3, ll4, ll_palabra, answer;
    private TextView tv1, tv2, tv3, tv4, tv_palabra;
    private ImageView iv_palabra;

    // Animation objects
    private Animation wrong_animation;

    private Boolean review_mode;


    private String mundo_color;

    private int question_type;
    /**
     * Word numbers shown on the buttons: entry i goes to ll(i+1), and the correct word appears
     * exactly once.
     */
    private ArrayList<Integer> choices;

    private int num_stages;
    /**
     * A value of 1 selects the two-button layout; any other value selects four buttons.
     */
    private int num_choices_in_quiz;
    private int streak_counter;
    /**
     * Type of the previous question, so the random draw in loadNextQuestion never repeats it.
     */
    private int last_question_type;


    /**
     * Each container's tag holds the word number shown on it, so a match with num_word means the
     * tap was right. Both branches disable the buttons first and then run two chained 500 ms
     * delays before calling the listener.
     */
    private void checkAnswer(LinearLayout ll) {
        // correct
        if (this.num_word == (Integer) ll.getTag()) {
            // play sound
            ((Examen_corona) getActivity()).playWordSound(this.topic + String.valueOf(this.num_word));
            // Moves the global score by one within 0..50. With the default 25, a correct answer
            // stores 26 and 0 stores 1. A negative value is stored as 0, and one at or above 50
            // is stored as 50.
            int mProgress = prefs.getInt("puntuacion_vocabulary", 25);
            if (mProgress < 50) {
                if (mProgress < 0)
                    mProgress = 0;
                else
                    mProgress = mProgress + 1;
            } else {
                mProgress = 50;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("puntuacion_vocabulary", mProgress);
            editor.commit();
            VocabDatabaseHelper myDBHelper;
            SQLiteDatabase myDB;

            myDBHelper = new VocabDatabaseHelper(
                    getActivity(),
                    "db_LearnSpanishKing", null, 1);
            myDB = myDBHelper.getWritableDatabase();
            // Reads the current per-topic score; the topic name is bound as a parameter.
            Cursor c1 = myDB.rawQuery(
                    "SELECT puntuacion FROM Topics WHERE nombre_resources=? ",
                    new String[]{this.topic});
            // Falls back to 13 when the topic has no row; in that case the UPDATE below matches no
            // row and nothing is stored.
            int puntuacion = 13;
            if (c1.moveToFirst()) {
                puntuacion = c1.getInt(0);
            }
            // Adds one and clamps the result to 0..30, so 30 stays 30 and a stored -2 becomes 0.
            puntuacion = puntuacion + 1;
            if (puntuacion<0)
                puntuacion = 0;
            if (puntuacion>30)
                puntuacion = 30;
            myDB.execSQL("UPDATE Topics SET puntuacion="+puntuacion +" where nombre_resources=?",
                    new Object[]{this.topic});

            // Closes the cursor, the database and the helper on every call, because each answer
            // opens a new helper.
            c1.close();
            myDB.close();
            myDBHelper.close();

            // Disabling the four containers keeps a second tap during the delays from scoring the
            // same question again.
            disableChoices();
            ll_palabra.setBackgroundResource(R.drawable.shadow_grey_select);
            ll_palabra.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);
            tv_palabra.setVisibility(View.VISIBLE);

            TextView btn = (TextView) ll.getChildAt(0);
            btn.setBackgroundResource(R.drawable.shadow_grey_correct);
            btn.setTextColor(Color.WHITE);

            // The two nested 500 ms posts hold the revealed word on screen for about a second
            // before onRightAnswer is called.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRightAnswer(true, 1);

                        }
                    }, 500);
                }
            }, 500);
        } else {
            // play sound
            ((Examen_corona) getActivity()).playWordSound(this.topic + String.valueOf(this.num_word));
            // Moves the score down by one within 0..50. With the default 25 it stores 24; 0 or a
            // negative value stores 0, and 50 stores 49. A value above 50 is stored as 50.
            int mProgress = prefs.getInt("puntuacion_vocabulary", 25);
            if (mProgress <= 50) {
                if (mProgress <= 0)
                    mProgress = 0;
                else
                    mProgress = mProgress - 1;
            } else {
                mProgress = 50;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("puntuacion_vocabulary", mProgress);
            editor.commit();
            VocabDatabaseHelper myDBHelper;
            SQLiteDatabase myDB;

            myDBHelper = new VocabDatabaseHelper(
                    getActivity(),
                    "db_LearnSpanishKing", null, 1);
            myDB = myDBHelper.getWritableDatabase();
            Cursor c1 = myDB.rawQuery(
                    "SELECT puntuacion FROM Topics WHERE nombre_resources=? ",
                    new String[]{this.topic});
            int puntuacion = 13;
            if (c1.moveToFirst()) {
                puntuacion = c1.getInt(0);
            }
            // Subtracts one and clamps to 0..30, so 0 stays 0 and a stored 40 becomes 30.
            puntuacion = puntuacion - 1;
            if (puntuacion<0)
                puntuacion = 0;
            if (puntuacion>30)
                puntuacion = 30;
            myDB.execSQL("UPDATE Topics SET puntuacion="+puntuacion +" where nombre_resources=?",
                    new Object[]{this.topic});

            c1.close();
            myDB.close();
            myDBHelper.close();

            disableChoices();
            ll.startAnimation(this.wrong_animation);

            TextView btn = (TextView) ll.getChildAt(0);
            // The wrong-answer background depends on the world color, e.g. "shadow_" + color +
            // "_wrong"; the resource must exist for each color passed in.
            btn.setBackgroundResource(getResources().getIdentifier(
                    "@drawable/shadow_" + this.mundo_color + "_wrong", "drawable",
                    getActivity().getApplicationContext().getPackageName()));


            // After 500 ms the word and the correct button are revealed through the answer field
            // set by loadNextQuestion. onWrongAnswer follows 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ll_palabra.setBackgroundResource(R.drawable.shadow_grey_select);
                    ll_palabra.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);
                    tv_palabra.setVisibility(View.VISIBLE);
                    TextView btn = (TextView) answer.getChildAt(0);
                    btn.setBackgroundResource(R.drawable.shadow_grey_correct);
                    btn.setTextColor(Color.WHITE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWrongAnswer(true);
                        }
                    }, 500);
                }
            }, 500);
        }
    }

    private void disableChoices() {
        ll1.setEnabled(false);
        ll2.setEnabled(false);
        ll3.setEnabled(false);
        ll4.setEnabled(false);
    }

    /**
     * Only "yellow" and "skygreen" get black text; every other color gets white. world must be
     * non-null because equals is called on it.
     */
    private void setTextColorForWorld(String world) {
        if (world.equals("yellow") || world.equals("skygreen")) {
            this.textColor = Color.BLACK;
        }
        else {
            this.textColor = Color.WHITE;
        }
    }

    /**
     * Chooses the word, fills the choice buttons and sets answer, so it must run before any tap
     * reaches checkAnswer.
     */
    private void loadNextQuestion() {
        if (!this.review_mode) {
            // Get Word number
            this.num_word = this.word_indices.get(this.question_count);
            this.question_count = this.question_count + 1;
            // Wrap around after the last word
            if (this.question_count == this.num_word_total)
                this.question_count = 0;
            // Get question type, avoiding the previous
            // random.nextInt() has range [0,n)
            Random random = new Random();
            // nextInt(3) + 1 yields 1..3, and the loop redraws until the value differs from the
            // last one. For example, after type 2 only 1 or 3 can be kept.
            this.question_type = random.nextInt(3) + 1;
            while (question_type == this.last_question_type) {
                this.question_type = random.nextInt(3) + 1;
            }
            this.last_question_type = question_type;
        }
        else {
            // In review mode the picture and the hidden label both come from resources named topic
            // plus fixedWordId.
            this.num_word = this.fixedWordId;
            iv_palabra.setImageResource(getResources().getIdentifier(
                    "@drawable/" + this.topic + this.num_word,
                    "drawable", getActivity().getApplicationContext().getPackageName()));
            tv_palabra.setText(getResources().getIdentifier(
                    "@string/" + this.topic + this.num_word,
                    "string", getActivity().getApplicationContext().getPackageName()));
        }

        Collections.shuffle(this.all_words);
        if (this.num_choices_in_quiz == 1) {
            this.choices.clear();
            this.choices.add(this.num_word);
            // Takes the first of the two shuffled entries that is not the asked word, so the list
            // ends with two items. This needs at least two words in the topic.
            for (int j = 0; j < 2; j++) {
                if (all_words.get(j) != this.num_word) {
                    this.choices.add(this.all_words.get(j));
                    break;
                }
            }
            Collections.shuffle(this.choices);
            // Shuffling places the correct word in either slot, and the matching container becomes
            // answer.
            if (choices.get(0) == this.num_word) {
                this.answer = ll1;
            }
            ll1.setTag(choices.get(0));
            tv1.setText(getResources().getIdentifier("@string/" + this.topic
                            + String.valueOf(choices.get(0)), "string", getActivity().getApplicationContext()
                    .getPackageName()));
            if (choices.get(1) == this.num_word) {
                this.answer = ll2;
            }
            ll2.setTag(choices.get(1));
            tv2.setText(getResources().getIdentifier("@string/" + this.topic
                            + String.valueOf(choices.get(1)), "string", getActivity().getApplicationContext()
                    .getPackageName()));

            // Type 2 blanks the button labels after they are set; the tags still hold the word
            // numbers, so checkAnswer still works.
            if (this.question_type == 2) {
                tv1.setText("__________");
                tv2.setText("__________");
            }
        } else {
            this.choices.clear();
            this.choices.add(this.num_word);
            // Scans the first five shuffled words, skips the asked one, and stops when four
            // entries are present. At most one of the five can equal num_word, so four is always
            // reached, provided the topic has at least five words. Example: num_word 7 and pool
            // [3,7,12,1,9] give [7,3,12,1], and the check on 9 breaks out.
            for (int j = 0; j < 5; j++) {
                if (all_words.get(j) != this.num_word) {
                    if (this.choices.size() == 4)
                        break;
                    this.choices.add(this.all_words.get(j));
                }
            }
            // After shuffling, each of the four slots is compared with num_word, so answer ends up
            // on exactly one container.
            Collections.shuffle(this.choices);
            if (choices.get(0) == this.num_word) {
                this.answer = ll1;
            }
            ll1.setTag(choices.get(0));
            tv1.setText(getResources().getIdentifier("@string/" + this.topic
                            + String.valueOf(choices.get(0)), "string", getActivity().getApplicationContext()
                    .getPackageName()));
            if (choices.get(1) == this.num_word) {
                this.answer = ll2;
            }
            ll2.setTag(choices.get(1));
            tv2.setText(getResources().getIdentifier("@string/" + this.topic
                            + String.valueOf(choices.get(1)), "string", getActivity().getApplicationContext()
                    .getPackageName()));
            if (choices.get(2) == this.num_word) {
                this.answer = ll3;
            }
            ll3.setTag(choices.get(2));
            tv3.setText(getResources().getIdentifier("@string/" + this.topic
                            + String.valueOf(choices.get(2)), "string", getActivity().getApplicationContext()
                    .getPackageName()));
            if (choices.get(3) == this.num_word) {
                this.answer = ll4;
            }
            ll4.setTag(choices.get(3));
            tv4.setText(getResources().getIdentifier("@string/" + this.topic
                            + String.valueOf(choices.get(3)), "string", getActivity().getApplicationContext()
                    .getPackageName()));

            // Type 2 hides all four labels while keeping the tags used for checking.
            if (this.question_type == 2) {
                tv1.setText("__________");
                tv2.setText("__________");
                tv3.setText("__________");
                tv4.setText("__________");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Initializing
        this.rootView = inflater.inflate(R.layout.minijuego5, container,
                false);


        // Holds the global "puntuacion_vocabulary" score that checkAnswer reads and writes.
        prefs = getActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        this.shadowPadding = getResources().getDimensionPixelSize(R.dimen.padding_shadow);

        this.wrongAnimationDuration = 200;

        // The arguments must supply "topic", "num_palabras_topic", "mundo_color" and, for review
        // mode, "num_word", because resource names and the word pool are built from them.
        this.topic = this.getArguments().getString("topic");
        this.num_word_total = this.getArguments().getInt("num_palabras_topic");
        this.corona = this.getArguments().getBoolean("corona");
        this.mundo_color = this.getArguments().getString("mundo_color");

        System.out.println("type " + topic);
        System.out.println("num " + this.num_word_total);


        // Set before the branch below, so the review settings are the ones that apply here.
        this.review_mode = Boolean.TRUE;



        setTextColorForWorld(this.mundo_color);

        // Review mode uses the four-button layout (num_choices_in_quiz 2) and asks the fixed word
        // from the arguments.
        if (this.review_mode == Boolean.TRUE){
            this.num_stages = 1;
            this.num_choices_in_quiz = 2;
            this.question_type = 1;
            this.streak_counter = 0;
            this.fixedWordId = this.getArguments().getInt("num_word");
            System.out.println("num_word "+this.fixedWordId);
        }else{
            this.num_stages = 1;
            // Outside review mode there are two buttons, and questions follow a shuffled pass over
            // all words.
            this.num_choices_in_quiz = 1;
            this.question_type = 1;
            this.last_question_type = 1;
            this.streak_counter = 0;

            // Last question viewed by user
            this.question_count = 0;

            // Generate a list of words and shuffle
            this.word_indices = new ArrayList<Integer>();
            // Words are numbered 1..num_word_total inclusive, matching resource names of the form
            // topic + number.
            for (int i = 1; i < this.num_word_total + 1; i++) {
                this.word_indices.add(i);
            }
            Collections.shuffle(this.word_indices);
        }

        // All words: numbers 1 to the topic's word count
        this.choices = new ArrayList<Integer>();
        // Holds the numbers 1..num_word_total, e.g. a count of 20 gives 1..20; loadNextQuestion
        // draws distractors from this list.
        this.all_words = new ArrayList<Integer>();
        for (int i = 1; i < this.num_word_total + 1; i++) {
            this.all_words.add(i);
        }

        // Text sizes scale with the screen diagonal in pixels: a 2000 px diagonal gives 50 px
        // choice text and 36 px word text.
        double d = ScreenMetrics.getScreenDiagonalPx(this.getActivity());
        this.ll1 = (LinearLayout) rootView.findViewById(R.id.ll1);
        // Every container sends its own view to checkAnswer, which reads the word number from that
        // view's tag.
        this.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("hola");
                checkAnswer(ll1);
            }
        });
        this.ll2 = (LinearLayout) rootView.findViewById(R.id.ll2);
        this.ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(ll2);
            }
        });
        this.ll3 = (LinearLayout) rootView.findViewById(R.id.ll3);
        this.ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(ll3);
            }
        });
        this.ll4 = (LinearLayout) rootView.findViewById(R.id.ll4);
        this.ll4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(ll4);
            }
        });
        this.tv1 = (TextView) rootView.findViewById(R.id.tv1);
        this.tv2 = (TextView) rootView.findViewById(R.id.tv2);
        this.tv3 = (TextView) rootView.findViewById(R.id.tv3);
        this.tv4 = (TextView) rootView.findViewById(R.id.tv4);
        this.iv_palabra = (ImageView) rootView.findViewById(R.id.iv_palabra);
        this.tv_palabra = (TextView) rootView.findViewById(R.id.tv_palabra);
        this.ll_palabra = (LinearLayout) rootView.findViewById(R.id.ll_palabra);

        this.tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * d));
        this.tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * d));
        this.tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * d));
        this.tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * d));
        this.tv_palabra.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.018 * d));

        // Each button background is the world's "shadow_" + color drawable, and its text color
        // comes from setTextColorForWorld, which ran earlier.
        this.tv1.setBackgroundResource(getResources().getIdentifier(
                "@drawable/shadow_"+this.mundo_color, "drawable",
                getActivity().getApplicationContext().getPackageName()));
        this.tv1.setTextColor(this.textColor);
        this.tv2.setBackgroundResource(getResources().getIdentifier(
                "@drawable/shadow_"+this.mundo_color, "drawable",
                getActivity().getApplicationContext().getPackageName()));
        this.tv2.setTextColor(this.textColor);
        this.tv3.setBackgroundResource(getResources().getIdentifier(
                "@drawable/shadow_"+this.mundo_color, "drawable",
                getActivity().getApplicationContext().getPackageName()));
        this.tv3.setTextColor(this.textColor);
        this.tv4.setBackgroundResource(getResources().getIdentifier(
                "@drawable/shadow_"+this.mundo_color, "drawable",
                getActivity().getApplicationContext().getPackageName()));
        this.tv4.setTextColor(this.textColor);

        // Loading necessary animations
        this.wrong_animation = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.wrong);

        // load question
        loadNextQuestion();

        return rootView;

    }

    /**
     * The host must implement StatsListener; otherwise a ClassCastException with a clearer message
     * is thrown when the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (StatsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentListener");
        }
    }

}
