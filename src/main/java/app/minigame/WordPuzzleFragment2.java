/*
 * Runs a single spelling puzzle. The puzzle shows a picture of a word, spreads its letters over
 * ten letter buttons and lets the player fill up to sixteen answer slots. onCreateView reads the
 * fragment arguments, switches on practice mode with one attempt, and calls loadNextWord.
 * loadNextWord picks the word from string resources, then calls layoutButtons to size and wire the
 * buttons and setupBoard to fill the letter grid and answer board. Letter clicks push letters onto
 * the board, and slot clicks take them back off; pressedFlags is shared by both so each letter
 * button can be used once at a time. When the board is full the answer is checked, and a right or
 * wrong result changes a writing score in shared preferences and a per-topic score in SQLite, then
 * tells the host activity after half a second.
 */
package app.minigame;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weltano.LearnSpanishFreeforBeginners.Examen_corona;
import com.weltano.LearnSpanishFreeforBeginners.R;

import java.util.ArrayList;
import java.util.Random;

public class WordPuzzleFragment2 extends Fragment {

    /**
     * Read only by showNextOrEnd, which stops when attemptCount > maxAttempts - 2; with the value
     * 1 set in onCreateView the threshold is -1, so no further word is loaded.
     */
    private int maxAttempts;
    private int attemptCount;
    private ImageView wordImage;
    private TextView wordText;
    private String currentWord;
    private String topic;
    /**
     * One-based position into wordOrder, advanced by loadNextWord only outside practice mode and
     * wrapped back to 1 once it passes wordCount.
     */
    private Integer wordIndex;
    /**
     * Read with wordIndex - 1, so entry 0 gives the word number for wordIndex 1.
     */
    ArrayList<Integer> wordOrder = new ArrayList<Integer>();
    private Boolean corona;

    private Button letterButton1, letterButton2, letterButton3, letterButton4, letterButton5, letterButton6, letterButton7, letterButton8, letterButton9, letterButton10;
    private Button answerButton1, answerButton2, answerButton3, answerButton4, answerButton5, answerButton6, answerButton7, answerButton8, answerButton9, answerButton10;
    private Button answerButton11, answerButton12, answerButton13, answerButton14, answerButton15, answerButton16;
    private SharedPreferences preferences;
    private int shadowPadding;
    private LinearLayout wordLayout;
    private boolean practiceMode = false;
    private int fixedWordId;
    /**
     * Suffix appended to topic to build the names of the word's string, drawable and sound, e.g.
     * topic "animals" and number 3 give "animals3".
     */
    private int wordNumber;
    private String worldColor;
    LetterBoard board;
    private View rootView;
    StatsListener listener;
    private Integer wordCount;
    /**
     * Holds a value from 1 to 3 chosen in loadNextWord, redrawn until it differs from
     * previousMode.
     */
    private int currentMode = 0;
    private int previousMode = 0;
    final char alphabet[] = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    final int alphabetSize = 26;
    /**
     * One flag per letter button, in the same 0 to 9 order as the indexes given in layoutButtons:
     * 1 while that button's letter sits on the board, 0 when it is free again.
     */
    private int[] pressedFlags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    DisplayMetrics displayMetrics;

    /**
     * The arguments bundle must hold the keys read below; every value is stored before
     * loadNextWord runs, because that call builds the whole puzzle at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.minijuego7, container, false);
        // Must be set before loadNextWord, because layoutButtons looks up every button through
        // rootView.
        rootView = view;
        shadowPadding = getResources().getDimensionPixelSize(R.dimen.padding_shadow);


        // Also needed before loadNextWord, since layoutButtons reads "altura_ll_principal" from
        // these preferences.
        preferences = getActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        topic = getArguments().getString("topic");
        wordCount = getArguments().getInt("num_palabras_topic");
        corona = getArguments().getBoolean("corona");
        worldColor = getArguments().getString("mundo_color");
        System.out.println("type "+topic);
        System.out.println("num "+wordCount);


        // These values fix the fragment to one word: showNextOrEnd then never loads another, and
        // loadNextWord uses the "num_word" argument instead of wordOrder.
        practiceMode = true;
        maxAttempts = 1;
        currentMode=1;
        attemptCount = 0;
        fixedWordId = getArguments().getInt("num_word");
        System.out.println("num_word "+fixedWordId);


        // Found before loadNextWord, which sets the image and word text and uses wordLayout later
        // on answer.
        wordImage = (ImageView) view.findViewById(R.id.iv_palabra);
        wordText = (TextView) view.findViewById(R.id.tv_palabra);
        wordLayout = (LinearLayout) view.findViewById(R.id.ll_palabra);

        loadNextWord();

        return view;
    }


    /**
     * Compares the board's typed text with currentWord exactly and with case, spaces included.
     * This works because the board was given the full word and setupBoard places the space as a
     * fixed tile.
     */
    public boolean isAnswerCorrect() {
        String answer = board.getTypedText();
        if(currentWord.equals(answer))
            return true;
        else
            return false;
    }

