/*
 * Turns a drone's performance parameters into the vertical and horizontal safety margins that
 * subclasses subtract when they derive a flight height above a fall-tolerance area, and caps
 * finished heights at a fixed ceiling. The shared fallToleranceRange is set once in the
 * constructor and read by subclasses. Every margin helper picks its formula from a string type
 * field on the drone and throws IllegalArgumentException for any other value. calcScv adds the two
 * horizontal helpers to three stored error distances. Subclasses call applyNonSpecificFlightLimit
 * last, on the point list they built.
 */
package com.ralrofen.drone_highway.algo.calculator;

import com.ralrofen.drone_highway.algo.model.DespersionNode;
import com.ralrofen.drone_highway.algo.model.Drone;
import com.ralrofen.drone_highway.algo.model.FallToleranceRange;

import java.math.BigDecimal;
import java.util.List;

public abstract class FlightGeographyCalculator {
    /**
     * 非特定飛行の高度上限 [m]。
     */
    public static final BigDecimal MAX_NON_SPECIFIC_FLIGHT_HEIGHT = new BigDecimal("150.0");
    
    /**
     * 重力加速度 [m/s^2]
     */
    public final static double GRAVITATIONAL_ACCELERATION = 9.81;
    
    /**
     * ドローンの落下領域
     */
    protected FallToleranceRange fallToleranceRange;
    
    /**
     * コンストラクタ。
     * 
     * @param fallToleranceRange ドローンの落下領域
     */
    public FlightGeographyCalculator(FallToleranceRange fallToleranceRange) {
        this.fallToleranceRange = fallToleranceRange;
    }
    
    /**
     * 飛行上の地理的境界を算出。
     * 
     * @param drones ドローンのレベルごとに分けたリスト。注意：比較の際に、同レベルのドローンの性能を比較しているので、同レベルのドローンは同じ性能を保持していることを想定。
     * @param despersionNode エッジ上アウトプットノード
     * @param n - the number of divisions of edge. n >= 0.
     * @return 飛行上の地理的境界
     */
    public abstract List<List<BigDecimal>> compute(List<Drone> drones, DespersionNode despersionNode, int n);
    
    /**
     * Clamps the third element of every point to MAX_NON_SPECIFIC_FLIGHT_HEIGHT in place and
     * returns the same list, so each inner list needs at least three elements and must support
     * set. Example: a height of 180 becomes 150.0, while 150 or less stays as is.
     */
    protected List<List<BigDecimal>> applyNonSpecificFlightLimit(List<List<BigDecimal>> coordinates) {
        for(var coordinate: coordinates) {
            if(coordinate.get(2).compareTo(MAX_NON_SPECIFIC_FLIGHT_HEIGHT) > 0) {
                coordinate.set(2, MAX_NON_SPECIFIC_FLIGHT_HEIGHT);
            }
        }
        return coordinates;
    }

    /**
     * 高度方向の測定誤差距離成分h_baroを算出。
     * 
     * @param drone ドローン
     * @return 高度方向の測定誤差距離成分h_baro
     */
    protected double calcAltitudeMeasurmentError(Drone drone) {
        double h_baro;
        // The match is exact and case-sensitive, and a null type makes the String switch throw
        // NullPointerException before the default branch is reached.
        switch (drone.getAltitudeMeasurmentErrorType()) {
            case "barometer":
                h_baro = 1;
                break;
            case "gps":
                h_baro = 4;
                break;
            default:
                throw new IllegalArgumentException("altitudeMeasurmentErrorType must be barometer or gps");
        }
        return h_baro;
    }
    
    /**
     * 応答時間中の高度方向距離h_rzを算出。
     * 
     * @param drone ドローン
     * @return 応答時間中の高度方向距離h_rz
     */
    protected double calcResponseTimeHeight(Drone drone) {
        double v_0 = drone.getMaxFlightSpeed();
        double t_resp = drone.getResponseTime();
        
        double h_rz;
        switch (drone.getResponseTimeHeightType()) {
            case "manual":
                // Example: v_0 = 10 and t_resp = 1 give 0.7 * 10 * 1 = 7; the automatic case adds
                // no vertical distance.
                h_rz = 0.7 * v_0 * t_resp;
                break;
            case "automatic":
                h_rz = 0;
                break;
            default:
                throw new IllegalArgumentException("responseTimeHeightType must be manual or automatic");
        }
        return h_rz;
    }
    
