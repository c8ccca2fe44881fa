/*
 * Finds a word for the category on the current page and the game's letter, and caches it on that
 * Category. It then posts an UpdateWordTextRunnable so the text field is changed on the UI thread,
 * which lets this runnable itself be run off that thread.
 */
package com.dalnonix.findtheword;

import com.dalnonix.findtheword.bobj.Category;

class WordLoadRunnable implements Runnable {

    final BasicGameActivity activity;

    WordLoadRunnable(BasicGameActivity _activity) {
        activity = _activity;
    }

    @Override
    public void run() {

        final Category category = activity.categories.get(activity.currentPage);

        final String newWord = category.findWordByLetter(activity, activity.game.getLetter());

        // Cache the word
        category.setWord(newWord);

        // Update the text view
        activity.runOnUiThread(new UpdateWordTextRunnable(this, newWord));

    }

}
