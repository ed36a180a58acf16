package com.km.movinggrids.view;

import android.graphics.Bitmap;

/**
 * One entry of the layer list: its place in the stacking order and a small thumbnail.
 */
public class Layer {

	private int position;
	private Bitmap thumb;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}
}
