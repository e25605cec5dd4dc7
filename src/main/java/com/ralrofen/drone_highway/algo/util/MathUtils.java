package com.ralrofen.drone_highway.algo.util;

import com.ralrofen.drone_highway.algo.model.Point;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MathUtils {
    
    private MathUtils() {
        super();
    }
    
    /**
     * Devide line segment to 2D point list at equal interval
     * @param numDevisions number of divisions (must be positive)
     * @param px0  a of start point (a,b)
     * @param py0  b of start point (a,b)
     * @param px1  a of end point (a,b)
     * @param py1  b of end point (a,b)
     * @return list of points from start to end, both included
     */
    public static List<List<Double>> devideLineSegment(int numDevisions, double px0, double py0, double px1, double py1) {
        // Zero would divide by zero in dx and dy.
        if (numDevisions <= 0) {
            throw new IllegalArgumentException("numDevisions must be positive integer");
        }
        
        List<List<Double>> result = new ArrayList<>();
        double dx = (px1 - px0) / numDevisions;
        double dy = (py1 - py0) / numDevisions;
        
        // Endpoints are added as given, not computed, so they carry no rounding; 4 divisions give
        // 5 points at t = 0, 0.25, 0.5, 0.75 and 1.
        result.add(List.of(px0, py0));
        for (int i = 1; i < numDevisions; i++) {
            double x = px0 + i * dx;
            double y = py0 + i * dy;
            result.add(List.of(x, y));
        }
        result.add(List.of(px1, py1));

        return result;
    }
    
    /**
     * @param coordinates 2D Coordinates (Longitude-Latitude) EPSG:4326
     * @param x (longitude)
     * @param y (latitude)
     * @return if (x,y) is in coordinates, return true. otherwise false.
     */
    public static boolean isIn(List<List<BigDecimal>> coordinates, double x, double y) {
        int count = 0;

        for (int i = 0; i < coordinates.size() - 1; ++i) {
            double c1_y = coordinates.get(i).get(1).doubleValue();
            double c1_x = coordinates.get(i).get(0).doubleValue();
            double c2_y = coordinates.get(i + 1).get(1).doubleValue();
            double c2_x = coordinates.get(i + 1).get(0).doubleValue();
            if ((c1_x <= x && x < c2_x) || (c2_x <= x && x < c1_x)) {
                double vt = (x - c1_x) / (c2_x - c1_x);
                if (y < (c1_y + vt * (c2_y - c1_y))) {
                    ++count;
                }
            }
        }

        return (count % 2) == 1;
    }
    
    /**
     * Projects p onto segment ab and clamps the result; when clamped, the same a or b instance is
     * returned. For a=(0,0), b=(10,0), p=(3,5): t=0.3, giving (3,0).
     */
    public static Point computeNearestPoint(Point a, Point b, Point p) {
        double abx = b.x - a.x;
        double aby = b.y - a.y;
        double apx = p.x - a.x;
        double apy = p.y - a.y;

        double numerator = abx * apx + aby * apy;
        double denominator = abx * abx + aby * aby;

        // 線分の長さが 0 の場合、A が最も近い
        if (denominator == 0) {
            return a;
        }
        
        double t = numerator / denominator;

        // t <= 0 の場合、A が最も近い
        // t >= 1 の場合、B が最も近い
        // 0 < t < 1 の場合、線分上のいずれかの点 (Q) が最も近い
        Point nearestPoint;
        if (t <= 0) {
            nearestPoint = a;
        } else if (t >= 1) {
            nearestPoint = b;
        } else {
            nearestPoint = new Point(
                a.x + t * (b.x - a.x),
                a.y + t * (b.y - a.y)
            );
        }

        return nearestPoint;
    }

}
