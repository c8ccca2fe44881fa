/*
 * Starts the two-step friend removal when a row's delete button is tapped. It shows a yes/no
 * confirmation, and yes hands control to RemoveConfirmListener, which asks the block question.
 */
package com.dalnonix.findtheword.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.dalnonix.findtheword.R;
import com.dalnonix.findtheword.bobj.UserSummary;

class DeleteClickListener implements View.OnClickListener
{
    final FriendAdapter adapter;
    private final UserSummary player;

    DeleteClickListener(FriendAdapter adapter, UserSummary player)
    {
        this.adapter = adapter;
        this.player = player;
    }

    @Override
    public void onClick(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                adapter.context);

        builder.setMessage(
                adapter.context.getText(R.string.are_you_sure_remove_player))
                .setTitle(adapter.context.getText(R.string.remove_player));

        // The positive button chains to the second dialog and passes this listener along so later
        // steps can reach the adapter. A null negative listener just lets the dialog close with no
        // request sent.
        builder.setPositiveButton(adapter.getContext().getString(R.string.yes), new RemoveConfirmListener(this,
                player));
        builder.setNegativeButton(adapter.getContext().getString(R.string.no), null);

        AlertDialog dialog = builder.create();

        dialog.show();
    }
}
