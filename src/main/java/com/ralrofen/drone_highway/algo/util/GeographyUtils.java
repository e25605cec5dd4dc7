package com.ralrofen.drone_highway.algo.util;

import java.util.List;

public class GeographyUtils {
    
    /**
     * Radius in meters; every distance from calcHaversineDistance scales linearly with it.
     */
    public static final double EARTH_RADIUS = 6378137D;

    private GeographyUtils() {
        super();
    }
    
    /**
     * Compute distance between 2 lon lat coordinates
     * @param lng0 longitude a
     * @param lat0 latitude  a
     * @param lng1 longitude b
     * @param lat1 latitude  b
     * @return distance in meters
     */
    public static double calcHaversineDistance(double lng0, double lat0, double lng1, double lat1) {
        
        double aLngR = Math.toRadians(lng0);
        double aLatR = Math.toRadians(lat0);
        double bLngR = Math.toRadians(lng1);
        double bLatR = Math.toRadians(lat1);

        double abLat = aLatR - bLatR;
        double abLng = aLngR - bLngR;

        double haversine = Math.sin(abLat / 2D) * Math.sin(abLat / 2D) //
                + Math.cos(aLatR) * Math.cos(bLatR) //
                * Math.sin(abLng / 2D) * Math.sin(abLng / 2D);
        // c is the central angle in radians, e.g. two equator points one degree of longitude apart
        // give c ≈ 0.017453 and a distance of about 111,319 m.
        double c = 2D * Math.asin(Math.sqrt(haversine));
        
        return c * EARTH_RADIUS;
    }
    
    /**
     * toLocalX
     * @param originLon origin lon
     * @param originLat origin lat
     * @param lon longitude
     * @return local x
     */
    public static double toLocalX(double originLon, double originLat, double lon) {
        // Measured along the origin's latitude so x does not depend on the point's latitude; the
        // distance is never negative, so the sign comes from the comparison below.
        double distX = calcHaversineDistance(originLon, originLat, lon, originLat);
        if (lon < originLon) {
            distX = -distX;
        }
        return distX;
    }

    /**
     * toLocalY
     * @param originLon origin lon
     * @param originLat origin lat
     * @param lat latitude
     * @return local y
     */
    public static double toLocalY(double originLon, double originLat, double lat) {
        // Measured along the origin's meridian; the sign is restored below because the distance is
        // never negative.
        double distY = calcHaversineDistance(originLon, originLat, originLon, lat);
        if (lat < originLat) {
            distY = -distY;
        }
        return distY;
    }
    
    /**
     * Convert from local coordinate into lon lat coordinate
     * @param originLon origin longitude
     * @param originLat origin latitude
     * @param xMeter    distance in meter from origin to the position in X axis
     * @param yMeter    distance in meter from origin to the position in Y axis
     * @return array of lon and lat
     */
    public static double[] toLonLat(double originLon, double originLat, double xMeter, double yMeter) {
        double latOriginRad = Math.toRadians(originLat);
     
        // Approximate conversion factors for latitude and longitude
        // Latitude: 1 degree is approximately 111,000 meters
        // Longitude: 1 degree is approximately 111,000 * cos(latitude) meters
        double dLatDeg = yMeter / 111000.0;
        double lat = originLat + dLatDeg;
     
        double cosFactor = Math.cos(latOriginRad);
        // cos(latitude) reaches 0 at the poles; the clamp keeps the division finite, giving very
        // large longitude offsets there.
        if (Math.abs(cosFactor) < 1e-9) {
            cosFactor = 1e-9;
        }
        // At latitude 60, cos is 0.5, so 1000 m east gives 1000 / 55500 ≈ 0.018018 degrees.
        double dLonDeg = xMeter / (111000.0 * cosFactor);
        double lon = originLon + dLonDeg;
     
        // Order is lon then lat, matching the parameter order of the other methods.
        return new double[] {lon, lat};
    }
    
    public static class Point2D {
        public final double x;
        public final double y;

