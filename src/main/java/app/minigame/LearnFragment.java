/*
 * Builds a vocabulary-learning screen. onCreateView reads each world's topic resource names and
 * colour from the local SQLite tables, restores the last world, topic and scroll position from
 * shared preferences, and fills a grid with one cell per word of the topic through TopicAdapter.
 * Tapping a cell animates it and plays that word's sound from a SoundPool, using the cell's tag as
 * the index. Tapping a world image opens a popup of its topics; picking one swaps the pool,
 * adapter, title and highlight, then saves the choice. onAttach must run before onCreateView,
 * which calls the listener it sets.
 */
package app.minigame;

import static app.minigame.TopicCounts.TOPIC_COUNTS;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weltano.LearnSpanishFreeforBeginners.R;

import java.util.ArrayList;

public class LearnFragment extends Fragment {
    /**
     * Holds only the current topic's sounds; it is released before each topic change and in
     * onDestroyView.
     */
    SoundPool soundPool;
    /**
     * Slot 0 is the topic's opening sound and slot n the sound of grid cell n, so the array is one
     * longer than the topic's word count.
     */
    int[] soundIds;
    private GridView gridView;
    private TextView topicTitle;
    /**
     * popupOffsetY is 15 % of the screen height and is the y offset at which the world popup is
     * shown.
     */
    int screenWidth, screenHeight, popupOffsetY;
    private double screenDiagonal,screenDiagonalInches;
    /**
     * Holds the value of ScreenMetrics.getScreenWidthPx, from which itemWidth is derived; it is
     * also passed to each TopicAdapter.
     */
    double gridScale;
    private Animation pressAnimation;
    /**
     * Parallel lists of 11 entries indexed by world minus one; a topicIcons entry shows the chosen
     * topic's icon beside its world image.
     */
    private ArrayList<ImageView> worldImages, topicIcons;
    private ImageView selectedWorldImage, selectedTopicIcon;
    private HorizontalScrollView horizontalScroll;
    private LinearLayout containerLayout;
    /**
     * Indexed by world minus one only while every world from 1 to 11 has topic rows, because a
     * world without rows adds no entry and later worlds shift down; worldColorCategories follows
     * the same rule.
     */
    private ArrayList<ArrayList<String>> topicNamesByWorld;
    private ArrayList<String> worldColorCategories;
    private SharedPreferences prefs;
    StatsListener listener;
    private ArrayList<Integer> resourceIds = new ArrayList<>();
    private View rootView;
    /**
     * Cell width in pixels, 40 % of gridScale: a value of 1080 gives 1080 * 0.8 / 2 = 432.
     */
    int itemWidth;
    /**
     * Called when the press animation starts, so taps during the animation are ignored; enableGrid
     * runs 100 ms after it ends.
     */
    private void disableGrid(){
        gridView.setEnabled(false);
        gridView.setClickable(false);
    }
    private void enableGrid(){
        gridView.setEnabled(true);
        gridView.setClickable(true);
    }
    // Load the sounds of a topic in the corresponding object
    private void loadSounds(int topic_counts, String currentTopic){
        // The pool can play up to five streams at once.
        soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
        // For "letter", with 27 words, the loop loads raw resources letter0 through letter27, 28
        // in all.
        soundIds = new int[topic_counts+1];
        for(int i = 0; i < topic_counts+1; i++){
            // SoundPool.load returns an id at once and decodes in the background.
            soundIds[i] = soundPool.load(this.getActivity(),getResources().getIdentifier("@raw/"+currentTopic+i,"raw",getActivity().getApplicationContext().getPackageName())
                    , 0);
        }
    }
    // Shows the popup of a world's topics, in which another topic can be picked
    private void showWorldPopup(int world){

        // Inflated with no parent because the view becomes the popup's content rather than part of
        // the fragment's layout.
        View popupView = getLayoutInflater().inflate(R.layout.popup_layout, null);
        int width = screenWidth;
        double height_aux = screenHeight;
        // On a 1920-pixel-high screen the popup is (int)(1920 * 0.87) = 1670 pixels tall.
        int height = (int)(height_aux*0.87);//pop up window height
        final PopupWindow popupWindow = new PopupWindow(popupView,width,height);
        // set background  of the popup
        popupWindow.setBackgroundDrawable(getResources()
                .getDrawable(getResources()
                        .getIdentifier("@drawable/background_"+worldColorCategories.get(world-1),"drawable",
                                getActivity().getApplicationContext().getPackageName())));
        // Focusable plus outside-touchable with a background set lets a tap outside the popup
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(R.style.Animation_PopUp);//animación al salir y entrar el pop-up

        int n_images = topicNamesByWorld.get(world-1).size();

        // i runs from 1 to the world's topic count, pairing the i-th topic name with the view id
        // "topic" + i in popup_layout.
        for(int i=1; i < n_images+1; i++ ) {
            // Final so that the click listener below can capture it.
            final String topic = topicNamesByWorld.get(world-1).get(i-1);
            ImageView icon = popupView.findViewById(getResources().getIdentifier("topic"+i,"id",getActivity().getPackageName()));
            icon.setImageResource(getResources().getIdentifier("@drawable/"+topic,"drawable",getActivity().getApplicationContext().getPackageName()));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old topic's pool is released here because loadSounds replaces the field
                    // with a new pool.
                    soundPool.release();
                    // Each topic name from the Topics table needs an entry in TOPIC_COUNTS; a
                    // missing one gives null, which throws when unboxed to int.
                    loadSounds(TOPIC_COUNTS.get(topic),topic);
                    //ponemos el sonido inicial del tema seleccionado
                    playStartSound();
                    // A new adapter replaces the old one, so the grid's cell count and content
                    // follow the new topic.
                    gridView.setAdapter(new TopicAdapter(getActivity(), itemWidth, gridScale,TOPIC_COUNTS.get(topic),topic ));
                    // The title comes from the string resource named topic + "0", e.g. "animal0".
                    topicTitle.setText(getResources().getIdentifier("@string/"+topic+"0", "string",getActivity().getApplicationContext().getPackageName()));
                    // desseleccionamos el mundo de antes y seleccionamos el nuevo con el icono del topic
                    highlightSelection(world,topic);
                    // onCreateView reads these keys back, so the screen reopens at this world,
                    // topic and scroll offset.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("mundo_inicial_aprender",world);
                    editor.putString("topic_inicial_aprender",topic);
                    editor.putInt("SVHorizontal_Xposition",horizontalScroll.getScrollX());

                    // commit writes synchronously, so the choice is stored before the popup
                    // closes.
                    editor.commit();
                    popupWindow.dismiss();
                }
            });
        }
        // set listener on close image

        ImageView handle = (ImageView) popupView.findViewById(R.id.close);
        handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Gravity 0 with the y offset places the popup popupOffsetY pixels below the top of the
        // window.
        popupWindow.showAtLocation(popupView, 0, 0, popupOffsetY);

    }
    /**
     * Runs the press animation, then 200 ms later plays the sound whose index is the cell's tag;
     * the third cell has tag 3 and plays soundIds[3].
     */
    private void playClickSound( final LinearLayout ll){

        ll.startAnimation(pressAnimation);
        int dur = 200;
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run(){
                soundPool.play(soundIds[(int)ll.getTag()],1,1,1,0,1);
            }
        },dur);

    }
    /**
     * Plays the opening sound in slot 0 half a second after the call.
     */
    private void playStartSound() {
        int duration = 500;
        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            public void run() {
                //play the sound corresponding to the topic
                soundPool.play(soundIds[0], 1, 1, 1, 0, 1);
            }
        }, duration);

    }
    //Cambia el recuadro que se marca cuando se selecciona alguno de los mundos
    private void highlightSelection(int world,String name){
        // Restores the 15-pixel padding of the old world image and hides its topic icon before
        // moving the selection; zero padding is what marks the selected world.
        selectedWorldImage.setPadding(15,15,15,15);
        selectedTopicIcon.setVisibility(View.INVISIBLE);
        selectedWorldImage = worldImages.get(world - 1);
        selectedWorldImage.setPadding(0,0,0,0);

        selectedTopicIcon = topicIcons.get(world - 1);
        selectedTopicIcon.setImageResource(getResources().getIdentifier("@drawable/"+name,"drawable",getActivity().getApplicationContext().getPackageName()));
        selectedTopicIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the whole screen each time the view is created; the steps that follow depend on
        // the topic lists, the preferences and the screen sizes read first.
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.aprender,container,false);
        // Opens database version 1; the two tables read below give each world's topics and colour.
        SQLiteOpenHelper dbHelper = new VocabDatabaseHelper(getActivity(), "db_LearnSpanishKing", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        topicNamesByWorld = new ArrayList<>();
        worldColorCategories = new ArrayList<>();

        //Obtenemos los nombres de los topics por mundos y el color de cada mundo
        for(int world = 1; world < 12; world++) {
            // we must do the following to Pass a single integer as a string
            Cursor curaux = db.rawQuery("SELECT nombre_resources FROM Topics WHERE mundo=? ",
                    new String[]{Integer.toString(world)});
            // Queried per world alongside the topic names, so the colours line up with
            // topicNamesByWorld in world order.
            Cursor curcolor = db.rawQuery("SELECT color FROM Mundos WHERE id_mundo=? ",
                    new String[]{Integer.toString(world)});
            if (curaux.moveToFirst()) {
                ArrayList<String> nameTopics = new ArrayList<>();
                do {
                    nameTopics.add(curaux.getString(0));
                } while (curaux.moveToNext());
                topicNamesByWorld.add(nameTopics);
            }
            if(curcolor.moveToFirst()){
                worldColorCategories.add(curcolor.getString(0));
            }
            curaux.close();
            curcolor.close();
        }
        // All data needed later is already in the lists, so the database is closed before the
        // views are built.
        db.close();
        dbHelper.close();
        prefs = getActivity().getSharedPreferences("MisPreferencias", getActivity().MODE_PRIVATE);
        // With nothing saved, the screen starts at world 1 and the "letter" topic.
        int def_world = prefs.getInt("mundo_inicial_aprender",1);
        String def_topic = prefs.getString("topic_inicial_aprender","letter");//nombre de topic
        int topic_counts = TOPIC_COUNTS.get(def_topic);
        // obtener tamaño pantalla a nivel de usuario y configurar el GridView
        gridScale=ScreenMetrics.getScreenWidthPx(getActivity());
        itemWidth = (int)((gridScale*0.8)/2);

        // The diagonal in pixels sets text sizes: 2.8 % of it for the title and 1.8 % for cell
        // labels.
        screenDiagonal= ScreenMetrics.getScreenDiagonalPx(getActivity());
        screenDiagonalInches=ScreenMetrics.getScreenDiagonalInches(getActivity());

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        containerLayout = (LinearLayout)rootView.findViewById(R.id.ScrollView_mundos);
        double height_aux = screenHeight;
        // On a 1920-pixel-high screen the offset is (int)(1920 * 0.15) = 288.
        popupOffsetY = (int)(height_aux*0.15);
        //ponemos el nombre del topic inicial
        topicTitle = (TextView)rootView.findViewById(R.id.tv_nametopic);
        // Appending the int 0 gives the same name as in showWorldPopup, e.g. "letter0".
        topicTitle.setText(getResources().getIdentifier("@string/"+def_topic+0,  "string",getActivity().getApplicationContext().getPackageName()));
        // Title text is 2.8 % of screenDiagonal in pixels.
        topicTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(screenDiagonal*0.028));

        //cargamos los audios del topic inicial
        loadSounds(topic_counts,def_topic);

        // The adapter is set before the click listener, and the listener relies on every cell
        // being a LinearLayout carrying a position tag.
        gridView = (GridView)rootView.findViewById(R.id.gridview);

        /**
         * On Click event for Single Gridview Item
         * */
        gridView.setAdapter(new TopicAdapter(getActivity(), itemWidth, gridScale, topic_counts,def_topic ));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

                // Each grid item from mygrid is cast to LinearLayout; the tag read later is set on
                // llhijo by getView.
                LinearLayout ll = (LinearLayout)v;//si no se clica en un linearlayout saltará excepción
                playClickSound(ll);

            }//end onItemClick
        });
        //  hscrollv  mundo_scrollVHorizontal  topic_scrollVHorizontal
        worldImages = new ArrayList();
        topicIcons = new ArrayList();
        // Worlds 1 to 11 map to the container ids "mundo" + i + "_hscrollv" and the drawables
        // "learn_mundo" + i.
        for (int i = 1; i < 12; i++) {
            View view = rootView.findViewById(getResources().getIdentifier("mundo"+i+"_hscrollv","id",getActivity().getPackageName()));
            ImageView bimg = (ImageView) view.findViewById(R.id.mundo_scrollVHorizontal);
            bimg.setImageResource(getResources().getIdentifier("@drawable/learn_mundo"+i,"drawable",getActivity().getApplicationContext().getPackageName()));
            // A final copy of the loop index for the click listener.
            final int world = i;
            bimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWorldPopup(world);
                }
            });
            // Every world starts with 15-pixel padding, the unselected look; the saved world then
            // gets zero padding.
            bimg.setPadding(15,15,15,15);
            ImageView timg = (ImageView) view.findViewById(R.id.topic_scrollVHorizontal);
            worldImages.add(bimg);
            topicIcons.add(timg);
        }
        // Requires the saved world to be between 1 and 11, the size of worldImages.
        selectedWorldImage = worldImages.get(def_world - 1);
        selectedWorldImage.setPadding(0,0,0,0);

        selectedTopicIcon = topicIcons.get(def_world - 1);
        selectedTopicIcon.setImageResource(getResources().getIdentifier("@drawable/"+def_topic,"drawable",getActivity().getApplicationContext().getPackageName()));

        //cogemos el horizontal view scroller
        horizontalScroll = (HorizontalScrollView)rootView.findViewById(R.id.Horizontal_ScrollView);
        // The saved scroll offset is applied 500 ms after the view is built.
        int duration = 500;
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run(){
                // Falling back to the current scroll position leaves the strip where it is when no
                // offset was saved.
                int x = prefs.getInt("SVHorizontal_Xposition",horizontalScroll.getScrollX());
                horizontalScroll.smoothScrollTo(x,0);
            }
        },duration);

        //cargamos la animación esperando a que termine un click antes de permitir uno nuevo
        pressAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.in_out);
        // The grid is disabled while the press animation runs and re-enabled shortly after it
        // ends, so one tap completes before the next is accepted.
        pressAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                disableGrid();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Re-enables the grid 100 ms after the animation ends, adding a short pause before
                // the next tap is accepted.
                int dur = 100;
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    public void run(){
                        enableGrid();
                    }
                        } ,dur);

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // listener is set in onAttach; the host is notified only once the view is fully built.
        listener.onViewReady();
        return rootView;
    }

    // The pool that onCreateView loaded goes with the view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the current topic's pool along with the view it served.
        soundPool.release();
    }

    @Override
    public void onAttach(Activity activity){
        // The host activity must implement StatsListener; otherwise the cast fails and a
        // ClassCastException is rethrown naming the activity.
        super.onAttach(activity);
        try {
            listener = (StatsListener)activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement FragmentListener");
        }
    }
    // CLASE ADAPTADORA
    public class TopicAdapter extends BaseAdapter {
        /**
         * The adapter's context and prefix drive resource lookups; prefix is the topic name, and
         * count is the topic's number of words.
         */
        private Context context;
        private String prefix;
        private Double cellScale;
        private int itemWidth;
        private Integer count;
        private LinearLayout.LayoutParams layoutParams;
        /**
         * Cells are 1.2 times as tall as wide, so an item width of 432 gives (int)(432 * 1.2) =
         * 518 pixels high.
         */
        public TopicAdapter(Context context, int width, Double cell_scale, Integer count, String topicname) {
            this.context = context;
            this.cellScale = cell_scale;
            this.itemWidth= width;
            this.count = count;
            this.prefix = topicname;
            layoutParams = new LinearLayout.LayoutParams(this.itemWidth,(int)(this.itemWidth*1.2));
        }

        @Override
        public int getCount() {
            // Equals the topic's entry in TOPIC_COUNTS, one less than the number of loaded sounds.
            return count;
        }

        @Override
        public Object getItem(int position) {
            // The item is its own position; the grid listener uses the view's tag instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled view is reused, and the image, text and tag are reset below so that no
            // value from its earlier position remains.
            if (convertView == null) {
                new View(context);
                convertView = getLayoutInflater().inflate(R.layout.mygrid, parent, false);
            }
            LinearLayout total_linear_item = (LinearLayout) convertView.findViewById(R.id.llhijo);//Linear layout general donde esta dentro el linear pequeño
            LinearLayout little_linear_item = (LinearLayout) convertView.findViewById(R.id.llnieto);
            // One LayoutParams instance is shared by every cell of this adapter.
            little_linear_item.setLayoutParams(this.layoutParams);
            ImageView imgView = (ImageView) convertView.findViewById(R.id.iv);//image
            TextView txtView = (TextView)convertView.findViewById(R.id.tv);//name

            // Position 0 shows "<prefix>1", since index 0 of each topic's resources belongs to the
            // title and opening sound.
            imgView.setImageResource(getResources().getIdentifier("@drawable/"+this.prefix+(position+1),"drawable",getActivity().getApplicationContext().getPackageName()));
            txtView.setText(getResources().getIdentifier("@string/"+this.prefix+(position+1),"string",getActivity().getApplicationContext().getPackageName()));
            // The tag is position + 1, matching the soundIds slot of that word.
            total_linear_item.setTag((position+1));

            // Cell labels are 1.8 % of the screen diagonal in pixels.
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(screenDiagonal*0.018));

            return convertView;
        }

    }
}
