/*
 * Supplies the cells of a grid of saved collages. For each position it reuses the recycled cell or
 * inflates a new one from layoutId, then fills that cell's image and text views from the item at
 * that position.
 */
package com.melvanor.photogridbuilder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvanor.photogridbuilder.Objects.ImageItem;
import com.melvanor.photogridbuilder.R;

import java.util.ArrayList;

/**
 * Binds each ImageItem to a cell of layoutId: its image and its title.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {
	private int layoutId;

	public GridViewAdapter(Context context, int layoutId, ArrayList<ImageItem> items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With attachToRoot false, the grid adds the cell itself, yet the cell still gets its
			// layout params from the parent.
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		ImageItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(item.getImage());
		((TextView) convertView.findViewById(R.id.text)).setText(item.getTitle());
		return convertView;
	}
}
