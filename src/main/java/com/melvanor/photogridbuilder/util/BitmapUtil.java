package com.melvanor.photogridbuilder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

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
	 * Copies only when the source exists, and any exception during the copy is ignored.
	 */
	public static void copyFile(File sourceFile, File destFile) {

   	 if(sourceFile.exists()) {
	        FileChannel source = null;
	        FileChannel destination = null;
	        try {
	            source = new FileInputStream(sourceFile).getChannel();
	            destination = new FileOutputStream(destFile).getChannel();
	            if (destination != null && source != null) {
	            	 destination.transferFrom(source, 0, source.size());
	            }
	            if (source != null) {
	                source.close();
	            }
	            if (destination != null) {
	                destination.close();
	            }

	        }
	        catch(Exception e) {

	        }
   	 	}
	    }
		/**
		 * Returns the first file in the same folder whose name contains "image_original", or null
		 * when the folder is missing or holds none. listFiles order is not defined, so with
		 * several matches any one may be returned.
		 */
		public static File checkforOriginalandSave(String path) {
		
			if(new File(path).getParentFile().exists()){
				File files[] =new File(path).getParentFile().listFiles();
				for (int i = 0; i < files.length; i++) {
					
					if(files[i].getName().contains("image_original")) {
						return files[i].getAbsoluteFile();
					}
					
				}
			}
			return null;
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
		if (checkforOriginalandSave(savePath) == null) {
			copyFile(new File(photoPath), new File(folder, "image_original.png"));
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			return edited.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
