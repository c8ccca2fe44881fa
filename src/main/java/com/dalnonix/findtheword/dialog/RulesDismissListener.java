/*
 * Dismisses the RulesDialog it was built with when its close icon is tapped.
 */
package com.dalnonix.findtheword.dialog;

import android.view.View;

class RulesDismissListener implements View.OnClickListener
{
    final RulesDialog dialog;

    RulesDismissListener(RulesDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
