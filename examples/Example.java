/*
 * Builds a closed square fall-tolerance range of 0.01 degree near lng 139.70, lat 35.68, an
 * east-west edge inside it, and one bullet and one parachute drone. It then runs the same inputs
 * through InverseFunctionCalculator and SpaceEnumerationCalculator and prints each list of points.
 * Both calculators take the drone list, the edge and a division count, and 4 divisions give 5
 * points from the start of the edge to its end.
 */
import com.ralrofen.drone_highway.algo.calculator.InverseFunctionCalculator;
import com.ralrofen.drone_highway.algo.calculator.SpaceEnumerationCalculator;
import com.ralrofen.drone_highway.algo.model.DespersionNode;
import com.ralrofen.drone_highway.algo.model.Drone;
import com.ralrofen.drone_highway.algo.model.DroneBullet;
import com.ralrofen.drone_highway.algo.model.DroneParachute;
import com.ralrofen.drone_highway.algo.model.FallToleranceRange;

import java.math.BigDecimal;
import java.util.List;

/**
 * Flight geography of one route edge across a square fall-tolerance range of 0.01 degree.
 * Run after the build: java -cp target/classes examples/Example.java
 */
public class Example {

	public static void main(final String[] args) {
		// One ring, the outer one; its last point repeats the first to close it, and
		// SpaceEnumerationCalculator rejects a ring that is not closed.
		var range = new FallToleranceRange(List.of(List.of(
				lngLat("139.70", "35.68"), lngLat("139.71", "35.68"), lngLat("139.71", "35.69"),
				lngLat("139.70", "35.69"), lngLat("139.70", "35.68"))));
		// Start and end lie 0.001 degree in from the west and east sides, midway in latitude.
		var node = new DespersionNode(List.of(lngLat("139.701", "35.685"), lngLat("139.709", "35.685")));

		List<Drone> drones = List.of(
				new DroneBullet("maker", "B-1", "bullet", 1, 1, 1, 10, 2, 1,
						Drone.ALTITUDE_MEASURMENT_ERROR_TYPE_BAROMETER, Drone.CONTINGENCY_MANEUVERS_HEIGHT_TYPE_MULTIROTOR,
						Drone.RESPONSE_TIME_HEIGHT_TYPE_AUTOMATIC, Drone.RESPONSE_TIME_DISTANCE_TYPE_AUTOMATIC,
						Drone.CONTINGENCY_MANEUVERS_DISTANCE_TYPE_MULTIROTOR, List.of(0d, 0d, 0d), 1),
				new DroneParachute("maker", "P-1", "parachute", 1, 1, 1, 10, 2, 1,
						Drone.ALTITUDE_MEASURMENT_ERROR_TYPE_GPS, Drone.CONTINGENCY_MANEUVERS_HEIGHT_TYPE_PARACHUTE,
						Drone.RESPONSE_TIME_HEIGHT_TYPE_AUTOMATIC, Drone.RESPONSE_TIME_DISTANCE_TYPE_AUTOMATIC,
						Drone.CONTINGENCY_MANEUVERS_DISTANCE_TYPE_FIXED_WING, List.of(5d, 0d, 0d), 3, 5));

		// Each point is [lng, lat, height]; the height is the lowest over both drones.
		System.out.println("InverseFunctionCalculator:");
		new InverseFunctionCalculator(range).compute(drones, node, 4).forEach(System.out::println);
		System.out.println("SpaceEnumerationCalculator:");
		new SpaceEnumerationCalculator(range).compute(drones, node, 4).forEach(System.out::println);
	}

	/**
	 * The String constructor keeps the decimal digits exactly as written, with no binary rounding
	 * through a double.
	 */
	private static List<BigDecimal> lngLat(final String lng, final String lat) {
		return List.of(new BigDecimal(lng), new BigDecimal(lat));
	}

}
