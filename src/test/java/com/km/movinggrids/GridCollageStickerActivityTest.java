/*
 * Runs GridCollageStickerActivity end to end under Robolectric. Each test first calls open(),
 * which writes solid-colour PNGs to external storage, starts the activity with their paths under
 * "arrayImage" and stores the activity and its StickerView in a and sv for the helpers. Results
 * are checked by drawing sv into a fresh bitmap and reading single pixels, so each colour shows
 * which photo covers a point. Touches go through dispatchTouchEvent with the shared clock t, so
 * the steps of one test form a single ordered timeline of gestures.
 */
package com.km.movinggrids;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.km.movinggrids.view.ControlPoint;
import com.km.movinggrids.view.GridBlockInfo;
import com.km.movinggrids.view.StickerView;
import com.melvanor.photogridbuilder.R;
import com.melvanor.photogridbuilder.TextArtActivityNew;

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
public class GridCollageStickerActivityTest {

	/**
	 * Photo i is filled with COLORS[i], so a pixel's colour names the photo drawn there.
	 */
	static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };
	GridCollageStickerActivity a;
	StickerView sv;
	/**
	 * Event time in ms. Each touch adds 40, so consecutive events, including two taps in a row,
	 * are 40 ms apart.
	 */
	long t = 1000;

	String png(String name, int w, int color) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	void open() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 3; i++)
			paths.add(png("p" + i + ".png", 200, COLORS[i]));
		// setup() creates, starts and resumes the activity, and idling the main looper runs its
		// posted work before sv is queried.
		a = Robolectric.buildActivity(GridCollageStickerActivity.class,
				new Intent().putStringArrayListExtra("arrayImage", paths)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		sv = (StickerView) a.findViewById(R.id.gridcollage_sticker_view);
	}

	/**
	 * Draws the whole view afresh on each call, so a read reflects the current state; the
	 * coordinates are cut to int.
	 */
	int px(float x, float y) {
		Bitmap b = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
		sv.draw(new Canvas(b));
		return b.getPixel((int) x, (int) y);
	}

	void touch(int action, float x, float y) {
		// Every event has down time 0 and no meta state; only the event time moves forward.
		sv.dispatchTouchEvent(MotionEvent.obtain(0, t += 40, action, x, y, 0));
	}

	/**
	 * The midpoint move makes the gesture pass through an intermediate point rather than jump
	 * straight to the end.
	 */
	void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	void click(int id) {
		a.findViewById(id).performClick();
	}

	void bar(int id, int progress) {
		((SeekBar) a.findViewById(id)).setProgress(progress);
	}

	GridBlockInfo block(int i) {
		return (GridBlockInfo) sv.getImages().get(i);
	}

	/**
	 * Only names made of "Image_", 14 digits and ".png" count. The result is null when the
	 * Collages folder does not exist.
	 */
	File[] saved() {
		return new File(Environment.getExternalStorageDirectory(), "Collages").listFiles(
				(d, n) -> n.matches("Image_\\d{14}\\.png"));
	}

	void save() throws Exception {
		ShadowToast.reset();
		click(R.id.imageViewSave);
		// Polls up to 200 times at 50 ms, about 10 s, idling the main looper each time until a
		// toast appears. If none appears, startsWith is called on null and the test fails with an
		// exception.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Collage saved"));
	}

	@Test
	public void buildAdjustSwapResizeDrawAndSaveACollage() throws Exception {
		open();
		// The collage is a w by w square centred vertically in the view. For example, w = 480 in
		// an 800 px high view gives top = 160 and cy = 400.
		int w = sv.getWidth(), top = (sv.getHeight() - w) / 2, cy = top + w / 2;
		// layout 0: left half, right top, right bottom
		assertEquals(3, sv.getImages().size());
		assertEquals(3, sv.getLayersCount());
		assertEquals(Color.RED, px(w / 4, cy));
		assertEquals(Color.GREEN, px(w * 3 / 4, top + w / 4));
		assertEquals(Color.BLUE, px(w * 3 / 4, top + w * 3 / 4));

		// with a block pressed, another layout from the strip: three columns, same photos
		touch(MotionEvent.ACTION_DOWN, w / 4, cy);
		touch(MotionEvent.ACTION_UP, w / 4, cy);
		// A block is pressed before the grid strip is opened. Strip child 2 is the three-column
		// layout.
		click(R.id.imageView_change_grid);
		ViewGroup strip = (ViewGroup) a.findViewById(R.id.linearLayout_grid_thumbnail);
		assertEquals(4, strip.getChildCount());
		strip.getChildAt(2).performClick();
		// The column centres are col * i + col / 2: with w = 480 that gives col = 160 and centres
		// at 80, 240 and 400.
		float col = w / 3f;
		for (int i = 0; i < 3; i++)
			assertEquals(COLORS[i], px(col * i + col / 2, cy));
		assertEquals(3, sv.getLayersCount());

		// padding 10 (kept by the new blocks) leaves texture next to the column edge, 0 fills it
		click(R.id.imageViewborder);
		// The point col + 5 lies 5 px inside the middle column.
		assertNotEquals(Color.GREEN, px(col + 5, cy));
		bar(R.id.seekbar_adjust_padding, 0);
		assertEquals(Color.GREEN, px(col + 5, cy));
		// rounded corners cut the block's corner
		assertEquals(Color.GREEN, px(col + 2, top + 2));
		bar(R.id.seekbar_adjust_corner_round, 40);
		assertNotEquals(Color.GREEN, px(col + 2, top + 2));
		// After the same layout is picked again, the corner stays cut, so the rounding is kept.
		strip.getChildAt(2).performClick();
		assertNotEquals(Color.GREEN, px(col + 2, top + 2));
		// zoom 1.5 about the centre brings the green column under x = col - 12
		assertEquals(Color.RED, px(col - 12, cy));
		bar(R.id.seekbar_adjust_zoom, 100);
		assertEquals(Color.GREEN, px(col - 12, cy));
		bar(R.id.seekbar_adjust_zoom, 50);

		// drag red onto green: they swap
		drag(col / 2, cy, col * 1.5f, cy);
		assertEquals(Color.GREEN, px(col / 2, cy));
		assertEquals(Color.RED, px(col * 1.5f, cy));

		// press the middle block, drag its top left control point right: resized
		touch(MotionEvent.ACTION_DOWN, col * 1.5f, cy);
		touch(MotionEvent.ACTION_UP, col * 1.5f, cy);
		// cp is read live, so after a drag its x shows where the control point now is.
		ControlPoint cp = block(1).controlPoint1;
		float x0 = cp.x;
		drag(cp.x, cp.y, cp.x + 30, cp.y);
		assertEquals(x0 + 30, cp.x, 0.01);
		// dragging it into the left block is refused
		touch(MotionEvent.ACTION_DOWN, cp.x, cp.y);
		touch(MotionEvent.ACTION_MOVE, cp.x - 60, cp.y);
		touch(MotionEvent.ACTION_UP, cp.x, cp.y);
		assertEquals(x0 + 30, cp.x, 0.01);
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);

		// freehand stroke, undo, redo
		click(R.id.imageViewDrawFreehand);
		// The stroke runs along row cy from x = 20 to col, through col / 2. That point is green
		// after the swap and white while the stroke is shown.
		drag(20, cy, col, cy);
		assertEquals(Color.WHITE, px(col / 2, cy));
		click(R.id.imageViewUndoClick);
		assertEquals(Color.GREEN, px(col / 2, cy));
		click(R.id.imageViewRedoClick);
		assertEquals(Color.WHITE, px(col / 2, cy));
		click(R.id.imageViewDoneClick);

		// save: a PNG of the square with the photos; a later second gives a second file
		save();
		File[] files = saved();
		// The output holds only the square, so view row cy becomes row w / 2 and the stroke is
		// read there. Row w / 4 lies above the stroke.
		assertEquals(1, files.length);
		Bitmap out = BitmapFactory.decodeFile(files[0].getPath());
		assertEquals(w, out.getWidth());
		assertEquals(w, out.getHeight());
		assertEquals(Color.WHITE, out.getPixel((int) col / 2, w / 2));
		assertEquals(Color.GREEN, out.getPixel((int) col / 2, w / 4));
		assertEquals(Color.RED, out.getPixel((int) (col * 1.5f), w / 2));
		assertEquals(Color.BLUE, out.getPixel((int) (col * 2.5f), w / 2));
		// The second save runs a second later, and the test expects it to add a second file.
		Thread.sleep(1000);
		save();
		assertEquals(2, saved().length);
	}

	@Test
	public void addStickerFromPickerThenDeleteByDoubleTap() throws Exception {
		open();
		click(R.id.imageViewSticker);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		ArrayList<String> list = new ArrayList<String>();
		list.add("file://" + png("s.png", 40, Color.YELLOW));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("StickerpathList", list));
		float x = sv.getWidth() / 2, y = sv.getHeight() / 2;
		assertEquals(Color.YELLOW, px(x, y));
		// Two taps 40 ms apart on the sticker open a dialog whose first item removes it.
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertNotEquals(Color.YELLOW, px(x, y));
	}

	@Test
	public void touchesMeetTheZoomedBlocks() throws Exception {
		open();
		bar(R.id.seekbar_adjust_zoom, 70);
		int cx = sv.getWidth() / 2, cy = sv.getHeight() / 2;
		touch(MotionEvent.ACTION_DOWN, cx + 60, cy - 60);
		touch(MotionEvent.ACTION_UP, cx + 60, cy - 60);
		// the right top block's top left point, where zoom 1.2 shows it, drags 20 units per 24 px
		ControlPoint cp = block(1).controlPoint1;
		float x = cx + (cp.x - cx) * 1.2f, y = cy + (cp.y - cy) * 1.2f, x0 = cp.x;
		drag(x, y, x + 24, y + 24);
		assertEquals(x0 + 20, cp.x, 0.1);
	}
	@Test
	public void typedTextAddsItemAtCentre() throws Exception {
		open();
		// The snapshot taken before the text is added is what the later row scan compares against.
		Bitmap before = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
		sv.draw(new Canvas(before));
		click(R.id.imageViewAddText);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		// TextArtActivityNew is run from the very intent the collage started, and its result code
		// and intent are fed back to the collage.
		Activity t = Robolectric.buildActivity(TextArtActivityNew.class, i).setup().get();
		((EditText) t.findViewById(R.id.editTextArt)).setText("Hello");
		t.findViewById(R.id.buttonTextDone).performClick();
		shadowOf(a).receiveResult(i, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		// Half the width of the text image bounds how far from the centre the added item may
		// reach.
		int half = BitmapFactory.decodeFile(shadowOf(t).getResultIntent().getStringExtra("textimgurl")).getWidth() / 2;
		Bitmap after = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
		sv.draw(new Canvas(after));
		int cx = sv.getWidth() / 2, y = sv.getHeight() / 2, white = 0;
		// Along the middle row, every changed pixel must lie within that half-width of the centre,
		// and at least four of them must be white.
		for (int x = 0; x < sv.getWidth(); x++)
			if (after.getPixel(x, y) != before.getPixel(x, y)) {
				assertTrue(Math.abs(x - cx) <= half);
				white += after.getPixel(x, y) == Color.WHITE ? 1 : 0;
			}
		assertTrue(white > 3);
	}
}
