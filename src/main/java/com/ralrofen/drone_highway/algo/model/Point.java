package com.ralrofen.drone_highway.algo.model;

import com.ralrofen.drone_highway.algo.util.GeographyUtils;

/**
 * 平面上の点 (x, y)。GeographyUtils.Point2D と同じ座標の組で、MathUtils.computeNearestPoint と
 * InverseFunctionCalculator では経度を x、緯度を y として使う。
 */
public class Point extends GeographyUtils.Point2D {

	public Point(final double x, final double y) {
		super(x, y);
	}

}
