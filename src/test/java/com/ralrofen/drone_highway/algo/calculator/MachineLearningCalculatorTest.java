/*
 * Checks that MachineLearningCalculator returns an empty list for the range, edge and bullet drone
 * that InverseFunctionCalculatorTest uses with InverseFunctionCalculator.
 */
package com.ralrofen.drone_highway.algo.calculator;

import static com.ralrofen.drone_highway.algo.calculator.InverseFunctionCalculatorTest.MIDDLE;
import static com.ralrofen.drone_highway.algo.calculator.InverseFunctionCalculatorTest.RANGE;
import static com.ralrofen.drone_highway.algo.calculator.InverseFunctionCalculatorTest.bullet;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class MachineLearningCalculatorTest {

    @Test
    void returnsAnEmptyList() {
        assertTrue(new MachineLearningCalculator(RANGE).compute(List.of(bullet(20, 2)), MIDDLE, 4).isEmpty());
    }

}
