package com.km.movinggrids.utility;

import android.content.Context;

import com.km.movinggrids.beans.FrameInfo;
import com.km.movinggrids.view.ControlPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the grid layouts from assets/grid_layouts.json: per shape and category (the photo
 * count, "category3".."category5") a list of layouts; a layout is a list of blocks; a block is
 * four [x, y] corners in polygon order, in a square of UNIT x UNIT.
 */
public class JsonLoader {

	private static final String FILE = "grid_layouts.json";
	/** Side of the square the layouts are written in. */
	public static final float UNIT = 1000f;

	/** The first layout of the category. */
	public FrameInfo getBlockControlPoints(Context context, String shape, String category) {
		return getBlockControlPoints(context, shape, category, 0);
	}

	/** Layout number index of the category, or null when there is none. */
	public FrameInfo getBlockControlPoints(Context context, String shape, String category,
			int index) {
		try {
			JSONObject root = new JSONObject(readAsset(context));
			JSONObject shapes = root.optJSONObject(shape);
			if (shapes == null)
				return null;
			JSONArray layouts = shapes.optJSONArray(category);
			if (layouts == null || index < 0 || index >= layouts.length())
				return null;
			JSONArray blocks = layouts.getJSONArray(index);
			FrameInfo frameInfo = new FrameInfo();
			for (int b = 0; b < blocks.length(); b++) {
				JSONArray corners = blocks.getJSONArray(b);
				List<ControlPoint> points = new ArrayList<ControlPoint>();
				for (int c = 0; c < corners.length(); c++) {
					JSONArray corner = corners.getJSONArray(c);
					points.add(new ControlPoint((float) corner.getDouble(0),
							(float) corner.getDouble(1)));
				}
				frameInfo.controlPoints.add(points);
			}
			return frameInfo;
		} catch (Exception e) {
			return null;
		}
	}

	private String readAsset(Context context) throws Exception {
		InputStream in = context.getAssets().open(FILE);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The same layout scaled from the UNIT square to width x height and moved by the offsets.
	 */
	public FrameInfo convertPointAsPerRequiredSize(FrameInfo frameInfo, float width,
			float height, float offsetX, float offsetY) {
		FrameInfo scaled = new FrameInfo();
		for (List<ControlPoint> block : frameInfo.controlPoints) {
			List<ControlPoint> points = new ArrayList<ControlPoint>();
			for (ControlPoint point : block) {
				points.add(new ControlPoint(point.x * width / UNIT + offsetX, point.y * height
						/ UNIT + offsetY));
			}
			scaled.controlPoints.add(points);
		}
		return scaled;
	}
}
