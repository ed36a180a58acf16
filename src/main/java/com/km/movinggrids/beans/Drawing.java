package com.km.movinggrids.beans;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished freehand stroke: its path and the paint it was drawn with.
 */
public class Drawing {

	private Path path;
	private Paint paint;

	public Drawing(Path path, int strokeWidth, int color, Paint paint) {
		this.path = path;
		this.paint = paint;
		this.paint.setStrokeWidth(strokeWidth);
		this.paint.setColor(color);
	}

	public Path getPath() {
		return path;
	}

	public Paint getPaint() {
		return paint;
	}
}
