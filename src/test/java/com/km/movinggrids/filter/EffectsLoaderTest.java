/*
 * Checks EffectsLoader against solid-colour bitmaps. The test applies every filter in
 * Constant.filtersList to one source and reads back one pixel, the output size and the unchanged
 * source, then checks clamping, alpha and caching. Each effectsBitmap call works on whichever
 * bitmap setBitmap was last given, so the order of calls matters.
 */
package com.km.movinggrids.filter;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectsLoaderTest {

	/**
	 * Builds a w-by-h ARGB_8888 bitmap filled with one colour, so any pixel of a filter result
	 * stands for the whole image.
	 */
	private static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void eachFilterMapsColoursAndFitsSize() {
		// One colour per filter, in filtersList order: (200,40,40) under each.
		int[] expected = { Color.rgb(200, 40, 40), Color.rgb(88, 88, 88),
				Color.rgb(117, 104, 81), Color.rgb(55, 215, 215),
				Color.rgb(250, 90, 90), Color.rgb(120, 24, 24),
				Color.rgb(236, 0, 0), Color.rgb(230, 50, 10),
				Color.rgb(170, 40, 70) };
		// The names label each assertion in the loop, so the two arrays must pair up one-to-one.
		assertEquals(Constant.filtersList.length, Constant.effects_names1.length);
		// The 40-by-20 source below must come back 10 by 5, with the longer side brought down to
		// 10 and the ratio kept.
		EffectsLoader loader = new EffectsLoader(RuntimeEnvironment.getApplication(), 0, 10, 10);
		Bitmap src = solid(40, 20, Color.rgb(200, 40, 40));
		loader.setBitmap(src);
		for (int i = 0; i < expected.length; i++) {
			Bitmap out = loader.effectsBitmap(Constant.filtersList[i], "0");
			// Pixel (3,2) lies inside the 10-by-5 result, and the filter name becomes the failure
			// message.
			assertEquals(Constant.effects_names1[i], expected[i], out.getPixel(3, 2));
			assertEquals(10, out.getWidth());
			assertEquals(5, out.getHeight());
		}
		// The source pixel must be unchanged, so no filter may draw into the bitmap it was given.
		assertEquals(Color.rgb(200, 40, 40), src.getPixel(0, 0));
		// Clamped at 255; alpha kept; a small source is not enlarged.
		loader.setBitmap(solid(4, 4, Color.argb(255, 250, 250, 0)));
		Bitmap bright = loader.effectsBitmap(Constant.FILTERS.BRIGHT, "0");
		// Red and green start at 250 and end at 255 while blue goes from 0 to 50, so channels are
		// capped at 255 rather than wrapping.
		assertEquals(Color.rgb(255, 255, 50), bright.getPixel(1, 1));
		// A 4-by-4 source is already within the 10-by-10 limit and keeps its size.
		assertEquals(4, bright.getWidth());
		loader.setBitmap(solid(4, 4, Color.argb(0, 0, 0, 0)));
		// A fully transparent pixel stays transparent after inversion, so only the colour channels
		// are inverted.
		assertEquals(0, Color.alpha(loader.effectsBitmap(Constant.FILTERS.INVERT, "0").getPixel(0, 0)));
	}

	@Test
	public void cacheFollowsTheSourceBitmap() {
		EffectsLoader loader = new EffectsLoader(RuntimeEnvironment.getApplication(), 0, 10, 10);
		Bitmap red = solid(4, 4, Color.RED);
		loader.setBitmap(red);
		Bitmap first = loader.effectsBitmap(Constant.FILTERS.INVERT, "0");
		// The same filter and argument on the same bitmap must return the identical cached object,
		// not just an equal one.
		assertSame(first, loader.effectsBitmap(Constant.FILTERS.INVERT, "0"));
		// Drawing into the source and clearing shows the new pixels.
		red.eraseColor(Color.BLUE);
		// The cache is cleared after the erase so that the result reflects the blue pixels; blue
		// inverted is yellow.
		loader.clearCache();
		assertEquals(Color.YELLOW, loader.effectsBitmap(Constant.FILTERS.INVERT, "0").getPixel(0, 0));
		// Another bitmap is never answered from the old one's results.
		loader.setBitmap(solid(4, 4, Color.GREEN));
		// Green inverted is magenta. Getting the old yellow here would mean results were cached
		// without regard to the source.
		assertEquals(Color.MAGENTA, loader.effectsBitmap(Constant.FILTERS.INVERT, "0").getPixel(0, 0));
		// A recycled result is made again.
		Bitmap magenta = loader.effectsBitmap(Constant.FILTERS.INVERT, "0");
		magenta.recycle();
		// Recycling a cached result must not make the loader hand the dead bitmap back.
		assertFalse(loader.effectsBitmap(Constant.FILTERS.INVERT, "0").isRecycled());
	}
}
