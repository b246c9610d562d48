/*
 * Shows the learner's progress screen. onCreateView reads three skill scores from shared
 * preferences, counts completed worlds and earned stars in a local SQLite database, picks a
 * colour-bar image for each score, and animates the world and star counters and their progress
 * bars up from zero. Icons on the screen open a rate popup, a share chooser, an info popup and a
 * store search, and each external launch sits in a try block that shows a toast on failure. The
 * prefs field is set in onCreateView and then read and written by the popups' listeners. onAttach
 * must run first, because onCreateView notifies the listener it stores.
 */
package app.minigame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.weltano.LearnSpanishFreeforBeginners.R;

/**
 * The host activity must implement StatsListener; onAttach checks this by casting and fails with a
 * ClassCastException otherwise.
 */
public class StatsFragment extends Fragment {

    /**
     * Set in onAttach from the host activity; onCreateView calls onViewReady on it as its last
     * step before returning the view.
     */
    StatsListener listener;
    /**
     * Opened in onCreateView, so the popups and their listeners, which read and write flags here,
     * depend on the view having been created.
     */
    private SharedPreferences prefs;
    private ImageView avance_listening, avance_writing, avance_vocabulary;

    private ProgressBar pBCoronas;
    private TextView tVCoronas;
    private ProgressBar pBEstrellas;
    private TextView tVEstrellas;
    /**
     * Counted from the Mundos table: total rows, and rows whose completada column equals 1.
     */
    private int numCoronasGanadas, numTotalMundos;
    /**
     * Earned stars are the sum of num_estrellas over all Topics rows; the total is set to a fixed
     * 186 in onCreateView.
     */
    private int numEstrellasGanadas, numEstrellasTotal;
    private ImageView rate, share, info, more_apps;

    private View rootView;

    /**
     * Read from preferences with a default of 25 when a key is absent, then mapped to a bar image
     * index by getBarColorIndex.
     */
    private int puntuacionVocabulary, puntuacionListening, puntuacionWriting;
    //----------------------------------------------------------------

