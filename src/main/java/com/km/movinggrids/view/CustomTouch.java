package com.km.movinggrids.view;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns touch events into gestures on the items of a view: one finger drags the item it went
 * down on, two fingers scale and rotate it. A press on an item reports onLongClick, a second
 * press on the same item soon after a tap reports onDoubleTap.
 */
public class CustomTouch {

	public interface CommonListener {
		/** The item under the point, or null. */
		Object getDraggableObjectAtPoint(PointInfo touchPoint);

		/** Fills out with the item's current position, scale and angle. */
		void getPositionAndScale(Object obj, ImageObject.PositionAndScale out);

		/** Moves the item; false when the item refuses the new values. */
		boolean setPositionAndScale(Object obj, ImageObject.PositionAndScale newPos,
				PointInfo touchPoint);

		/** The item a gesture starts on (null when the gesture ends). */
		void selectObject(Object obj, PointInfo touchPoint);

		void onLongClick(Object obj, PointInfo touchPoint);

		void onDoubleTap(Object obj, PointInfo touchPoint);
	}

	private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
	/** Movement under this many pixels still counts as a tap. */
	private static final float TOUCH_SLOP = 8 * DENSITY;
	/** The second tap of a double tap must land this close to the first. */
	private static final float DOUBLE_TAP_SLOP = 100 * DENSITY;
	/** Two fingers closer than this do not scale or rotate (the ratio would jump). */
	private static final float MIN_SPAN = 10 * DENSITY;

	private CommonListener listener;

	private PointInfo currPt = new PointInfo();
	private Object selectedObject;

	private ImageObject.PositionAndScale startPos = new ImageObject.PositionAndScale();
	private ImageObject.PositionAndScale newPos = new ImageObject.PositionAndScale();
	private int startNumPoints;
	private float startMidX, startMidY, startSpan, startSpanX, startSpanY, startAngle;

	private float downX, downY;
	private boolean moved;
	private Object lastTapObject;
	private long lastTapUpTime;
	private float lastTapX, lastTapY;

	public CustomTouch(CommonListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			currPt.set(event, -1, true);
			downX = currPt.getX();
			downY = currPt.getY();
			moved = false;
			selectedObject = listener.getDraggableObjectAtPoint(currPt);
			listener.selectObject(selectedObject, currPt);
			if (selectedObject != null) {
				// The callbacks get their own copy, which later events leave unchanged.
				PointInfo pressPoint = new PointInfo();
				pressPoint.set(currPt);
				listener.onLongClick(selectedObject, pressPoint);
				if (selectedObject == lastTapObject
						&& event.getEventTime() - lastTapUpTime <= ViewConfiguration
								.getDoubleTapTimeout()
						&& Math.hypot(downX - lastTapX, downY - lastTapY) <= DOUBLE_TAP_SLOP) {
					lastTapObject = null;
					listener.onDoubleTap(selectedObject, pressPoint);
				}
				anchor();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			currPt.set(event, -1, true);
			moved = true;
			if (selectedObject != null)
				anchor();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The lifted finger is still in this event; it is left out of the new anchor.
			currPt.set(event, event.getActionIndex(), true);
			if (selectedObject != null)
				anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			currPt.set(event, -1, true);
			if (Math.hypot(currPt.getX() - downX, currPt.getY() - downY) > TOUCH_SLOP)
				moved = true;
			if (selectedObject != null) {
				if (currPt.getNumTouchPoints() != startNumPoints)
					anchor();
				drag();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			currPt.set(event, -1, false);
			if (action == MotionEvent.ACTION_UP && !moved && selectedObject != null) {
				lastTapObject = selectedObject;
				lastTapUpTime = event.getEventTime();
				lastTapX = downX;
				lastTapY = downY;
			} else {
				lastTapObject = null;
			}
			selectedObject = null;
			listener.selectObject(null, currPt);
			break;
		}
		return true;
	}

	/** Remembers the item's values and the fingers' layout that later moves are measured from. */
	private void anchor() {
		listener.getPositionAndScale(selectedObject, startPos);
		float[] xs = currPt.getXs();
		float[] ys = currPt.getYs();
		startNumPoints = currPt.getNumTouchPoints();
		startMidX = currPt.getMidX();
		startMidY = currPt.getMidY();
		if (startNumPoints >= 2) {
			startSpanX = Math.abs(xs[1] - xs[0]);
			startSpanY = Math.abs(ys[1] - ys[0]);
			startSpan = (float) Math.hypot(startSpanX, startSpanY);
			startAngle = (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
		}
	}

	private void drag() {
		float x = startPos.getXOff() + currPt.getMidX() - startMidX;
		float y = startPos.getYOff() + currPt.getMidY() - startMidY;
		float scale = startPos.getScale();
		float scaleX = startPos.getScaleX();
		float scaleY = startPos.getScaleY();
		float angle = startPos.getAngle();
		if (currPt.getNumTouchPoints() >= 2) {
			float[] xs = currPt.getXs();
			float[] ys = currPt.getYs();
			float spanX = Math.abs(xs[1] - xs[0]);
			float spanY = Math.abs(ys[1] - ys[0]);
			float span = (float) Math.hypot(spanX, spanY);
			if (startSpan >= MIN_SPAN && span >= MIN_SPAN) {
				scale = scale * span / startSpan;
				angle = angle + (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0])
						- startAngle;
			}
			if (startSpanX >= MIN_SPAN && spanX >= MIN_SPAN)
				scaleX = scaleX * spanX / startSpanX;
			if (startSpanY >= MIN_SPAN && spanY >= MIN_SPAN)
				scaleY = scaleY * spanY / startSpanY;
		}
		newPos.set(x, y, startPos.updateScale, scale, startPos.updateScaleXY, scaleX,
				scaleY, startPos.updateAngle, angle);
		listener.setPositionAndScale(selectedObject, newPos, currPt);
	}

	/**
	 * The fingers of one touch event: their positions and pressures, and whether any is down.
	 */
	public static class PointInfo {

		private static final int MAX_POINTS = 20;

		private int numPoints;
		private float[] xs = new float[MAX_POINTS];
		private float[] ys = new float[MAX_POINTS];
		private float[] pressures = new float[MAX_POINTS];
		private boolean isDown;

		/** Reads the event's fingers, leaving out the one at skipIndex (-1 keeps all). */
		void set(MotionEvent event, int skipIndex, boolean isDown) {
			numPoints = 0;
			for (int i = 0; i < event.getPointerCount() && numPoints < MAX_POINTS; i++) {
				if (i == skipIndex)
					continue;
				xs[numPoints] = event.getX(i);
				ys[numPoints] = event.getY(i);
				pressures[numPoints] = event.getPressure(i);
				numPoints++;
			}
			this.isDown = isDown;
		}

		public void set(PointInfo other) {
			numPoints = other.numPoints;
			System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTS);
			isDown = other.isDown;
		}

		public boolean isDown() {
			return isDown;
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		/** The first finger's x. */
		public float getX() {
			return xs[0];
		}

		public float getY() {
			return ys[0];
		}

		float getMidX() {
			return numPoints >= 2 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		float getMidY() {
			return numPoints >= 2 ? (ys[0] + ys[1]) / 2 : ys[0];
		}
	}
}
