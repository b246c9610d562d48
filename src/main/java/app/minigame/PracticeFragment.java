/*
 * Shows practice topics from the Topics table of the app's SQLite database as a four-column grid
 * of icons. Tapping an icon toggles its name in selectedTopics. The listening, writing and
 * vocabulary buttons are enabled only while that list is non-empty. Pressing one flashes its
 * pressed image, saves the grid's scroll position, notifies the host, opens Examen_corona with the
 * chosen type and topics, and finishes the host. onAttach requires a StatsListener host because
 * onCreateView and launchPractice call it.
 */
package app.minigame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltano.LearnSpanishFreeforBeginners.Examen_corona;
import com.weltano.LearnSpanishFreeforBeginners.R;

import java.util.ArrayList;
import java.util.List;

public class PracticeFragment extends Fragment {

    /**
     * Holds topic names in Topics order, by mundo and then posicion. It is assigned only when the
     * query returns at least one row.
     */
    private ArrayList<String> topics;
    /**
     * Names the user has selected, in the order tapped. The buttons and TopicAdapter's click and
     * bind code all share it, and it is passed on as "arraylist_topics". It is recreated in each
     * onCreateView, so the selection starts empty whenever the view is built again.
     */
    private ArrayList<String> selectedTopics;
    private TopicAdapter adapter;
    private View rootView;
    private SharedPreferences prefs;
    private RecyclerView recyclerView;
    /**
     * Alpha of unselected icons. Binding and deselecting both use it, so a recycled row looks the
     * same either way.
     */
    private float dimAlpha = 0.8f;
    private int itemSpacing = 10;
    private ImageView listeningButton;
    private ImageView writingButton;
    private ImageView vocabularyButton;
    /**
     * Set from the host activity in onAttach, which runs before onCreateView.
     */
    StatsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.practicar_new, container, false);

        // The same preferences file that saveScrollPosition writes and the delayed scroll below
        // reads.
        prefs = getActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        selectedTopics = new ArrayList<String>();

        //buttons setup

        listeningButton = rootView.findViewById(R.id.button_listening);
        // A tap shows the pressed image, restores the normal one 100 ms later, and launches 100 ms
        // after that, so the press stays visible for about 200 ms before the screen is left. Taps
        // arrive only after enableButtons has run, because disabled views do not receive clicks.
        listeningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listeningButton.setImageResource(R.drawable.button_listening2);

                // A Handler created with no arguments uses the current thread's looper, which is
                // the main thread during onCreateView, so the posted runnables may touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //change to las pics
                        listeningButton.setImageResource(R.drawable.button_listening);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //go to listening practice session
                                launchPractice("listening");
                            }
                        }, 100); //add extra delay
                    }
                }, 100);
            }
        });

        writingButton = rootView.findViewById(R.id.button_writing);
        // Same two-step 100 ms flash as the listening button, ending in a writing session.
        writingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                writingButton.setImageResource(R.drawable.button_writing2);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        writingButton.setImageResource(R.drawable.button_writing);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //go to writing practice session
                                launchPractice("writing");
                            }
                        }, 100); //add extra delay
                    }
                }, 100);
            }
        });

        vocabularyButton = rootView.findViewById(R.id.button_vocabulary);
        // Same two-step flash again, ending in a vocabulary session.
        vocabularyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vocabularyButton.setImageResource(R.drawable.button_vocabulary2);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //change to las pics
                        vocabularyButton.setImageResource(R.drawable.button_vocabulary);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //go to vocabulary practice session
                                launchPractice("vocabulary");
                            }
                        }, 100); //add extra delay
                    }
                }, 100);
            }
        });

        // Nothing is selected yet, so the practice buttons start disabled and faded to alpha 0.3.
        disableButtons();

        //topic buttons setup
        SQLiteOpenHelper vocabDatabaseHelper = new VocabDatabaseHelper(getActivity(), "db_LearnSpanishKing",
                null, 1);

        // The database is only read here, and it is closed again as soon as the names have been
        // copied out.
        SQLiteDatabase db = vocabDatabaseHelper.getWritableDatabase();

        // Column 0 holds each topic's name, which also serves as its drawable resource name.
        // Ordering by mundo and then posicion gives the grid order.
        String query = "SELECT nombre_resources FROM Topics ORDER BY mundo,posicion";
        Cursor cursor = db.rawQuery(query, null);

        // get all possible topic names
        if (cursor.moveToFirst()) {

            // Create the topic list
            topics = new ArrayList<String>();

            do {
                String resources_name = cursor.getString(0);
                topics.add(resources_name);

            } while(cursor.moveToNext());
        }
        cursor.close();

        db.close();
        vocabDatabaseHelper.close();

        recyclerView = rootView.findViewById(R.id.recyclerview);
        // Four icons per row. A GridLayoutManager is also a LinearLayoutManager, which is what
        // saveScrollPosition casts it to.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new TopicAdapter(getActivity(), topics);
        recyclerView.setAdapter(adapter);

        // The restore waits 500 ms so the grid has time to lay out first. With no saved value it
        // scrolls to item 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(
                        prefs.getInt("posicion_recyclerview", 0)
                );
            }
        }, 500);

        // listener was set in onAttach, which throws instead if the activity does not implement
        // StatsListener.
        listener.onViewReady();

        return rootView;
    }

    //disable practice buttons when no topic is selected
    private void disableButtons(){
        writingButton.setEnabled(false);
        listeningButton.setEnabled(false);
        vocabularyButton.setEnabled(false);

        writingButton.setAlpha(0.3f);
        listeningButton.setAlpha(0.3f);
        vocabularyButton.setAlpha(0.3f);
    }

    /**
     * Reverses disableButtons: all three buttons become clickable again at full opacity. Called
     * whenever selectedTopics becomes non-empty.
     */
    private void enableButtons(){
        writingButton.setEnabled(true);
        listeningButton.setEnabled(true);
        vocabularyButton.setEnabled(true);

        writingButton.setAlpha(1f);
        listeningButton.setAlpha(1f);
        vocabularyButton.setAlpha(1f);
    }

    /**
     * Saves the index of the first visible icon, which the delayed scroll in onCreateView reads
     * back the next time the fragment is built.
     */
    private void saveScrollPosition() {
        // Obtener la posición actual del scroll
        int scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        // Guardar la posición del scroll
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("posicion_recyclerview", scrollPosition);
        // commit writes at once rather than in the background, so the value is stored before
        // launchPractice finishes the activity.
        editor.commit();
    }

    /**
     * Runs only from the delayed button handlers. It saves the scroll position and notifies the
     * listener before the new activity starts and this one finishes.
     */
    private void launchPractice(String type_minigame){

        //go to practice mode session with selected topics and type of minigame

        // Guardar la posición del scroll
        saveScrollPosition();
        listener.onLoadingStarted();

        Intent examenCorona = new Intent(getActivity(), Examen_corona.class);

        // Examen_corona receives "Practicar" as type_game, the button's kind as type_minigames and
        // the selected names as arraylist_topics.
        examenCorona.putExtra("type_game", "Practicar");
        examenCorona.putExtra("type_minigames", type_minigame);
        examenCorona.putStringArrayListExtra("arraylist_topics", selectedTopics);
        startActivity(examenCorona);

        // Finishing the host takes it off the back stack, so this screen is rebuilt from scratch
        // later, and only the saved scroll position carries over.
        getActivity().finish();
    }

    /**
     * Being an inner class, it reads the fragment's selectedTopics and dimAlpha directly. Its
     * topics field refers to the same list object the fragment built.
     */
    public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

        private List<String> topics;
        private LayoutInflater inflater;

        // data is passed into the constructor
        TopicAdapter(Context context, List<String> data) {
            this.inflater = LayoutInflater.from(context);
            this.topics = data;
        }

        // inflates the row layout from xml when needed
        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.practicar_lv_item, parent, false);
            return new TopicViewHolder(view);
        }

        // binds the data to the row (each word is a String)
        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position) {

            // get icon drawable (representing each topic)
            String currentTopic = topics.get(position);

            // getIdentifier looks up a drawable named after the topic in this app's package, so
            // each topic name needs a drawable of the same name.
            holder.icon.setImageResource(
                    getResources().getIdentifier("@drawable/"+currentTopic,"drawable",getActivity().getApplicationContext().getPackageName())
            );

            // Views are recycled, so each bind sets the highlight from selectedTopics instead of
            // relying on what the view showed before.
            if(selectedTopics.contains(currentTopic)){
                // if it was selected by the user, highligh item when binding
                holder.icon.setAlpha(1f);
                holder.icon.setBackgroundColor(0xffa7a7a7);

            }else{
                holder.icon.setAlpha(dimAlpha);
                holder.icon.setBackgroundColor(0xffe1e1e1);

            }

            // The tag carries the topic currently shown, because the click listener is attached
            // once per holder and outlives the topic it was first bound to.
            holder.icon.setTag(currentTopic);

        }

        // total number of rows
        @Override
        public int getItemCount() {
            return topics.size();
        }

        // stores and recycles views as they are scrolled off screen
        public class TopicViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;

            TopicViewHolder(View itemView) {
                super(itemView);

                icon = (ImageView) itemView.findViewById(R.id.iv_item);

                // possible behaviours for each item

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // highlight an item when selected. Otherwise, dim item

                        if(selectedTopics.contains(icon.getTag())){

                            selectedTopics.remove(icon.getTag());
                            icon.setAlpha(dimAlpha);
                            icon.setBackgroundColor(0xffe1e1e1);


                        }else{
                            selectedTopics.add((String) icon.getTag());
                            icon.setAlpha(1f);
                            icon.setBackgroundColor(0xffa7a7a7);
                        }

                        // disable/enable practice buttons
                        if(selectedTopics.isEmpty()){
                            disableButtons();
                        }else{
                            enableButtons();
                        }

                    }
                });
            }
        }
    }

    //check whether parent activity implements a StatsListener
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The cast makes a host without StatsListener fail at attach time with a readable message,
        // rather than later at listener.onViewReady.
        try{
            listener = (StatsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentListener");
        }
    }

}
