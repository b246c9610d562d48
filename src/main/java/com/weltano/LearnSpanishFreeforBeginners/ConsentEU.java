/*
 * Startup screen that decides whether the EU ad-consent message must be shown and, if not, may
 * show one full-screen ad before the main menu. onCreate prepares ads, volume, remote config and
 * the spinner, then checkConsent either marks the user as handled or asks ConsentInformation for
 * the user's region. checkConsent also posts a timer of waitTime milliseconds that shows the
 * consent page when inEuRegion is set, or opens Mundos otherwise. Users already marked by
 * usuario_eumessage also get loadInterstitial one second in, and its ad is shown by
 * showInterstitialOrFinish. Each path into Mundos checks and sets mundosLaunched and then
 * finishes, so the timer, onResume, the ad path and the continue button do not start Mundos twice;
 * all persistent state lives in the MisPreferencias preferences file.
 */
package com.weltano.LearnSpanishFreeforBeginners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import initialization.InitializationListener;
import initialization.InitializationState;

import app.minigame.ScreenMetrics;

import tasks.CompletionListener;
import tasks.PendingResult;

import config.ConfigSettings;

import ads.ContentCallback;
import ads.LoadError;
import ads.RequestOptions;
import ads.ShowError;

import openad.OpenAd;

public class ConsentEU extends Activity {

