/*
 * Unit tests for three static helpers: the temperature classifier, the distance metrics between
 * two number series, and the parsing of licence server error strings. The tests need no running
 * service host. The server error test changes data held on an enum constant, so it clears that
 * data again before it ends.
 */
package com.sylevik.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.sylevik.core.service.evapotranspiration.TemperatureClass;
import com.sylevik.core.service.evapotranspiration.TemperatureClassifier;
import com.sylevik.core.service.impl.DistanceMetrics;
import com.sylevik.core.service.licensing.ServerResponseType;

/** Temperature classes, distances between series, licence server error codes. */
public class ClassifiersTest {

	@Test
	public void temperatureClasses() {
		// two temperatures a class, in class order: each class ends at 2, 4, 6, 8, 10 degrees
		double[] temperatures = { 0, 2, 2.01, 4, 4.01, 6, 6.01, 8, 8.01, 10, 10.01, 40 };
		// Integer division pairs the array with the classes: indices 0 and 1 give class 0, and
		// index 2 (2.01) gives class 1. A value at a boundary such as 2 therefore stays in the
		// lower class, and 40 falls in the sixth class.
		for (int i = 0; i < temperatures.length; i++) {
			assertEquals(TemperatureClass.values()[i / 2], TemperatureClassifier.classify(temperatures[i]));
		}
		// Negative values, NaN and infinity must all be rejected, and the message must embed the
		// value as Java prints it, for example "Invalid temperature: NaN".
		for (double wrong : new double[] { -0.01, Double.NaN, Double.POSITIVE_INFINITY }) {
			assertEquals("Invalid temperature: " + wrong, assertThrows(IllegalArgumentException.class,
					() -> TemperatureClassifier.classify(wrong)).getMessage());
		}
	}

	@Test
	public void distances() {
		List<Double> a = Arrays.asList(1.0, 5.0, 2.0);
		List<Double> b = Arrays.asList(4.0, 1.0, 2.0);
		// differences -3, 4, 0: sqrt(9 + 16) = 5; |8 - 7| = 1; the scaled norm is the Euclidean one, without overflow
		assertEquals(5, DistanceMetrics.distance(a, b, DistanceMetrics.METRIC_EUCLIDEAN), 1e-12);
		// The absolute metric compares the series sums, 8 and 7, rather than adding up the element
		// differences.
		assertEquals(1, DistanceMetrics.distance(a, b, DistanceMetrics.METRIC_ABSOLUTE), 1e-12);
		assertEquals(5, DistanceMetrics.distance(a, b, DistanceMetrics.METRIC_SCALED), 1e-12);
		// Both differences are 3e200, and squaring either one directly would overflow to infinity;
		// the scaled metric must still return 3e200 x sqrt(2), checked with a 1e188 tolerance.
		assertEquals(3e200 * Math.sqrt(2), DistanceMetrics.distance(Arrays.asList(3e200, 0.0),
				Arrays.asList(0.0, -3e200), DistanceMetrics.METRIC_SCALED), 1e188);
		// an empty series is at 2 x EPSILON
		List<Double> none = Collections.emptyList();
		// The tolerance of 0 requires exactly 2e-5, so the empty-series case ignores the contents
		// of the other list.
		assertEquals(2e-5, DistanceMetrics.distance(a, none, DistanceMetrics.METRIC_SCALED), 0);
	}

	@Test
	public void serverErrors() {
		// each code in any case reads as its type; OK, INTERNAL_SERVER_ERROR and GENERIC_ERROR are not codes
		for (ServerResponseType type : ServerResponseType.values()) {
			// VERSION_NOT_ACTIVABLE is left out of the loop because it is checked below together
			// with its data part.
			if (type != ServerResponseType.VERSION_NOT_ACTIVABLE) {
				// The leading space and the lower-case name check that parseError trims its input
				// and ignores case; for OK the expected result is INTERNAL_SERVER_ERROR.
				assertEquals(type == ServerResponseType.OK ? ServerResponseType.INTERNAL_SERVER_ERROR : type,
						ServerResponseType.parseError(" " + type.name().toLowerCase()));
			}
		}
		// The mixed-case GENERIC_ERROR string is not a type of its own, so it falls back to
		// INTERNAL_SERVER_ERROR.
		assertEquals(ServerResponseType.INTERNAL_SERVER_ERROR, ServerResponseType.parseError("Generic_Error"));
		// the data after $ is the version that cannot be activated
		assertEquals(ServerResponseType.VERSION_NOT_ACTIVABLE,
				ServerResponseType.parseError("version_not_activable$3.2"));
		assertEquals("3.2", ServerResponseType.VERSION_NOT_ACTIVABLE.getData());
		// The data is stored on the enum constant, which is shared by the whole JVM, so it is
		// cleared to keep "3.2" from showing up in later tests.
		ServerResponseType.VERSION_NOT_ACTIVABLE.setData(null);
	}
}
