/*
 * Runs PhysicalAnalizer's static statistics and checks on UniformityCoeffTest's network. Instead
 * of running the solver, solve() writes by hand the speeds, edge flows and sector descriptors a
 * solver would leave. Each test reads averages, minimums, efficiencies, water losses, intensities,
 * load losses, verification lists and acceptability counts from those values. calculateWaterLoss
 * and calculateMaxLoadLoss take values from the current shift when one is set. putBack therefore
 * clears Shift.setCurrent after every test.
 */
package com.sylevik.core;

import static com.sylevik.core.analysis.PhysicalAnalizer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sylevik.core.service.impl.SectorPhysicalAnalyzer;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.dependencies.common.core.IPhysicalAnalizer;
import com.sylevik.dependencies.common.visual.coordinates.Coordinates;
import com.sylevik.graph.bo.Shift;
import com.sylevik.graph.descriptors.SectorDescriptorFactory.SectorDescriptor;
import com.sylevik.graph.elements.irrigation.INetworkBranch;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.elements.irrigation.Network;
import com.sylevik.graph.elements.irrigation.NetworkEdge;
import com.sylevik.graph.elements.irrigation.NetworkEmitter;
import com.sylevik.graph.elements.irrigation.NetworkSector;
import com.sylevik.graph.utils.UserObjectRegistry;

/** Physical analysis of a network whose results are set by hand, as the solver leaves them. */
public class PhysicalAnalizerTest {

	/**
	 * Metres of head per bar, the same figure as HEAD_PER_BAR in HydraulicCalculationTest.
	 * Pressures in bar are heads divided by it.
	 */
	private static final double BAR = 10.3426097;

	/**
	 * Set by solve(), so every test must call solve() before reading network or emitters.
	 */
	private Network network;

	private List<NetworkEmitter> emitters;

	@BeforeAll
	public static void start() throws Exception {
		EquinoxHost.start();
	}

	@AfterEach
	public void putBack() {
		Shift.setCurrent(null);
	}

	// UniformityCoeffTest's network, emitter edges at 0.1..0.4 and 0.5 m/s; sectors of 4 x 0.5 m x 2 m with a 10 %
	// flow variation; 8 and 12 l/h in the secondaries, 20 l/h from the source
	private INetworkSector[] solve() throws Exception {
		network = UniformityCoeffTest.network(0.05);
		emitters = TestNetworks.emitters(network, UniformityCoeffTest.Q, UniformityCoeffTest.H);
		// 0.1 × min(i + 1, 5) gives 0.1, 0.2, 0.3 and 0.4 m/s in sector 0 and 0.5 m/s on all four
		// of sector 1.
		for (int i = 0; i < 8; i++) {
			((NetworkEdge) emitters.get(i).getTargetConnection()).setSpeed(0.1 * Math.min(i + 1, 5));
		}
		// The array size assumes exactly two sectors, as the network is built.
		INetworkSector[] sectors = network.getSectors().toArray(new INetworkSector[2]);
		for (INetworkSector sector : sectors) {
			SectorDescriptor descriptor = new SectorDescriptor();
			descriptor.setEmitterSpacing(0.5);
			descriptor.setRowSpacing(2.0);
			// 0.1 is the limit verifyFlowVariation compares each sector's variation against.
			descriptor.setTotalFV(0.1);
			((NetworkSector) sector).setDescriptor(descriptor);
			// 8 + 4 × index puts 8 l/h on sector 0's secondary and 12 l/h on sector 1's.
			sector.getSecondary().getEdge(0).setq(8.0 + 4 * sector.getIndex());
		}
		((NetworkEdge) network.getNetworkSource().getChildren().iterator().next()).setq(20.0);
		return sectors;
	}

	@Test
	public void analysisOfASolvedNetwork() throws Exception {
		INetworkSector first = solve()[0];
		// (1.8 + 2 + 2 + 2.2 + 4 × 3) / 8 = 2.5; the real source discharge is the source edge's 20
		// l/h / 1000.
		assertEquals(2.5, getAverageDischarge(network), 1e-9);
		assertEquals(1.8, getMinDischarge(network), 1e-9);
		assertEquals(0.02, getRealSourceDischarge(network), 1e-12);
		// heads 8..12 m; pressures are heads / 10.3426097
		assertEquals(8 / BAR, getMinPressure(network), 1e-9);
		// speeds (1.0 + 2.0) / 8 in the network, (0.1 + 0.2 + 0.3 + 0.4) / 4 in sector 0
		assertEquals(0.375, getAverageSpeed(network), 1e-9);
		assertEquals(0.25, getSectorAverageSpeed(first), 1e-9);
		// drip efficiency 0.87 x 100 qmin / qmean: 0.87 x 72 in the network, 0.87 x 90 in sector 0
		assertEquals(62.64, calculateEfficiency(network), 1e-9);
		assertEquals(78.3, calculateEfficiency(first), 1e-9);
		// water lost: 0.02 m3/h x (1 - 0.6264); sector 0: 8 l/h = 0.008 m3/h x (1 - 0.783)
		assertEquals(0.007472, calculateWaterLoss(network), 1e-12);
		assertEquals(0.001736, calculateWaterLoss(first), 1e-12);
		// 20 l/h over 2 x 4 m2; sector 0: 8 l/h over 4 m2
		assertEquals(2.5, getIntensity(network), 1e-9);
		assertEquals(2.0, getSectorIntensity(first), 1e-9);
		// source at 2 bar and 0 m, lowest emitter head 8 m
		TestNetworks.set("CALCULATION_TYPE", "SYLEVIK_AUTOMATIC_CALCULATION", "REAL_SOURCE_PRESSURE_PARAMETER", 2.0);
		assertEquals(2 * BAR - 8, calculateMaxLoadLoss(network), 1e-9);
		// The registered IPhysicalAnalizer is cast to reach its sector averages. Sector 0 averages
		// (8 + 10 + 10 + 12) / 4 = 10 m of head and (1.8 + 2 + 2 + 2.2) / 4 = 2 l/h.
		SectorPhysicalAnalyzer analyzer = (SectorPhysicalAnalyzer) EquinoxHost.service(IPhysicalAnalizer.class);
		assertEquals(10 / BAR, analyzer.getSectorAveragePressure(first), 1e-9);
		assertEquals(2.0, analyzer.getSectorAverageDischarge(first), 1e-9);
	}

