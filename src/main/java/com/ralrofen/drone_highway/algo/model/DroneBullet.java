/*
 * A Drone variant that adds a single length, the characteristic dimension in metres. Its public
 * constructor takes every base parameter followed by that value, passes the base ones to Drone
 * unchanged and then stores the extra. A private constructor with only the base parameters is
 * never called and prevents creating an instance without the dimension.
 */
package com.ralrofen.drone_highway.algo.model;

import java.util.List;

public class DroneBullet extends Drone {

	/**
	 * Because this constructor is private and unused, every instance must come through the public
	 * constructor, so characteristicDimension is always given explicitly instead of defaulting to
	 * 0.0.
	 */
	@SuppressWarnings("unused")
	private DroneBullet(final String maker, final String modelNumber, final String name,
			final double gpsInaccuracy, final double positionHoldingError, final double mapError,
			final double maxFlightSpeed, final double responseTime, final double parachuteOpenTime,
			final String altitudeMeasurmentErrorType, final String contingencyManeuversHeightType,
			final String responseTimeHeightType, final String responseTimeDistanceType,
			final String contingencyManeuversDistanceType, final List<Double> maxWindSpeedVector) {
		super(maker, modelNumber, name, gpsInaccuracy, positionHoldingError, mapError,
				maxFlightSpeed, responseTime, parachuteOpenTime, altitudeMeasurmentErrorType,
				contingencyManeuversHeightType, responseTimeHeightType, responseTimeDistanceType,
				contingencyManeuversDistanceType, maxWindSpeedVector);
	}

	/**
	 * Same meaning and unit as the field of the same name in DroneBallisticBuffer, but declared
	 * separately because the two classes both extend Drone directly.
	 */
	protected double characteristicDimension; // D 機体独自の大きさ (全長の対角線の距離) [m]

	public DroneBullet(final String maker, final String modelNumber, final String name,
			final double gpsInaccuracy, final double positionHoldingError, final double mapError,
			final double maxFlightSpeed, final double responseTime, final double parachuteOpenTime,
			final String altitudeMeasurmentErrorType, final String contingencyManeuversHeightType,
			final String responseTimeHeightType, final String responseTimeDistanceType,
			final String contingencyManeuversDistanceType, final List<Double> maxWindSpeedVector,
			final double characteristicDimension) {
		super(maker, modelNumber, name, gpsInaccuracy, positionHoldingError, mapError,
				maxFlightSpeed, responseTime, parachuteOpenTime, altitudeMeasurmentErrorType,
				contingencyManeuversHeightType, responseTimeHeightType, responseTimeDistanceType,
				contingencyManeuversDistanceType, maxWindSpeedVector);
		// Stored after the base fields are set; the value is not validated, so zero or negative
		// dimensions are accepted as given.
		this.characteristicDimension = characteristicDimension;
	}

	public double getCharacteristicDimension() {
		return characteristicDimension;
	}

}
