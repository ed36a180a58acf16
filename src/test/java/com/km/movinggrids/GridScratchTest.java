package com.km.movinggrids;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.km.movinggrids.view.StickerView;
import com.melvanor.photogridbuilder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GridScratchTest {
	long t = 1000;
	StickerView sv;
	void touch(int action, float x, float y) {
		sv.dispatchTouchEvent(MotionEvent.obtain(0, t += 40, action, x, y, 0));
	}
	String png(String name, int w, int color) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}
	@Test
	public void scratch() throws Exception {
		for (int n = 3; n <= 5; n++) {
			ArrayList<String> paths = new ArrayList<String>();
			for (int i = 0; i < n; i++)
				paths.add(png("p" + i + ".png", 300, Color.rgb(40 * i, 255 - 40 * i, 100)));
			GridCollageStickerActivity a = Robolectric.buildActivity(GridCollageStickerActivity.class,
					new Intent().putStringArrayListExtra("arrayImage", paths)).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			sv = (StickerView) a.findViewById(R.id.gridcollage_sticker_view);
			System.out.println("n=" + n + " blocks " + sv.getImages().size());
			a.findViewById(R.id.imageView_change_grid).performClick();
			ViewGroup strip = (ViewGroup) a.findViewById(R.id.linearLayout_grid_thumbnail);
			for (int k = 0; k < strip.getChildCount(); k++) {
				strip.getChildAt(k).performClick();
				System.out.println(" layout " + k + " blocks " + sv.getImages().size());
			}
			// textures
			a.findViewById(R.id.imageViewTexture).performClick();
			((ViewGroup) a.findViewById(R.id.containerTextures)).getChildAt(3).performClick();
			// double tap a block -> filters
			float x = sv.getWidth() / 5f, y = sv.getHeight() / 2f;
			touch(MotionEvent.ACTION_DOWN, x, y); touch(MotionEvent.ACTION_UP, x, y);
			touch(MotionEvent.ACTION_DOWN, x, y); touch(MotionEvent.ACTION_UP, x, y);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(" filter visible " + a.findViewById(R.id.view_filter).isShown());
			ViewGroup scrl = (ViewGroup) a.findViewById(R.id.scrlView);
			ViewGroup inner = (ViewGroup) scrl.getChildAt(0);
			System.out.println(" filter items " + inner.getChildCount());
			if (inner.getChildCount() > 1) inner.getChildAt(1).performClick();
			for (int i = 0; i < 100; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
			a.onClickEffectDone(null);
			// colour picker
			a.findViewById(R.id.imageViewDrawFreehand).performClick();
			a.findViewById(R.id.imageViewColorbtn).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println(" colour dialog " + d);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			a.findViewById(R.id.imageViewBrushSize).performClick();
			a.findViewById(R.id.imageViewDoneClick).performClick();
			// text result
			a.findViewById(R.id.imageViewAddText).performClick();
			Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
			shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("textimgurl", png("txt.png", 40, Color.YELLOW)));
			// zoom then save
			a.findViewById(R.id.imageViewborder).performClick();
			((android.widget.SeekBar) a.findViewById(R.id.seekbar_adjust_zoom)).setProgress(20);
			ShadowToast.reset();
			a.findViewById(R.id.imageViewSave).performClick();
			for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
			System.out.println(" " + ShadowToast.getTextOfLatestToast());
			a.onBackPressed(); a.onBackPressed();
			System.out.println(" finishing " + a.isFinishing());
		}
	}
}