    /**
     * コンティンジェンシー・マニューバ可能高さh_cmを算出。
     * 
     * @param drone ドローン
     * @return コンティンジェンシー・マニューバ可能高さh_cm
     */
    protected double calcContingencyManeuversHeight(Drone drone) {
        double g = GRAVITATIONAL_ACCELERATION;
        
        double v_0 = drone.getMaxFlightSpeed();
        double t_para = drone.getParachuteOpenTime();
        
        double h_cm;
        // Example for v_0 = 10: multirotor gives 100 / 19.62 ≈ 5.10, fixed wing 0.3 of that ≈
        // 1.53, and parachute with t_para = 2 gives 0.7 * 10 * 2 = 14.
        switch (drone.getContingencyManeuversHeightType()) {
            case "multirotor":
                h_cm = v_0 * v_0 / (2 * g);
                break;
            case "fixedWing":
                h_cm = 0.3 * v_0 * v_0 / (2 * g);
                break;
            case "parachute":
                h_cm = 0.7 * v_0 * t_para;
                break;
            default:
                throw new IllegalArgumentException("contingencyManeuversHeightType must be multirotor or fixedWing or parachute");
        }
        return h_cm;
    }

    
    /**
     * Horizontal margin s_cv as the sum of GPS inaccuracy, position-holding error, map error and
     * the two computed distances; an unknown type in either helper propagates its
     * IllegalArgumentException. Example: 5 + 2 + 1 + s_rz 10 (manual, v_0 = 10, t_resp = 1) + s_cm
     * ≈ 5.10 (multirotor) ≈ 23.1.
     */
    protected double calcScv(Drone drone) {
        double s_gps = drone.getGpsInaccuracy();
        double s_pos = drone.getPositionHoldingError();
        double s_k = drone.getMapError();
        double s_rz = calcResponseTimeDistance(drone);
        double s_cm = calcContingencyManeuversDistance(drone);
        
        return s_gps + s_pos + s_k + s_rz + s_cm;
    }
    
    /**
     * 応答時間中の水平距離s_rzを算出。
     * 
     * @param drone ドローン
     * @return 応答時間中の水平距離s_rz
     */
    protected double calcResponseTimeDistance(Drone drone) {
        double v_0 = drone.getMaxFlightSpeed();
        double t_resp = drone.getResponseTime();
        
        double s_rz;
        switch (drone.getResponseTimeDistanceType()) {
            case "manual":
                s_rz = v_0 * t_resp;
                break;
            case "automatic":
                s_rz = 0;
                break;
            default:
                throw new IllegalArgumentException("responseTimeDistanceType must be manual or automatic");
        }
        return s_rz;
    }
    
    /**
     * コンティンジェンシー・マニューバ水平距離s_cmを算出。
     * 
     * @param drone ドローン
     * @return コンティンジェンシー・マニューバ水平距離s_cm
     */
    protected double calcContingencyManeuversDistance(Drone drone) {
        double g = GRAVITATIONAL_ACCELERATION;
        
        double v_0 = drone.getMaxFlightSpeed();
        
        double s_cm;
        // Only multirotor and fixedWing are accepted here, so "parachute", which the height helper
        // accepts, throws when used as the distance type.
        switch (drone.getContingencyManeuversDistanceType()) {
            case "multirotor":
                s_cm = v_0 * v_0 / (2 * g);
                break;
            case "fixedWing":
                s_cm = 0.3 * v_0 * v_0 / (2 * g);
                break;
            default:
                throw new IllegalArgumentException("contingencyManeuversDistanceType must be multirotor or fixedWing");
        }
        return s_cm;
    }
}
