package com.km.movinggrids.filter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies a filter to a copy of the bitmap set with setBitmap. The copy is scaled down to fit
 * width x height (never up) and keeps the source's alpha. Results are cached per filter and key
 * until clearCache or until another bitmap is set.
 */
public class EffectsLoader {

	private final int mWidth;
	private final int mHeight;
	private Bitmap mBitmap;
	private final Map<String, Bitmap> mCache;

	public EffectsLoader(Context context, int id, int width, int height) {
		mWidth = width;
		mHeight = height;
		mCache = new HashMap<String, Bitmap>();
	}

	public synchronized void setBitmap(Bitmap bitmap) {
		if (bitmap != mBitmap) {
			mCache.clear();
		}
		mBitmap = bitmap;
	}

	public synchronized void clearCache() {
		mCache.clear();
	}

	/**
	 * Returns a new bitmap: the current bitmap, fitted to the loader's size, under filter. key
	 * names the source among the caller's results (for the cache); null when no bitmap is set.
	 */
	public synchronized Bitmap effectsBitmap(Constant.FILTERS filter, String key) {
		if (mBitmap == null || mBitmap.isRecycled()) {
			return null;
		}
		String cacheKey = filter.name() + "/" + key;
		Bitmap cached = mCache.get(cacheKey);
		if (cached != null && !cached.isRecycled()) {
			return cached;
		}
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		float scale = Math.min(1f, Math.min((float) mWidth / w, (float) mHeight / h));
		if (scale > 0 && scale < 1f) {
			w = Math.max(1, Math.round(w * scale));
			h = Math.max(1, Math.round(h * scale));
		}
		Bitmap src = (w == mBitmap.getWidth() && h == mBitmap.getHeight()) ? mBitmap
				: Bitmap.createScaledBitmap(mBitmap, w, h, true);

		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		float[] m = matrixFor(filter);
		if (m != null) {
			for (int i = 0; i < pixels.length; i++) {
				int c = pixels[i];
				int a = c >>> 24;
				int r = (c >> 16) & 0xFF;
				int g = (c >> 8) & 0xFF;
				int b = c & 0xFF;
				int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3]);
				int ng = clamp(m[4] * r + m[5] * g + m[6] * b + m[7]);
				int nb = clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
				pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
			}
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		if (src != mBitmap) {
			src.recycle();
		}
		mCache.put(cacheKey, out);
		return out;
	}

	private static int clamp(float v) {
		int i = Math.round(v);
		return i < 0 ? 0 : (i > 255 ? 255 : i);
	}

	/**
	 * Rows for red, green and blue: three weights on (r, g, b) and an offset. null leaves the
	 * colours as they are.
	 */
	private static float[] matrixFor(Constant.FILTERS filter) {
		switch (filter) {
		case GREY:
			return new float[] { 0.299f, 0.587f, 0.114f, 0,
					0.299f, 0.587f, 0.114f, 0,
					0.299f, 0.587f, 0.114f, 0 };
		case SEPIA:
			return new float[] { 0.393f, 0.769f, 0.189f, 0,
					0.349f, 0.686f, 0.168f, 0,
					0.272f, 0.534f, 0.131f, 0 };
		case INVERT:
			return new float[] { -1, 0, 0, 255,
					0, -1, 0, 255,
					0, 0, -1, 255 };
		case BRIGHT:
			return new float[] { 1, 0, 0, 50,
					0, 1, 0, 50,
					0, 0, 1, 50 };
		case DARK:
			return new float[] { 0.6f, 0, 0, 0,
					0, 0.6f, 0, 0,
					0, 0, 0.6f, 0 };
		case CONTRAST:
			// Spreads values away from mid grey: (c - 128) * 1.5 + 128.
			return new float[] { 1.5f, 0, 0, -64,
					0, 1.5f, 0, -64,
					0, 0, 1.5f, -64 };
		case WARM:
			return new float[] { 1, 0, 0, 30,
					0, 1, 0, 10,
					0, 0, 1, -30 };
		case COOL:
			return new float[] { 1, 0, 0, -30,
					0, 1, 0, 0,
					0, 0, 1, 30 };
		default:
			return null;
		}
	}
}
