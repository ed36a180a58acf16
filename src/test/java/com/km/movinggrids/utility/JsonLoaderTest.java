/*
 * Checks the layouts JsonLoader reads for the "rectangle" shape in categories 3 to 5. For every
 * preview index, a layout has one four-point block per photo, and the blocks are rectangles inside
 * a 1000-by-1000 square that do not overlap and together cover its whole area. The test also
 * checks the out-of-range and missing-category cases, and the mapping of points onto a target
 * frame.
 */
package com.km.movinggrids.utility;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.RectF;

import com.km.movinggrids.beans.FrameInfo;
import com.km.movinggrids.beans.GridLayoutConstants;
import com.km.movinggrids.view.ControlPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonLoaderTest {

	@Test
	public void eachPreviewHasALayoutThatTilesTheSquare() {
		Context c = RuntimeEnvironment.getApplication();
		JsonLoader loader = new JsonLoader();
		for (int n = 3; n <= 5; n++) {
			// The number of previews in a category sets which layout indices are tried, and every
			// category has at least two.
			int[] previews = GridLayoutConstants.getLayoutPreviewArray(n);
			assertTrue(previews.length > 1);
			for (int i = 0; i < previews.length; i++) {
				FrameInfo f = loader.getBlockControlPoints(c, "rectangle", "category" + n, i);
				assertEquals(n, f.controlPoints.size());
				List<RectF> rects = new ArrayList<RectF>();
				float area = 0;
				for (List<ControlPoint> b : f.controlPoints) {
					assertEquals(4, b.size());
					// Points 0 and 2 are taken as opposite corners of each block.
					RectF r = new RectF(b.get(0).x, b.get(0).y, b.get(2).x, b.get(2).y);
					assertTrue(new RectF(0, 0, 1000, 1000).contains(r));
					for (RectF o : rects)
						assertFalse(RectF.intersects(o, r));
					rects.add(r);
					area += r.width() * r.height();
				}
				// With no overlap, a total area of 1,000,000 within 1 means the blocks leave no
				// gap in the square.
				assertEquals(1000000, area, 1);
			}
			// One index past the last preview has no layout, so the call yields null.
			assertNull(loader.getBlockControlPoints(c, "rectangle", "category" + n,
					previews.length));
		}
		// Category 6 has neither layouts nor previews.
		assertNull(loader.getBlockControlPoints(c, "rectangle", "category6"));
		assertEquals(0, GridLayoutConstants.getLayoutPreviewArray(6).length);

		// the first layout is layout 0; scaling maps the unit square onto the frame
		FrameInfo first = loader.getBlockControlPoints(c, "rectangle", "category3");
		// Point 2 of block 0 is the far corner, compared against the same point fetched with index
		// 0.
		ControlPoint p = first.controlPoints.get(0).get(2);
		assertEquals(loader.getBlockControlPoints(c, "rectangle", "category3", 0)
				.controlPoints.get(0).get(2).x, p.x, 0);
		ControlPoint q = loader.convertPointAsPerRequiredSize(first, 320, 300, 5, 40)
				.controlPoints.get(0).get(2);
		// Mapping to 320 by 300 with offsets 5 and 40 scales x by 320/1000 and y by 300/1000, then
		// shifts the result; for example, x 500 lands at 165.
		assertEquals(p.x * 0.32f + 5, q.x, 0.01);
		assertEquals(p.y * 0.3f + 40, q.y, 0.01);
	}
}
