/*
 * Builds a 3D height profile along an edge: the edge of a DespersionNode is split into points,
 * each point's distance to the fall-tolerance polygon boundary is measured, and a safe height is
 * derived from that distance for each drone. compute asks calcDistanceToFallToleranceRangeBoundary
 * for the distance, dispatches on the drone's runtime class to one of five
 * computeFlightGeographyHeight overloads, and keeps the lowest height. It then floors that height
 * at 0 and caps it through the inherited applyNonSpecificFlightLimit. Points outside the polygon
 * get height 0 without consulting any drone.
 */
package com.ralrofen.drone_highway.algo.calculator;

import com.ralrofen.drone_highway.algo.model.DespersionNode;
import com.ralrofen.drone_highway.algo.model.Drone;
import com.ralrofen.drone_highway.algo.model.DroneBallisticBuffer;
import com.ralrofen.drone_highway.algo.model.DroneBullet;
import com.ralrofen.drone_highway.algo.model.DroneParachute;
import com.ralrofen.drone_highway.algo.model.DroneSimpleWind;
import com.ralrofen.drone_highway.algo.model.DroneStaticBuffer;
import com.ralrofen.drone_highway.algo.model.FallToleranceRange;
import com.ralrofen.drone_highway.algo.model.Point;
import com.ralrofen.drone_highway.algo.util.GeographyUtils;
import com.ralrofen.drone_highway.algo.util.MathUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 逆関数を使用して、飛行上の地理的境界を算出するクラス。
 */
public class InverseFunctionCalculator extends FlightGeographyCalculator {
    /**
     * StaticBufferモデルで、境界からstaticBuffer以上離れた点に与える高さ [m]。
     */
    public static final double STATIC_BUFFER_MODEL_HEIGHT = 150d;
         
    public InverseFunctionCalculator(FallToleranceRange fallToleranceRange) {
        super(fallToleranceRange);
    }

    @Override
    public List<List<BigDecimal>> compute(List<Drone> drones, DespersionNode despersionNode, int n) {
        // An empty list is rejected because minHeight would otherwise stay at Double.MAX_VALUE for
        // every point inside the area.
        if(drones.isEmpty()) {
            throw new IllegalArgumentException("drones is empty");
        }
        var coordinates = despersionNode.getCoordinates();
        // The edge must be exactly two [lng, lat] pairs; values go to double for the split and
        // back to BigDecimal in the result.
        if(coordinates.size() != 2 || coordinates.get(0).size() != 2 || coordinates.get(1).size() != 2) {
            throw new IllegalArgumentException("Size of DespersionNode.coordinates must be 2x2");
        }

        var devidedPoints = MathUtils.devideLineSegment(n, 
                coordinates.get(0).get(0).doubleValue(), coordinates.get(0).get(1).doubleValue(), 
                coordinates.get(1).get(0).doubleValue(), coordinates.get(1).get(1).doubleValue());

        var resultCoordinates = new ArrayList<List<BigDecimal>>();
        for(var point: devidedPoints) {
            // 線分上の各点から落下領域の境界までの最短距離を算出（領域外ならNaN）
            double distanceToBoundary = calcDistanceToFallToleranceRangeBoundary(point.get(0), point.get(1));
            
            // NaNなら(落下領域外なら)高さ0、それ以外は各ドローンで算出した高さの最小値
            double minHeight = Double.MAX_VALUE;
            if(Double.isNaN(distanceToBoundary)) {
                minHeight = 0d;
            }else {
                // Taking the minimum lets the most restrictive drone decide; a NaN height never
                // passes the < comparison and so is ignored.
                for(var drone: drones) {
                    double height;
                    // ドローンの種類ごとに分岐
                    if(drone instanceof DroneBullet) {
                        height = computeFlightGeographyHeight((DroneBullet)drone, distanceToBoundary);
                    }else if(drone instanceof DroneParachute) {
                        height = computeFlightGeographyHeight((DroneParachute)drone, distanceToBoundary);
                    }else if(drone instanceof DroneStaticBuffer) {
                        height = computeFlightGeographyHeight((DroneStaticBuffer)drone, distanceToBoundary);
                    }else if(drone instanceof DroneBallisticBuffer) {
                        height = computeFlightGeographyHeight((DroneBallisticBuffer)drone, distanceToBoundary);
                    }else if(drone instanceof DroneSimpleWind) {
                        height = computeFlightGeographyHeight((DroneSimpleWind)drone, distanceToBoundary);
                        
                    }else {
                        // 実装していないドローンの種類
                        throw new IllegalArgumentException("Element of drones must be instance of DroneBullet or DroneParachute or DroneStaticBuffer or DroneBallisticBuffer or DroneSimpleWind");
                    }
                    
                    // 高さの最小値更新
                    if(height < minHeight) {
                        minHeight = height;
                    }
                }
            }
            
            // 負の高さは0とする
            if(minHeight <= 0) {
                minHeight = 0d;
            }
            
            // Arrays.asList gives a fixed-size list whose set still works, which
            // applyNonSpecificFlightLimit needs to lower the third value.
            resultCoordinates.add(Arrays.asList(BigDecimal.valueOf(point.get(0)), BigDecimal.valueOf(point.get(1)), BigDecimal.valueOf(minHeight)));
        }
        // Heights above 150 m are lowered here, so the StaticBuffer height of 150 passes
        // unchanged.
        return applyNonSpecificFlightLimit(resultCoordinates);
    }

