/*
 * Holds one drone's fixed parameters: identity strings, position and map error margins in metres,
 * a speed, two times in seconds, five string-coded method selectors and a per-axis wind list.
 * Every value is set once by the constructor and read back only through getters, since no setters
 * exist. Subclasses add model-specific parameters, forward the shared ones through super, and can
 * read these protected fields directly.
 */
package com.ralrofen.drone_highway.algo.model;

import java.util.List;

public class Drone {

	/**
	 * Intended values for altitudeMeasurmentErrorType. The constructor does not check the passed
	 * string against these constants, so any string, or null, is stored, and callers must compare
	 * with equals rather than ==.
	 */
	public static final String ALTITUDE_MEASURMENT_ERROR_TYPE_BAROMETER = "barometer";
	public static final String ALTITUDE_MEASURMENT_ERROR_TYPE_GPS = "gps";

	/**
	 * Intended values for contingencyManeuversHeightType; like the other selector constants below,
	 * they are not enforced anywhere in this class.
	 */
	public static final String CONTINGENCY_MANEUVERS_HEIGHT_TYPE_MULTIROTOR = "multirotor";
	public static final String CONTINGENCY_MANEUVERS_HEIGHT_TYPE_FIXED_WING = "fixedWing";
	public static final String CONTINGENCY_MANEUVERS_HEIGHT_TYPE_PARACHUTE = "parachute";

	/**
	 * The height and distance response-time constants hold identical strings, so a stored value
	 * cannot show which of the two constant sets it came from.
	 */
	public static final String RESPONSE_TIME_HEIGHT_TYPE_MANUAL = "manual";
	public static final String RESPONSE_TIME_HEIGHT_TYPE_AUTOMATIC = "automatic";
	public static final String RESPONSE_TIME_DISTANCE_TYPE_MANUAL = "manual";
	public static final String RESPONSE_TIME_DISTANCE_TYPE_AUTOMATIC = "automatic";

	/**
	 * The distance selector has no parachute option, unlike the height selector's three values
	 * above.
	 */
	public static final String CONTINGENCY_MANEUVERS_DISTANCE_TYPE_MULTIROTOR = "multirotor";
	public static final String CONTINGENCY_MANEUVERS_DISTANCE_TYPE_FIXED_WING = "fixedWing";


	/**
	 * Protected so subclasses can read these without the getters; nothing in the shown code
	 * reassigns them after construction.
	 */
	protected String maker;
	protected String modelNumber;
	protected String name;
	protected double gpsInaccuracy; // GPS 測位誤差 [m]
	protected double positionHoldingError; // 位置保持誤差 [m]
	protected double mapError; // 地図の測量誤差 [m]
	protected double maxFlightSpeed; // ホバリング中の機速最大値 [m/s]

	protected double responseTime; // 反応時間 [s]
	protected double parachuteOpenTime; // パラシュート開放時間 [s]
	protected String altitudeMeasurmentErrorType; // 高度測量誤差の評価手法 担保高さ
	protected String contingencyManeuversHeightType; // r 担保高さの応急措置を取る場合の手法(主にパラシュートが届く時間を想定)
	protected String responseTimeHeightType; // tH 反応時間を担う高さ(人の手の干渉時間分)
	protected String responseTimeDistanceType; // tD 反応時間を担う距離(人の手の干渉時間分)
	protected String contingencyManeuversDistanceType; // r 担保距離での応急措置(主に迂回)を考慮するかどうか
	/**
	 * Expected to hold three entries in x, y, z order, but neither length nor nulls are checked.
	 */
	protected List<Double> maxWindSpeedVector; // 各方向の最大風速 [x, y, z]

	public Drone(final String maker, final String modelNumber, final String name,
			final double gpsInaccuracy, final double positionHoldingError, final double mapError,
			final double maxFlightSpeed, final double responseTime, final double parachuteOpenTime,
			final String altitudeMeasurmentErrorType, final String contingencyManeuversHeightType,
			final String responseTimeHeightType, final String responseTimeDistanceType,
			final String contingencyManeuversDistanceType, final List<Double> maxWindSpeedVector) {
		super();
		this.maker = maker;
		this.modelNumber = modelNumber;
		this.name = name;
		this.gpsInaccuracy = gpsInaccuracy;
		this.positionHoldingError = positionHoldingError;
		this.mapError = mapError;
		this.maxFlightSpeed = maxFlightSpeed;
		this.responseTime = responseTime;
		this.parachuteOpenTime = parachuteOpenTime;
		this.altitudeMeasurmentErrorType = altitudeMeasurmentErrorType;
		this.contingencyManeuversHeightType = contingencyManeuversHeightType;
		this.responseTimeHeightType = responseTimeHeightType;
		this.responseTimeDistanceType = responseTimeDistanceType;
		this.contingencyManeuversDistanceType = contingencyManeuversDistanceType;
		// The list reference is stored as passed, not copied, so later changes made by the caller
		// to that list appear through this object.
		this.maxWindSpeedVector = maxWindSpeedVector;

	}

	public String getMaker() {
		return maker;
	}
	public String getModelNumber() {
		return modelNumber;
	}
	public String getName() {
		return name;
	}
	public double getGpsInaccuracy() {
		return gpsInaccuracy;
	}
	public double getPositionHoldingError() {
		return positionHoldingError;
	}
	public double getMapError() {
		return mapError;
	}
	public double getMaxFlightSpeed() {
		return maxFlightSpeed;
	}
	public double getResponseTime() {
		return responseTime;
	}
	public double getParachuteOpenTime() {
		return parachuteOpenTime;
	}
	public String getAltitudeMeasurmentErrorType() {
		return altitudeMeasurmentErrorType;
	}
	public String getContingencyManeuversHeightType() {
		return contingencyManeuversHeightType;
	}
	public String getResponseTimeHeightType() {
		return responseTimeHeightType;
	}
	public String getResponseTimeDistanceType() {
		return responseTimeDistanceType;
	}
	public String getContingencyManeuversDistanceType() {
		return contingencyManeuversDistanceType;
	}
	/**
	 * Returns the stored list itself, so a caller that modifies it changes this drone's wind
	 * values.
	 */
	public List<Double> getMaxWindSpeedVector() {
		return maxWindSpeedVector;
	}

}
