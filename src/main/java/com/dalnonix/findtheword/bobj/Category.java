/*
 * Holds one category of a word round: its id and name, the word the player entered, and whether
 * that word was accepted. The category's words are read on demand from a text asset with one word
 * per line. Both matchLetter and findWordByLetter binary-search that list, so they depend on
 * setAssetFile pointing at a file whose lines are in ascending String order. The object moves
 * between Android components as a Parcelable, and its write and read orders must stay aligned.
 */
package com.dalnonix.findtheword.bobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import org.json.JSONObject;

public class Category implements Parcelable {

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
    private String categoryId;
    private String name;
    private String word;
    private boolean found;
    private String label;
    private String assetFile;
    private String hint;

    public Category() {
        reset();
    }

    private Category(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Only "cid" and "n" are read, and getString throws JSONException if either key is missing.
     * Word, label, asset file and hint stay empty until they are set.
     */
    public Category(JSONObject jCategory) throws org.json.JSONException {
        this.reset();
        this.categoryId = jCategory.getString("cid");
        this.name = jCategory.getString("n");
    }

    /**
     * Returns the asset's lines in file order, blank lines included. If opening the asset throws
     * IOException, the trace is printed and the empty list is returned.
     */
    private ArrayList<String> loadWords(Context cx) {
        ArrayList<String> list = new ArrayList<>();
        try {
            InputStream is = cx.getAssets().open(assetFile);
            Scanner scanner = new Scanner(is);
            while (scanner.hasNextLine()) {
                list.add(scanner.nextLine());
            }
            scanner.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(name);
        dest.writeString(word);
        dest.writeString(label);
        dest.writeString(assetFile);
        dest.writeString(hint);
        dest.writeInt(found ? 1 : 0);
    }

    private void readFromParcel(Parcel source) {
        this.categoryId = source.readString();
        this.name = source.readString();
        this.word = source.readString();
        this.label = source.readString();
        this.assetFile = source.readString();
        this.hint = source.readString();
        this.found = source.readInt() != 0;
    }

    /**
     * found is not touched here, so it keeps the default false from field initialisation.
     */
    private void reset() {
        this.hint = "";
        this.assetFile = "";
        this.label = "";
        this.word = "";
        this.name = "";
        this.categoryId = "";
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Once found, the flag stays set even if a later check does not match
    public boolean matchLetter(Context cx, char letter) {
        boolean matched = false;
        // The letter check is an exact char comparison, so 'a' does not match a word that starts
        // with 'A'.
        if (!word.equals("") &&
                word.charAt(0) == letter) {
            ArrayList<String> list = loadWords(cx);
            if (Collections.binarySearch(list, word) >= 0) {
                this.found = true;
                matched = true;
            }
        }
        return matched;
    }

    public String getName() {
        return this.name;
    }

    public String findWordByLetter(Context cx, char letter) {
        CategoryPrefixComparator comparator = new CategoryPrefixComparator(this);
        ArrayList<String> list = loadWords(cx);
        String prefix = "" + letter;
        // binarySearch passes each list entry as the comparator's first argument, so any entry
        // starting with the letter compares equal. The hit is therefore not always the first such
        // word: with [bear, cat, cow, dog] and 'c', the first probe is index 1, so "cat" is
        // returned.
        int index = Collections.binarySearch(list, prefix, comparator);
        if (index < 0) return "";
        return list.get(index);
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWord() {
        return this.word;
    }

    public void setAssetFile(String assetFile) {
        this.assetFile = assetFile;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isFound() {
        return this.found;
    }
}
