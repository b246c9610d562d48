/*
 * Hosts one fragment container with a bottom menu of four screens (worlds, learn, practice,
 * statistics) and a column of twelve world buttons, and swaps fragments into R.id.fragment_mundo
 * as the user moves around. The first screen comes from the "mypantalla" intent extra, and the
 * selected world is saved to and restored from shared preferences. A menu tap locks the menu,
 * raises a loading overlay and swaps the fragment 500 ms later; onViewReady then hides the overlay
 * and sets the menu image and world-button visibility from currentScreen. The StatsListener
 * callbacks onNextWorld and onPreviousWorld step one world at a time with a scroll animation, and
 * a rating popup is offered on some launches.
 */
package com.weltano.LearnSpanishFreeforBeginners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.minigame.LearnFragment;
import app.minigame.PracticeFragment;
import app.minigame.ScreenMetrics;
import app.minigame.StatsFragment;
import app.minigame.StatsListener;
import app.minigame.WorldStarsFragment;
import app.minigame.WorldTopicsFragment;

public class Mundos extends FragmentActivity implements View.OnClickListener, StatsListener {

	/**
	 * World numbers run from 1 to 12. currentWorld is the selected world and is persisted as
	 * mundo_actual; previousWorld names the button that updateWorld shrinks back to its small
	 * image.
	 */
	public int previousWorld, currentWorld;
	/**
	 * Set by updateWorld and cleared 1000 ms later. Only onNextWorld and onPreviousWorld check it, so
	 * world buttons can still be tapped while it is true.
	 */
	public boolean transitioning = false;
	private SharedPreferences prefs;
	private Fragment currentFragment;
	/**
	 * Each holds one of "Mundos", "Aprender", "Practicar" or "Estadisticas". currentScreen drives
	 * the menu listeners, onBackPressed and onViewReady, and previousScreen lets replaceFragment
	 * undo a screen change made while paused.
	 */
	private String previousScreen, currentScreen;
	/**
	 * -1 scrolls up, 0 shows no animation and 1 scrolls down.
	 */
	private int scrollDirection;
	/**
	 * starsCrownsImage is hidden and shown together with the twelve world buttons by
	 * setMundoButtonsVisible.
	 */
	private ImageView mundo1Button, mundo2Button, mundo3Button, mundo4Button, mundo5Button, mundo6Button, 
					  mundo7Button, mundo8Button, mundo9Button, mundo10Button, mundo11Button, mundo12Button, starsCrownsImage,
					  mundosButton, aprenderButton, practicarButton, estadisticasButton, menuInferiorImage;
	private ProgressBar progressBar;
	private FrameLayout progressOverlay;
	/**
	 * True between onPause and onResume; read by replaceFragment and by the delayed rating-popup
	 * check in onCreate.
	 */
	private Boolean paused = false;

	/**
	 * Stops a second menu tap from scheduling another delayed swap during the 500 ms wait. In that
	 * window currentScreen has not changed yet, so the same button's guard would still pass.
	 */
	private void disableMenuButtons() {
		mundosButton.setEnabled(false);
		aprenderButton.setEnabled(false);
		practicarButton.setEnabled(false);
		estadisticasButton.setEnabled(false);
	}
	

    private void enableMenuButtons() {
    	// Buttons come back 200 ms after the swap is committed, so the menu stays unresponsive for
    	// about 700 ms after a tap. The Handler is created on the main thread, so this runs where
    	// the views may be touched.
    	new Handler().postDelayed(new Runnable() {
    		public void run() {
    			mundosButton.setEnabled(true);
    			aprenderButton.setEnabled(true);
       			practicarButton.setEnabled(true);
    			estadisticasButton.setEnabled(true);
    		}
    	}, 200);
    }
    

