package com.melvanor.photogridbuilder.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

	/**
	 * The typeface of a font file under assets/fonts/, else of a system family of that name; the
	 * default typeface when font is empty.
	 */
	public static Typeface getTypeface(Context context, String font) {
		if (font == null || font.length() == 0) {
			return Typeface.DEFAULT;
		}
		try {
			return Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
		} catch (RuntimeException e) {
			return Typeface.create(font, Typeface.NORMAL);
		}
	}
}
