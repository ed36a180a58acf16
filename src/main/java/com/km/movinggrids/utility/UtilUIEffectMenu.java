/*
 * Rebuilds a strip of fixed-size square preview images in array order, each reporting its own
 * index to the listener when tapped.
 */
package com.km.movinggrids.utility;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Fills a strip with tappable preview images.
 */
public class UtilUIEffectMenu {

	/** One image per preview; tapping image i reports i to the listener. */
	public static void loadGridLayouts(Context context, LinearLayout container,
			final EffectSelectListener listener, int[] previews) {
		container.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp: at density 2 this gives 96 px images with 8 px margins.
		int size = (int) (48 * density);
		int margin = (int) (4 * density);
		for (int i = 0; i < previews.length; i++) {
			ImageView image = new ImageView(context);
			image.setImageResource(previews[i]);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			image.setLayoutParams(params);
			// A final copy of the loop index is needed for the click listener to capture.
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onStickerSelect(index);
				}
			});
			container.addView(image);
		}
	}
}
