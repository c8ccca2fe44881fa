/*
 * Shows player names in a spinner-style adapter. The closed view and the dropdown share one
 * builder and differ only in layout: the constructor's resource for the closed view, and the
 * platform dropdown item for the list.
 */
package com.dalnonix.findtheword.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalnonix.findtheword.bobj.Player;

import java.util.List;

public class PlayerAdapter extends ArrayAdapter<Player>
{
	private int layoutResId;

	public PlayerAdapter(Context context, int resource, List<Player> objects)
	{
		super(context, resource, objects);
		this.layoutResId = resource;

	}

	/**
	 * The layout's root must be a TextView, since both the inflated view and any recycled view are
	 * cast to it. A recycled view is reused as it is, whichever layout it came from.
	 */
	private View createView(int position, View convertView, ViewGroup parent, int layout)
	{
		TextView itemView;
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = (TextView) inflater.inflate(layout, parent, false);
		}
		else
		{
			itemView = (TextView) convertView;
		}

		itemView.setText(getItem(position).getName());

		return itemView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return createView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return createView(position, convertView, parent, layoutResId);
	}
}
