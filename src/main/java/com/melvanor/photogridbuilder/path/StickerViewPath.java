package com.melvanor.photogridbuilder.path;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.movinggrids.beans.Drawing;
import com.km.movinggrids.view.CustomTouch;
import com.km.movinggrids.view.ImageObject;
import com.melvanor.photogridbuilder.R;
import com.melvanor.photogridbuilder.bean.Constant;

import java.util.ArrayList;

/**
 * The canvas of the free-flow and frame editor. With a frame, the frame is fitted to the screen
 * (gapRect holds its margins) and every slot of the frame's table gets an add-photo button; a photo
 * fills its slot, clipped to the slot outline, under the frame and the texture masked by the
 * frame. Without a frame (free flow) the texture fills the view, photos get a white border and one
 * add-photo button stays in the middle. Items are moved, scaled and rotated by touch; a double tap
 * reports the item. In freehand mode touches draw strokes instead.
 */
public class StickerViewPath extends View implements CustomTouch.CommonListener {

	public interface ClickListener {
		/** An add-photo button was tapped: layout is the frame drawable (0 in free flow), choice the 1-based slot. */
		void onClickListener(int layout, int choice);
	}

	public interface TapListener {
		void onDoubleTapListener(Object img, CustomTouch.PointInfo touchPoint, int position);
	}

	/** Margins of the fitted frame in view pixels: left = right, top = bottom. Empty in free flow. */
	public RectF gapRect = new RectF();
	public ArrayList<Drawing> mDrawingList = new ArrayList<Drawing>();
	/** True while the activity takes its snapshot: the add-photo buttons are left out. */
	public boolean isSaveClicked;

	private ArrayList<Object> mImages = new ArrayList<Object>();
	private ArrayList<Drawing> undonePaths = new ArrayList<Drawing>();
	private ImageObjectPath mPending;
	private CustomTouch multiTouchController = new CustomTouch(this);
	private ClickListener mClickListener;
	private TapListener mTapListener;
	private int mType;
	private int mFrameId;
	private Bitmap mFrame, mScaledFrame, mTexture, mButtonImage;
	private RectF mFrameRect = new RectF();
	private Point mScreen;
	/** Slot rows of the frame's table, null in free flow. */
	private float[][] mSlots;
	private boolean[] mButtonShown = new boolean[0];
	private int mPressedButton = -1;
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean isFreHandDrawMode;
	private Paint drawPaint;
	private int drawColor = Color.WHITE;
	private int strokeWidth = 10;
	private Path path = new Path();
	private float mOldX, mOldY;

	public StickerViewPath(Context context) {
		this(context, null);
	}