	@Test
	public void verifications() throws Exception {
		INetworkSector[] sectors = solve();
		List<INetworkSector> both = Arrays.asList(sectors);
		// submain edges: speeds 1.2, 0.8 | 0.5, 0.6 m/s; losses 1.5, 1 | 0.5, 0.5 m; 8, 4 | 12, 11.8 m3/h
		double[] speed = { 1.2, 0.8, 0.5, 0.6 }, loss = { 1.5, 1.0, 0.5, 0.5 }, q = { 8000, 4000, 12000, 11800 };
		for (int i = 0; i < 4; i++) {
			// i / 2 picks the sector and i % 2 the edge, so entries 0 and 1 go to sector 0's
			// submain and 2 and 3 to sector 1's.
			NetworkEdge edge = (NetworkEdge) ((INetworkBranch) sectors[i / 2].getSubmains().get(0)).getEdge(i % 2);
			edge.setSpeed(speed[i]);
			edge.setH(loss[i]);
			edge.setq(q[i]);
		}
		List<INetworkSector> first = Arrays.asList(sectors[0]);
		// sector 0 varies by (2.2 - 1.8) / 2.2 = 0.18 >= 0.1; sector 1 not at all
		assertEquals(first, verifyFlowVariation(both));
		// A speed equal to the limit is reported. With no sector over the limit the result is
		// null, not an empty list.
		assertEquals(first, verifySpeed(both, 1.2));
		assertNull(verifySpeed(both, 1.21));
		// submain losses 2.5 and 1 m; discharges vary by 50 % and 0.2 / 12 = 1.67 %
		assertEquals(first, verifySubmainHeadLoss(both, 2.0));
		// This overload takes the limit in percent: 50 % ≥ 16 reports sector 0, while 1.67 % does
		// not report sector 1.
		assertEquals(first, verifyFlowVariation(both, 16));
		// compensated emitters are not checked for flow variation
		((Erogatore) UserObjectRegistry.getInstance().lookUp(emitters.get(0).getObjectRef())).setAutoErog(true);
		assertNull(verifyFlowVariation(both));
	}

	@Test
	public void acceptabilityShiftsAndMissingResults() throws Exception {
		INetworkSector[] sectors = solve();
		emitters.get(0).setHydroAcceptable(false);
		// With emitter 0 marked, both network and sector 0 count 1. resetHydroAcceptability brings
		// the network count to 0.
		assertEquals(1, countHydroAcceptableEmitters(network));
		assertEquals(1, countHydroAcceptableEmitters(sectors[0]));
		resetHydroAcceptability(network);
		assertEquals(0, countHydroAcceptableEmitters(network));
		// a shift's own source discharge, 0.04 m3/h
		Shift shift = new Shift("1");
		// The parameter name is spelled as the code reads it. With this shift current, 0.04
		// replaces the 0.02 taken from the source edge.
		shift.setParameterValue("REAL_SOURCE_DISCARGE", 0.04);
		Shift.setCurrent(shift);
		assertEquals(0.04 * (1 - 0.6264), calculateWaterLoss(network), 1e-12);
		// user pressure, 2.5 bar, even with a working point; a working-point calculation takes its 3 bar, none
		// without a shift
		TestNetworks.set("CALCULATION_TYPE", "SYLEVIK_PRESSURE_CALCULATION", "USER_SOURCE_PRESSURE_PARAMETER", 2.5);
		shift.setWorkingPoint(new Coordinates(20.0, 3.0));
		assertEquals(2.5 * BAR - 8, calculateMaxLoadLoss(network), 1e-9);
		TestNetworks.set("CALCULATION_TYPE", "SYLEVIK_WORKING_POINT_CALCULATION");
		assertEquals(3 * BAR - 8, calculateMaxLoadLoss(network), 1e-9);
		Shift.setCurrent(null);
		// Without a current shift, the working-point calculation has no pressure and the result is
		// 0.
		assertEquals(0, calculateMaxLoadLoss(network), 0);
		// a missing result makes a statistic 0, and leaves no efficiency nor water loss
		emitters.get(5).setHpn_SI(null);
		// A single null head makes getMinHead return 0 rather than the minimum of the others.
		assertEquals(0, getMinHead(network), 0);
		for (NetworkEmitter emitter : emitters) {
			emitter.setRealQn(null);
		}
		// With every real discharge null, the sector average falls to 0, and efficiency and water
		// loss come back null.
		assertEquals(0, getSectorAverageDischarge(sectors[1]), 0);
		assertNull(calculateEfficiency(network));
		assertNull(calculateWaterLoss(network));
	}
}
