/*
 * Runs the game menu, which has three tabbed lists of games: new, pending and finished. Each list
 * is kept twice, as Game objects shown through GameListAdapter and as JSON arrays saved in
 * PrefsStore. onResume first reloads the saved JSON into the lists and then calls requestGameList
 * for fresh data. handleResponse routes each reply by request code to a handler that rebuilds the
 * lists, swaps in a one-line placeholder adapter when a list is empty, and saves the JSON again.
 * moveNewToPending relies on newGames and newGamesJson holding the same games in the same order.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalnonix.findtheword.adapter.GameListAdapter;
import com.dalnonix.findtheword.bobj.Game;
import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.ApiRequests;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.PrefsStore;
import com.dalnonix.findtheword.data.ResponseHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets API replies through ResponseHandler.handleResponse, because requestGameList passes this
 * activity to ApiRequests.getMyGames as the handler.
 */
public class GameMenuActivity extends Activity implements ResponseHandler {

	private AuthManager session;
	private com.google.gson.Gson gson;
	
	private Button makeGameButton;
	
	Button currentGameButton;
	Button pendingGameButton;
	Button finishedGameButton;
	
	private ImageButton statsImageButton;
	private ImageButton refreshImageButton;
	private ImageButton optionsImageButton;
	private ImageView refreshImageView;
	
	LinearLayout currentGameLayout;
	LinearLayout pendingGameLayout;
	LinearLayout finishedGameLayout;
	
	ListView currentGameListView;
	private ListView pendingGameListView;
	ListView finishedGameListView;
	
	Button selectedTabButton;
	
	/**
	 * Backing lists of the three GameListAdapters; finishedGames may end with an extra load-more
	 * entry whose id is "0".
	 */
	List<Game> newGames;
	private List<Game> pendingGames;
	List<Game> finishedGames;
	
	private GameListAdapter newGamesAdapter;
	private GameListAdapter pendingGamesAdapter;
	GameListAdapter finishedGamesAdapter;
	
	private ArrayAdapter<String> noCurrentGamesAdapter;
	private ArrayAdapter<String> noPendingGamesAdapter;
	private ArrayAdapter<String> noFinishedGamesAdapter;
	
	/**
	 * Raw JSON behind the lists, saved under the keys "new", "pending" and "finished".
	 * allFinishedGamesJson collects every finished game loaded so far, while finishedGamesJson
	 * holds at most 20 after a server refresh.
	 */
	private JSONArray newGamesJson;
	private JSONArray pendingGamesJson;
	private JSONArray finishedGamesJson;
	private JSONArray allFinishedGamesJson;
	
	private AdView adView;
	
	/**
	 * Position in newGames of the game being acted on; onActivityResult and
	 * handleGameAcceptResponse move that game to pending.
	 */
	int selectedIndex;
	
	PrefsStore prefs;
	private Animation refreshAnimation;
	/**
	 * While true, a game-list reply leaves the finished list alone and the load-more entry reads
	 * please wait; handleFinishedGamesResponse sets it back to false.
	 */
	boolean loadingMore;
	/**
	 * Guards against overlapping game-list requests: requestGameList sets it, and the finally
	 * block of handleGameListResponse clears it.
	 */
	private boolean refreshing;
	
	/**
	 * Set in onPause and cleared in onResume once the cached lists are restored.
	 */
	boolean paused;
	/**
	 * Counts from the last game-list reply, kept as strings and "0" until the first reply arrives.
	 */
	String tips;
	String timeBonus;
	
	/**
	 * Created in startRefreshTimer and stopped in onDestroy.
	 */
	private ScheduledExecutorService scheduler;
	private volatile ScheduledFuture<?> pollTask;	
	private Comparator<Game> gameComparator;
	
