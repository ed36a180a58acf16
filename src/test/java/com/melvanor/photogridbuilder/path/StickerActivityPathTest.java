/*
 * Exercises StickerActivityPath and its StickerViewPath in the modes chosen by the "type" extra:
 * 103 with the shape frame, 104 with the irregular frame, and 101 free flow without a frame.
 * Helpers stand in for the user. Taps and drags are dispatched as MotionEvents on a clock that
 * keeps taps quick and drags slow, option double-taps and picks a menu item, pick runs the gallery
 * round trip, and settle pumps the main looper until the loading dialog closes. Results are
 * checked by drawing the view into a bitmap and reading pixels at frame coordinates mapped through
 * at. The effects, cut and text screens are run for real, and their results are fed back.
 */
package com.melvanor.photogridbuilder.path;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.km.movinggrids.multiimagepicker.GalleryActivity;
import com.melvanor.photogridbuilder.CutActivity;
import com.melvanor.photogridbuilder.EffectsActivity;
import com.melvanor.photogridbuilder.HelpActivity;
import com.melvanor.photogridbuilder.R;
import com.melvanor.photogridbuilder.TextArtActivityNew;
import com.melvanor.photogridbuilder.bean.Constant;
import com.melvanor.photogridbuilder.stickers.StickerCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityPathTest {

	/**
	 * The frame drawables used with types 103 and 104.
	 */
	private static final int SHAPE = R.drawable.frame_shape1, IRREGULAR = R.drawable.frame_irregular1;
	/**
	 * Event clock in milliseconds, shared by every touch.
	 */
	private long time = 10000;

	/**
	 * A frame of 0 leaves the "frame" extra out, as free flow does.
	 */
	private StickerActivityPath open(int type, int frame) {
		Intent i = new Intent().putExtra("type", type);
		if (frame != 0)
			i.putExtra("frame", frame);
		return Robolectric.buildActivity(StickerActivityPath.class, i).setup().get();
	}

	private StickerViewPath view(Activity a) {
		return (StickerViewPath) a.findViewById(R.id.sticker);
	}

	/**
	 * Writes a 60-by-40 PNG of one colour to external storage and returns its path.
	 */
	private String photo(String name, int color) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name + ".png");
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	private void touch(View v, int action, float x, float y) {
		// Each event comes 40 ms after the last, so two taps in a row fall within a double tap.
		MotionEvent e = MotionEvent.obtain(0, time += 40, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private void tap(View v, float[] p) {
		touch(v, MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(v, MotionEvent.ACTION_UP, p[0], p[1]);
	}

	private void drag(View v, float[] p, float dx, float dy) {
		// The 1000 ms jump keeps this down from pairing with an earlier tap as a double tap.
		time += 1000;
		touch(v, MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(v, MotionEvent.ACTION_MOVE, p[0] + dx, p[1] + dy);
		touch(v, MotionEvent.ACTION_UP, p[0] + dx, p[1] + dy);
	}

	/** Double-taps p and chooses the option named so in the menu that opens. */
	private void option(View v, float[] p, String name) {
		// Starts 1000 ms after the last event, so the two taps below pair only with each other.
		time += 1000;
		tap(v, p);
		tap(v, p);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(d).getItems();
		// Clicks the item by its index in the dialog's list; a name that is not in the menu gives
		// index -1.
		shadowOf(d).clickOnItem(Arrays.asList(items).indexOf(name));
	}

	/** Waits until the progress dialog of the running task is gone. */
	private void settle() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		// Runs up to 500 rounds of 10 ms, about 5 seconds in all, draining queued main-thread work
		// each round.
		for (int i = 0; i < 500 && d.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(d.isShowing());
	}

	/** Taps the add-photo button at p, checks the picker opens and returns the file to the editor. */
	private void pick(Activity a, float[] p, String file) throws Exception {
		// A tap on an empty slot or on the add button must launch the gallery.
		tap(view(a), p);
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		int items = view(a).getImages().size();
		// Delivers the gallery result as if the user had chosen this file.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("path", file));
		// once the loading task is done, the view is still unchanged until the UI thread runs
		CountDownLatch loaded = new CountDownLatch(1);
		// A no-op on SERIAL_EXECUTOR runs only after the tasks queued before it, so the load has
		// finished once the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		assertTrue(loaded.await(5, TimeUnit.SECONDS));
		// The new image is not in the view yet, because the task's result reaches it only when the
		// main looper runs, which settle does.
		assertEquals(items, view(a).getImages().size());
		settle();
	}

	/** A point of the frame bitmap in view coordinates. */
	private float[] at(StickerViewPath v, float x, float y) {
		// Frame coordinates run from 0 to 300 on each side; they scale by the frame size over 300
		// and shift by the gap around the frame. For example, with a 600-wide frame and a left gap
		// of 20, x 220 maps to 20 + 440 = 460.
		return new float[] { v.gapRect.left + x * v.getFrame().getWidth() / 300f,
				v.gapRect.top + y * v.getFrame().getHeight() / 300f };
	}

	private int px(View v, float[] p) {
		// Draws the whole view into a fresh bitmap and reads one pixel, so each call sees the
		// current state.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel((int) p[0], (int) p[1]);
	}

	@Test
	public void shapeFramePhotoFillsOnlyItsSlotAndDeleteBringsButtonBack() throws Exception {
		StickerActivityPath a = open(103, SHAPE);
		StickerViewPath v = view(a);
		float[] diamond = at(v, 220, 80);
		// Tapping the diamond slot at 220,80 opens the gallery, and the red photo then fills that
		// slot.
		pick(a, diamond, photo("red", Color.RED));
		assertEquals(Color.RED, px(v, diamond));
		// the photo covers the diamond's box, but the box's corner is frame
		assertNotEquals(Color.RED, px(v, at(v, 165, 25)));
		// Delete from the photo's menu removes it, so the slot shows no red and a tap there opens
		// the gallery again.
		option(v, diamond, "Delete");
		assertEquals(0, v.getImages().size());
		assertNotEquals(Color.RED, px(v, diamond));
		pick(a, diamond, photo("blue", Color.BLUE));
		assertEquals(Color.BLUE, px(v, diamond));
	}

	@Test
	public void irregularFrameEachPickFillsItsOwnSlot() throws Exception {
		StickerActivityPath a = open(104, IRREGULAR);
		StickerViewPath v = view(a);
		// The first two values of each row are a slot's centre in frame coordinates.
		float[][] rows = Constant.getIrrgularAddForLayout(IRREGULAR);
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++)
			pick(a, at(v, rows[i][0], rows[i][1]), photo("c" + i, colors[i]));
		for (int i = 0; i < 3; i++)
			assertEquals(colors[i], px(v, at(v, rows[i][0], rows[i][1])));
		// the frame bar between slots 1 and 3 stays over the photos
		int bar = px(v, at(v, 90, 150));
		// The pixel must match neither neighbour's colour, since either would mean a photo was
		// drawn over the frame.
		assertTrue(bar != Color.RED && bar != Color.BLUE);
	}

	@Test
	public void freeFlowPhotosWithBordersMoveAndSave() throws Exception {
		StickerActivityPath a = open(101, 0);
		StickerViewPath v = view(a);
		// In free flow the add button sits at the view's centre.
		float[] button = { v.getWidth() / 2f, v.getHeight() / 2f };
		pick(a, button, photo("red", Color.RED));
		pick(a, button, photo("green", Color.GREEN));
		ImageObjectPath first = (ImageObjectPath) v.getImages().get(0);
		ImageObjectPath second = (ImageObjectPath) v.getImages().get(1);
		// The second photo is drawn on top, at its own centre.
		assertEquals(Color.GREEN, px(v, new float[] { second.getCenterX(), second.getCenterY() }));
		float[] c = { first.getCenterX(), first.getCenterY() };
		assertEquals(Color.RED, px(v, c));
		// Two pixels left of the first photo's edge is white, so free-flow photos get a white
		// border.
		assertEquals(Color.WHITE, px(v, new float[] { first.getMinX() - 2, c[1] }));
		// The drag starts on the first photo's centre and moves it by the same 20,15.
		drag(v, c, 20, 15);
		assertEquals(c[0] + 20, first.getCenterX(), 0.5);
		assertEquals(c[1] + 15, first.getCenterY(), 0.5);

		a.findViewById(R.id.imageViewSave).performClick();
		// Saving runs as a task behind a progress dialog, and settle waits it out.
		settle();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Collages").listFiles();
		assertEquals(1, saved.length);
		// Exactly one file must be saved, named Image_ plus a 14-digit stamp, the same size as the
		// view and with each photo's colour at its centre.
		assertTrue(saved[0].getName().matches("Image_\\d{14}\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(v.getWidth(), png.getWidth());
		assertEquals(v.getHeight(), png.getHeight());
		assertEquals(Color.RED, png.getPixel((int) first.getCenterX(), (int) first.getCenterY()));
		assertEquals(Color.GREEN, png.getPixel((int) second.getCenterX(), (int) second.getCenterY()));
	}

	@Test
	public void helpOpensHelpScreenAndSaveWithoutPhotoRefuses() {
		StickerActivityPath a = open(103, SHAPE);
		// Help opens even with no photo added, while Save with no photo is refused with a toast.
		a.findViewById(R.id.imageViewhelplayout).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.imageViewSave).performClick();
		assertEquals("Add a photo before saving.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stickersAddAboveFrameDragAndDelete() throws Exception {
		StickerActivityPath a = open(103, SHAPE);
		StickerViewPath v = view(a);
		int[] colors = { Color.YELLOW, Color.MAGENTA };
		for (int color : colors) {
			// Each sticker comes back from the category screen as a file URI in "StickerpathList".
			a.findViewById(R.id.imageViewSticker).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(StickerCategoryActivity.class.getName(), i.getComponent().getClassName());
			ArrayList<String> list = new ArrayList<String>();
			list.add("file://" + photo("s" + color, color));
			shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", list));
		}
		assertEquals(2, v.getImages().size());
		float[] c = { v.getWidth() / 2f, v.getHeight() / 2f };
		float[] up = { c[0], c[1] - 60 };
		// Both stickers land at the view's centre with the later one on top, so its colour shows
		// there.
		assertEquals(Color.MAGENTA, px(v, c));
		// Dragging the top sticker up by 60 uncovers the one below.
		drag(v, c, 0, -60);
		assertEquals(Color.YELLOW, px(v, c));
		assertEquals(Color.MAGENTA, px(v, up));
		option(v, up, "Delete");
		assertEquals(1, v.getImages().size());
		// Deleting the moved sticker leaves one image and no magenta where it was.
		assertNotEquals(Color.MAGENTA, px(v, up));
	}

	@Test
	public void fittedFrameMarginsAgreeWithActivityMapping() {
		for (int frame : new int[] { SHAPE, IRREGULAR }) {
			StickerActivityPath a = open(frame == SHAPE ? 103 : 104, frame);
			StickerViewPath v = view(a);
			Point p = new Point();
			// The display size in pixels, the area over which the activity maps frame coordinates.
			a.getWindowManager().getDefaultDisplay().getSize(p);
			RectF g = v.gapRect;
			// The gaps around the frame are equal left and right and equal top and bottom, and the
			// side gaps are non-zero.
			assertTrue(g.left > 0 && g.left == g.right && g.top == g.bottom);
			assertTrue(p.y - g.bottom <= v.getHeight() && p.x - g.right <= v.getWidth());
			// The frame fills the width less the two side gaps and stays square to within 1 pixel.
			assertEquals(p.x - 2 * g.left, v.getFrame().getWidth(), 0);
			assertEquals(v.getFrame().getWidth(), v.getFrame().getHeight(), 1);
			// mapPoints must turn the full 0 to 300 frame square into exactly the area inside the
			// gaps, the same mapping at uses.
			assertEquals(new RectF(g.left, g.top, p.x - g.right, p.y - g.bottom), a.mapPoints(p, new RectF(0, 0, 300, 300)));
		}
		// Free flow has no frame and therefore no gap.
		assertTrue(view(open(101, 0)).gapRect.isEmpty());
	}

	@Test
	public void frameTablesMatchTheFrameOpenings() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Decodes the frame at its stored size, so table values can be used as pixel positions
		// without scaling.
		o.inScaled = false;
		for (int frame : new int[] { SHAPE, IRREGULAR }) {
			boolean shape = frame == SHAPE;
			float[][] rows = shape ? Constant.getShapeAddForLayout(frame) : Constant.getIrrgularAddForLayout(frame);
			float[][][] paths = shape ? Constant.getShapePathForLayout(frame) : Constant.getIrrgularPathForLayout(frame);
			// A frame has entries in only one kind of table, and the other lookup returns null.
			assertNull(shape ? Constant.getIrrgularAddForLayout(frame) : Constant.getShapeAddForLayout(frame));
			Bitmap b = BitmapFactory.decodeResource(org.robolectric.RuntimeEnvironment.getApplication().getResources(), frame, o);
			// There is one polygon per slot row.
			assertEquals(rows.length, paths.length);
			double area = 0;
			for (int i = 0; i < rows.length; i++) {
				// The box starts inverted, so the first point sets every side.
				RectF box = new RectF(999, 999, -1, -1);
				double a = 0;
				for (int k = 0; k < paths[i].length; k++) {
					float[] q = paths[i][k], r = paths[i][(k + 1) % paths[i].length];
					box.set(Math.min(box.left, q[0]), Math.min(box.top, q[1]), Math.max(box.right, q[0]), Math.max(box.bottom, q[1]));
					// Shoelace term: half the cross product of each edge, summed over the edges to
					// give the polygon's signed area.
					a += (q[0] * r[1] - r[0] * q[1]) / 2;
				}
				area += Math.abs(a);
				float[] row = rows[i];
				// A row holds centre x, centre y, width and height, and must equal the polygon's
				// bounding box; for example, row 150,100,40,20 gives a box from 130,90 to 170,110.
				assertEquals(new RectF(row[0] - row[2] / 2, row[1] - row[3] / 2, row[0] + row[2] / 2, row[1] + row[3] / 2), box);
				// The slot centre must be a transparent pixel of the frame.
				assertEquals(0, Color.alpha(b.getPixel((int) row[0], (int) row[1])));
			}
			int open = 0;
			for (int x = 0; x < b.getWidth(); x++)
				for (int y = 0; y < b.getHeight(); y++)
					if (Color.alpha(b.getPixel(x, y)) == 0)
						open++;
			// The count of transparent pixels must match the total polygon area within 2 percent,
			// so the polygons cover the frame's openings.
			assertEquals(area, open, area * 0.02);
		}
	}
	/** The shape frame (type 103) or free flow, with a red photo picked. */
	private StickerActivityPath withRedPhoto(int type) throws Exception {
		// Type 103 uses the shape frame and its diamond slot; any other type gets no frame and the
		// centre button.
		StickerActivityPath a = open(type, type == 103 ? SHAPE : 0);
		StickerViewPath v = view(a);
		pick(a, type == 103 ? at(v, 220, 80) : new float[] { v.getWidth() / 2f, v.getHeight() / 2f }, photo("red", Color.RED));
		return a;
	}

	@Test
	public void editFromEffectsScreenReplacesPhotoAndEditsTheOriginalAgain() throws Exception {
		for (int type : new int[] { 103, 101 }) {
			StickerActivityPath a = withRedPhoto(type);
			StickerViewPath v = view(a);
			ImageObjectPath img = (ImageObjectPath) v.getImages().get(0);
			float[] c = { img.getCenterX(), img.getCenterY() };
			Intent edit = null;
			// Grey, then Invert on the original photo
			for (int filter : new int[] { 1, 3 }) {
				// Filters 1 and 3 are positions in the effects strip.
				option(v, c, "Edit");
				// The first Edit goes straight to the effects screen, while the Edit after an
				// applied effect asks first which image to edit.
				if (filter == 3)
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Edit the original image
				edit = shadowOf(a).getNextStartedActivity();
				Activity e = Robolectric.buildActivity(EffectsActivity.class, edit).setup().get();
				((ViewGroup) ((ViewGroup) e.findViewById(R.id.scrlView)).getChildAt(0)).getChildAt(filter).performClick();
				e.findViewById(R.id.buttonEffectApply).performClick();
				// Feeds the effects screen's result code and intent back as the editor's activity
				// result.
				shadowOf(a).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
			}
			String save = edit.getStringExtra("savepath");
			// Red inverted is cyan, so the second effect starts from the original rather than the
			// grey result.
			int shown = BitmapFactory.decodeFile(save).getPixel(30, 20);
			// The view must show the same pixel as the saved file.
			assertEquals(shown, px(v, c));
			assertEquals(Color.CYAN, shown);
			// with no original beside it, the original option edits the current image
			new File(new File(save).getParent(), "image_original.png").delete();
			option(v, c, "Edit");
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			assertEquals(save, shadowOf(a).getNextStartedActivity().getStringExtra("inputpath"));
		}
	}

	/** Traces the photo-pixel points on the cut screen's view and presses Done. */
	private void trace(Activity cut, float[][] points) {
		View t = cut.findViewById(R.id.traceViewCut);
		// Points are in photo pixels. The photo is fitted into the view with its ratio kept and
		// then centred, so each point scales by s and shifts by dx and dy; for example, a 60-by-40
		// photo in a 600-by-600 view gives s 10, dx 0 and dy 100.
		Bitmap photo = BitmapFactory.decodeFile(cut.getIntent().getStringExtra("inputpath"));
		float s = Math.min(t.getWidth() / (float) photo.getWidth(), t.getHeight() / (float) photo.getHeight());
		float dx = (t.getWidth() - photo.getWidth() * s) / 2, dy = (t.getHeight() - photo.getHeight() * s) / 2;
		for (int i = 0; i < points.length; i++)
			touch(t, i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, dx + points[i][0] * s, dy + points[i][1] * s);
		// Done is pressed after the trace's final up.
		cut.findViewById(R.id.buttonCutDone).performClick();
	}

	@Test
	public void cutTracedPartReplacesPhotoAndCutsAgainFromCurrentOrOriginal() throws Exception {
		for (int type : new int[] { 103, 101 }) {
			StickerActivityPath a = withRedPhoto(type);
			StickerViewPath v = view(a);
			ImageObjectPath img = (ImageObjectPath) v.getImages().get(0);
			float[] c = { img.getCenterX(), img.getCenterY() };
			option(v, c, "Cut");
			Intent i = shadowOf(a).getNextStartedActivity();
			String save = i.getStringExtra("savepath");
			// The cut is saved to a path that contains CutPaste_.
			assertTrue(save.contains("CutPaste_"));
			CutActivity cut = Robolectric.buildActivity(CutActivity.class, i).setup().get();
			// no outline, or a line that encloses nothing: a message, no file
			cut.findViewById(R.id.buttonCutDone).performClick();
			// Tracing out to 20,20 and back along the same line encloses no area.
			trace(cut, new float[][] { { 5, 5 }, { 20, 20 }, { 5, 5 } });
			assertEquals(cut.getString(R.string.cut_no_outline), ShadowToast.getTextOfLatestToast());
			assertFalse(new File(save).exists() || cut.isFinishing());
			// a triangle: its bounds, transparent outside it
			trace(cut, new float[][] { { 10, 10 }, { 50, 10 }, { 10, 35 }, { 10, 10 } });
			shadowOf(a).receiveResult(i, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
			Bitmap piece = BitmapFactory.decodeFile(save);
			// The triangle spans 10 to 50 by 10 to 35, so the piece is 40 by 25 within 1 pixel;
			// piece pixel 5,5 lies inside near the right angle, and 35,20 lies past the
			// hypotenuse.
			assertEquals(40, piece.getWidth(), 1);
			assertEquals(25, piece.getHeight(), 1);
			assertEquals(Color.RED, piece.getPixel(5, 5));
			assertEquals(0, Color.alpha(piece.getPixel(35, 20)));
			// The photo in the editor is replaced by the piece.
			assertEquals(piece.getWidth(), img.getBitmap().getWidth());
			float s = img.getScale();
			// A point up and left of the centre falls inside the triangle and shows red, and one
			// down and right falls outside it.
			assertEquals(Color.RED, px(v, new float[] { c[0] - 3 * s, c[1] - 2.5f * s }));
			assertNotEquals(Color.RED, px(v, new float[] { c[0] + 4 * s, c[1] + 1.5f * s }));

			// Cut on the piece: the current piece, or the original photo kept beside it
			String[] inputs = { save, new File(save).getParent() + File.separator + "image_original.png" };
			// The second Cut asks which image to cut: item 0 is the current piece and item 1 the
			// original, and both save over the same path.
			for (int k = 0; k < 2; k++) {
				option(v, c, "Cut");
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(k);
				i = shadowOf(a).getNextStartedActivity();
				assertEquals(inputs[k], i.getStringExtra("inputpath"));
				assertEquals(save, i.getStringExtra("savepath"));
			}
			cut = Robolectric.buildActivity(CutActivity.class, i).setup().get();
			// A rectangle from 5 to 55 on the original photo gives a 50-pixel-wide piece, which
			// replaces the triangle.
			trace(cut, new float[][] { { 5, 5 }, { 55, 5 }, { 55, 35 }, { 5, 35 }, { 5, 5 } });
			shadowOf(a).receiveResult(i, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
			assertEquals(50, img.getBitmap().getWidth(), 1);
			// with no original beside it, the original option cuts the current piece
			new File(inputs[1]).delete();
			option(v, c, "Cut");
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			assertEquals(save, shadowOf(a).getNextStartedActivity().getStringExtra("inputpath"));
		}
	}

	@Test
	public void freeFlowTextLiesOverAddButtonAndTakesTouchesThere() throws Exception {
		StickerActivityPath a = open(101, 0);
		StickerViewPath v = view(a);
		float[] c = { v.getWidth() / 2f, v.getHeight() / 2f };
		// The text is made through the text screen and comes back as an image at the view's
		// centre, over the add button.
		a.findViewById(R.id.imageViewAddText).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		Activity t = Robolectric.buildActivity(TextArtActivityNew.class, i).setup().get();
		((EditText) t.findViewById(R.id.editTextArt)).setText("Hello");
		t.findViewById(R.id.buttonTextDone).performClick();
		shadowOf(a).receiveResult(i, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		ImageObjectPath text = (ImageObjectPath) v.getImages().get(0);
		// every white pixel of the text still shows with the add button under it
		Bitmap with = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(with));
		// Drawing once with the button and once without it separates the text's pixels;
		// addButton(0) then puts the button back.
		v.removeButton(0);
		Bitmap without = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(without));
		v.addButton(0);
		int white = 0;
		// Every pixel that is white without the button must also be white with it, so the text is
		// drawn above the button.
		for (int x = (int) text.getMinX(); x < text.getMaxX(); x++)
			for (int y = (int) text.getMinY(); y < text.getMaxY(); y++)
				if (without.getPixel(x, y) == Color.WHITE) {
					white++;
					assertEquals(Color.WHITE, with.getPixel(x, y));
				}
		// Some white pixels must exist, so that the check above is not empty.
		assertTrue(white > 3);
		// a drag at its centre moves it, a double tap there opens its menu
		drag(v, c, 10, 0);
		assertEquals(c[0] + 10, text.getCenterX(), 0.5);
		// The drag must not reach the add button under the text.
		assertNull(shadowOf(a).getNextStartedActivity());
		option(v, new float[] { c[0] + 10, c[1] }, "Delete");
		assertEquals(0, v.getImages().size());
		time += 1000;
		// With the text deleted, a tap at the centre reaches the button and opens the gallery.
		tap(v, c);
		assertEquals(GalleryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
