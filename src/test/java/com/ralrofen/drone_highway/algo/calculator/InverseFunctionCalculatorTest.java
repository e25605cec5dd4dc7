/*
 * Checks InverseFunctionCalculator against heights worked out by hand on a thin range along the
 * equator, where a point near the centre line is 111.3195 m from the nearest boundary. Each helper
 * builds a drone with the defaults of the class comment and varies one or two inputs, so each
 * expected value changes only the term named beside it. heightAtMiddle runs a single drone over
 * the zero-length edge MIDDLE with one division and reads the first point's height. The other
 * tests read the height as element 2 of each [lng, lat, height] point.
 */
package com.ralrofen.drone_highway.algo.calculator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrofen.drone_highway.algo.model.DespersionNode;
import com.ralrofen.drone_highway.algo.model.Drone;
import com.ralrofen.drone_highway.algo.model.DroneBallisticBuffer;
import com.ralrofen.drone_highway.algo.model.DroneBullet;
import com.ralrofen.drone_highway.algo.model.DroneParachute;
import com.ralrofen.drone_highway.algo.model.DroneSimpleWind;
import com.ralrofen.drone_highway.algo.model.DroneStaticBuffer;
import com.ralrofen.drone_highway.algo.model.FallToleranceRange;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Range: lng 0 to 0.02, lat 0 to 0.002 on the equator. A point on lat 0.001 at least 0.002 degree
 * from the lng edges is d = 6378137 * 0.001 * PI / 180 = 111.3195 m from the boundary. With the
 * default drone (s 1 + 1 + 1, v0 20, automatic, barometer, multirotor):
 * s_cv = 3 + 20² / (2 * 9.81) = 23.3874 and the vertical margins are 1 + 0 + 20.3874 = 21.3874.
 */
class InverseFunctionCalculatorTest {

    /**
     * Closed ring of five points; the first pair is repeated at the end.
     */
    static final FallToleranceRange RANGE = range(0, 0, 0.02, 0, 0.02, 0.002, 0, 0.002, 0, 0);
    /**
     * Start and end are the same point at the centre of the range, so each point of its division
     * has d = 111.3195 m.
     */
    static final DespersionNode MIDDLE = node(0.01, 0.001, 0.01, 0.001);

    @Test
    void computesPointsFromFirstToLastWithZeroOutsideTheRange() {
        // Three divisions of a 0.012 degree edge step by 0.004, giving lng -0.002, 0.002, 0.006
        // and 0.010. The first point lies west of the range. At the second, the west side is 0.002
        // degree (about 222.6 m) away, so the lat sides at 111.3195 m stay nearest and the height
        // equals the middle one.
        var result = new InverseFunctionCalculator(RANGE).compute(List.of(bullet(20, 2)),
                node(-0.002, 0.001, 0.010, 0.001), 3);

        assertEquals(4, result.size());
        assertPoint(result.get(0), -0.002, 0.001, 0);
        assertPoint(result.get(1), 0.002, 0.001, 71.2827);
        assertPoint(result.get(3), 0.010, 0.001, 71.2827);
    }

    @Test
    void eachDroneModelGivesItsOwnHeight() {
        // bullet, D 2: 9.81 / 800 * (111.3195 - 23.3874 - 1)² - 21.3874
        assertEquals(71.2827, heightAtMiddle(bullet(20, 2)), 1e-3);
        // parachute, vz 3, wind 5, t_para 1: 3 / 5 * (111.3195 - 23.3874 - 20 * 1) - 21.3874
        assertEquals(19.3719, heightAtMiddle(parachute("barometer", "multirotor", "automatic", "automatic",
                "multirotor", 20, 2, 1)), 1e-3);
        // static buffer: 150 from a distance of a on, 0 before it
        assertEquals(150, heightAtMiddle(staticBuffer(100)), 1e-9);
        // Here a is 120, which exceeds d = 111.3195, so the point lies before the buffer distance
        // and gets 0.
        assertEquals(0, heightAtMiddle(staticBuffer(120)), 1e-9);
        // ballistic buffer, D 2, a 10: 9.81 / 800 * (111.3195 - 23.3874 - 10 - 1)² - 21.3874
        assertEquals(51.1889, heightAtMiddle(ballisticBuffer(10)), 1e-3);
        // inside its buffer a 200 the distance left, 111.3195 - 23.3874 - 200 - 1, is negative: height 0
        assertEquals(0, heightAtMiddle(ballisticBuffer(200)), 1e-9);
        // simple wind, v 20, wind 5: t = 111.3195 / 25, 9.81 / 2 * t²
        assertEquals(97.2526, heightAtMiddle(simpleWind(5)), 1e-3);
    }

