/*
 * Drives GalleryActivity against a Robolectric media store, using small PNG files in album folders
 * on external storage. Each test writes its photos before opening the activity so that the album
 * list and grid can find them. Taps go through the grid, and the selected count is read back from
 * the counter text. The tests cover multi selection with its limits of 3 and 5, the strip of
 * selected photos, which album opens first, and single selection returning a path.
 */
package com.km.movinggrids.multiimagepicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.km.movinggrids.GridCollageStickerActivity;
import com.melvanor.photogridbuilder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	@Before
	public void mediaStore() {
		// Registers mediastore.MediaStoreProvider under the "media" authority before each test;
		// the photos written below are reached through it.
		Robolectric.setupContentProvider(mediastore.MediaStoreProvider.class, "media");
	}

	/**
	 * Writes n blank 8-by-8 PNGs, named p0.png, p1.png and so on, into a folder named after the
	 * album under external storage.
	 */
	private void photos(String album, int n) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), album);
		dir.mkdirs();
		for (int i = 0; i < n; i++) {
			FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".png"));
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	/**
	 * Builds the activity and runs it through setup; multi goes into the "multi_selection" extra,
	 * which chooses between multi and single mode.
	 */
	private Activity open(boolean multi) {
		return Robolectric.buildActivity(GalleryActivity.class,
				new Intent().putExtra("multi_selection", multi)).setup().get();
	}

	/**
	 * Clicks the grid item at position, using the same value as its id, and returns the counter
	 * text after the click.
	 */
	private String tap(Activity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.gridGallery);
		grid.performItemClick(null, position, position);
		return ((TextView) a.findViewById(R.id.textview_photo_counter)).getText().toString();
	}

	/**
	 * Reads album names in the order the list adapter gives them.
	 */
	private ArrayList<String> albums(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listViewImage);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((GalleryView.Album) list.getAdapter().getItem(i)).getAlbumName());
		return names;
	}

	@Test
	public void pickThreeThenNextOpensGridEditor() throws Exception {
		photos("Pets", 2);
		photos("Trips", 4);
		Activity a = open(true);
		// Albums are listed Pets before Trips, yet the grid starts on Trips, which has more photos
		// (4 against 2).
		assertEquals("[Pets, Trips]", albums(a).toString());
		GridView grid = (GridView) a.findViewById(R.id.gridGallery);
		assertEquals(4, grid.getAdapter().getCount());
		tap(a, 0);
		tap(a, 1);
		a.findViewById(R.id.imageDone1).performClick();
		// Two picks are below the minimum of three, so a toast appears and no next screen starts.
		assertEquals("Select atleast 3 photos.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		((ListView) a.findViewById(R.id.listViewImage)).performItemClick(null, 0, 0);
		// Clicking list position 0 switches the grid to the 2 Pets photos; the two Trips picks
		// stay selected.
		assertEquals(2, grid.getAdapter().getCount());
		// The third pick comes from another album and brings the count to 3.
		assertEquals("3 Photos are selected.", tap(a, 1));
		a.findViewById(R.id.imageDone1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GridCollageStickerActivity.class.getName(), next.getComponent().getClassName());
		// Paths go under "arrayImage" in the order picked, with the two Trips photos first and the
		// Pets photo last.
		ArrayList<String> picked = next.getStringArrayListExtra("arrayImage");
		assertEquals(3, picked.size());
		assertTrue(picked.get(0).contains("/Trips/") && picked.get(2).contains("/Pets/"));
		// Each path must name a file that exists on disk.
		for (String p : picked)
			assertTrue(new File(p).exists());
	}

	@Test
	public void sixthRefusedAndStripTapRemoves() throws Exception {
		photos("Trips", 6);
		Activity a = open(true);
		for (int i = 0; i < 5; i++)
			tap(a, i);
		// The sixth tap is refused: the count stays at 5 and a toast names the maximum.
		assertEquals("5 Photos are selected.", tap(a, 5));
		assertEquals("Maximum 5 photos can be selected.", ShadowToast.getTextOfLatestToast());
		// The strip's first child is the row holding one view per selected photo.
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hListView1)).getChildAt(0);
		assertEquals(5, row.getChildCount());
		// Clicking a thumbnail in the strip deselects that photo, so both the row and the counter
		// shrink by one.
		row.getChildAt(0).performClick();
		assertEquals(4, row.getChildCount());
		assertEquals("4 Photos are selected.",
				((TextView) a.findViewById(R.id.textview_photo_counter)).getText().toString());
	}

	@Test
	public void cameraAlbumOpensFirstOverLargest() throws Exception {
		photos("Beach", 3);
		photos("Camera", 1);
		Activity a = open(true);
		// The grid opens on the single Camera photo even though Beach has three.
		assertEquals(1, ((GridView) a.findViewById(R.id.gridGallery)).getAdapter().getCount());
	}

	@Test
	public void singlePickReturnsPath() throws Exception {
		photos("Trips", 2);
		Activity a = open(false);
		// In single mode the bottom strip of selected photos is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.scollBottom).getVisibility());
		tap(a, 1);
		// One tap ends the activity with RESULT_OK and puts the file path under "path".
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(new File(shadowOf(a).getResultIntent().getStringExtra("path")).exists());
		assertTrue(a.isFinishing());
	}
}
