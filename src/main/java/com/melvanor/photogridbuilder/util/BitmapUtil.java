package com.melvanor.photogridbuilder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {

	/**
	 * Decodes the file scaled down to fit reqWidth x reqHeight, keeping its aspect ratio. Returns
	 * null when the file can't be decoded.
	 */
	public static Bitmap getBitmap(Context context, String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * Writes an edited photo as a PNG to savePath, creating its folder. When that folder holds no
	 * file named image_original, the photo it was made from is first copied there as
	 * image_original.png, so that the editors can offer the original again. Returns whether the
	 * PNG was written.
	 */
	public static boolean saveEdit(String photoPath, Bitmap edited, String savePath) {
		File file = new File(savePath);
		File folder = file.getParentFile();
		folder.mkdirs();
		String[] names = folder.list();
		boolean kept = false;
		for (int i = 0; names != null && i < names.length; i++) {
			kept |= names[i].contains("image_original");
		}
		try {
			if (!kept) {
				InputStream in = new FileInputStream(photoPath);
				OutputStream out = new FileOutputStream(new File(folder, "image_original.png"));
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			}
			FileOutputStream out = new FileOutputStream(file);
			boolean written = edited.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return written;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
