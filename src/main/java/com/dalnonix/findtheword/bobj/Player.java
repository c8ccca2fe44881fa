/*
 * Represents one participant in a game, built from a JSON object or restored from a Parcel. Score
 * and per-round results are not part of the player JSON: score arrives through setScore, and
 * results through parseResults, which rebuilds the list from a separate array of Result objects.
 */
package com.dalnonix.findtheword.bobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Player implements android.os.Parcelable {

    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        public Player createFromParcel(Parcel source) {
            return new Player(source);
        }

        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
    private String uid;
    private String name;
    private String score;
    private java.util.List<Result> results;
    private boolean premium;

    public Player() {
        this.reset();
    }

    /**
     * Restores a player written by {@link #writeToParcel}.
     *
     * @param source Parcel holding the player
     */
    private Player(Parcel source) {
        this.readFromParcel(source);
    }

    /**
     * uid and n are required; premium stays false when "pp" is absent because reset runs first.
     */
    public Player(JSONObject jPlayer) throws org.json.JSONException {
        this.reset();
        this.uid = jPlayer.getString("uid");
        this.name = jPlayer.getString("n");
        if (jPlayer.has("pp")) {
            this.premium = jPlayer.getBoolean("pp");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is uid, name, score, premium, results. Keep it identical to
        // readFromParcel.
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.score);
        dest.writeInt(this.premium ? 1 : 0);
        dest.writeTypedList(this.results);
    }

    /**
     * Every field is assigned here, which is why the Parcel constructor can skip reset. premium is
     * true only when exactly 1 was written.
     */
    private void readFromParcel(Parcel source) {
        this.uid = source.readString();
        this.name = source.readString();
        this.score = source.readString();
        this.premium = source.readInt() == 1;
        this.results = new java.util.ArrayList<Result>();
        source.readTypedList(this.results, Result.CREATOR);
    }

    private void reset() {
        this.score = "";
        this.name = "";
        this.uid = "";
        this.premium = false;
        this.results = new ArrayList<Result>();
    }

    public String getUid() {
        return this.uid;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Clears the list first, so repeated calls replace the results rather than accumulate them.
     */
    public void parseResults(JSONArray jResults) throws org.json.JSONException {
        this.results.clear();
        for (int i = 0; i < jResults.length(); i++) {
            this.results.add(new Result(jResults.getJSONObject(i)));
        }
    }

    public String getName() {
        return this.name;
    }

    public String getScore() {
        return score;
    }

    public boolean isPremium() {
        return this.premium;
    }

    /**
     * Returns the live list, so changes made by callers affect this player.
     */
    public java.util.List<Result> getResults() {
        return this.results;
    }

}
