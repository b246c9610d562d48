/*
 * Builds the screen of the last world: eleven star crowns and one final crown, each shown in gold
 * (oro), grey (gris) or locked (bloqueada) according to progress rows in the local SQLite
 * database. Tapping a crown opens the exam activity, and a vertical swipe asks the host to change
 * world. onCreateView does all the work in one pass. It reads each Last_World row to pick a
 * crown's image and whether it accepts taps, then counts completed rows and checks Mundos row 12
 * for the final crown. It then closes the database and sets a swipe handler on the background,
 * while the host, captured in onAttach, receives the loading, world-change and view-ready calls.
 */
package app.minigame;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.weltano.LearnSpanishFreeforBeginners.Examen_corona;
import com.weltano.LearnSpanishFreeforBeginners.R;

import java.util.ArrayList;

public class WorldStarsFragment extends Fragment {
    private View rootView;
    /**
     * The eleven star views are found by fixed ids and added to starViews in order, so index i-1
     * of the list is the view for crown i.
     */
    private ImageView corona1Star, corona2Star, corona3Star, corona4Star, corona5Star, corona6Star, corona7Star, corona8Star,corona9Star, corona10Star, corona11Star,finalCoronaView ;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, and used by every
     * touch handler and by the onViewReady call at the end of onCreateView.
     */
    StatsListener listener;
    private ArrayList<ImageView> starViews;