    // Shrinks the previous world's button, enlarges the current one and shows its fragment
    private void updateWorld() {
    	// Blocks further world changes for a second
    	transitioning = true;
    	new Handler().postDelayed(new Runnable() {
    		public void run() {
    			transitioning = false;
    		}
    	}, 1000);
		// Carries the world number to the new fragment under the key "mundo".
		Bundle argsFrag = new Bundle();
    
    	// Runs before the enlarge step, so when previousWorld equals currentWorld (on start, or
    	// when the selected world is tapped again) the button ends up big.
    	switch (previousWorld) {
    		case 1:
    			mundo1Button.setImageResource(R.drawable.button_mundo1_small);
    			break;
    		case 2: 
    			mundo2Button.setImageResource(R.drawable.button_mundo2_small);
    			break;
    		case 3: 
    			mundo3Button.setImageResource(R.drawable.button_mundo3_small);
    			break;
    		case 4: 
    			mundo4Button.setImageResource(R.drawable.button_mundo4_small);
    			break;
    		case 5: 
    			mundo5Button.setImageResource(R.drawable.button_mundo5_small);
    			break;
    		case 6: 
    			mundo6Button.setImageResource(R.drawable.button_mundo6_small);
    			break;
    		case 7: 
    			mundo7Button.setImageResource(R.drawable.button_mundo7_small);
    			break;
    		case 8: 
    			mundo8Button.setImageResource(R.drawable.button_mundo8_small);
    			break;
    		case 9: 
    			mundo9Button.setImageResource(R.drawable.button_mundo9_small);
    			break;
    		case 10: 
    			mundo10Button.setImageResource(R.drawable.button_mundo10_small);
    			break;
    		case 11: 
    			mundo11Button.setImageResource(R.drawable.button_mundo11_small);
    			break;
    		case 12: 
    			mundo12Button.setImageResource(R.drawable.button_mundo12_small);
    			break;
    	}
    	
    	// Worlds 1 to 11 get a WorldTopicsFragment and world 12 a WorldStarsFragment; currentWorld
    	// must be in 1..12 for a new fragment to be built here.
    	switch (currentWorld) {
    		case 1:
    			argsFrag.putInt("mundo", 1);
    			currentFragment = new WorldTopicsFragment();
    			mundo1Button.setImageResource(R.drawable.button_mundo1_big);
    			break;
    		case 2: 
    			argsFrag.putInt("mundo", 2);
    			currentFragment = new WorldTopicsFragment();
    			mundo2Button.setImageResource(R.drawable.button_mundo2_big);
    			break;
    		case 3: 
    			argsFrag.putInt("mundo", 3);
    			currentFragment = new WorldTopicsFragment();
    			mundo3Button.setImageResource(R.drawable.button_mundo3_big);
    			break;
    		case 4: 
    			argsFrag.putInt("mundo", 4);
    			currentFragment = new WorldTopicsFragment();
    			mundo4Button.setImageResource(R.drawable.button_mundo4_big);
    			break;
    		case 5:
    			argsFrag.putInt("mundo", 5);
    			currentFragment = new WorldTopicsFragment();
    			mundo5Button.setImageResource(R.drawable.button_mundo5_big);
    			break;
    		case 6: 
    			argsFrag.putInt("mundo", 6);
    			currentFragment = new WorldTopicsFragment();
    			mundo6Button.setImageResource(R.drawable.button_mundo6_big);
    			break;
    		case 7: 
    			argsFrag.putInt("mundo", 7);
    			currentFragment = new WorldTopicsFragment();
    			mundo7Button.setImageResource(R.drawable.button_mundo7_big);
    			break;
    		case 8: 
    			argsFrag.putInt("mundo", 8);
    			currentFragment = new WorldTopicsFragment();
    			mundo8Button.setImageResource(R.drawable.button_mundo8_big);
    			break;
    		case 9: 
    			argsFrag.putInt("mundo", 9);
    			currentFragment = new WorldTopicsFragment();
    			mundo9Button.setImageResource(R.drawable.button_mundo9_big);
    			break;
    		case 10:
    			argsFrag.putInt("mundo", 10);
    			currentFragment = new WorldTopicsFragment();
    			mundo10Button.setImageResource(R.drawable.button_mundo10_big);		
    			break;
    		case 11: 
    			argsFrag.putInt("mundo", 11);
    			currentFragment = new WorldTopicsFragment();
    			mundo11Button.setImageResource(R.drawable.button_mundo11_big);
    			break;
    		case 12: 
    			argsFrag.putInt("mundo", 12);
    			currentFragment = new WorldStarsFragment();
    			mundo12Button.setImageResource(R.drawable.button_mundo12_big);
    			break;
    	}
    	
    	// Saving here lets onCreate restore the same world next time through
    	// prefs.getInt("mundo_actual", 1); commit writes synchronously.
    	SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("mundo_actual", currentWorld);
        ed.commit();
    	
    	// Arguments are attached before the transaction below, so the fragment can read "mundo"
    	// once it is created.
    	currentFragment.setArguments(argsFrag);
        
		// -1 comes from onPreviousWorld (previous world), 1 from onNextWorld (next world), and 0 from
		// every other caller.
		switch (scrollDirection) {
			case -1:
				replaceFragmentScrollUp();
				break;
			case 0:
				replaceFragment();
				break;
			case 1:
				replaceFragmentScrollDown();
				break;
		}
    }
    

