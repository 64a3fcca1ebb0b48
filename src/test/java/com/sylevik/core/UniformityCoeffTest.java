/*
 * Exercises IUniformityCoeffCalculator on a fixed two-sector network: Wu coefficients, Karmeli
 * coefficients, CVT and CVH. It also covers Wu on a plain list, the zero results for empty or
 * incomplete data, and the CV fallback. network(), sector(), Q and H are package-visible and
 * reused by NetworkCalculationTest and PhysicalAnalizerTest. Changing any of these values changes
 * the expected numbers there too.
 */
package com.sylevik.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sylevik.core.service.ICoreFactory;
import com.sylevik.core.service.calculators.IUniformityCoeffCalculator;
import com.sylevik.core.service.impl.UniformityCoeffCalculator;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.elements.irrigation.Network;
import com.sylevik.graph.elements.irrigation.NetworkSector;

/** Uniformity coefficients through the registered core factory. */
public class UniformityCoeffTest {

	/**
	 * Assigned once in start() and shared by all tests; the tests never change it.
	 */
	private static IUniformityCoeffCalculator calculator;

	@BeforeAll
	public static void start() throws Exception {
		calculator = EquinoxHost.service(ICoreFactory.class).getUniformityCoeffCalculatorInstance();
	}

	// two sectors of 2 laterals x 2 emitters: sector 0 gives 1.8, 2, 2, 2.2 l/h at 8, 10, 10, 12 m, sector 1 3 l/h
	static final double[] Q = { 1.8, 2, 2, 2.2, 3, 3, 3, 3 }, H = { 8, 10, 10, 12, 12, 12, 12, 12 };

	/**
	 * cvt goes to the dripper's catalog CV; null leaves the catalog without one. build(2, 2, 2)
	 * gives 2 sectors × 2 laterals × 2 emitters, which receive Q and H in order.
	 */
	static Network network(Double cvt) {
		Network network = TestNetworks.build(2, 2, 2, TestNetworks.dripper(cvt), new Condotta(), new Condotta());
		TestNetworks.emitters(network, Q, H);
		return network;
	}

	static INetworkSector sector(Network network, int index) {
		// Relies on getSectors iterating sector 0 first.
		return (INetworkSector) network.getSectors().toArray()[index];
	}

	@Test
	public void coefficientsOfSectorsAndNetwork() {
		Network network = network(0.05);
		INetworkSector first = sector(network, 0);
		// sector 0: mean 2, sum |q - 2| = 0.4, Wu = 100 (1 - 0.4 / (4 x 2)) = 95
		assertEquals(95, calculator.calculateSectorWuCoeff(first), 1e-9);
		// network mean of sector means 2.5, sum |q - 2.5| = 2 + 2 = 4, Wu = 100 (1 - 4 / (8 x 2.5)) = 80
		assertEquals(80, calculator.calculateNetworkWuCoeff(network), 1e-9);
		// Karmeli: 100 (1 - 1.27 cv / sqrt(n)) qmin / qmean, cv 0.05 of the dripper
		assertEquals(100 * (1 - 1.27 * 0.05) * 1.8 / 2, calculator.calculateSectorKarmeliCoeff(first, 1), 1e-9);
		// The network divides by √4 = 2, and 0.72 = 1.8 / 2.5.
		assertEquals(100 * (1 - 1.27 * 0.05 / 2) * 0.72, calculator.calculateNetworkKarmeliCoeff(network, 4), 1e-9);
		// CVT = sqrt((0.04 + 0 + 0 + 0.04) / 4) / 2; CVH = sqrt((4 + 0 + 0 + 4) / 4) / 10
		assertEquals(Math.sqrt(0.02) / 2, calculator.calculateSectorCVT(first), 1e-9);
		// Heads 8, 10, 10, 12 have mean 10, so each deviates by 2, 0, 0 or 2.
		assertEquals(Math.sqrt(2) / 10, calculator.calculateSectorCVH(first), 1e-9);
		// network: sum (q - 2.5)^2 = 1.08 + 1 over 8 emitters
		assertEquals(Math.sqrt(2.08 / 8) / 2.5, ((UniformityCoeffCalculator) calculator)
				.calculateNetworkCVT(network), 1e-9);
		// 10, 12, 14: mean 12, sum |q - 12| = 4, Wu = 100 (1 - 4 / 36)
		assertEquals(100 * (1 - 4.0 / 36), calculator.calculateWuCoeffOnQs(Arrays.asList(10.0, 12.0, 14.0)), 1e-9);
	}

	@Test
	public void emptySectorOrMissingDischargeGivesZero() {
		// A sector with no emitters gives 0 for all three results.
		NetworkSector empty = new NetworkSector(9);
		assertEquals(0, calculator.calculateSectorWuCoeff(empty), 0);
		assertEquals(0, calculator.calculateSectorCVT(empty), 0);
		assertEquals(0, calculator.calculateSectorCVH(empty), 0);
		Network network = network(0.05);
		// All-zero discharges and heads, with emitter 1's discharge made null, give 0 for both
		// sector and network.
		TestNetworks.emitters(network, new double[8], new double[8]).get(1).setQn_SI(null);
		assertEquals(0, calculator.calculateSectorWuCoeff(sector(network, 0)), 0);
		assertEquals(0, calculator.calculateNetworkWuCoeff(network), 0);
	}

	@Test
	public void karmeliVariantsAndCvFallback() {
		// no CV in the catalog: the sector's own CVT sqrt(0.02) / 2 is used
		INetworkSector first = sector(network(null), 0);
		assertEquals(100 * (1 - 1.27 * Math.sqrt(0.02) / 2) * 0.9, calculator.calculateSectorKarmeliCoeff(first, 1),
				1e-9);
		// a disconnected emitter (1.8) counts only in getSectorKarmeliCoeff: core mean (2 + 2 + 2.2) / 3, min 2
		Network network = network(0.05);
		TestNetworks.emitters(network, Q, H).get(0).setHydroConnected(false);
		first = sector(network, 0);
		// Without the disconnected emitter: 93.65 × 2 / 2.0667 ≈ 90.63. getSectorKarmeliCoeff
		// keeps all four, so it stays 93.65 × 0.9.
		assertEquals(100 * (1 - 0.0635) * 2 / (6.2 / 3), calculator.calculateSectorKarmeliCoeff(first, 1), 1e-9);
		assertEquals(100 * (1 - 0.0635) * 0.9, calculator.getSectorKarmeliCoeff(first, 1), 1e-9);
	}
}
