package com.melvanor.photogridbuilder.Objects;

import android.graphics.Bitmap;

/**
 * One saved collage in the gallery grid: its thumbnail, its label and its file.
 */
public class ImageItem {
	private Bitmap image;
	private String title;
	private String imagePath;

	public ImageItem(Bitmap image, String title, String imagePath) {
		this.image = image;
		this.title = title;
		this.imagePath = imagePath;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getImagePath() {
		return imagePath;
	}
}