    /**
     * Shared pattern of showLearn, showStats, showWorlds and showPractice: lock the menu, show the
     * overlay, then after 500 ms switch currentScreen and the fragment. The overlay is hidden
     * later by onViewReady, or by replaceFragment when paused.
     */
    private void showLearn() {
    	disableMenuButtons();
    	onLoadingStarted();
    	new Handler().postDelayed(new Runnable() {
			public void run() {
				currentFragment = new LearnFragment();
				// currentScreen changes before the swap so that onViewReady reads the new screen
				// and picks the Aprender menu image.
				previousScreen = currentScreen;
				currentScreen = "Aprender";
		        replaceFragment();
				enableMenuButtons();
			}
    	}, 500);
    }


	/**
	 * Same sequence as showLearn, ending on StatsFragment and the Estadisticas screen.
	 */
	private void showStats() {
    	disableMenuButtons();
    	onLoadingStarted();
    	new Handler().postDelayed(new Runnable() {
    		public void run() {
    			currentFragment = new StatsFragment();
    			previousScreen = currentScreen;
    			currentScreen = "Estadisticas";
				replaceFragment();
    			enableMenuButtons();
    		}
    	}, 500);
    }
    
    
    // While paused no transaction is committed; the previous screen is restored instead
    private void replaceFragment() {
    	// The delayed runnables can fire after onPause. Skipping the commit then avoids a
    	// transaction after the activity's state may have been saved, which
    	// FragmentTransaction.commit rejects with IllegalStateException.
    	if (!paused) {
    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    		ft.replace(R.id.fragment_mundo, currentFragment);
    		ft.commit();
    	} else {
    		// Nothing else in this path hides the overlay that onLoadingStarted raised.
    		// currentScreen is rolled back so its menu button still reacts.
    		progressOverlay.setVisibility(View.GONE);
    		currentScreen = previousScreen;
    	}
    }
    

    /**
     * Chosen by updateWorld when scrollDirection is 1, that is from onNextWorld; it plays the
     * scroll-down enter and exit animations on the swap.
     */
    private void replaceFragmentScrollDown() {
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	ft.setCustomAnimations(R.anim.scrolldown_in, R.anim.scrolldown_out);
    	ft.replace(R.id.fragment_mundo, currentFragment);
    	ft.commit();
    }
    
    
    /**
     * Chosen by updateWorld when scrollDirection is -1, from onPreviousWorld, with the scroll-up
     * animations.
     */
    private void replaceFragmentScrollUp() {
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	ft.setCustomAnimations(R.anim.scrollup_in, R.anim.scrollup_out);
    	ft.replace(R.id.fragment_mundo, currentFragment);
    	ft.commit();
	}
    

