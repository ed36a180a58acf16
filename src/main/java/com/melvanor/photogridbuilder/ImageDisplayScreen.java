/*
 * Reads the collage path from the launching intent and decodes it, bounded by the screen's pixel
 * size, into the layout's image view; if the path cannot be read, it shows a short toast instead.
 */
package com.melvanor.photogridbuilder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvanor.photogridbuilder.util.BitmapUtil;

/**
 * Shows one saved collage, the file at extra "imgPath", fitted to the screen.
 */
public class ImageDisplayScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_display);
		String path = getIntent().getStringExtra("imgPath");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// A missing extra skips decoding, so a null path and a failed decode both end in the same
		// toast branch.
		Bitmap bitmap = path == null ? null : BitmapUtil.getBitmap(this, path, dm.widthPixels, dm.heightPixels);
		if (bitmap != null) {
			((ImageView) findViewById(R.id.imageViewDisplay)).setImageBitmap(bitmap);
		} else {
			Toast.makeText(this, R.string.screens_image_unreadable, Toast.LENGTH_SHORT).show();
		}
	}
}
