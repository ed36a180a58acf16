/*
 * Routes each style button to its screen. The grid style goes to the photo picker. The other three
 * go to the path editor with a numeric "type", and the two frame styles also pass their frame
 * drawable as "frame".
 */
package com.melvanor.photogridbuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.km.movinggrids.multiimagepicker.GalleryActivity;
import com.melvanor.photogridbuilder.path.StickerActivityPath;

/**
 * The style menu: each choice opens the editor for that collage style.
 */
public class StyleChooserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.style_chooser);
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.buttonMovingGrid:
			// The grid editor starts from the photo picker in multi-selection mode.
			intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("multi_selection", true);
			break;
		case R.id.buttonFreeFlow:
			intent = new Intent(this, StickerActivityPath.class);
			intent.putExtra("type", 101);
			break;
		case R.id.buttonShapeFrame:
			intent = new Intent(this, StickerActivityPath.class);
			intent.putExtra("type", 103);
			intent.putExtra("frame", R.drawable.frame_shape1);
			break;
		case R.id.buttonIrregularFrame:
			intent = new Intent(this, StickerActivityPath.class);
			intent.putExtra("type", 104);
			intent.putExtra("frame", R.drawable.frame_irregular1);
			break;
		// Any other view id starts nothing. Because of this return, intent is always assigned
		// before startActivity below.
		default:
			return;
		}
		startActivity(intent);
	}
}
