/*
 * Runs a listening quiz: it plays one word's sound and asks the player to pick the matching tile
 * from a set of image-and-caption tiles. onCreateView reads the arguments, wires the tiles and
 * play button, and calls loadQuestion. loadQuestion tags each tile with a word id and starts the
 * sound animation 400 ms later; that animation plays the audio, locks the tiles while it runs and
 * unlocks them when it ends. A tap goes to checkAnswer, which compares the tile's tag with
 * correctId, moves a listening score in SharedPreferences (kept in 0..50) and a per-topic score in
 * the SQLite Topics table (kept in 0..30), shows feedback, and about one second later reports to
 * the host through StatsListener. The host activity must implement StatsListener and be an
 * Examen_corona.
 */
package app.minigame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weltano.LearnSpanishFreeforBeginners.Examen_corona;
import com.weltano.LearnSpanishFreeforBeginners.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * loadQuestion is called once, from onCreateView, so an instance presents a single question and
 * then hands control back through the listener.
 */
public class ListeningGameFragment extends Fragment{

    /**
     * Set in onAttach from the host activity; checkAnswer calls it only from delayed callbacks,
     * about one second after a tap.
     */
    StatsListener listener;

    //constantes
    private int limit;
    /**
     * Pixel padding for a tile in its plain white state; the wrong-answer path restores it on the
     * chosen tile.
     */
    private int basePadding;
    /**
     * Pixel padding applied together with each shadow background, so highlighted tiles keep the
     * same insets.
     */
    private int shadowPadding;


    //variables para sabeer que palabra comprueba
    private String topic;
    /**
     * Count of words in the topic; word ids run from 1 to wordCount, and the four-tile distractor
     * scan needs at least five of them.
     */
    private int wordCount;
    /**
     * Id of the word being asked: it names the sound to play, is the value a tapped tile's tag
     * must equal, and decides correctLayout.
     */
    private int correctId;
    private int wordIndex;
    private ArrayList<Integer> shuffledWords;
    /**
     * Ids shown in this question, in tile order: index 0 goes to optionLayout1 and index 3 to
     * optionLayout4.
     */
    private ArrayList<Integer> options;
    /**
     * Pool of every id 1..wordCount; it is reshuffled on each loadQuestion so distractors can be
     * taken from its front.
     */
    private ArrayList<Integer> candidateIds;

    //variables para saber en que etapa estamos
    private int stage;
    /**
     * Number of tiles filled: 1 fills the first two tiles, any other value fills all four.
     */
    private int variant;
    /**
     * Chooses the presentation: 2 blanks the captions, 3 swaps the pictures for a question-mark
     * drawable when a trophy type is given, and other values show both.
     */
    private int questionType;
    private int lastQuestionType;
    private int unusedCounter;

    //view
    private View rootView;
    private TextView optionText1;
    private TextView optionText2;
    private TextView optionText3;
    private TextView optionText4;
    private ImageView optionImage1;
    private ImageView optionImage2;
    private ImageView optionImage3;
    private ImageView optionImage4;
    private LinearLayout optionLayout1;
    private LinearLayout optionLayout2;
    private LinearLayout optionLayout3;
    private LinearLayout optionLayout4;
    /**
     * Tile that holds correctId for the current question; the wrong-answer path highlights it.
     */
    private LinearLayout correctLayout;
    private ImageView playSoundButton;

    /**
     * Opened from the file MisPreferencias; checkAnswer reads and writes the key
     * puntuacion_listening.
     */
    private SharedPreferences preferences;
    /**
     * Animation on the play button; its listener, not the click itself, plays the sound, so every
     * replay goes through starting this animation.
     */
    private Animation soundAnimation;
    /**
     * Played on a tile chosen wrongly.
     */
    private Animation wrongAnimation;

    /**
     * When true, the question is the single word passed as num_word; otherwise words come from
     * shuffledWords in turn.
     */
    private Boolean isSpecialMode;
    private Boolean isCorona;
    /**
     * Word id from the num_word argument; loadQuestion uses it directly as correctId.
     */
    private int wordNumber;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds rootView to the container itself.
        rootView = inflater.inflate(R.layout.minijuego3, container, false);

