package com.melvanor.photogridbuilder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.melvanor.photogridbuilder.util.BitmapUtil;

/**
 * Cuts a part out of one photo. Reads "inputpath" and shows it; the user traces with one finger
 * around the part to keep. Done writes only the inside of the outline (transparent outside),
 * cropped to the outline's bounds, as a PNG to "savepath" (keeping the given photo beside it as
 * image_original.png if none is there) and returns RESULT_OK. Cancel or back returns without
 * writing.
 */
public class CutActivity extends Activity {

	private TraceView mTraceView;
	private Bitmap mOriginal;
	private String mInputPath;
	private String mSavePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut);
		mTraceView = (TraceView) findViewById(R.id.traceViewCut);

		mInputPath = getIntent().getStringExtra("inputpath");
		mSavePath = getIntent().getStringExtra("savepath");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mOriginal = BitmapUtil.getBitmap(this, mInputPath, metrics.widthPixels,
				metrics.heightPixels);
		if (mOriginal == null || mSavePath == null) {
			Toast.makeText(this, R.string.effects_open_failed,
					Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mTraceView.setBitmap(mOriginal);
	}

	public void onClick(View view) {
		if (view.getId() == R.id.buttonCutDone) {
			Bitmap cut = cut(mOriginal, mTraceView.getOutline());
			if (cut == null) {
				Toast.makeText(this, R.string.cut_no_outline, Toast.LENGTH_LONG)
						.show();
			} else if (BitmapUtil.saveEdit(mInputPath, cut, mSavePath)) {
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, R.string.effects_save_failed,
						Toast.LENGTH_LONG).show();
			}
		} else if (view.getId() == R.id.buttonCutCancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * The part of the photo inside the outline (in photo pixels), cropped to the outline's bounds
	 * within the photo; null when there is no outline or it encloses none of the photo.
	 */
	static Bitmap cut(Bitmap photo, Path outline) {
		Region inside = new Region();
		if (outline == null || !inside.setPath(outline, new Region(0, 0,
				photo.getWidth(), photo.getHeight()))) {
			return null;
		}
		Rect bounds = inside.getBounds();
		Bitmap result = Bitmap.createBitmap(bounds.width(), bounds.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.translate(-bounds.left, -bounds.top);
		canvas.clipPath(outline);
		canvas.drawBitmap(photo, 0, 0, null);
		return result;
	}

	/**
	 * Shows the photo fitted to the view and records one finger's trace as a closed outline in
	 * photo pixels; a new trace replaces the last.
	 */
	public static class TraceView extends View {

		private Bitmap mBitmap;
		private Matrix mMatrix = new Matrix();
		private Path mOutline;
		private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public TraceView(Context context, AttributeSet attrs) {
			super(context, attrs);
			mLinePaint.setStyle(Paint.Style.STROKE);
			mLinePaint.setColor(Color.YELLOW);
		}

		public void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
			mOutline = null;
			fit();
			invalidate();
		}

		public Path getOutline() {
			return mOutline;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			fit();
		}

		private void fit() {
			if (mBitmap != null) {
				mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(),
						mBitmap.getHeight()), new RectF(0, 0, getWidth(),
						getHeight()), Matrix.ScaleToFit.CENTER);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (mBitmap == null) {
				return;
			}
			canvas.save();
			canvas.concat(mMatrix);
			canvas.drawBitmap(mBitmap, 0, 0, null);
			if (mOutline != null) {
				mLinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density
						/ mMatrix.mapRadius(1));
				canvas.drawPath(mOutline, mLinePaint);
			}
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (mBitmap == null) {
				return false;
			}
			Matrix toPhoto = new Matrix();
			mMatrix.invert(toPhoto);
			float[] pt = { event.getX(), event.getY() };
			toPhoto.mapPoints(pt);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mOutline = new Path();
				mOutline.moveTo(pt[0], pt[1]);
				break;
			case MotionEvent.ACTION_MOVE:
				mOutline.lineTo(pt[0], pt[1]);
				break;
			case MotionEvent.ACTION_UP:
				mOutline.lineTo(pt[0], pt[1]);
				mOutline.close();
				break;
			}
			invalidate();
			return true;
		}
	}
}
