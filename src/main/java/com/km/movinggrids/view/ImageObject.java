package com.km.movinggrids.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sticker (or a rendered text image) placed over the grid. It can be moved, scaled and
 * rotated; the angle is in radians.
 */
public class ImageObject {

	private Bitmap bitmap;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	private float centerX;
	private float centerY;
	private float scaleX = 1;
	private float scaleY = 1;
	private float angle;

	private int displayWidth;
	private int displayHeight;

	public ImageObject(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		displayWidth = res.getDisplayMetrics().widthPixels;
		displayHeight = res.getDisplayMetrics().heightPixels;
	}

	/** Places the sticker at the centre of the screen at its natural size. */
	public void load(Resources res) {
		load(res, displayWidth / 2f, displayHeight / 2f, 1f);
	}

	public void load(Resources res, float x, float y, float scale) {
		centerX = x;
		centerY = y;
		scaleX = scale;
		scaleY = scale;
		angle = 0;
	}

	public boolean isSticker() {
		return true;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f,
				-bitmap.getHeight() / 2f, paint);
		canvas.restore();
	}

	/** Hit-tests the point against the sticker's rotated rectangle. */
	public boolean containsPoint(float x, float y) {
		double dx = x - centerX;
		double dy = y - centerY;
		double cos = Math.cos(-angle);
		double sin = Math.sin(-angle);
		double localX = dx * cos - dy * sin;
		double localY = dx * sin + dy * cos;
		return Math.abs(localX) <= bitmap.getWidth() * scaleX / 2
				&& Math.abs(localY) <= bitmap.getHeight() * scaleY / 2;
	}

	public boolean setPos(PositionAndScale pos) {
		centerX = pos.xOff;
		centerY = pos.yOff;
		scaleX = pos.getScaleX();
		scaleY = pos.getScaleY();
		if (pos.updateAngle)
			angle = pos.angle;
		return true;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * Position, scale and angle (radians) of an item as the touch controller reads and sets it.
	 * The flags tell which of uniform scale, x/y scale and angle the gesture may change.
	 */
	public static class PositionAndScale {

		float xOff;
		float yOff;
		float scale = 1;
		float scaleX = 1;
		float scaleY = 1;
		float angle;
		boolean updateScale;
		boolean updateScaleXY;
		boolean updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY,
				boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale == 0 ? 1 : scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX == 0 ? 1 : scaleX;
			this.scaleY = scaleY == 0 ? 1 : scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return updateScale ? scale : (scaleX + scaleY) / 2;
		}

		public float getScaleX() {
			return updateScaleXY ? scaleX : scale;
		}

		public float getScaleY() {
			return updateScaleXY ? scaleY : scale;
		}

		public float getAngle() {
			return angle;
		}
	}
}
