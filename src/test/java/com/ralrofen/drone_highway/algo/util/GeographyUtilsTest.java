/*
 * Exercises GeographyUtils in five areas. These are conversion between lon/lat and local metres,
 * and ray-casting point-in-polygon on a concave U shape, both open and closed. The others are the
 * sampled test of a segment lying inside a polygon, segment intersection including collinear and
 * shared-end cases, and the half-open rule for whether one ray meets one edge.
 */
package com.ralrofen.drone_highway.algo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrofen.drone_highway.algo.util.GeographyUtils.Line2D;
import com.ralrofen.drone_highway.algo.util.GeographyUtils.Point2D;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GeographyUtilsTest {

    /** A U shape: the notch 1 < x < 2, 1 < y <= 3 is outside. */
    static final List<Point2D> U = List.of(new Point2D(0, 0), new Point2D(3, 0), new Point2D(3, 3),
            new Point2D(2, 3), new Point2D(2, 1), new Point2D(1, 1), new Point2D(1, 3), new Point2D(0, 3));

    @Test
    void convertsBetweenLonLatAndLocalMetres() {
        // one degree on the equator: 6378137 * PI / 180
        assertEquals(111319.4908, GeographyUtils.calcHaversineDistance(0, 0, 1, 0), 1e-3);

        // toLocalY scales latitude by the same 111319.4908 m per degree and keeps the sign.
        assertEquals(111319.4908, GeographyUtils.toLocalY(0, 0, 1), 1e-3);
        assertEquals(-111319.4908, GeographyUtils.toLocalY(0, 0, -1), 1e-3);
        // A point east of the origin gives a positive x, and equal steps west and east mirror each
        // other.
        double east = GeographyUtils.toLocalX(139.70, 35.68, 139.71);
        assertTrue(east > 0);
        assertEquals(-east, GeographyUtils.toLocalX(139.70, 35.68, 139.69), 1e-6);

        // 111,000 m a degree of latitude, and cos 60 = 0.5 of that for longitude
        double[] lonLat = GeographyUtils.toLonLat(139.7, 60, 1000, 1110);
        // 1000 / (111000 * 0.5) degree of longitude, and 1110 / 111000 = 0.01 degree of latitude.
        assertEquals(139.7 + 1000 / 55500.0, lonLat[0], 1e-9);
        assertEquals(60.01, lonLat[1], 1e-9);
    }

    @Test
    void pointInPolygonHandlesConcaveAndClosedRings() {
        assertTrue(GeographyUtils.pointInPolygon(0.5, 2, U));
        // Below the notch, between its legs, so still inside.
        assertTrue(GeographyUtils.pointInPolygon(1.5, 0.5, U));
        // Inside the notch, so outside the U.
        assertFalse(GeographyUtils.pointInPolygon(1.5, 2, U));
        assertFalse(GeographyUtils.pointInPolygon(4, 1, U));

        // Repeating the first point must leave the answers unchanged.
        var closed = new ArrayList<>(U);
        closed.add(U.get(0));
        assertTrue(GeographyUtils.pointInPolygon(0.5, 2, closed));
        assertFalse(GeographyUtils.pointInPolygon(1.5, 2, closed));
    }

    @Test
    void lineCompletelyInsidePolygonSamplesTheLine() {
        // At y 0.5 the segment runs under the notch.
        assertTrue(GeographyUtils.lineCompletelyInsidePolygon(new Line2D(0.5, 0.5, 2.5, 0.5), U));
        // both ends inside, the sample at t = 1/3 lies in the notch
        assertFalse(GeographyUtils.lineCompletelyInsidePolygon(new Line2D(0.5, 2, 2.5, 2), U));
    }

    @Test
    void linesIntersectCountsCrossingsAndSharedEndpoints() {
        assertTrue(GeographyUtils.linesIntersect(new Line2D(0, 0, 2, 2), new Line2D(0, 2, 2, 0)));
        // Touching only at the shared end (1, 1) counts.
        assertTrue(GeographyUtils.linesIntersect(new Line2D(0, 0, 1, 1), new Line2D(1, 1, 2, 0)));
        assertFalse(GeographyUtils.linesIntersect(new Line2D(0, 0, 1, 0), new Line2D(0, 1, 1, 1)));
        // The second segment's line would meet the first at (1.5, 1.5), beyond its end (2, 1), so
        // there is no intersection.
        assertFalse(GeographyUtils.linesIntersect(new Line2D(0, 0, 2, 2), new Line2D(3, 0, 2, 1)));
        // Collinear and overlapping counts; collinear with a gap does not.
        assertTrue(GeographyUtils.linesIntersect(new Line2D(0, 0, 2, 0), new Line2D(1, 0, 3, 0)));
        assertFalse(GeographyUtils.linesIntersect(new Line2D(0, 0, 1, 0), new Line2D(2, 0, 3, 0)));
    }

    @Test
    void rayIntersectEdgeUsesAHalfOpenRangeToTheRight() {
        // Vertical edge x = 1 from y 0 to 2; the ray runs right from the tested point.
        var low = new Point2D(1, 0);
        var high = new Point2D(1, 2);
        assertTrue(GeographyUtils.rayIntersectEdge(0, 1, low, high));
        assertTrue(GeographyUtils.rayIntersectEdge(0, 1, high, low));
        // A point on the edge counts, one to the right of it does not.
        assertTrue(GeographyUtils.rayIntersectEdge(1, 1, low, high));
        assertFalse(GeographyUtils.rayIntersectEdge(2, 1, low, high));
        // The lower end y = 0 counts and the upper end y = 2 does not, so a ray through a vertex
        // shared by two edges is counted once.
        assertTrue(GeographyUtils.rayIntersectEdge(0, 0, low, high));
        assertFalse(GeographyUtils.rayIntersectEdge(0, 2, low, high));
        // A horizontal edge level with the ray is not counted.
        assertFalse(GeographyUtils.rayIntersectEdge(0, 1, new Point2D(1, 1), new Point2D(3, 1)));
    }

}