    /**
     * 弾道モデルの算出式に従って、点（x,y）に対する高さを算出。
     * 
     * @param drone 弾道モデルのドローン
     * @param distanceToBoundary 点（x,y）の占有領域の境界からの距離
     * @return ドローンの種類: drone、線分上の各点（x,y）に対する高さ
     */
    private double computeFlightGeographyHeight(DroneBullet drone, double distanceToBoundary) {
        double s_cv = calcScv(drone);
        double h_baro = calcAltitudeMeasurmentError(drone);
        double h_rz = calcResponseTimeHeight(drone);
        double h_cm = calcContingencyManeuversHeight(drone);
        
        double v_0 = drone.getMaxFlightSpeed();
        double cd = drone.getCharacteristicDimension();
        double g = GRAVITATIONAL_ACCELERATION;
        
        // Horizontal-launch drop g / (2 * v_0^2) * x^2 minus the vertical margins, with x the
        // distance left after s_cv and half the characteristic dimension, and 0 when that is negative.
        // Example: v_0 = 10, x = 20 and margins 10 give 0.04905 * 400 - 10 ≈ 9.62.
        return g / (2 * Math.pow(v_0,2)) * Math.pow(Math.max(distanceToBoundary - s_cv - cd / 2, 0), 2) - (h_baro + h_rz + h_cm);
    }
    
    /**
     * パラシュートモデルの算出式に従って、点（x,y）に対する高さを算出。
     * 
     * @param drone パラシュートモデルのドローン
     * @param distanceToBoundary 点（x,y）の占有領域の境界からの距離
     * @return ドローンの種類: drone、線分上の各点（x,y）に対する高さ
     */
    private double computeFlightGeographyHeight(DroneParachute drone, double distanceToBoundary) {
        double s_cv = calcScv(drone);
        double h_baro = calcAltitudeMeasurmentError(drone);
        double h_rz = calcResponseTimeHeight(drone);
        double h_cm = calcContingencyManeuversHeight(drone);
        
        double v_0 = drone.getMaxFlightSpeed();
        double vz = drone.getVerticalSpeed();
        double v_wind = drone.getMaxWindSpeed();
        double t_para = drone.getParachuteOpenTime();
        
        // Linear profile with slope vz / v_wind over the distance left after s_cv and the v_0 *
        // t_para travelled before the canopy opens; with no floor here, short distances give
        // negative values that compute turns into 0. Example: vz 5, wind 10, distance 100, s_cv 20
        // and v_0 * t_para 20 give 0.5 * 60 = 30 before the margins.
        return vz / v_wind * (distanceToBoundary - s_cv - v_0 * t_para) - (h_baro + h_rz + h_cm);
    }
    
    /**
     * バッファモデルの算出式に従って、点（x,y）に対する高さを算出。
     * 境界からの距離がstaticBuffer未満なら0、それ以外は150m固定。
     * 
     * @param drone バッファモデルのドローン
     * @param distanceToBoundary 点（x,y）の占有領域の境界からの距離
     * @return ドローンの種類: drone、線分上の各点（x,y）に対する高さ
     */
    private double computeFlightGeographyHeight(DroneStaticBuffer drone, double distanceToBoundary) {
        double w = drone.getStaticBuffer();
        // Example: with staticBuffer 30, a point 29.9 from the boundary gets 0 and one at 30 or
        // more gets 150; no margins are subtracted in this model.
        if (distanceToBoundary < w) {
            return 0d;
        }else {
            return STATIC_BUFFER_MODEL_HEIGHT;
        }
    }
    