    @Test
    void marginsFollowTheDroneTypeStrings() {
        // v0 10, t_resp 1, t_para 2. s_cv = 3 + manual 10 * 1 + fixedWing 0.3 * 100 / 19.62 = 14.5291;
        // margins: gps 4 + manual 0.7 * 10 * 1 + parachute 0.7 * 10 * 2 = 25.
        // 3 / 5 * (111.3195 - 14.5291 - 10 * 2) - 25
        assertEquals(21.0743, heightAtMiddle(parachute("gps", "parachute", "manual", "manual", "fixedWing", 10, 1, 2)),
                1e-3);
    }

    @Test
    void lowestDroneWinsAndHeightsAreCappedAt150() {
        var calculator = new InverseFunctionCalculator(RANGE);
        // Static gives 150, bullet 71.2827 and wind 97.2526; only the smallest, the bullet, is
        // kept.
        var lowest = calculator.compute(List.of(staticBuffer(100), bullet(20, 2), simpleWind(5)), MIDDLE, 1);
        assertEquals(71.2827, lowest.get(0).get(2).doubleValue(), 1e-3);

        // v0 10 gives 9.81 / 200 * (111.3195 - 8.0968 - 1)² - 6.0968, far above 150
        var capped = calculator.compute(List.of(bullet(10, 2)), MIDDLE, 1);
        // One division gives two points, so index 1 is the end. compareTo ignores scale, whereas
        // BigDecimal.equals would tell 150 from 150.0.
        assertEquals(0, new BigDecimal("150").compareTo(capped.get(1).get(2)));
    }

    @Test
    void negativeHeightBecomesZero() {
        // d = 11.1319 m: 3 / 5 * (11.1319 - 23.3874 - 20) - 21.3874 < 0
        var result = new InverseFunctionCalculator(RANGE).compute(List.of(parachute("barometer", "multirotor",
                "automatic", "automatic", "multirotor", 20, 2, 1)), node(0.01, 0.0001, 0.01, 0.0001), 1);
        // MIDDLE is moved to lat 0.0001, so d = 0.0001 * 111319.49 = 11.1319 m.
        assertEquals(0, result.get(0).get(2).doubleValue());
    }

    @Test
    void rejectsBadArguments() {
        var calculator = new InverseFunctionCalculator(RANGE);
        List<Drone> drones = List.of(bullet(20, 2));
        // Each call breaks one input: an empty drone list, an edge with a single point, a plain
        // Drone of no model subclass, a ring of three points, zero divisions, and an unknown
        // altitude type.
        assertThrows(IllegalArgumentException.class, () -> calculator.compute(List.of(), MIDDLE, 1));
        assertThrows(IllegalArgumentException.class,
                () -> calculator.compute(drones, new DespersionNode(List.of(lngLat(0.01, 0.001))), 1));
        assertThrows(IllegalArgumentException.class, () -> calculator.compute(List.of(new Drone("m", "n", "x",
                1, 1, 1, 20, 2, 1, "barometer", "multirotor", "automatic", "automatic", "multirotor", WIND)),
                MIDDLE, 1));
        assertThrows(IllegalArgumentException.class, () -> new InverseFunctionCalculator(
                range(0, 0, 0.02, 0, 0, 0)).compute(drones, MIDDLE, 1));
        assertThrows(IllegalArgumentException.class, () -> calculator.compute(drones, MIDDLE, 0));
        assertThrows(IllegalArgumentException.class, () -> heightAtMiddle(parachute("laser", "multirotor",
                "automatic", "automatic", "multirotor", 20, 2, 1)));
        // parachute is a height type only, not a distance type
        assertThrows(IllegalArgumentException.class, () -> heightAtMiddle(parachute("barometer", "multirotor",
                "automatic", "automatic", "parachute", 20, 2, 1)));
    }