	/**
	 * The AdView is always created so that onPause, onResume and onDestroy can call it. It is only
	 * attached and loaded when the account is neither premium nor ad-free.
	 */
	private void setupAds() {
		
		adView = new AdView(this);
		
		if(!session.isPremium() && !session.hasNoAds()) {

			LinearLayout layout = (LinearLayout) findViewById(R.id.adViewLinearLayout);
			layout.setVisibility(View.VISIBLE);
			
		    adView.setAdUnitId(getString(R.string.admob_id));
		    adView.setAdSize(AdSize.SMART_BANNER);
		    layout.addView(adView);
		    		    		    
		    AdRequest request = new AdRequest.Builder().addTestDevice("F12514949170596717916D6BA2BDF28D").build();
		    
		    adView.loadAd(request);
		}
	}
	
	/**
	 * Called from onResume, so an account that has become premium or ad-free since onCreate loses
	 * the banner. The child-count check skips layouts where no banner was ever added.
	 */
	private void removeAds() {
		
		if(session.isPremium() || session.hasNoAds()) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.adViewLinearLayout);
			
			if(layout.getChildCount() > 0) {
				layout.removeView(adView);
				layout.setVisibility(View.GONE);
			}
		}
	}
	
	private void startRefreshTimer() {
		
		scheduler = Executors.newSingleThreadScheduledExecutor();
		
		final Handler handler = new Handler();
		
		// With an initial delay of 0 the first run starts at once, then one runs every 15 seconds.
		// The Handler is bound to the calling thread, the main thread when this is called from
		// onCreate, and is handed to the task.
		pollTask = scheduler.scheduleAtFixedRate(new MenuRefreshTask(this, handler), 0, 15, TimeUnit.SECONDS);
	}
	
	private void setupClickListeners() {
	
		statsImageButton.setOnClickListener(new OpenStatsClickListener(this));
		optionsImageButton.setOnClickListener(new OpenPreferencesClickListener(this));
		refreshImageButton.setOnClickListener(new RefreshClickListener(this));
		makeGameButton.setOnClickListener(new OpenGameSelectionClickListener(this));
		currentGameListView.setOnItemClickListener(new GameItemClickListener(this));
		currentGameListView.setOnItemLongClickListener(new GameItemLongClickListener(this));
		finishedGameListView.setOnItemClickListener(new FinishedGameItemClickListener(this));
	}
	
	private void initComparator() {
		
		gameComparator = new GameDateComparator(this);
	}
	
	private void setupTabButtons() {

		TabClickListener listener = new TabClickListener(this);
		currentGameButton.setOnClickListener(listener);
		pendingGameButton.setOnClickListener(listener);
		finishedGameButton.setOnClickListener(listener);
	}
	
	// Slides the tab button(s) by the layout's height and collapses the layout vertically
	final void animateTab(Button button, Button nextButton, ViewGroup targetLayout, ViewGroup collapsingLayout, int direction) {
		
		// Direction 1 pivots the collapse on the bottom edge and moves the buttons down; any other
		// direction pivots on the top edge. Example: for a 300 px layout and direction -1, the
		// layout shrinks toward y=0 while the buttons move up 300 px.
		float pivotY = direction == 1 ? collapsingLayout.getHeight() : 0.0f;
		
		ScaleAnimation collapseAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, pivotY);
		collapseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		collapseAnimation.setDuration(500);
		// Fill-after keeps the layout collapsed when the animation ends instead of springing back
		// to full height.
		collapseAnimation.setFillAfter(true);
		
		TranslateAnimation buttonAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				collapsingLayout.getHeight() * direction);
		buttonAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		buttonAnimation.setDuration(500);
		// Fill-after is not set, so the buttons return to their laid-out place when the slide
		// ends.
		buttonAnimation.setFillEnabled(true);
		
		TranslateAnimation nextButtonAnimation = null;
		
		if(nextButton != null) {
			nextButtonAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
					collapsingLayout.getHeight() * direction);
			nextButtonAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			nextButtonAnimation.setDuration(500);
			nextButtonAnimation.setFillEnabled(true);
		}
		
		// Only the first button's slide reports its end; TabAnimationListener gets both the
		// collapsing and the target layout.
		buttonAnimation.setAnimationListener(new TabAnimationListener(this, collapsingLayout, targetLayout));
		button.startAnimation(buttonAnimation);
		
		if(nextButton != null && nextButtonAnimation != null) {
			nextButton.startAnimation(nextButtonAnimation);
		}
		
		// A layout animation runs on the layout's children rather than on the layout view itself.
		collapsingLayout.setLayoutAnimation(new LayoutAnimationController(collapseAnimation));
		collapsingLayout.startLayoutAnimation();
	}
	
	/**
	 * Each game list gets a GameListAdapter built over that list, plus a placeholder adapter with
	 * a single no-games message. refreshListViews switches each ListView between the two.
	 */
	private void initAdapters() {
		
		newGames = new ArrayList<Game>();
		pendingGames = new ArrayList<Game>();
		finishedGames = new ArrayList<Game>();
		
		newGamesAdapter = new GameListAdapter(this, R.layout.game_item, newGames);
		pendingGamesAdapter = new GameListAdapter(this, R.layout.game_item, pendingGames);
		finishedGamesAdapter = new GameListAdapter(this, R.layout.game_item, finishedGames);
		
		noCurrentGamesAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1,
				new String[] {getString(R.string.no_current_games)});
		noPendingGamesAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1,
				new String[] {getString(R.string.no_pending_games)});
		noFinishedGamesAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1,
				new String[] {getString(R.string.no_finished_games)});
		
		currentGameListView.setAdapter(newGamesAdapter);
		pendingGameListView.setAdapter(pendingGamesAdapter);
		finishedGameListView.setAdapter(finishedGamesAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		
			// A RESULT_OK reply to request code 0 moves the game at selectedIndex from new to
			// pending, the same step a successful accept reply takes.
			case 0:
				if(resultCode == RESULT_OK) { 
					moveNewToPending(selectedIndex);	
				}
			break;
			
			default:
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.gamemenu);
	        
	     makeGameButton = (Button) findViewById(R.id.makeGameButton);
	     currentGameButton = (Button) findViewById(R.id.currentGameButton);
	     pendingGameButton = (Button) findViewById(R.id.pendingGameButton);
	     finishedGameButton = (Button) findViewById(R.id.finishedGameButton);

	     statsImageButton = (ImageButton) findViewById(R.id.statsImageButton);
	     refreshImageButton = (ImageButton) findViewById(R.id.refreshImageButton);
	     optionsImageButton = (ImageButton) findViewById(R.id.optionsImageButton);
	     refreshImageView = (ImageView) findViewById(R.id.refreshImageView);
	     
	     currentGameLayout = (LinearLayout) findViewById(R.id.currentGameLinearLayout);
	     pendingGameLayout = (LinearLayout) findViewById(R.id.pendingGameLinearLayout);
	     finishedGameLayout = (LinearLayout) findViewById(R.id.finishedGameLinearLayout);
	     
	     currentGameListView = (ListView) findViewById(R.id.currentGameListView);
	     pendingGameListView = (ListView) findViewById(R.id.pendingGameListView);
	     finishedGameListView = (ListView) findViewById(R.id.finishedGameListView);
	       
	     // The current-games tab starts as the selected tab.
	     selectedTabButton = currentGameButton;
	     
	     prefs = new PrefsStore(this);
	     session = new AuthManager(this, null);
	     gson = new com.google.gson.Gson();
	     // Spins the refresh icon about its centre once a second, repeating until
	     // handleGameListResponse cancels it.
	     refreshAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
	    		 Animation.RELATIVE_TO_SELF, 0.5f);
	     refreshAnimation.setRepeatCount(Animation.INFINITE);
	     refreshAnimation.setDuration(1000);
	     refreshing = false;
	     
	     // The flag is cleared as soon as the tutorial is started, so it opens only once, even if
	     // the user leaves it early.
	     if(prefs.isFirstLaunch()) {
	    	startActivity(new Intent(this, TutorialActivity.class));
	    	prefs.setFirstLaunch(false);
	     }
	     
	     tips = "0";
	     timeBonus = "0";
	     
	     initComparator();
	     initAdapters();
	     setupClickListeners();
	     setupTabButtons();
	     startRefreshTimer();
	     setupAds();
	     showRatingDialog();
	     showTipDialog();
	}

	@Override
	protected void onDestroy() {

		// cancel(true) may interrupt a run in progress; shutdown then stops the executor from
		// accepting new work.
		pollTask.cancel(true);
		scheduler.shutdown();
		adView.destroy();
		
	    super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		
		paused = true;
		adView.pause();
		super.onPause();
	}

	/**
	 * Rebuilds all three lists from the JSON last saved in PrefsStore. newest is false so the JSON
	 * fields set here are kept. allFinishedGamesJson is reset first because loadFinishedGames
	 * appends every finished game to it in that mode. A JSON or parse failure is only printed,
	 * which can leave the lists partly filled.
	 */
	private void restoreState() {
		
		try {
			
			newGamesJson = new JSONArray(prefs.getGame("new"));
			pendingGamesJson = new JSONArray(prefs.getGame("pending"));
			finishedGamesJson = new JSONArray(prefs.getGame("finished"));
			allFinishedGamesJson = new JSONArray();
			// loadFinishedGames clears its adapter only in newest mode, so the clear is done here
			// instead.
			finishedGamesAdapter.clear();
			
			loadNewGames(newGamesJson, false);
			loadPendingGames(pendingGamesJson, false);
			loadFinishedGames(finishedGamesJson, false);
		
			refreshListViews();
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		
		 super.onResume();
		 // Cached games are restored before the network request, so they are on screen while the
		 // request is outstanding.
		 restoreState();
		 paused = false;

		 requestGameList();
		 
		 removeAds();
		 adView.resume();
	}
	
	private void saveGames() {
		
		prefs.saveGame("new", newGamesJson.toString());
		prefs.saveGame("pending", pendingGamesJson.toString());
		prefs.saveGame("finished", finishedGamesJson.toString());
	}

	/**
	 * True when the list is showing real games rather than a placeholder message adapter.
	 */
	boolean isGameAdapter(ListView listView) {
		
		return listView.getAdapter() instanceof GameListAdapter;
	}
	
	/**
	 * Counts finished games not yet viewed and adds the count to the tab label; for example, 3
	 * unviewed games give the label followed by "  (3)". At zero the plain label is used.
	 * loadFinishedGames calls this before adding the load-more entry, so that entry is not
	 * counted.
	 */
	private void updateFinishedCount() {
		
		int finishedCount = 0;
		
		for(Game game : finishedGames) {
			
			if(!game.isViewed()) {
				finishedCount++;
			}
		}
		
		if(finishedCount > 0) {
			
			finishedGameButton.setText(getResources().getString(R.string.finished_games)+"  ("+finishedCount+")");
		} else {
			
			finishedGameButton.setText(getResources().getString(R.string.finished_games));
		}
	}
	
	/**
	 * For each tab, an empty list gets its placeholder adapter. Otherwise the game adapter is put
	 * back if the placeholder was showing, and is told its data changed. Comparing the current
	 * adapter first avoids setting the same adapter again on each refresh.
	 */
	private void refreshListViews() {

		 if(newGames.size() == 0 && currentGameListView.getAdapter() != noCurrentGamesAdapter) {
			 currentGameListView.setAdapter(noCurrentGamesAdapter);
		 } else if(newGames.size() != 0) {	
			 
			 if(currentGameListView.getAdapter() != newGamesAdapter) {
				 currentGameListView.setAdapter(newGamesAdapter);
			 }
			 
			 newGamesAdapter.notifyDataSetChanged();
		 }
		
		 if(pendingGames.size() == 0 && pendingGameListView.getAdapter() != noPendingGamesAdapter) {
			 pendingGameListView.setAdapter(noPendingGamesAdapter);
		 } else if(pendingGames.size() != 0) {	
			
			 if(pendingGameListView.getAdapter() != pendingGamesAdapter) {
				 pendingGameListView.setAdapter(pendingGamesAdapter);
			 }
			 
			 pendingGamesAdapter.notifyDataSetChanged();
		 }
		 
		 if(finishedGames.size() == 0 && finishedGameListView.getAdapter() != noFinishedGamesAdapter) {
			 
			 finishedGameListView.setAdapter(noFinishedGamesAdapter);
		 } else if (finishedGames.size() != 0) {
				
			 if(finishedGameListView.getAdapter() != finishedGamesAdapter) {
				 finishedGameListView.setAdapter(finishedGamesAdapter);
			 }
			 
			 finishedGamesAdapter.notifyDataSetChanged();
		 }
	}
	
	/**
	 * Moves one game from new to pending in both the Game lists and the JSON arrays, then
	 * refreshes the views. index must be valid in newGames, otherwise get throws before anything
	 * changes. Example: moving index 1 of [a,b,c] leaves newGamesJson as [a,c] and appends b to
	 * pendingGamesJson.
	 */
	private void moveNewToPending(int index) {
		
		Game game = newGames.get(index);
		pendingGames.add(game);
		newGames.remove(index);
		
		try {	
			
			// Read before newGamesJson is rebuilt, while index still matches the game taken from
			// newGames.
			pendingGamesJson.put(newGamesJson.get(index));
			
			JSONArray newArray = new JSONArray();
			
			for(int i = 0; i < newGamesJson.length(); i++) {
				if(i != index) {
					newArray.put(newGamesJson.get(i));
				}
			}
			
			newGamesJson = newArray;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		refreshListViews();
        
        // Only the two keys that changed are written; the finished key stays as it was saved.
        prefs.saveGame("new", newGamesJson.toString());
        prefs.saveGame("pending", pendingGamesJson.toString());
	}
	
	/**
	 * With newest true the given array becomes newGamesJson, so a server reply replaces the cached
	 * JSON. With false the field is left as restoreState set it. Each game is tagged with the
	 * title "new", just as the other loaders tag games with their own list name.
	 */
	private void loadNewGames(JSONArray json, boolean newest) throws ParseException, JSONException {

		newGamesAdapter.clear();
		
		if(newest) {
			newGamesJson = json;
		}
		
		for(int i = 0; i < json.length(); i++) {
    		Game game = new Game(json.getJSONObject(i));
    		game.setTitle("new");
    		
    		newGames.add(game);
    	}
		
	}
	
	/**
	 * Same as loadNewGames, but for the pending list, its JSON and the title "pending".
	 */
	private void loadPendingGames(JSONArray json, boolean newest) throws ParseException, JSONException {

		pendingGamesAdapter.clear();
		
		if(newest) {
			pendingGamesJson = json;
		}
		
		for(int i = 0; i < json.length(); i++) {
    		Game game = new Game(json.getJSONObject(i));
    		game.setTitle("pending");
    		pendingGames.add(game);
    	}
		
	}

	/**
	 * Keeps a load-more entry at the end of finishedGames: the old one is dropped first and a new
	 * one is added whenever the list is not empty. With newest true, the server's games go ahead
	 * of allFinishedGamesJson, the first 20 of the merged array become finishedGamesJson, and the
	 * list is rebuilt from the whole merge. With newest false, the games are appended to the list
	 * and to allFinishedGamesJson.
	 */
	private void loadFinishedGames(JSONArray json, boolean newest) throws ParseException, JSONException {

		// drop the trailing "load more" entry
		if(finishedGames.size() > 0) {
			finishedGames.remove(finishedGames.size() - 1);
		}
		
		if(newest) {
			
			finishedGamesJson = new JSONArray();
			
			for(int i = 0; i < allFinishedGamesJson.length(); i++) {
				// Older games follow the fresh ones. For example, 5 fresh games plus 30 already
				// held give 35 entries, and only the first 20 are cached. The caller's array is
				// changed in place.
				json.put(allFinishedGamesJson.get(i));
			}
			
			for(int i = 0; i < json.length() && i < 20; i++) {
				finishedGamesJson.put(json.getJSONObject(i));
			}
			
			allFinishedGamesJson = json;
			
			finishedGamesAdapter.clear();
		}
		
		for(int i = 0; i < json.length(); i++) {
			
			// Cached or paged games are added to the running total; in newest mode json already is
			// the total.
			if(!newest) {
				allFinishedGamesJson.put(json.get(i));
			}
			
    		Game game = new Game(json.getJSONObject(i));
    		game.setTitle("finished");
    		finishedGames.add(game);
    	}
		
		updateFinishedCount();
		
		// Added only when at least one game exists, so an empty list still shows the
		// no-finished-games placeholder.
		if(finishedGames.size() > 0) {
			
			Game loadMoreGame = new Game();
			loadMoreGame.setId("0");
			// The entry's display text is stored in its language id field, and reads please wait
			// while a page is loading.
			loadMoreGame.setLanguageId(loadingMore ? getString(R.string.please_wait) : getString(R.string.load_more_games));
			loadMoreGame.setTitle("finished");
			finishedGames.add(loadMoreGame);
		}
	}
	
	/**
	 * Sets viewed to true on each cached finished game with a matching id, then saves the finished
	 * key. Only finishedGamesJson changes; the Game objects and the tab count are not touched
	 * here. An entry without an id throws and ends the loop, but the array is still saved.
	 */
	void markGameViewed(String gameId) {

		try {
			
			for(int i = 0; i < finishedGamesJson.length(); i++) {
				
				JSONObject gameObj = (JSONObject) finishedGamesJson.get(i);
				
				if(gameObj.getString("id").equals(gameId)) {
					gameObj.put("viewed", true);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		prefs.saveGame("finished", finishedGamesJson.toString());
	}
	
	/**
	 * Request code 6 is the game list, 7 is accepting a game and 19 is a further page of finished
	 * games; any other code is ignored.
	 */
	@Override
	public void handleResponse(JSONObject json, int requestCode) {

		switch(requestCode) {
			
			case 6: handleGameListResponse(json);
			break;
			
			case 7: handleGameAcceptResponse(json);
			break;
			
			case 19: handleFinishedGamesResponse(json);
			break;
			
			default:
		}
	}
	
	/**
	 * On success the game at selectedIndex moves to pending; on error, showError is called and
	 * nothing moves.
	 */
	private void handleGameAcceptResponse(JSONObject json) {

		try {
			
			ErrorResponse error = new ErrorResponse(this, json);
	    
			if(!error.hasError()) {
				
				moveNewToPending(selectedIndex);
			} else {
				error.showError();
			}
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the new and pending games with the server's lists and, unless a page load is
	 * running, merges in the newest finished games. It then refreshes the views and saves all
	 * three keys. The finally block stops the spinner and clears refreshing in every case, so a
	 * later requestGameList can run.
	 */
	private void handleGameListResponse(JSONObject json) {
		
		try {
		
			ErrorResponse error = new ErrorResponse(this, json);
	    
			if(!error.hasError()) {
				
				JSONObject result = json.getJSONObject("result");
				
				tips = result.getString("tips");
				timeBonus = result.getString("time_bonus");
				
				loadNewGames(result.getJSONArray("new_games"), true);
				loadPendingGames(result.getJSONArray("pending_games"), true);
				
				// Skipped while a page of finished games is loading, so this reply does not
				// rebuild the list that page will extend.
				if(!loadingMore) {
					loadFinishedGames(result.getJSONArray("finished_games"), true);
				}
				
				refreshListViews();
				
				saveGames();
			}
			
		} catch (JSONException e) {

			e.printStackTrace();
			
		} catch (ParseException e) {

			e.printStackTrace();
			
		} finally {
			
			refreshAnimation.cancel();
			refreshing = false;
		}
	}
	
	
	/**
	 * Clears loadingMore before parsing, so the rebuilt load-more entry shows the load-more text
	 * again. The page is appended with newest false, and only the finished adapter is notified.
	 */
	private void handleFinishedGamesResponse(JSONObject json) {
 
		loadingMore = false;
		
		try {
		
			ErrorResponse error = new ErrorResponse(this, json);
			
			if(!error.hasError()) {
		
				loadFinishedGames(json.getJSONArray("finished_games"), false);
				finishedGamesAdapter.notifyDataSetChanged();
			}
			
		} catch (JSONException e) {

			e.printStackTrace();
			
		} catch (ParseException e) {

			e.printStackTrace();
		}
	}

	/**
	 * The neutral button has no listener, so it only closes the dialog; nothing here changes the
	 * review flag.
	 */
	private void showRatingDialog() {
		
		if(prefs.shouldAskForReview()) {
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.app_rating)
				.setMessage(R.string.do_you_want_to_rate_the_app)
				.setPositiveButton(R.string.yes, new RateDialogListener(this))
				.setNegativeButton(R.string.no, new DismissDialogListener(this))
				.setNeutralButton(R.string.ask_me_later, null);

			AlertDialog dialog = builder.create();
			dialog.show();		
		}
	}
	
	private void showTipDialog() {
		
		// The flag is cleared before the dialog opens, so this notice appears once whichever
		// button is pressed.
		if(prefs.shouldAskForRewardedVideos()) {
			
			prefs.setAskForRewardedVideos(false);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.information)
				.setMessage(R.string.you_can_now_get_one_free_tip_by)
				.setPositiveButton(R.string.yes, new BillingDialogListener(this))
				.setNegativeButton(R.string.no, null);

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	final void requestGameList() {
		
		// Does nothing when the user is not authenticated or while a refresh is already running.
		if(prefs.isAuthenticated() && !refreshing) {
			
			refreshImageView.startAnimation(refreshAnimation);
			refreshing = true;
			
			JSONObject params = new JSONObject();
			
			// Sends the update time and id of the game at the head of the finished list as
			// first_game. With no finished games, an empty JSON object is sent.
			if(finishedGames.size() > 0) {

				Game game = finishedGames.get(0);
				
				try {
					
					params.put("updated_at", game.formatUpdatedAt());
					params.put("game_id", game.getId());
					
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			
			ContentValues content = new ContentValues();
			content.put("first_game", params.toString());
			
			ApiRequests.getMyGames(this, this, content);
		}
	}
	

	final void showUpdateDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setMessage(getText(R.string.your_app_needs_to_be_updated)).setTitle(getText(R.string.update));

		builder.setPositiveButton(getText(R.string.yes), new UpdateClickListener(this));
		builder.setNegativeButton(getText(R.string.no), null);

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	
	/**
	 * The default back handling is not called, so the screen stays open unless the user confirms
	 * in the dialog.
	 */
	@Override
	public void onBackPressed() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getText(R.string.are_you_sure_exit_game)).setTitle(getText(R.string.exit_game));

		builder.setPositiveButton(getText(R.string.yes), new ConfirmDialogListener(this));
		builder.setNegativeButton(getText(R.string.no), null);

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Passes on the tips and time bonus strings from the last game-list reply, or "0" before any
	 * reply arrives.
	 */
	public void onShopButtonClicked(View v) {
	
		startActivity(new Intent(this, BillingActivity.class)
		.putExtra("tips", tips)
		.putExtra("time_bonus", timeBonus));
	}
	
	
	public void onAddFriendButtonClicked(View v) {
		
		startActivity(new Intent(this, FriendChooserActivity.class));
	}
}
