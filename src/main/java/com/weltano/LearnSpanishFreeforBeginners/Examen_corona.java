/*
 * Runs one exam or practice round of vocabulary minigames inside a single activity. The round type
 * comes from the intent: practice, a single-topic exam, a crown exam with three lives, or a
 * crown-star exam with one life. onCreate reads topics and world data from the SQLite database and
 * builds a shuffled list of minigame types. It pairs that list with an equal-length list of word
 * keys drawn round-robin across the topics. Each minigame fragment reports back through
 * onRightAnswer or onWrongAnswer; those callbacks advance answeredCount and wordIndex together
 * and, after a delay, show the next fragment or a result popup. Each popup writes progress to the
 * database, then leaves through an optional interstitial ad and exitToWorlds.
 */
package com.weltano.LearnSpanishFreeforBeginners;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.ads.mediation.admob.AdMobAdapter;

import app.minigame.ListeningFragment;
import app.minigame.ListeningGameFragment;
import app.minigame.MatchGameFragment;
import app.minigame.PictureMatchFragment;
import app.minigame.ScreenMetrics;
import app.minigame.StatsListener;
import app.minigame.TopicCounts;
import app.minigame.VocabDatabaseHelper;
import app.minigame.WordPuzzleFragment;
import app.minigame.WordPuzzleFragment2;
import app.minigame.WordQuizFragment;

import app.ads.AdLoadCallback;
import app.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

import ads.ContentCallback;
import ads.LoadError;
import ads.RequestOptions;
import ads.ShowError;
import y1.AdSize;
import y1.AdView;

public class Examen_corona extends androidx.fragment.app.FragmentActivity implements StatsListener {
    /**
     * Set by exitToWorlds; each result popup checks it before showing, so no popup opens over an
     * activity that is already finishing.
     */
    public boolean exiting = false;
    /**
     * True once the round has ended by last question or last life; onResume then stops rebuilding
     * a minigame, because answeredCount may already equal the size of minigameSequence and
     * indexing it would throw.
     */
    private boolean gameOver = false;
    private ImageView crownImage;
    private ImageView livesImage;
    private ImageView starsImage;
    private ProgressBar progressBar;
    private TextView topicNameView;
    private TextView correctView;
    private TextView divisionView;
    private TextView wrongView;
    private int lives;
    /**
     * Crown level from 0 to 5 used as a drawable suffix; crown exams load it from
     * Mundos.corona_percent and saveTopicStars recomputes it after a topic exam.
     */
    private int crownPercent;
    /**
     * Stars already stored for the topic before this exam; stays 0 if the Topics row is missing,
     * so any positive result counts as an improvement.
     */
    private int topicStars;
    /**
     * Questions answered so far; it is also the index into minigameSequence for the next question,
     * so it must be incremented before the next fragment is built.
     */
    private int answeredCount;
    /**
     * Sum of the points passed to onRightAnswer; compared against totalItems for stars and
     * progress bars.
     */
    private int score;
    /**
     * Position in wordKeys of the word for the current question; it moves forward one step per
     * question, in step with answeredCount.
     */
    private int wordIndex;
    /**
     * Delay used by playWordSound before playing a word sample.
     */
    private int wordSoundDelayMs;
    /**
     * Crown drawable suffix taken from the intent extra "estado_corona"; only crown-star exams set
     * it.
     */
    private String crownState;
    /**
     * Keys made of a topic name followed by a word number, such as a topic name plus "7";
     * createMinigame splits each key back into those two parts.
     */
    private ArrayList<String> wordKeys;
    /**
     * minigameTypes and minigameCounts are parallel lists of allowed types and repeats per type;
     * minigameSequence holds one type per question; wordMinigames expands it by the counts.
     */
    private ArrayList<Integer> minigameTypes, minigameCounts, minigameSequence, wordMinigames;
    private ArrayList<String> topics;
    /**
     * Word count for each entry of topics, at the same index, taken from TopicCounts.TOPIC_COUNTS.
     */
    private ArrayList<Integer> topicWordCounts;
    private String worldColor;
    /**
     * One shuffled list of word numbers 1..count per topic, in the same order as topics.
     */
    private ArrayList<ArrayList<Integer>> wordOrders;
    /**
     * Set in onPause and cleared in onResume; delayed callbacks and popup dismissals test it so no
     * fragment transaction or exit runs while the activity is in the background.
     */
    public boolean paused;
    private int worldId;
    private SharedPreferences prefs;
    /**
     * totalItems is the size of wordMinigames and of wordKeys; cycleLength is how many entries of
     * minigameTypes the sequence cycles through; totalQuestions is the round length.
     */
    private int totalItems, cycleLength, totalQuestions;
    private String gameType, topicResource;
    private ImageView closeButton;
    private AdView bannerAd;
    private FrameLayout adContainer;
    private InterstitialAd interstitialAd;
    private LinearLayout correctWrongLayout;
    /**
     * Released in onPause and rebuilt by loadSounds in onResume, so it is only valid between those
     * two calls.
     */
    SoundPool soundPool;
    int applauseSoundId, wrongSoundId, okSoundId, star1SoundId, star2SoundId, star3SoundId;
    /**
     * Sample ids appended by loadSounds in wordKeys order, before the effect sounds; playWordSound
     * indexes it with a word's position in wordKeys.
     */
    ArrayList<Integer> soundIds = new ArrayList<>();


    /**
     * Writes the top crown level 5 and the completed flag for the given world in two updates, then
     * closes the database and its helper.
     */
    private void markWorldComplete(int worldId) {
        SQLiteOpenHelper vocabDatabaseHelper = new VocabDatabaseHelper(this, "db_LearnSpanishKing", null, 1);
        SQLiteDatabase db = vocabDatabaseHelper.getWritableDatabase();
        db.execSQL("UPDATE Mundos SET corona_percent=5 where id_mundo=" + worldId);
        db.execSQL("UPDATE Mundos SET completada=1 where id_mundo=" + worldId);
        db.close();
        vocabDatabaseHelper.close();
    }

    /**
     * Sets the completed flag in Last_World for the row whose id_corona_star equals the given
     * world id; used by crown-star exams of any world other than 12.
     */
    private void markLastWorldComplete(int worldId) {
        SQLiteOpenHelper vocabDatabaseHelper = new VocabDatabaseHelper(this, "db_LearnSpanishKing", null, 1);
        SQLiteDatabase db = vocabDatabaseHelper.getWritableDatabase();
        db.execSQL("UPDATE Last_World SET completada=1 where id_corona_star=" + worldId);
        db.close();
        vocabDatabaseHelper.close();
    }


