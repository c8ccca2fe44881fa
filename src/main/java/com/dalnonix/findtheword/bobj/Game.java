/*
 * Models one game round received as JSON: its id, language, letter, timestamps and viewed flag,
 * plus lists of Category and Player objects built from nested JSON arrays. The same state passes
 * between Android components as a Parcelable, and each nested element is written by its own
 * Parcelable code. Both constructors call initDefaults first, which creates the empty lists and
 * the date formatter that later parsing or parcel reads fill in. Source and room id never come
 * from JSON; only setters or a parcel set them.
 */
package com.dalnonix.findtheword.bobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Game implements Parcelable {

    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
    private String id;
    private String source;
    private String languageId;
    private String title;
    private char letter;
    private List<Category> categories;
    private List<Player> players;
    private java.util.Date createdAt;
    private java.util.Date updatedAt;
    private boolean viewed;
    private String roomId;

    // Format of the created_at and updated_at timestamps
    private java.text.SimpleDateFormat dateFormat;

    public Game() {
        this.initDefaults();
    }

    /**
     * Restores a game written by {@link #writeToParcel}.
     *
     * @param source Parcel holding the game
     */
    private Game(Parcel source) {
        this.initDefaults();
        this.readFromParcel(source);
    }

    /**
     * id, language_id, letter and created_at are required: getString throws JSONException when one
     * is missing, and parse throws ParseException when a timestamp does not fit the pattern. If
     * updated_at is absent, updatedAt keeps the construction time, and categories and players stay
     * empty when their arrays are absent.
     */
    public Game(JSONObject jGame) throws java.text.ParseException, org.json.JSONException {
        this.initDefaults();
        this.id = jGame.getString("id");
        this.languageId = jGame.getString("language_id");
        // Only the first character of the letter string is kept, and an empty string makes charAt
        // throw.
        this.letter = jGame.getString("letter").charAt(0);
        this.createdAt = this.dateFormat.parse(jGame.getString("created_at"));
        if (jGame.has("updated_at")) {
            this.updatedAt = this.dateFormat.parse(jGame.getString("updated_at"));
        }
        if (jGame.has("categories")) {
            this.parseCategories(jGame.getJSONArray("categories"));
        }
        if (jGame.has("players")) {
            this.parsePlayers(jGame.getJSONArray("players"));
        }
        if (jGame.has("viewed")) {
            this.viewed = jGame.getBoolean("viewed");
        }
    }

    private void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.languageId = source.readString();
        this.title = source.readString();
        this.letter = (char) source.readInt();
        this.categories = new ArrayList<Category>();
        this.players = new ArrayList<Player>();
        // readTypedList appends into the fresh lists created just above, in the order
        // writeToParcel wrote them.
        source.readTypedList(this.categories, Category.CREATOR);
        source.readTypedList(this.players, Player.CREATOR);
        // Only epoch milliseconds are parcelled, so the dates come back as new Date objects.
        this.createdAt = new Date(source.readLong());
        this.updatedAt = new Date(source.readLong());
        this.viewed = source.readInt() == 1;
        this.roomId = source.readString();
        this.source = source.readString();
    }

    private void initDefaults() {
        this.source = "";
        this.roomId = "";
        this.title = "";
        this.languageId = "";
        this.id = "";
        this.categories = new ArrayList<Category>();
        this.players = new ArrayList<Player>();
        this.createdAt = new java.util.Date();
        this.updatedAt = new java.util.Date();
        // The formatter is not parcelled, so it is rebuilt here for each instance; it parses and
        // formats in the device's default time zone.
        this.dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public String getId() {
        return this.id;
    }

    public void setLetter(char letter) {
        this.letter = letter;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Clears the current list before each JSON object becomes a Category, so a call replaces the
     * categories rather than adding to them.
     */
    public void parseCategories(JSONArray jCategories) throws org.json.JSONException {
        this.categories.clear();
        for (int i = 0; i < jCategories.length(); i++) {
            this.categories.add(new Category(jCategories.getJSONObject(i)));
        }
    }

    public String getLanguageId() {
        return this.languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void parsePlayers(JSONArray jPlayers) throws org.json.JSONException {
        this.players.clear();
        for (int i = 0; i < jPlayers.length(); i++) {
            this.players.add(new Player(jPlayers.getJSONObject(i)));
        }
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public char getLetter() {
        return this.letter;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.languageId);
        dest.writeString(this.title);
        dest.writeInt(this.letter);
        // Each element is written by its own writeToParcel, so the Category and Player write
        // orders must also match their readers.
        dest.writeTypedList(this.categories);
        dest.writeTypedList(this.players);
        dest.writeLong(this.createdAt.getTime());
        dest.writeLong(this.updatedAt.getTime());
        dest.writeInt(this.viewed ? 1 : 0);
        dest.writeString(this.roomId);
        dest.writeString(this.source);
    }

    /**
     * Returns the live list, so changes made by callers alter this game's state.
     */
    public java.util.List<Category> getCategories() {
        return this.categories;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public java.util.List<com.dalnonix.findtheword.bobj.Player> getPlayers() {
        return this.players;
    }

    public java.util.Date getUpdatedAt() {
        return this.updatedAt;
    }

    public String formatUpdatedAt() {
        return dateFormat.format(this.updatedAt);
    }

    public boolean isViewed() {
        return this.viewed;
    }

    /**
     * A finished game not yet viewed; the "load more" placeholder (id "0") is none.
     */
    public boolean isHighlighted() {
        return this.title.equals("finished") && !this.viewed && !"0".equals(this.id);
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getSource() {
        return this.source;
    }
}
