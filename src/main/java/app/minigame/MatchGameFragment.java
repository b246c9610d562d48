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

//vamos a usar otro fragment para crear los dos tipos de minijuego
public class MatchGameFragment extends Fragment {
    //Declaro los atributos de clase
    private View rootView;
    private Boolean coronaMode;
    private TextView label1, label2, label3, label4, wordLabel;
    private ImageView imageView1, imageView2, imageView3, imageView4;
    private int answerId, wordCount, questionType, lastQuestionType, fixedWordId, wordIndex, mode, streak, optionCount, noPadding, shadowPadding, textColor;
    private Boolean fixedMode;
    private LinearLayout optionLayout1, optionLayout2, optionLayout3,optionLayout4, correctLayout;
    private Animation wrongAnimation;
    private String topic, worldColor;
    private ArrayList<Integer> wordIds, choices, allIds;
    private SharedPreferences preferences;
    //listener
    StatsListener listener;

    //Color del texto de la palabra según el color del mundo
    private void chooseTextColor(String worldColor){
        if(worldColor.equals("yellow") || worldColor.equals("skygreen"))
            textColor = Color.BLACK;
        else
            textColor = Color.WHITE;
    }

    private void checkAnswer(LinearLayout optionLayout) {
        // The tag holds the word id that loadQuestion stored on this layout, so a match with
        // answerId means the tapped option is the right one.
        if (this.answerId == (int) optionLayout.getTag()) {
            //Correct
            //Actualizamos la puntuacion local en 1 Q
            int puntuacion;
            // The local score starts at 25 when absent. A value of 50 or more is pinned to 50, a
            // negative one to 0, and anything between gains one point. For example, 0 becomes 1,
            // 25 becomes 26 and 49 becomes 50.
            int puntuacion_local = preferences.getInt("puntuacion_vocabulary",25);
            if( puntuacion_local >= 50){
                //NO la añadimos la puntuacion de 1 Q
                puntuacion = 50;
            }else{
                if( puntuacion_local < 0){
                    //ponemos una puntuacion de 0;
                    puntuacion = 0;
                }else{
                    //sumamos un punto (puntuacion = puntuacion_local+1)
                    puntuacion = puntuacion_local+1;
                }
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("puntuacion_vocabulary", puntuacion);
            // commit writes synchronously, so the new local score is stored before the database
            // update starts.
            editor.commit();

            //Actualizamos la puntuacion en BBDD sumamos uno a la puntuacion de la BBDD del topic
            VocabDatabaseHelper dbHelper=new VocabDatabaseHelper(getActivity(),"db_LearnSpanishKing",null,1);
            SQLiteDatabase db=dbHelper.getWritableDatabase();
            //Nos hacemos con la puntuacion actual de la BBDD
            int puntuacionBBDD = 13; //OjO si no se encuentra la puntuacion en la BBDD ponemos un valor neutro q/2=6,5 q
            // If no Topics row matches the topic, the default of 13 is kept. After the increment
            // that gives 14.
            Cursor cursor=db.rawQuery("SELECT puntuacion FROM Topics " + "WHERE nombre_resources=? ",
                    new String[] {topic});
            if (cursor.moveToFirst()) {
                puntuacionBBDD = cursor.getInt(0);
            }
            //actualizamos la puntuacion en la bbdd
            puntuacionBBDD++;
            // The topic score stays within 0..30. For example, a stored 30 becomes 31 and is
            // clamped back to 30.
            if(puntuacionBBDD<0)
                puntuacionBBDD = 0;
            else if(puntuacionBBDD>30)
                puntuacionBBDD = 30;

            // When no row matches the topic, this UPDATE changes nothing, so the computed score is
            // not stored anywhere.
            db.execSQL("UPDATE Topics SET puntuacion=? where nombre_resources=?", new Object[] {puntuacionBBDD, topic});
            cursor.close();
            db.close();
            dbHelper.close();

            // All options are disabled before the delayed steps, so taps during the roughly
            // one-second feedback cannot score again.
            disableOptions();

            //reproducir el sonido de la palabra
            String title = topic + String.valueOf(this.answerId);
            ((Examen_corona) getActivity()).playWordSound(title);

            // The tapped layout is shown as correct and sunk by shadowPadding. After 500 ms it
            // switches to the select background.
            optionLayout.setBackgroundResource(R.drawable.shadow_grey_correct);//pintamos el fondo como si fuera correcto
            optionLayout.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);//para hundir la imagen correcta
            wordLabel.setVisibility(View.INVISIBLE);
            wordLabel.setEnabled(false);
            wordLabel.setClickable(false);

            //esperamos medio segundo para cambiar el fondo de la imagen
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionLayout.setBackgroundResource(R.drawable.shadow_grey_select);
                    //medio segundo más y avisamos al listener del acierto
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRightAnswer(true, 1);
                        }
                    }, 500);
                }
            }, 500);
        }else {
            //Incorrect
            //Actualizamos la puntuacion local restando 1 Q
            int puntuacion;
            // This uses the same 0..50 clamp as the correct case. Inside the range the score drops
            // by one, for example 25 becomes 24 and 50 becomes 49.
            int puntuacion_local = preferences.getInt("puntuacion_vocabulary",25);
            if( puntuacion_local > 50){
                //NO la cambiamos, se queda en 50
                puntuacion = 50;
            }else{
                if( puntuacion_local <= 0){
                    //ponemos una puntuacion de 0;
                    puntuacion = 0;
                }else{
                    puntuacion = puntuacion_local-1;
                }
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("puntuacion_vocabulary", puntuacion);
            editor.commit();

            //Actualizamos la puntuacion en BBDD restamos uno a la puntuacion de la BBDD del topic
            VocabDatabaseHelper dbHelper=new VocabDatabaseHelper(getActivity(),"db_LearnSpanishKing",null,1);
            SQLiteDatabase db=dbHelper.getWritableDatabase();
            //Nos hacemos con la puntuacion actual de la BBDD
            int puntuacionBBDD = 13;
            Cursor cursor=db.rawQuery("SELECT puntuacion FROM Topics " + "WHERE nombre_resources=? ",
                    new String[] {topic});
            if (cursor.moveToFirst()) {
                puntuacionBBDD = cursor.getInt(0);
            }
            // The topic score is lowered by one and clamped to 0..30. A missing row starts from 13
            // and gives 12.
            puntuacionBBDD--;
            if(puntuacionBBDD<0)
                puntuacionBBDD = 0;
            else if(puntuacionBBDD>30)
                puntuacionBBDD = 30;

            //actualizamos la puntuacion en la bbdd
            db.execSQL("UPDATE Topics SET puntuacion=? where nombre_resources=?", new Object[] {puntuacionBBDD, topic});
            cursor.close();
            db.close();
            dbHelper.close();

            disableOptions();

            //reproducir el sonido de la palabra
            String title = topic + String.valueOf(this.answerId);
            ((Examen_corona) getActivity()).playWordSound(title);

            // The shake animation plays on the wrong option while its background turns to the
            // wrong state.
            optionLayout.startAnimation(wrongAnimation);

            optionLayout.setBackgroundResource(R.drawable.shadow_white_wrong);//pintamos el fondo como incorrecto
            optionLayout.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);//para hundir la imagen incorrecta

            //esperamos medio segundo para cambiar el fondo de la imagen
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //IMAGEN acertada está marcada con el fondo correct
                    correctLayout.setBackgroundResource(R.drawable.shadow_grey_correct);
                    correctLayout.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);//para hundir la imagen correcta

                    //la imagen incorrecta vuelve a su forma primitiva
                    optionLayout.setBackgroundResource(R.drawable.shadow_white);
                    // Restoring noPadding undoes the sinking applied to the wrong option.
                    optionLayout.setPadding(noPadding, noPadding, noPadding, noPadding);
                    wordLabel.setVisibility(View.INVISIBLE);

                    wordLabel.setEnabled(false);
                    wordLabel.setClickable(false);

                    //medio segundo más para poner el fondo shadow_grey_select en la correcta
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            correctLayout.setBackgroundResource(R.drawable.shadow_grey_select);

                            correctLayout.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);//para hundir la imagen correcta

                            // A wrong answer ends with onWrongAnswer(true) and does not call
                            // onRightAnswer.
                            listener.onWrongAnswer(true);
                        }
                    }, 500);
                }
            }, 500);
        }

    }

    /**
     * All four layouts are disabled, including those unused when only two options are shown.
     */
    private void disableOptions() {
        optionLayout1.setEnabled(false);
        optionLayout2.setEnabled(false);
        optionLayout3.setEnabled(false);
        optionLayout4.setEnabled(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement StatsListener. If it does not, attaching fails with
            // a ClassCastException.
            listener = (StatsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentListener");
        }
    }

    private void loadQuestion() {
        // Retrieve an answer ID
        if (!fixedMode) {//sin palabra fijada se recorren las palabras del topic en orden aleatorio
            // wordIds is walked in its shuffled order and wraps to 0 after wordCount, so every
            // word appears once per pass before any repeats.
            this.answerId = this.wordIds.get(this.wordIndex);

            this.wordIndex++;
            if (this.wordIndex == this.wordCount) {
                this.wordIndex = 0;
            }

            // Retrieve a question type
            Random r = new Random();
            // questionType is 1, 2 or 3. The loop redraws until it differs from the previous type,
            // so two questions in a row never share a type.
            this.questionType = r.nextInt(3) + 1;

            while (this.questionType == this.lastQuestionType) {
                this.questionType = r.nextInt(3) + 1;
            }

            this.lastQuestionType = this.questionType;
        }else{
            this.answerId = fixedWordId;//solo la pasamos con el argumento
        }

        // Generate options
        Collections.shuffle(allIds);

        // An optionCount of 1 gives two options. Any other value, including the 2 set in
        // onCreateView, gives four.
        if (this.optionCount == 1) {
            this.choices.clear();

            this.choices.add(this.answerId);

            // At most one of the first two ids can be the answer, so exactly one distractor is
            // added. allIds needs at least two entries.
            for (int n=0; n<2; n++) {
                if (this.allIds.get(n) != this.answerId) {
                    this.choices.add(this.allIds.get(n));
                    break;
                }
            }

            // Shuffling the choices puts the answer at a random position.
            Collections.shuffle(this.choices);

            // correctLayout is set only where the choice equals answerId, so exactly one layout
            // receives it.
            if (this.choices.get(0) == this.answerId) this.correctLayout = this.optionLayout1;
            this.optionLayout1.setTag(this.choices.get(0));
            //tenemos que definir el drawable
            imageView1.setImageResource(getResources().getIdentifier("@drawable/" + topic + String.valueOf(this.choices.get(0)), "drawable", getActivity().getApplicationContext().getPackageName()));
            //ponemos la palabra
            label1.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(this.choices.get(0)), "string", getActivity().getApplicationContext().getPackageName()));

            if (this.choices.get(1) == this.answerId) this.correctLayout = this.optionLayout2;
            this.optionLayout2.setTag(this.choices.get(1));
            imageView2.setImageResource(getResources().getIdentifier("@drawable/" + topic + String.valueOf(this.choices.get(1)), "drawable", getActivity().getApplicationContext().getPackageName()));
            //ponemos la palabra
            label2.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(this.choices.get(1)), "string", getActivity().getApplicationContext().getPackageName()));

            // Modify the question
            if (this.questionType == 2) {
                // Type 2 hides the words behind underscores and leaves the images showing.
                this.label1.setText("__________");
                this.label2.setText("__________");
            } else if (this.questionType == 3) {
                // Type 3 swaps every image for the interrogante drawable of the trophy type, but
                // only when that argument exists. The labels stay visible.
                if(getArguments().containsKey("type_trophy")){
                    //tenemos el tipo de trofeo y lo tenemos que sacar de resources y apuntarlo como imagen
                    String type_trophy = getArguments().getString("type_trophy");
                    this.imageView1.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                    this.imageView2.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                }else if(fixedMode){
                }
            }
        } else {
            this.choices.clear();

            this.choices.add(this.answerId);

            // At most one of the first five shuffled ids is the answer, and additions stop at
            // four, so there are always three distractors. allIds needs at least five entries. For
            // example, with answer 3 and head [8,3,1,5,2] the choices are [3,8,1,5].
            for (int n=0; n<5; n++) {
                if (this.allIds.get(n) == this.answerId || this.choices.size() == 4) {
                    continue;
                }

                this.choices.add(this.allIds.get(n));
            }

            Collections.shuffle(this.choices);

            if (this.choices.get(0) == this.answerId) this.correctLayout = this.optionLayout1;
            this.optionLayout1.setTag(this.choices.get(0));
            imageView1.setImageResource(getResources().getIdentifier("@drawable/" + topic + String.valueOf(this.choices.get(0)), "drawable", getActivity().getApplicationContext().getPackageName()));
            //ponemos la palabra
            label1.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(this.choices.get(0)), "string", getActivity().getApplicationContext().getPackageName()));

            if (this.choices.get(1) == this.answerId) this.correctLayout = this.optionLayout2;
            this.optionLayout2.setTag(this.choices.get(1));
            imageView2.setImageResource(getResources().getIdentifier("@drawable/" + topic + String.valueOf(this.choices.get(1)), "drawable", getActivity().getApplicationContext().getPackageName()));
            //ponemos la palabra
            label2.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(this.choices.get(1)), "string", getActivity().getApplicationContext().getPackageName()));

            if (this.choices.get(2) == this.answerId) this.correctLayout = this.optionLayout3;
            this.optionLayout3.setTag(this.choices.get(2));
            imageView3.setImageResource(getResources().getIdentifier("@drawable/" + topic + String.valueOf(this.choices.get(2)), "drawable", getActivity().getApplicationContext().getPackageName()));
            //ponemos la palabra
            label3.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(this.choices.get(2)), "string", getActivity().getApplicationContext().getPackageName()));

            if (this.choices.get(3) == this.answerId) this.correctLayout = this.optionLayout4;
            this.optionLayout4.setTag(this.choices.get(3));
            imageView4.setImageResource(getResources().getIdentifier("@drawable/" + topic + String.valueOf(this.choices.get(3)), "drawable", getActivity().getApplicationContext().getPackageName()));
            //ponemos la palabra
            label4.setText(getResources().getIdentifier("@string/" + topic + String.valueOf(this.choices.get(3)), "string", getActivity().getApplicationContext().getPackageName()));

            //La palabra q tenemos que llevar en el botón play
            wordLabel.setText(getResources().getIdentifier("@string/" + topic + answerId, "string", getActivity().getApplicationContext().getPackageName()));

            // Modify the question
            if (this.questionType == 2) {
                // In the four-option layout, type 2 blanks all four labels.
                this.label1.setText("__________");
                this.label2.setText("__________");
                this.label3.setText("__________");
                this.label4.setText("__________");
            } else if (this.questionType == 3) {
                if(getArguments().containsKey("type_trophy")){
                    //tenemos el tipo de trofeo y lo tenemos que sacar de resources y apuntarlo como imagen
                    String type_trophy = getArguments().getString("type_trophy");
                    this.imageView1.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                    this.imageView2.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                    this.imageView3.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                    this.imageView4.setImageResource(getResources().getIdentifier("@drawable/interrogante_" + type_trophy, "drawable", getActivity().getApplicationContext().getPackageName()));
                }else if(fixedMode){
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.minijuego2, container, false);

        preferences = getActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        //Size
        this.noPadding = getResources().getDimensionPixelSize(R.dimen.padding0dp);
        // shadowPadding sinks a highlighted option, and noPadding restores it.
        this.shadowPadding = getResources().getDimensionPixelSize(R.dimen.padding_shadow);
        //coger el argumento topic
        topic = getArguments().getString("topic");
        wordCount = getArguments().getInt("num_palabras_topic");
        coronaMode = getArguments().getBoolean("corona");
        worldColor = getArguments().getString("mundo_color");

        System.out.println("type " + topic);
        System.out.println("num " + wordCount);

        // textColor must be set before it is applied to wordLabel below.
        chooseTextColor(worldColor);
        //condicion la de sí viene con un topic o con un topic union topic_num_word
        if ((this.fixedMode = getArguments().containsKey("num_word"))) {//tenemos el topic_num_word
            mode = 1;
            optionCount = 2;
            questionType = 1;
            streak = 0;
            // fixedWordId comes from the "num_word" argument and becomes the answer of every
            // question in this mode.
            fixedWordId = getArguments().getInt("num_word");
            System.out.println("num_word " + fixedWordId);
        } else {
            mode = 1;
            optionCount = 1;
            questionType = 1;
            lastQuestionType = 1;
            streak = 0;

            wordIndex = 0;
            wordIds = new ArrayList<>();
            // Word ids run from 1 to wordCount, matching the numeric suffix of the topic's
            // resources.
            for (int n=1; n<wordCount+1; n++) {
                wordIds.add(n);
            }
            Collections.shuffle(wordIds);
        }

        choices = new ArrayList<>();
        allIds = new ArrayList<>();
        // allIds is built in both modes because distractors are always drawn from it.
        for (int n=1; n<wordCount+1; n++) {
            allIds.add(n);
        }

        //Bringing label sizes up to date
        double diagonal = ScreenMetrics.getScreenDiagonalPx(getActivity());

        this.optionLayout1 = (LinearLayout) rootView.findViewById(R.id.ll1);
        this.optionLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("hola");
                checkAnswer(optionLayout1);
            }
        });
        this.optionLayout2 = (LinearLayout) rootView.findViewById(R.id.ll2);
        this.optionLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(optionLayout2);
            }
        });
        this.optionLayout3 = (LinearLayout) rootView.findViewById(R.id.ll3);
        this.optionLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(optionLayout3);
            }
        });
        this.optionLayout4 = (LinearLayout) rootView.findViewById(R.id.ll4);
        this.optionLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(optionLayout4);
            }
        });

        this.imageView1 = (ImageView) rootView.findViewById(R.id.iv1);
        this.imageView2 = (ImageView) rootView.findViewById(R.id.iv2);
        this.imageView3 = (ImageView) rootView.findViewById(R.id.iv3);
        this.imageView4 = (ImageView) rootView.findViewById(R.id.iv4);

        this.label1 = (TextView) rootView.findViewById(R.id.tv1);
        this.label2 = (TextView) rootView.findViewById(R.id.tv2);
        this.label3 = (TextView) rootView.findViewById(R.id.tv3);
        this.label4 = (TextView) rootView.findViewById(R.id.tv4);

        this.wordLabel = (TextView) rootView.findViewById(R.id.tv_palabra);//label central q aparece encima del contestar y aparece en el shadow del color
        // The unit is pixels, so the text is 2.5% of the screen diagonal. For example, a 2000 px
        // diagonal gives 50 px.
        this.wordLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * diagonal));//ponemos el textsize

        // Option labels are 1.8% of the diagonal, which is 36 px on a 2000 px diagonal.
        this.label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.018 * diagonal));
        this.label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.018 * diagonal));
        this.label3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.018 * diagonal));
        this.label4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.018 * diagonal));

        // The word label's background is the "shadow_" drawable named after the world color.
        wordLabel.setBackgroundResource(getResources().getIdentifier("@drawable/" + "shadow_" + worldColor, "drawable", getActivity().getApplicationContext().getPackageName()));
        wordLabel.setTextColor(textColor);
        this.wrongAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.wrong);

        // loadQuestion writes into every view found above, so it must run after they are all
        // looked up.
        loadQuestion();

        return this.rootView;
    }
}