    /**
     * Stores the new star count for the current topic, then recomputes the world's crown level
     * from the stars of all its topics. The stored crown level is only raised, and only while the
     * world is not yet completed.
     */
    private void saveTopicStars(int stars) {
        SQLiteOpenHelper vocabDatabaseHelper = new VocabDatabaseHelper(this, "db_LearnSpanishKing", null, 1);
        SQLiteDatabase db = vocabDatabaseHelper.getWritableDatabase();
        // The topic name is bound as a parameter, while the star count is a plain int concatenated
        // into the statement.
        db.execSQL("UPDATE Topics SET num_estrellas=" + stars + " where nombre_resources=?", new Object[]{topicResource});
        float numTopStars = 0f;
        int countTop = 0;
        String[] args1 = {Integer.toString(worldId)};
        // Sums num_estrellas over every topic of the world; countTop counts the rows, so each
        // topic contributes up to 3 stars to the maximum.
        Cursor star_stars = db.rawQuery("SELECT num_estrellas FROM Topics WHERE mundo=? ", args1);
        if (star_stars.moveToFirst()) {
            do {
                int estrellasTop = star_stars.getInt(0);
                numTopStars = numTopStars + estrellasTop;
                countTop++;
            } while (star_stars.moveToNext());
        }
        star_stars.close();
        // The range of stars is split into quarters. For example, 4 topics give a maximum of 12
        // and a quarter of 3. A total of 7 gives (int)(7/3)+1 = 3, and 11 gives 4. Only 0 and a
        // full 12 map to 0 and 5, so partial totals land in 1..4.
        float maximoStars = countTop * 3;
        float division_stars = maximoStars / 4f;
        if (numTopStars == 0)
            crownPercent = 0;
        else if (numTopStars == maximoStars)
            crownPercent = 5;
        else
            crownPercent = (int) (numTopStars / division_stars) + 1;

        String[] argsCrown = {Integer.toString(worldId)};
        Cursor crown_completada = db.rawQuery("SELECT completada,corona_percent FROM Mundos WHERE id_mundo=? ", argsCrown);
        int completada = 0;
        int coronapercent_bbdd = 0;
        // With no Mundos row, completada and the stored level stay 0, so the update below still
        // runs if the new level is positive.
        if (crown_completada.moveToFirst()) {
            completada = crown_completada.getInt(0);
            coronapercent_bbdd = crown_completada.getInt(1);
        }
        crown_completada.close();
        // A lower new level never overwrites a higher stored one, and a world already marked
        // complete is left untouched.
        if (completada == 0 && crownPercent > coronapercent_bbdd) {
            db.execSQL("UPDATE Mundos SET corona_percent=" + crownPercent + " where id_mundo='" + worldId + "'");
            // Reaching level 5 here also marks the world complete, the same state
            // markWorldComplete writes.
            if (crownPercent == 5) {
                db.execSQL("UPDATE Mundos SET completada=1 where id_mundo='" + worldId + "'");
            }
        }
        db.close();
        vocabDatabaseHelper.close();
    }

