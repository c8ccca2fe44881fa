/*
 * Second step of friend removal, reached when the user confirms the first dialog. It asks whether
 * to block the player as well.
 */
package com.dalnonix.findtheword.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalnonix.findtheword.R;
import com.dalnonix.findtheword.bobj.UserSummary;

class RemoveConfirmListener implements DialogInterface.OnClickListener
{
    final DeleteClickListener deleteClick;
    private final UserSummary player;

    RemoveConfirmListener(DeleteClickListener deleteClick, UserSummary player)
    {
        this.deleteClick = deleteClick;
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                deleteClick.adapter.context);

        builder.setMessage(
                deleteClick.adapter.context.getText(R.string.want_to_block_this_player))
                .setTitle(deleteClick.adapter.context.getText(R.string.remove_player));

        // Both answers remove the friend. Yes sends blocked "1" through BlockListener and no sends
        // "0" through UnblockListener, while dismissing by other means sends nothing.
        builder.setPositiveButton(deleteClick.adapter.getContext().getString(R.string.yes), new BlockListener(this,
                player));
        builder.setNegativeButton(deleteClick.adapter.getContext().getString(R.string.no), new UnblockListener(this,
                player));

        AlertDialog blockDialog = builder.create();

        blockDialog.show();
    }
}
