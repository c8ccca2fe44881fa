/*
 * Shows the results of the player chosen in a ResultActivity spinner.
 */
package com.dalnonix.findtheword;

import android.view.View;
import android.widget.AdapterView;

import com.dalnonix.findtheword.bobj.Player;

class PlayerSelectedListener implements AdapterView.OnItemSelectedListener {
	final ResultActivity activity;

	
	PlayerSelectedListener(ResultActivity resultActivity)
	{
		this.activity  = resultActivity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the spinner's adapter to hold Player objects; any other item type
        // throws ClassCastException here.
        Player player = (Player)parent.getItemAtPosition(position);
        activity.showPlayerResults(player);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
