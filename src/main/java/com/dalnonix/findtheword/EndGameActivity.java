/*
 * Shows the results of a finished game and records local statistics. onCreate reads the elapsed
 * time, the parceled game and optional practice letters from the Intent, then loadStats shows zero
 * placeholders and starts ResultCalculationTask. calculateScore turns found words and time into
 * points, and saveStats writes a per-day best, the play count and the overall best to shared
 * preferences. animateResultViews fades the four result sections in one after another. Play again
 * restarts the same mode with the same extras.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.dalnonix.findtheword.bobj.Category;
import com.dalnonix.findtheword.bobj.Game;
import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.Pair;
import com.dalnonix.findtheword.dialog.ResultDialog;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EndGameActivity extends Activity {
    AuthManager purchaseStore;
    // Game and its categories
    Game game;
    List<Category> categories;
    // Letters, set only in practice mode
    String letters;
    /**
     * Number of categories found; calculateScore compares it with the category count.
     */
    int foundCount;
    /**
     * Seconds as a decimal string from "elapsed_time"; calculateScore parses it and saveStats
     * stores it with an "s" suffix.
     */
    String elapsedTime;
    // Stats
    int score;
    ProgressDialog loadingDialog;
    ResultDialog resultDialog;
    // UI
    TextView scoreTextView;
    TextView foundWordsTextView;
    TextView foundInTextView;
    private ImageView shareFbImageView;
    private ImageView shareTwitterImageView;
    private ImageView shareGplusImageView;
    private LinearLayout ptsLinearLayout;
    private LinearLayout shareLinearLayout;
    private RelativeLayout statLayout;
    private LinearLayout playAgainLinearLayout;
    private ImageButton resultImageButton;
    /**
     * Serializes the per-day stats map to and from JSON in saveStats.
     */
    private com.google.gson.Gson gson;

    private void setupShareButtons() {
        resultImageButton.setOnClickListener(new EndGameToggleListener(this));
        shareFbImageView.setOnClickListener(new ShareFacebookListener(this));
        shareTwitterImageView.setOnClickListener(new ShareClickListener2(this));
        shareGplusImageView.setOnClickListener(new ShareClickListener(this));
    }

    /**
     * Placeholders show zero found out of the total, such as "0/5" for five categories, until the
     * task fills in real values.
     */
    private void loadStats() {
        scoreTextView.setText("0");
        foundWordsTextView.setText("0/" + this.categories.size());
        foundInTextView.setText("0s");
        new ResultCalculationTask(this).execute();
    }

    /**
     * The time bonus applies only when every category is found: (90 - seconds) * 50, plus 1000 per
     * found word. For example, 5 of 5 in 30 s gives 3000 + 5000 = 8000, 3 of 5 gives 3000, and a
     * full game over 90 s gets a negative bonus. A non-numeric time throws only when all words are
     * found.
     */
    final int calculateScore() {
        int score = 0;
        if (categories.size() == foundCount) {
            if (letters == null) {
                score = (90 - Integer.parseInt(elapsedTime)) * 50;
            } else {
                score = (90 - Integer.parseInt(elapsedTime)) * 50;
            }
        }
        score += foundCount * 1000;
        return score;
    }

    /**
     * Returns the result of commit, which writes synchronously and reports whether the save
     * succeeded.
     */
    final boolean saveStats() {
        // Get stats
        SharedPreferences statsSharedPref = getSharedPreferences("MySoloStats", Context.MODE_PRIVATE);
        SharedPreferences.Editor statsEditor = statsSharedPref.edit();
        // Get locally saved stats
        int playedTimes = statsSharedPref.getInt("playedGames", 0);
        int bestScore = statsSharedPref.getInt("bestScore", 0);
        // An empty string means no map has been saved yet, so a new one is started.
        String storedMapJSON = statsSharedPref.getString("statsLinkedHashMap", "");

        Pair<String, Integer> statsMap;
        if (storedMapJSON.equals("")) {
            statsMap = new Pair<String, Integer>();
        } else {
            // The type token carries the generic parameters so Gson can rebuild a Pair of String
            // to Integer.
            Type type = new PairTypeToken(this).getType();
            statsMap = gson.fromJson(storedMapJSON, type);
        }
        // Use localized date format without the year to store the best score of the current day
        String datePattern = ((SimpleDateFormat) DateFormat.getDateInstance(
                DateFormat.SHORT, Locale.getDefault())).toPattern().replaceAll("\\W?[Yy]+\\W?", "");
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        String key = dateFormat.format(new Date(System.currentTimeMillis()));
        // Update map
        if (!statsMap.containsKey(key)) {
            statsMap.put(key, score);
        } else if (statsMap.containsKey(key)) {
            int existingScore = statsMap.get(key);
            if (score > existingScore) {
                statsMap.put(key, score);
            }
        }
        // Save map
        statsEditor.putString("statsLinkedHashMap", gson.toJson(statsMap));
        // The play count rises on every save, whatever the score.
        statsEditor.putInt("playedGames", ++playedTimes);
        // bestTime is written only together with bestScore, so it is always the time of the
        // best-scoring game.
        if (score > bestScore) {
            statsEditor.putInt("bestScore", score);
            statsEditor.putString("bestTime", elapsedTime + "s");
        }

        return statsEditor.commit();
    }

    /**
     * Each fade lasts 600 ms, and the four start at 0, 600, 1200 and 1800 ms;
     * InterstitialAnimationListener is attached to the third, which fades in the share row.
     */
    final void animateResultViews() {
        // Fade in the result views one after another
        AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
        animation1.setDuration(600);
        AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
        animation2.setDuration(animation1.getDuration());
        animation2.setStartOffset(animation1.getDuration());
        AlphaAnimation animation3 = new AlphaAnimation(0.0f, 1.0f);
        animation3.setDuration(animation1.getDuration());
        animation3.setStartOffset(animation1.getDuration() + animation2.getDuration());
        AlphaAnimation animation4 = new AlphaAnimation(0.0f, 1.0f);
        animation4.setDuration(animation1.getDuration());
        animation4.setStartOffset(animation1.getDuration() + animation2.getDuration() + animation3.getDuration());
        animation3.setAnimationListener(new InterstitialAnimationListener(this));
        // Start animation
        ptsLinearLayout.startAnimation(animation1);
        statLayout.startAnimation(animation2);
        shareLinearLayout.startAnimation(animation3);
        playAgainLinearLayout.startAnimation(animation4);
        // Visibility is set after the animations start, so the views appear through the fades.
        ptsLinearLayout.setVisibility(View.VISIBLE);
        statLayout.setVisibility(View.VISIBLE);
        shareLinearLayout.setVisibility(View.VISIBLE);
        playAgainLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!Chartboost.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Chartboost.startWithAppId(this, getString(R.string.cb_app_id), getString(R.string.cb_app_signature));
        Chartboost.onCreate(this);
        // Set the view
        setContentView(R.layout.endgame);
        // References
        scoreTextView = (TextView) findViewById(R.id.scoreTextView);
        foundWordsTextView = (TextView) findViewById(R.id.foundWordsTextView);
        foundInTextView = (TextView) findViewById(R.id.foundInTextView);
        shareFbImageView = (ImageView) findViewById(R.id.shareFbImageView);
        shareTwitterImageView = (ImageView) findViewById(R.id.shareTwitterImageView);
        shareGplusImageView = (ImageView) findViewById(R.id.shareGplusImageView);
        ptsLinearLayout = (LinearLayout) findViewById(R.id.ptsEndGameLinearLayout);
        shareLinearLayout = (LinearLayout) findViewById(R.id.shareEndGameLinearLayout);
        playAgainLinearLayout = (LinearLayout) findViewById(R.id.playAgainLinearLayout);
        statLayout = (RelativeLayout) findViewById(R.id.statEndGameRelativeLayout);
        resultImageButton = (ImageButton) findViewById(R.id.resultImageButton);
        // Initialize the related dialog
        resultDialog = new ResultDialog(this);
        // Get the current elapsed time
        elapsedTime = this.getIntent().getStringExtra("elapsed_time");
        // Get the game object and its related categories
        game = this.getIntent().getParcelableExtra("game");
        // The "game" extra must be present, or getCategories throws NullPointerException.
        categories = game.getCategories();
        // Get letters if the game is in practice mode
        letters = this.getIntent().getStringExtra("letters");
        // Initialize the purchase data store class
        purchaseStore = new AuthManager(this, null);
        // Convenient class to help us save and retrieve different objects using json
        gson = new com.google.gson.Gson();
        // Setup the sharing buttons
        setupShareButtons();
        // Get stats
        loadStats();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }

    public void onPlayAgainButtonClicked(View view) {
        Intent intent;

        if (letters != null) {
            intent = new Intent(this, PracticeGameActivity.class);
        } else {
            intent = new Intent(this, BasicGameActivity.class);
        }
        // Passes on all of the original extras, including game, letters and elapsed time; finish
        // removes this screen from the back stack.
        intent.putExtras(this.getIntent().getExtras());
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Chartboost.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }
}
