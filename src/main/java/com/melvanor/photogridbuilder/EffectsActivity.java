package com.melvanor.photogridbuilder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.km.movinggrids.filter.Constant;
import com.km.movinggrids.filter.EffectsLoader;
import com.km.movinggrids.filter.HomeFeatureLayout;
import com.melvanor.photogridbuilder.util.BitmapUtil;

import java.util.ArrayList;

/**
 * Filters one photo. Reads "inputpath", shows it with a strip of filter previews, and on Apply
 * writes the photo under the chosen filter as a PNG to "savepath", returning RESULT_OK with
 * "bitmapchanged" (false when no filter other than Original was chosen), after keeping the given
 * photo beside it as image_original.png if none is there. Cancel or back returns without writing.
 */
public class EffectsActivity extends Activity implements HomeFeatureLayout.onItemLocked {

	private ImageView mPreview;
	private Bitmap mOriginal;
	private Bitmap mResult;
	private Constant.FILTERS mFilter = Constant.FILTERS.ORIGINAL;
	private EffectsLoader mEffectsLoader;
	private String mSavePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_effects);
		mPreview = (ImageView) findViewById(R.id.imageViewEffectPreview);

		mSavePath = getIntent().getStringExtra("savepath");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
		mOriginal = BitmapUtil.getBitmap(this,
				getIntent().getStringExtra("inputpath"), screen.x, screen.y);
		if (mOriginal == null || mSavePath == null) {
			Toast.makeText(this, R.string.effects_open_failed,
					Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mResult = mOriginal;
		mPreview.setImageBitmap(mOriginal);

		mEffectsLoader = new EffectsLoader(getApplicationContext(), 0,
				screen.x, screen.y);
		mEffectsLoader.setBitmap(mOriginal);
		EffectsLoader thumbLoader = new EffectsLoader(getApplicationContext(),
				0, 100, 100);
		Bitmap thumb = ThumbnailUtils.extractThumbnail(mOriginal, 100, 100);
		Bitmap transparent = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_transparent);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < Constant.effects_names1.length; i++) {
			names.add(Constant.effects_names1[i]);
		}
		HomeFeatureLayout strip = (HomeFeatureLayout) findViewById(R.id.scrlView);
		strip.setOnItemLockedListener(this);
		strip.setFeatureItems(getApplicationContext(), thumbLoader, thumb,
				transparent, names, screen, Constant.filtersList);
	}

	@Override
	public void onEffectLockedinCenter(int which) {
		mFilter = Constant.filtersList[which];
		// Always filtered from the original, so a new choice replaces the previous one.
		mResult = mEffectsLoader.effectsBitmap(mFilter, "0");
		mPreview.setImageBitmap(mResult);
	}

	public void onClick(View view) {
		if (view.getId() == R.id.buttonEffectApply) {
			if (BitmapUtil.saveEdit(getIntent().getStringExtra("inputpath"),
					mResult, mSavePath)) {
				Intent data = new Intent();
				data.putExtra("bitmapchanged",
						mFilter != Constant.FILTERS.ORIGINAL);
				setResult(RESULT_OK, data);
				finish();
			} else {
				Toast.makeText(this, R.string.effects_save_failed,
						Toast.LENGTH_LONG).show();
			}
		} else if (view.getId() == R.id.buttonEffectCancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
