package com.ralrofen.drone_highway.algo.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * Polygon inside which a failing drone may fall. The coordinates are rings of [lng, lat] points,
 * the outer ring first, each ending with its first point again; the calculators read only the
 * outer ring and check its size, this class does not.
 */
public class FallToleranceRange {

	protected List<List<List<BigDecimal>>> coordinates; // 落下許容範囲の多角形 [リング][点][lng, lat]

	public FallToleranceRange(final List<List<List<BigDecimal>>> coordinates) {
		super();
		this.coordinates = coordinates;
	}

	public List<List<List<BigDecimal>>> getCoordinates() {
		return coordinates;
	}

}