    /**
     * 弾道モデル＝バッファモデルの算出式に従って、点（x,y）に対する高さを算出。
     * 弾道モデルと違うのは、占有領域からのstaticBufferの距離は高さを0にするエリアにするので、弾道モデルにstaticBufferを加えた距離をroute上の点の占有領域からの水平距離と比較して高さを算出。
     * 
     * @param drone 弾道モデル＝バッファモデルのドローン
     * @param distanceToBoundary 点（x,y）の占有領域の境界からの距離
     * @return ドローンの種類: drone、線分上の各点（x,y）に対する高さ
     */
    private double computeFlightGeographyHeight(DroneBallisticBuffer drone, double distanceToBoundary) {
        double s_cv = calcScv(drone);
        double h_baro = calcAltitudeMeasurmentError(drone);
        double h_rz = calcResponseTimeHeight(drone);
        double h_cm = calcContingencyManeuversHeight(drone);
        
        double v_0 = drone.getMaxFlightSpeed();
        double cd = drone.getCharacteristicDimension();
        double w = drone.getStaticBuffer();
        double g = GRAVITATIONAL_ACCELERATION;
        
        // Same drop curve as the ballistic model, with staticBuffer w also removed from the
        // distance. Example: v_0 = 10, distance 50, s_cv 15, w 10 and cd 2 leave x = 24, giving
        // 0.04905 * 576 ≈ 28.25 before the vertical margins.
        return g / (2 * Math.pow(v_0,2)) * Math.pow(Math.max(distanceToBoundary - s_cv - w - cd / 2, 0), 2) - (h_baro + h_rz + h_cm);
    }
    
    /**
     * ドローンの衝突跳弾率が100%となる角度がないことを前提としたモデルの算出式に従って、点（x,y）に対する高さを算出。
     * 
     * @param drone ドローンの衝突跳弾率が100%となる角度がないことを前提としたモデルのドローン
     * @param distanceToBoundary 点（x,y）の占有領域の境界からの距離
     * @return ドローンの種類: drone、線分上の各点（x,y）に対する高さ
     */
    private double computeFlightGeographyHeight(DroneSimpleWind drone, double distanceToBoundary) {
        double v = drone.getMaxFlightSpeed();
        double w = drone.getMaxWindSpeed();
        double g = GRAVITATIONAL_ACCELERATION;
        
        // Height is the free-fall drop g/2 * t² during the time needed to cover the distance at
        // flight speed plus wind speed, with no margins subtracted. Example: distance 30, v 10 and
        // w 5 give t = 2 and 4.905 * 4 = 19.62.
        double t = distanceToBoundary / (v + w);
        return g/2 * t * t;
    }
    
    /**
     * 点（lng,lat）と占有領域の境界との最短距離を算出
     * 
     * @param lng - the longitude of given point
     * @param lat - the latitude of given point
     * @return 点（lng,lat）と占有領域の境界との最短距離。領域外ならNaN
     */
    private double calcDistanceToFallToleranceRangeBoundary(double lng, double lat) {
        // Only the first ring of the range's coordinates is read, as a list of [lng, lat]
        // positions.
        var coordinates = fallToleranceRange.getCoordinates().get(0);
        var n = coordinates.size();
        if(n < 4) {
            throw new IllegalArgumentException("FallToleranceRange.coordinates must contain at least 4 points.");
        }

        // Points that MathUtils.isIn reports as outside return NaN, which compute turns into
        // height 0.
        if(!MathUtils.isIn(coordinates, lng, lat)) {
            return Double.NaN;
        }

        double distance = Double.MAX_VALUE;
        // Segments join each position to the next up to the last one; the segment from the last
        // position back to the first is measured only when the ring repeats its first position at
        // the end.
        for(int i = 0; i < n -1; i++) {
            // a -> b
            double a_lng = coordinates.get(i).get(0).doubleValue(), a_lat = coordinates.get(i).get(1).doubleValue();
            int j = (i + 1) % n;
            double b_lng = coordinates.get(j).get(0).doubleValue(), b_lat = coordinates.get(j).get(1).doubleValue();
            // Repeated consecutive positions form a zero-length segment and are skipped.
            if(a_lat == b_lat && a_lng == b_lng) continue;
            Point a = new Point(a_lng, a_lat);
            Point b = new Point(b_lng, b_lat);
            Point p = new Point(lng, lat);
            // The distance is calcHaversineDistance between p and the point
            // MathUtils.computeNearestPoint returns for segment a→b, and the smallest over all
            // segments is kept.
            var nearestPoint = MathUtils.computeNearestPoint(a, b, p);
            double d = GeographyUtils.calcHaversineDistance(nearestPoint.x, nearestPoint.y, p.x, p.y);
            distance = Math.min(distance, d);
        }
        return distance;
    }
}