    /**
     * Shared by all crown touch handlers; together with TapUpListener it returns true for the
     * release of a single tap, which is how a tap is told apart from a swipe.
     */
    private GestureDetector gestureDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mundo12, container, false);

        gestureDetector = new GestureDetector(getActivity(), new TapUpListener());
        //CARGO LA CORONAS DE ESTRELLAS Y LA CORONA FINAL
        corona1Star=(ImageView) rootView.findViewById(R.id.corona1_star);
        corona2Star=(ImageView) rootView.findViewById(R.id.corona2_star);
        corona3Star=(ImageView) rootView.findViewById(R.id.corona3_star);
        corona4Star=(ImageView) rootView.findViewById(R.id.corona4_star);
        corona5Star=(ImageView) rootView.findViewById(R.id.corona5_star);
        corona6Star=(ImageView) rootView.findViewById(R.id.corona6_star);
        corona7Star=(ImageView) rootView.findViewById(R.id.corona7_star);
        corona8Star=(ImageView) rootView.findViewById(R.id.corona8_star);
        corona9Star=(ImageView) rootView.findViewById(R.id.corona9_star);
        corona10Star=(ImageView) rootView.findViewById(R.id.corona10_star);
        corona11Star=(ImageView) rootView.findViewById(R.id.corona11_star);

        finalCoronaView=(ImageView) rootView.findViewById(R.id.corona_final);

        //CARGO LOS ARRAY
        starViews = new ArrayList<>();
        starViews.add(corona1Star);
        starViews.add(corona2Star);
        starViews.add(corona3Star);
        starViews.add(corona4Star);
        starViews.add(corona5Star);
        starViews.add(corona6Star);
        starViews.add(corona7Star);
        starViews.add(corona8Star);
        starViews.add(corona9Star);
        starViews.add(corona10Star);
        starViews.add(corona11Star);

        //ABRO LA BB.DD
        SQLiteOpenHelper vocabDatabaseHelper= new VocabDatabaseHelper(getActivity(), "db_LearnSpanishKing", null, 1);
        SQLiteDatabase db = vocabDatabaseHelper.getWritableDatabase();

        // Holds one more than the number of completed crowns seen so far, so a crown i that is not
        // completed is playable only when every earlier crown with a row was completed.
        int contadorGris=1; //AQUI ESTARAAN LAS CORONAS QUE YA ESTAN DESBLOQUEADAS
        String color = "gris";
        //RECORRO LAS CORONAS DE ESTRELLAS
        for(int i=1;i<starViews.size()+1;i++) {
            //COJO EL ESTADO DE LA CORONA
            Cursor cursor = db.rawQuery("SELECT completada "
                    + "FROM Last_World "
                    + "WHERE id_corona_star=? ", new String[]{Integer.toString(i)});
            if (cursor.moveToFirst()) {
                int completada=cursor.getInt(0);

                if(completada==1){
                    color="oro";
                    contadorGris++; //AQUI YA SABE QUE LA SIGUIENTE ESTARA DESBLOQUEADA
                } else{
                    if(contadorGris==i){ //HA COMPLETADO LA ANTERIOR (ESTA DESBLOQUEADA)
                        color="gris";
                    } else {//HA DESBLOQUEADO LA SIGUIENTE SIN HABER HECHO LA ANTERIO
                        color="bloqueada";
                    }
                }

                // The drawable name joins the crown number and its color, so crown 3 in grey looks
                // up corona3_stargris; getIdentifier returns 0 when no such drawable exists.
                starViews.get(i-1).setImageResource(getResources()
                        .getIdentifier("@drawable/corona" + i + "_star" + color, "drawable",
                                getActivity().getApplicationContext().getPackageName()));

                //COPIAS PARA EL LISTENER
                String starColor = color;
                int starNumber = i;

                starViews.get(i-1).setOnTouchListener(new View.OnTouchListener() {
                    float y1 = 0;
                    float y2 = 0;
                    float delta = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The release of a tap is handled here and skips the swipe check below;
                        // only oro and gris crowns start the exam, and a bloqueada crown ignores
                        // taps.
                        if (gestureDetector.onTouchEvent(event)) {

                            if (starColor.equals("oro") || starColor.equals("gris")) {
                                listener.onLoadingStarted();
                                // The exam receives the game type, the crown number and its color;
                                // the host is finished after the start, which removes it from the
                                // back stack.
                                Intent intent = new Intent(v.getContext(), Examen_corona.class);
                                intent.putExtra("type_game", "Examen_corona_star");
                                intent.putExtra("mundo", starNumber);
                                intent.putExtra("estado_corona", starColor);

                                startActivity(intent);
                                getActivity().finish();

                            }
                            return false;
                        }

                        // Example: a press at y=600 released at y=420 gives delta -180 and calls
                        // onPreviousWorld, while a drift of 60 pixels either way calls neither.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                y1 = event.getY();
                                System.out.println("Posicion y1 en corona " + y1);
                                break;
                            }

                            case MotionEvent.ACTION_UP: {
                                y2 = event.getY();
                                System.out.println("Posicion y2 en corona " + y2);
                                delta = y2 - y1;
                                System.out.println("Diferencia en corona " + delta);
                                if (delta > 100) {
                                    listener.onNextWorld();
                                } else if (delta < -100) {
                                    listener.onPreviousWorld();
                                }

                                break;
                            }
                        }
                        // Returning true keeps this view receiving the rest of the gesture, so a
                        // swipe that starts on a crown is handled here and not by the background
                        // handler.
                        return true;
                    }
                });
            }
            // Closed whether or not a row was found for this crown.
            cursor.close();
        }

        //VEO SI ME FALTA ALGO PARA CONSEGUIR LA CORONA FINAL
        int countCompletadas=0;
        Cursor cursor = db.rawQuery("SELECT completada "
                + "FROM Last_World  ",null);
        if(cursor.moveToFirst()){
            do {
                int completada=cursor.getInt(0);
                if(completada==1){
                    countCompletadas++;
                }
            }while(cursor.moveToNext());
        }

        cursor.close();

        //HE COMPLETADO TODAS LAS PRUEBAS
        boolean completadoTodo = countCompletadas==11 ? true : false;

        //HE COMPLETADO LA CORONA FINAL
        cursor = db.rawQuery("SELECT completada "
                + "FROM Mundos WHERE id_mundo=? ",new String[]{Integer.toString(12)});
        int completado=0;
        if(cursor.moveToFirst()){
            completado =cursor.getInt(0);
        }
        cursor.close();

        // Not all 11 done gives bloqueada; all done and row 12 nonzero gives oro; all done with
        // row 12 at 0 gives gris.
        if(!completadoTodo){
            color="bloqueada"; //NO HE COMPLETADO TODAS LAS PRUEBAS
        } else if(completadoTodo && completado!=0){
            color="oro";//HE COMPLETADO TODO Y TAMBIEN LA CORONA FINAL
        } else {
            color="gris"; //HE COMPLETADO TODO PERO NO HE COGIDO LA CORONA FINAL
        }

        //AQUI COJO LA IMAGEN DE LA CORONA
        finalCoronaView.setImageResource(getResources()
                .getIdentifier("@drawable/corona_final" + color, "drawable",
                getActivity().getApplicationContext().getPackageName()));
        // color is reassigned in this method and cannot be captured directly, so the handler gets
        // this copy.
        String finalColor = color;

        //AQUI LE PONGO EL LISTENER
        finalCoronaView.setOnTouchListener(new View.OnTouchListener() {
            float y1 = 0;
            float y2 = 0;
            float delta=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same tap and swipe split as the star crowns, but the exam opens as world 12 with
                // the final crown's color.
                if(gestureDetector.onTouchEvent(event)){

                    if (finalColor.equals("oro") || finalColor.equals("gris")) {
                        listener.onLoadingStarted();
                        Intent intent = new Intent(v.getContext(), Examen_corona.class);
                        intent.putExtra("type_game", "Examen_corona_star");
                        intent.putExtra("mundo", 12);
                        intent.putExtra("estado_corona", finalColor);

                        startActivity(intent);
                        getActivity().finish();

                    }
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        y1 = event.getY();
                        System.out.println("Posicion y1 en corona "+y1);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        y2 = event.getY();
                        System.out.println("Posicion y2 en corona "+y2);
                        delta = y2 - y1;
                        System.out.println("Diferencia en corona "+delta);
                        if (delta > 100)
                        {
                            listener.onNextWorld();
                        }
                        else if (delta < -100)
                        {
                            listener.onPreviousWorld();
                        }

                        break;
                    }
                }
                return true;
            }
        });

        //CIERRO LA BASE DE DATOS
        db.close();
        vocabDatabaseHelper.close();

        //CONTROLO EL DESLIZAMIENTO EN LA PANTALLA
        rootView.setOnTouchListener(new View.OnTouchListener() {
            float y1 = 0;
            float y2 = 0;
            float delta=0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        y1 = event.getY();
                        System.out.println("Posicion y1 "+y1);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        y2 = event.getY();
                        System.out.println("Posicion y2 "+y2);
                        delta = y2 - y1;
                        System.out.println("Diferencia "+delta);
                        if (delta > 100)
                        {
                            listener.onNextWorld();
                        }
                        else if (delta < -100)
                        {
                            listener.onPreviousWorld();
                        }else if(delta >= -100 || delta <= 100)
                        {
                            System.out.println("He clickado "+v.getTag());
                        }

                        break;
                    }
                }
                return true;
            }
        });

        // Tells the host the screen is built; this relies on listener having been set in onAttach.
        listener.onViewReady();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // A host that does not implement StatsListener makes the attach fail with a
            // ClassCastException, so this fragment can only live in such activities.
            listener = (StatsListener) activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(activity.toString() +
                    " must implement FragmentListener");
        }
    }

    /**
     * The framework recreates fragments through an empty public constructor.
     */
    public WorldStarsFragment() {
    }

    /**
     * Returning true from onSingleTapUp makes GestureDetector.onTouchEvent report the release of a
     * single tap; every other callback keeps the SimpleOnGestureListener default.
     */
    private class TapUpListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return true;
        }
    }
}