    /**
     * Start-up path: unlike showWorlds it shows no overlay, does not lock the menu and swaps at
     * once with no animation.
     */
    private void openWorlds() {
    	scrollDirection = 0;
    	previousScreen = currentScreen;
    	currentScreen = "Mundos";
    	updateWorld();
    }
    

    /**
     * Reached from the worlds menu button and from back presses on other screens; it rebuilds the
     * fragment for currentWorld through updateWorld.
     */
    private void showWorlds() {
    	disableMenuButtons();
    	onLoadingStarted();
    	new Handler().postDelayed(new Runnable() {
			public void run() {
				scrollDirection = 0;
				previousScreen = currentScreen;
				currentScreen = "Mundos";
				updateWorld();
				enableMenuButtons();
			}
    	}, 500);
    }
    
    
    /**
     * Same sequence as showLearn, ending on PracticeFragment and the Practicar screen.
     */
    private void showPractice() {
    	disableMenuButtons();
    	onLoadingStarted();
    	new Handler().postDelayed(new Runnable() {
			public void run() {
				currentFragment = new PracticeFragment();
				previousScreen = currentScreen;
				currentScreen = "Practicar";
				replaceFragment();
				enableMenuButtons();
			}
    	}, 500);
    }
    
    
    /**
     * Start-up counterpart of showPractice, with no delay, no overlay and no menu lock.
     */
    private void openPractice() {
    	previousScreen = currentScreen;
    	currentScreen = "Practicar";
    	currentFragment = new PracticeFragment();
    	replaceFragment();
    }
    
    
    /**
     * Shows a full-screen, focusable popup that closes on outside touches. Text sizes scale with
     * the screen diagonal in pixels: on a 2000 px diagonal the message is 56 px, the rate button
     * 132 px and the other two options 70 px.
     */
    private void showRatePopup() {
    	final TextView opcion1_rate, cancelar_rate;
    	final TextView opcion2_rate, mensaje_rate;
    	ImageView close;
    	LayoutInflater inflater = getLayoutInflater();
    	View rateView = inflater.inflate(R.layout.popup_rate,null,false);
    	final PopupWindow popup = new PopupWindow(rateView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    	popup.setBackgroundDrawable(new ColorDrawable(0xDF000000));
    	popup.setFocusable(true);
    	popup.setOutsideTouchable(true);
    	
    	mensaje_rate = (TextView) rateView.findViewById(R.id.rate_googleplay_tv);
    	double diag = ScreenMetrics.getScreenDiagonalPx(this);
    	mensaje_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(diag * 0.028));
    	opcion1_rate = (TextView) rateView.findViewById(R.id.button_rate);
    	opcion1_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(diag * 0.066));
    	opcion2_rate = (TextView) rateView.findViewById(R.id.button_no);
    	opcion2_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(diag * 0.035));
    	cancelar_rate = (TextView) rateView.findViewById(R.id.button_later);
    	cancelar_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(diag * 0.035));
    	
    	opcion1_rate.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v){
        		SharedPreferences.Editor ed = prefs.edit();
            	ed.putBoolean("rate_googlePlay", true);
    	        ed.commit();
            	Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
    	        startActivity(intent);
                popup.dismiss();
            }
    	});

    	// "Later" only dismisses, so the offer can come back on a later even access count.
    	cancelar_rate.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v){
        		popup.dismiss();
            }
    	});
    	
    	// Declining sets the same flag as rating, which ends future offers without opening the
    	// store.
    	opcion2_rate.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v){
        		SharedPreferences.Editor ed = prefs.edit();
            	ed.putBoolean("rate_googlePlay", true);
    	        ed.commit();
            	popup.dismiss();
            }
    	});
    	
    	close = (ImageView) rateView.findViewById(R.id.close);
    	close.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v){
            	popup.dismiss();
            }
    	});
    	
    	popup.showAtLocation(rateView,Gravity.CENTER,0,0);
    }
    
    
    @Override
    public void onBackPressed() {
    	// Back leaves the activity only from the worlds screen; from any other screen it returns
    	// to the worlds screen.
    	if (currentScreen.equals("Mundos")) {
    		super.onBackPressed();
    	} else {
    		showWorlds();
    	}
    }
    

    @Override
    public void onClick(View v) {
    	// Each world button records the old world for shrinking and selects its own, with no
    	// animation. Tapping the selected world rebuilds its fragment.
    	switch (v.getId()) {
    		case R.id.button_mundo1:
    			previousWorld = currentWorld;
    			currentWorld = 1;
    			scrollDirection = 0;
    			break;
    		case R.id.button_mundo2:
    			previousWorld = currentWorld;
    			currentWorld = 2;
    			scrollDirection = 0;
    			break;
    		case R.id.button_mundo3:
    			previousWorld = currentWorld;
    			currentWorld = 3;
    			scrollDirection = 0;
    			break;
    		case R.id.button_mundo4:
    			previousWorld = currentWorld;
    			currentWorld = 4;
    			scrollDirection = 0;
    			break;
    		case R.id.button_mundo5:
    			previousWorld = currentWorld;
    			currentWorld = 5;
    			scrollDirection = 0;
    			break;
    		case R.id.button_mundo6:
    			previousWorld = currentWorld;
    			currentWorld = 6;
    			scrollDirection = 0;
    			break;
    		case R.id.button_mundo7:
    			previousWorld = currentWorld;
    			currentWorld = 7;
    			scrollDirection = 0;
    			break;
    		case R.id.button_mundo8:
    			previousWorld = currentWorld;
    			currentWorld = 8;
    			scrollDirection = 0;
    			break;
    		case R.id.button_mundo9:
    			previousWorld = currentWorld;
    			currentWorld = 9;
    			scrollDirection = 0;
    			break;
    		case R.id.button_mundo10:
    			previousWorld = currentWorld;
    			currentWorld = 10;
    			scrollDirection = 0;
    			break;
    		case R.id.button_mundo11:
    			previousWorld = currentWorld;
    			currentWorld = 11;
    			scrollDirection = 0;
    			break;
    		case R.id.button_mundo12:
    			previousWorld = currentWorld;
    			currentWorld = 12;
    			scrollDirection = 0;
    			break;
    	}
    	updateWorld();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.mundos);
		// The same preferences file holds mundo_actual, num_accesos_app and rate_googlePlay.
		prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// Hardware volume keys then adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Picks the first screen in the dispatch at the end of onCreate; any string other than
		// "Aprender", "Practicar" or "Estadisticas" opens the worlds screen.
		currentScreen = getIntent().getStringExtra("mypantalla");
		
    	mundo1Button = (ImageView)findViewById(R.id.button_mundo1);
      	mundo1Button.setOnClickListener(this);
    	
    	mundo2Button = (ImageView)findViewById(R.id.button_mundo2);
      	mundo2Button.setOnClickListener(this);
    	
    	mundo3Button = (ImageView)findViewById(R.id.button_mundo3);
      	mundo3Button.setOnClickListener(this);
    	
    	mundo4Button = (ImageView)findViewById(R.id.button_mundo4);
      	mundo4Button.setOnClickListener(this);
    	
    	mundo5Button = (ImageView)findViewById(R.id.button_mundo5);
      	mundo5Button.setOnClickListener(this);
    	
    	mundo6Button = (ImageView)findViewById(R.id.button_mundo6);
      	mundo6Button.setOnClickListener(this);
    	
    	mundo7Button = (ImageView)findViewById(R.id.button_mundo7);
      	mundo7Button.setOnClickListener(this);
    	
    	mundo8Button = (ImageView)findViewById(R.id.button_mundo8);
      	mundo8Button.setOnClickListener(this);
    	
    	mundo9Button = (ImageView)findViewById(R.id.button_mundo9);
      	mundo9Button.setOnClickListener(this);
    	
    	mundo10Button = (ImageView)findViewById(R.id.button_mundo10);
      	mundo10Button.setOnClickListener(this);
    	
    	mundo11Button = (ImageView)findViewById(R.id.button_mundo11);
      	mundo11Button.setOnClickListener(this);
    	
    	mundo12Button = (ImageView)findViewById(R.id.button_mundo12);
      	mundo12Button.setOnClickListener(this);
    	
    	starsCrownsImage = (ImageView)findViewById(R.id.estrellas_coronas);
    	menuInferiorImage = (ImageView)findViewById(R.id.iv_menuinferior);
    	
    	progressBar = (ProgressBar) findViewById(R.id.progressBar);
    	progressOverlay = (FrameLayout) findViewById(R.id.FrameLayout_popup_progressBar);
    	
    	mundosButton = (ImageView)findViewById(R.id.button_mundos);
    	// Each of the four menu listeners ignores taps on the screen that is already shown.
    	mundosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
            	if (!currentScreen.equals("Mundos"))
            		showWorlds();
            }
    	});
    	
    	aprenderButton = (ImageView)findViewById(R.id.button_aprender);
    	aprenderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
            	if (!currentScreen.equals("Aprender"))
            		showLearn();
            }
    	});
    	
    	practicarButton = (ImageView)findViewById(R.id.button_practicar);
    	practicarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
            	if (!currentScreen.equals("Practicar"))
            		showPractice();
            }
    	});
    	
    	estadisticasButton = (ImageView)findViewById(R.id.button_estadisticas);
    	estadisticasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
            	if (!currentScreen.equals("Estadisticas"))
            		showStats();
            }
    	});
    	
    	// Defaults to world 1 when nothing was saved. previousWorld is set equal to it, so the
    	// first updateWorld shrinks and then enlarges the same button.
    	currentWorld = prefs.getInt("mundo_actual", 1);
    	previousWorld = currentWorld;
		scrollDirection = 0;
    	
    	// The access counter and the rating offer run only when the launching intent sets
    	// usuario_contento to true.
    	if (getIntent().getBooleanExtra("usuario_contento", false)) {
        	SharedPreferences.Editor ed = prefs.edit();
        	int n = prefs.getInt("num_accesos_app", 0);
            ed.putInt("num_accesos_app", n + 1);
            ed.commit();
            
            // Offers the rating popup every second time until the user has answered it
            if (!prefs.getBoolean("rate_googlePlay", false)) {
        		// The count is read after this launch's increment, so counts 2, 4 and 6 schedule
        		// the offer while 1, 3 and 5 do not.
        		if (prefs.getInt("num_accesos_app", 0) % 2 == 0) {
        			// After 2.5 s the popup appears only if the activity is not paused and is
        			// still on the worlds screen, so it never covers another screen.
        			new Handler().postDelayed(new Runnable() {
        				public void run() {
        					if (!paused)
        						if (currentScreen.equals("Mundos")) 
        							showRatePopup();
        				}}, 2500);
        		}
            }
    	}
    	
    	// Learn and statistics build their fragment here and swap it in at once; practice and
    	// worlds go through their start-up helpers.
    	if (currentScreen.equals("Aprender")) {
    		currentFragment = new LearnFragment();
    		replaceFragment();
    	} else if (currentScreen.equals("Practicar"))
    		openPractice();
    	else if (currentScreen.equals("Estadisticas")) {
    		currentFragment = new StatsFragment();
    		replaceFragment();
    	} else
    		openWorlds();
    	
    	return;
    }
    
    
    @Override
    public void onPause() {
    	super.onPause();
    	paused = true;
    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	paused = false;
    }
    

	@Override
	public void onNextWorld() {
		// transitioning allows one step per second, and the bounds keep currentWorld in 1..12. At
		// world 12 this does nothing; at world 5 it moves to 6 with the scroll-down animation.
		if (!transitioning) {
			if (currentWorld < 12) {
				previousWorld = currentWorld;
				currentWorld++;
				scrollDirection = 1;
				updateWorld();
			}
		}
	}
	
	
	@Override
	public void onPreviousWorld() {
		// Mirror of onNextWorld: at world 1 nothing happens; at world 5 it moves to 4 with the
		// scroll-up animation.
		if (!transitioning) {
			if (currentWorld > 1) {
				previousWorld = currentWorld;
				currentWorld--;
				scrollDirection = -1;
				updateWorld();
			}
		}
	}


	@Override
	public void onLoadingStarted() {
		// Raised by each showX method before its 500 ms wait and hidden again by onViewReady.
		progressBar.setIndeterminate(true);
		progressOverlay.setVisibility(View.VISIBLE);
	}


	@Override
	public void onViewReady() {
		// The worlds screen, or any unmatched value, shows the world buttons and menu image 1.
		// Statistics, practice and learn hide them and use images 4, 3 and 2.
		progressOverlay.setVisibility(View.GONE);
		if (currentScreen.equals("Estadisticas")) {
			setMundoButtonsVisible(false);
			menuInferiorImage.setImageResource(R.drawable.menuinferior_4);
		} else if (currentScreen.equals("Practicar")) {
			setMundoButtonsVisible(false);
			menuInferiorImage.setImageResource(R.drawable.menuinferior_3);
		} else if (currentScreen.equals("Aprender")) {
			setMundoButtonsVisible(false);
			menuInferiorImage.setImageResource(R.drawable.menuinferior_2);
		} else {
			setMundoButtonsVisible(true);
			menuInferiorImage.setImageResource(R.drawable.menuinferior_1);
		}
		
	}


	/**
	 * This activity takes no action on answer events from StatsListener.
	 */
	@Override
	public void onRightAnswer(boolean right, int points) {}


	@Override
	public void onWrongAnswer(boolean wrong) {}


	/**
	 * INVISIBLE keeps the buttons' layout space, so the rest of the screen does not shift when
	 * they are hidden.
	 */
	private void setMundoButtonsVisible(boolean isVisible) {
		if (isVisible) {
			mundo1Button.setVisibility(View.VISIBLE);
			mundo2Button.setVisibility(View.VISIBLE);
			mundo3Button.setVisibility(View.VISIBLE);
			mundo4Button.setVisibility(View.VISIBLE); 
			mundo5Button.setVisibility(View.VISIBLE);
			mundo6Button.setVisibility(View.VISIBLE);
			mundo7Button.setVisibility(View.VISIBLE);
			mundo8Button.setVisibility(View.VISIBLE);
			mundo9Button.setVisibility(View.VISIBLE);
			mundo10Button.setVisibility(View.VISIBLE);
			mundo11Button.setVisibility(View.VISIBLE);
			mundo12Button.setVisibility(View.VISIBLE);
			starsCrownsImage.setVisibility(View.VISIBLE);
		} else {
			mundo1Button.setVisibility(View.INVISIBLE);
			mundo2Button.setVisibility(View.INVISIBLE);
			mundo3Button.setVisibility(View.INVISIBLE);
			mundo4Button.setVisibility(View.INVISIBLE); 
			mundo5Button.setVisibility(View.INVISIBLE);
			mundo6Button.setVisibility(View.INVISIBLE);
			mundo7Button.setVisibility(View.INVISIBLE);
			mundo8Button.setVisibility(View.INVISIBLE);
			mundo9Button.setVisibility(View.INVISIBLE);
			mundo10Button.setVisibility(View.INVISIBLE);
			mundo11Button.setVisibility(View.INVISIBLE);
			mundo12Button.setVisibility(View.INVISIBLE);
			starsCrownsImage.setVisibility(View.INVISIBLE);
		}
	}
}
