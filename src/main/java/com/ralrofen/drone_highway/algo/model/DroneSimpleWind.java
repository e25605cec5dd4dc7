/*
 * A Drone variant that adds one scalar maximum wind speed in m/s. Its public constructor forwards
 * every base parameter to Drone and stores this value. The inherited per-axis maxWindSpeedVector
 * is kept as well, independently.
 */
package com.ralrofen.drone_highway.algo.model;

import java.util.List;

public class DroneSimpleWind extends Drone {

	/**
	 * Private and unused, so the only way to build this type is the public constructor, which
	 * requires maxWindSpeed.
	 */
	@SuppressWarnings("unused")
	private DroneSimpleWind(String maker, String modelNumber, String name, double gpsInaccuracy, double positionHoldingError,
			double mapError, double maxFlightSpeed, double responseTime, double parachuteOpenTime,
			String altitudeMeasurmentErrorType, String contingencyManeuversHeightType, String responseTimeHeightType,
			String responseTimeDistanceType, String contingencyManeuversDistanceType, List<Double> maxWindSpeedVector) {
		super(maker, modelNumber, name, gpsInaccuracy, positionHoldingError, mapError, maxFlightSpeed, responseTime,
				parachuteOpenTime, altitudeMeasurmentErrorType, contingencyManeuversHeightType, responseTimeHeightType,
				responseTimeDistanceType, contingencyManeuversDistanceType, maxWindSpeedVector);
	}

	/**
	 * Same name and unit as the field in DroneParachute, but declared separately because both
	 * classes extend Drone directly.
	 */
	protected double maxWindSpeed; // 最大風速 [m/s]

	public DroneSimpleWind(String maker, String modelNumber, String name, double gpsInaccuracy, double positionHoldingError,
			double mapError, double maxFlightSpeed, double responseTime, double parachuteOpenTime,
			String altitudeMeasurmentErrorType, String contingencyManeuversHeightType, String responseTimeHeightType,
			String responseTimeDistanceType, String contingencyManeuversDistanceType, List<Double> maxWindSpeedVector,
			double maxWindSpeed) {
		super(maker, modelNumber, name, gpsInaccuracy, positionHoldingError, mapError, maxFlightSpeed, responseTime,
				parachuteOpenTime, altitudeMeasurmentErrorType, contingencyManeuversHeightType, responseTimeHeightType,
				responseTimeDistanceType, contingencyManeuversDistanceType, maxWindSpeedVector);
		// Stored without validation and without reference to the inherited maxWindSpeedVector, so
		// the two can disagree.
		this.maxWindSpeed = maxWindSpeed;
	}

	public double getMaxWindSpeed() {
		return maxWindSpeed;
	}

}