	public StickerViewPath(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawingPaint();
		mLabelPaint.setColor(Color.WHITE);
		mLabelPaint.setTextAlign(Paint.Align.CENTER);
		mLabelPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setType(int type) {
		mType = type;
	}

	public void setOnTapListener(TapListener listener) {
		mTapListener = listener;
	}

	public void setOnButtonClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	/** Sets the frame and fits it again. */
	public void setBitmap(Bitmap frame) {
		mFrame = frame;
		fit();
		invalidate();
	}

	public Bitmap getBitmap() {
		return mFrame;
	}

	/** The frame as drawn: scaled to its fitted size; null in free flow. */
	public Bitmap getFrame() {
		return mScaledFrame;
	}

	/** In fixed mode the texture has the frame's size and is drawn over the fitted frame; in free flow it is drawn at the view's origin. */
	public void setTexture(Bitmap texture) {
		mTexture = texture;
	}

	public Bitmap getTexture() {
		return mTexture;
	}

	/**
	 * One add-photo button per slot of the frame's table (the shape tables for type 103, else the
	 * irregular ones), or a single one when frameId is 0 (free flow). The frame is fitted to screen.
	 */
	public void addButtons(int frameId, Bitmap buttonImage, Point screen) {
		mFrameId = frameId;
		mButtonImage = buttonImage;
		mScreen = screen;
		int count = 1;
		if (frameId != 0) {
			mSlots = mType == 103 ? Constant.getShapeAddForLayout(frameId) : Constant.getIrrgularAddForLayout(frameId);
			count = mSlots == null ? 0 : mSlots.length;
		}
		mButtonShown = new boolean[count];
		for (int i = 0; i < count; i++) {
			mButtonShown[i] = true;
		}
		fit();
		invalidate();
	}

	public void removeButton(int index) {
		mButtonShown[index] = false;
		postInvalidate();
	}

	public void addButton(int index) {
		mButtonShown[index] = true;
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * Fits the frame, keeping its aspect, centred on the screen with a margin, and so that it
	 * stays inside this view (which may be shorter than the screen). The margins are whole pixels
	 * and the frame spans gap.left..screen.x-gap.right and gap.top..screen.y-gap.bottom, which is
	 * how the activity maps frame pixels to view pixels.
	 */
	private void fit() {
		if (mFrame == null || mScreen == null) {
			gapRect.setEmpty();
			mScaledFrame = null;
			return;
		}
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		int vw = getWidth() > 0 ? getWidth() : mScreen.x;
		int vh = getHeight() > 0 ? getHeight() : mScreen.y;
		float availW = mScreen.x - 2 * Math.max(margin, mScreen.x - vw);
		float availH = mScreen.y - 2 * Math.max(margin, mScreen.y - vh);
		float s = Math.min(availW / mFrame.getWidth(), availH / mFrame.getHeight());
		int gl = (int) Math.ceil((mScreen.x - mFrame.getWidth() * s) / 2);
		int gt = (int) Math.ceil((mScreen.y - mFrame.getHeight() * s) / 2);
		gapRect.set(gl, gt, gl, gt);
		mFrameRect.set(gl, gt, mScreen.x - gl, mScreen.y - gt);
		mScaledFrame = Bitmap.createScaledBitmap(mFrame, (int) mFrameRect.width(), (int) mFrameRect.height(), true);
	}

	/** The next item that a loadImages call places and adds. */
	public void init(Object img) {
		mPending = (ImageObjectPath) img;
	}

	/**
	 * With a rect and path (fixed frame, view coordinates) the photo covers the rect and is
	 * clipped to the path. With neither (free flow) it is fitted into the next quarter of the
	 * view, the quarters taken in turn.
	 */
	public void loadImages(Context context, RectF rect, Path clip) {
		ImageObjectPath img = mPending;
		Resources res = context.getResources();
		float bw = img.getBitmap().getWidth(), bh = img.getBitmap().getHeight();
		if (rect != null) {
			img.setPath(clip);
			img.load(res, rect.centerX(), rect.centerY(), Math.max(rect.width() / bw, rect.height() / bh));
		} else {
			int n = 0;
			for (int i = 0; i < mImages.size(); i++) {
				if (!((ImageObjectPath) mImages.get(i)).isSticker()) {
					n++;
				}
			}
			float boxW = getWidth() / 2f, boxH = getHeight() / 2f;
			float inset = 4 * img.borderSize;
			float s = Math.min((boxW - inset) / bw, (boxH - inset) / bh);
			img.load(res, boxW * (n % 2) + boxW / 2, boxH * (n / 2 % 2) + boxH / 2, s);
		}
		add(img);
	}

	/**
	 * Places a sticker whose top-left corner at its own size would be at points; a sticker larger
	 * than the view is scaled down to fit, about the same centre.
	 */
	public void loadImages(Context context, boolean isSticker, int[] points) {
		ImageObjectPath img = mPending;
		float bw = img.getBitmap().getWidth(), bh = img.getBitmap().getHeight();
		float s = Math.min(1f, Math.min(getWidth() / bw, getHeight() / bh));
		img.setSticker(isSticker);
		img.load(context.getResources(), points[0] + bw / 2, points[1] + bh / 2, s);
		add(img);
	}

	private void add(ImageObjectPath img) {
		mPending = null;
		mImages.add(img);
		postInvalidate();
	}

	public ArrayList<Object> getImages() {
		return mImages;
	}

	public void delete(Object img) {
		mImages.remove(img);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean fixed = mScaledFrame != null;
		if (!fixed && mTexture != null) {
			canvas.drawBitmap(mTexture, 0, 0, null);
		}
		if (!fixed) {
			drawButtons(canvas);
		}
		drawItems(canvas, false);
		if (fixed) {
			canvas.drawBitmap(mScaledFrame, mFrameRect.left, mFrameRect.top, null);
			if (mTexture != null) {
				canvas.drawBitmap(mTexture, null, mFrameRect, mPaint);
			}
			drawButtons(canvas);
		}
		drawItems(canvas, true);
		for (Drawing d : mDrawingList) {
			canvas.drawPath(d.getPath(), d.getPaint());
		}
		canvas.drawPath(path, drawPaint);
	}

	/** The add buttons lie under the items: in free flow under the photos, with a frame over it. */
	private void drawButtons(Canvas canvas) {
		if (!isSaveClicked && mButtonImage != null) {
			for (int i = 0; i < mButtonShown.length; i++) {
				if (mButtonShown[i]) {
					RectF button = buttonRect(i);
					canvas.drawBitmap(mButtonImage, null, button, mPaint);
					canvas.drawText(getResources().getString(R.string.path_label_add), button.centerX(),
							button.centerY() + mLabelPaint.getTextSize() / 3, mLabelPaint);
				}
			}
		}
	}

	/** Index loop: photos may be added from a background task while drawing. */
	private void drawItems(Canvas canvas, boolean stickers) {
		for (int i = 0; i < mImages.size(); i++) {
			ImageObjectPath img = (ImageObjectPath) mImages.get(i);
			if (img.isSticker() == stickers) {
				img.draw(canvas);
			}
		}
	}

	/** The button of slot i, centred on the slot's centre; in free flow on the view's centre. */
	private RectF buttonRect(int i) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		if (mSlots != null && mFrame != null) {
			cx = mSlots[i][0] * mFrameRect.width() / mFrame.getWidth() + gapRect.left;
			cy = mSlots[i][1] * mFrameRect.height() / mFrame.getHeight() + gapRect.top;
		}
		float hw = mButtonImage.getWidth() / 2f, hh = mButtonImage.getHeight() / 2f;
		return new RectF(cx - hw, cy - hh, cx + hw, cy + hh);
	}

	private int buttonAt(float x, float y) {
		for (int i = 0; mButtonImage != null && i < mButtonShown.length; i++) {
			if (mButtonShown[i] && buttonRect(i).contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isFreHandDrawMode) {
			handleFreeHandDrawing(event);
			invalidate();
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A button takes the touch only where no item lies.
			mPressedButton = itemAt(event.getX(), event.getY()) == null ? buttonAt(event.getX(), event.getY()) : -1;
		}
		if (mPressedButton >= 0) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				int index = mPressedButton;
				mPressedButton = -1;
				if (action == MotionEvent.ACTION_UP && buttonAt(event.getX(), event.getY()) == index && mClickListener != null) {
					mClickListener.onClickListener(mFrameId, index + 1);
				}
			}
			return true;
		}
		return multiTouchController.onTouchEvent(event);
	}

