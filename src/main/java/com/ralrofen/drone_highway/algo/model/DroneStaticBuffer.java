/*
 * A Drone variant that adds a single static buffer length in metres. The public constructor
 * forwards all base parameters to Drone and then stores the buffer. A private constructor without
 * the buffer blocks creation without it.
 */
package com.ralrofen.drone_highway.algo.model;

import java.util.List;

public class DroneStaticBuffer extends Drone {

	/**
	 * Never called; its only effect is that staticBuffer cannot be left at its default of 0.0 by
	 * outside code skipping it.
	 */
	@SuppressWarnings("unused")
	private DroneStaticBuffer(String maker, String modelNumber, String name, double gpsInaccuracy,
			double positionHoldingError, double mapError, double maxFlightSpeed, double responseTime,
			double parachuteOpenTime, String altitudeMeasurmentErrorType, String contingencyManeuversHeightType,
			String responseTimeHeightType, String responseTimeDistanceType, String contingencyManeuversDistanceType,
			List<Double> maxWindSpeedVector) {
		super(maker, modelNumber, name, gpsInaccuracy, positionHoldingError, mapError, maxFlightSpeed, responseTime,
				parachuteOpenTime, altitudeMeasurmentErrorType, contingencyManeuversHeightType, responseTimeHeightType,
				responseTimeDistanceType, contingencyManeuversDistanceType, maxWindSpeedVector);
	}

	/**
	 * Same meaning and unit as the field in DroneBallisticBuffer, but declared separately because
	 * the two classes share only Drone as a parent.
	 */
	protected double staticBuffer; // a 静的バッファ [m]

	public DroneStaticBuffer(String maker, String modelNumber, String name, double gpsInaccuracy,
			double positionHoldingError, double mapError, double maxFlightSpeed, double responseTime,
			double parachuteOpenTime, String altitudeMeasurmentErrorType, String contingencyManeuversHeightType,
			String responseTimeHeightType, String responseTimeDistanceType, String contingencyManeuversDistanceType,
			List<Double> maxWindSpeedVector, double staticBuffer) {
		super(maker, modelNumber, name, gpsInaccuracy, positionHoldingError, mapError, maxFlightSpeed, responseTime,
				parachuteOpenTime, altitudeMeasurmentErrorType, contingencyManeuversHeightType, responseTimeHeightType,
				responseTimeDistanceType, contingencyManeuversDistanceType, maxWindSpeedVector);
		// Assigned after the base fields; no check is made, so zero or negative buffers are
		// accepted.
		this.staticBuffer = staticBuffer;
	}

	public double getStaticBuffer() {
		return staticBuffer;
	}

}
