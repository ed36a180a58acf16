package com.melvanor.photogridbuilder.bean;

import android.os.Environment;

import com.melvanor.photogridbuilder.R;

/**
 * Folders of the editors and the slot tables of the frames. Each frame table is keyed by the
 * frame drawable and is in that drawable's pixels: per slot a row {centre x, centre y, width,
 * height} of the opening's bounding box, and the opening's outline as a polygon of {x, y} points.
 * The outline of every slot contains its row's centre. A frame without a table gives null.
 */
public class Constant {

	public static final String EFFECTS = Environment.getExternalStorageDirectory() + "/Collages/.effects";
	public static final String TEMP = Environment.getExternalStorageDirectory() + "/Collages/.temp";

	/** frame_shape1 (300 x 300): a square, a diamond and a wide hexagon. */
	private static final float[][] SHAPE1_ADD = {
			{ 80, 80, 120, 120 },
			{ 220, 80, 120, 120 },
			{ 150, 225, 260, 110 } };
	private static final float[][][] SHAPE1_PATH = {
			{ { 20, 20 }, { 140, 20 }, { 140, 140 }, { 20, 140 } },
			{ { 220, 20 }, { 280, 80 }, { 220, 140 }, { 160, 80 } },
			{ { 50, 170 }, { 250, 170 }, { 280, 225 }, { 250, 280 }, { 50, 280 }, { 20, 225 } } };

	/** frame_irregular1 (300 x 300): three uneven polygons. */
	private static final float[][] IRREGULAR1_ADD = {
			{ 100, 85, 160, 130 },
			{ 235, 97.5f, 90, 145 },
			{ 152.5f, 220, 255, 120 } };
	private static final float[][][] IRREGULAR1_PATH = {
			{ { 20, 20 }, { 180, 30 }, { 150, 150 }, { 30, 130 } },
			{ { 200, 25 }, { 280, 40 }, { 275, 170 }, { 220, 160 }, { 190, 90 } },
			{ { 25, 160 }, { 170, 175 }, { 280, 200 }, { 260, 280 }, { 40, 275 } } };

	public static float[][] getShapeAddForLayout(int frameId) {
		return frameId == R.drawable.frame_shape1 ? SHAPE1_ADD : null;
	}

	public static float[][][] getShapePathForLayout(int frameId) {
		return frameId == R.drawable.frame_shape1 ? SHAPE1_PATH : null;
	}

	public static float[][] getIrrgularAddForLayout(int frameId) {
		return frameId == R.drawable.frame_irregular1 ? IRREGULAR1_ADD : null;
	}

	public static float[][][] getIrrgularPathForLayout(int frameId) {
		return frameId == R.drawable.frame_irregular1 ? IRREGULAR1_PATH : null;
	}
}
