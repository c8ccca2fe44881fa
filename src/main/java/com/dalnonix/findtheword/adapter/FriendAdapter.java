/*
 * Binds a friend list where each UserSummary picks one of three row layouts from its version and
 * rated state. Each row gets a delete button wired to the DeleteClickListener →
 * RemoveConfirmListener → Block/UnblockListener chain. Pending invitations also get a confirm
 * button wired to ConfirmClickListener. All network calls use context cast to ResponseHandler, so
 * the adapter must be built with a context that implements it.
 */
package com.dalnonix.findtheword.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalnonix.findtheword.R;
import com.dalnonix.findtheword.bobj.UserSummary;
import com.dalnonix.findtheword.data.ApiRequests;
import com.dalnonix.findtheword.data.DisplayUtils;
import com.dalnonix.findtheword.data.ResponseHandler;

import java.util.List;

public class FriendAdapter extends ArrayAdapter<UserSummary> {
    Context context;
    private int layoutResId;

    public FriendAdapter(Context context, int resource, List<UserSummary> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
    }

    /**
     * Shared end point of both block choices: it always sends deleteFriend, with blocked set to
     * "1" or "0" as the only difference.
     */
    final void updateBlocked(UserSummary friend, String blocked) {
        ContentValues cv = new ContentValues();
        cv.put("friend_id", friend.getUserId());
        cv.put("blocked", blocked);
        ApiRequests.deleteFriend(context, (ResponseHandler) context, cv);

    }

    @Override
    public int getItemViewType(int position) {
        UserSummary userSummary = getItem(position);
        // Maps a version of 0 with isRated true to type 2, a version of 0 with isRated false to
        // type 1, and any other version to type 0. For example, version 3 with rated true gives 0.
        return userSummary.getVersion() == 0 && userSummary.isRated() ? 2
                : userSummary.getVersion() == 0 && !userSummary.isRated() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        // Inflation happens only when no recycled view is offered. The list recycles per view
        // type, so a reused view already has the layout for this type.
        if (convertView == null) {
            AbsListView.LayoutParams viewGroupParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(this.getContext(), 50));

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            if (viewType == 2) {
                convertView = vi.inflate(R.layout.check_list_item_3, null);

            } else if (viewType == 1) {
                convertView = vi.inflate(R.layout.check_list_item_2, null);

            } else {
                convertView = vi.inflate(layoutResId, null);
            }
            // Fixes every row at full width and 50dp high, whatever height the inflated layout
            // declares.
            convertView.setLayoutParams(viewGroupParams);
        }
        final UserSummary friend = getItem(position);
        TextView txtView = (TextView) convertView.findViewById(R.id.textView1);
        txtView.setText(friend.getName());

        Button deleteButton = (Button) convertView.findViewById(R.id.deleteButton1);
        // Listeners are replaced on every bind, so a recycled row never acts on the friend it
        // showed before. Every layout must contain deleteButton1.
        deleteButton.setOnClickListener(new DeleteClickListener(this, friend));

        // Only invitation rows (type 1) are expected to have confirmButton1.
        if (viewType == 1)// friend invitation
        {
            Button confirmButton = (Button) convertView.findViewById(R.id.confirmButton1);
            confirmButton.setOnClickListener(new ConfirmClickListener(this, friend));
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // This count must cover every value getItemViewType can return, 0 to 2, or recycling
        // breaks.
        return 3;
    }
}
