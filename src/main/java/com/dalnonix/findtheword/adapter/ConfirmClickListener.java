/*
 * Sends a friend-confirmation request for one list row when its confirm button is tapped.
 * FriendAdapter creates one of these per bind, and only for rows of view type 1.
 */
package com.dalnonix.findtheword.adapter;

import android.content.ContentValues;
import android.view.View;

import com.dalnonix.findtheword.bobj.UserSummary;
import com.dalnonix.findtheword.data.ApiRequests;
import com.dalnonix.findtheword.data.ResponseHandler;

class ConfirmClickListener implements View.OnClickListener
{
    final FriendAdapter adapter;
    private final UserSummary player;

    ConfirmClickListener(FriendAdapter adapter, UserSummary player)
    {
        this.adapter = adapter;
        this.player = player;
    }

    @Override
    public void onClick(View v)
    {
        ContentValues cv = new ContentValues();
        cv.put("friend_id", player.getUserId());
        // The adapter's context is cast to ResponseHandler, so the hosting context must implement
        // it or this throws ClassCastException. The reply goes to that handler, not to the
        // adapter.
        ApiRequests.confirmFriend(adapter.context, (ResponseHandler) adapter.context, cv);
    }
}
