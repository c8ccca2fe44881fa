/*
 * Dismisses the ResultDialog it was built with when the close icon is tapped.
 */
package com.dalnonix.findtheword.dialog;

import android.view.View;

class ResultDismissListener implements View.OnClickListener
{
    final ResultDialog dialog;

    ResultDismissListener(ResultDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
