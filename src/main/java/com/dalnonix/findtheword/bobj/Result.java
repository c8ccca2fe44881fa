/*
 * Parcelable value holding one result row, built from a server JSON object or rebuilt from a
 * parcel. Its fields never change after construction. writeToParcel and readFromParcel must keep
 * the same field order, or values land in the wrong field.
 */
package com.dalnonix.findtheword.bobj;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One player's word for one category. Parcel order is categoryId, word, points.
 */
public class Result implements Parcelable {

    /**
     * Static factory the platform requires in order to unparcel Result objects and arrays.
     */
    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
    private String categoryId;
    private String word;
    // Kept as text, as it is shown as is
    private String points;

    private Result(Parcel source) {
        this.readFromParcel(source);
    }

    /**
     * Reads the keys cid, w and p. A missing key makes getString throw JSONException, and a number
     * under p comes back as its text.
     */
    public Result(JSONObject jResult) throws org.json.JSONException {
        this.categoryId = jResult.getString("cid");
        this.word = jResult.getString("w");
        this.points = jResult.getString("p");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.word);
        dest.writeString(this.points);
    }

    private void readFromParcel(Parcel source) {
        this.categoryId = source.readString();
        this.word = source.readString();
        this.points = source.readString();
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getWord() {
        return this.word;
    }

    public String getPoints() {
        return this.points;
    }
}
