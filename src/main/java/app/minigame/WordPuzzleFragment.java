/*
 * Runs a spelling mini-game for one vocabulary word. It shows the word's picture, can play its
 * sound, and lets the player move letters from ten letter buttons into sixteen answer slots.
 * onCreateView reads the topic and word arguments, wires the animations and calls loadWord.
 * loadWord resolves the word and picture from resources named topic plus wordId, then
 * layoutButtons binds and sizes the buttons and fillSlots has LetterGrid and LetterBoard fill
 * them. The pick and remove listeners keep pressedFlags in step with LetterBoard; when the board
 * is full the answer is checked, the writing score in SharedPreferences and the topic score in the
 * Topics table move by one, and after 500 ms the host activity is told through StatsListener.
 */
package app.minigame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weltano.LearnSpanishFreeforBeginners.Examen_corona;
import com.weltano.LearnSpanishFreeforBeginners.R;

import java.util.ArrayList;
import java.util.Random;

public class WordPuzzleFragment extends Fragment {

    /**
     * Set in onAttach from the host activity and called from delayed runnables, so the fragment
     * must still be attached when those fire.
     */
    StatsListener listener;


    /**
     * Counts words solved in non-fixed mode; nextRound compares it with attemptLimit to decide
     * whether another word is loaded.
     */
    private int wordsDone;
    /**
     * nextRound loads another word only while wordsDone is at most attemptLimit minus 2, so with
     * the value 1 set in onCreateView no further word is loaded.
     */
    private int attemptLimit;
    private String currentWord;

    private Animation soundAnimation;
    private Animation hideAnimation;
    private Animation revealAnimation;
    /**
     * True means the single word from the "num_word" argument is played and the result is reported
     * through listener; false draws words from wordIds. onCreateView sets it to true.
     */
    private boolean isFixedMode;
    private int mode = 0;       // 1=sonido
    /**
     * Holds the previous mode so the random draw in loadWord never picks the same mode twice in a
     * row.
     */
    private int lastMode=0;
    private Integer wordCount;
    private Boolean isCorona;
    private View rootView;
    private SharedPreferences preferences;
    DisplayMetrics displayMetrics;

    private Button letterButton1, letterButton2, letterButton3, letterButton4,

            letterButton5, letterButton6, letterButton7, letterButton8, letterButton9,
            letterButton10,
            answerButton1, answerButton2, answerButton3, answerButton4, answerButton5, answerButton6,
            answerButton7, answerButton8, answerButton9, answerButton10, answerButton11,
            answerButton12, answerButton13, answerButton14, answerButton15,
            answerButton16;
    private ImageView wordImage, playSoundButton;

    private TextView wordText;
    private LinearLayout wordLayout;


    final char[] alphabet = {'A', 'B', 'C', 'D', 'E', 'F', 'G',
            'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
            'W', 'X', 'Y', 'Z'};
    final int alphabetSize=26;
    /**
     * Pixel padding read from a dimen resource and applied to wordLayout when it is revealed.
     */
    private int shadowPadding;

    private String topic,worldColor;
    private int fixedWordId;
    /**
     * Number of the current word; it is appended to topic to form the string, drawable and sound
     * names, so topic "colors" with id 3 gives "colors3".
     */
    private int wordId;
    /**
     * 1-based position in wordIds, used only in non-fixed mode.
     */
    private Integer wordIndex;

    /**
     * One entry per letter button, indexed by the same 0 to 9 index passed to setPickListener; it
     * becomes 1 when the letter is placed, returns to 0 when removeLetter reports that button, and
     * is cleared by loadWord.
     */
    private int[] pressedFlags = {0,0,0,0,0,0,0,0,0,0}; // 0=vacío, 1=ocupado

    ArrayList<Integer> wordIds = new ArrayList<>();