        //INICIALIZAR VALORES NECESARIOS
        preferences = getActivity().getSharedPreferences("MisPreferencias", Activity.MODE_PRIVATE);
        // Both paddings are resolved to pixels once and reused by every highlight change.
        basePadding =this.getResources().getDimensionPixelSize(R.dimen.padding0dp);
        shadowPadding =this.getResources().getDimensionPixelSize(R.dimen. padding_shadow);
        limit=200;

        // getArguments must be non-null and carry topic and num_palabras_topic; topic is the
        // prefix of every sound, drawable and string name and the key of the Topics row.
        topic = getArguments().getString("topic");
        wordCount = getArguments().getInt("num_palabras_topic");
        isCorona = getArguments().getBoolean("corona");
        System.out.println("type " + topic);
        System.out.println("num " + wordCount);
        // The flag is fixed to true here, so setup follows the first branch: one given word, four
        // tiles and plain presentation.
        isSpecialMode = true;
        if(isSpecialMode){
            stage=1;
            // variant 2 makes loadQuestion fill all four tiles.
            variant=2;
            questionType=1;
            unusedCounter = 0;
            //si hay que entrar solo en una palabra en especifica
            wordNumber = getArguments().getInt("num_word");
            System.out.println("num_word " + wordNumber);

        }else{
            stage=1;
            variant=1;
            questionType=1;
            lastQuestionType=1;
            unusedCounter = 0;
            wordIndex=0;
            //Randomize the words for each new game
            shuffledWords = new ArrayList<>();
            for(int i = 1; i < wordCount+1; i++){
                shuffledWords.add(i);
            }
            Collections.shuffle(shuffledWords);
        }
        //Initialize array of candidate words
        options = new ArrayList<>();
        // candidateIds receives every id in order, e.g. wordCount 6 gives [1,2,3,4,5,6];
        // loadQuestion randomizes the order per question.
        candidateIds = new ArrayList<>();

        for(int i = 1; i < wordCount+1; i++) {
            candidateIds.add(i);
        }

        //OBTENEMOS DIMENSIONES DE PANTALLA
        double diagonal = ScreenMetrics.getScreenDiagonalPx(getActivity());

