/*
 * AsyncTask run by the end-game screen. A progress dialog opens on the UI thread, and the
 * background step counts the categories whose answer matches the letter. The UI step then closes
 * the dialog, scores, saves stats, fills the result texts and starts the animations. All state
 * lives in the activity's fields, and the background step writes to them.
 */
package com.dalnonix.findtheword;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Checks the typed words against the word lists off the UI thread, then shows the results.
 */
class ResultCalculationTask extends AsyncTask<Void, Void, Void> {

    final EndGameActivity activity;

    ResultCalculationTask(EndGameActivity _activity) {
        activity = _activity;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog = ProgressDialog.show(activity,
                activity.getText(R.string.loading),
                activity.getText(R.string.please_wait));
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = 0; i < activity.categories.size(); i++) {
            // In practice each category has its own letter; otherwise the game's one letter counts.
            char letter = activity.letters != null ? activity.letters.charAt(i) : activity.game.getLetter();
            if (activity.categories.get(i).matchLetter(activity, letter)) {
                // foundCount is added to and never reset here, so it must start at zero for each
                // run.
                activity.foundCount++;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.loadingDialog.dismiss();
        activity.score = activity.calculateScore();
        activity.saveStats();
        activity.scoreTextView.setText(String.valueOf(activity.score));
        activity.foundWordsTextView.setText(activity.foundCount + "/" + activity.categories.size());
        // Elapsed time is shown with an s suffix, for example 42s.
        activity.foundInTextView.setText(activity.elapsedTime + "s");
        activity.resultDialog.setCategories(activity.categories);
        activity.animateResultViews();
    }

}
