package com.dalnonix.findtheword.bobj;

import java.util.Comparator;

/**
 * Binary search passes the list element first and the prefix second. The relation is therefore
 * one-sided and fits searching only, not sorting.
 */
class CategoryPrefixComparator implements Comparator {

    final Category category;

    CategoryPrefixComparator(Category category) {
        this.category = category;
    }

    // A word that starts with the searched prefix counts as a match
    public int compareWords(String word, String prefix) {
        if (word.startsWith(prefix)) {
            return 0;
        }
        return word.compareTo(prefix);
    }

    public int compare(Object o1, Object o2) {
        return compareWords((String) o1, (String) o2);
    }
}
