package com.dalnonix.findtheword;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.dalnonix.findtheword.data.PrefsStore;
import com.dalnonix.findtheword.view.DotsView;
import com.dalnonix.findtheword.view.LetterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Single-player round: ten random letters, one category drawn per letter, all played against one
 * countdown.
 */
public class PracticeGameActivity extends Activity {
	private AdView adView;

	AudioManager audioManager;
	PrefsStore storage; // shared preferences storage
	private AuthManager session;

	TextView timerText; // text view displaying the time left
	LetterView bigLetterView; // shows the big letter that categories must
								// start with
	DotsView dotsView;
	ViewPager viewPager;
	EditText wordInput; // word input field
	private KeyboardView keyboardView;
	private ImageView timeBonusImage, hintImage;
	ImageView validateImage;
	TextView timesUpText; // text displayed at the end of the game

	Handler handler;

	private ImageView prevButton;
	private ImageView nextButton;

	private Game game;
	private CountDownTimer countDownTimer;
	List<Category> categories;
	/**
	 * Length of the round in milliseconds: 90000 ms is 90 seconds.
	 */
	private long timeLimit = 90000;

	boolean lastPageReached;
	boolean endedByUser;

	int currentIndex = 0;

	String letters = "";

	AlertDialog confirmDialog, submitDialog, exitDialog;

	boolean gameEnded;
	/**
	 * Milliseconds left at the latest tick, 90 * 1000 before the first. When endedByUser is set,
	 * endGame reports timeLimit - timeLeft, the time used.
	 */
	long timeLeft = 90 * 1000;

	/* Sets up banner ads */
	private void setupAds() {
		// Create the adView
		adView = new AdView(this);

		// Look if the user is a premium user
		if (session.isPremium() || session.hasNoAds())
			return;

		// The AdView is created above, before the premium return, so onPause, onResume and
		// onDestroy always have a view to call; for premium or no-ads users it is never added or
		// loaded.
		adView.setAdUnitId(getString(R.string.admob_id));
		adView.setAdSize(AdSize.SMART_BANNER);

		LinearLayout layout = (LinearLayout) findViewById(R.id.adViewLinearLayout);

		// Add the adView to it
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().addTestDevice("F12514949170596717916D6BA2BDF28D").build();
		adView.loadAd(adRequest);
	}

	private void startTimer(long timeLimit) {
		// Ticks every 1000 ms until timeLimit runs out.
		countDownTimer = new GameCountDownTimer(this, timeLimit, 1000);
		countDownTimer.start();
	}

	private char randomLetter() {
		// nextInt(26) gives 0..25, so the result is 'A'..'Z'; letters may repeat.
		return (char) (new Random().nextInt(26) + 'A');
	}

	private void showFirstLetter() {
		// Needs letters to be filled first, since charAt(0) throws on an empty string.
		bigLetterView.setText(String.valueOf(letters.charAt(0)));

		// this initialization is only for the categories
		categories = game.getCategories();
	}

