package com.km.movinggrids.beans;

import com.melvanor.photogridbuilder.R;

/**
 * Preview images of the grid layouts in assets/grid_layouts.json: entry i of a count's array
 * shows that count's layout i.
 */
public class GridLayoutConstants {

	private static final int[] LAYOUTS_3 = { R.drawable.grid_preview_3_1,
			R.drawable.grid_preview_3_2, R.drawable.grid_preview_3_3,
			R.drawable.grid_preview_3_4 };
	private static final int[] LAYOUTS_4 = { R.drawable.grid_preview_4_1,
			R.drawable.grid_preview_4_2, R.drawable.grid_preview_4_3,
			R.drawable.grid_preview_4_4 };
	private static final int[] LAYOUTS_5 = { R.drawable.grid_preview_5_1,
			R.drawable.grid_preview_5_2, R.drawable.grid_preview_5_3,
			R.drawable.grid_preview_5_4 };

	/** The previews for a photo count; empty when there are no layouts for it. */
	public static int[] getLayoutPreviewArray(int imageCount) {
		switch (imageCount) {
		case 3:
			return LAYOUTS_3;
		case 4:
			return LAYOUTS_4;
		case 5:
			return LAYOUTS_5;
		default:
			return new int[0];
		}
	}
}
