/*
 * Subclasses Gson's TypeToken so the full generic type Pair<String, Integer> is kept at runtime
 * for fromJson.
 */
package com.dalnonix.findtheword.stats;

class StatsTypeToken extends com.google.gson.reflect.TypeToken<com.dalnonix.findtheword.data.Pair<String, Integer>> {

    final StatsFragment fragment;

    StatsTypeToken(StatsFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
