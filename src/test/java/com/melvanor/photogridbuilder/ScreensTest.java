/*
 * Walks the app's screens through Robolectric. The tests cover the start screen opening the style
 * chooser and each editor, the list of saved collages with its titles, order and open action, and
 * the text screen turning typed text into a PNG. clickAndNext is the shared step: it clicks a view
 * and returns the intent the activity started. Saved collages are faked as PNG files named with a
 * 14-digit stamp and given set modification times.
 */
package com.melvanor.photogridbuilder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.movinggrids.multiimagepicker.GalleryActivity;
import com.melvanor.photogridbuilder.Objects.ImageItem;
import com.melvanor.photogridbuilder.bean.Constant;
import com.melvanor.photogridbuilder.path.StickerActivityPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Clicks the view with this id and returns the next intent the activity started, as
	 * Robolectric recorded it.
	 */
	private Intent clickAndNext(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void startOpensChooserAndEachStyleItsEditor() {
		Intent next = clickAndNext(Robolectric.buildActivity(StartScreen.class).setup().get(), R.id.buttonGridCollages);
		assertEquals(StyleChooserActivity.class.getName(), next.getComponent().getClassName());
		// The chooser is built from the intent the start screen sent, so it sees the same extras.
		Activity chooser = Robolectric.buildActivity(StyleChooserActivity.class, next).setup().get();
		Intent grid = clickAndNext(chooser, R.id.buttonMovingGrid);
		assertEquals(GalleryActivity.class.getName(), grid.getComponent().getClassName());
		// The moving-grid button opens the picker in multi-selection mode.
		assertTrue(grid.getBooleanExtra("multi_selection", false));
		// Each row holds the button id, the expected "type" extra, and the expected "frame"
		// drawable, where -1 means no frame extra.
		int[][] cases = { { R.id.buttonFreeFlow, 101, -1 }, { R.id.buttonShapeFrame, 103, R.drawable.frame_shape1 },
				{ R.id.buttonIrregularFrame, 104, R.drawable.frame_irregular1 } };
		for (int[] c : cases) {
			Intent i = clickAndNext(chooser, c[0]);
			assertEquals(StickerActivityPath.class.getName(), i.getComponent().getClassName());
			assertEquals(c[1], i.getIntExtra("type", 0));
			// Free flow carries no frame, while the two frame styles carry theirs.
			assertEquals(c[2] != -1, i.hasExtra("frame"));
			assertEquals(c[2], i.getIntExtra("frame", -1));
		}
	}

	/** A PNG named as the editors save: external storage + image_path + stamp. */
	private File save(String stamp, long modified) throws Exception {
		// The path is the external storage root, then the image_path string, then the stamp; its
		// folders are made before writing.
		File f = new File(Environment.getExternalStorageDirectory()
				+ RuntimeEnvironment.getApplication().getString(R.string.image_path) + stamp);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Gives each file its own modification time.
		f.setLastModified(modified);
		return f;
	}

	private ActivityController<ViewCreationActivity> openCollages() {
		// Goes through the start screen's view-collages button so the list receives the intent the
		// app itself sends.
		Intent i = clickAndNext(Robolectric.buildActivity(StartScreen.class).setup().get(), R.id.buttonViewCollages);
		return Robolectric.buildActivity(ViewCreationActivity.class, i).setup();
	}

	@Test
	public void savedCollagesListNewestFirstAndOpen() throws Exception {
		save("20240105150405.png", 1000000L);
		File newer = save("20240106093000.png", 2000000L);
		Activity a = openCollages().get();
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		assertEquals(View.GONE, a.findViewById(R.id.textWarn).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		// Titles are read from the stamp as short month, day, and 12-hour hour and minute with AM
		// or PM, and the later file comes first.
		assertEquals("Jan 06 09:30 AM", ((ImageItem) grid.getAdapter().getItem(0)).getTitle());
		assertEquals("Jan 05 03:04 PM", ((ImageItem) grid.getAdapter().getItem(1)).getTitle());
		// The click passes a real item view that the adapter built for position 0.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageDisplayScreen.class.getName(), open.getComponent().getClassName());
		// The newest file's absolute path goes under "imgPath".
		assertEquals(newer.getAbsolutePath(), open.getStringExtra("imgPath"));
		Activity shown = Robolectric.buildActivity(ImageDisplayScreen.class, open).setup().get();
		// The display screen loads the image into its ImageView.
		assertNotNull(((ImageView) shown.findViewById(R.id.imageViewDisplay)).getDrawable());
	}

	@Test
	public void noCollagesShowsWarningUntilOneIsSaved() throws Exception {
		ActivityController<ViewCreationActivity> c = openCollages();
		Activity a = c.get();
		// With no files, only the warning shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.textWarn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.gridView).getVisibility());
		save("20240106093000.png", 2000L);
		// Pausing and resuming the same activity rescans, so the grid replaces the warning.
		c.pause().resume();
		assertEquals(View.GONE, a.findViewById(R.id.textWarn).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.gridView).getVisibility());
	}

	@Test
	public void oddFilesSkippedOrRawLabelAndResumeKeepsList() throws Exception {
		// A name that is not a stamp is kept, and its title is the raw name without .png.
		save("notadate.png", 1000L);
		// A .jpg file is left out of the list.
		save("20240106093000.jpg", 2000L);
		// Opening a new stream on the file empties it, so this PNG cannot be decoded and is left
		// out.
		new FileOutputStream(save("20240107093000.png", 3000L)).close();
		ActivityController<ViewCreationActivity> c = openCollages();
		// After a pause and resume the list still holds one item, so the rescan does not duplicate
		// entries.
		c.pause().resume();
		GridView grid = (GridView) c.get().findViewById(R.id.gridView);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("notadate", ((ImageItem) grid.getAdapter().getItem(0)).getTitle());
	}

	private Activity typeAndConfirm(String text) {
		// Opens the text screen for new text rather than an edit of a list item, types the text
		// and presses Done.
		Activity a = Robolectric.buildActivity(TextArtActivityNew.class,
				new Intent().putExtra("IS_LIST_ITEM_SELECTED", false)).setup().get();
		((EditText) a.findViewById(R.id.editTextArt)).setText(text);
		a.findViewById(R.id.buttonTextDone).performClick();
		return a;
	}

	@Test
	public void typedTextComesBackAsPng() {
		Activity a = typeAndConfirm("Hello");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		String path = shadowOf(a).getResultIntent().getStringExtra("textimgurl");
		// The image is written into the Constant.TEMP folder.
		assertEquals(new File(Constant.TEMP).getAbsolutePath(), new File(path).getParent());
		Bitmap b = BitmapFactory.decodeFile(path);
		// Counts opaque white pixels and fully transparent ones, which shows white text on a clear
		// ground.
		int white = 0, clear = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++) {
				int p = b.getPixel(x, y);
				if (p == 0xFFFFFFFF) white++;
				if (p == 0) clear++;
			}
		assertTrue(white > 50 && clear > 50);
		// A single word comes out wider than it is high.
		assertTrue(b.getWidth() > b.getHeight());
	}

	@Test
	public void emptyTextIsRefused() {
		// Whitespace alone counts as empty: a toast appears, the screen stays open and no result
		// is set.
		Activity a = typeAndConfirm("  ");
		assertEquals("Type some text first.", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getResultIntent());
	}
}
