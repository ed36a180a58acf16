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

	@Test
	public void doubleTapBlockThenPickFilters() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			File f = new File(Environment.getExternalStorageDirectory(), i + ".png");
			Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.rgb(200, 40, 40));
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths.add(f.getPath());
		}
		GridCollageStickerActivity a = Robolectric.buildActivity(GridCollageStickerActivity.class,
				new Intent().putStringArrayListExtra("arrayImage", paths)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		sv = (StickerView) a.findViewById(R.id.gridcollage_sticker_view);
		float x = sv.getWidth() / 4, y = sv.getHeight() / 2;
		for (int t = 100; t < 300; t += 50)
			sv.dispatchTouchEvent(MotionEvent.obtain(0, t, t % 100 == 0 ? 0 : 1, x, y, 0));
		View panel = a.findViewById(R.id.view_filter);
		assertEquals(View.VISIBLE, panel.getVisibility());

		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.scrlView)).getChildAt(0);
		assertEquals(9, strip.getChildCount());
		for (int i = 0; i < 9; i++) {
			ImageView thumb = (ImageView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0);
			int c = ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(50, 50);
			assertEquals(i == 0, c == Color.rgb(200, 40, 40));
		}
		// Grey, then Invert: the second is made from the original photo, not from grey.
		int[][] picks = { { 1, Color.rgb(88, 88, 88) }, { 3, Color.rgb(55, 215, 215) } };
		for (int[] pick : picks) {
			strip.getChildAt(pick[0]).performClick();
			for (int i = 0; i < 100 && px(x, y) != pick[1]; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(pick[1], px(x, y));
			assertEquals(Color.rgb(200, 40, 40), px(sv.getWidth() * 3 / 4, y - 20));
		}
		((ViewGroup) panel).getChildAt(1).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}
}
