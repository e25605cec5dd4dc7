/*
 * A Drone variant carrying two extra lengths in metres: a characteristic dimension and a static
 * buffer. The public constructor takes the full base parameter list followed by these two, hands
 * the base values to Drone unchanged, then stores the extras. A private constructor without the
 * extras exists only to block creation without them.
 */
package com.ralrofen.drone_highway.algo.model;

import java.util.List;

public class DroneBallisticBuffer extends Drone {

	/**
	 * Private and never called, so outside code cannot build this type while omitting
	 * characteristicDimension and staticBuffer, which would otherwise stay at their default of
	 * 0.0.
	 */
	@SuppressWarnings("unused")
	private DroneBallisticBuffer(final String maker, final String modelNumber, final String name,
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
	 * Declared below the private constructor, yet set only by the public one; with no setters,
	 * both values stay fixed after construction.
	 */
	protected double characteristicDimension; // D 機体独自の大きさ (全長の対角線の距離) [m]
	protected double staticBuffer; // a 静的バッファ [m]

	public DroneBallisticBuffer(final String maker, final String modelNumber, final String name,
			final double gpsInaccuracy, final double positionHoldingError, final double mapError,
			final double maxFlightSpeed, final double responseTime, final double parachuteOpenTime,
			final String altitudeMeasurmentErrorType, final String contingencyManeuversHeightType,
			final String responseTimeHeightType, final String responseTimeDistanceType,
			final String contingencyManeuversDistanceType, final List<Double> maxWindSpeedVector,
			final double characteristicDimension, final double staticBuffer) {
		super(maker, modelNumber, name, gpsInaccuracy, positionHoldingError, mapError,
				maxFlightSpeed, responseTime, parachuteOpenTime, altitudeMeasurmentErrorType,
				contingencyManeuversHeightType, responseTimeHeightType, responseTimeDistanceType,
				contingencyManeuversDistanceType, maxWindSpeedVector);
		// Assigned after super returns; Drone's constructor only stores its own arguments and
		// never reads these fields, so the order is not critical.
		this.characteristicDimension = characteristicDimension;
		this.staticBuffer = staticBuffer;
	}

	/**
	 * Plain accessor; no range check is made, so a zero or negative dimension passes through to
	 * callers.
	 */
	public double getCharacteristicDimension() {
		return characteristicDimension;
	}
	public double getStaticBuffer() {
		return staticBuffer;
	}

}
