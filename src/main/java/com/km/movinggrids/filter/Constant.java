package com.km.movinggrids.filter;

/**
 * The filters offered on a photo. effects_names1 and filtersList are in the same order, so the
 * index of a name in the strip is the index of its filter.
 */
public class Constant {

	public enum FILTERS {
		ORIGINAL, GREY, SEPIA, INVERT, BRIGHT, DARK, CONTRAST, WARM, COOL
	}

	public static final String[] effects_names1 = { "Original", "Grey",
			"Sepia", "Invert", "Bright", "Dark", "Contrast", "Warm", "Cool" };

	public static final FILTERS[] filtersList = { FILTERS.ORIGINAL,
			FILTERS.GREY, FILTERS.SEPIA, FILTERS.INVERT, FILTERS.BRIGHT,
			FILTERS.DARK, FILTERS.CONTRAST, FILTERS.WARM, FILTERS.COOL };
}
