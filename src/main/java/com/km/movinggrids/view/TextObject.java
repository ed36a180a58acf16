package com.km.movinggrids.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * A line of text placed over a collage. It can be moved, scaled and rotated (angle in radians).
 */
public class TextObject {

	public String text;
	public int color;

	private String font;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float centerX;
	private float centerY;
	private float scaleX = 1;
	private float scaleY = 1;
	private float angle;

	/**
	 * @param font
	 *            the font's name, kept for getFont
	 * @param typeface
	 *            that font, or null for the default one
	 */
	public TextObject(String text, int color, String font, Typeface typeface) {
		this.text = text;
		this.color = color;
		this.font = font;
		paint.setTypeface(typeface);
	}

	public String getFont() {
		return font;
	}

	public Paint getPaint() {
		return paint;
	}

	/** Centres the text in the rect with the largest size at which it fits. */
	public void load(Resources res, RectF rect) {
		paint.setTextSize(rect.height());
		float height = paint.descent() - paint.ascent();
		float size = rect.height() * rect.height() / height;
		float width = paint.measureText(text) * size / rect.height();
		if (width > rect.width())
			size = size * rect.width() / width;
		paint.setTextSize(size);
		centerX = rect.centerX();
		centerY = rect.centerY();
		scaleX = 1;
		scaleY = 1;
		angle = 0;
	}

	private float getWidth() {
		return paint.measureText(text);
	}

	private float getHeight() {
		return paint.descent() - paint.ascent();
	}

	public void draw(Canvas canvas) {
		paint.setColor(color);
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		canvas.drawText(text, -getWidth() / 2,
				-(paint.descent() + paint.ascent()) / 2, paint);
		canvas.restore();
	}

	/** Hit-tests the point against the text's rotated box. */
	public boolean containsPoint(float x, float y) {
		double dx = x - centerX;
		double dy = y - centerY;
		double cos = Math.cos(-angle);
		double sin = Math.sin(-angle);
		double localX = dx * cos - dy * sin;
		double localY = dx * sin + dy * cos;
		return Math.abs(localX) <= getWidth() * scaleX / 2
				&& Math.abs(localY) <= getHeight() * scaleY / 2;
	}

	public boolean setPos(ImageObject.PositionAndScale pos) {
		centerX = pos.getXOff();
		centerY = pos.getYOff();
		scaleX = pos.getScaleX();
		scaleY = pos.getScaleY();
		if (pos.updateAngle)
			angle = pos.getAngle();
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

	/** Bounds of the unrotated, scaled text box. */
	public float getMinX() {
		return centerX - getWidth() * scaleX / 2;
	}

	public float getMaxX() {
		return centerX + getWidth() * scaleX / 2;
	}

	public float getMinY() {
		return centerY - getHeight() * scaleY / 2;
	}

	public float getMaxY() {
		return centerY + getHeight() * scaleY / 2;
	}
}