    /**
     * Only the sixteen answer slots stop taking clicks, so no letter can be taken back after the
     * final check; the letter buttons are left as they are.
     */
    public void disableAnswerButtons() {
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
     * The grid gets the word with its spaces removed, for the ten letter buttons, while the board
     * gets the full word for its sixteen slots. Any grid letters beyond the tenth are then placed
     * straight on the board as fixed tiles.
     */
    public void setupBoard() {
        // Spaces are dropped one character at a time; a word without a space is used as it is.
        String wordWithoutSpaces="";
        //Eliminamos espacios en blanco para generar las letras distractoras
        if(currentWord.contains(" ")) {
            char[] letras= currentWord.toCharArray();
            for (int i = 0; i <currentWord.length(); i++) {
                if(letras[i]!=' ')
                    wordWithoutSpaces+=letras[i];
            }
        }
        else
            wordWithoutSpaces= currentWord;
        LetterGrid grid = new LetterGrid(practiceMode, getActivity().getApplicationContext(), worldColor);
        board = new LetterBoard(practiceMode, getActivity().getApplicationContext());
        // The returned array is the order of letters the grid used, and its entries from index 10
        // on are the ones handled by the loop below.
        char[] gridLetters = grid.assignLetters(wordWithoutSpaces, letterButton1, letterButton2, letterButton3, letterButton4, letterButton5, letterButton6, letterButton7, letterButton8, letterButton9, letterButton10);
        board.setupBoard(currentWord, answerButton1, answerButton2, answerButton3, answerButton4, answerButton5, answerButton6, answerButton7, answerButton8, answerButton9, answerButton10, answerButton11, answerButton12, answerButton13, answerButton14, answerButton15, answerButton16);

        // Only the first space is placed, which is enough because loadNextWord lets through only
        // words with zero or one space.
        int spaceIndex = currentWord.indexOf(" ");
        if (spaceIndex != -1)
            board.placeFixedLetter(' ', spaceIndex);
        // Indexed by positions in currentWord, spaces included, which is why the searches below
        // use currentWord and not wordWithoutSpaces.
        boolean fixedLetterArray[] = new boolean[currentWord.length()];
        if(gridLetters.length>10) {

            // For i from 11 to the letter count, gridLetters[i - 1] is matched to a slot in
            // currentWord.
            for (int i = 11; i <= wordWithoutSpaces.length(); i++) {
                Log.e(null, "palabra = "+currentWord+". Buscando ["+gridLetters[i-1]+"]");
                int nextAvailableSpot = currentWord.indexOf("" + gridLetters[i - 1]);
                // The first position holding the letter is used unless an earlier fixed letter
                // already took it.
                if (fixedLetterArray[nextAvailableSpot] == false) {
                    fixedLetterArray[nextAvailableSpot] = true;
                    Log.e("obtenerFoto", "Poniendo letra: " + gridLetters[i - 1] + " en hueco " + nextAvailableSpot);
                    board.placeFixedLetter(gridLetters[i - 1], nextAvailableSpot);
                } else {
                    // Repeated letters move to the next match: for "BANANA" and a second 'A', the
                    // search from position 2 finds position 3, and a third 'A' then finds 5.
                    while (fixedLetterArray[nextAvailableSpot] == true) {
                        nextAvailableSpot = currentWord.indexOf("" +gridLetters[i - 1], nextAvailableSpot + 1);
                    }
                    fixedLetterArray[nextAvailableSpot] = true;
                    Log.e("obtenerFoto", "Poniendo letra: " + gridLetters[i - 1] + " en hueco " + nextAvailableSpot);
                    board.placeFixedLetter(gridLetters[i - 1], nextAvailableSpot);
                }
            }
        }
    }

    /**
     * Colours the board as correct and locks the slots first. In practice mode it then plays the
     * sound named topic + wordNumber, shows the word text on a grey shadow background, raises both
     * scores and calls the listener after 500 ms. Otherwise it resets the tiles, moves on through
     * showNextOrEnd, counts the attempt and calls the listener, all after 500 ms.
     */
    public void onCorrectAnswer() {
        board.markCorrect();
        disableAnswerButtons();
        if(currentMode==2 && practiceMode)
            getArguments().getBoolean("trofeo");

        if (practiceMode) {
            ((Examen_corona) getActivity()).playWordSound(topic + String.valueOf(wordNumber));
            wordLayout.setBackgroundResource(R.drawable.shadow_grey_select);
            wordLayout.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);
            wordText.setVisibility(View.VISIBLE);


            // The writing score defaults to 25. Values from 0 to 49 rise by one, and 50 or more is
            // held at 50. For example, 25 becomes 26 and 49 becomes 50.
            int points = preferences.getInt("puntuacion_writing", 25);
            if(points<50) {
                // A negative stored score is reset to 0 instead of raised, so -3 becomes 0.
                if (points < 0)
                    points = 0;
                else points += 1;
            }
            else points=50;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("puntuacion_writing", points);
            // commit writes the preference at once, before the database work below starts.
            editor.commit();

            // Each answer opens its own helper and database, and both are closed again at the end
            // of this block.
            SQLiteOpenHelper helper = new VocabDatabaseHelper(getActivity(), "db_LearnSpanishKing", null, 1);
            SQLiteDatabase db = helper.getWritableDatabase();
            //actualizar estadísticas de examen según puntuación
            Cursor  puntuacionCursor = db.rawQuery("SELECT puntuacion FROM Topics WHERE nombre_resources=? ",
                    new String[]{topic});
            // 13 is used when Topics has no row for this topic. In that case the UPDATE below
            // matches no row and nothing is stored.
            long puntuacion = 13;
            if (puntuacionCursor.moveToFirst() == true)
                puntuacion = puntuacionCursor.getInt(0);

            // The topic score rises by one and is held within 0 to 30, so 12 becomes 13 and 30
            // stays 30.
            puntuacion = puntuacion + 1;
            if (puntuacion < 0)
                puntuacion = 0;
            else if (puntuacion > 30)
                puntuacion = 30;

            db.execSQL("UPDATE Topics SET puntuacion=? where nombre_resources=?", new Object[]{puntuacion, topic});
            puntuacionCursor.close();
            db.close();
            helper.close();

            // The Handler is created on the calling thread's looper, so the listener runs there
            // half a second after the board was marked.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    listener.onRightAnswer(true,1);
                }
            }, 500);

        }
        else
        {
            // Outside practice mode the board is cleared and the next word chosen before
            // attemptCount is raised and the listener called.
            new Handler().postDelayed(new Runnable() {
                public void run() { //Clean up and load a new word
                    board.resetTiles();
                    showNextOrEnd();
                    attemptCount++;
                    listener.onRightAnswer(true,1);
                }
            }, 500);
        }
    }



    /**
     * Slot width is 90% of the screen width split ten ways, and the height budget is 0.8 × 0.3 =
     * 0.24 of the stored main-layout height. If two widths exceed that budget, each slot is one
     * width by half the budget; otherwise each slot is a square. With width 1080 and height 1600
     * that gives 97 px wide against a budget of 384, so slots are 97 × 97; with height 600 the
     * budget is 144, so slots are 97 × 72.
     */
    public void layoutButtons() {
        // Text sizes are fractions of the screen diagonal in pixels: 0.018 for the word text,
        // 0.025 for slots and 0.04 for letters, so a 2000 px diagonal gives 36, 50 and 80 px.
        double screenDiagonal = ScreenMetrics.getScreenDiagonalPx(getActivity());
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int anchuraPantalla = displayMetrics.widthPixels;
        // Falls back to the display height when the preference has not been stored.
        int altura_ll_principal = preferences.getInt("altura_ll_principal", displayMetrics.heightPixels), width;

        Double margen = anchuraPantalla * 0.9;
        width = (int) (margen / 10);
        double alturaDouble = 0.3 * altura_ll_principal;
        int alturaMaxBotones = (int) alturaDouble;
        // One params object is shared by all sixteen slots, so they all get the same size and 2 px
        // left margin.
        LinearLayout.LayoutParams param;
        alturaDouble = 0.8 * alturaMaxBotones;
        if (2 * width > alturaDouble) {
            param = new LinearLayout.LayoutParams(width, (int) (alturaDouble / 2));
            param.setMargins(2, 0, 0, 0);
        }
        else {
            param = new LinearLayout.LayoutParams(width, width);
            param.setMargins(2, 0, 0, 0);
        }
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.018));
        // Shows the same string resource that loadNextWord read into currentWord, hidden or shown
        // as the layout sets it until an answer reveals it.
        wordText.setText(getResources().getIdentifier("@string/" + topic + wordNumber, "string", getActivity().getApplicationContext().getPackageName()));

        // Each slot is cleared, enabled and given its 0-based board position, from 0 to 15, which
        // its click handler passes to the board.
        answerButton1 = (Button) rootView.findViewById(R.id.button_elegido_1);
        answerButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton1.setText("");
        answerButton1.setEnabled(true);
        setupAnswerClick(answerButton1, 0);
        answerButton1.setLayoutParams(param);

        answerButton2 = (Button) rootView.findViewById(R.id.button_elegido_2);
        answerButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton2.setText("");
        answerButton2.setEnabled(true);
        setupAnswerClick(answerButton2, 1);
        answerButton2.setLayoutParams(param);

        answerButton3 = (Button) rootView.findViewById(R.id.button_elegido_3);
        answerButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton3.setText("");
        answerButton3.setEnabled(true);
        setupAnswerClick(answerButton3, 2);
        answerButton3.setLayoutParams(param);

        answerButton4 = (Button) rootView.findViewById(R.id.button_elegido_4);
        answerButton4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton4.setText("");
        answerButton4.setEnabled(true);
        setupAnswerClick(answerButton4, 3);
        answerButton4.setLayoutParams(param);

        answerButton5 = (Button) rootView.findViewById(R.id.button_elegido_5);
        answerButton5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton5.setText("");
        answerButton5.setEnabled(true);
        setupAnswerClick(answerButton5, 4);
        answerButton5.setLayoutParams(param);

        answerButton6 = (Button) rootView.findViewById(R.id.button_elegido_6);
        answerButton6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton6.setText("");
        answerButton6.setEnabled(true);
        setupAnswerClick(answerButton6, 5);
        answerButton6.setLayoutParams(param);

        answerButton7 = (Button) rootView.findViewById(R.id.button_elegido_7);
        answerButton7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton7.setText("");
        answerButton7.setEnabled(true);
        setupAnswerClick(answerButton7, 6);
        answerButton7.setLayoutParams(param);

        answerButton8 = (Button) rootView.findViewById(R.id.button_elegido_8);
        answerButton8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton8.setText("");
        answerButton8.setEnabled(true);
        setupAnswerClick(answerButton8, 7);
        answerButton8.setLayoutParams(param);

        answerButton9 = (Button) rootView.findViewById(R.id.button_elegido_9);
        answerButton9.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton9.setText("");
        answerButton9.setEnabled(true);
        setupAnswerClick(answerButton9, 8);
        answerButton9.setLayoutParams(param);

        answerButton10 = (Button) rootView.findViewById(R.id.button_elegido_10);
        answerButton10.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton10.setText("");
        answerButton10.setEnabled(true);
        setupAnswerClick(answerButton10, 9);
        answerButton10.setLayoutParams(param);

        answerButton11 = (Button) rootView.findViewById(R.id.button_elegido_11);
        answerButton11.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton11.setText("");
        answerButton11.setEnabled(true);
        setupAnswerClick(answerButton11, 10);
        answerButton11.setLayoutParams(param);

        answerButton12 = (Button) rootView.findViewById(R.id.button_elegido_12);
        answerButton12.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton12.setText("");
        answerButton12.setEnabled(true);
        setupAnswerClick(answerButton12, 11);
        answerButton12.setLayoutParams(param);

        answerButton13 = (Button) rootView.findViewById(R.id.button_elegido_13);
        answerButton13.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton13.setText("");
        answerButton13.setEnabled(true);
        setupAnswerClick(answerButton13, 12);
        answerButton13.setLayoutParams(param);

        answerButton14 = (Button) rootView.findViewById(R.id.button_elegido_14);
        answerButton14.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton14.setText("");
        answerButton14.setEnabled(true);
        setupAnswerClick(answerButton14, 13);
        answerButton14.setLayoutParams(param);

        answerButton15 = (Button) rootView.findViewById(R.id.button_elegido_15);
        answerButton15.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton15.setText("");
        answerButton15.setEnabled(true);
        setupAnswerClick(answerButton15, 14);
        answerButton15.setLayoutParams(param);

        answerButton16 = (Button) rootView.findViewById(R.id.button_elegido_16);
        answerButton16.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        answerButton16.setText("");
        answerButton16.setEnabled(true);
        setupAnswerClick(answerButton16, 15);
        answerButton16.setLayoutParams(param);

        // Letter buttons get indexes 0 to 9 matching pressedFlags; their letters are set later,
        // when setupBoard hands them to the grid.
        letterButton1 = (Button) rootView.findViewById(R.id.button_letra_1);
        letterButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.04));
        setupLetterClick(letterButton1, 0);

        letterButton2 = (Button) rootView.findViewById(R.id.button_letra_2);
        letterButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.04));
        setupLetterClick(letterButton2, 1);

        letterButton3 = (Button) rootView.findViewById(R.id.button_letra_3);
        letterButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.04));
        setupLetterClick(letterButton3, 2);

        letterButton4 = (Button) rootView.findViewById(R.id.button_letra_4);
        letterButton4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.04));
        setupLetterClick(letterButton4, 3);

        letterButton5 = (Button) rootView.findViewById(R.id.button_letra_5);
        letterButton5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.04));
        setupLetterClick(letterButton5, 4);

        letterButton6 = (Button) rootView.findViewById(R.id.button_letra_6);
        letterButton6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.04));
        setupLetterClick(letterButton6, 5);

        letterButton7 = (Button) rootView.findViewById(R.id.button_letra_7);
        letterButton7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.04));
        setupLetterClick(letterButton7, 6);

        letterButton8 = (Button) rootView.findViewById(R.id.button_letra_8);
        letterButton8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.04));
        setupLetterClick(letterButton8, 7);

        letterButton9 = (Button) rootView.findViewById(R.id.button_letra_9);
        letterButton9.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.04));
        setupLetterClick(letterButton9, 8);

        letterButton10 = (Button) rootView.findViewById(R.id.button_letra_10);
        letterButton10.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.04));
        setupLetterClick(letterButton10, 9);
    }

    /**
     * A slot click asks the board to remove the letter at that position. The board returns the
     * index of the letter button it came from, or -1 when there was nothing to remove; a real
     * index clears that button's flag so it can be pressed again.
     */
    public void setupAnswerClick(final Button button, final int index) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ObtenerFoto", "liberando " + index);
                int letterIndex = board.removeLetter(index);
                Log.e("ObtenerFoto", "liberado = " + letterIndex);
                if (letterIndex != -1)
                    pressedFlags[letterIndex] = 0;

            }
        });
    }

    /**
     * Clicks on a letter button whose flag is already set are ignored. Otherwise the letter is
     * added to the board, and the flag is set only when addLetter does not return -1.
     */
    public void setupLetterClick(final Button button, final int index) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pressedFlags[index] == 0) {
                    int nextFreeSlot = board.addLetter(button, index);
                    if (nextFreeSlot != -1)
                        pressedFlags[index] = 1;

                    // The answer is checked only when the value returned by addLetter equals
                    // board.getSlotCount().
                    if (nextFreeSlot == board.getSlotCount()) {
                        boolean answerCorrect = isAnswerCorrect();
                        if (answerCorrect) {
                            onCorrectAnswer();
                        } else {
                            // A wrong answer always locks the slots and colours the board. Only in
                            // practice mode does it also reveal the word, lower both scores and
                            // call the listener.
                            disableAnswerButtons();
                            board.markWrong();
                            if (practiceMode) {
                                ((Examen_corona) getActivity()).playWordSound(topic + String.valueOf(wordNumber));
                                wordLayout.setBackgroundResource(R.drawable.shadow_grey_select);
                                wordLayout.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);
                                wordText.setVisibility(View.VISIBLE);

                                // The writing score defaults to 25. Values from 1 to 50 fall by
                                // one, and more than 50 is held at 50. For example, 25 becomes 24
                                // and 1 becomes 0.
                                int points = preferences.getInt("puntuacion_writing", 25);
                                // A zero or negative stored score is stored as 0, so it never goes
                                // below zero.
                                if (points <= 50)
                                    points = (points <= 0) ? 0 : (points - 1);
                                else points = 50;

                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putInt("puntuacion_writing", points);
                                editor.commit();


                                SQLiteOpenHelper helper = new VocabDatabaseHelper(getActivity(), "db_LearnSpanishKing", null, 1);
                                SQLiteDatabase db = helper.getWritableDatabase();
                                //actualizar estadísticas de examen según puntuación
                                Cursor puntuacionCursor = db.rawQuery("SELECT puntuacion FROM Topics WHERE nombre_resources=? ",
                                        new String[]{topic});
                                // Same read as for a right answer, but the score falls by one
                                // before being held within 0 to 30: 0 stays 0 and 31 becomes 30.
                                long puntuacion = 13;
                                if (puntuacionCursor.moveToFirst() == true)
                                    puntuacion = puntuacionCursor.getInt(0);

                                puntuacion = puntuacion - 1;
                                if (puntuacion < 0)
                                    puntuacion = 0;
                                else if (puntuacion > 30)
                                    puntuacion = 30;

                                db.execSQL("UPDATE Topics SET puntuacion=? where nombre_resources=?", new Object[]{puntuacion, topic});
                                puntuacionCursor.close();
                                db.close();
                                helper.close();
                                // onWrongAnswer is called half a second later on the Handler's
                                // thread.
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
     * Clears all letter flags, chooses the word number, and reads the word from the string named
     * topic + wordNumber. A word longer than ten characters, spaces included, or with more than
     * one space is passed to showNextOrEnd instead of being shown. Otherwise the picture is set,
     * and layoutButtons must run before setupBoard because setupBoard hands over the buttons that
     * layoutButtons found.
     */
    public void loadNextWord() { //pick word

        for (int i = 0; i < pressedFlags.length; i++) {
            pressedFlags[i] = 0;
        }

        // Unboxes the "num_palabras_topic" argument stored in onCreateView.
        int count=wordCount;
        if(!practiceMode) {     //cargar examen
            wordIndex = wordIndex + 1;
            if (wordIndex > count)
                wordIndex = 1;  //Si dio todas las palabras, repetir
            wordNumber = wordOrder.get(wordIndex-1);

            Random random = new Random();
            // With a previous mode of 2, the draw repeats until it gives 1 or 3; on the first call
            // previousMode is 0, so any draw is kept.
            currentMode = random.nextInt(3) + 1;
            while (currentMode == previousMode){
                currentMode = random.nextInt(3) + 1;
            }
            previousMode = currentMode;
        }

        else
        { wordNumber=fixedWordId;           //Modo individual
        }


        currentWord = getResources().getString(getResources().getIdentifier("@string/" + topic + wordNumber, "string", getActivity().getApplicationContext().getPackageName()));

        int spaceLast=currentWord.lastIndexOf(" "), spaceFirst=currentWord.indexOf(" "), wordLength=currentWord.length();
        // Also true when there is no space, since both searches then give -1.
        boolean onlyOneSpace=(spaceLast==spaceFirst);
        // "LA CASA" (7 characters, one space) is shown, while "EL GATO NEGRO" (13 characters, two
        // spaces) is skipped.
        if(wordLength > 10 || !onlyOneSpace) {
            //Salto si contiene varios espacios o palabras de longitud > 10
            Log.e("Palabra muy larga", "Palabra: " + currentWord);
            showNextOrEnd();
        }
        else {

            wordImage.setImageResource(getResources().getIdentifier("@drawable/" + topic + wordNumber, "drawable", getActivity().getApplicationContext().getPackageName()));
            if (currentMode == 1)
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 200);
            // Buttons are looked up and sized before setupBoard gives them letters and builds the
            // board around them.
            layoutButtons();
            setupBoard();
        }
    }

    /**
     * Loads another word while attemptCount is at most maxAttempts - 2, so maxAttempts 5 allows
     * further words while the count is 0 to 3. With maxAttempts 1 in practice mode, no further
     * word is ever loaded.
     */
    public void showNextOrEnd() { //Definir próxima acción según número de aciertos o topic (si se terminaron sus palabras)
        if (attemptCount > maxAttempts-2) {
            if(!practiceMode) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 200);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 2500);
            }

        } else {
            loadNextWord();
        }
    }


    /**
     * The host activity must implement StatsListener; any other activity makes the cast fail, and
     * the rethrown ClassCastException names that activity. The stored listener is used later by
     * the delayed answer callbacks.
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