        //INSTANCIAMOS ELEMENTOS UI
        optionLayout1 = rootView.findViewById(R.id.ll1);
        // Each tile passes itself to checkAnswer, which reads the id stored in its tag; a disabled
        // tile does not deliver clicks, so taps during playback or feedback are ignored.
        optionLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(optionLayout1);
            }
        });
        optionLayout2 = rootView.findViewById(R.id.ll2);
        optionLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(optionLayout2);
            }
        });
        optionLayout3 = rootView.findViewById(R.id.ll3);
        optionLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(optionLayout3);
            }
        });
        optionLayout4 = rootView.findViewById(R.id.ll4);
        optionLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(optionLayout4);
            }
        });
        optionImage1 = rootView.findViewById(R.id.iv1);
        optionImage2 = rootView.findViewById(R.id.iv2);
        optionImage3 = rootView.findViewById(R.id.iv3);
        optionImage4 = rootView.findViewById(R.id.iv4);

        optionText1 = rootView.findViewById(R.id.tv1);
        optionText2 = rootView.findViewById(R.id.tv2);
        optionText3 = rootView.findViewById(R.id.tv3);
        optionText4 = rootView.findViewById(R.id.tv4);
        playSoundButton = rootView.findViewById(R.id.playSound);
        // Tiles and button stay locked from creation until the first sound animation ends.
        disableOptions();
        // Replaying the word means restarting soundAnimation, whose start callback does the
        // playback.
        playSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSoundButton.startAnimation(soundAnimation);
            }
        });
        //ASIGNAMOS TEXTSIZE

        optionText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.018));
        // Caption size scales with the screen diagonal in pixels: a 1080 by 1920 screen has a
        // diagonal near 2203 px, so captions get about 39.7 px.
        optionText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.018));
        optionText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.018));
        optionText4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.018));


        soundAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.animation_sound); //obtener animacion inicial
        soundAnimation.setAnimationListener(new Animation.AnimationListener() { //listener de animacion inicial

            @Override
            public void onAnimationStart(Animation arg0) {

                // Locking the tiles at the start means a tap only counts once the animation has
                // ended. The host must be an Examen_corona or the next cast throws; the sound key
                // is topic followed by correctId, so topic T and id 7 give T7.
                disableOptions();
                ((Examen_corona) getActivity()).playWordSound(topic + correctId); //reproducir sonido
                playSoundButton.setImageResource(R.drawable.button_playsound2); //cambiar imagen del boton
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Runs when the animation finishes, turning the tiles and button back on for the
                // answer.
                enableOptions();
                playSoundButton.setImageResource(R.drawable.button_playsound); //cuando acaba se restaura la imagen original

            }
        });

        wrongAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.wrong);
        //LLAMAR A LA FUNCION QUE CARGA EL MINIJUEGO
        loadQuestion();

        return rootView;
    }

    /**
     * Scores one tap: compares the tile's tag with correctId, updates two stored scores, shows
     * feedback, and after two chained 500 ms delays notifies the listener with a right or wrong
     * result.
     */
    private void checkAnswer(LinearLayout option) {
        int valorQuestion = correctId;
        // Tags are Integers written by loadQuestion; the cast unboxes them for the int comparison.
        int valorOption = (int) option.getTag();

        if (valorQuestion == valorOption) {
                /*
                 PREFERENCES
                 */
            //SUMAR SI LOS PUNTOS SON MENORES DE 50
            int puntos = preferences.getInt("puntuacion_listening", 25);
            // Keeps the listening score within 0..50: from the default 25 a right answer gives 26,
            // 49 gives 50, 50 or more is held at 50, and a stored negative is reset to 0.
            if (puntos < 50) {
                if (puntos < 0) {
                    puntos = 0;
                } else {
                    //SUMAR 1
                    puntos = puntos + 1;
                }
            } else {
                puntos = 50;
            }
            //ACTUALIZAR PUNTOS
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("puntuacion_listening", puntos);
            // commit writes synchronously on the main thread before the database work begins.
            editor.commit();

            /*
             BD
             */
            //INICIALIZAR Y ACTUALIZAR PUNTOS BD
            VocabDatabaseHelper vocabulary = new VocabDatabaseHelper(getActivity(), "db_LearnSpanishKing", null, 1);
            // Each answer opens its own connection to db_LearnSpanishKing at version 1 and closes
            // it after the update.
            SQLiteDatabase bd = vocabulary.getWritableDatabase();
            Cursor c = bd.rawQuery("SELECT puntuacion FROM Topics WHERE nombre_resources=? ", new String[]{topic});
            // 13 is used when the topic has no row; the later UPDATE then matches no row, so
            // nothing is stored.
            int puntosBD = 13;
            if (c.moveToFirst()) {
                puntosBD = c.getInt(0);
            }
            // The topic score rises by one and is clamped to 0..30: 12 becomes 13, while 30
            // becomes 31 and is cut back to 30.
            puntosBD = puntosBD + 1;
            //LIMITAR LOS PUNTOS ENTRE 0 Y 30
            if (puntosBD < 0) {
                puntosBD = 0;
            } else if (puntosBD <= 30) {
                puntosBD = puntosBD;
            } else {
                puntosBD = 30;
            }

            //ESTABLECEMOS LA NUEVA PUNTUACION EN LA BD
            bd.execSQL("UPDATE Topics SET puntuacion=? where nombre_resources=?", new Object[]{puntosBD, topic});
            // Cursor, database and helper are closed in that order once the new value is written.
            c.close();
            bd.close();
            vocabulary.close();

            // Blocks further taps; the play button is also dimmed and made unclickable so the word
            // cannot be replayed during feedback.
            disableOptions();
            option.setBackgroundResource(R.drawable.shadow_grey_correct);
            option.setPadding(shadowPadding,shadowPadding,shadowPadding,shadowPadding);
            playSoundButton.setAlpha(0.4f);
            playSoundButton.setEnabled(false);
            playSoundButton.setClickable(false);

            /*
             MAQUETACION
             */
            //RUNNABLE A SEGUIR
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    /*FRAGMENT*/
                    option.setBackgroundResource(R.drawable.shadow_grey_select);
                    // The second 500 ms delay is posted only when the first one runs, so the
                    // listener hears of the answer about one second after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRightAnswer(true, 1);
                        }
                    }, 500);
                }
            }, 500);
        } else {
            // Mirrors the right-answer rule but lowers by one: 25 gives 24, 1 gives 0, 0 or below
            // stays 0, and anything above 50 is held at 50.
            int puntos = preferences.getInt("puntuacion_listening", 25);
            if (puntos <= 50) {
                if (puntos <= 0) {
                    puntos = 0;
                } else {
                    //RESTAR 1
                    puntos = puntos - 1;
                }
            } else {
                puntos = 50;
            }
            //ACTUALIZAR PUNTOS
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("puntuacion_listening", puntos);
            editor.commit();

            /*
             BD
             */
            //INICIALIZAR Y ACTUALIZAR PUNTOS BD
            VocabDatabaseHelper vocabulary = new VocabDatabaseHelper(getActivity(), "db_LearnSpanishKing", null, 1);
            SQLiteDatabase bd = vocabulary.getWritableDatabase();
            Cursor c = bd.rawQuery("SELECT puntuacion FROM Topics WHERE nombre_resources=? ", new String[]{topic});
            // Same fallback of 13 for a missing row; it would become 12, but the UPDATE still
            // matches nothing.
            int puntosBD = 13;
            if (c.moveToFirst()) {
                puntosBD = c.getInt(0);
            }
            // A wrong answer lowers the topic score by one within 0..30, so 0 becomes -1 and is
            // reset to 0.
            puntosBD = puntosBD - 1;
            //LIMITAR LOS PUNTOS ENTRE 0 Y 30
            if (puntosBD < 0) {
                puntosBD = 0;
            } else if (puntosBD <= 30) {
                puntosBD = puntosBD;
            } else {
                puntosBD = 30;
            }

            //ESTABLECEMOS LA NUEVA PUNTUACION EN LA BD
            bd.execSQL("UPDATE Topics SET puntuacion=? where nombre_resources=?", new Object[]{puntosBD, topic});
            c.close();
            bd.close();
            vocabulary.close();

            disableOptions();
            // The tapped tile shakes with wrongAnimation and shows the wrong-answer shadow before
            // the correct tile is revealed half a second later.
            option.startAnimation(wrongAnimation);
            option.setBackgroundResource(R.drawable.shadow_white_wrong);
            option.setPadding(shadowPadding,shadowPadding,shadowPadding,shadowPadding);
            playSoundButton.setAlpha(0.4f);
            playSoundButton.setEnabled(false);
            playSoundButton.setClickable(false);
            /*
             MAQUETACION
             */
            //RUNNABLE A SEGUIR
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // correctLayout is the slot holding correctId. loadQuestion always sets it,
                    // because options always contains correctId.
                    correctLayout.setBackgroundResource(R.drawable.shadow_grey_correct);
                    correctLayout.setPadding(shadowPadding,shadowPadding,shadowPadding,shadowPadding);
                    // The wrongly chosen tile goes back to plain white with base padding while the
                    // correct tile takes the highlight.
                    option.setBackgroundResource(R.drawable.shadow_white);
                    option.setPadding(basePadding, basePadding,basePadding, basePadding);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            /*FRAGMENT*/
                            correctLayout.setBackgroundResource(R.drawable.shadow_grey_select);
                            correctLayout.setPadding(shadowPadding,shadowPadding,shadowPadding,shadowPadding);
                            // The wrong path ends with onWrongAnswer instead of onRightAnswer.
                            listener.onWrongAnswer(true);
                        }
                    }, 500);
                }
            }, 500);
        }
    }

    /**
     * Used before playback and after an answer; only the sound animation's end callback enables
     * the controls again.
     */
    private void disableOptions(){
        optionLayout1.setEnabled(false);
        optionLayout2.setEnabled(false);
        optionLayout3.setEnabled(false);
        optionLayout4.setEnabled(false);
        playSoundButton.setEnabled(false);
    }

    private void enableOptions(){
        optionLayout1.setEnabled(true);
        optionLayout2.setEnabled(true);
        optionLayout3.setEnabled(true);
        optionLayout4.setEnabled(true);
        playSoundButton.setEnabled(true);
    }

    /**
     * Picks correctId, builds options from it plus distractors, writes each id into a tile's tag,
     * picture and caption, records correctLayout, applies questionType, and schedules the sound
     * 400 ms later.
     */
    private void loadQuestion() {
        if(!isSpecialMode) {
            correctId = shuffledWords.get(wordIndex);
            wordIndex++;
            if (wordIndex == wordCount) {
                wordIndex = 0;
            }
            Random rnd = new Random();
            questionType = rnd.nextInt(3) + 1;
            while (questionType == lastQuestionType) {
                questionType = rnd.nextInt(3) + 1;
            }
            lastQuestionType = questionType;
        }else{
            // In special mode the asked word is always the num_word argument.
            correctId = wordNumber;
        }
        // Shuffling the whole pool makes the distractors a random sample taken from its front.
        Collections.shuffle(candidateIds);
        if (variant == 1) {
            options.clear();
            options.add(correctId);
            for (int i = 0; i < 2; i++) {
                if (candidateIds.get(i) != correctId) {
                    options.add(candidateIds.get(i));
                    break;
                }
            }
            // Shuffling places the correct answer in a random slot; correctLayout records which
            // one.
            Collections.shuffle(options);
            if (options.get(0) == correctId) {
                correctLayout = optionLayout1;
            }
            optionLayout1.setTag(options.get(0));
            optionImage1.setImageResource(this.getResources().getIdentifier("@drawable/" + topic + String.valueOf(options.get(0)), "drawable", getActivity().getApplicationContext().getPackageName()));
            optionText1.setText(this.getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(0)), "string", getActivity().getApplicationContext().getPackageName()));
            if (options.get(1) == correctId) {
                correctLayout = optionLayout2;
            }
            optionLayout2.setTag(options.get(1));
            optionImage2.setImageResource(this.getResources().getIdentifier("@drawable/" + topic + String.valueOf(options.get(1)), "drawable", getActivity().getApplicationContext().getPackageName()));
            optionText2.setText(this.getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(1)), "string", getActivity().getApplicationContext().getPackageName()));
            if (questionType == 2) {
                optionText1.setText("__________");
                optionText2.setText("__________");
            } else if (questionType == 3) {
                if (getArguments().containsKey("type_trophy")){
                    String trophy_color = getArguments().getString("type_trophy");
                    optionImage1.setImageResource(this.getResources().getIdentifier("@drawable/interrogante_" + trophy_color, "drawable", getActivity().getApplicationContext().getPackageName()));
                    optionImage2.setImageResource(this.getResources().getIdentifier("@drawable/interrogante_" + trophy_color, "drawable", getActivity().getApplicationContext().getPackageName()));
                } else {
                    if(isSpecialMode){
                    }
                }
            }


        } else {
            options.clear();
            options.add(correctId);
            // Scans the first five shuffled ids, skipping correctId and stopping at four entries,
            // which adds exactly three distractors; this needs wordCount of at least five, since
            // with four ids the scan reaches index 4. Example: pool [3,7,1,9,5] with correctId 7
            // adds 3, skips 7, adds 1 and 9, then breaks at 5, giving [7,3,1,9].
            for (int i = 0; i < 5; i++) {
                //check if id randomly chosen already exists as correct answer
                if (candidateIds.get(i) != correctId) {
                    //if correct answer already has assigned 4 options
                    if (!(options.size() == 4)) {
                        options.add(candidateIds.get(i));
                    } else {
                        break;
                    }
                }
            }
            Collections.shuffle(options);
            // Integer compared with int unboxes, so this is a comparison by value; whichever of
            // the four checks matches sets correctLayout.
            if (options.get(0) == correctId) {
                correctLayout = optionLayout1;
            }

            optionLayout1.setTag(options.get(0));
            // Resource names join topic and id, so topic T and id 3 look up drawable T3 and string
            // T3; getIdentifier returns 0 for a missing name, and setText with 0 throws, so each
            // caption string must exist.
            optionImage1.setImageResource(this.getResources().getIdentifier("@drawable/" + topic + String.valueOf(options.get(0)), "drawable", getActivity().getApplicationContext().getPackageName()));
            optionText1.setText(this.getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(0)), "string", getActivity().getApplicationContext().getPackageName()));
            if (options.get(1) == correctId) {
                correctLayout = optionLayout2;
            }
            optionLayout2.setTag(options.get(1));
            optionImage2.setImageResource(this.getResources().getIdentifier("@drawable/" + topic + String.valueOf(options.get(1)), "drawable", getActivity().getApplicationContext().getPackageName()));
            optionText2.setText(this.getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(1)), "string", getActivity().getApplicationContext().getPackageName()));
            if (options.get(2) == correctId) {
                correctLayout = optionLayout3;
            }
            optionLayout3.setTag(options.get(2));
            optionImage3.setImageResource(this.getResources().getIdentifier("@drawable/" + topic + String.valueOf(options.get(2)), "drawable", getActivity().getApplicationContext().getPackageName()));
            optionText3.setText(this.getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(2)), "string", getActivity().getApplicationContext().getPackageName()));
            if (options.get(3) == correctId) {
                correctLayout = optionLayout4;
            }
            optionLayout4.setTag(options.get(3));
            optionImage4.setImageResource(this.getResources().getIdentifier("@drawable/" + topic + String.valueOf(options.get(3)), "drawable", getActivity().getApplicationContext().getPackageName()));
            optionText4.setText(this.getResources().getIdentifier("@string/" + topic + String.valueOf(options.get(3)), "string", getActivity().getApplicationContext().getPackageName()));
            // questionType 2 hides captions so only pictures remain; 3 with a type_trophy argument
            // replaces every picture with interrogante_ plus that value, leaving only captions.
            if (questionType == 2) {
                optionText1.setText("__________");
                optionText2.setText("__________");
                optionText3.setText("__________");
                optionText4.setText("__________");
            } else if (questionType == 3) {
                if (getArguments().containsKey("type_trophy")) {
                    String trophy_color = getArguments().getString("type_trophy");
                    optionImage1.setImageResource(this.getResources().getIdentifier("@drawable/interrogante_" + trophy_color, "drawable", getActivity().getApplicationContext().getPackageName()));
                    optionImage2.setImageResource(this.getResources().getIdentifier("@drawable/interrogante_" + trophy_color, "drawable", getActivity().getApplicationContext().getPackageName()));
                    optionImage3.setImageResource(this.getResources().getIdentifier("@drawable/interrogante_" + trophy_color, "drawable", getActivity().getApplicationContext().getPackageName()));
                    optionImage4.setImageResource(this.getResources().getIdentifier("@drawable/interrogante_" + trophy_color, "drawable", getActivity().getApplicationContext().getPackageName()));
                } else {
                    if(isSpecialMode){
                    }
                }
            }

        }
        //HACEMOS UN DELAY PARA QUE EMPIECE LA ANIMACION DE PLAYSOUND DESPUES DE APARECER EL ELEMENTO
        final Handler handler = new Handler();
        // The 400 ms delay lets the new tiles appear before soundAnimation starts; its start
        // callback then locks the tiles and plays correctId's sound.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSoundButton.startAnimation(soundAnimation);
            }
        }, 400);
    }

    /**
     * Fails at attach time if the host does not implement StatsListener, rethrowing with a message
     * instead of letting the delayed callbacks in checkAnswer fail later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (StatsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentListener");
        }
    }
}
