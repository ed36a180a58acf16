/*
 * Lists the image files in the assets folder "stickers" as a grid and hands the tapped one back to
 * the caller. onCreate reads the file names once into names; the adapter and the click listener
 * both index that array by grid position, so a tap always returns the file shown in that cell.
 * Reading the names must finish before the adapter is set, because getCount reads names.
 */
package com.melvanor.photogridbuilder.stickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.melvanor.photogridbuilder.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A grid of the stickers shipped in assets/stickers. A tap returns that sticker as
 * "StickerpathList" (one "assets://" URI) with RESULT_OK.
 */
public class StickerCategoryActivity extends Activity {

	private static final String FOLDER = "stickers";
	private String[] names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_category);
		try {
			// The names come back relative to the folder, so FOLDER is joined back on when a
			// sticker is opened or returned. On an IOException the array is empty, which gives an
			// empty grid instead of a null that getCount would fail on.
			names = getAssets().list(FOLDER);
		} catch (IOException e) {
			names = new String[0];
		}
		GridView grid = (GridView) findViewById(R.id.gridStickers);
		grid.setAdapter(new StickerAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> list = new ArrayList<String>();
				list.add("assets://" + FOLDER + "/" + names[position]);
				Intent data = new Intent();
				data.putStringArrayListExtra("StickerpathList", list);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private class StickerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				// Only a newly made view gets its size, a 72 dp square: at density 3 that is 216
				// by 216 px. A recycled view keeps the size it already has.
				int size = (int) (72 * getResources().getDisplayMetrics().density);
				imageView = new ImageView(StickerCategoryActivity.this);
				imageView.setLayoutParams(new GridView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// Every call decodes the asset again, recycled views included, so the image always
			// matches the position. On a failed open the image is cleared, so a recycled view
			// never keeps the previous sticker.
			try {
				InputStream in = getAssets().open(FOLDER + "/" + names[position]);
				imageView.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				imageView.setImageDrawable(null);
			}
			return imageView;
		}
	}
}
