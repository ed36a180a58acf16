package com.melvanor.photogridbuilder.path;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;

import com.km.movinggrids.view.ImageObject;

/**
 * One item of the free-flow and frame editor: a photo or a sticker. It keeps its centre, scale and
 * angle (radians) in view coordinates. A photo in a frame slot has the slot's outline as its path
 * and, while clipping is on, is drawn only inside that outline.
 */
public class ImageObjectPath {

	private static final float MIN_SIZE = 20;

	private Bitmap mBitmap;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private int mDisplayWidth, mDisplayHeight;
	private boolean firstLoad = true;
	private boolean isClipping = true;
	private boolean isBorder;
	private boolean isSticker;
	private String mUrl;
	/** The slot outline in view coordinates; null for free-flow photos and stickers. */
	private Path mPath;
	private Region mRegion;
	/** The slot rectangle in frame-bitmap coordinates. */
	private RectF mOriginalRect;
	private int mWidth, mHeight;
	private float centerX, centerY, scale = 1, angle;
	private float minX, maxX, minY, maxY;

	/** White margin drawn around a bordered photo, in view pixels. */
	public int borderSize;

	public ImageObjectPath(Bitmap bitmap, Resources res) {
		mBitmap = bitmap;
		DisplayMetrics metrics = res.getDisplayMetrics();
		mDisplayWidth = metrics.widthPixels;
		mDisplayHeight = metrics.heightPixels;
		borderSize = (int) (4 * metrics.density);
	}

	/**
	 * On the first load the item is centred on the screen at its own size; afterwards it keeps its
	 * centre, scale and angle and only takes the size of its current bitmap.
	 */
	public void load(Resources res) {
		if (firstLoad) {
			load(res, mDisplayWidth / 2f, mDisplayHeight / 2f, 1f);
		} else {
			load(res, centerX, centerY, scale);
		}
	}

	public void load(Resources res, float cx, float cy, float newScale) {
		mWidth = mBitmap.getWidth();
		mHeight = mBitmap.getHeight();
		firstLoad = false;
		setPos(cx, cy, newScale, angle);
	}

	public boolean setPos(ImageObject.PositionAndScale p) {
		return setPos(p.getXOff(), p.getYOff(), p.getScale(), p.getAngle());
	}

	/**
	 * Refuses a scale that makes either side smaller than MIN_SIZE pixels.
	 */
	private boolean setPos(float cx, float cy, float newScale, float newAngle) {
		float hw = mWidth * newScale / 2, hh = mHeight * newScale / 2;
		if (hw * 2 < MIN_SIZE || hh * 2 < MIN_SIZE) {
			return false;
		}
		centerX = cx;
		centerY = cy;
		scale = newScale;
		angle = newAngle;
		minX = cx - hw;
		maxX = cx + hw;
		minY = cy - hh;
		maxY = cy + hh;
		return true;
	}

	/**
	 * A photo with a slot outline is hit anywhere inside the outline; any other item inside its
	 * rotated rectangle (border included).
	 */
	public boolean containsPoint(float x, float y) {
		if (isClipping && mRegion != null) {
			return mRegion.contains((int) x, (int) y);
		}
		float[] pt = { x, y };
		Matrix m = new Matrix();
		m.setRotate(-angle * 180f / (float) Math.PI, centerX, centerY);
		m.mapPoints(pt);
		int b = isBorder ? borderSize : 0;
		return pt[0] >= minX - b && pt[0] <= maxX + b && pt[1] >= minY - b && pt[1] <= maxY + b;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		if (isClipping && mPath != null) {
			canvas.clipPath(mPath);
		}
		canvas.rotate(angle * 180f / (float) Math.PI, centerX, centerY);
		if (isBorder) {
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(minX - borderSize, minY - borderSize, maxX + borderSize, maxY + borderSize, mPaint);
		}
		canvas.drawBitmap(mBitmap, null, new RectF(minX, minY, maxX, maxY), mPaint);
		canvas.restore();
	}

	/**
	 * Sets the slot outline (view coordinates) that the photo is clipped to and hit-tested by.
	 */
	public void setPath(Path path) {
		mPath = path;
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		Rect clip = new Rect();
		bounds.roundOut(clip);
		mRegion = new Region();
		mRegion.setPath(path, new Region(clip));
	}

	public Path getPath() {
		return mPath;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public boolean isClipping() {
		return isClipping;
	}

	public void setClipping(boolean clipping) {
		isClipping = clipping;
	}

	public boolean isBorder() {
		return isBorder;
	}

	public void setBorder(boolean border) {
		isBorder = border;
	}

	public void setFirstLoad(boolean firstLoad) {
		this.firstLoad = firstLoad;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public boolean isSticker() {
		return isSticker;
	}

	public void setSticker(boolean sticker) {
		isSticker = sticker;
	}

	public RectF getOriginalRect() {
		return mOriginalRect;
	}

	public void setOriginalRect(RectF rect) {
		mOriginalRect = rect;
	}

	public Paint getPaint() {
		return mPaint;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScale() {
		return scale;
	}

	public float getAngle() {
		return angle;
	}

	public float getMinX() {
		return minX;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxY() {
		return maxY;
	}
}
