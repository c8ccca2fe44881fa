/*
 * Runs one timed round of a word game: it picks a letter, gathers up to ten categories for it,
 * lets the player type one word per category on a custom keyboard while a countdown runs, then
 * passes the Game to an end-of-game screen. onCreate finds the views and takes one of two paths.
 * In multi mode the Game comes from the intent; in solo mode a new Game is built and
 * loadCategories fills it. It then sets up the pager, dialogs, keyboard, timer and ads in that
 * order. Listener and timer classes are built with this activity and share its package-private
 * fields, such as currentPage, timeLeft, locked and endedByUser. Purchase replies arrive through
 * handleResponse, and they always restart the timer.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalnonix.findtheword.bobj.Category;
import com.dalnonix.findtheword.bobj.Game;
import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.PrefsStore;
import com.dalnonix.findtheword.data.ResponseHandler;
import com.dalnonix.findtheword.view.DotsView;
import com.dalnonix.findtheword.view.LetterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicGameActivity extends Activity implements ResponseHandler {
	/**
	 * handleResponse matches this request id to send a reply to handleProductResponse.
	 */
	private static final int REQUEST_PRODUCT = 18;

	AudioManager audioManager;

	private LetterView bigLetterView;

	private ImageView nextButton;

	private ImageView prevButton;

	private KeyboardView keyboardView;

	private AdView adView;

	private ImageView timeBonusImageView;

	private ImageView hintImageView;

	private AuthManager userSession;

	ImageView validateImageView;
	EditText wordEditText;
	AlertDialog validationDialog;

	AlertDialog timeBonusDialog;

	AlertDialog tipsDialog;

	AlertDialog exitDialog;

	AlertDialog errorDialog;

	/**
	 * Index into categories of the page on screen; submitWord and handleProductResponse write the
	 * word for this index.
	 */
	int currentPage = 0;

	boolean lastPageReached;

	DotsView dotsView;

	CountDownTimer timer;

	/**
	 * Milliseconds, so 90000 is ninety seconds; onCreate starts the countdown from this value and
	 * handleProductResponse restarts from it.
	 */
	long timeLeft = 90000;

	/**
	 * Field initialisers run in order, so this starts at 90000; each time bonus adds 20000, making
	 * 110000 after one bonus.
	 */
	private long timeLimit = timeLeft;
	TextView timerText;
	ViewPager viewPager;
	TextView timesUpTextView;
	PrefsStore storage;
	List<Category> categories;
	/**
	 * While true, onBackPressed ignores the back key entirely.
	 */
	boolean locked;
	Handler handler;
	Game game;

	/**
	 * Read from the "game_mode" intent extra in onCreate.
	 */
	boolean multiMode;
	boolean tipsUsed;
	boolean timeBonusUsed;
	boolean endedByUser;

	private void setupAds() {
		// Create the banner and load a request unless ads are disabled.
		adView = new AdView(this);

		// The AdView already exists at this point, so onPause, onResume and onDestroy can still
		// call it even though it is never added or loaded.
		if (userSession.isPremium() || userSession.hasNoAds()) {
			return;
		}

		adView.setAdUnitId(getString(R.string.admob_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adViewLinearLayout);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("F14BCC2CC12901B4B9C998EAD90EF23D").build();
		adView.loadAd(adRequest);
	}

	private void startTimer(long gameDuration) {
		// Ticks every 1000 ms; each call replaces the timer field with a new instance.
		timer = new GameCountDownTimer2(this, gameDuration, 1000);
		timer.start();
	}

	/**
	 * Parses the "result" object: "tips" fills the current word, and "time_bonus" extends both the
	 * countdown and timeLimit by twenty seconds. For example, timeLeft 90000 restarts the clock at
	 * 110000.
	 */
	private void handleProductResponse(JSONObject response) {
		// The bonus changes only this local copy. The timeLeft field keeps its value, which
		// submitWord relies on.
		long gameDuration = timeLeft;
		try {
			ErrorResponse error = new ErrorResponse(this, response);
			if (!error.hasError()) {
				response = response.getJSONObject("result");

				String product = response.getString("product");
				boolean multi = response.getBoolean("multi");

				if (product.equals("tips")) {
					tipsUsed = true;
					String word = response.getString("w");
					// In multi mode the word arrives in the reply; in solo mode it is loaded
					// separately.
					if (multi) {
						categories.get(currentPage).setWord(word);
						wordEditText.setText(word);
					} else {
						loadHintWord();
					}
				} else if (product.equals("time_bonus")) {
					timeBonusUsed = true;
					gameDuration += 20 * 1000;
					timeLimit += 20 * 1000;
				}

			} else {
				error.showError();
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		// Reached on every path, including an error reply or a JSONException, so the timer always
		// restarts with at least timeLeft.
		startTimer(gameDuration);
	}

	// Picks a letter that is not among the last eight stored ones.
	private char nextLetter() {
		// Example: stored "ABCDEFGH" and new letter K gives "ABCDEFGHK", which is nine long, so
		// the first letter is dropped and "BCDEFGHK" is saved.
		String prevLetters = storage.getPreviousLetters();
		char letter = randomLetter();
		// Redraws until the letter is absent from the stored history.
		while (prevLetters.indexOf(letter) > -1) {
			letter = randomLetter();
		}

		prevLetters += letter;
		if (prevLetters.length() > 8) {
			prevLetters = prevLetters.substring(1);
		}

		storage.setPreviousLetters(prevLetters);
		return letter;
	}

	private char randomLetter() {
		Random rand = new Random();
		// 65 is 'A' in the character table and nextInt(26) gives 0 to 25, so the result is always
		// an uppercase letter from A to Z.
		return (char) (65 + rand.nextInt(26));
	}

	private void refreshLetter() {
		bigLetterView.setText(String.valueOf(game.getLetter()));
		// loadCategories adds to the list assigned here, so this must run before those additions.
		categories = game.getCategories();
	}

	private void loadCategories() {
		game.setLetter(nextLetter());
		refreshLetter();

		// Resource names carry the language id as a suffix: for id X this looks up file_list_X,
		// category_list_X and missing_letters_list_X.
		int fileListArrayId = getResources().getIdentifier(
				"file_list_" + game.getLanguageId(), "array", getPackageName());
		int categoryListArrayId = getResources().getIdentifier(
				"category_list_" + game.getLanguageId(), "array",
				getPackageName());
		int missingLettersListArrayId = getResources()
				.getIdentifier(
						"missing_letters_list_" + game.getLanguageId(),
						"array", getPackageName());

		// The three arrays are parallel, read with the same index i, so the other two must be at
		// least as long as fileLists.
		String[] fileLists = getResources().getStringArray(fileListArrayId);
		String[] categoryLists = getResources()
				.getStringArray(categoryListArrayId);
		String[] missingLetters = getResources().getStringArray(
				missingLettersListArrayId);

		List<Category> possible = new ArrayList<Category>();
		for (int i = 0; i < fileLists.length; i++) {
			String missing = missingLetters[i];

			// Skip categories that have no words for the current letter.
			Pattern pattern = Pattern.compile(
					Pattern.quote(String.valueOf(game.getLetter())),
					Pattern.CASE_INSENSITIVE);
			// The quoted, case-insensitive pattern matches the letter in either case; for example,
			// letter Q and a missing string of "qxz" match, so that category is skipped.
			Matcher matcher = pattern.matcher(missing);
			if (matcher.find()) {
				continue;
			}

			Category category = new Category();
			category.setName(categoryLists[i]);
			category.setAssetFile("lang_" + game.getLanguageId() + "/" + fileLists[i] + ".txt");
			category.setHint(missing);
			possible.add(category);
		}

		// Draws without replacement until ten are chosen or the pool is empty. Fourteen eligible
		// categories yield ten, while six yield all six in random order. Entries already in the
		// list count toward the ten.
		while (possible.size() > 0 && categories.size() < 10) {
			int rand = new Random().nextInt(possible.size());
			categories.add(possible.get(rand));
			possible.remove(rand);
		}
	}

	private void setupPager() {
		CategoryPagerAdapter2 adapter = new CategoryPagerAdapter2(this, this);
		viewPager.setAdapter(adapter);
		// One dot per category, so the pager and dots stay the same length.
		dotsView.setPointNumber(categories.size());
	}

	private void setupDialogs() {
		prevButton.setOnClickListener(new PreviousClickListener(this));
		nextButton.setOnClickListener(new NextCategoryListener(this));

		viewPager.setOnPageChangeListener(new CategoryPageChangeListener(this));

		// The time bonus count shown is game.getSource(), and the tips dialog below shows
		// game.getRoomId(). Both messages are fixed when the dialogs are built here.
		AlertDialog.Builder bonusAlert = new AlertDialog.Builder(this);
		bonusAlert
				.setMessage(
						getString(R.string.only_x_left_use_one,
								game.getSource())).setTitle(
						getText(R.string.time_bonus));
		bonusAlert.setPositiveButton(getString(R.string.yes),
				new TimeBonusPurchaseListener(this));
		bonusAlert.setNegativeButton(getString(R.string.no), null);
		timeBonusDialog = bonusAlert.create();
		timeBonusImageView.setOnClickListener(new TimeBonusButtonListener(this));

		AlertDialog.Builder tipsAlert = new AlertDialog.Builder(this);
		tipsAlert
				.setMessage(
						getString(R.string.only_x_left_use_one,
								game.getRoomId())).setTitle(
						getText(R.string.tips));
		tipsAlert.setPositiveButton(getString(R.string.yes),
				new TipsPurchaseListener(this));
		tipsAlert.setNegativeButton(getString(R.string.no), null);
		tipsDialog = tipsAlert.create();
		hintImageView.setOnClickListener(new HintButtonListener(this));

		validateImageView.setOnClickListener(new NextPageButtonListener(this));
		AlertDialog.Builder endGameAlert = new AlertDialog.Builder(this);
		endGameAlert.setTitle(getText(R.string.validation)).setMessage(
				getText(R.string.submit_your_list));
		endGameAlert.setPositiveButton(R.string.ok,
				new EndGameDialogListener(this));
		endGameAlert.setNegativeButton(R.string.cancel, null);
		validationDialog = endGameAlert.create();

		AlertDialog.Builder exitAlert = new AlertDialog.Builder(this);
		exitAlert.setMessage(
				getText(R.string.are_you_sure_exit_current_game)).setTitle(
				getText(R.string.leave_the_game));
		exitAlert.setPositiveButton(getText(R.string.yes),
				new ConfirmResumeClickListener(this));
		exitAlert.setNegativeButton(getText(R.string.no), null);
		exitDialog = exitAlert.create();
	}

	private void setupKeyboard() {
		int keyboardResourceId = getResources().getIdentifier(
				"keyboard_" + game.getLanguageId(), "xml", getPackageName());
		// getIdentifier returns 0 when no keyboard exists for the language, so keyboard_2 is used
		// instead.
		if (keyboardResourceId == 0) {
			keyboardResourceId = R.xml.keyboard_2;
		}
		Keyboard customKeyboard = new Keyboard(this, keyboardResourceId);
		keyboardView.setKeyboard(customKeyboard);
		keyboardView.setOnKeyboardActionListener(new KeyboardActionListener2(this));
		keyboardView.setVisibility(View.VISIBLE);

		// The three icons are square at one eighth of the screen width; 1080 pixels gives 135.
		int iconSize = this.getResources().getDisplayMetrics().widthPixels / 8;
		validateImageView.getLayoutParams().width = iconSize;
		validateImageView.getLayoutParams().height = iconSize;
		hintImageView.getLayoutParams().width = iconSize;
		hintImageView.getLayoutParams().height = iconSize;
		timeBonusImageView.getLayoutParams().width = iconSize;
		timeBonusImageView.getLayoutParams().height = iconSize;
	}

	final void submitWord() {
		long elapsedTime;
		if (!endedByUser) {
			// timeLimit includes any bonus seconds; the other branch reports the used part only.
			elapsedTime = timeLimit;
		} else {
			// When the player ended the game before time ran out, timeLeft is subtracted from
			// timeLimit before the value is reported.
			elapsedTime = timeLimit - timeLeft;
		}

		// Saves the word still in the edit field for the current page before the Game is sent on.
		categories.get(currentPage).setWord(wordEditText.getText().toString().trim());

		Intent intent = new Intent();
		intent.putExtra("game", game);
		// Integer division to whole seconds as a string: 110000 gives "110" and 45500 gives "45".
		intent.putExtra("elapsed_time", String.valueOf(elapsedTime / 1000));

		if (multiMode) {
			intent.setClass(this, EndGameMultiActivity.class);
			// Request code 0 is caught by onActivityResult, which then closes this screen too.
			startActivityForResult(intent, 0);
		} else {
			intent.setClass(this, EndGameActivity.class);
			// Solo mode passes the counts and language back under the same extra keys onCreate
			// reads, then finishes at once.
			intent.putExtra("tips", game.getRoomId());
			intent.putExtra("time_bonus", game.getSource());
			intent.putExtra("language_id", game.getLanguageId());
			startActivity(intent);
			finish();
		}
	}

	private void loadHintWord() {
		// Shows the wait text, then loads on a new thread so this method returns at once.
		wordEditText.setText(getText(R.string.please_wait));

		Thread thread = new Thread(new WordLoadRunnable(this));
		thread.start();
	}

	final void showUsedOnceMessage() {
		showError(getString(R.string.you_can_use_only_once_per_game));
	}

	final void showNoneLeftMessage() {
		showError(getString(R.string.there_are_none_left));
	}

	final void showLoginRequired() {
		showError(getString(R.string.you_must_be_logged_in));
	}

	void showError(String message) {
		// Each call builds a new dialog and replaces errorDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getText(R.string.error_title));
		builder.setMessage(message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNeutralButton(getText(android.R.string.ok), null);
		errorDialog = builder.create();
		errorDialog.show();
	}

	@Override
	public void handleResponse(JSONObject response, int requestId) {
		// Replies with any other request id are ignored.
		switch (requestId) {
		case REQUEST_PRODUCT:
			handleProductResponse(response);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Forwards the multi-mode end screen's result code to this activity's caller and closes.
		case 0:
			setResult(resultCode);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is never called, so the back key alone never closes the screen; leaving goes
		// through exitDialog.
		if (!locked) {
			exitDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.basicgame);

		timerText = (TextView) findViewById(R.id.timerTextView);
		bigLetterView = (LetterView) findViewById(R.id.bigLetterTextView);
		prevButton = (ImageView) findViewById(R.id.prevButton);
		nextButton = (ImageView) findViewById(R.id.nextButton);
		dotsView = (DotsView) findViewById(R.id.dotsView);

		wordEditText = (EditText) findViewById(R.id.wordEditText);
		keyboardView = (KeyboardView) findViewById(R.id.keyboardView);

		timeBonusImageView = (ImageView) findViewById(R.id.timeBonusImageView);
		hintImageView = (ImageView) findViewById(R.id.hintImageView);
		validateImageView = (ImageView) findViewById(R.id.validateImageView);
		timesUpTextView = (TextView) findViewById(R.id.timesUpTextView);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		storage = new PrefsStore(this);
		userSession = new AuthManager(this, null);
		handler = new Handler();

		multiMode = getIntent().getBooleanExtra("game_mode", false);
		if (multiMode) {
			// On this early return, game, timer and the dialogs are never set.
			if (!userSession.ensureLoggedIn()) {
				return;
			}

			game = getIntent().getParcelableExtra("game");
			// A parcelled Game already holds its letter and categories, so this only displays
			// them.
			refreshLetter();
		} else {
			game = new Game();
			game.setRoomId(getIntent().getStringExtra("tips"));
			game.setSource(getIntent().getStringExtra("time_bonus"));
			game.setLanguageId(getIntent().getStringExtra("language_id"));
			loadCategories();
		}

		lastPageReached = false;

		// Order matters: the pager needs categories, the dialogs read counts from game, and the
		// timer starts from timeLeft.
		setupPager();
		setupDialogs();
		setupKeyboard();
		startTimer(timeLeft);
		setupAds();
	}

	@Override
	protected void onDestroy() {
		// Both stay null when onCreate sent a logged-out user to the login screen.
		if (timer != null) {
			timer.cancel();
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

}
