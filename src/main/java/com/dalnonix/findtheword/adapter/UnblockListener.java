/*
 * Handles the no button of the block question. The friend is still removed, but through the
 * adapter with the blocked flag "0".
 */
package com.dalnonix.findtheword.adapter;

import android.content.DialogInterface;

import com.dalnonix.findtheword.bobj.UserSummary;

class UnblockListener implements DialogInterface.OnClickListener
{
    final RemoveConfirmListener parent;
    private final UserSummary player;

    UnblockListener(RemoveConfirmListener parent, UserSummary player)
    {
        this.parent = parent;
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        parent.deleteClick.adapter.updateBlocked(player, "0");
    }
}
