/*
 * Summarises a user read from JSON and gives users a natural order by name, ignoring case, so a
 * list of them can be sorted alphabetically.
 */
package com.dalnonix.findtheword.bobj;

import org.json.JSONObject;

public class UserSummary implements Comparable {

    private String userId;
    private String name;
    private int version;
    private boolean rated;

    /**
     * uid, n and v are required and throw JSONException when missing; rated stays false without
     * "r".
     */
    public UserSummary(JSONObject jUser) throws org.json.JSONException {
        this.userId = jUser.getString("uid");
        this.name = jUser.getString("n");
        this.version = jUser.getInt("v");
        if (jUser.has("r")) {
            this.rated = jUser.getBoolean("r");
        }
    }

    public int compareNameIgnoreCase(UserSummary userSummary) {
        return this.name.compareToIgnoreCase(userSummary.getName());
    }

    public String getUserId() {
        return this.userId;
    }

    public String getName() {
        return this.name;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * The cast is unchecked, so comparing with anything other than a UserSummary throws
     * ClassCastException.
     */
    public int compareTo(Object other) {
        return this.compareNameIgnoreCase((UserSummary) other);
    }

    public boolean isRated() {
        return this.rated;
    }
}