    // Devuelve Intento feedback
    private Intent crearFeedback() {
        String direccionEmail="support@studio.example";
        String resumenEmail= getResources().getString(R.string.app_name);
        String mensajeEmail= "Hi studio team , \n" +
                ".....";
        // The mailto scheme with ACTION_SENDTO limits the choice to apps that handle mail links;
        // the subject is the app name.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",direccionEmail, null));
        i.putExtra(Intent.EXTRA_SUBJECT, resumenEmail);
        i.putExtra(Intent.EXTRA_TEXT, mensajeEmail);
        i.putExtra(Intent.EXTRA_EMAIL, "support@studio.example");
        return i;
    }
    // Devuelve Intento Compartir
    private Intent crearCompartir() {

        // Use a Google Play link here.
        Intent i = new Intent(Intent.ACTION_SEND);
        // Built from the running package name, so the link always points at this build's own store
        // page.
        String linkShare = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        String nombreapp = getResources().getString(R.string.app_name);
        i.putExtra(Intent.EXTRA_TEXT, ":-)  "+nombreapp+"  (-:\n"+linkShare);
        // The plain-text type decides which apps the share chooser lists.
        i.setType("text/plain");

        return i;
    }
    // Muestra Popup info
    private void popupInfo (){
        LayoutInflater layoutInflaterInfo = getLayoutInflater();
        // Inflated with a null parent because the popup window supplies the container for this
        // view.
        View popupInfo = layoutInflaterInfo.inflate(R.layout.popup_info, null);
        // initialize popup window
        final PopupWindow popupInfoWindow = new PopupWindow(popupInfo, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // A mostly opaque black backdrop sits behind the full-screen popup; focusable and
        // outside-touchable let it take key input and close on touches outside it.
        popupInfoWindow.setBackgroundDrawable(new ColorDrawable(0xDF000000));
        popupInfoWindow.setFocusable(true);
        popupInfoWindow.setOutsideTouchable(true);

        TextView tVInfoInstructions = (TextView) popupInfo.findViewById(R.id.info1);
        TextView tVInfoInnerCourses = (TextView) popupInfo.findViewById(R.id.info2);
        final TextView tVInfoFeedback = (TextView) popupInfo.findViewById(R.id.info3);
        TextView tVInfoTerms = (TextView) popupInfo.findViewById(R.id.info4);
        TextView tVInfoCredits = (TextView) popupInfo.findViewById(R.id.info5);
        final TextView tVInfoPolicy = (TextView) popupInfo.findViewById(R.id.info6);
        TextView tVInfoVersion = (TextView) popupInfo.findViewById(R.id.info7);
        TextView tVInfoGmail = (TextView) popupInfo.findViewById(R.id.info8);

        TextView relevantAdsLabel = (TextView) popupInfo.findViewById(R.id.tv_relevant_ads);
        final ToggleButton relevantAdsToggle = (ToggleButton) popupInfo.findViewById(R.id.toggle_relevant_ads);
        double diagonal = ScreenMetrics.getScreenDiagonalPx(getActivity());
        // Text size is 2.5% of the screen diagonal in pixels, for example 50 px for a 2000 px
        // diagonal, and is set in raw pixels so it is not scaled again.
        float textSize = (float) (diagonal * .025);
        tVInfoInstructions.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tVInfoInnerCourses.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tVInfoFeedback.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tVInfoTerms.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tVInfoCredits.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tVInfoPolicy.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tVInfoVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tVInfoGmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        relevantAdsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        relevantAdsToggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // The toggle starts from the stored flag and reads as on when the flag was never saved.
        relevantAdsToggle.setChecked(prefs.getBoolean("relevant_ads", true));
        relevantAdsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is written at once with commit, which writes synchronously, so the
                // new choice is saved before the handler returns.
                if (isChecked) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("relevant_ads", true);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("relevant_ads", false);
                    editor.commit();
                }
            }
        });


        // Mail
        tVInfoFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    Intent intento = StatsFragment.this.crearFeedback();
                    // Any exception from starting the chooser is caught and shown as a toast
                    // instead of ending the activity.
                    startActivity(Intent.createChooser(intento, ""));
                } catch (Exception x) {
                    StatsFragment.this.showToast("Please install Email");
                }

            }
        });

        //Terminos
        tVInfoTerms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


            }
        });
        // Privacy
        tVInfoPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {

                    // This fails with an exception when no app can view web links; the catch below
                    // turns that into a toast.
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.studio.example/privacy/index.html"));
                    startActivity(i);

                } catch (Exception x) {
                    StatsFragment.this.showToast("Please install a webbrowser");
                }
            }
        });


        // Besides this close icon, the popup also closes on touches outside it because
        // outside-touchable is set.
        ImageView ivClose = (ImageView) popupInfo.findViewById(R.id.close);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss the popup window
                popupInfoWindow.dismiss();
            }
        });

        // Shown centred with no offset; as the window is MATCH_PARENT in both directions, it
        // covers the whole screen.
        popupInfoWindow.showAtLocation(popupInfo, Gravity.CENTER, 0, 0);


    }
    // Muestra Popup Rate
    private void popupRate (){
        LayoutInflater layoutInflaterRate = getLayoutInflater();
        View popupRate = layoutInflaterRate.inflate(R.layout.popup_rate, null);
        // initialize popup window
        final PopupWindow popupRateWindow = new PopupWindow(popupRate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popupRateWindow.setBackgroundDrawable(new ColorDrawable(0xDF000000));
        popupRateWindow.setFocusable(true);
        popupRateWindow.setOutsideTouchable(true);

        TextView rate_googleplay_tv = (TextView) popupRate.findViewById(R.id.rate_googleplay_tv);
        double diagonal = ScreenMetrics.getScreenDiagonalPx(getActivity());
        // Text sizes in this popup are fractions of the diagonal: 2.8% for the message, 6.6% for
        // Rate and 3.5% for No and Later. A 2000 px diagonal gives 56, 132 and 70 px.
        float textSize = (float) (diagonal * .028);
        rate_googleplay_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView button_rate = (TextView) popupRate.findViewById(R.id.button_rate);
        textSize = (float) (diagonal * .066);
        button_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView button_no = (TextView) popupRate.findViewById(R.id.button_no);
        textSize = (float) (diagonal * .035);
        button_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView button_later = (TextView) popupRate.findViewById(R.id.button_later);
        textSize = (float) (diagonal * .035);
        button_later.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        button_rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both Rate and No set rate_googlePlay to true, recording that the user answered.
                // Later and the close icon leave the flag unchanged.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("rate_googlePlay", true);
                editor.commit();

                try {
                    Intent intento = new Intent(Intent.ACTION_VIEW);
                    intento.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName()));
                    // Restricting the intent to the store package makes startActivity throw when
                    // that app is absent, and the catch shows a toast.
                    intento.setPackage("com.android.vending");
                    startActivity(intento);
                } catch (Exception x) {
                    StatsFragment.this.showToast("Please install GooglePlay");
                }
                // The popup closes after the launch attempt, whether it succeeded or not.
                popupRateWindow.dismiss();
            }
        });

        button_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("rate_googlePlay", true);
                editor.commit();

                popupRateWindow.dismiss();
            }
        });

        button_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // dismiss the popup window


                popupRateWindow.dismiss();
            }
        });


        ImageView ivClose = (ImageView) popupRate.findViewById(R.id.close);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss the popup window
                popupRateWindow.dismiss();
            }
        });


        popupRateWindow.showAtLocation(popupRate, Gravity.CENTER, 0, 0);


    }
    // Muestra Mensaje Toast
    private void showToast(String mensaje) {
        // The application context is used for the toast, and getActivity must be non-null here, so
        // the fragment has to be attached.
        Toast.makeText(getActivity().getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView  = inflater.inflate(R.layout.estadisticas, container, false);

        // Every read and write in this fragment, including those in the popups, goes through this
        // single preferences file.
        prefs = getActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);


        avance_listening = (ImageView) rootView.findViewById(R.id.avance_listening);
        avance_writing = (ImageView) rootView.findViewById(R.id.avance_writing);
        avance_vocabulary = (ImageView) rootView.findViewById(R.id.avance_vocabulary);



        tVCoronas= (TextView) rootView.findViewById(R.id.tVCoronas);
        tVEstrellas= (TextView) rootView.findViewById(R.id.tVEstrellas);
        pBCoronas = (ProgressBar) rootView.findViewById(R.id.pBCoronas);
        pBEstrellas = (ProgressBar) rootView.findViewById(R.id.pBEstrellas);
        double diagonal = ScreenMetrics.getScreenDiagonalPx(getActivity());
        float textSize = (float) (diagonal * .025);
        tVCoronas.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tVEstrellas.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        //Obteniendo el gestor de la BDD
        SQLiteOpenHelper helper = new VocabDatabaseHelper(getActivity(), "db_LearnSpanishKing", null, 1);
        // Opened once to count rows. Both cursors and the database are closed after the animators
        // are set up, and the animators hold only the counted ints.
        SQLiteDatabase BDD = helper.getWritableDatabase();



        // The default of 25 falls in the 20 to 29 band, so a skill that was never scored shows bar
        // image 3.
        puntuacionVocabulary = prefs.getInt("puntuacion_vocabulary", 25);
        puntuacionListening = prefs.getInt("puntuacion_listening", 25);
        puntuacionWriting = prefs.getInt("puntuacion_writing", 25);

        numTotalMundos=0;
        // Each row adds one world, and a completada value of 1 also adds a crown. Rows 1, 0, 1
        // give 2 crowns out of 3 worlds. An empty table leaves both counts at 0.
        Cursor c = BDD.rawQuery("SELECT completada FROM Mundos ", null);
        numCoronasGanadas=0;
        if (c.moveToFirst()) {
            do {

                numTotalMundos=numTotalMundos+1;
                if (c.getInt(0) == 1) {
                    numCoronasGanadas=numCoronasGanadas+1;
                }
            } while(c.moveToNext());
        }

        // The star count is the sum of num_estrellas over all rows, for example 3 + 2 + 0 = 5. It
        // is 0 when the table is empty.
        Cursor t = BDD.rawQuery("SELECT num_estrellas FROM Topics ", null);
        numEstrellasGanadas=0;
        if (t.moveToFirst()) {
            do {
                numEstrellasGanadas=numEstrellasGanadas+t.getInt(0);
            } while(t.moveToNext());
        }




        //================== Avances MAGNETORE ========================
        //=============================================================


        ///  ====== Progreso Magnetore ====

        int quarter_vocabulary =  getBarColorIndex(puntuacionVocabulary);
        int quarter_listening =   getBarColorIndex(puntuacionListening);
        int quarter_writing =     getBarColorIndex(puntuacionWriting);

        // The drawable is looked up by the name barracolores_N, where N is 1 to 5. A listening
        // score of 25 gives barracolores_3.
        avance_listening.setImageResource(getResources()
                .getIdentifier("@drawable/barracolores_"+quarter_listening, "drawable", getActivity().getApplicationContext().getPackageName()));

        avance_writing.setImageResource(getResources()
                .getIdentifier("@drawable/barracolores_"+quarter_writing, "drawable", getActivity().getApplicationContext().getPackageName()));

        avance_vocabulary.setImageResource(getResources()
                .getIdentifier("@drawable/barracolores_"+quarter_vocabulary, "drawable", getActivity().getApplicationContext().getPackageName()));

        //================== Fin Avances MAGNETORE ====================
        //=============================================================

        //================== Avances Mundos ===========================
        //=============================================================

        final int totalTime = numCoronasGanadas*500 ;

        // The crown bar uses ten steps per world, so 3 of 8 worlds animate to 30 of 80. totalTime
        // is 500 ms per crown, so 3 crowns give 1500 ms.
        pBCoronas.setMax(10*numTotalMundos);
        tVCoronas.setText("0/"+numTotalMundos);

        ValueAnimator mundos = new ValueAnimator();
        // The animated value counts from 0 to the crown count, and the listener rewrites the label
        // as value/total on each frame.
        mundos.setObjectValues(0, numCoronasGanadas);
        mundos.setDuration(totalTime);
        mundos.setInterpolator(new LinearInterpolator());
        // All four animators share the same 500 ms delay and totalTime duration, so both counters
        // and both bars start and finish together, the star ones included.
        mundos.setStartDelay(500);
        mundos.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @SuppressLint("NewApi")
            @Override
            public void onAnimationUpdate(ValueAnimator estado) {

                tVCoronas.setText(estado.getAnimatedValue()+"/"+numTotalMundos);

            }
        });
        mundos.start();

        // Animates the bar's progress property through setProgress, running from its current value
        // to ten times the crown count.
        ObjectAnimator progreso_mundos = ObjectAnimator.ofInt(pBCoronas, "progress", 10*numCoronasGanadas);
        progreso_mundos.setDuration(totalTime);
        progreso_mundos.setInterpolator(new LinearInterpolator());
        progreso_mundos.setStartDelay(500);

        progreso_mundos.start();

        //================== Avances Estrellas ========================
        //=============================================================

        numEstrellasTotal=186;
        // The star bar's maximum is the fixed 186, not a count from the database, so the label
        // reads like "42/186".
        pBEstrellas.setMax(numEstrellasTotal);

        tVEstrellas.setText("0/"+numEstrellasTotal);

        ValueAnimator stars = new ValueAnimator();
        //~~~~ Fx Numeros
        stars.setObjectValues(0, numEstrellasGanadas);
        stars.setDuration(totalTime);
        stars.setInterpolator(new LinearInterpolator());
        stars.setStartDelay(500);
        stars.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @SuppressLint("NewApi")
            @Override
            public void onAnimationUpdate(ValueAnimator estado) {

                tVEstrellas.setText(estado.getAnimatedValue()+"/"+numEstrellasTotal);

            }
        });
        stars.start();


        // The bar animates to the earned star count itself, with no scaling, because its maximum
        // is the star total.
        ObjectAnimator progreso_estrellas = ObjectAnimator.ofInt(pBEstrellas, "progress", numEstrellasGanadas);
        progreso_estrellas.setDuration(totalTime);
        progreso_estrellas.setInterpolator(new LinearInterpolator());
        progreso_estrellas.setStartDelay(500);

        progreso_estrellas.start();

        // Closed only after the counts were copied into fields; the update listeners never touch
        // the cursors.
        c.close();
        t.close();
        BDD.close();
        helper.close();





        rate = (ImageView) rootView.findViewById(R.id.rate);
        // Opens the rate popup on each tap, so every tap builds a new popup window.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupRate();

            }
        });

        share = (ImageView) rootView.findViewById(R.id.share);
        // Builds the share intent and offers it through a chooser; any failure shows a generic
        // error toast.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intento = StatsFragment.this.crearCompartir();
                    startActivity(Intent.createChooser(intento, ""));
                } catch (Exception x) {
                    StatsFragment.this.showToast("Error");
                }

            }
        });
        info = (ImageView) rootView.findViewById(R.id.info);
        // Opens the info popup, which needs prefs to have been set earlier in this method.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupInfo();

            }
        });
        more_apps = (ImageView)rootView.findViewById(R.id.more_apps);
        // The market: search URI is meant for the store app; if no app takes it, the exception is
        // caught and a toast asks the user to install the store.
        more_apps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:studio"));
                    startActivity(intent);

                } catch (Exception x) {
                    StatsFragment.this.showToast("Please install GooglePlay");
                }
            }

        });


        // Called once all views, animators and click handlers are set up, just before the view is
        // returned.
        listener.onViewReady();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails when the host does not implement StatsListener; the exception is
            // rethrown with the activity's description added.
            listener = (StatsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentListener");
        }

    }

    // Maps a score to the index (1-5) of its colour bar drawable
    private int getBarColorIndex(int score) {
        // Bands of ten: below 10 gives 1 (negatives included), 10 to 19 gives 2, 20 to 29 gives 3,
        // 30 to 39 gives 4, and 40 or more gives 5. For example, 37 gives 4.
        if (score < 10) return 1;
        if (score < 20) return 2;
        if (score < 30) return 3;
        if (score < 40) return 4;
        return 5;
    }
}
