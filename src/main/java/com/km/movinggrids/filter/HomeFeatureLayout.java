/*
 * Fills a horizontally scrolling strip with filter previews. A single LinearLayout inside the
 * scroll view holds one item per filter, each pairing a thumbnail filtered by EffectsLoader with
 * its label. setFeatureItems clears and refills the strip and resets the selection. A tap
 * recolours the chosen item through select, then passes its index to the listener set with
 * setOnItemLockedListener; with no listener set, only the highlight changes.
 */
package com.km.movinggrids.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A horizontal strip of filter previews: each item is the thumbnail under one filter with the
 * filter's name. Tapping an item marks it and reports its index to the listener.
 */
public class HomeFeatureLayout extends HorizontalScrollView {

	/**
	 * which is the item's position in the names and filters that setFeatureItems was given.
	 */
	public interface onItemLocked {
		void onEffectLockedinCenter(int which);
	}

	private static final int COLOR_ITEM = 0xFF303030;
	private static final int COLOR_ITEM_SELECTED = 0xFF1E88E5;

	private onItemLocked mListener;
	private LinearLayout mStrip;
	/**
	 * -1 means no item is marked; select reads this to restore the previous item's colour.
	 */
	private int mSelected = -1;

	public HomeFeatureLayout(Context context) {
		super(context);
		init(context);
	}

	public HomeFeatureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeFeatureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		mStrip = new LinearLayout(context);
		mStrip.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView takes a single direct child, so every item goes into mStrip
		// rather than into the scroll view itself.
		addView(mStrip, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setOnItemLockedListener(onItemLocked listener) {
		mListener = listener;
	}

	/**
	 * Rebuilds the strip: one item per name (and filter), the thumb filtered by loader over the
	 * transparent backdrop. Items are a fifth of the screen width, so about five show at once.
	 */
	public void setFeatureItems(Context context, EffectsLoader loader,
			Bitmap thumb, Bitmap transparent, ArrayList<String> names,
			Point screen, Constant.FILTERS[] filters) {
		mStrip.removeAllViews();
		// The old index would point into the new children, so the mark is cleared along with the
		// views.
		mSelected = -1;
		// A different thumb empties the loader's cache; the same thumb lets the cached previews be
		// reused.
		loader.setBitmap(thumb);
		// A 1080 px wide screen gives 216 px items; the max keeps the size at least 1 on tiny
		// widths.
		int size = Math.max(1, screen.x / 5);
		// If the two inputs differ in length, only the pairs both provide are built.
		int count = Math.min(names.size(), filters.length);
		for (int i = 0; i < count; i++) {
			final int index = i;
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setPadding(4, 4, 4, 4);
			item.setBackgroundColor(COLOR_ITEM);

			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (transparent != null) {
				image.setBackground(new BitmapDrawable(context.getResources(),
						transparent));
			}
			// The key is the item index, so the cache holds one preview per filter and position; a
			// null result leaves the image showing only the backdrop.
			image.setImageBitmap(loader.effectsBitmap(filters[i],
					String.valueOf(i)));
			// Subtracting 8 leaves room for the item's 4 px padding on each side.
			item.addView(image, new LinearLayout.LayoutParams(size - 8,
					size - 8));

			TextView label = new TextView(context);
			label.setText(names.get(i));
			label.setTextColor(Color.WHITE);
			label.setTextSize(11);
			label.setSingleLine(true);
			label.setGravity(Gravity.CENTER);
			item.addView(label, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
					if (mListener != null) {
						mListener.onEffectLockedinCenter(index);
					}
				}
			});
			mStrip.addView(item, new LinearLayout.LayoutParams(size,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void select(int index) {
		// The bounds check skips recolouring when nothing was marked or the old index is out of
		// range.
		if (mSelected >= 0 && mSelected < mStrip.getChildCount()) {
			mStrip.getChildAt(mSelected).setBackgroundColor(COLOR_ITEM);
		}
		mSelected = index;
		mStrip.getChildAt(index).setBackgroundColor(COLOR_ITEM_SELECTED);
	}
}
