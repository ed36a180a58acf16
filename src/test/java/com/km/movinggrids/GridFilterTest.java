/*
 * Starts the collage activity with three 400 px photos of distinct colours and swaps two of them
 * by dragging. It then double-taps the swapped photo to open the filter panel and checks its
 * thumbnails and the filtered block by pixel. Touches carry the rising clock t, as in the collage
 * test. Each filter is checked at the block's centre and near two opposite corners, and the other
 * block is checked to be unchanged.
 */
package com.km.movinggrids;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.km.movinggrids.view.StickerView;
import com.melvanor.photogridbuilder.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridFilterTest {

	StickerView sv;

	int px(float x, float y) {
		Bitmap b = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
		sv.draw(new Canvas(b));
		return b.getPixel((int) x, (int) y);
	}

	long t = 1000;

	void touch(int action, float x, float y) {
		sv.dispatchTouchEvent(MotionEvent.obtain(0, t += 40, action, x, y, 0));
	}

	@Test
	public void swapThenFilterTheSwappedPhotoAcrossItsBlock() throws Exception {
		// photos larger than the half screen that the filter decodes at
		int[] colors = { Color.rgb(200, 40, 40), Color.rgb(40, 200, 40), Color.rgb(40, 40, 200) };
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			File f = new File(Environment.getExternalStorageDirectory(), i + ".png");
			Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
			b.eraseColor(colors[i]);
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths.add(f.getPath());
		}
		GridCollageStickerActivity a = Robolectric.buildActivity(GridCollageStickerActivity.class,
				new Intent().putStringArrayListExtra("arrayImage", paths)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		sv = (StickerView) a.findViewById(R.id.gridcollage_sticker_view);
		// The square layout: x and y are the centre of the left block, which spans 0 to w / 2
		// across and top to top + w down.
		int w = sv.getWidth(), top = (sv.getHeight() - w) / 2;
		float x = w / 4, y = sv.getHeight() / 2;
		// drag the right top photo onto the left block: they swap
		touch(MotionEvent.ACTION_DOWN, w * 3 / 4, top + w / 4);
		touch(MotionEvent.ACTION_MOVE, w / 2, y);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		assertEquals(colors[1], px(x, y));
		assertEquals(colors[0], px(w * 3 / 4, top + w / 4));
		// A gap of 1000 ms separates the taps that follow from the drag's last up.
		t += 1000;
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
		}
		View panel = a.findViewById(R.id.view_filter);
		assertEquals(View.VISIBLE, panel.getVisibility());

		// The thumbnails are the children of the scroll view's first child, each with its
		// ImageView as first child. Only thumbnail 0 shows the swapped photo's own colour at (50,
		// 50), so the strip is built from the photo now in the block.
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.scrlView)).getChildAt(0);
		assertEquals(9, strip.getChildCount());
		for (int i = 0; i < 9; i++) {
			ImageView thumb = (ImageView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0);
			int c = ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(50, 50);
			assertEquals(i == 0, c == colors[1]);
		}
		// Grey, then Invert: the second is made from the original photo, not from grey; both
		// reach the block's edges.
		int[][] picks = { { 1, Color.rgb(134, 134, 134) }, { 3, Color.rgb(215, 55, 215) } };
		// The points are the block's centre, a point 15 px inside its top left corner and a point
		// 15 px inside its bottom right corner.
		float[][] points = { { x, y }, { 15, top + 15 }, { w / 2 - 15, top + w - 15 } };
		for (int[] pick : picks) {
			strip.getChildAt(pick[0]).performClick();
			// The filter result arrives later, so the test polls up to 100 times at 20 ms, idling
			// the main looper, until the centre shows the expected colour.
			for (int i = 0; i < 100 && px(x, y) != pick[1]; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			for (float[] p : points)
				assertEquals(pick[1], px(p[0], p[1]));
			assertEquals(colors[0], px(w * 3 / 4, top + w / 4));
		}
		((ViewGroup) panel).getChildAt(1).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}
}
