/*
 * Builds the map screen of one numbered world, with the layout chosen by the "mundo" argument.
 * Each topic of that world gets its picture and a star-count image, and the world's crown gets an
 * image for its stored progress. Rows from the Topics and Mundos tables decide which views are
 * filled, with view ids and drawable names built as strings from the world number, the topic
 * position and the stored values. Tapping a topic or the crown opens the exam activity and
 * finishes the host, while vertical swipes ask the StatsListener host to change world.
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

public class WorldTopicsFragment extends Fragment {
    private View rootView;
    /**
     * Gets an image and a touch handler only when Mundos has a row for this world.
     */
    private ImageView coronaView;
    StatsListener listener;
    /**
     * Read from the arguments in onCreateView and read again by the touch handlers when a tap
     * starts an exam.
     */
    private int worldNumber;

    /**
     * Together with TapUpListener it returns true for the release of a single tap, which separates
     * taps from swipes in the handlers.
     */
    private GestureDetector gestureDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments holding "mundo"; getArguments is null when
        // none were set, and getInt yields 0 when the key is absent.
        Bundle args = getArguments();
        worldNumber = args.getInt("mundo");

        // World 3, for example, inflates the layout mundo3, which must contain the topic and crown
        // views looked up below.
        Integer resourceId =getResources().getIdentifier("@layout/mundo"+ worldNumber, "layout",
                getActivity().getApplicationContext().getPackageName());

        rootView = inflater.inflate(resourceId,container,false);
        gestureDetector = new GestureDetector(getActivity(), new TapUpListener());

        //ABRO EL FICHERO DE LA BBDD
        SQLiteOpenHelper vocabDatabaseHelper= new VocabDatabaseHelper(getActivity(), "db_LearnSpanishKing", null, 1);
        SQLiteDatabase db = vocabDatabaseHelper.getWritableDatabase();

        //COJO LOS DATOS DE LA BBDD SOBRE LA IMAGEN DEL TOPICO
        Cursor cursor = db.rawQuery("SELECT nombre_resources,posicion,num_estrellas "
                + "FROM Topics "
                + "WHERE mundo=? ",new String[]{Integer.toString(worldNumber)});
        if(cursor.moveToFirst()){
            do {
                // Declared final so the touch handler of this row can capture it; each row gets
                // its own copy.
                final String topicResource =cursor.getString(0);
                Integer topicPosition= cursor.getInt(1);
                Integer numStars=cursor.getInt(2);

                // View ids follow the pattern mundoN_topicP, so world 2 at position 4 uses
                // mundo2_topic4 and mundo2_topic4_stars; the layout must hold both for every
                // stored position.
                Integer imageID =getResources().getIdentifier("mundo"+worldNumber+"_topic"+topicPosition,
                        "id", getActivity().getPackageName());
                ImageView imageView = (ImageView) rootView.findViewById(imageID);

                // nombre_resources names the topic's drawable and is also passed to the exam as
                // the "topic" extra.
                resourceId =getResources().getIdentifier("@drawable/"+topicResource, "drawable",
                        getActivity().getApplicationContext().getPackageName());

                imageView.setImageResource(resourceId);

                //COJO EL ID DE LAS ESTRELLAS
                imageID =getResources().getIdentifier("mundo"+worldNumber+"_topic"+topicPosition+"_stars",
                        "id", getActivity().getPackageName());
                ImageView starsView = (ImageView) rootView.findViewById(imageID);

                //PONGO LA CANTIDAD DE ESTRELLAS
                resourceId =getResources().getIdentifier("@drawable/stars_"+ numStars, "drawable",
                        getActivity().getApplicationContext().getPackageName());
                starsView.setImageResource(resourceId);

                //SI CLICO EN LA FOTO SELECCIONO EL TOPICO
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    float y1 = 0;
                    float y2 = 0;
                    float delta=0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The release of a tap starts the topic exam with the topic name and the
                        // world number, then finishes the host; the swipe check below is skipped
                        // for that event.
                        if(gestureDetector.onTouchEvent(event)){

                            System.out.println("He clickado en el topico");
                            listener.onLoadingStarted();
                            Intent intent = new Intent(v.getContext(), Examen_corona.class);
                            intent.putExtra("type_game", "Examen_topico");
                            intent.putExtra("topic", topicResource);
                            intent.putExtra("mundo", worldNumber);

                            startActivity(intent);
                            getActivity().finish();

                            return false;
                        }

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                // Example: down at y=500 and up at y=650 give delta 150, which
                                // counts as a downward swipe and triggers onNextWorld.
                                y1 = event.getY();
                                System.out.println("Posicion y1 en topic "+y1);
                                break;
                            }

                            case MotionEvent.ACTION_UP: {
                                y2 = event.getY();
                                System.out.println("Posicion y2 en topic "+y2);
                                // Likewise, a press at y=700 released at y=560 gives delta -140
                                // and calls onPreviousWorld; a movement within 100 pixels calls
                                // neither.
                                delta = y2 - y1;
                                System.out.println("Diferencia en topic "+delta);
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
                        // Returning true keeps this view receiving the whole gesture, so swipes
                        // that start on a topic are handled here and not by the background.
                        return true;
                    }
                });

            }while(cursor.moveToNext());
        }
        cursor.close();

        //COJO EL ID DE LA CORONA
        Integer imageID =getResources().getIdentifier("mundo"+worldNumber+"_corona",
                "id", getActivity().getPackageName());
        coronaView = (ImageView) rootView.findViewById(imageID);

        //COJO EL PROGRESO DE LA CORONA SI TIENE O NO
        cursor = db.rawQuery("SELECT corona_percent "
                + "FROM Mundos "
                + "WHERE id_mundo=? ",new String[]{Integer.toString(worldNumber)});
        // With no Mundos row, the crown keeps its layout image and gets no touch handler.
        if(cursor.moveToFirst()){
            final int coronaPercent=cursor.getInt(0);

            // The drawable name joins the world and the stored percentage, so world 3 with
            // corona_percent 50 loads corona3_50.
            resourceId =getResources().getIdentifier("@drawable/corona"+worldNumber+"_"+coronaPercent, "drawable",
                    getActivity().getApplicationContext().getPackageName());
            coronaView.setImageResource(resourceId);

            //SI CLICO EN LA CORONA EMPIEZO SU EXAMEN
            coronaView.setOnTouchListener(new View.OnTouchListener() {
                float y1 = 0;
                float y2 = 0;
                float delta=0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A tap opens the crown exam with only the game type and the world number; no
                    // crown state extra is sent from this screen.
                    if(gestureDetector.onTouchEvent(event)){

                        System.out.println("He clickado en el topico");
                        listener.onLoadingStarted();
                        Intent intent = new Intent(v.getContext(), Examen_corona.class);
                        intent.putExtra("type_game", "Examen_corona");
                        intent.putExtra("mundo", worldNumber);

                        startActivity(intent);
                        getActivity().finish();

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


        }

        // The cursor is closed whether or not a row was found, and the database is closed before
        // the view is returned, since the handlers keep only captured values.
        cursor.close();
        db.close();
        vocabDatabaseHelper.close();

        // Handles swipes that start on empty parts of the screen; without a gesture detector, a
        // tap here only prints the view tag.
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

        // Signals the host only after every topic and the crown have been filled.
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
            // ClassCastException.
            listener = (StatsListener) activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(activity.toString() +
                    " must implement FragmentListener");
        }

    }

    /**
     * The framework recreates fragments through this empty constructor, so the world number
     * travels in the arguments and not as a constructor parameter.
     */
    public WorldTopicsFragment() {
    }

    /**
     * Returning true from onSingleTapUp makes the detector report a single tap's release; the
     * other callbacks keep their defaults.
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
