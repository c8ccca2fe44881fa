/*
 * Handles the yes button of the block question that follows a friend removal. It goes through
 * parent to the adapter and asks it to send the removal request with the blocked flag set to "1".
 */
package com.dalnonix.findtheword.adapter;

import android.content.DialogInterface;

import com.dalnonix.findtheword.bobj.UserSummary;

class BlockListener implements DialogInterface.OnClickListener
{
    final RemoveConfirmListener parent;
    private final UserSummary player;

    BlockListener(RemoveConfirmListener parent, UserSummary player)
    {
        this.parent = parent;
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog and which arguments are ignored, because this listener is attached only to
        // the positive button.
        parent.deleteClick.adapter.updateBlocked(player, "1");
    }
}