	private void prepareLetters() {
		// Appends to letters, which starts as "", so one call gives exactly ten letters.
		for (int i = 0; i < 10; i++) {
			letters += randomLetter();
		}
		showFirstLetter();

		// The three arrays are read in parallel by index j, so they must have the same length and
		// order per language. getIdentifier returns 0 when a name is missing, and getStringArray
		// then throws.
		int fileListId = getResources().getIdentifier("file_list_" + game.getLanguageId(), "array", getPackageName());
		int categoryListId = getResources().getIdentifier("category_list_" + game.getLanguageId(), "array", getPackageName());
		int missingListId = getResources().getIdentifier("missing_letters_list_" + game.getLanguageId(), "array", getPackageName());

		String[] fileListArray = getResources().getStringArray(fileListId);
		String[] categoryListArray = getResources().getStringArray(categoryListId);
		String[] missingListArray = getResources().getStringArray(missingListId);

		List<Category> availableCategories = new ArrayList<Category>();
		String folder = "lang_" + game.getLanguageId() + '/';

		// Iterate through letters
		for (int i = 0; i < letters.length(); i++) {
			// Look for matching categories for the current letter
			for (int j = 0; j < fileListArray.length; j++) {
				String missingLetters = missingListArray[j];

				// Look if the letter is one of the category's missing letters
				Pattern pattern = Pattern.compile(Pattern.quote(String.valueOf(letters.charAt(i))), Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(missingLetters);

				if (!matcher.find()) {
					Category category = new Category();
					category.setName(categoryListArray[j]);
					category.setAssetFile(folder + fileListArray[j] + ".txt");
					category.setHint(missingLetters);

					availableCategories.add(category);
				}
			}

			// nextInt throws when availableCategories is empty, so every letter needs at least one
			// category that does not list it. Each draw is independent, so two letters can get the
			// same category.
			int randomIndex = new Random().nextInt(availableCategories.size());
			categories.add(availableCategories.get(randomIndex));

			// Emptied so the next letter's candidates start fresh.
			availableCategories.clear();
		}
	}

	private void setupPager() {
		CategoryPagerAdapter adapter = new CategoryPagerAdapter(this, this);

		// Sets up the adapter
		viewPager.setAdapter(adapter);

		// Sets up the number of dots
		dotsView.setPointNumber(categories.size());
	}

	/**
	 * Both dialogs are built once here and reused on every show.
	 */
	private void setupListeners() {
		prevButton.setOnClickListener(new PreviousPageClickListener(this));
		nextButton.setOnClickListener(new NextPageClickListener(this));
		viewPager.setOnPageChangeListener(new PracticePageChangeListener(this));
		validateImage.setOnClickListener(new NextOrFinishClickListener(this));

		// Builds the submit dialog asking the user to submit the current list
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(getText(R.string.validation)).setMessage(getText(R.string.submit_your_list));
		adb.setPositiveButton(R.string.ok, new ConfirmQuitListener(this));
		adb.setNegativeButton(R.string.cancel, null);
		submitDialog = adb.create();

		// Builds the final confirm dialog, confirming leaves of the game
		adb = new AlertDialog.Builder(this);
		adb.setMessage(getText(R.string.are_you_sure_exit_current_game)).setTitle(getText(R.string.leave_the_game));
		adb.setPositiveButton(getText(R.string.yes), new ConfirmRestartListener(this));
		adb.setNegativeButton(getText(R.string.no), null);
		exitDialog = adb.create();
	}

	private void setupKeyboard() {

		// Check keyboard id
		int keyboardId = getResources().getIdentifier("keyboard_" + game.getLanguageId(), "xml", getPackageName());

		// Falls back to keyboard_2 when no keyboard XML exists for the language.
		if (keyboardId == 0) {
			keyboardId = R.xml.keyboard_2;
		}

		Keyboard keyboard = new Keyboard(this, keyboardId);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setOnKeyboardActionListener(new KeyboardActionListener(this));
		keyboardView.setVisibility(View.VISIBLE);

		// Resizes the three bottom buttons under the keyboard
		int width = (getResources().getDisplayMetrics().widthPixels) / 8;
		validateImage.getLayoutParams().width = width;
		validateImage.getLayoutParams().height = width;
		hintImage.getLayoutParams().width = width;
		hintImage.getLayoutParams().height = width;
		timeBonusImage.getLayoutParams().width = width;
		timeBonusImage.getLayoutParams().height = width;
	}

	// Ends the game and shows the end game screen
	final void endGame() {
		// Get timer time
		long elapsedTime = (endedByUser == false) ? timeLimit : (timeLimit - timeLeft);

		// Add last word to results
		categories.get(currentIndex).setWord(wordInput.getText().toString().trim());

		// Launch the "game ended" screen
		Intent i = new Intent();
		// The word still in the input field has been stored for the current category above.
		// elapsed_time is sent in seconds as a string, e.g. 90000 ms gives "90".
		i.putExtra("game", game);
		i.putExtra("elapsed_time", String.valueOf(elapsedTime / 1000));
		i.setClass(this, EndGameActivity.class);
		i.putExtra("language_id", game.getLanguageId());
		i.putExtra("letters", letters);
		startActivity(i);
		// Finishing removes the finished game from the back stack.
		finish();
	}

	/**
	 * super is never called, so Back never closes the game directly: it asks first, and does
	 * nothing once the game has ended.
	 */
	@Override
	public void onBackPressed() {
		// If the game hasn't ended
		if (gameEnded == false) {
			// Asks the user confirmation to leave the game
			exitDialog.show();
		}
		return;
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
		wordInput = (EditText) findViewById(R.id.wordEditText);
		keyboardView = (KeyboardView) findViewById(R.id.keyboardView);
		timeBonusImage = (ImageView) findViewById(R.id.timeBonusImageView);
		hintImage = (ImageView) findViewById(R.id.hintImageView);
		validateImage = (ImageView) findViewById(R.id.validateImageView);
		timesUpText = (TextView) findViewById(R.id.timesUpTextView);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// Gets an instance of the AudioManager
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// inits storage
		storage = new PrefsStore(this);
		session = new AuthManager(this, null);

		// inits handler
		handler = new Handler();

		// Hides the time bonus and hint icons
		timeBonusImage.setVisibility(View.INVISIBLE);
		hintImage.setVisibility(View.INVISIBLE);

		// Gets the current game from the Extras
		game = new Game();
		// The extras are read under the keys "tips" and "time_bonus"; ResultActivity sends
		// getRoomId and getSource under the same keys.
		game.setRoomId(getIntent().getStringExtra("tips"));
		game.setSource(getIntent().getStringExtra("time_bonus"));
		game.setLanguageId(getIntent().getStringExtra("language_id"));

		// Prepare the 10 letters and fetch the according categories
		prepareLetters();
		lastPageReached = false;

		// Must run after prepareLetters, because the pager and the dot count need the filled
		// categories.
		this.setupPager();
		this.setupListeners();
		this.setupKeyboard();

		// starts timer
		startTimer(timeLimit);

		// Setup banner ads for all versions under premium
		this.setupAds();

	}

	@Override
	protected void onDestroy() {
		// countDownTimer and adView are both set in onCreate, so neither is null here.
		countDownTimer.cancel();
		adView.destroy();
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