        public Point2D(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public static class Line2D {
        public final double x1;
        public final double y1;
        public final double x2;
        public final double y2;

        public Line2D(double x1, double y1, double x2, double y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }
    }

    public static class Bbox2D {
        public final double minx;
        public final double miny;
        public final double maxx;
        public final double maxy;

        public Bbox2D(double minx, double miny, double maxx, double maxy) {
            this.minx = minx;
            this.miny = miny;
            this.maxx = maxx;
            this.maxy = maxy;
        }
    }

    /**
     * Determine if point (x, y) is inside a polygon (2D). 
     * Polygon is represented as list Points (vertices). 
     * This is the ray-casting algorithm.
     * 
     * @param x x of the point
     * @param y y of the point
     * @param polygonXY polygon vertices
     * @return true if the point is inside the polygon, false otherwise
     */
    public static boolean pointInPolygon(double x, double y, List<Point2D> polygonXY) {
        // A simple “ray-casting” approach in 2D:
        // Check how many times a ray from P to the right intersects polygon edges.
        // Odd => inside; Even => outside.
        // For concave polygons, everything still works as long as polygon edges are simple.
        int count = 0;
        for (int i = 0; i < polygonXY.size(); i++) {
            Point2D p1 = polygonXY.get(i);
            // Modulo wraps the last vertex to the first, so the list need not repeat its first
            // vertex; a repeated one forms a zero-length edge that rayIntersectEdge always
            // rejects. An empty list returns false.
            Point2D p2 = polygonXY.get((i + 1) % polygonXY.size());
            if (rayIntersectEdge(x, y, p1, p2)) {
                count++;
            }
        }
        return (count % 2 == 1);
    }
    
    public static boolean lineCompletelyInsidePolygon(Line2D line, List<Point2D> polygonXY) {
            // To avoid partial outside, check the line endpoints 
            // and maybe a few intermediate samples. If all are inside => good.
            // For more precise approach, consider intersection with all polygon edges. 
            // But let's do a simpler approach with sample points.
            int SAMPLE = 3;
            // With SAMPLE = 3 only t = 0, 1/3, 2/3 and 1 are tested, four points including both
            // endpoints.
            for (int i = 0; i <= SAMPLE; i++) {
                double t = (double)i / SAMPLE;
                double xx = line.x1 + t*(line.x2 - line.x1);
                double yy = line.y1 + t*(line.y2 - line.y1);
                if (!pointInPolygon(xx, yy, polygonXY)) {
                    return false;
                }
            }
            return true;
        }

    /**
     * A zero product, when an endpoint lies on the other segment's line, counts as intersecting,
     * so segments sharing an endpoint return true. Collinear segments count only where their
     * bounding boxes overlap.
     */
    public static boolean linesIntersect(Line2D l1, Line2D l2) {
        // Segments intersect when their bounding boxes overlap and each one's endpoints lie on
        // opposite sides of (or on) the other, via cross products
        return Math.max(l1.x1, l1.x2) >= Math.min(l2.x1, l2.x2) && Math.max(l2.x1, l2.x2) >= Math.min(l1.x1, l1.x2) &&
               Math.max(l1.y1, l1.y2) >= Math.min(l2.y1, l2.y2) && Math.max(l2.y1, l2.y2) >= Math.min(l1.y1, l1.y2) &&
               ccw(l1.x1, l1.y1, l1.x2, l1.y2, l2.x1, l2.y1) * ccw(l1.x1, l1.y1, l1.x2, l1.y2, l2.x2, l2.y2) <= 0 &&
               ccw(l2.x1, l2.y1, l2.x2, l2.y2, l1.x1, l1.y1) * ccw(l2.x1, l2.y1, l2.x2, l2.y2, l1.x2, l1.y2) <= 0;
    }
    
    

    /**
     * Tests the ray from (x, y) toward +x. The half-open y-range counts a vertex shared by a
     * rising and a falling edge once, keeping the parity right.
     */
    public static boolean rayIntersectEdge(double x, double y, Point2D p1, Point2D p2) {
        // Reorders only the local references so the range check works for either edge direction;
        // the caller's points are untouched.
        if (p1.y > p2.y) {
            Point2D tmp = p1; 
            p1 = p2; 
            p2 = tmp;
        }
        // Only count edges whose half-open y-range [p1.y, p2.y) contains y
        if (y < p1.y || y >= p2.y) {
            return false;
        }
        // Edge intersection
        if (Math.abs(p2.y - p1.y) < 1e-9) {
            // horizontal edge => skip
            return false;
        }
        double t = (y - p1.y) / (p2.y - p1.y);
        double ix = p1.x + t*(p2.x - p1.x);
        // A point lying exactly on a non-horizontal edge counts as a crossing.
        return (ix >= x);
    }

    // Cross-product sign helper
    private static double ccw(double x1, double y1,
                              double x2, double y2,
                              double x3, double y3) {
        // Positive when (x3, y3) is left of the directed line from (x1, y1) to (x2, y2), negative
        // when right, zero when collinear.
        return (x2 - x1)*(y3 - y1) - (y2 - y1)*(x3 - x1);
    }  
    
}