    /**
     * Zero vector shared by every helper, so no expected value depends on this argument.
     */
    static final List<Double> WIND = List.of(0d, 0d, 0d);

    /**
     * Varies only the fourth numeric argument and the last one, which the comments call v0 and D.
     */
    static DroneBullet bullet(final double v0, final double cd) {
        return new DroneBullet("m", "n", "bullet", 1, 1, 1, v0, 2, 1, "barometer", "multirotor", "automatic",
                "automatic", "multirotor", WIND, cd);
    }

    /**
     * The fixed last two arguments, 3 and 5, are the vz and wind of the test comments;
     * responseTime and parachuteOpenTime give t_resp and t_para.
     */
    static DroneParachute parachute(final String altitudeType, final String heightType, final String responseHeightType,
            final String responseDistanceType, final String distanceType, final double v0, final double responseTime,
            final double parachuteOpenTime) {
        return new DroneParachute("m", "n", "parachute", 1, 1, 1, v0, responseTime, parachuteOpenTime, altitudeType,
                heightType,
                responseHeightType, responseDistanceType, distanceType, WIND, 3, 5);
    }

    static DroneStaticBuffer staticBuffer(final double a) {
        return new DroneStaticBuffer("m", "n", "static", 1, 1, 1, 20, 2, 1, "barometer", "multirotor", "automatic",
                "automatic", "multirotor", WIND, a);
    }

    static DroneBallisticBuffer ballisticBuffer(final double a) {
        return new DroneBallisticBuffer("m", "n", "ballistic", 1, 1, 1, 20, 2, 1, "barometer", "multirotor",
                "automatic", "automatic", "multirotor", WIND, 2, a);
    }

    static DroneSimpleWind simpleWind(final double wind) {
        return new DroneSimpleWind("m", "n", "wind", 1, 1, 1, 20, 2, 1, "barometer", "multirotor", "automatic",
                "automatic", "multirotor", WIND, wind);
    }

    /**
     * With one division both points sit at MIDDLE, so the first height stands for the whole edge.
     */
    static double heightAtMiddle(final Drone drone) {
        return new InverseFunctionCalculator(RANGE).compute(List.of(drone), MIDDLE, 1).get(0).get(2).doubleValue();
    }

    /**
     * Coordinates must match to 1e-12 and heights to 1e-3, the precision of the hand-worked
     * values.
     */
    static void assertPoint(final List<BigDecimal> point, final double lng, final double lat, final double height) {
        assertEquals(lng, point.get(0).doubleValue(), 1e-12);
        assertEquals(lat, point.get(1).doubleValue(), 1e-12);
        assertEquals(height, point.get(2).doubleValue(), 1e-3);
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 0.001 stays 0.001 rather than the full
     * binary value of the double.
     */
    static List<BigDecimal> lngLat(final double lng, final double lat) {
        return List.of(BigDecimal.valueOf(lng), BigDecimal.valueOf(lat));
    }

    static DespersionNode node(final double lng0, final double lat0, final double lng1, final double lat1) {
        return new DespersionNode(List.of(lngLat(lng0, lat0), lngLat(lng1, lat1)));
    }

    /** One ring from lng, lat pairs. */
    static FallToleranceRange range(final double... lngLats) {
        // Reads the array as consecutive lng, lat pairs, so an odd length makes lngLats[i + 1]
        // throw. The ring is not closed here; the caller repeats the first pair.
        var ring = new ArrayList<List<BigDecimal>>();
        for (int i = 0; i < lngLats.length; i += 2) {
            ring.add(lngLat(lngLats[i], lngLats[i + 1]));
        }
        // A single ring, which the calculators read as the outer one.
        return new FallToleranceRange(List.of(ring));
    }

}
