/*
 * Feeds synthetic MotionEvents into a StickerView holding one 80-by-80 ImageObject, then checks
 * how touches move, scale and rotate it and which listener calls they fire. Every event advances a
 * shared clock by 40 ms, so the gap between taps decides what counts as a double tap. The listener
 * records "press" and "double" in calls for the final check.
 */
package com.km.movinggrids.view;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomTouchTest {

	/**
	 * Event time in milliseconds. Each touch adds 40, and the test adds 1000 to make the next tap
	 * slow.
	 */
	long t = 1000;
	StickerView view = new StickerView(RuntimeEnvironment.getApplication());
	ImageObject sticker = new ImageObject(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888),
			view.getResources());
	List<String> calls = new ArrayList<String>();

	/**
	 * Builds one event from x,y pairs, one pointer per pair with ids 0, 1 and so on, and sends it
	 * straight to onTouchEvent.
	 */
	void touch(int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] pp = new PointerProperties[n];
		PointerCoords[] pc = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new PointerProperties();
			pp[i].id = i;
			pc[i] = new PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
			pc[i].pressure = 1;
		}
		// The clock is advanced before it is used, so consecutive events are 40 ms apart.
		view.onTouchEvent(MotionEvent.obtain(0, t += 40, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void dragPinchPressAndDoubleTap() {
		// A single press is recorded only when it reports an image; a double tap records "double"
		// only if it reports this sticker.
		view.setOnLongClickListener(new StickerView.ClickListener() {
			public void onClickListener(Object image, CustomTouch.PointInfo p) {
				if (image != null)
					calls.add("press");
			}

			public void onDoubletapListener(Object image, CustomTouch.PointInfo p) {
				calls.add(image == sticker ? "double" : "double?");
			}
		});
		view.initStickerOrText(sticker);
		// The sticker starts at 100,100, which the first drag relies on.
		view.loadStickerOrText(view.getContext(), true, new int[] { 100, 100 });

		// one finger drags
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 130, 120);
		touch(MotionEvent.ACTION_UP, 130, 120);
		// A drag of +30,+20 from 100,100 moves the centre by the same amount.
		assertEquals(130, sticker.getCenterX(), 0.01);
		assertEquals(120, sticker.getCenterY(), 0.01);
		assertEquals("[press]", calls.toString());

		// two fingers: twice as far apart and turned a quarter: scale 2, angle pi/2
		touch(MotionEvent.ACTION_DOWN, 90, 120);
		// The second finger goes down at 170,120, 80 from the first along x; pointer index 1 goes
		// into the action's index bits.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 90, 120,
				170, 120);
		// The fingers move to 130,40 and 130,200: 160 apart along y, twice the earlier distance,
		// and turned a quarter turn.
		touch(MotionEvent.ACTION_MOVE, 130, 40, 130, 200);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 130, 40,
				130, 200);
		touch(MotionEvent.ACTION_UP, 130, 40);
		assertEquals(2, sticker.getScaleX(), 0.01);
		assertEquals(Math.PI / 2, sticker.getAngle(), 0.01);
		// The centre x of 130 follows the fingers' midpoint, which is 130 both before and after
		// the move.
		assertEquals(130, sticker.getCenterX(), 0.01);

		// a quick second tap is a double tap; a slow one, or one after a drag, is not
		calls.clear();
		// Two taps 40 ms apart give press, press and one double.
		tap(130, 120);
		tap(130, 120);
		// After a 1000 ms pause the third tap is only a press.
		t += 1000;
		tap(130, 120);
		t += 1000;
		// The down that starts the drag also counts as a press.
		touch(MotionEvent.ACTION_DOWN, 130, 120);
		touch(MotionEvent.ACTION_MOVE, 160, 120);
		touch(MotionEvent.ACTION_UP, 160, 120);
		// A tap straight after a drag gives a press but no double.
		tap(160, 120);
		// a press off the sticker reports nothing
		tap(10, 10);
		// Five presses in all, from the two quick taps, the slow tap, the drag and the tap after
		// it; the miss at 10,10 adds nothing.
		assertEquals("[press, press, double, press, press, press]", calls.toString());
	}
}
