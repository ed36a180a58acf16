/*
 * Composes a collage view: grid blocks (`GridBlockInfo`) live in `mImages`, and stickers and text
 * live in `mStickersAndText`, together with an optional centred mask bitmap, a tiled texture and
 * freehand strokes. `onDraw` clips to `rectFrameClip` and draws the texture. It then scales about
 * the centre by `scaleFactore` to draw the mask, the blocks and then the stickers, and draws the
 * strokes unscaled. Touches either build freehand paths or are mapped back through the inverse
 * scale. Those mapped touches go to control-point resizing of the selected block, or to
 * `CustomTouch`, which calls back `getDraggableObjectAtPoint`, `getPositionAndScale` and
 * `setPositionAndScale`. Items are added with `init` or `initStickerOrText` first, and the load
 * methods then act on what was added, mostly the last entry.
 */
package com.km.movinggrids.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.movinggrids.beans.Drawing;

import java.util.ArrayList;
import java.util.List;

/**
 * Can Move, Scale and Rotate Stickers.
 */

public class StickerView extends View implements CustomTouch.CommonListener {

	public String mUrl;

	public void setResizeMode(boolean isResizeMode) {
		this.isResizeMode = isResizeMode;
	}

	/**
	 * One `Layer` per block added through `init`. `rearrange` and `delete` keep layer positions in
	 * step with block positions.
	 */
	private ArrayList<Layer> mLayers = new ArrayList<Layer>();
	/**
	 * Drawn in list order, so later blocks cover earlier ones, and they are hit-tested from the
	 * end. `onDraw`, `isResizeInvalid` and `deActivateAllItems` cast every entry to
	 * `GridBlockInfo`.
	 */
	private ArrayList<Object> mImages = new ArrayList<Object>();

	/**
	 * Drawn after every block, so they sit on top of them, and they are hit-tested before any
	 * block.
	 */
	private ArrayList<Object> mStickersAndText = new ArrayList<Object>();

	private Bitmap mbitmap;

	/**
	 * The controller is given this view as its listener and calls back the overridden methods
	 * below with touch points in item coordinates.
	 */
	private CustomTouch multiTouchController = new CustomTouch(this);
	/**
	 * Copy of the controller's latest touch state; `printOnScreen` reads it.
	 */
	private CustomTouch.PointInfo currTouchPoint = new CustomTouch.PointInfo();

	/**
	 * Left on, so `printOnScreen` runs on each draw; it only paints while a touch is down.
	 */
	private boolean mShowDebugInfo = true;

	/**
	 * Bit flags tested with `&` against `mUIMode`. `trackballClicked` cycles 1, 2, 0. Mode 1 gives
	 * uniform scale plus rotation, 2 gives separate x/y scale without rotation, and 0 gives
	 * uniform scale only.
	 */
	static private final int UI_MODE_ROTATE = 1;
	static private final int UI_MODE_ANISOTROPIC_SCALE = 2;

	private int mUIMode = UI_MODE_ROTATE;

	private Paint mPaint = new Paint();

	/**
	 * Set true by `handleCommonTouch` when a down lands on a control point of the selected block.
	 * Only `setResizeMode` sets it back to false.
	 */
	private boolean isResizeMode = false;
	float lastX, lastY;

	public static interface ClickListener {
		abstract void onClickListener(Object image,
				CustomTouch.PointInfo touchPoint);

		abstract void onDoubletapListener(Object image,
				CustomTouch.PointInfo touchPoint);
	}

	private ClickListener mListener;
	/**
	 * Set by `onLongClick` and `onDoubleTap`. Only this block's four control points can start a
	 * resize.
	 */
	private GridBlockInfo selectedBlock;
	private List<ControlPoint> selectedControlPoints;
	private ControlPoint selectedControlPoint;

	public boolean isResizeMode() {
		return isResizeMode;
	}

