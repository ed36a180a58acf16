/*
 * Checks under Robolectric that tapping a sticker in the sticker grid hands it back to the caller.
 * The activity must set RESULT_OK, put a one-item path list under "StickerpathList" and finish,
 * and the universal image loader must be able to decode that asset path.
 */
package com.melvanor.photogridbuilder.stickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.melvanor.photogridbuilder.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StickerCategoryActivityTest {

	@Test
	public void pickedStickerComesBackLoadable() {
		Activity a = Robolectric.buildActivity(StickerCategoryActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridStickers);
		// Position 1 is clicked below, so at least two stickers must be listed.
		assertTrue(grid.getAdapter().getCount() >= 2);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		ArrayList<String> list = shadowOf(a).getResultIntent().getStringArrayListExtra("StickerpathList");
		assertEquals(1, list.size());
		assertTrue(list.get(0).startsWith("assets://stickers/"));
		assertNotNull(ImageLoader.getInstance().loadImageSync(list.get(0)));
		assertTrue(a.isFinishing());
	}
}
