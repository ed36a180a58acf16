package com.km.movinggrids.view;

/**
 * A corner of a grid block. The user drags it to resize the block.
 */
public class ControlPoint {

	public float x;
	public float y;
	/** Touch radius in pixels; the block sets it from the screen density. */
	public float radius = 20;

	public ControlPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public boolean isTouch(float touchX, float touchY) {
		float dx = touchX - x;
		float dy = touchY - y;
		return dx * dx + dy * dy <= radius * radius;
	}

	public void offsetControlPoint(float dx, float dy) {
		x += dx;
		y += dy;
	}
}