	@Override
	public Object getDraggableObjectAtPoint(CustomTouch.PointInfo pt) {
		return itemAt(pt.getX(), pt.getY());
	}

	/** Stickers lie above photos, so they are tested first; each group from the top down. */
	private Object itemAt(float x, float y) {
		for (int pass = 0; pass < 2; pass++) {
			for (int i = mImages.size() - 1; i >= 0; i--) {
				ImageObjectPath img = (ImageObjectPath) mImages.get(i);
				if (img.isSticker() == (pass == 0) && img.containsPoint(x, y)) {
					return img;
				}
			}
		}
		return null;
	}

	@Override
	public void getPositionAndScale(Object obj, ImageObject.PositionAndScale out) {
		ImageObjectPath img = (ImageObjectPath) obj;
		out.set(img.getCenterX(), img.getCenterY(), true, img.getScale(), false, img.getScale(), img.getScale(), true, img.getAngle());
	}

	@Override
	public boolean setPositionAndScale(Object obj, ImageObject.PositionAndScale p, CustomTouch.PointInfo pt) {
		boolean ok = ((ImageObjectPath) obj).setPos(p);
		invalidate();
		return ok;
	}

	@Override
	public void selectObject(Object obj, CustomTouch.PointInfo pt) {
		invalidate();
	}

	/** A press needs no answer here: moves arrive through setPositionAndScale. */
	@Override
	public void onLongClick(Object obj, CustomTouch.PointInfo pt) {
	}

	@Override
	public void onDoubleTap(Object obj, CustomTouch.PointInfo pt) {
		if (mTapListener != null) {
			mTapListener.onDoubleTapListener(obj, pt, mImages.indexOf(obj));
		}
	}

	public void setFreHandDrawMode(boolean isFreHandDrawMode) {
		this.isFreHandDrawMode = isFreHandDrawMode;
	}

	public void setBrushSize(int size) {
		strokeWidth = size;
		drawPaint.setStrokeWidth(strokeWidth);
	}

	public void setDrawColor(int color) {
		drawColor = color;
		drawPaint.setColor(drawColor);
	}

	/** Moves the last stroke to the redo list. */
	public void onClickUndo() {
		if (mDrawingList.size() > 0) {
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

	private void handleFreeHandDrawing(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initDrawingPaint();
			path = new Path();
			path.moveTo(x, y);
			mOldX = x;
			mOldY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			path.quadTo(mOldX, mOldY, (x + mOldX) / 2, (y + mOldY) / 2);
			mOldX = x;
			mOldY = y;
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			mDrawingList.add(new Drawing(path, strokeWidth, drawColor, new Paint(drawPaint)));
			undonePaths.clear();
			path = new Path();
			break;
		}
	}

	private void initDrawingPaint() {
		drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		drawPaint.setStrokeWidth(strokeWidth);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		drawPaint.setColor(drawColor);
	}
}
