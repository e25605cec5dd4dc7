/*
 * Tests three MathUtils helpers. isIn works on a closed unit-square ring of BigDecimal [lng, lat]
 * points. computeNearestPoint projects onto a segment and clamps to its ends, and
 * devideLineSegment must return ends equal to its inputs exactly.
 */
package com.ralrofen.drone_highway.algo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrofen.drone_highway.algo.model.Point;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class MathUtilsTest {

    @Test
    void isInTellsInsideFromOutside() {
        var ring = List.of(lngLat(0, 0), lngLat(1, 0), lngLat(1, 1), lngLat(0, 1), lngLat(0, 0));
        assertTrue(MathUtils.isIn(ring, 0.5, 0.5));
        assertFalse(MathUtils.isIn(ring, 1.5, 0.5));
        assertFalse(MathUtils.isIn(ring, 0.5, 1.5));
    }

    @Test
    void computeNearestPointProjectsAndClampsToTheSegment() {
        var a = new Point(0, 0);
        var b = new Point(10, 0);
        // (3, 5) projects straight down to (3, 0), inside the segment.
        var nearest = MathUtils.computeNearestPoint(a, b, new Point(3, 5));
        assertEquals(3, nearest.x, 1e-12);
        assertEquals(0, nearest.y, 1e-12);
        // Past either end, the very endpoint object comes back, which assertSame checks.
        assertSame(a, MathUtils.computeNearestPoint(a, b, new Point(-2, 1)));
        assertSame(b, MathUtils.computeNearestPoint(a, b, new Point(12, -1)));
        // A zero-length segment returns its first point.
        assertSame(a, MathUtils.computeNearestPoint(a, new Point(0, 0), new Point(3, 5)));
    }

    @Test
    void devideLineSegmentKeepsBothEndsAsGiven() {
        // 0.1 + 3 * (0.3 - 0.1) / 3 would end at 0.30000000000000004
        var points = MathUtils.devideLineSegment(3, 0.1, 0.2, 0.3, 0.5);
        assertEquals(4, points.size());
        assertEquals(List.of(0.1, 0.2), points.get(0));
        // Point 1 is at 0.1 + 0.2 / 3 and 0.2 + 0.3 / 3 = 0.3.
        assertEquals(0.1 + 0.2 / 3, points.get(1).get(0), 1e-12);
        assertEquals(0.3, points.get(1).get(1), 1e-12);
        assertEquals(List.of(0.3, 0.5), points.get(3));
        // Zero divisions throw.
        assertThrows(IllegalArgumentException.class, () -> MathUtils.devideLineSegment(0, 0, 0, 1, 1));
    }

    static List<BigDecimal> lngLat(final double lng, final double lat) {
        return List.of(BigDecimal.valueOf(lng), BigDecimal.valueOf(lat));
    }

}