    /**
     * Rebuilt by fillSlots for each word; both click listeners and isAnswerCorrect read it, so it
     * must exist before any button is pressed.
     */
    private LetterBoard letterBoard;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.minijuego6, container, false);

        shadowPadding=getResources().getDimensionPixelSize(R.dimen.padding_shadow);
        // These preferences hold the writing score and, optionally, the main layout height read by
        // layoutButtons.
        preferences = getActivity().getSharedPreferences("MisPreferencias", getActivity().MODE_PRIVATE);

         // Every read here dereferences getArguments(), so the fragment must be given an arguments
         // Bundle before its view is created.
         topic = getArguments().getString("topic");
        wordCount=getArguments().getInt("num_palabras_topic");
        isCorona=getArguments().getBoolean("corona");
        worldColor=getArguments().getString("mundo_color");
        System.out.println("type "+topic);
        System.out.println("num "+wordCount);

        // Together these settings mean one given word, no follow-up word from nextRound, and
        // automatic sound playback in loadWord.
        isFixedMode=true;
        attemptLimit=1;
        mode=1;  //modo=1: para que salga solo el audio

        wordsDone=0;
        fixedWordId = getArguments().getInt("num_word");
        System.out.println("num_word "+fixedWordId);


        wordImage = (ImageView) rootView.findViewById(R.id.iv_palabra);
        playSoundButton = (ImageView) rootView.findViewById(R.id.playSound);

        wordText=(TextView) rootView.findViewById(R.id.tv_palabra);
        wordLayout=(LinearLayout) rootView.findViewById(R.id.ll_palabra);

        // The sound plays when this animation starts, not on the click itself.
        soundAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.animation_sound);
        soundAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The button and the picture stay disabled for the length of the animation, so a
                // second tap cannot start overlapping playback. The host is cast to Examen_corona
                // to play the sound named topic plus wordId, so the fragment needs that activity
                // as its host.
                playSoundButton.setEnabled(false);
                wordImage.setEnabled(false);
                ((Examen_corona)getActivity()).playWordSound(topic+String.valueOf(wordId));
                playSoundButton.setImageResource(R.drawable.button_playsound2);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playSoundButton.setEnabled(true);
                wordImage.setEnabled(true);
                playSoundButton.setImageResource(R.drawable.button_playsound);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {    }
        });


        /*Al clicar en el botón para escuchar el sonido, se anima la imagen del botón y al empezar la animación
        se reproduce el sonido de esa palabra*/
        playSoundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               playSoundButton.startAnimation(soundAnimation);
            }
        });

        // This fades out the play button, and its end starts revealAnimation on the word layout,
        // chaining the two animations.
        hideAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.animation100_0);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playSoundButton.setVisibility(View.INVISIBLE);
                // revealAnimation is assigned below, but it is only read here when the hide
                // animation ends, after that assignment has run.
                wordLayout.startAnimation(revealAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {    }
        });

        revealAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.animation0_100);

        revealAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The layout is made visible when the fade-in starts, and it gets the grey shadow
                // background and equal padding on all sides.
                wordLayout.setVisibility(View.VISIBLE);
                wordLayout.setBackgroundResource(R.drawable.shadow_grey_select);
                wordLayout.setPadding(shadowPadding,shadowPadding,shadowPadding,shadowPadding);
            }

            @Override
            public void onAnimationEnd(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) {    }
        });

        // This must run after the animations are loaded, because in mode 1 loadWord schedules
        // soundAnimation.
        loadWord();

        return rootView;

    }
    /**
     * Exact, case-sensitive String.equals between the whole word, including any space, and the
     * text LetterBoard reports.
     */
    public boolean isAnswerCorrect(){

    if(currentWord.equals(letterBoard.getTypedText())){
        return true;
    }
        return false;
    }

    /**
     * Only the sixteen answer slots stop responding, so placed letters can no longer be taken back
     * once the answer has been checked.
     */
    public void disableAnswers(){
        answerButton1.setClickable(false);
        answerButton2.setClickable(false);
        answerButton3.setClickable(false);
        answerButton4.setClickable(false);
        answerButton5.setClickable(false);
        answerButton6.setClickable(false);
        answerButton7.setClickable(false);
        answerButton8.setClickable(false);
        answerButton9.setClickable(false);
        answerButton10.setClickable(false);
        answerButton11.setClickable(false);
        answerButton12.setClickable(false);
        answerButton13.setClickable(false);
        answerButton14.setClickable(false);
        answerButton15.setClickable(false);
        answerButton16.setClickable(false);

    }

    /**
     * Needs layoutButtons to have run first, since it passes the button fields that method binds.
     */
    public void fillSlots(){
        int i=0;
        String wordWithoutSpaces="";

        // Spaces are stripped for the letter buttons, so "ICE CREAM" (9 characters) gives
        // "ICECREAM" with 8 letters.
        if(currentWord.contains(" ")){

            char[] currentWordChar =  currentWord.toCharArray();

            for ( i = 0; i < currentWord.length(); i++) {
                if (currentWordChar[i] != ' ') {
                    wordWithoutSpaces += currentWordChar[i];
                }
            }
        }else wordWithoutSpaces=currentWord;

        // LetterGrid gets only the letters and returns the letters it assigned, while LetterBoard
        // is set up with the full word, spaces included.
        LetterGrid letterGrid=new LetterGrid(isFixedMode,getActivity().getApplicationContext(),worldColor);
        letterBoard=new LetterBoard(isFixedMode,getActivity().getApplicationContext());
        char[] gridLetters=letterGrid.assignLetters(wordWithoutSpaces, letterButton1, letterButton2, letterButton3, letterButton4,
                letterButton5, letterButton6, letterButton7, letterButton8, letterButton9,
                letterButton10);
        letterBoard.setupBoard(currentWord,answerButton1, answerButton2, answerButton3, answerButton4, answerButton5, answerButton6,
                answerButton7, answerButton8, answerButton9, answerButton10, answerButton11,
                answerButton12, answerButton13, answerButton14, answerButton15,
                answerButton16);

        //Ponemos espacios fijos
        int index= currentWord.indexOf(" ");
        // A space has no letter button, so it is fixed in its slot; loadWord lets through at most
        // one space, so indexOf finds the only one.
        if(index!=-1){
            letterBoard.placeFixedLetter(' ',index);
        }

        // Marks, by position in currentWord, which slots already hold a fixed letter, so repeated
        // letters go to different positions.
        boolean[] isHoleFull= new boolean[currentWord.length()];

        //Las letras que no caben en los 10 botones se colocan fijas en su hueco
        if(gridLetters.length>10){
            for (i=11; i<= wordWithoutSpaces.length();i++ ){
                Log.e(null,"palabra = "+currentWord+". Buscando ["+gridLetters[i-1]+"]");
                index= currentWord.indexOf(""+gridLetters[i-1]);
                if(isHoleFull[index]==false){
                    isHoleFull[index]=true;
                    Log.e("obtenerFoto","Poniendo letra: "+gridLetters[i-1]+" en hueco "+ index);

                    letterBoard.placeFixedLetter(gridLetters[i-1],index);
                }else{
                    // Walks forward through further occurrences: if 'A' is already fixed at
                    // position 0, indexOf("A", 1) returns the next 'A', and the search repeats
                    // until it finds a free position.
                    while(isHoleFull[index]==true) {
                        index = currentWord.indexOf((gridLetters[i - 1] + ""), index + 1);
                    }
                    isHoleFull[index]=true;
                    Log.e("obtenerFoto","Poniendo letra: "+gridLetters[i-1]+" en hueco "+ index);

                    letterBoard.placeFixedLetter(gridLetters[i-1],index);
                }
            }
        }


    }


    /**
     * Called by the pick listener when a full board matches currentWord; it colours the board as
     * correct and then takes either the fixed-mode or the deck path.
     */
    public void onWordSolved() {

        letterBoard.markCorrect();

        if(mode==2 && isFixedMode){
            //Se consulta el trofeo, sin usar el resultado
            if(getArguments().getBoolean("trofeo")){

            }
        }
        // Fixed mode ends the game for this word: the slots are locked, the play button fades out
        // and the word layout is revealed, then the scores are saved.
        if(isFixedMode){
            disableAnswers();

            playSoundButton.setEnabled(false);
            playSoundButton.setClickable(false);
            playSoundButton.startAnimation(hideAnimation);

            //Actualizamos la puntuación de escritura y la del topic. El listener avisa al activity principal
            int puntuacion = preferences.getInt("puntuacion_writing", 25);

            if (puntuacion < 50) {
                if (puntuacion < 0 ) puntuacion = 0;
                else puntuacion = puntuacion + 1;
            }
            else puntuacion = 50;
            SharedPreferences.Editor editor = preferences.edit();
            // commit writes synchronously, so the new score is stored before the database work
            // below.
            editor.putInt("puntuacion_writing", puntuacion); editor.commit();

            //Actualizo la base de datos con la puntuacion
            SQLiteOpenHelper dbHelper=new VocabDatabaseHelper(getActivity(),"db_LearnSpanishKing",null,1);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor puntuacionCursor = db.rawQuery("SELECT puntuacion FROM Topics WHERE nombre_resources=? ", new String[] {topic});
            if (puntuacionCursor.moveToFirst()){
                puntuacion= puntuacionCursor.getInt(0);}
            else{
                // If the topic has no row, counting starts from 13, so the value written is 14.
                puntuacion=13;
            }
            // The topic score is clamped to the range 0 to 30, so 30 stays 30 and 14 becomes 15.
            puntuacion=puntuacion+1;
            if(puntuacion<0) puntuacion=0;
            if(puntuacion>30) puntuacion=30;
            // The clamped integer is concatenated into the SQL, while the topic name is bound as a
            // parameter.
            db.execSQL("UPDATE Topics SET puntuacion=" + puntuacion + " where nombre_resources=?", new Object[] {topic});
            puntuacionCursor.close();
            db.close();
            dbHelper.close();


            // The host is notified through onRightAnswer(true, 1) 500 ms later, on a Handler for
            // the current thread's looper.
            new Handler().postDelayed(new Runnable(){
                public void run() {

                    listener.onRightAnswer(true, 1);
                }}, 500);

        }
        else{
            // nextRound runs before wordsDone is incremented, so its threshold check sees the
            // count without this word.
            new Handler().postDelayed(new Runnable(){

                public void run() {
                    letterBoard.resetTiles();
                    nextRound();
                    wordsDone++;
                    listener.onRightAnswer(true, 1);
                }}, 500);
        }


    }

    /**
     * Binds and sizes the 26 buttons for the current screen and sets the word's text. It must run
     * before fillSlots, and it runs again for every word.
     */
    public void layoutButtons(){

        //Primero leemos las medidas de la pantalla
        double screenDiagonalPx = ScreenMetrics.getScreenDiagonalPx(getActivity());
       displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth=displayMetrics.widthPixels;
        // The height comes from the stored "altura_ll_principal" value, falling back to the
        // display height.
        int screenHeight=preferences.getInt("altura_ll_principal",displayMetrics.heightPixels);

        // Example in portrait: a width of 1080 gives 97 per button; a height of 1920 gives 576,
        // then 460.
        screenWidth=(int) ((double)screenWidth*0.9/(double)10); // ancho de cada botón
        screenHeight=(int)((double)screenHeight*0.3); //30% de la altura
        screenHeight=(int)((double)screenHeight*0.8); //reducida al 80%

        LinearLayout.LayoutParams vip;

        // With 97 and 460, 194 is not greater than 460, so square 97 by 97 slots are used. In
        // landscape, 1920 by 1080 gives 172 and 259, so the slots are 172 by 129, half the reduced
        // height.
        if(screenWidth*2>screenHeight){ //muy largo
            vip=new LinearLayout.LayoutParams(screenWidth,(int)((double)screenHeight/(double)2));
            vip.setMargins(2,0,0,0);
        }else{ //Buena altura
            vip = new LinearLayout.LayoutParams(screenWidth,screenWidth);
            vip.setMargins(2,0,0,0);
        }

        // Text sizes are fixed fractions of the screen diagonal in pixels: 1.8% for the word, 2.5%
        // for the slots and 4% for the letters.
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.018*screenDiagonalPx));
        // setText receives the resource id looked up from the name topic plus wordId, so the word
        // string itself is displayed.
        wordText.setText(getResources().getIdentifier("@string/"+topic+wordId ,"string",getActivity().getApplicationContext().getPackageName()));

        // Each slot is cleared, enabled, given a remove listener with its 0-based index, and given
        // the single LayoutParams object shared by all sixteen slots.
        answerButton1=(Button) rootView.findViewById(R.id.button_elegido_1);
        answerButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton1.setText("");
        answerButton1.setEnabled(true);
        setRemoveListener(answerButton1,0);
        answerButton1.setLayoutParams(vip);

        answerButton2=(Button) rootView.findViewById(R.id.button_elegido_2);
        answerButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton2.setText("");
        answerButton2.setEnabled(true);
        setRemoveListener(answerButton2,1);
        answerButton2.setLayoutParams(vip);

        answerButton3=(Button) rootView.findViewById(R.id.button_elegido_3);
        answerButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton3.setText("");
        answerButton3.setEnabled(true);
        setRemoveListener(answerButton3,2);
        answerButton3.setLayoutParams(vip);

        answerButton4=(Button) rootView.findViewById(R.id.button_elegido_4);
        answerButton4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton4.setText("");
        answerButton4.setEnabled(true);
        setRemoveListener(answerButton4,3);
        answerButton4.setLayoutParams(vip);

        answerButton5=(Button) rootView.findViewById(R.id.button_elegido_5);
        answerButton5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton5.setText("");
        answerButton5.setEnabled(true);
        setRemoveListener(answerButton5,4);
        answerButton5.setLayoutParams(vip);

        answerButton6=(Button) rootView.findViewById(R.id.button_elegido_6);
        answerButton6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton6.setText("");
        answerButton6.setEnabled(true);
        setRemoveListener(answerButton6,5);
        answerButton6.setLayoutParams(vip);

        answerButton7=(Button) rootView.findViewById(R.id.button_elegido_7);
        answerButton7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton7.setText("");
        answerButton7.setEnabled(true);
        setRemoveListener(answerButton7,6);
        answerButton7.setLayoutParams(vip);

        answerButton8=(Button) rootView.findViewById(R.id.button_elegido_8);
        answerButton8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton8.setText("");
        answerButton8.setEnabled(true);
        setRemoveListener(answerButton8,7);
        answerButton8.setLayoutParams(vip);

        answerButton9=(Button) rootView.findViewById(R.id.button_elegido_9);
        answerButton9.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton9.setText("");
        answerButton9.setEnabled(true);
        setRemoveListener(answerButton9,8);
        answerButton9.setLayoutParams(vip);

        answerButton10=(Button) rootView.findViewById(R.id.button_elegido_10);
        answerButton10.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton10.setText("");
        answerButton10.setEnabled(true);
        setRemoveListener(answerButton10,9);
        answerButton10.setLayoutParams(vip);

    answerButton11=(Button) rootView.findViewById(R.id.button_elegido_11);
        answerButton11.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton11.setText("");
        answerButton11.setEnabled(true);
        setRemoveListener(answerButton11,10);
        answerButton11.setLayoutParams(vip);

        answerButton12=(Button) rootView.findViewById(R.id.button_elegido_12);
        answerButton12.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton12.setText("");
        answerButton12.setEnabled(true);
        setRemoveListener(answerButton12,11);
        answerButton12.setLayoutParams(vip);

        answerButton13=(Button) rootView.findViewById(R.id.button_elegido_13);
        answerButton13.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton13.setText("");
        answerButton13.setEnabled(true);
        setRemoveListener(answerButton13,12);
        answerButton13.setLayoutParams(vip);

        answerButton14=(Button) rootView.findViewById(R.id.button_elegido_14);
        answerButton14.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton14.setText("");
        answerButton14.setEnabled(true);
        setRemoveListener(answerButton14,13);
        answerButton14.setLayoutParams(vip);

        answerButton15=(Button) rootView.findViewById(R.id.button_elegido_15);
        answerButton15.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton15.setText("");
        answerButton15.setEnabled(true);
        setRemoveListener(answerButton15,14);
        answerButton15.setLayoutParams(vip);

        answerButton16=(Button) rootView.findViewById(R.id.button_elegido_16);
        answerButton16.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025*screenDiagonalPx));
        answerButton16.setText("");
        answerButton16.setEnabled(true);
        setRemoveListener(answerButton16,15);
        answerButton16.setLayoutParams(vip);

        // The letter buttons get only a size and a pick listener here; their letters are set later
        // by LetterGrid in fillSlots.
        letterButton1=(Button) rootView.findViewById(R.id.button_letra_1);
        letterButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04*screenDiagonalPx));
        setPickListener(letterButton1,0);

        letterButton2=(Button) rootView.findViewById(R.id.button_letra_2);
        letterButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04*screenDiagonalPx));
        setPickListener(letterButton2,1);

        letterButton3=(Button) rootView.findViewById(R.id.button_letra_3);
        letterButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04*screenDiagonalPx));
        setPickListener(letterButton3,2);

        letterButton4=(Button) rootView.findViewById(R.id.button_letra_4);
        letterButton4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04*screenDiagonalPx));
        setPickListener(letterButton4,3);

        letterButton5=(Button) rootView.findViewById(R.id.button_letra_5);
        letterButton5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04*screenDiagonalPx));
        setPickListener(letterButton5,4);

        letterButton6=(Button) rootView.findViewById(R.id.button_letra_6);
        letterButton6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04*screenDiagonalPx));
        setPickListener(letterButton6,5);

        letterButton7=(Button) rootView.findViewById(R.id.button_letra_7);
        letterButton7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04*screenDiagonalPx));
        setPickListener(letterButton7,6);

        letterButton8=(Button) rootView.findViewById(R.id.button_letra_8);
        letterButton8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04*screenDiagonalPx));
        setPickListener(letterButton8,7);

        letterButton9=(Button) rootView.findViewById(R.id.button_letra_9);
        letterButton9.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04*screenDiagonalPx));
        setPickListener(letterButton9,8);

        letterButton10=(Button) rootView.findViewById(R.id.button_letra_10);
        letterButton10.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04*screenDiagonalPx));
        setPickListener(letterButton10,9);

    }

    /**
     * A tap on an answer slot asks LetterBoard to empty slot index, which returns the index of the
     * letter button the letter came from, or -1.
     */
    public void setRemoveListener(final Button btn, final int index){

        btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Log.e("ObtenerFoto","liberando "+index);
                int letterIndex=letterBoard.removeLetter(index);
                Log.e("ObtenerFoto","liberado = "+letterIndex);

                // Only a real removal frees the letter button, so tapping an empty slot leaves
                // pressedFlags unchanged.
                if(letterIndex!=-1){
                    pressedFlags[letterIndex]=0;
                }

            }
        });
    }

    /**
     * A tap on letter button index places its letter in the board's next free slot and, when that
     * fills the board, checks the answer.
     */
    public void setPickListener(final Button btn, final int index) {
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Trying to stick the pressed letter in the next available slot.
                if(pressedFlags[index]==0) {
                    int nextFreeSlot = letterBoard.addLetter(btn, index);
                    if (nextFreeSlot != -1) {
                        pressedFlags[index] = 1;
                    }

                    // A returned value equal to the slot count is treated as the board being full,
                    // which triggers the answer check.
                    if (nextFreeSlot==letterBoard.getSlotCount()) {
                        if(isAnswerCorrect()) {
                            onWordSolved();
                        }
                        else{
                            // Outside fixed mode a wrong answer only locks the slots and marks the
                            // board; this branch sends no notification and loads no new word.
                            disableAnswers();
                            letterBoard.markWrong();
                            if(isFixedMode){
                                disableAnswers();

                                playSoundButton.setEnabled(false);
                                playSoundButton.setClickable(false);
                                playSoundButton.startAnimation(hideAnimation);

                                int puntuacion = preferences.getInt("puntuacion_writing", 25);

                                // Writing score goes down by one with a floor of 0, while any
                                // value above 50 is set to 50. Example: 25 becomes 24, 50
                                // becomes 49, 0 stays 0, 60 becomes 50.
                                if (puntuacion <= 50) {
                                    if (puntuacion <= 0 ) puntuacion = 0;
                                    else puntuacion = puntuacion - 1;
                                }
                                else puntuacion = 50;
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putInt("puntuacion_writing", puntuacion); editor.commit();

                                //Actualizo la base de datos con la puntuacion
                                SQLiteOpenHelper dbHelper=new VocabDatabaseHelper(getActivity(),"db_LearnSpanishKing",null,1);
                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                Cursor puntuacionCursor = db.rawQuery("SELECT puntuacion FROM Topics WHERE nombre_resources=? ", new String[] {topic});
                                int puntuacionTopic;
                                if (puntuacionCursor.moveToFirst()){
                                    puntuacionTopic= puntuacionCursor.getInt(0);}
                                else{
                                    puntuacionTopic=13;
                                }
                                puntuacionTopic=puntuacionTopic-1;
                                if(puntuacionTopic<0) puntuacionTopic=0;
                                if(puntuacionTopic>30) puntuacionTopic=30;
                                db.execSQL("UPDATE Topics SET puntuacion=" +puntuacionTopic+ " where nombre_resources=?", new Object[] {topic});
                                puntuacionCursor.close();
                                db.close();
                                dbHelper.close();



                                // After 500 ms the host is told through onWrongAnswer(true), not
                                // onRightAnswer.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        listener.onWrongAnswer(true);
                                    }
                                }, 500);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Picks the next word, skips it if it is unusable, and otherwise shows its picture, lays out
     * the buttons and fills the slots.
     */
    public void loadWord() {
        int i;
        // All letter buttons are released, since fillSlots builds a new board for this word.
        for (i = 0; i < pressedFlags.length; i++) {
            pressedFlags[i] = 0;
        }

        // The deck wraps: with wordCount 5 and wordIndex 5, the index becomes 6, then 1, so
        // wordIds.get(0) is used.
        if(!isFixedMode){
            wordIndex=wordIndex+1;
            if(wordIndex>wordCount){ //El mazo se ha agotado
                wordIndex=1; //Volvemos al principio del mazo
            }
            wordId=wordIds.get(wordIndex-1);

            //Ahora cambiamos el número de modo aleatoriamente, excepto si es igual al anterior
            Random rand = new Random();
            this.mode=rand.nextInt(3)+1;
            while(mode==lastMode){
                this.mode=rand.nextInt(3)+1;
            }
            lastMode=this.mode;
        }else{
            wordId=fixedWordId;
        }

        //Cargamos la palabra y las letras. Si es demasiado larga, leemos otra
        currentWord=getResources().getString(getResources().getIdentifier("@string/"+topic+wordId,"string",getActivity().getApplicationContext().getPackageName()));
        // True when the word has zero or one space: "SOL" gives -1 for both lookups, while "LA
        // LUNA ROJA" gives 7 and 2.
        boolean lettersOnly = currentWord.lastIndexOf(" ") == currentWord.indexOf(" ");

        // Words longer than 10 characters or with two or more spaces are passed on to nextRound
        // instead of being shown.
        if(currentWord.length()>10 || !lettersOnly){
            Log.e("Palabra muy larga","Palabra: "+currentWord);
            // With the fixed-mode values from onCreateView, nextRound returns without loading a
            // word, so the buttons are not laid out for this one.
            nextRound();

        }else{
            wordImage.setImageResource(getResources().getIdentifier("@drawable/" + topic+wordId, "drawable",
                    getActivity().getApplicationContext().getPackageName()));

            // In mode 1 the sound animation, and with it the sound, starts 400 ms after the word
            // loads, and the play button is enabled.
            if(mode==1) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        playSoundButton.startAnimation(soundAnimation);
            }
                }, 400);

            playSoundButton.setEnabled(true);
            }

            // layoutButtons binds the button fields that fillSlots then hands to LetterGrid and
            // LetterBoard, so this order is required.
            layoutButtons();
            fillSlots();

        }
    }

    /**
     * Loads another word only while wordsDone is at most attemptLimit minus 2. With attemptLimit 1
     * the threshold is -1, so any count of 0 or more stops here; with attemptLimit 5 and wordsDone
     * 2, loadWord runs.
     */
    public void nextRound(){

        if (wordsDone > (attemptLimit-2)) {

            if(!isFixedMode) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 200);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 2500);
            }

        } else { //Generamos otra palabra
            loadWord();
        }
    }

    /**
     * The host activity must implement StatsListener; otherwise attaching fails with a
     * ClassCastException that names the activity.
     */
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

}
