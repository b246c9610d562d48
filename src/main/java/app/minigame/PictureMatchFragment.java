/*
 * Runs a four-pair matching minigame. The fragment reads four word keys and a colour name from its
 * arguments, then shows each word twice: once as a picture slot (an image with a caption) and once
 * as a separate text label, with pictures and labels in two independently shuffled orders. The
 * player selects one picture and one label in either order. onClick keeps the pending picks in
 * shared fields and, once both exist, compares their tags to call handleCorrect or handleWrong.
 * Both handlers adjust a stored score held between 0 and 50, disable input while timed feedback
 * runs, and then either re-enable input or report to the host through StatsListener.
 */
package app.minigame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

public class PictureMatchFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onAttach; receives onWrongAnswer after each miss and onRightAnswer when the last pair
     * is matched.
     */
    StatsListener listener;

    private SharedPreferences prefs;

    /**
     * Each key is used both as a drawable name (the picture) and as a string name (the caption and
     * label), so both resources must exist.
     */
    private String word1, word2, word3, word4;
    /**
     * Appended to "shadow_" to pick label drawables, e.g. "yellow" gives shadow_yellow,
     * shadow_yellow_select and shadow_yellow_wrong.
     */
    private String worldColor;
    private int textColor;
    private double screenDiagonal;
    private int paddingNormal, paddingShadow;
    /**
     * When true, handleCorrect casts the host to Examen_corona to play the word, so the cast fails
     * with any other host.
     */
    private Boolean fromCorona;

    private View rootView;
    /**
     * imageKeys and textKeys are shuffled copies of words that setupViews empties from the front
     * while filling the slots.
     */
    private ArrayList<String> words, imageKeys, textKeys;
    /**
     * pairCount is how many matches end the round, and slotCount is how many view groups are
     * looked up and filled. slotCount must not exceed the size of words.
     */
    private int pairCount, slotCount, matchedCount;

    /**
     * Parallel lists: index i holds the views with ids iv<i>, textView<i>, tv<i> and ll<i>. Each
     * layout is the clickable picture slot and each subText is its caption, while texts are the
     * separate labels.
     */
    private ArrayList<ImageView> images;
    private ArrayList<TextView> texts, subTexts;
    private ArrayList<LinearLayout> layouts;

    /**
     * Each flag is true while its matching selected-view field is set; both are cleared only after
     * feedback ends.
     */
    private Boolean imageSelected, textSelected;
    private LinearLayout selectedLayout;
    private TextView selectedText;

    /**
     * Played on both views of a wrong pair.
     */
    private Animation wrongAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)   {

        rootView = inflater.inflate(R.layout.minijuego1, container, false);

        // The score under "puntuacion_vocabulary" lives in this preferences file, so it persists
        // beyond the fragment.
        prefs = getActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        word1 = getArguments().getString("palabra1");
        word2 = getArguments().getString("palabra2");
        word3 = getArguments().getString("palabra3");
        word4 = getArguments().getString("palabra4");
        // getBoolean yields false when the argument is absent, so the sound is skipped by default.
        fromCorona = getArguments().getBoolean("corona");

        worldColor = getArguments().getString("mundo_color");
        // Fixed at four to match the four argument words and the four view groups in the layout.
        pairCount = 4;
        slotCount = 4;

        // Must run before setAllTextColors reads textColor.
        chooseTextColor(worldColor);

        imageSelected = textSelected = false;

        ScreenMetrics.getScreenWidthPx(getActivity());
        // Text size scales with this diagonal: a 2000 px diagonal gives 0.018 × 2000 = 36 px text.
        screenDiagonal = ScreenMetrics.getScreenDiagonalPx(getActivity());
        paddingNormal = getResources().getDimensionPixelSize(R.dimen.padding0dp);
        paddingShadow = getResources().getDimensionPixelSize(R.dimen.padding_shadow);

        //Añado las palabras al array.
        words = new ArrayList<>();
        words.add(word1);
        words.add(word2);
        words.add(word3);
        words.add(word4);


        images = new ArrayList<>();
        texts = new ArrayList<>();
        subTexts = new ArrayList<>();
        layouts = new ArrayList<>();
        ImageView image;
        TextView text, subText;
        LinearLayout layout;


        // Views are resolved by name at runtime, so with slotCount 4 the layout must hold ids
        // iv0–iv3, textView0–textView3, tv0–tv3 and ll0–ll3.
        for (int i = 0; i < slotCount; i++) {

            image = (ImageView) rootView.findViewById(getResources().getIdentifier("iv" + i, "id", getActivity().getPackageName()));
            images.add(image);

            text = (TextView) rootView.findViewById(getResources().getIdentifier("textView" + i, "id", getActivity().getPackageName()));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.018 * screenDiagonal));
            texts.add(text);

            subText = (TextView) rootView.findViewById(getResources().getIdentifier("tv" + i, "id", getActivity().getPackageName()));
            subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.018 * screenDiagonal));
            subTexts.add(subText);

            layout = (LinearLayout) rootView.findViewById(getResources().getIdentifier("ll" + i, "id", getActivity().getPackageName()));
            layouts.add(layout);

        }



        // Labels start with the shadow_<colour> background, the same one unselectText restores.
        setAllTextBackgrounds(worldColor);
        setAllTextColors(textColor);

        Context c = getActivity().getApplicationContext();
        wrongAnimation = AnimationUtils.loadAnimation(c, R.anim.wrong);

        // All four lists must be filled first, since setupViews indexes them by slot.
        shuffleAndBind();


        return rootView;
    }

    /**
     * The first click of a kind records it. A second click of the same kind either deselects (same
     * tag) or moves the selection. A click of the other kind completes the pair, which is judged
     * by tag equality. Disabled views deliver no clicks, which is how disableAll blocks input
     * during feedback.
     */
    @Override
    public void onClick(View view) {

        // Only layouts and labels get this listener in setupViews; images and captions never reach
        // here.
        if (layouts.contains(view)) {
            LinearLayout layout = (LinearLayout) view;

            if (!imageSelected) {

                imageSelected = true;
                selectedLayout = layout;
                selectLayout(selectedLayout);

                //Si previamente se seleccionó un texto:
                if (textSelected) {

                    //Acierto:
                    if (selectedText.getTag().equals(selectedLayout.getTag()))
                        handleCorrect((String) selectedText.getTag());

                        //Error:
                    else
                        handleWrong();

                }

            }

            //Si la imagen clickada es la seleccionada previamente:
            else if (layout.getTag().equals(selectedLayout.getTag())) {
                // Tags are compared instead of view identity; each slot's tag is distinct as long
                // as the four words differ.
                unselectLayout(selectedLayout);
                selectedLayout = null;
                imageSelected = false;
            }

            //Si no, se quita la imagen anterior y se selecciona la actual:
            else {
                unselectLayout(selectedLayout);
                selectedLayout = layout;
                selectLayout(selectedLayout);
            }

        }
        else if (texts.contains(view)) {
            TextView textClicked = (TextView) view;

            // Mirrors the picture branch with the same comparison, so the order in which the two
            // sides are picked does not change the verdict.
            if (!textSelected) {
                textSelected = true;
                selectedText = textClicked;
                selectText(selectedText, worldColor);

                //Si previamente se selecconó una imagen:
                if (imageSelected) {

                    //Acierto:
                    if (selectedText.getTag().equals(selectedLayout.getTag())) {
                        handleCorrect((String) selectedText.getTag());
                    }

                    //Error:
                    else {
                        handleWrong();
                    }

                }
            }

            //Si el texto seleccionado previamente es el mismo:
            else if (textClicked.getTag().equals(selectedText.getTag())) {
                unselectText(selectedText, worldColor);
                selectedText = null;
                textSelected = false;
            }

            //Si el texto seleccionado es distinto al previo, se cambia
            else {
                unselectText(selectedText, worldColor);
                selectedText = textClicked;
                selectText(selectedText, worldColor);
            }

        }

    }


    /**
     * Every label gets the same drawable, so each pass of the loop resolves the same id.
     */
    private void setAllTextBackgrounds(String worldColor) {
        Context context = getActivity();
        String packName = context.getApplicationContext().getPackageName();

        for (TextView textView : texts) {
            // getIdentifier accepts the "@drawable/" prefix form and returns 0 when no drawable of
            // that name exists.
            int resourceId = getResources().getIdentifier("@drawable/shadow" + "_"
                    + worldColor, "drawable", packName);
            textView.setBackgroundResource(resourceId);

        }

    }

    private void setAllTextColors(int color) {

        for (TextView textView : texts) {
            textView.setTextColor(color);
        }

    }

    //De seleccionado a blanco.
    private void unselectLayout(LinearLayout layout) {

        // Unselected pictures use paddingNormal, while selected, wrong and matched states use
        // paddingShadow, so every background change here is paired with its padding.
        layout.setBackgroundResource(R.drawable.shadow_white);
        layout.setPadding(paddingNormal, paddingNormal, paddingNormal, paddingNormal);

    }

    //De blanco a seleccionado.
    private void selectLayout(LinearLayout layout) {

        layout.setBackgroundResource(R.drawable.shadow_white_select);
        layout.setPadding(paddingShadow, paddingShadow, paddingShadow, paddingShadow);

    }

    private void unselectText(TextView textView, String worldColor) {
        Context context = getActivity();
        String packName = context.getApplicationContext().getPackageName();
        int resourceId = context.getResources().getIdentifier("@drawable/shadow" + "_"
                + worldColor, "drawable", packName);
        textView.setBackgroundResource(resourceId);

    }

    //De su color a seleccionado.
    private void selectText(TextView textView, String worldColor) {
        // Same naming scheme with a "_select" suffix, e.g. shadow_yellow_select.
        Context context = getActivity();
        String packName = context.getApplicationContext().getPackageName();
        int resourceId = context.getResources().getIdentifier("@drawable/shadow" + "_"
                + worldColor + "_" + "select", "drawable", packName);
        textView.setBackgroundResource(resourceId);

    }


    /**
     * Lowers the score and shows the wrong state on both chosen views. After 500 ms it restores
     * them and clears the selection. After another 500 ms it re-enables input and notifies the
     * listener, so feedback lasts about one second.
     */
    private void handleWrong() {

        //Resto un punto a la puntuación:
        int puntuacion = prefs.getInt("puntuacion_vocabulary", 25);

        // Clamps to 0–50 while subtracting: 25 gives 24, 0 stays 0, a negative value becomes 0,
        // and anything above 50 becomes 50 with no subtraction.
        if (puntuacion <= 50) {
            if (puntuacion <= 0)
                puntuacion = 0;
            else
                puntuacion = puntuacion - 1;
        } else {
            puntuacion = 50;
        }


        //Y guardo el punto resultante:
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("puntuacion_vocabulary", puntuacion);
        // commit writes synchronously on the calling thread.
        e.commit();

        //Quito la opción de btns hasta el fin de la animación:
        disableAll();

        //Anim to text:
        selectedText.startAnimation(wrongAnimation);

        //Text bg to wrong state:
        Context context = getActivity();
        String packName = context.getApplicationContext().getPackageName();
        int resourceId = context.getResources().getIdentifier("@drawable/shadow" + "_"
                + worldColor + "_" + "wrong", "drawable", packName);
        selectedText.setBackgroundResource(resourceId);

        //Anim to image:
        selectedLayout.startAnimation(wrongAnimation);

        //Image bg to wrong state:
        selectedLayout.setBackgroundResource(R.drawable.shadow_white_wrong);
        selectedLayout.setPadding(paddingShadow, paddingShadow, paddingShadow, paddingShadow);

        //A los 0,5 segundos disparar funcion:
        new Handler().postDelayed(new Runnable() {
            // Runs on the main thread, since a no-argument Handler binds to the looper of the
            // thread that creates it.
            @Override
            public void run() {

                // Read through the view, which outlives the fragment if the screen is left meanwhile.
                String packName = (selectedText.getContext().getPackageName());

                //Text bg go back:
                selectedText.setBackgroundResource(selectedText.getResources().getIdentifier("@drawable/shadow" +
                        "_" + worldColor, "drawable", packName));

                //Image bg go back:
                selectedLayout.setBackgroundResource(R.drawable.shadow_white);
                selectedLayout.setPadding(paddingNormal, paddingNormal, paddingNormal, paddingNormal);


                //Reseteamos las variables:
                selectedText = null;
                // Clearing before input returns means the next click always starts a fresh pair.
                selectedLayout = null;
                imageSelected = textSelected = false;


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableAll();

                        // The host hears of the miss only after the full second of feedback, once
                        // the board accepts clicks again.
                        listener.onWrongAnswer(true);
                    }
                }, 500);


            }
        }, 500);

    }


    /**
     * Raises the score, plays the word for an Examen_corona host, hides the matched label and
     * greys the picture. After 500 ms it clears the selection, then either re-enables input or, on
     * the last pair, waits 500 ms more and reports the round.
     */
    private void handleCorrect(String wordKey) {

        //Sumo un punto a la puntuación:
        int puntuacion = prefs.getInt("puntuacion_vocabulary", 25);

        // Mirrors handleWrong with strict bounds: 25 gives 26, 49 gives 50, 50 or more becomes 50,
        // and a negative value becomes 0.
        if (puntuacion < 50) {
            if (puntuacion < 0)
                puntuacion = 0;
            else
                puntuacion = puntuacion + 1;
        }
        else {
            puntuacion = 50;
        }

        //Y guardo el punto resultante:
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("puntuacion_vocabulary", puntuacion);
        e.commit();

        disableAll();

        //Pronuncia la palabra
        if (fromCorona) {
            Examen_corona actvt = (Examen_corona) getActivity();
            actvt.playWordSound(wordKey);
        }

        //Suma 1 al par matcheado.
        matchedCount++;

        //Desactivar texto:
        selectedText.setEnabled(false);
        // Invisible views get no touches, and setClickable(false) keeps the label out even after
        // enableAll, which only toggles the enabled state.
        selectedText.setClickable(false);
        selectedText.setVisibility(View.INVISIBLE);

        //Marcar imagen como acertada:
        selectedLayout.setBackgroundResource(R.drawable.shadow_grey_correct);
        selectedLayout.setPadding(paddingShadow, paddingShadow, paddingShadow, paddingShadow);
        // enableAll does not restore clickability, so this picture stays out of play for the rest
        // of the round.
        selectedLayout.setClickable(false);

        //Deja paso libre para elección:
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //Restablece
                selectedLayout.setBackgroundResource(R.drawable.shadow_grey_select);
                selectedLayout = null;
                selectedText = null;
                imageSelected = textSelected = false;



                // With pairCount 4, the fourth match skips enableAll, so the board stays disabled
                // while the listener is told.
                if (matchedCount == pairCount) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The second argument is the pair count of this round.
                            listener.onRightAnswer(true,4);
                        }
                    }, 500);
                }
                else {
                    enableAll();
                }


            }
        }, 500);

    }

    /**
     * Captions and images carry no listener, so only layouts and labels need disabling.
     */
    private void disableAll() {

        for (LinearLayout layout : layouts) {
            layout.setEnabled(false);
        }

        for (TextView text : texts) {
            text.setEnabled(false);
        }


    }

    private void enableAll() {

        for (LinearLayout layout : layouts) {
            layout.setEnabled(true);
        }

        for (TextView text : texts) {
            text.setEnabled(true);
        }

    }


    /**
     * worldColor must be non-null, since equals is called on it. Yellow and skygreen get black
     * text; every other name gets white.
     */
    private void chooseTextColor(String worldColor) {

        if (worldColor.equals("yellow") || worldColor.equals("skygreen")) {
            textColor = Color.BLACK;
        }
        else {
            textColor = Color.WHITE;
        }

    }


    /**
     * Two independent shuffles give pictures and labels unrelated orders. For example, words
     * [a,b,c,d] might give pictures [c,a,d,b] and labels [b,d,a,c].
     */
    private void shuffleAndBind() {

        imageKeys = new ArrayList<>();
        textKeys = new ArrayList<>();

        //Añadidos 2 veces por separado, uno para imageKeys y otro para textKeys.
        for (int i = 0; i < words.size(); i++) {
            imageKeys.add(words.get(i));
            textKeys.add(words.get(i));
        }

        Collections.shuffle(imageKeys);
        Collections.shuffle(textKeys);

        setupViews();

    }


    private void setupViews() {

        ImageView image;
        TextView text, subtext;
        LinearLayout layout;

        String imageKey, text1Key;

        for (int i = 0; i < slotCount; i++) {
            image = images.get(i);
            text = texts.get(i);
            subtext = subTexts.get(i);
            layout = layouts.get(i);

            // Taking index 0 and removing it consumes each list in order, so both are empty after
            // the loop; a slotCount above words.size() would throw IndexOutOfBoundsException here.
            imageKey = imageKeys.get(0);
            imageKeys.remove(0);
            // The tag carries the word key onClick compares; a slot's picture and caption always
            // show this same word.
            layout.setTag(imageKey);
            layout.setOnClickListener(this);
            setImage(image, imageKey);
            setWordText(subtext,imageKey);


            // The label in the same slot takes an independently drawn word, so its tag usually
            // differs from the layout's.
            text1Key = textKeys.get(0);
            textKeys.remove(0);
            text.setTag(text1Key);
            text.setOnClickListener(this);
            setWordText(text, text1Key);

        }


    }

    private void setImage(ImageView imageView, String key) {
        Context context = getActivity();
        String packName = context.getApplicationContext().getPackageName();
        // The word key itself is the drawable name.
        int resourceId = getResources().getIdentifier("@drawable/" + key, "drawable", packName);
        imageView.setImageResource(resourceId);
    }

    private void setWordText(TextView textView, String key) {
        Context context = getActivity();
        String packName = context.getApplicationContext().getPackageName();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException, so every key needs a string resource.
        int resourceId = getResources().getIdentifier("@string/" + key, "string", packName);
        String str = getResources().getString(resourceId);
        textView.setText(str);

    }

    /**
     * The cast fails at attach time when the host does not implement StatsListener, not at the
     * first answer.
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
