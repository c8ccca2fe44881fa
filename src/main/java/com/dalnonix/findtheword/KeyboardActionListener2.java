/*
 * The same keyboard bridge for the basic game screen. A press plays a click sound, a key edits the
 * activity's word field in place, and the remaining callbacks do nothing. The activity's locked
 * flag is read on every key, so setting it freezes the field at once.
 */
package com.dalnonix.findtheword;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.text.Editable;

/**
 * Types the on-screen keyboard's keys into the word field until the game is locked.
 */
class KeyboardActionListener2 implements KeyboardView.OnKeyboardActionListener {

    final BasicGameActivity activity;

    KeyboardActionListener2(BasicGameActivity _activity) {
        activity = _activity;
    }

    // The click sound follows the sound preference
    @Override
    public void onPress(int primaryCode) {
        if (activity.storage.isSoundAllowed())
            activity.audioManager.playSoundEffect(primaryCode == Keyboard.KEYCODE_DELETE
                    ? AudioManager.FX_KEYPRESS_DELETE : AudioManager.FX_KEYPRESS_STANDARD);
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    /**
     * A key code is the upper-case character itself; delete removes the last letter.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        // Locking blocks edits only; onPress still plays the sound.
        if (activity.locked)
            return;

        Editable text = activity.wordEditText.getText();

        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // The length check stops delete on an empty field from throwing; for example, "CAT"
            // becomes "CA" and "" stays empty.
            if (text.length() > 0)
                text.delete(text.length() - 1, text.length());
        } else
            text.append((char) primaryCode);

    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

}
