package com.ralrofen.drone_highway.algo.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * Route edge for which the calculators compute the flight geography. The coordinates are two
 * [lng, lat] pairs, start first; the calculators check the 2x2 size, this class does not.
 */
public class DespersionNode {

	protected List<List<BigDecimal>> coordinates; // エッジの始点と終点 [[lng, lat], [lng, lat]]

	public DespersionNode(final List<List<BigDecimal>> coordinates) {
		super();
		this.coordinates = coordinates;
	}

	public List<List<BigDecimal>> getCoordinates() {
		return coordinates;
	}

}
