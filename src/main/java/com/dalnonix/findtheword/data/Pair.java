/*
 * Insertion-ordered map where putting a seventh key drops the eldest; for example, keys 1 to 7
 * leave 2 to 7.
 */
package com.dalnonix.findtheword.data;

import java.util.LinkedHashMap;

/**
 * Ordered label-to-score map for the stats chart. ChartView draws at most six entries, so only
 * the latest six are kept.
 */
public class Pair<K, V> extends LinkedHashMap<K, V> {

	public Pair() {
		super();
	}

	@Override
	protected boolean removeEldestEntry(java.util.Map.Entry<K, V> eldest) {
		return size() > 6;
	}
}
