package com.km.movinggrids.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

/**
 * One block of the moving grid: a four-cornered area (its control points) showing a photo. The
 * photo can be moved, scaled and rotated inside the block and is clipped to the block, inset by
 * the padding, with corners rounded by cornerAngle (a radius in pixels).
 */
public class GridBlockInfo {

	public ControlPoint controlPoint1;
	public ControlPoint controlPoint2;
	public ControlPoint controlPoint3;
	public ControlPoint controlPoint4;

	/** Bounds of the four control points. */
	public RectF rectBoundry = new RectF();

	/** While set, the next load places the photo at the given centre and scale. */
	public boolean firstLoad = true;

	private Bitmap bitmap;
	private String url;
	private int position;

	private float centerX;
	private float centerY;
	private float scaleX = 1;
	private float scaleY = 1;
	private float angle;

	private int padding;
	private float cornerAngle;
	private boolean isActive;

	/** The photo bitmap is kept no larger than this (0: no limit). */
	private int maxBitmapWidth;
	private int maxBitmapHeight;

	private float density;
	private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GridBlockInfo(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		setDensity(res);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.rgb(255, 160, 0));
		pointPaint.setColor(Color.rgb(0, 150, 255));
	}

	private void setDensity(Resources res) {
		density = res.getDisplayMetrics().density;
		borderPaint.setStrokeWidth(3 * density);
		if (controlPoint1 != null) {
			controlPoint1.radius = 20 * density;
			controlPoint2.radius = 20 * density;
			controlPoint3.radius = 20 * density;
			controlPoint4.radius = 20 * density;
		}
	}

	/**
	 * Takes the block's four corners (in view pixels, in polygon order) and the largest size the
	 * photo bitmap is kept at. The photo centre starts at the block's centre.
	 */
	public void loadGridBlock(Resources res, List<ControlPoint> points, int maxWidth,
			int maxHeight) {
		controlPoint1 = new ControlPoint(points.get(0).x, points.get(0).y);
		controlPoint2 = new ControlPoint(points.get(1).x, points.get(1).y);
		controlPoint3 = new ControlPoint(points.get(2).x, points.get(2).y);
		controlPoint4 = new ControlPoint(points.get(3).x, points.get(3).y);
		setDensity(res);
		maxBitmapWidth = maxWidth;
		maxBitmapHeight = maxHeight;
		bitmap = fitBitmap(bitmap);
		updateBlock();
		centerX = rectBoundry.centerX();
		centerY = rectBoundry.centerY();
	}

	private Bitmap fitBitmap(Bitmap bmp) {
		if (bmp == null || maxBitmapWidth <= 0 || maxBitmapHeight <= 0)
			return bmp;
		float ratio = Math.min((float) maxBitmapWidth / bmp.getWidth(),
				(float) maxBitmapHeight / bmp.getHeight());
		if (ratio >= 1)
			return bmp;
		return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * ratio)),
				Math.max(1, Math.round(bmp.getHeight() * ratio)), true);
	}

	/** Recomputes the bounds after a control point moved. */
	public void updateBlock() {
		rectBoundry.set(
				Math.min(Math.min(controlPoint1.x, controlPoint2.x),
						Math.min(controlPoint3.x, controlPoint4.x)),
				Math.min(Math.min(controlPoint1.y, controlPoint2.y),
						Math.min(controlPoint3.y, controlPoint4.y)),
				Math.max(Math.max(controlPoint1.x, controlPoint2.x),
						Math.max(controlPoint3.x, controlPoint4.x)),
				Math.max(Math.max(controlPoint1.y, controlPoint2.y),
						Math.max(controlPoint3.y, controlPoint4.y)));
	}

	/** Places the photo at the block's centre, scaled to cover the block. */
	public void load(Resources res) {
		float scale = rectBoundry.width() / bitmap.getWidth();
		if (scale * bitmap.getHeight() < rectBoundry.height())
			scale = rectBoundry.height() / bitmap.getHeight();
		load(res, rectBoundry.centerX(), rectBoundry.centerY(), scale);
	}

	/**
	 * On the first load (or when firstLoad is raised again) the photo takes this centre and
	 * scale, unrotated; later loads keep where the user put it.
	 */
	public void load(Resources res, float x, float y, float scale) {
		setDensity(res);
		if (firstLoad) {
			centerX = x;
			centerY = y;
			scaleX = scale;
			scaleY = scale;
			angle = 0;
			firstLoad = false;
		}
	}

	public void draw(Canvas canvas) {
		Path shape = getShapePath();
		if (bitmap != null && !bitmap.isRecycled()) {
			Matrix matrix = new Matrix();
			matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
			matrix.postScale(scaleX, scaleY);
			matrix.postRotate((float) Math.toDegrees(angle));
			matrix.postTranslate(centerX, centerY);
			canvas.save();
			canvas.clipPath(shape);
			canvas.drawBitmap(bitmap, matrix, bitmapPaint);
			canvas.restore();
		}
		if (isActive) {
			canvas.drawPath(shape, borderPaint);
			ControlPoint[] points = getControlPoints();
			for (int i = 0; i < points.length; i++)
				canvas.drawCircle(points[i].x, points[i].y, 6 * density, pointPaint);
		}
	}

	private ControlPoint[] getControlPoints() {
		return new ControlPoint[] { controlPoint1, controlPoint2, controlPoint3,
				controlPoint4 };
	}

	/**
	 * The block's outline moved inwards by the padding (never more than leaves 2 px), with each
	 * corner rounded by a curve starting cornerAngle pixels before it.
	 */
	Path getShapePath() {
		ControlPoint[] points = getControlPoints();
		int n = points.length;
		float inset = Math.max(0, Math.min(padding,
				Math.min(rectBoundry.width(), rectBoundry.height()) / 2 - 1));

		// Signed area tells which side of each edge is inside.
		float area = 0;
		for (int i = 0; i < n; i++) {
			ControlPoint a = points[i];
			ControlPoint b = points[(i + 1) % n];
			area += a.x * b.y - b.x * a.y;
		}
		float side = area >= 0 ? 1 : -1;

		// Each edge as a point and a direction, moved inwards by the inset.
		float[] px = new float[n], py = new float[n], dx = new float[n], dy = new float[n];
		for (int i = 0; i < n; i++) {
			ControlPoint a = points[i];
			ControlPoint b = points[(i + 1) % n];
			float ex = b.x - a.x;
			float ey = b.y - a.y;
			float len = (float) Math.hypot(ex, ey);
			if (len == 0)
				len = 1;
			dx[i] = ex / len;
			dy[i] = ey / len;
			px[i] = a.x - dy[i] * side * inset;
			py[i] = a.y + dx[i] * side * inset;
		}

		// Corner i is where the moved edges i-1 and i meet.
		float[] vx = new float[n], vy = new float[n];
		for (int i = 0; i < n; i++) {
			int p = (i + n - 1) % n;
			float cross = dx[p] * dy[i] - dy[p] * dx[i];
			if (Math.abs(cross) < 1e-6f) {
				vx[i] = px[i];
				vy[i] = py[i];
			} else {
				float t = ((px[i] - px[p]) * dy[i] - (py[i] - py[p]) * dx[i]) / cross;
				vx[i] = px[p] + dx[p] * t;
				vy[i] = py[p] + dy[p] * t;
			}
		}

		Path path = new Path();
		for (int i = 0; i < n; i++) {
			int p = (i + n - 1) % n;
			int q = (i + 1) % n;
			float inLen = (float) Math.hypot(vx[i] - vx[p], vy[i] - vy[p]);
			float outLen = (float) Math.hypot(vx[q] - vx[i], vy[q] - vy[i]);
			float r = Math.max(0, Math.min(cornerAngle, Math.min(inLen, outLen) / 2));
			float ax = vx[i], ay = vy[i], bx = vx[i], by = vy[i];
			if (inLen > 0) {
				ax = vx[i] + (vx[p] - vx[i]) * r / inLen;
				ay = vy[i] + (vy[p] - vy[i]) * r / inLen;
			}
			if (outLen > 0) {
				bx = vx[i] + (vx[q] - vx[i]) * r / outLen;
				by = vy[i] + (vy[q] - vy[i]) * r / outLen;
			}
			if (i == 0)
				path.moveTo(ax, ay);
			else
				path.lineTo(ax, ay);
			path.quadTo(vx[i], vy[i], bx, by);
		}
		path.close();
		return path;
	}

	/** Whether the point lies inside the block's four corners. */
	public boolean isTouch(float x, float y) {
		ControlPoint[] points = getControlPoints();
		boolean inside = false;
		for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
			if ((points[i].y > y) != (points[j].y > y)
					&& x < (points[j].x - points[i].x) * (y - points[i].y)
							/ (points[j].y - points[i].y) + points[i].x)
				inside = !inside;
		}
		return inside;
	}

	/** Moves, scales and turns the photo inside the block. */
	public boolean setPos(ImageObject.PositionAndScale pos) {
		centerX = pos.getXOff();
		centerY = pos.getYOff();
		scaleX = pos.getScaleX();
		scaleY = pos.getScaleY();
		if (pos.updateAngle)
			angle = pos.getAngle();
		return true;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public RectF getRectBoundry() {
		return rectBoundry;
	}

	public boolean isSticker() {
		return false;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * A replaced bitmap (such as a filtered copy decoded smaller) is drawn at the size the
	 * block's photo had, so the block stays covered.
	 */
	public void setBitmap(Bitmap bitmap) {
		Bitmap old = this.bitmap;
		this.bitmap = fitBitmap(bitmap);
		if (old != null && this.bitmap != null && !firstLoad) {
			scaleX *= (float) old.getWidth() / this.bitmap.getWidth();
			scaleY *= (float) old.getHeight() / this.bitmap.getHeight();
		}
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

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public float getCornerAngle() {
		return cornerAngle;
	}

	public void setCornerAngle(float cornerAngle) {
		this.cornerAngle = cornerAngle;
	}
}