    /**
     * Replaces the fragment in the minigame container; while paused nothing is committed, and
     * onResume rebuilds the current question instead.
     */
    private void showFragment(Fragment fragment) {
        if (!paused) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.minijuegos_examen, fragment);
            transaction.commit();
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.75 gives (int)392.7 = 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getBannerSize(this, adWidth);
    }

    /**
     * Result popup for the crown-star exam: it shows the starting crown, fills a progress bar and,
     * on a pass, records completion and fades in the gold crown. Closing it leads to the
     * interstitial and the exit.
     */
    private void showWorldPopup(String crownState, boolean passed) {
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_lastworldfinish, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(0xEF000000));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // World 12 is recorded in Mundos; every other world is recorded in Last_World.
        if (passed) {
            if (worldId == 12)
                markWorldComplete(worldId);
            else
                markLastWorldComplete(worldId);
        }
        ImageView inicialCrown = (ImageView) popupView.findViewById(R.id.corona_popup_inicial);
        // The starting crown image is named from crownState, with a dedicated name for world 12
        // and a per-world star name otherwise.
        if (worldId == 12)
            inicialCrown.setImageResource(getResources().getIdentifier("@drawable/corona_final" + crownState, "drawable", getApplicationContext().getPackageName()));
        else
            inicialCrown.setImageResource(getResources().getIdentifier("@drawable/corona" + worldId + "_star" + crownState, "drawable", getApplicationContext().getPackageName()));
        final ImageView finalCrown = (ImageView) popupView.findViewById(R.id.corona_popup);
        ProgressBar pb_stars = (ProgressBar) popupView.findViewById(R.id.pBStars_popup);
        pb_stars.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbfinalexam));
        pb_stars.setMax(1000);
        // A pass fills the bar to 1000. A failure shows the share of points, for example a score
        // of 12 of 25 gives (int)(0.48*1000) = 480.
        ObjectAnimator animation_stars = ObjectAnimator.ofInt(pb_stars, "progress", (!passed ? (int) (((float) score / totalItems) * 1000.0f) : 1000));
        animation_stars.setDuration(1500);
        animation_stars.setInterpolator(new LinearInterpolator());
        animation_stars.setStartDelay(100);
        animation_stars.start();
        final Animation animationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.opacity0_100);
        final Animation animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.opacity100_0);
        // The gold crown image is set as the fade-in starts, so it appears already gold when it
        // becomes visible.
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                if (worldId == 12)
                    finalCrown.setImageResource(getResources().getIdentifier("@drawable/corona_finaloro", "drawable", getApplicationContext().getPackageName()));
                else
                    finalCrown.setImageResource(getResources().getIdentifier("@drawable/corona" + worldId + "_staroro", "drawable", getApplicationContext().getPackageName()));
            }
        });
        // Hides the crown after fading out, so it does not snap back to full opacity when the
        // animation ends.
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                finalCrown.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        // On a pass, the gold crown fades in 500 ms after the popup opens, together with the
        // success sound; on a failure the popup keeps the starting crown.
        if (passed) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    finalCrown.startAnimation(animationIn);
                    playOkSound();
                }
            }, 500);
        }
        ImageView button = (ImageView) popupView.findViewById(R.id.popup_play);
        // The play button only dismisses; all follow-up work happens in the dismiss listener, so
        // closing the popup any other way behaves the same.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // While paused no exit runs, and a pass is passed on as a satisfied user to the
                // next screen.
                if (!paused) {
                    if (passed) {
                        showInterstitialThenExit(true);
                    } else
                        showInterstitialThenExit(false);
                }
            }
        });
        // Skipped once exitToWorlds has started, for example when the close button was pressed
        // during the delay that led here.
        if (!exiting)
            popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Result popup for the crown exam: it shows the world and its current crown level, fills the
     * progress bar and, on a pass, records the world as complete and fades in the full crown.
     */
    private void showCrownPopup(int crownPercent, boolean passed) {
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_crownfinish, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(0xEF000000));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        if (passed) {
            markWorldComplete(worldId);
        }
        // The end level is 5 on a pass and 0 otherwise; it picks the crown drawable shown by the
        // fade-in.
        final int percentFinal = (passed ? 5 : 0);
        ImageView inicialCrown = (ImageView) popupView.findViewById(R.id.corona_popup_inicial);
        ImageView worldImage = (ImageView) popupView.findViewById(R.id.mundo_popup);
        // crownPercent here is the level read from Mundos in onCreate, so the popup first shows
        // the crown as it was before the exam.
        inicialCrown.setImageResource(getResources().getIdentifier("@drawable/corona" + worldId + "_" + crownPercent, "drawable", getApplicationContext().getPackageName()));
        worldImage.setImageResource(getResources().getIdentifier("@drawable/learn_mundo" + worldId, "drawable", getApplicationContext().getPackageName()));
        final ImageView finalCrown = (ImageView) popupView.findViewById(R.id.corona_popup);
        ProgressBar pb_stars = (ProgressBar) popupView.findViewById(R.id.pBStars_popup);
        pb_stars.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbfinalexam));
        pb_stars.setMax(1000);
        // Same scale as the other popups: 1000 on a pass, otherwise score per totalItems. For
        // example, 9 of 15 gives 600.
        ObjectAnimator animation_stars = ObjectAnimator.ofInt(pb_stars, "progress", (!passed ? (int) (((float) score / totalItems) * 1000.0f) : 1000));
        animation_stars.setDuration(1500);
        animation_stars.setInterpolator(new LinearInterpolator());
        animation_stars.setStartDelay(100);
        animation_stars.start();
        final Animation animationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.opacity0_100);
        final Animation animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.opacity100_0);
        // When the fade-in ends on any level other than 5, the crown fades out again.
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                if (percentFinal != 5)
                    finalCrown.startAnimation(animationOut);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                finalCrown.setImageResource(getResources().getIdentifier("@drawable/corona" + worldId + "_" + percentFinal, "drawable", getApplicationContext().getPackageName()));

            }
        });
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                finalCrown.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        // The crown changes only on a pass, 500 ms after the popup opens, together with the
        // success sound.
        if (passed) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    finalCrown.startAnimation(animationIn);
                    playOkSound();
                }
            }, 500);
        }
        ImageView button = (ImageView) popupView.findViewById(R.id.popup_play);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Completing the crown exam counts as a satisfied user for the next screen; a
                // failure does not.
                if (!paused) {
                    if (passed) {
                        showInterstitialThenExit(true);
                    } else
                        showInterstitialThenExit(false);
                }
            }
        });
        if (!exiting)
            popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Result popup for a single-topic exam. It saves the new stars if they beat the old ones, then
     * shows the old stars and animates any gain. It marks three stars with a check and a result of
     * zero stars, both before and after, with a cross.
     */
    private void showExamPopup(int starsBefore, int starsAfter) {
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_examfinish, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(0xEF000000));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // Only an improvement is written, so a weaker retry never lowers the stored stars or the
        // world's crown level.
        if (starsAfter > starsBefore) {
            saveTopicStars(starsAfter);
        }
        ImageView topicImage = (ImageView) popupView.findViewById(R.id.topic_popup);
        topicImage.setImageResource(getResources().getIdentifier("@drawable/" + topicResource, "drawable", getApplicationContext().getPackageName()));
        final ImageView star1Popup = (ImageView) popupView.findViewById(R.id.star1_popup);
        final ImageView star2Popup = (ImageView) popupView.findViewById(R.id.star2_popup);
        final ImageView star3Popup = (ImageView) popupView.findViewById(R.id.star3_popup);
        // The starting stars reflect the stored result; any value of 3 or more shows all three
        // gold.
        if (starsBefore == 0) {
            star1Popup.setImageResource(R.drawable.star_gris);
            star2Popup.setImageResource(R.drawable.star_gris);
            star3Popup.setImageResource(R.drawable.star_gris);
        } else if (starsBefore == 1) {
            star1Popup.setImageResource(R.drawable.star_gold);
            star2Popup.setImageResource(R.drawable.star_gris);
            star3Popup.setImageResource(R.drawable.star_gris);
        } else if (starsBefore == 2) {
            star1Popup.setImageResource(R.drawable.star_gold);
            star2Popup.setImageResource(R.drawable.star_gold);
            star3Popup.setImageResource(R.drawable.star_gris);
        } else {
            star1Popup.setImageResource(R.drawable.star_gold);
            star2Popup.setImageResource(R.drawable.star_gold);
            star3Popup.setImageResource(R.drawable.star_gold);
        }
        ProgressBar pb_stars = (ProgressBar) popupView.findViewById(R.id.pBStars_popup);
        pb_stars.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbfinalexam));
        pb_stars.setMax(1000);
        // The bar shows the share of points, for example 7 of 10 gives 700.
        ObjectAnimator animation_stars = ObjectAnimator.ofInt(pb_stars, "progress", (int) (((float) score / totalItems) * 1000.0f));
        animation_stars.setDuration(1500);
        animation_stars.setInterpolator(new LinearInterpolator());
        animation_stars.setStartDelay(100);
        animation_stars.start();
        final Animation starIn1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.inout_starspopup);
        // Each star turns gold 250 ms after its bounce animation starts, with its own sound, so
        // the colour change lands inside the animation.
        starIn1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                if (starsAfter == 1 || starsAfter == 2 || starsAfter == 3) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            star1Popup.setImageResource(R.drawable.star_gold);
                            playStar1Sound();
                        }
                    }, 250);
                }
            }
        });
        final Animation starIn2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.inout_starspopup);
        starIn2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                if (starsAfter == 2 || starsAfter == 3) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            star2Popup.setImageResource(R.drawable.star_gold);
                            playStar2Sound();
                        }
                    }, 250);
                }
            }
        });
        final Animation starIn3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.inout_starspopup);
        starIn3.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                if (starsAfter == 3) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            star3Popup.setImageResource(R.drawable.star_gold);
                            playStar3Sound();
                        }
                    }, 250);
                }
            }
        });
        // Stars bounce one after another at 500, 1000 and 1500 ms, each only when the new count
        // reaches it. A gain from 1 to 2 animates stars one and two, and star one is already gold.
        if (starsAfter > starsBefore) {
            if (starsAfter == 1 || starsAfter == 2 || starsAfter == 3) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        star1Popup.startAnimation(starIn1);
                    }
                }, 500);
            }
            if (starsAfter == 2 || starsAfter == 3) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        star2Popup.startAnimation(starIn2);
                    }
                }, 1000);
            }
            if (starsAfter == 3) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        star3Popup.startAnimation(starIn3);
                    }
                }, 1500);
            }
        }
        final ImageView checkPopup = (ImageView) popupView.findViewById(R.id.check_wrong);
        final Animation checkWrongAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation0_100);
        checkWrongAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The image is chosen when the animation starts, so the check or cross is never
            // visible before it begins to grow.
            public void onAnimationStart(Animation animation) {
                if (starsAfter == 3)
                    checkPopup.setImageResource(R.drawable.check);
                if (starsAfter == 0 && starsBefore == 0) {
                    checkPopup.setImageResource(R.drawable.wrong);
                    playWrongSound();
                }
            }
        });
        // The cross comes early, at 500 ms, since no stars animate then; the check waits 2000 ms,
        // until after the third star's animation starts at 1500 ms.
        int delayCheckWrong = 0;
        if (starsAfter == 0 && starsBefore == 0)
            delayCheckWrong = 500;
        if (starsAfter == 3)
            delayCheckWrong = 2000;
        // Any other result, one or two stars or zero after earlier stars, shows neither mark.
        if ((starsAfter == 0 && starsBefore == 0) || (starsAfter == 3)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    checkPopup.startAnimation(checkWrongAnim);
                }
            }, delayCheckWrong);
        }
        ImageView button = (ImageView) popupView.findViewById(R.id.popup_play);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!paused) {
                    // Three stars count as a satisfied user for the next screen.
                    if (starsAfter == 3) {
                        showInterstitialThenExit(true);
                    } else
                        showInterstitialThenExit(false);
                }
            }
        });
        if (!exiting)
            popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds a pool of up to five simultaneous streams on the music stream. It loads one sample
     * per word key, found by the raw resource with the key's name, then the six effect sounds. It
     * must run after wordKeys is filled, which onCreate does before onResume calls it.
     */
    private void loadSounds() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < wordKeys.size(); i++) {
            soundIds.add(soundPool.load(this, getResources().getIdentifier("@raw/" + wordKeys.get(i), "raw", getApplicationContext().getPackageName()), 0));
        }
        // Load success and effect sounds
        star1SoundId = soundPool.load(this, R.raw.sound_star1, 0);
        star2SoundId = soundPool.load(this, R.raw.sound_star2, 0);
        star3SoundId = soundPool.load(this, R.raw.sound_star3, 0);
        okSoundId = soundPool.load(this, R.raw.sound_coronaok, 0);
        wrongSoundId = soundPool.load(this, R.raw.sound_coronawrong, 0);
        applauseSoundId = soundPool.load(this, R.raw.sound_aplausos, 0);
    }

    /**
     * Moves to the next word key and wraps to 0 at totalItems, which is also the size of wordKeys,
     * so the index stays in range.
     */
    private void advanceWordIndex() {
        wordIndex++;
        if (wordIndex == totalItems)
            wordIndex = 0;
    }

    /**
     * Builds the fragment for one question from a minigame type and a word key, filling the bundle
     * with the word data the fragment reads.
     */
    private Fragment createMinigame(Bundle bundle, int minigameType, String vocab, boolean crownFlag) {
        Fragment newFragment = null;
        // The key is split by character class: its digits form the word number and its letters the
        // topic. For example, a key made of a topic name and "12" gives 12 and that name. Any
        // other characters in the key are dropped from both parts.
        int wordNumber = Integer.valueOf(vocab.replaceAll("[^0-9]", ""));
        String entrytopic = vocab.replaceAll("[^A-Za-z]", "");
        switch (minigameType) {
            // The picture match takes three more keys as choices and moves wordIndex past them, so
            // the next question starts after the last word used here.
            case 1:
                newFragment = new PictureMatchFragment();
                bundle.putString("palabra1", vocab);
                advanceWordIndex();
                bundle.putString("palabra2", wordKeys.get(wordIndex));
                advanceWordIndex();
                bundle.putString("palabra3", wordKeys.get(wordIndex));
                advanceWordIndex();
                bundle.putString("palabra4", wordKeys.get(wordIndex));
                break;
            case 2:
                newFragment = new MatchGameFragment();
                bundle.putInt("num_word", wordNumber);
                break;
            case 3:
                newFragment = new ListeningGameFragment();
                bundle.putInt("num_word", wordNumber);
                break;
            case 4:
                newFragment = new ListeningFragment();
                bundle.putInt("num_word", wordNumber);
                break;
            case 5:
                newFragment = new WordQuizFragment();
                bundle.putInt("num_word", wordNumber);
                break;
            case 6:
                newFragment = new WordPuzzleFragment();
                bundle.putInt("num_word", wordNumber);
                break;
            case 7:
                newFragment = new WordPuzzleFragment2();
                bundle.putInt("num_word", wordNumber);
                break;
            // Unknown types fall back to the same fragment as type 4.
            default:
                newFragment = new ListeningFragment();
                bundle.putInt("num_word", wordNumber);
        }
        // The topic's word count is found by its position in topics, so the letters left in the
        // key must equal a topic name exactly.
        int totalWordsTopic = topicWordCounts.get(topics.indexOf(entrytopic));
        bundle.putString("topic", entrytopic);
        bundle.putInt("num_palabras_topic", totalWordsTopic);
        // Every caller passes true, and that value is handed to the fragment under "corona".
        bundle.putBoolean("corona", crownFlag);
        bundle.putString("mundo_color", worldColor);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Called by the minigame after a wrong answer. Each game type decides here whether the round
     * ends, and the next step runs after a delay so the fragment's own feedback stays visible.
     */
    @Override
    public void onWrongAnswer(boolean wrong) {
        answeredCount++;
        if (gameType.equals("Examen_topico")) {
            // answeredCount was just incremented, so this is true after the last question. For
            // example, with 10 questions it fires when answeredCount reaches 10.
            if (answeredCount + 1 > totalQuestions) {
                // Thresholds are taken from totalItems and truncated. With 10 items, 3 stars need
                // exactly 10 points, 2 stars need at least 7 and 1 star at least 3, so a score of
                // 8 earns 2 stars.
                int star3Score = totalItems;
                int star2Score = (int) (totalItems * .7);
                int star1Score = (int) (totalItems * .3);
                int stars = 0;
                if (score == star3Score)
                    stars = 3;
                else if (score >= star2Score)
                    stars = 2;
                else if (score >= star1Score)
                    stars = 1;
                progressBar.setProgress(answeredCount);
                final int finalStars = stars;
                // Set at once, before the 2.5 s wait, so a resume inside it does not rebuild a
                // question past the end.
                gameOver = true;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showExamPopup(topicStars, finalStars);
                    }
                }, 2500);
            } else {
                progressBar.setProgress(answeredCount);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // wordIndex moves once per question, in step with answeredCount, so the
                        // k-th word key is shown with the k-th minigame, the pairing the word
                        // filter in onCreate was built for.
                        advanceWordIndex();
                        Bundle bundle = new Bundle();
                        Fragment newMinijuego = createMinigame(bundle, minigameSequence.get(answeredCount), wordKeys.get(wordIndex), true);
                        showFragment(newMinijuego);
                    }
                }, 2500);
            }
        } else if (gameType.equals("Examen_corona")) {
            // One life is lost per wrong answer, and the lives image is named from the remaining
            // count.
            lives -= 1;
            livesImage.setImageResource(getResources().getIdentifier("@drawable/vida" + lives, "drawable", getApplicationContext().getPackageName()));
            // The failure sound plays after 1 s, and only when the last life is gone.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lives == 0)
                        playWrongSound();
                }
            }, 1000);
            // On the last life the bar keeps its previous value.
            if (lives != 0) {
                progressBar.setProgress(answeredCount);
            }
            // Set at once, so that a resume during the wait below shows no question past the end.
            gameOver = lives == 0 || answeredCount + 1 > totalQuestions;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Running out of lives fails the exam even on the last question; finishing all
                    // questions with at least one life left passes it.
                    if (lives == 0) {
                        gameOver = true;
                        showCrownPopup(crownPercent, false);
                    } else if (answeredCount + 1 > totalQuestions) {
                        gameOver = true;
                        showCrownPopup(crownPercent, true);
                    } else {
                        advanceWordIndex();
                        Bundle bundle = new Bundle();
                        Fragment crownMinijuego = createMinigame(bundle, minigameSequence.get(answeredCount), wordKeys.get(wordIndex), true);
                        showFragment(crownMinijuego);
                    }
                }
            }, 2500);
        } else if (gameType.equals("Examen_corona_star")) {
            // A crown-star exam allows no mistakes, so any wrong answer ends it at once.
            lives = 0;
            gameOver = true;
            livesImage.setImageResource(getResources().getIdentifier("@drawable/vida" + lives, "drawable", getApplicationContext().getPackageName()));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lives == 0)
                        playWrongSound();
                }
            }, 1000);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (lives == 0) {
                        gameOver = true;
                        showWorldPopup(crownState, false);
                    }
                }
            }, 2500);
        } else if (gameType.equals("Practicar")) {
            // The wrong count is answers minus points; it relies on each right answer adding
            // exactly 1 to score.
            wrongView.setText(String.valueOf(answeredCount - score));
            // At the end of practice there is no popup: applause after 1.5 s, then a return to the
            // practice screen after 4 s, each skipped while paused.
            if (answeredCount + 1 > totalQuestions) {
                gameOver = true;
                progressBar.setProgress(answeredCount);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!paused)
                            playApplause();
                    }
                }, 1500);
                Handler handler_back = new Handler();
                handler_back.postDelayed(new Runnable() {
                    public void run() {
                        if (!paused)
                            exitToWorlds(false);
                    }
                }, 4000);
            } else {
                progressBar.setProgress(answeredCount);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        advanceWordIndex();
                        Bundle bundle = new Bundle();
                        Fragment newMinijuego = createMinigame(bundle, minigameSequence.get(answeredCount), wordKeys.get(wordIndex), true);
                        showFragment(newMinijuego);
                    }
                }, 2500);
            }
        }
    }

    /**
     * Called by the minigame after a right answer with the points it earned; the progress bar
     * moves before the type-specific handling, and the follow-up waits 2 s, shorter than the 2.5 s
     * after a wrong answer.
     */
    @Override
    public void onRightAnswer(boolean right, int earned) {
        answeredCount++;
        score+=earned;
        progressBar.setProgress(answeredCount);
        if (gameType.equals("Examen_topico")) {
            if (answeredCount + 1 > totalQuestions) {
                // Same star thresholds as in onWrongAnswer; with 15 items they are 15, 10 and 4.
                int star3Score = totalItems;
                int star2Score = (int) (totalItems * .7);
                int star1Score = (int) (totalItems * .3);
                int stars = 0;
                if (score == star3Score)
                    stars = 3;
                else if (score >= star2Score)
                    stars = 2;
                else if (score >= star1Score)
                    stars = 1;
                final int finalStars = stars;
                gameOver = true;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showExamPopup(topicStars, finalStars);
                    }
                }, 2000);
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        advanceWordIndex();
                        Bundle bundle = new Bundle();
                        Fragment newMinijuego = createMinigame(bundle, minigameSequence.get(answeredCount), wordKeys.get(wordIndex), true);
                        showFragment(newMinijuego);
                    }
                }, 2000);
            }
        } else if (gameType.equals("Examen_corona")) {
            // Finishing every question passes the crown exam, whatever lives were lost on the way.
            if (answeredCount + 1 > totalQuestions) {
                gameOver = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showCrownPopup(crownPercent, true);
                    }
                }, 2000);

            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        advanceWordIndex();
                        Bundle bundle = new Bundle();
                        Fragment newMinijuego = createMinigame(bundle, minigameSequence.get(answeredCount), wordKeys.get(wordIndex), true);
                        showFragment(newMinijuego);
                    }
                }, 2000);
            }
        } else if (gameType.equals("Examen_corona_star")) {
            // Reaching the end means every answer was right, since a single wrong one ends this
            // mode.
            if (answeredCount + 1 > totalQuestions) {
                gameOver = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showWorldPopup(crownState, true);
                    }
                }, 2000);
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        advanceWordIndex();
                        Bundle bundle = new Bundle();
                        Fragment newMinijuego = createMinigame(bundle, minigameSequence.get(answeredCount), wordKeys.get(wordIndex), true);
                        showFragment(newMinijuego);
                    }
                }, 2000);
            }

        } else if (gameType.equals("Practicar")) {
            // The right count shown is the running score, not the number of right answers.
            correctView.setText(String.valueOf(score));
            // The end of practice has applause after 1 s and an exit after 4 s, with no result
            // popup.
            if (answeredCount + 1 > totalQuestions) {
                gameOver = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!paused)
                            playApplause();
                    }
                }, 1000);

                Handler handler_back = new Handler();
                handler_back.postDelayed(new Runnable() {
                    public void run() {
                        if (!paused)
                            exitToWorlds(false);
                    }
                }, 4000);
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        advanceWordIndex();
                        Bundle bundle = new Bundle();
                        Fragment newMinijuego = createMinigame(bundle, minigameSequence.get(answeredCount), wordKeys.get(wordIndex), true);
                        showFragment(newMinijuego);
                    }
                }, 2000);
            }
        }
    }

    /**
     * This activity takes no action on these listener notifications.
     */
    @Override
    public void onViewReady() {}

    @Override
    public void onPreviousWorld() {}

    @Override
    public void onLoadingStarted() {}

    /**
     * The sound helpers play at full volume on both channels, priority 1, with no loop and at
     * normal rate; each one needs the pool built by loadSounds.
     */
    public void playApplause() {
        soundPool.play(applauseSoundId, 1, 1, 1, 0, 1);
    }


    public void playWrongSound() {
        soundPool.play(wrongSoundId, 1, 1, 1, 0, 1);
    }

    public void playOkSound() {
        soundPool.play(okSoundId, 1, 1, 1, 0, 1.0f);
    }

    public void playStar1Sound() {
        soundPool.play(star1SoundId, 1, 1, 1, 0, 1.0f);
    }

    public void playStar2Sound() {
        soundPool.play(star2SoundId, 1, 1, 1, 0, 1.0f);
    }

    public void playStar3Sound() {
        soundPool.play(star3SoundId, 1, 1, 1, 0, 1);
    }

    @Override
    public void onNextWorld() {
    }

    /**
     * Plays the word's sample after wordSoundDelayMs (200 ms), so the sound follows the minigame's
     * own display step.
     */
    public void playWordSound(final String word) {
        // The position of the word in wordKeys selects the sample id in soundIds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int wordPosition = wordKeys.indexOf(word);
                soundPool.play(soundIds.get(wordPosition), 1, 1, 1, 0, 1);
            }
        }, wordSoundDelayMs);

    }

    /**
     * Sets up the round in a fixed order: views, database lookups per game type, the question
     * sequence, the word keys, the close button and the banner. onResume relies on
     * minigameSequence and wordKeys being complete when it runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examen_corona);
        Intent intent = getIntent();
        gameType = intent.getStringExtra("type_game");
        // prefs must be set before loadInterstitialAd, which reads the ad preference from it.
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // volume when sounds with soundpool are played
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Text sizes scale with the screen diagonal in pixels; a 2000 px diagonal gives 50 px
        // text.
        double diagonal=ScreenMetrics.getScreenDiagonalPx(this);

        loadInterstitialAd();
        wordSoundDelayMs = 200;
        crownImage = (ImageView) findViewById(R.id.corona);
        livesImage = (ImageView) findViewById(R.id.vida);
        starsImage = (ImageView) findViewById(R.id.stars);
        progressBar = (ProgressBar) findViewById(R.id.avance_pregunta_pb);
        topicNameView = (TextView) findViewById(R.id.tv_nametopic);
        correctView = (TextView) findViewById(R.id.tv_acertadas);
        divisionView = (TextView) findViewById(R.id.tv_division_acertadas_falladas);
        wrongView = (TextView) findViewById(R.id.tv_falladas);
        topicNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.025));
        correctView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.025));
        divisionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.025));
        wrongView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (diagonal*0.025));
        correctWrongLayout = (LinearLayout) findViewById(R.id.acertadas_falladas_practicar);
        minigameTypes = new ArrayList<>();
        minigameCounts = new ArrayList<>();
        SQLiteOpenHelper vocabDatabaseHelper = new VocabDatabaseHelper(this, "db_LearnSpanishKing", null, 1);
        SQLiteDatabase db = vocabDatabaseHelper.getWritableDatabase();
        score = 0;

        // Practice uses topics chosen on the previous screen, 10 questions, and a pair of minigame
        // types alternating by skill.
        if (gameType.equals("Practicar")) { // practice session
            totalQuestions = 10;
            // retrieve topics and add them to the arraylist
            topics = intent.getStringArrayListExtra("arraylist_topics");
            topicWordCounts = new ArrayList<>();
            for (String topic : topics) {
                topicWordCounts.add(TopicCounts.TOPIC_COUNTS.get(topic));
            }

            String minigames = intent.getStringExtra("type_minigames");
            if (minigames.equals("listening")) {
                minigameTypes.add(3);
                minigameCounts.add(1);
                minigameTypes.add(4);
                minigameCounts.add(1);
                cycleLength = 2;
                livesImage.setImageResource(R.drawable.icon_listening);
                starsImage.setVisibility(View.INVISIBLE);
            } else if (minigames.equals("writing")) {
                minigameTypes.add(6);
                minigameCounts.add(1);
                minigameTypes.add(7);
                minigameCounts.add(1);
                cycleLength = 2;
                livesImage.setImageResource(R.drawable.icon_writing);
                starsImage.setVisibility(View.INVISIBLE);
            } else {
                minigameTypes.add(2);
                minigameCounts.add(1);
                minigameTypes.add(5);
                minigameCounts.add(1);
                cycleLength = 2;
                livesImage.setImageResource(R.drawable.icon_vocabulary);
                starsImage.setVisibility(View.INVISIBLE);
            }
            correctWrongLayout.setVisibility(View.VISIBLE);
            crownImage.setVisibility(View.INVISIBLE);
            worldColor = "gris";
        } else if (gameType.equals("Examen_topico")) { // single topic exam game type
            totalQuestions = 10;
            topicResource = intent.getStringExtra("topic");
            topics = new ArrayList<>();
            topics.add(topicResource);
            topicWordCounts = new ArrayList<>();
            topicWordCounts.add(TopicCounts.TOPIC_COUNTS.get(intent.getStringExtra("topic")));
            worldId = intent.getIntExtra("mundo", 1);
            String[] args2 = {Integer.toString(worldId)};
            Cursor color_star = db.rawQuery("SELECT color FROM Mundos WHERE id_mundo=? ", args2);
            if (color_star.moveToFirst()) {
                worldColor = color_star.getString(0);
            }
            color_star.close();
            String[] args3 = {topicResource};
            Cursor topic_stars = db.rawQuery("SELECT num_estrellas FROM Topics WHERE nombre_resources=? ", args3);
            if (topic_stars.moveToFirst()) {
                topicStars = topic_stars.getInt(0);
            }
            topic_stars.close();
            minigameTypes.add(2);
            minigameTypes.add(3);
            minigameTypes.add(4);
            minigameTypes.add(5);
            minigameTypes.add(6);
            minigameTypes.add(7);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            cycleLength = 6;
            topicNameView.setText(getResources().getIdentifier("@string/" + topicResource + "0", "string", getApplicationContext().getPackageName()));
            livesImage.setVisibility(View.INVISIBLE);
            starsImage.setVisibility(View.VISIBLE);
            starsImage.setImageResource(getResources().getIdentifier("@drawable/stars_" + topicStars + "_minijuego", "drawable", getApplicationContext().getPackageName()));
        } else if (gameType.equals("Examen_corona")) {
            lives = 3;
            totalQuestions = 15;
            worldId = intent.getIntExtra("mundo", 1);
            String[] args1 = {Integer.toString(worldId)};
            Cursor topic_name = db.rawQuery("SELECT nombre_resources FROM Topics WHERE mundo=? ", args1);
            topics = new ArrayList<>();
            topicWordCounts = new ArrayList<>();
            if (topic_name.moveToFirst()) {
                do {
                    topics.add(topic_name.getString(0));
                    topicWordCounts.add(TopicCounts.TOPIC_COUNTS.get(topic_name.getString(0)));
                } while (topic_name.moveToNext());
            }
            topic_name.close();
            String[] args2 = {Integer.toString(worldId)};
            Cursor color_star = db.rawQuery("SELECT color,corona_percent FROM Mundos WHERE id_mundo=? ", args2);
            if (color_star.moveToFirst()) {
                worldColor = color_star.getString(0);
                crownPercent = color_star.getInt(1);
            }
            color_star.close();
            minigameTypes.add(2);
            minigameTypes.add(3);
            minigameTypes.add(4);
            minigameTypes.add(5);
            minigameTypes.add(6);
            minigameTypes.add(7);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            cycleLength = 6;
            crownImage.setImageResource(getResources().getIdentifier("@drawable/corona" + worldId + "_noshadow", "drawable", getApplicationContext().getPackageName()));
            livesImage.setVisibility(View.VISIBLE);
            livesImage.setImageResource(getResources().getIdentifier("@drawable/vida" + lives, "drawable", getApplicationContext().getPackageName()));
            starsImage.setVisibility(View.INVISIBLE);

        } else if (gameType.equals("Examen_corona_star")) {
            lives = 1;
            worldId = intent.getIntExtra("mundo", 1);
            crownState = intent.getStringExtra("estado_corona");
            if (worldId == 12)
                totalQuestions = 62;
            else
                totalQuestions = 25;
            Cursor topic_name;
            if (worldId == 12)
                topic_name = db.rawQuery("SELECT nombre_resources FROM Topics ", null);
            else {
                String[] args1 = {Integer.toString(worldId)};
                topic_name = db.rawQuery("SELECT nombre_resources FROM Topics WHERE mundo=? ", args1);
            }
            topics = new ArrayList<>();
            topicWordCounts = new ArrayList<>();
            if (topic_name.moveToFirst()) {
                do {
                    topics.add(topic_name.getString(0));
                    topicWordCounts.add(TopicCounts.TOPIC_COUNTS.get(topic_name.getString(0)));
                } while (topic_name.moveToNext());
            }
            topic_name.close();
            // The progress bar colour always comes from world 12's row, whichever world is played.
            int finalWorld = 12;
            String[] args2 = {Integer.toString(finalWorld)};
            Cursor color_star = db.rawQuery("SELECT color FROM Mundos WHERE id_mundo=? ", args2);
            if (color_star.moveToFirst()) {
                worldColor = color_star.getString(0);
            }
            color_star.close();
            minigameTypes.add(2);
            minigameTypes.add(3);
            minigameTypes.add(4);
            minigameTypes.add(5);
            minigameTypes.add(6);
            minigameTypes.add(7);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            minigameCounts.add(1);
            cycleLength = 6;
            if (worldId == 12)
                crownImage.setImageResource(getResources().getIdentifier("@drawable/corona_finaloro", "drawable", getApplicationContext().getPackageName()));
            else
                crownImage.setImageResource(getResources().getIdentifier("@drawable/corona" + worldId + "_staroro", "drawable", getApplicationContext().getPackageName()));
            livesImage.setVisibility(View.VISIBLE);
            livesImage.setImageResource(getResources().getIdentifier("@drawable/vida" + lives, "drawable", getApplicationContext().getPackageName()));
            starsImage.setVisibility(View.INVISIBLE);
        }

        // The bar counts questions, so setProgress(answeredCount) in the answer callbacks fills it
        // one step per answer.
        progressBar.setMax(totalQuestions);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(getResources().getDrawable(getResources().getIdentifier("@drawable/shape_pb" + worldColor, "drawable", getApplicationContext().getPackageName())));
        answeredCount = 0;
        wordIndex = 0;
        int minigameIndex = 0;
        boolean hasPictureMatch = false;
        minigameSequence = new ArrayList<>();
        // Fills one type per question by cycling through the first cycleLength types. For example,
        // 15 questions over types 2..7 give 2,3,4,5,6,7,2,3,4,5,6,7,2,3,4 before the shuffle.
        for (int i = 0; i < totalQuestions; i++) {
            int currentType = minigameTypes.get(minigameIndex);
            System.out.println("Listado minijuegos " + minigameTypes.get(minigameIndex));
            minigameIndex++;
            if (minigameIndex == cycleLength)
                minigameIndex = 0;
            // Type 1 may appear at most once; a repeat is skipped and i is decremented so the slot
            // is filled by the next type in the cycle.
            if (currentType == 1) {
                if (!hasPictureMatch) {
                    minigameSequence.add(currentType);
                    hasPictureMatch = true;
                } else
                    i--;
            } else
                minigameSequence.add(currentType);
        }
        Collections.shuffle(minigameSequence);
        for (int i = 0; i < minigameSequence.size(); i++)
            System.out.println("listado minijuegos desordenados" + minigameSequence.get(i));
        // Each question's type is repeated by its count in minigameCounts, found through the
        // type's position in minigameTypes; with counts of 1 this list equals minigameSequence and
        // totalItems equals totalQuestions.
        wordMinigames = new ArrayList<>();
        for (int i = 0; i < minigameSequence.size(); i++)
            for (int j = 0; j < minigameCounts.get(minigameTypes.indexOf(minigameSequence.get(i))); j++)
                wordMinigames.add(minigameSequence.get(i));
        for (int i = 0; i < wordMinigames.size(); i++) {
            System.out.println("Listado de minijuegos asociado a cada palabra POSICION " + i + ": " + wordMinigames.get(i));
        }
        totalItems = wordMinigames.size();
        wordOrders = new ArrayList<>();
        // Every topic gets its own shuffled order of word numbers 1..count, so words are not
        // picked in resource order.
        for (int i = 0; i < topics.size(); i++) {
            ArrayList<Integer> orden = new ArrayList<>();
            for (int j = 1; j < topicWordCounts.get(i) + 1; j++) {
                orden.add(j);
                System.out.println("Para el topico " + topics.get(i) + " la palabra es " + j);
            }
            Collections.shuffle(orden);
            wordOrders.add(orden);
        }
        wordKeys = new ArrayList<>();
        int countplayedWords = 0;
        int pos_topic_bucle = 0;
        int posicion_palabra_bucle = 0;

        // Picks words round-robin across topics: one word per topic at the current position, then
        // the next position. For example, a topic with 3 words and one with 5 give positions 0..2
        // from both, then 3 and 4 from the second only. After the largest count the position wraps
        // to 0, so words repeat when more are needed.
        while (countplayedWords < totalItems) {
            if (posicion_palabra_bucle < topicWordCounts.get(pos_topic_bucle)) {
                System.out.println("pos_topic_ bucle " + pos_topic_bucle);
                System.out.println("pos_palabra_bucle " + posicion_palabra_bucle);
                int palabra = wordOrders.get(pos_topic_bucle).get(posicion_palabra_bucle);
                String palabraKey = topics.get(pos_topic_bucle) + palabra;
                System.out.println("Palabra " + palabraKey);
                String palabraString = getResources().getString(getResources().getIdentifier("@string/" + palabraKey, "string", getApplicationContext().getPackageName()));
                boolean palabra_una = false;
                // True when the text has at most one space, since the first and last space index
                // then match, including -1 for none.
                if (palabraString.lastIndexOf(" ") == palabraString.indexOf(" "))
                    palabra_una = true;
                boolean hay_palabra_6 = false;
                // Both puzzle types 6 and 7 set the same flag.
                if (wordMinigames.get(countplayedWords) == 6) {
                    System.out.println("Palabra pertenece al minijuego6 " + palabraString);
                    hay_palabra_6 = true;
                }
                if (wordMinigames.get(countplayedWords) == 7) {
                    System.out.println("Palabra pertenece al minijuego7 " + palabraString);
                    hay_palabra_6 = true;
                }
                // For a puzzle slot the word must be at most 10 characters with at most one space;
                // other types take any word. A rejected word still uses up its turn, and the same
                // slot is offered to the next candidate.
                if ((palabraString.length() <= 10 && palabra_una) || hay_palabra_6 != true) {
                    wordKeys.add(palabraKey);
                    countplayedWords++;
                    System.out.println("Bucle " + countplayedWords);

                } else {
                    System.out.println("Palabra más larga de 10 y pertenece a minijuego 6 o 7 " + palabraString);
                }
            }
            pos_topic_bucle++;
            if (pos_topic_bucle == topics.size()) {
                posicion_palabra_bucle++;
                if (posicion_palabra_bucle == Collections.max(topicWordCounts))
                    posicion_palabra_bucle = 0;
                pos_topic_bucle = 0;
            }
        }
        // The close button leaves the round without a result popup or interstitial.
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitToWorlds(false);
            }
        });
        db.close();
        vocabDatabaseHelper.close();

        // Premium users get no banner; "npa" set to 1 asks for non-personalised ads when the user
        // turned off relevant ads.
        if (prefs.getBoolean("isPremium", false) == false) {
            Bundle extras1 = new Bundle();
            if (prefs.getBoolean("relevant_ads", true) == false) {
                extras1.putString("npa", "1");
            }
            adContainer = (FrameLayout) this.findViewById(R.id.ad_view_container);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(bannerAd);
            RequestOptions adRequest = new RequestOptions.Builder().addExtrasBundle(AdMobAdapter.class, extras1).build();
            AdSize adSize = getAdSize();
            // The banner's height is fixed to the adaptive size before loading, so the layout does
            // not jump when the ad arrives.
            bannerAd.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    adSize.getHeightInPixels(this)
            ));
            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(adRequest);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The pool is released on every pause; onResume builds a new one, so sounds are only
        // played between those calls.
        soundPool.release();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // reload soundPool, at game over too, for the sounds of the result popup
        loadSounds();
        // Rebuilds the current question from answeredCount and wordIndex, so returning from the
        // background shows a fresh fragment for the same question.
        if (!gameOver) {
            Bundle bundle = new Bundle();
            Fragment newMinijuego = createMinigame(bundle, minigameSequence.get(answeredCount), wordKeys.get(wordIndex), true);
            showFragment(newMinijuego);
        }

    }

    /**
     * Back behaves like the close button.
     */
    @Override
    public void onBackPressed() {
        exitToWorlds(false);
    }

    /**
     * Returns to the Mundos screen and finishes this activity. Practice rounds open its practice
     * tab; other rounds open the worlds tab and pass whether the user finished satisfied.
     */
    public void exitToWorlds(boolean userContento) {
        // Set first so result popups still pending behind a delay do not open while the activity
        // finishes.
        exiting = true;
        if (gameType.equals("Practicar")) {
            Intent intent_fragment = new Intent(Examen_corona.this, Mundos.class);
            intent_fragment.putExtra("mypantalla", "Practicar");
            startActivity(intent_fragment);
        } else {
            Intent intent_fragment = new Intent(Examen_corona.this, Mundos.class);
            intent_fragment.putExtra("mypantalla", "Mundos");
            if (userContento)
                intent_fragment.putExtra("usuario_contento", true);
            else
                intent_fragment.putExtra("usuario_contento", false);

            startActivity(intent_fragment);
        }
        finish();
    }

    /**
     * Requests an interstitial in the background; the field holds the ad once loaded and is set to
     * null if loading fails.
     */
    public void loadInterstitialAd() {
        Bundle extras1 = new Bundle();
        if (prefs.getBoolean("relevant_ads", true) == false)
            extras1.putString("npa", "1");
        RequestOptions adRequest = new RequestOptions.Builder().addExtrasBundle(AdMobAdapter.class, extras1).build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new AdLoadCallback() {
            @Override
            public void onLoadFailed(LoadError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Shows the loaded interstitial and exits once it closes or fails to show; with no ad loaded
     * it exits at once, but only while the activity is not paused.
     */
    public void showInterstitialThenExit(final boolean userContento) {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setContentCallback(new ContentCallback() {
                @Override
                public void onShown() {
                    // Cleared as soon as it is shown, so the same ad is never shown twice.
                    interstitialAd = null;
                }

                @Override
                public void onDismissed() {
                    if (userContento)
                        exitToWorlds(true);
                    else exitToWorlds(false);

                }

                @Override
                public void onShowFailed(ShowError adError) {
                    if (userContento)
                        exitToWorlds(true);
                    else exitToWorlds(false);
                }
            });
        } else {
            if (!paused) {
                if (userContento)
                    exitToWorlds(true);
                else exitToWorlds(false);
            }

        }
    }

}
