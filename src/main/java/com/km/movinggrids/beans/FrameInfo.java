package com.km.movinggrids.beans;

import com.km.movinggrids.view.ControlPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid layout: per block, its four corner points in polygon order (top left, top right,
 * bottom right, bottom left).
 */
public class FrameInfo {

	public List<List<ControlPoint>> controlPoints = new ArrayList<List<ControlPoint>>();
}
