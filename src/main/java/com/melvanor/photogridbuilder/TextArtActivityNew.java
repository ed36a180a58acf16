/*
 * Checks the trimmed text and renders it to a bitmap just large enough for its widest line and all
 * its lines plus padding. It compresses that bitmap at quality 100 into a timestamp-named file and
 * returns the file's path. An empty text or a failed write shows a toast and leaves the screen
 * open with no result set.
 */
package com.melvanor.photogridbuilder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvanor.photogridbuilder.bean.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The user types a text and confirms: it is drawn in the text colour ("color_2") onto a
 * transparent PNG in Constant.TEMP, whose path goes back as "textimgurl" with RESULT_OK.
 */
public class TextArtActivityNew extends Activity {

	/**
	 * renderText multiplies this by the display density, so the text keeps roughly the same
	 * physical size on every screen.
	 */
	private static final float TEXT_SIZE_DP = 40f;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_art);
		editText = (EditText) findViewById(R.id.editTextArt);
	}

	public void onClickDone(View v) {
		String text = editText.getText().toString().trim();
		// Trimming first means input of only whitespace also counts as empty.
		if (text.length() == 0) {
			Toast.makeText(this, R.string.screens_text_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		File folder = new File(Constant.TEMP);
		// The mkdirs result is ignored; if the folder is missing, the FileOutputStream constructor
		// throws FileNotFoundException, an IOException, and the catch below reports it.
		folder.mkdirs();
		File file = new File(folder, "text_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				renderText(text).compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Toast.makeText(this, R.string.screens_text_not_saved, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("textimgurl", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * One line per typed line, left aligned, with a dark shadow so light colours stay readable.
	 */
	private Bitmap renderText(String text) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(PreferenceManager.getDefaultSharedPreferences(this).getInt("color_2", Color.WHITE));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(TEXT_SIZE_DP * getResources().getDisplayMetrics().density);
		paint.setShadowLayer(3f, 1f, 1f, Color.BLACK);
		String[] lines = text.split("\n");
		Paint.FontMetrics fm = paint.getFontMetrics();
		// This is ascent to descent without leading; for example, ascent -37 and descent 10 give
		// 47 pixels per line.
		float lineHeight = fm.descent - fm.ascent;
		int pad = 6;
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width) + 2 * pad,
				(int) Math.ceil(lineHeight * lines.length) + 2 * pad, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], pad, pad - fm.ascent + i * lineHeight, paint);
		}
		return bitmap;
	}
}