	/**
	 * Finished strokes in drawing order. `undonePaths` holds strokes taken off by undo so that
	 * redo can put them back.
	 */
	public ArrayList<Drawing> mDrawingList = new ArrayList<Drawing>();
	private ArrayList<Drawing> undonePaths = new ArrayList<Drawing>();

	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// `drawPaint` must exist before `onDraw`, `setBrushSize` or `setDrawColor` use it; the
		// other constructors reach this one.
		initDrawingPaint();
	}

	public StickerView(Context context) {
		this(context, null);
		// Only this constructor sets the black background.
		this.setBackgroundColor(Color.BLACK);
	}

	public StickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Starts as an empty rect, so the clip in `onDraw` lets nothing through until
	 * `setFrameClipRect` is called.
	 */
	private RectF rectFrameClip = new RectF();
	/**
	 * Smallest block width and height a control-point drag may leave; `isResizeInvalid` checks
	 * them.
	 */
	private float minimumWidth = 50;
	private float minimumHeight = 50;

	/**
	 * To get clipped rect bounds.
	 * 
	 * @param RectF
	 *            rectFrameClip : rect bounds of mask image.
	 */
	public void setFrameClipRect(RectF rectFrameClip) {
		// The caller's `RectF` object itself is kept, so later changes to it move the clip on the
		// next draw.
		this.rectFrameClip = rectFrameClip;
	}

	/**
	 * To set mask image to the stickerView.
	 * 
	 * @param bitmap
	 *            mask bitmap.
	 */
	public void setBitmap(Bitmap bitmap) {
		// The old mask is recycled, so the caller must not draw or reuse it after passing a new
		// one.
		if (mbitmap != null) {
			mbitmap.recycle();
			mbitmap = null;
			System.gc();
		}
		this.mbitmap = bitmap;
		invalidate();
	}

	/**
	 * To load images on mask.
	 */
	public void init(Object img) {
		if (img instanceof GridBlockInfo) {
			Layer layer = new Layer();
			// A block goes before the first sticker, or else at the end, where loadImages finds it.
			for (int loop = 0; loop < mImages.size(); loop++) {
				if (((GridBlockInfo) mImages.get(loop)).isSticker() || mImages.size() == loop + 1) {
					mImages.add(((GridBlockInfo) mImages.get(loop)).isSticker() ? loop : loop + 1, img);
					break;
				}
			}
			// With an empty list the loop above never runs, so the first block is appended here.
			// With [b0, b1, s2] and s2 a sticker, the loop inserts at index 2, giving [b0, b1,
			// new, s2].
			if (mImages.size() == 0) {
				mImages.add(img);
			}
			// The position is the layer count before this add, and the block gets the same number,
			// tying block and layer together for `delete`.
			layer.setPosition(getLayers().size());
			((GridBlockInfo) img).setPosition(layer.getPosition());
			Bitmap bmp = ((GridBlockInfo) img).getBitmap();
			// A 50×50 scaled copy becomes the layer's thumbnail.
			bmp = Bitmap.createScaledBitmap(bmp, 50, 50, true);
			layer.setThumb(bmp);
			
			getLayers().add(layer);
		} else {
			// Anything that is not a block is appended at the end.
			mImages.add(img);
		}
	}

	public void initStickerOrText(Object img) {
		mStickersAndText.add(img);
	}

	/**
	 * With `isSticker`, only the last entry is loaded, if it is an `ImageObject`, at `points[0]`,
	 * `points[1]` with scale 1; the list must not be empty. Otherwise the loop matches only when
	 * the last entry is a sticker `ImageObject`, and then loads the entry before it, or itself if
	 * it is alone.
	 */
	public void loadStickerOrText(Context context, boolean isSticker,
			int[] points) {
		Resources res = context.getResources();
		int stickerCount = mStickersAndText.size();
		if (isSticker) {
			if (mStickersAndText.get(stickerCount - 1) instanceof ImageObject)
				((ImageObject) mStickersAndText.get(stickerCount - 1)).load(
						res, points[0], points[1], 1.0f);
		} else {
			for (int i = 0; i < mStickersAndText.size(); i++) {
				if (mStickersAndText.get(i) instanceof ImageObject
						&& ((ImageObject) mStickersAndText.get(i)).isSticker()
						&& mStickersAndText.size() == i + 1) {
					((ImageObject) mStickersAndText.get(i != 0 ? i - 1 : i)).load(res,
							points[0], points[1], 1f);
					break;
				}
			}
		}
	}

	/**
	 * Only the last entry is looked at; it is loaded into `rect` when it is a `TextObject`, and
	 * nothing happens otherwise.
	 */
	public void loadText(Context context, boolean isSticker, RectF rect) {
		Resources res = context.getResources();
		int stickerCount = mStickersAndText.size();

		for (int i = 0; i < mStickersAndText.size(); i++) {
			if (mStickersAndText.get(i) instanceof TextObject
					&& mStickersAndText.size() == i + 1) {
				((TextObject) mStickersAndText.get(i)).load(getResources(),
						rect);
				break;
			}
		}
	}

	// layer image is sticker or not
	public void loadImages(Context context, boolean isLayer) {
		Resources res = context.getResources();
		int stickerCount = mImages.size();
		if (isLayer) {
			if (mImages.get(stickerCount - 1) instanceof GridBlockInfo)
				((GridBlockInfo) mImages.get(stickerCount - 1)).load(res);
		} else {
			for (int i = 0; i < mImages.size(); i++) {
				if (mImages.get(i) instanceof GridBlockInfo) {
					if (((GridBlockInfo) mImages.get(i)).isSticker()
							|| mImages.size() == i + 1) {
						((GridBlockInfo) mImages.get(i)).load(res);
						break;
					}
				} else if (mImages.size() == i + 1) {
					((ImageObject) mImages.get(i != 0 ? i - 1 : i)).load(res);
					break;
				}

			}
		}
	}

	/**
	 * Cover scaling: the width ratio is used unless the scaled height would fall short. For
	 * example, a 100×200 rect and a 400×400 bitmap give 0.25, but 0.25×400=100<200, so the scale
	 * becomes 200/400=0.5, and the 200×200 image covers the rect.
	 */
	public void loadImages(Context context, float centerX, float centerY,
			RectF rectFrameBound) {
		Resources res = context.getResources();
		int stickerCount = mImages.size();
		if (mImages.get(stickerCount - 1) instanceof GridBlockInfo) {
			RectF rect = ((GridBlockInfo) mImages.get(stickerCount - 1))
					.getRectBoundry();
			float bmpwidth = ((GridBlockInfo) mImages.get(stickerCount - 1))
					.getBitmap().getWidth();
			float bmpheight = ((GridBlockInfo) mImages.get(stickerCount - 1))
					.getBitmap().getHeight();
			float scaleWidth = rect.width() / bmpwidth;
			if (scaleWidth * bmpheight < rect.height())
				scaleWidth = rect.height() / bmpheight;
			((GridBlockInfo) mImages.get(stickerCount - 1)).load(res, centerX,
					centerY, scaleWidth);
		}
	}

	/**
	 * To get total images counts in layers.
	 * 
	 * @return int stickerscount.
	 */
	@Deprecated
	public int getStickersCount() {
		// Counts every entry in `mImages`, whatever its type.
		return mImages.size();
	}

	/**
	 * To get total layers count.
	 * 
	 * @return int layerscount.
	 */
	public int getLayersCount() {
		return mLayers.size();
	}

	/**
	 * Sets the `ClickListener` that `onLongClick` and `onDoubleTap` call without a null check. It
	 * must be set before the first touch, since any down away from a control point calls
	 * `onLongClick`.
	 */
	public void setOnLongClickListener(ClickListener mListener) {
		this.mListener = mListener;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Two saves: the outer one clips everything to the frame, and the inner one scales about
		// the centre. The first restore removes the scale, so freehand strokes are drawn in view
		// coordinates, still clipped. The last restore removes the clip.
		canvas.save();
		canvas.clipRect(rectFrameClip);
		drawTexture(canvas);

		canvas.save();
		canvas.scale(scaleFactore, scaleFactore, canvas.getWidth()/2,
				canvas.getHeight()/2);
		// The mask is centred on the view and drawn under the blocks, inside the scale.
		if (mbitmap != null)
			canvas.drawBitmap(mbitmap, this.getWidth() / 2
					- (mbitmap.getWidth() / 2), this.getHeight() / 2
					- (mbitmap.getHeight() / 2), null);

		// Every block entry is cast, so `mImages` may only hold `GridBlockInfo` when drawn.
		int n = mImages.size();

		for (int i = 0; i < n; i++) {
			((GridBlockInfo) mImages.get(i)).draw(canvas);
		}
		// Anything that is not a `TextObject` is drawn as an `ImageObject`.
		for (int i = 0; i < mStickersAndText.size(); i++) {
			if (mStickersAndText.get(i) instanceof TextObject)
				((TextObject) mStickersAndText.get(i)).draw(canvas);
			else
				((ImageObject) mStickersAndText.get(i)).draw(canvas);
		}

		canvas.restore();

		// Strokes are drawn after the scale is removed, matching the freehand branch of
		// `onTouchEvent`, which uses raw event coordinates.
		for (Drawing draw : mDrawingList) {
			Path p = draw.getPath();
			Paint paint = draw.getPaint();
			canvas.drawPath(p, paint);
		}

		// The stroke still being drawn uses the current `drawPaint`; finished strokes use their
		// own saved copies.
		canvas.drawPath(path, drawPaint);

		if (mShowDebugInfo)
			printOnScreen(canvas);
		canvas.restore();
	}

	private BitmapDrawable drawableTexture;

	private void drawTexture(Canvas canvas) {
		if (drawableTexture != null)
			drawableTexture.draw(canvas);
	}

	/**
	 * Toggle UI mode
	 */
	public void trackballClicked() {
		// The `% 3` cycles 1→2→0→1, so the value 3 never occurs.
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}

	private void printOnScreen(Canvas canvas) {
		// Return if there is nothing to draw
		if (!currTouchPoint.isDown())
			return;
		mPaint.setColor(Color.GREEN);
		mPaint.setStrokeWidth(1.0f);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);

		float[] xs = currTouchPoint.getXs();
		float[] ys = currTouchPoint.getYs();
		float[] pressures = currTouchPoint.getPressures();
		// At most two fingers are shown; each circle's radius is 40×pressure, so a pressure of 0.5
		// gives 20 px.
		int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);

		// Draw the circles
		for (int i = 0; i < numPoints; i++) {
			canvas.drawCircle(xs[i], ys[i], 20 * pressures[i] * 2, mPaint);
		}
		// Draw the lines
		if (numPoints == 2) {
			mPaint.setStrokeWidth(2.0f);
			canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mPaint);
		}
	}

	private boolean isFreHandDrawMode;
	private float mOldX;
	private float mOldY;
	public Paint drawPaint;
	private int drawColor = Color.WHITE;
	private int strokeWidth = 10;
	public Path path = new Path();
	public boolean isSaveClicked;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Freehand mode consumes every event and never reaches block or sticker handling.
		if (isFreHandDrawMode) {
			handleFreeHandDrawing(event);
			invalidate();
			return true;
		} else {
			// Blocks and stickers are drawn scaled by scaleFactore about the centre, so the touch
			// is first mapped back to where they lie unscaled.
			Matrix toItems = new Matrix();
			// Example: with scale 0.5 and width 1000, a touch at x=750 maps to
			// 500+(750−500)×2=1000, where an item drawn at 1000 before scaling appears.
			toItems.setScale(1 / scaleFactore, 1 / scaleFactore, getWidth() / 2,
					getHeight() / 2);
			event.transform(toItems);
			// handleCommonTouch must run before the isResizeMode check: a down event on a control
			// point turns resize mode on for this same event. Only setResizeMode turns it off.
			handleCommonTouch(event);
			if (isResizeMode)
				return handleResize(event);
			else
				return multiTouchController.onTouchEvent(event);
		}
	}

	private void handleCommonTouch(MotionEvent event) {
		// `getAction` keeps the pointer index bits, so only the first finger down and the last
		// finger up match these checks.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			selectedControlPoint = getTouchPoint(event);
			if (selectedControlPoint == null) {
				// A down away from any control point clears every block's active flag, and a null
				// long-click clears `selectedBlock` and tells the listener.
				deActivateAllItems();
				onLongClick(null, null);
			} else
				isResizeMode = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& draggingObject != null) {

			// The lift point, not the block's centre, decides which block the dragged one swaps
			// images with; `draggingObject` is cleared either way.
			detectExchangeBlock(draggingObject, (int) event.getX(),
					(int) event.getY());
			draggingObject = null;
		}

	}

	private ControlPoint getTouchPoint(MotionEvent event) {
		if (selectedBlock != null) {
			// Points are tried in order 1 to 4, so where two overlap the lower number wins.
			if (selectedBlock.controlPoint1.isTouch(event.getX(), event.getY()))
				return selectedBlock.controlPoint1;
			else if (selectedBlock.controlPoint2.isTouch(event.getX(),
					event.getY()))
				return selectedBlock.controlPoint2;
			else if (selectedBlock.controlPoint3.isTouch(event.getX(),
					event.getY()))
				return selectedBlock.controlPoint3;
			else if (selectedBlock.controlPoint4.isTouch(event.getX(),
					event.getY()))
				return selectedBlock.controlPoint4;
		}

		return null;
	}

	private boolean handleResize(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are measured from lastX/lastY. selectedControlPoint is set on ACTION_DOWN by
			// handleCommonTouch, which always runs first.
			selectedControlPoint.offsetControlPoint(event.getX() - lastX,
					event.getY() - lastY);
			selectedBlock.updateBlock();

			// Undo the move if the block would overlap another or get too small
			if (isResizeInvalid(selectedBlock)) {
				// Applying the exact negated delta restores the point. For example, a (+30, −10)
				// drag that leaves the width under 50 is undone by (−30, +10).
				selectedControlPoint.offsetControlPoint(-(event.getX() - lastX),
						-(event.getY() - lastY));
				selectedBlock.updateBlock();
			}
			// Updated even after an undo, so a rejected motion is dropped rather than added onto
			// the next delta.
			lastX = event.getX();
			lastY = event.getY();
			break;
		}

		// Every action is consumed and redrawn; only down and move change state.
		invalidate();
		return true;
	}

	private boolean isResizeInvalid(GridBlockInfo block) {
		for (Object object : mImages) {
			// `&&` binds tighter than `||`, so this reads as (another block overlaps) or (too
			// narrow) or (too short). `RectF.intersects` is strict, so blocks that only share an
			// edge are allowed. With an empty `mImages` the loop never runs and the result is
			// false.
			if (block != object
					&& RectF.intersects(((GridBlockInfo) object).rectBoundry,
							block.rectBoundry)
					|| block.rectBoundry.width() < minimumWidth
					|| block.rectBoundry.height() < minimumHeight)
				return true;
		}
		return false;
	}

	/**
	 * Set by `setPositionAndScale` whenever a block moves, and read and cleared on lift in
	 * `handleCommonTouch`.
	 */
	private GridBlockInfo draggingObject;

	@Override
	public Object getDraggableObjectAtPoint(
			CustomTouch.PointInfo touchPoint) {
		float x = touchPoint.getX();
		float y = touchPoint.getY();
		int n = mStickersAndText.size();
		// Searches from last to first, matching draw order so the topmost item wins. Stickers and
		// text are searched before any block, and null is returned when nothing contains the
		// point.
		for (int i = n - 1; i >= 0; i--) {
			Object im = mStickersAndText.get(i);
			if (im instanceof TextObject) {
				if (((TextObject) im).containsPoint(x, y)) {
					return im;
				}
			} else if (im instanceof ImageObject) {
				if (((ImageObject) im).containsPoint(x, y)) {
					return im;
				}
			}

		}

		n = mImages.size();
		for (int i = n - 1; i >= 0; i--) {
			Object im = mImages.get(i);
			if (im instanceof GridBlockInfo) {
				if (((GridBlockInfo) im).isTouch(x, y)) {
					return im;
				}
			}

		}
		return null;
	}

	@Override
	public void selectObject(Object img, CustomTouch.PointInfo touchPoint) {
		// Selection only records the touch for the overlay and redraws.
		currTouchPoint.set(touchPoint);
		Log.e("lp", "selecte object");
		invalidate();
	}

	@Override
	public void getPositionAndScale(Object img,
			ImageObject.PositionAndScale objPosAndScaleOut) {

		if (img instanceof TextObject) {
			TextObject obj = (TextObject) img;
			// The uniform scale is the mean of the x and y scales, e.g. 1.2 and 0.8 give 1.0. The
			// three flags come from the `mUIMode` bits described at the constants.
			objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(obj.getScaleX() + obj.getScaleY()) / 2,
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					obj.getScaleX(), obj.getScaleY(),
					(mUIMode & UI_MODE_ROTATE) != 0, obj.getAngle());
		} else if (img instanceof ImageObject) {
			ImageObject obj = (ImageObject) img;
			objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(obj.getScaleX() + obj.getScaleY()) / 2,
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					obj.getScaleX(), obj.getScaleY(),
					(mUIMode & UI_MODE_ROTATE) != 0, obj.getAngle());
		} else if (img instanceof GridBlockInfo) {
			GridBlockInfo obj = (GridBlockInfo) img;

			objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(obj.getScaleX() + obj.getScaleY()) / 2,
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
					obj.getScaleX(), obj.getScaleY(),
					(mUIMode & UI_MODE_ROTATE) != 0, obj.getAngle());
		}

	}

	@Override
	public boolean setPositionAndScale(Object img,
			ImageObject.PositionAndScale newImgPosAndScale,
			CustomTouch.PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		boolean ok = false;
		if (img instanceof TextObject) {
			ok = ((TextObject) img).setPos(newImgPosAndScale);
		} else if (img instanceof GridBlockInfo) {
			// Remembered so that lifting the finger can swap this block's image with the block
			// under the lift point.
			draggingObject = (GridBlockInfo) img;
			ok = draggingObject.setPos(newImgPosAndScale);
		} else if (img instanceof ImageObject) {
			ok = ((ImageObject) img).setPos(newImgPosAndScale);
		}
		invalidate();
		return ok;
	}

	@Override
	public void onLongClick(Object img, CustomTouch.PointInfo touchPoint) {

		// A block becomes the selection, making its control points live; anything else, including
		// null, clears it.
		if (img instanceof GridBlockInfo) {
			selectedBlock = (GridBlockInfo) img;
		} else
			selectedBlock = null;
		mListener.onClickListener(img, touchPoint);
	}

	public void rearrange(int fromposition, int toposition,
			GridBlockInfo currentObject) {
		// After the move, the first `getLayers().size()` entries of `mImages` and the layers are
		// renumbered 0..n−1. For example, moving C to 0 in [A, B, C] gives [C, A, B] with
		// positions 0, 1, 2. The layer list's order is left as it was.
		mImages.remove(currentObject);
		mImages.add(toposition, currentObject);
		for (int i = 0; i < getLayers().size(); i++) {
			((GridBlockInfo) mImages.get(i)).setPosition(i);
			getLayers().get(i).setPosition(i);
		}
		invalidate();
	}

	public void delete(GridBlockInfo currentObject) {
		Log.e("View", "******delete********");
		mImages.remove(currentObject);
		Log.e("View", "removed from stickers also!");
		for (int i = 0; i < getLayers().size(); i++) {
			// Layers are matched by position number, not by object.
			if (getLayers().get(i).getPosition() == currentObject.getPosition()) {
				getLayers().remove(i);
				Log.e("View", "removed from layers also!");
			}
		}
		invalidate();
	}

	/**
	 * Overloads are chosen by static type, so a block passed through an `Object`-typed variable
	 * comes here and is removed from `mStickersAndText`, not from `mImages`.
	 */
	public void delete(Object currentObject) {
		mStickersAndText.remove(currentObject);
		invalidate();
	}

	public Bitmap getBitmap() {
		return mbitmap;
	}

	public ArrayList<Object> getImages() {
		return mImages;
	}

	public ArrayList<Layer> getLayers() {
		return mLayers;
	}

	public void setLayers(ArrayList<Layer> mLayers) {
		this.mLayers = mLayers;
	}

	public void removeImageObject(Object object) {
		((GridBlockInfo) object).recycleBitmap();
		mImages.remove(object);
	}

	/**
	 * Renders the whole view, then crops a mask-sized rect centred on the view, where `onDraw`
	 * puts the mask at scale 1. For example, a 1080×1500 view and a 1000×1000 mask give left 40,
	 * top 250. `mbitmap` must be set and the view laid out.
	 */
	public Bitmap getSavedBitmap() {
		Bitmap image = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
				Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		this.draw(canvas);
		int left = this.getWidth() / 2 - (mbitmap.getWidth() / 2);
		int top = this.getHeight() / 2 - (mbitmap.getHeight() / 2);
		Bitmap bitmap = Bitmap.createBitmap(image, left, top,
				mbitmap.getWidth(), mbitmap.getHeight());
		return bitmap;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycles the first block's bitmap, then clears the list and sets it to null.
		if (mImages.size() > 0) {
			((GridBlockInfo) mImages.get(0)).recycleBitmap();
			mImages.clear();
			mImages = null;
		}
		if (mbitmap != null) {
			mbitmap.recycle();
			mbitmap = null;
		}
		System.gc();
	}

	@Override
	public void onDoubleTap(Object img, CustomTouch.PointInfo touchPoint) {
		// Selects the same way as `onLongClick`, but reports through `onDoubletapListener`.
		if (img instanceof GridBlockInfo) {
			selectedBlock = (GridBlockInfo) img;
		} else {
			selectedBlock = null;
		}
		mListener.onDoubletapListener(img, touchPoint);
	}

	public void deActivateAllItems() {
		for (Object info : mImages) {
			((GridBlockInfo) info).setActive(false);
		}
	}

	/**
	 * While on, every touch builds strokes and no block, sticker or control point responds.
	 */
	public void setFreHandDrawMode(boolean isFreHandDrawMode) {
		this.isFreHandDrawMode = isFreHandDrawMode;
	}

	private void handleFreeHandDrawing(MotionEvent event) {

		// `ACTION_POINTER` events and cancel fall through unhandled.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(event);
			break;
		}

	}

	/**
	 * Tiled in both directions. Bounds use the view size and `scaleFactore` at this call, and
	 * `setScaleFactor` does not recompute them.
	 */
	public void setTexture(Bitmap bitmap) {
		drawableTexture = new BitmapDrawable(getResources(), bitmap);
		drawableTexture.setTileModeXY(Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		setDrawableTextureBounds();
	}

	private void setDrawableTextureBounds() {
		if (drawableTexture != null) {

			RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());

			Matrix matrix = new Matrix();
			// The bounds grow by 1/scale about the centre; a 1000×800 view at scale 0.5 gives
			// (−500, −400, 1500, 1200).
			matrix.postScale((1 / scaleFactore), (1 / scaleFactore),
					rectF.centerX(), rectF.centerY());
			matrix.mapRect(rectF);

			drawableTexture.setBounds((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom);
		}
	}

	private float scaleFactore = 1;

	/**
	 * Only stores the value; the next draw and the next touch pick it up.
	 */
	public void setScaleFactor(float scaleFactor) {
		scaleFactore = scaleFactor;
	}

	private int padding;

	/**
	 * Only the change from the last value is added to each block, so each block's own offset is
	 * kept. For example, a stored 10 and `prog` 15 give a diff of 5, turning a block's 12 into 17.
	 */
	public void setBlockPadding(int prog) {
		int diff = prog - padding;
		Log.e("pad", diff + " " + prog + " " + padding);
		for (int i = 0; i < mImages.size(); i++) {
			if (mImages.get(i) instanceof GridBlockInfo) {
				int padd = ((GridBlockInfo) mImages.get(i)).getPadding();
				padd += diff;
				((GridBlockInfo) mImages.get(i)).setPadding(padd);
			}
		}
		padding = prog;
	}

	public int getBlockPadding() {
		return padding;
	}

	public void resetPadding() {
		// Only the stored baseline is zeroed, so the next `setBlockPadding` adds its full value to
		// each block.
		padding = 0;
	}

	private int cornerAngle;

	public void setCornerAngle(int prog) {
		// Uses the same delta scheme as `setBlockPadding`, applied to each block's corner value.
		int diff = prog - cornerAngle;
		for (int i = 0; i < mImages.size(); i++) {
			if (mImages.get(i) instanceof GridBlockInfo) {
				float corner = ((GridBlockInfo) mImages.get(i))
						.getCornerAngle();
				corner += diff;
				((GridBlockInfo) mImages.get(i)).setCornerAngle(corner);
			}
		}
		cornerAngle = prog;
	}

	public int getCornerAngle() {
		return cornerAngle;
	}

	public void setBrushSize(int size) {
		// `onTouchDown` rebuilds `drawPaint` from `strokeWidth` and `drawColor`, so these fields
		// carry the setting into later strokes.
		strokeWidth = size;
		drawPaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setDrawColor(int color) {
		drawColor = color;
		drawPaint.setColor(drawColor);
		invalidate();
	}

	public void onClickUndo() {
		if (mDrawingList.size() > 0) {
			// Undo and redo move strokes between the two lists in last-in, first-out order;
			// nothing is discarded.
			undonePaths.add(mDrawingList.remove(mDrawingList.size() - 1));
			invalidate();
		}
	}

	public void onClickRedo() {
		if (undonePaths.size() > 0) {
			mDrawingList.add(undonePaths.remove(undonePaths.size() - 1));
			invalidate();
		}
	}

	private void onTouchUp(MotionEvent event) {
		path.lineTo(mOldX, mOldY);
		// The paint is copied so that later brush or colour changes do not restyle this stroke. A
		// new `Path` follows so that the `path.reset()` in `onTouchDown` cannot clear the stored
		// one.
		mDrawingList.add(new Drawing(path, strokeWidth, drawColor, new Paint(
				drawPaint)));
		path = new Path();
	}

	private void onTouchMove(MotionEvent event) {
		// Curves to the midpoint, using the previous point as the control. From (100, 100) to a
		// touch at (120, 110), the curve ends at (110, 105).
		path.quadTo(mOldX, mOldY, (event.getX() + mOldX) / 2,
				(event.getY() + mOldY) / 2);
		mOldX = event.getX();
		mOldY = event.getY();
	}

	private void onTouchDown(MotionEvent event) {
		// Each stroke starts with a fresh paint built from the current width and colour.
		initDrawingPaint();
		path.reset();
		path.moveTo(event.getX(), event.getY());
		mOldX = event.getX();
		mOldY = event.getY();
	}

	private void initDrawingPaint() {
		drawPaint = new Paint();
		drawPaint.setStrokeWidth(strokeWidth);
		drawPaint.setAntiAlias(true);
		drawPaint.setDither(true);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		drawPaint.setColor(drawColor);
	}

	public void removeAllGridBlocks() {
		// New lists replace the old ones, so lists obtained earlier through `getImages` or
		// `getLayers` keep their old contents.
		mImages = new ArrayList<Object>();
		mLayers = new ArrayList<Layer>();
		selectedBlock = null;
	}

	// Scales the block's bitmap so it covers the block bounds, centred in it
	private void loadGridBlockInfo(Resources res, GridBlockInfo maskObjectNew) {

		RectF rect = maskObjectNew.getRectBoundry();
		float bmpwidth = maskObjectNew.getBitmap().getWidth(), bmpheight = maskObjectNew
				.getBitmap().getHeight();
		float scaleWidth = rect.width() / bmpwidth;

		if (scaleWidth * bmpheight < rect.height())
			scaleWidth = rect.height() / bmpheight;
		maskObjectNew.firstLoad = true;
		maskObjectNew.load(res, rect.centerX(), rect.centerY(), scaleWidth);

	}

	public void detectExchangeBlock(GridBlockInfo draggingObject,
			int touchX, int touchY) {

		// The first other block whose bounds contain the lift point wins. A lift over the dragged
		// block itself or over empty space swaps nothing.
		for (int i = 0; i < mImages.size(); i++) {
			if (draggingObject != mImages.get(i)) {
				if (((GridBlockInfo) mImages.get(i)).getRectBoundry().contains(touchX, touchY)) {
					exchangeBlockImage(draggingObject,
							(GridBlockInfo) mImages.get(i));
					return;
				}
			}
		}

	}

	/**
	 * The bitmaps and their URLs change hands. The blocks keep their bounds and are reloaded with
	 * cover scaling for their new image.
	 */
	public void exchangeBlockImage(GridBlockInfo block1, GridBlockInfo block2) {
		// `block1`'s bitmap and URL are held here before being overwritten, so that `block2` can
		// receive them.
		Bitmap temp = block1.getBitmap();
		String tempUrl = block1.getUrl();
		block1.setBitmap(block2.getBitmap());
		block1.setUrl(block2.getUrl());
		loadGridBlockInfo(getResources(), block1);

		block2.setBitmap(temp);
		block2.setUrl(tempUrl);
		loadGridBlockInfo(getResources(), block2);

		invalidate();
	}

}
