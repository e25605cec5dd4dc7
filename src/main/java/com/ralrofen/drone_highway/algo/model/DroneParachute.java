/*
 * A Drone variant for parachute descent that adds a vertical falling speed and a single maximum
 * wind speed, both in m/s. The public constructor forwards all base parameters to Drone and then
 * stores the two extras. The base class's parachuteOpenTime and maxWindSpeedVector stay available
 * alongside them.
 */
package com.ralrofen.drone_highway.algo.model;

import java.util.List;

public class DroneParachute extends Drone {

	/**
	 * Never called; keeping it private means callers cannot create this type without supplying
	 * verticalSpeed and maxWindSpeed.
	 */
	@SuppressWarnings("unused")
	private DroneParachute(final String maker, final String modelNumber, final String name,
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

	protected double verticalSpeed; // 降下時の落下速度[m/s]
	/**
	 * A scalar kept separately from the inherited maxWindSpeedVector; the constructor does not
	 * check that the two agree, so both are stored exactly as given.
	 */
	protected double maxWindSpeed; // 最大風速[m/s]

	public DroneParachute(final String maker, final String modelNumber, final String name,
			final double gpsInaccuracy, final double positionHoldingError, final double mapError,
			final double maxFlightSpeed, final double responseTime, final double parachuteOpenTime,
			final String altitudeMeasurmentErrorType, final String contingencyManeuversHeightType,
			final String responseTimeHeightType, final String responseTimeDistanceType,
			final String contingencyManeuversDistanceType, final List<Double> maxWindSpeedVector,
			final double verticalSpeed, final double maxWindSpeed) {
		super(maker, modelNumber, name, gpsInaccuracy, positionHoldingError, mapError,
				maxFlightSpeed, responseTime, parachuteOpenTime, altitudeMeasurmentErrorType,
				contingencyManeuversHeightType, responseTimeHeightType, responseTimeDistanceType,
				contingencyManeuversDistanceType, maxWindSpeedVector);
		// Both values are copied as passed with no sign or range check, so a zero or negative
		// vertical speed is stored unchanged.
		this.verticalSpeed = verticalSpeed;
		this.maxWindSpeed = maxWindSpeed;
	}

	/**
	 * Returns the descent speed stored at construction; no setter exists to change it later.
	 */
	public double getVerticalSpeed() {
		return verticalSpeed;
	}
	public double getMaxWindSpeed() {
		return maxWindSpeed;
	}

}