    /**
     * True between onResume and onPause; the timer and the ad load callback act only while it is
     * true, so they act only while this screen is in the foreground.
     */
    private boolean resumed;
    private SharedPreferences prefs;
    private ImageView loadingCircle;
    private AudioManager audioManager;
    /**
     * Set only by the consent callback when the request location is in the EEA or unknown, and
     * read by the timer and onResume; if the callback arrives after the timer has fired, the page
     * is not shown on this launch.
     */
    private boolean inEuRegion = false;
    /**
     * Delay in milliseconds before the checkConsent timer decides: 4000 for users not yet marked,
     * or the stored tiempo_espera_maximo (default 6000) for users marked before the check.
     */
    private int waitTime = 4000;
    /**
     * Screen diagonal in pixels; showConsentContent derives all its text sizes from it.
     */
    private double screenScale;
    private FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Cleared in onCreate when the stored content rating is G or PG, which skips the delayed ad
     * load.
     */
    private boolean adsAllowed = true;
    /**
     * Read only in onResume, where a true value keeps a resume from opening Mundos.
     */
    private boolean interstitialPending = false;
    private OpenAd.LoadCallback adCallback;
    /**
     * Stays null until a load succeeds while resumed; a null value sends showInterstitialOrFinish
     * straight to Mundos.
     */
    private OpenAd interstitialAd = null;
    /**
     * Shared guard for all four ways of opening Mundos, so this instance starts it at most once.
     */
    private boolean mundosLaunched = false;
    /**
     * The first tap on the more-info text reveals the relevant-ads toggle and sets this; later
     * taps open the privacy policy.
     */
    private boolean privacyInfoShown = false;
    /**
     * Set in onPause and cleared in onResume, so only a resume that follows a pause triggers
     * navigation, not the first resume after onCreate.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consenteu);
        overridePendingTransition(R.anim.entrada,R.anim.salida);
        // Must be assigned before checkConsent and the ad path run, since both log events through
        // it.
        analytics = FirebaseAnalytics.getInstance(this);
        // Starts the Mobile Ads SDK with an empty listener; the ad load below is delayed by a
        // fixed second instead of waiting for this callback.
        MobileAds.initialize(this, new InitializationListener() {
            @Override
            public void onInitialized(InitializationState initializationStatus) {
            }
        });
        // Ad audio plays at half the app volume.
        MobileAds.setAppVolume(0.5f);

        //init my preferences
        prefs = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
        // GET AUDIO MANAGER
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        Integer maxVolume = audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
        // A music stream muted to 0 is raised to half its maximum by integer division, e.g. a
        // maximum of 15 gives 7; flag 0 shows no volume UI.
        if (currentVolume<1) {
            audioManager.setStreamVolume(audioManager.STREAM_MUSIC, (maxVolume / 2), 0);
        }

        // FIREBASE REMOTE CONFIG
        remoteConfig = FirebaseRemoteConfig.getInstance();
        ConfigSettings configSettings
                = new ConfigSettings.Builder()
                .setFetchInterval(60)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        // The fetch is asynchronous; on success interstitial_openad is copied into preferences,
        // truncated from long to int, after onCreate has already returned.
        remoteConfig.fetchAndActivate()
                .addCompletionListener(this, new CompletionListener<Boolean>() {
                    @Override
                    public void onComplete(PendingResult<Boolean> task) {
                        if (task.isSuccessful()) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("interstitial_openad", (int)remoteConfig.getLong("interstitial_openad"));
                            editor.commit();

                        }
                    }
                });
        // The rating is written as MA on every launch, and the check further down reads it back
        // from the same preferences.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("my_content_rating_admob","MA");
        editor.commit();

        boolean relevantAds = prefs.getBoolean("relevant_ads",true);

        // determinar tamaño de pantalla
        paused = false;
        // Measured here so it is set before the timer can call showConsentContent.
        screenScale = ScreenMetrics.getScreenDiagonalPx(this);

        // init loading animation
        loadingCircle = (ImageView) findViewById(R.id.loading_circle);
        // Runs before checkConsent because checkConsent may set usuario_eumessage synchronously;
        // calling it first keeps first-time users on the first spinner animation.
        startLoadingAnimation();

        // start consent check
        checkConsent();

        // G or PG turns off the ad path; any other value, including the MA written above, keeps
        // it.
        String maxContentRating = prefs.getString("my_content_rating_admob","G");
        if (maxContentRating.equals("G") || maxContentRating.equals("PG")) {
            adsAllowed = false;
        }
        if (adsAllowed) {
            // Read after checkConsent, so a user marked synchronously through the num_estrellas
            // branch qualifies, while one marked later by the region callback gets no ad this
            // launch.
            if (prefs.getBoolean("usuario_eumessage",false) == true) {
                // The checkConsent timer keeps running alongside this load and opens Mundos if the
                // screen is still resumed when it fires.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadInterstitial();
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // check if user is showing an ad
        if (paused == true) {
            paused = false;
            if (inEuRegion == false && interstitialPending == false) {
                // check done in case of pause() and resume calls before the consent process is complete
                Intent intent2 = new Intent(ConsentEU.this, Mundos.class);
                intent2.putExtra("mypantalla", "Mundos");
                if (mundosLaunched == false) {
                    startActivity(intent2);
                    mundosLaunched = true;
                }
                finish();
            }
        }
    }

    // INTERSTITIAL
    public void loadInterstitial() {
        Bundle extras = new Bundle();
        // npa=1 is the AdMob extra for non-personalized ads; it is added only when the user turned
        // relevant ads off, and a missing key counts as on.
        if (prefs.getBoolean("relevant_ads", true) == false) {
            extras.putString("npa", "1");
        }
        adCallback = new OpenAd.LoadCallback() {
            @Override
            public void onLoaded(OpenAd interstitialAd) {
                // The ad is stored and shown only while the screen is in the foreground; otherwise
                // it is not stored, and the timer or onResume handles navigation.
                if (resumed == true) {
                    ConsentEU.this.interstitialAd = interstitialAd;
                    showInterstitialOrFinish();
                }
            }
            // Failure does nothing here; the checkConsent timer is what moves a resumed screen on
            // to Mundos.
            @Override
            public void onLoadFailed(LoadError loadAdError) {
                // AD LOAD FAILED
            }
        };
        // Loading is asynchronous; the result arrives only through adCallback.
        OpenAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new RequestOptions.Builder().addExtrasBundle(AdMobAdapter.class, extras).build(),1,adCallback);
    }

    public void showInterstitialOrFinish() {
        // The ad is shown only when one was loaded and the isPremium flag is not set; otherwise
        // the no-ad event is logged and Mundos opens.
        if (interstitialAd != null && prefs.getBoolean("isPremium", false) != true) {
            ContentCallback callback = new ContentCallback()
            {
                @Override
                public void onDismissed() {
                }
                @Override
                public void onShowFailed(ShowError adError) {
                }
                @Override
                public void onShown() {
                }
            };
            interstitialAd.setContentCallback(callback);
            // This branch does not navigate after showing; onResume or the timer moves on once the
            // screen is resumed.
            interstitialAd.show(this);
            // stop loading animation
            loadingCircle.clearAnimation();

        }
        else {
            Bundle params2 = new Bundle();
            params2.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
            params2.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_load");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params2);

            Intent intent2 = new Intent(ConsentEU.this, Mundos.class);
            intent2.putExtra("mypantalla", "Mundos");
            if (mundosLaunched == false) {
                startActivity(intent2);
                mundosLaunched = true;
            }
            finish();
        }
    }

    // checks the EU consent status, then shows the consent page or continues
    private void checkConsent() {
        Boolean continuarClick = prefs.getBoolean("usuario_eumessage_click_continue",false);
        // Only users not yet marked by usuario_eumessage need a region decision; marked users skip
        // the request and only get the longer wait.
        if (prefs.getBoolean("usuario_eumessage",false) != true) {

            // A user with a num_estrellas entry who was not flagged for the EU message is marked
            // handled at once, with no request. Example: after a failed request
            // user_eu_notshowmessage is true, so the next launch fails this test and asks again.
            if (prefs.contains("num_estrellas") && prefs.getBoolean("user_eu_notshowmessage",false) == false) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("usuario_eumessage",true);
                editor.commit();
            }
            else {
                // Request the latest consent status
                ConsentInformation consentInformation = ConsentInformation.getInstance(this);
                consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
                String[] publisherIds = {getString(R.string.publisher_id_admob)};
                // The reply is asynchronous and only changes preferences and inEuRegion; the timer
                // below makes the navigation choice, so a reply arriving after waitTime affects
                // only later launches.
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.
                        if (ConsentInformation.getInstance(ConsentEU.this).isRequestLocationInEeaOrUnknown() != true) {
                            //not is in eu

                            // increase analytics here
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NO_EU");
                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                            //not is in eu
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("usuario_eumessage",true);
                            editor.commit();
                        }
                        else {
                            //is in eu
                            SharedPreferences.Editor editor = prefs.edit();
                            // EEA or unknown location: the flag keeps the num_estrellas shortcut
                            // off, and inEuRegion makes the timer show the consent page.
                            editor.putBoolean("user_eu_notshowmessage",true);
                            editor.commit();

                            // increase analytics here
                            Bundle params3 = new Bundle();
                            params3.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                            params3.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                            params3.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "EU");
                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params3);

                            // show consent page
                            inEuRegion = true;
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update.
                        //failed
                        SharedPreferences.Editor editor = prefs.edit();
                        // The flag keeps the num_estrellas shortcut off so the next launch asks
                        // again; inEuRegion stays false, so this launch goes on to Mundos.
                        editor.putBoolean("user_eu_notshowmessage",true);
                        editor.commit();

                        // increase analytics here
                        Bundle params2 = new Bundle();
                        params2.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                        params2.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                        params2.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "failed");
                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params2);
                    }
                });
            }

        }
        else {
            // Defaults to 6000 ms when the preference is absent.
            waitTime = prefs.getInt("tiempo_espera_maximo", 6000);
        }

        // Check if in EU after the wait time
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Decided once, when waitTime has elapsed: the consent page is shown even if the
                // screen is not resumed, while the Mundos path needs resumed and otherwise leaves
                // navigation to onResume.
                if (inEuRegion) { // show consent page
                    showConsentContent();
                    Bundle params2 = new Bundle();
                    params2.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
                    params2.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_EU");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params2);
                } else { // proceed to the choose world page
                    if (resumed) {
                        // increase analytics here
                        Bundle params2 = new Bundle();
                        params2.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
                        params2.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_1access");
                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params2);

                        Intent intent2 = new Intent(ConsentEU.this, Mundos.class);
                        intent2.putExtra("mypantalla", "Mundos");
                        if (mundosLaunched == false) {
                            startActivity(intent2);
                            mundosLaunched = true;
                        }
                        finish();
                    }
                }
            }
        }, waitTime);

    }

    /**
     * Chooses the spinner by whether usuario_eumessage is already set: rotate_loading for users
     * awaiting a region decision, rotate_loading2 for marked users.
     */
    private void startLoadingAnimation() {
        if (prefs.getBoolean("usuario_eumessage",false) == false) {
            Animation rotationAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading);
            loadingCircle.startAnimation(rotationAnimation);
        }
        else {
            Animation rotationAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading2);
            loadingCircle.startAnimation(rotationAnimation);
        }
    }

    /**
     * Called only from the checkConsent timer when inEuRegion is set; it swaps the loading panel
     * for the consent panel and wires the more-info, toggle and continue handlers.
     */
    public void showConsentContent() {
        final LinearLayout pantalla_eucontent = (LinearLayout) findViewById(R.id.pantalla_eucontent);
        final LinearLayout pantalla_loading = (LinearLayout) findViewById(R.id.pantalla_loading);
        pantalla_eucontent.setVisibility(View.VISIBLE);
        pantalla_loading.setVisibility(View.INVISIBLE);

        final TextView consent1 = (TextView) findViewById(R.id.consent1);
        final TextView consent2 = (TextView) findViewById(R.id.consent2);
        final TextView moreInfo = (TextView) findViewById(R.id.consent_moreinfo);
        final ImageView continueButton = (ImageView) findViewById(R.id.consent_continue);
        final TextView company = (TextView) findViewById(R.id.company);
        final TextView relevantAdsLabel = (TextView) findViewById(R.id.tv_relevant_ads);
        final ToggleButton relevantAdsToggle = (ToggleButton) findViewById(R.id.toggle_relevant_ads);
        // Sizes are raw pixels taken as fractions of the screen diagonal, e.g. a 2000 px diagonal
        // gives 40 px main text and 32 px for the more-info and company lines.
        consent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(screenScale*0.02));
        consent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(screenScale*0.02));
        moreInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(screenScale*0.016));
        company.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(screenScale*0.016));
        relevantAdsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(screenScale*0.02));
        relevantAdsToggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(screenScale*0.02));

        // Logged only the first time the page is shown, since evento_eumessage is set right after;
        // continue_or_ok (default ok) is appended to the content type.
        if (prefs.getBoolean("evento_eumessage",false) != true) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "show_message_" + prefs.getString("continue_or_ok","ok"));
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            SharedPreferences.Editor editordos = prefs.edit();
            editordos.putBoolean("evento_eumessage",true);
            editordos.commit();
        }


        // more info shows the relevant ads toggle, then links to the privacy policy
        moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyInfoShown == false) {
                    privacyInfoShown = true;
                    // From now on the same text view acts as the privacy policy link, and consent2
                    // is reworded to ask about tailored ads.
                    moreInfo.setText("Privacy policy");
                    consent2.setText("Can we continue to use your data to tailor ads for you?");
                    relevantAdsLabel.setVisibility(View.VISIBLE);
                    relevantAdsToggle.setVisibility(View.VISIBLE);

                    // increase analytics here
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "more_info");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }
                else {
                    // increase analytics here
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "privacy_policy");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                    // Hands the privacy policy address to whatever app handles ACTION_VIEW.
                    Intent intent_privacy = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.publisher.example/privacy/index.html"));
                    startActivity(intent_privacy);
                }
            }
        });

        // toggle relevant ads button clicked
        relevantAdsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isRelevantAdsChecked) {
                // The toggle only stores relevant_ads; the continue button turns it into a consent
                // status, and loadInterstitial reads it for npa on later launches.
                if (isRelevantAdsChecked) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("relevant_ads", true);
                    editor.commit();
                }
                else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("relevant_ads", false);
                    editor.commit();
                }
            }
        });

        // continue button clicked
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // increase analytics here
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "continue" + prefs.getString("continue_or_ok","ok"));
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


                // Marks the user handled and clears the EU flag, so later launches skip the region
                // request and get the longer wait; click_continue records the tap itself.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("usuario_eumessage",true);
                editor.commit();
                SharedPreferences.Editor editortwo = prefs.edit();
                editortwo.putBoolean("user_eu_notshowmessage",false);
                editortwo.commit();

                // set save boolean "continue button clicked"
                SharedPreferences.Editor editor3 = prefs.edit();
                editor3.putBoolean("usuario_eumessage_click_continue",true);
                editor3.commit();


                // A missing relevant_ads counts as true, so a user who never touches the toggle is
                // given PERSONALIZED consent.
                if (prefs.getBoolean("relevant_ads", true)) {
                    // set ad request to personalised if relevant ads is true
                    ConsentInformation.getInstance(ConsentEU.this)
                            .setConsentStatus(ConsentStatus.PERSONALIZED);
                    // increase analytics here
                    Bundle params3 = new Bundle();
                    params3.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    params3.putString(FirebaseAnalytics.Param.ITEM_NAME, "ads");
                    params3.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "PERSONALIZED");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params3);
                }
                else {
                    // set ad request to non-personalised if relevant ads is false
                    ConsentInformation.getInstance(ConsentEU.this)
                            .setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    // increase analytics here
                    Bundle params3 = new Bundle();
                    params3.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    params3.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                    params3.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NO_PERSONALIZED");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params3);
                }

                Intent intent2 = new Intent(ConsentEU.this, Mundos.class);
                intent2.putExtra("mypantalla", "Mundos");
                if (mundosLaunched == false) {
                    startActivity(intent2);
                    mundosLaunched = true;
                }
                finish();
            }
        });
    }



}
