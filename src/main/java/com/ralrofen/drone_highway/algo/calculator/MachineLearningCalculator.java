/*
 * Implements compute by returning an empty list for any input, without reading the drones, node or
 * fall-tolerance range.
 */
package com.ralrofen.drone_highway.algo.calculator;

import com.ralrofen.drone_highway.algo.model.DespersionNode;
import com.ralrofen.drone_highway.algo.model.Drone;
import com.ralrofen.drone_highway.algo.model.FallToleranceRange;

import java.math.BigDecimal;
import java.util.List;

public class MachineLearningCalculator extends FlightGeographyCalculator {
    public MachineLearningCalculator(FallToleranceRange fallToleranceRange) {
        super(fallToleranceRange);
    }

    @Override
    public List<List<BigDecimal>> compute(List<Drone> drones, DespersionNode despersionNode, int n) {
        // List.of() is immutable, so callers cannot add to the returned list.
        return List.of();
    }

}
