/*
 * Holds SpaceEnumerationCalculator to the closed formulas of InverseFunctionCalculator on the same
 * square, edge and drones. At each point the octree height may lie up to one cell below the
 * formula, never above it. Other tests cover the cap at 150 under a custom root height and depth,
 * the depth reported after a run, and the inputs rejected at construction or in compute.
 */
package com.ralrofen.drone_highway.algo.calculator;

import static com.ralrofen.drone_highway.algo.calculator.InverseFunctionCalculatorTest.bullet;
import static com.ralrofen.drone_highway.algo.calculator.InverseFunctionCalculatorTest.node;
import static com.ralrofen.drone_highway.algo.calculator.InverseFunctionCalculatorTest.parachute;
import static com.ralrofen.drone_highway.algo.calculator.InverseFunctionCalculatorTest.range;
import static com.ralrofen.drone_highway.algo.calculator.InverseFunctionCalculatorTest.simpleWind;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrofen.drone_highway.algo.model.DespersionNode;
import com.ralrofen.drone_highway.algo.model.Drone;
import com.ralrofen.drone_highway.algo.model.FallToleranceRange;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A square of 0.01 degree and an east-west edge whose ends lie about 90 m inside it. The strip
 * around the edge is 2 m wide, so every point is as far from the boundary as on the edge itself,
 * and the octree heights must match the closed formulas of InverseFunctionCalculator within one
 * cell, 150 / 64 m, never above them.
 */
class SpaceEnumerationCalculatorTest {

    static final FallToleranceRange SQUARE = range(139.70, 35.68, 139.71, 35.68, 139.71, 35.69, 139.70, 35.69,
            139.70, 35.68);
    static final DespersionNode EDGE = node(139.701, 35.685, 139.709, 35.685);
    /**
     * One cell is 150 / 64 = 2.34375 m; 64 = 2^6 matches the depth 6 the first test expects.
     */
    static final double CELL = 150d / 64;
    static final Drone BULLET = bullet(20, 1);
    /**
     * Uses gps, the parachute height type and the fixedWing distance type, with v0 10, response
     * time 2 and parachute time 1.
     */
    static final Drone PARACHUTE = parachute("gps", "parachute", "automatic", "automatic", "fixedWing", 10, 2, 1);

    @Test
    void computesTheLowestHighestKeptBoxAtEachPoint() {
        var calculator = new SpaceEnumerationCalculator(SQUARE);
        // the bullet, last, would give 150 at the second and fourth points, the parachute about 143
        var result = calculator.compute(List.of(PARACHUTE, BULLET), EDGE, 4);

        // Four divisions give five points.
        assertEquals(5, result.size());
        var expected = new InverseFunctionCalculator(SQUARE).compute(List.of(PARACHUTE, BULLET), EDGE, 4);
        assertNear(expected, result);
        // getLastMaxDepth reports on the latest compute call, so it is read only after that call.
        assertEquals(6, calculator.getLastMaxDepth());
    }

    @Test
    void bulletAndParachuteHeightsMatchTheClosedFormulas() {
        for (Drone drone : List.of(BULLET, PARACHUTE)) {
            var heights = new SpaceEnumerationCalculator(SQUARE).compute(List.of(drone), EDGE, 4);
            var expected = new InverseFunctionCalculator(SQUARE).compute(List.of(drone), EDGE, 4);
            assertNear(expected, heights);
            assertTrue(expected.get(0).get(2).doubleValue() < 150, "the ends are below the cap");
        }
    }

    @Test
    void rootHeightAbove150IsCappedAndMaxDepthIsReported() {
        // Per the test name, 300 puts the root above the 150 cap, and 3 is the depth
        // getLastMaxDepth then reports.
        var calculator = new SpaceEnumerationCalculator(SQUARE, 300, 3);
        var result = calculator.compute(List.of(PARACHUTE), EDGE, 4);

        var cap = new BigDecimal("150");
        assertTrue(result.stream().allMatch(point -> point.get(2).compareTo(cap) <= 0));
        // The midpoint of the edge reaches the cap exactly.
        assertEquals(0, cap.compareTo(result.get(2).get(2)));
        assertEquals(3, calculator.getLastMaxDepth());
    }

    @Test
    void rejectsBadArguments() {
        var calculator = new SpaceEnumerationCalculator(SQUARE);
        List<Drone> drones = List.of(BULLET);
        assertThrows(IllegalArgumentException.class, () -> calculator.compute(List.of(), EDGE, 4));
        // A simple wind drone is rejected here, though InverseFunctionCalculator accepts one.
        assertThrows(IllegalArgumentException.class, () -> calculator.compute(List.of(simpleWind(5)), EDGE, 4));
        assertThrows(IllegalArgumentException.class, () -> calculator.compute(drones,
                new DespersionNode(List.of(EDGE.getCoordinates().get(0))), 4));
        // A zero-length edge is rejected too, though InverseFunctionCalculator works on one.
        assertThrows(IllegalArgumentException.class,
                () -> calculator.compute(drones, node(139.705, 35.685, 139.705, 35.685), 4));
        assertThrows(IllegalArgumentException.class, () -> calculator.compute(drones, EDGE, 0));
        // Depth 0, and then height 0, fail already in the constructor.
        assertThrows(IllegalArgumentException.class, () -> new SpaceEnumerationCalculator(SQUARE, 150, 0));
        assertThrows(IllegalArgumentException.class, () -> new SpaceEnumerationCalculator(SQUARE, 0, 6));
        // With no ring, both constructors throw before any compute call.
        var noRing = new FallToleranceRange(List.of());
        assertThrows(IllegalArgumentException.class, () -> new SpaceEnumerationCalculator(noRing));
        assertThrows(IllegalArgumentException.class, () -> new SpaceEnumerationCalculator(noRing, 150, 6));
        // Three corners, without the closing point repeated.
        var triangleOpen = range(139.70, 35.68, 139.71, 35.68, 139.71, 35.69);
        assertThrows(IllegalArgumentException.class, () -> new SpaceEnumerationCalculator(triangleOpen));
        assertThrows(IllegalArgumentException.class, () -> new SpaceEnumerationCalculator(triangleOpen, 150, 6));
    }

    /**
     * Accepts formula - CELL <= octree <= formula + 1e-6; the 1e-6 absorbs rounding where the two
     * agree.
     */
    static void assertNear(final List<List<BigDecimal>> expected, final List<List<BigDecimal>> actual) {
        for (int i = 0; i < expected.size(); i++) {
            double formula = expected.get(i).get(2).doubleValue();
            double octree = actual.get(i).get(2).doubleValue();
            assertTrue(octree <= formula + 1e-6 && octree >= formula - CELL,
                    "point " + i + ": octree " + octree + ", formula " + formula);
        }
    }

}
