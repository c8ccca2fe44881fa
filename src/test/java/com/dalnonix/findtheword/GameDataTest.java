/*
 * Checks the game data the menus and results are built from. A server game is parsed from JSON,
 * copied through a Parcel the way intents carry it, and refused when a required key is missing.
 * The game list adapter then turns games into rows showing letter, language and opponents. The
 * signed-in user "me" is left out of each row's player list, and the premium player's name is
 * marked in red.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalnonix.findtheword.adapter.GameListAdapter;
import com.dalnonix.findtheword.bobj.Game;
import com.dalnonix.findtheword.bobj.Player;
import com.dalnonix.findtheword.bobj.Result;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game data the menus and results rest on: a server game from JSON and through a Parcel (as
 * intents carry it), and the game list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	/**
	 * Three players; the second has pp set, which marks it premium, and the first is named "me",
	 * the name AppRunner.signIn uses.
	 */
	private static final String GAME = "{\"id\":\"12\",\"language_id\":\"2\",\"letter\":\"B\","
			+ "\"created_at\":\"2024-03-01 10:20:30\",\"updated_at\":\"2024-03-02 11:00:00\","
			+ "\"categories\":[{\"cid\":\"5\",\"n\":\"Animals\"},{\"cid\":\"6\",\"n\":\"Fruits\"}],"
			+ "\"players\":[{\"uid\":\"u1\",\"n\":\"me\"},{\"uid\":\"u2\",\"n\":\"Ann\",\"pp\":true},{\"uid\":\"u3\",\"n\":\"Bob\"}]}";

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void gameReadsItsJsonAndSurvivesAParcelWithPlayersAndResults() throws Exception {
		Game json = new Game(new JSONObject(GAME));
		assertEquals("2024-03-02 11:00:00", json.formatUpdatedAt());
		// Players parsed from JSON start with no results.
		assertTrue(json.getPlayers().get(0).getResults().isEmpty());
		Game game = parcel(json, Game.CREATOR);
		assertEquals("2024-03-02 11:00:00", game.formatUpdatedAt());
		assertEquals("12", game.getId());
		assertEquals("2", game.getLanguageId());
		assertEquals('B', game.getLetter());
		// The full update time survives the parcel, not only its formatted text.
		assertEquals(json.getUpdatedAt(), game.getUpdatedAt());
		assertEquals("6", game.getCategories().get(1).getCategoryId());
		assertEquals("Fruits", game.getCategories().get(1).getName());
		Player ann = game.getPlayers().get(1);
		assertEquals("u2", ann.getUid());
		assertEquals("Ann", ann.getName());
		assertTrue(ann.isPremium());
		// A player without pp is not premium.
		assertFalse(game.getPlayers().get(0).isPremium());

		// Results added after the first copy survive a second one; points stay strings.
		ann.parseResults(new JSONArray("[{\"cid\":\"5\",\"w\":\"BEAR\",\"p\":\"10\"},{\"cid\":\"6\",\"w\":\"\",\"p\":\"0\"}]"));
		Result bear = parcel(game, Game.CREATOR).getPlayers().get(1).getResults().get(0);
		assertEquals(Arrays.asList("5", "BEAR", "10"), Arrays.asList(bear.getCategoryId(), bear.getWord(), bear.getPoints()));

		// Each of these keys is required: removing any one makes the constructor throw
		// JSONException.
		for (String key : new String[] {"id", "language_id", "letter", "created_at"}) {
			JSONObject missing = new JSONObject(GAME);
			missing.remove(key);
			assertThrows(key, JSONException.class, () -> new Game(missing));
		}
		// A player without a uid also makes the whole game fail to parse.
		JSONObject noUid = new JSONObject(GAME);
		noUid.getJSONArray("players").getJSONObject(0).remove("uid");
		assertThrows(JSONException.class, () -> new Game(noUid));
	}

	@Test
	public void gameListRowsShowLetterOpponentsLanguageAndTheLoadMoreLabel() throws Exception {
		// Signed in as "me", so each row lists only the other two players.
		AppRunner.signIn(false, false);
		Game newGame = new Game(new JSONObject(GAME));
		newGame.setTitle("new");
		// Language id 99 matches no known language.
		Game unknown = new Game(new JSONObject(GAME).put("language_id", "99"));
		unknown.setTitle("current");
		// The load-more entry is an empty game with id "0" whose language field carries the label
		// text.
		Game loadMore = new Game();
		loadMore.setId("0");
		loadMore.setTitle("finished");
		loadMore.setLanguageId(app.getString(R.string.load_more_games));
		GameListAdapter adapter = new GameListAdapter(app, R.layout.game_item, Arrays.asList(newGame, unknown, loadMore));

		View row = adapter.getView(0, null, null);
		// The letter of a game titled "new" shows as "?", and language 2 shows as English.
		assertEquals("Letter ? / English / Ann, Bob", texts(row));
		Spanned players = (Spanned) ((TextView) row.findViewById(R.id.playersTextView)).getText();
		// Exactly one red span, covering the premium player's name.
		ForegroundColorSpan[] red = players.getSpans(0, players.length(), ForegroundColorSpan.class);
		assertEquals(1, red.length);
		assertEquals(Color.RED, red[0].getForegroundColor());
		assertEquals("Ann", players.subSequence(players.getSpanStart(red[0]), players.getSpanEnd(red[0])).toString());

		// A current game shows its letter, and an unknown language shows lang_unavailable.
		assertEquals("Letter B / " + app.getString(R.string.lang_unavailable) + " / Ann, Bob", texts(adapter.getView(1, null, null)));
		// Passing the first row as the recycled view checks that the adapter resets its texts and
		// background for the load-more entry.
		assertEquals(" /  / " + app.getString(R.string.load_more_games), texts(adapter.getView(2, row, null)));
		// The load-more entry is never viewed, yet is not drawn as an unviewed game.
		assertEquals(R.drawable.bg_game_item_selector, shadowOf(row.getBackground()).getCreatedFromResId());
	}

	private static String texts(View row) {
		return ((TextView) row.findViewById(R.id.letterTextView)).getText() + " / "
				+ ((TextView) row.findViewById(R.id.languageTextView)).getText() + " / "
				+ ((TextView) row.findViewById(R.id.playersTextView)).getText();
	}

	/**
	 * Writes, rewinds to position 0, reads back and recycles the Parcel, returning an independent
	 * copy made by the creator.
	 */
	private static <T extends Parcelable> T parcel(T value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		T copy = creator.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}
}
