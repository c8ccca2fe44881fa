/*
 * A UI-thread task posted by WordLoadRunnable that puts a loaded word into the game activity's
 * word field, reaching the activity through the loader.
 */
package com.dalnonix.findtheword;

class UpdateWordTextRunnable implements Runnable {

    final WordLoadRunnable loader;
    private final String text;

    UpdateWordTextRunnable(WordLoadRunnable _loader, String _text) {
        loader = _loader;
        text = _text;
    }

    @Override
    public void run() {
        loader.activity.wordEditText.setText(text);
    }

}
