/*
 * Checks the ICORE service that the activator's factory hands out. The formula tests cover
 * irrigation rate, shift count, shift duration, water amount and flow rate. The remaining tests
 * cover uniformity results written into the session or a shift, head updates and resets, and the
 * edge flows summed by IrrigationFlowCalculator. Pump and rate inputs go into shared session
 * parameters through TestNetworks.set, so the tests share state. Each test sets what it reads, and
 * putBack drops the pump after every test. Expected values are worked out by hand in the comments
 * above the assertions.
 */
package com.sylevik.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sylevik.core.service.ICORE;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.dependencies.common.graph.PumpDescriptor;
import com.sylevik.dependencies.common.session.Session;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.graph.bo.Shift;
import com.sylevik.graph.descriptors.SectorDescriptorFactory.SectorDescriptor;
import com.sylevik.graph.elements.irrigation.INetworkCycleEdge;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.ITerrainBound;
import com.sylevik.graph.elements.irrigation.Network;
import com.sylevik.graph.elements.irrigation.NetworkEdge;
import com.sylevik.graph.elements.irrigation.NetworkEmitter;
import com.sylevik.graph.elements.irrigation.NetworkNode;
import com.sylevik.graph.elements.irrigation.NetworkSector;
import com.sylevik.graph.elements.irrigation.TerrainBound;

/** The planning formulas of the ICORE that the core factory hands out; edge flows. */
public class NetworkCalculationTest {

	// what the emitters give (l/h), in building order
	private static final double[] FLOWS = { 1, 2, 3, 4, 5, 5, 5, 5 };

	/**
	 * Runs once for the class, so the host is up before any test reaches Activator or
	 * SessionFactory.
	 */
	@BeforeAll
	public static void start() throws Exception {
		EquinoxHost.start();
	}

	// a session value, of the given index if any
	private static Double get(String name, Integer... index) {
		// Without an index this reads the plain parameter; with one it reads the indexed value, as
		// the per-sector results stored under index 0. A null value casts to a null Double, which
		// lets assertNull check cleared parameters.
		Session session = SessionFactory.getSessionInstance();
		return (Double) (index.length == 0 ? session.getParameterCurrentValue(name)
				: session.getParameterCurrentValue(name, index[0]));
	}

	@AfterEach
	public void putBack() {
		// A pump left in the session would change the next test's results.
		// planningOnTheSessionNetwork also relies on a null pump falling back to the default 20 h
		// and 5.
		TestNetworks.set("PUMP_PARAMETER", null);
	}

	private static ICORE core() {
		return Activator.getDefault().getFactory().getCOREInstance();
	}

	/**
	 * Stores a pump in PUMP_PARAMETER, where calculateQs, updateQs and calculateShiftNo read it,
	 * as the traces in the tests show. Passing null hours exercises the branch that derives the
	 * daily hours from the water amount.
	 */
	private static void pump(Double hours, double water, boolean unknown, boolean newPump) {
		PumpDescriptor pump = new PumpDescriptor();
		pump.setIrrigation_h_d(hours);
		pump.setWater_amount_d(water);
		pump.setUnknown(unknown);
		pump.setNewPump(newPump);
		TestNetworks.set("PUMP_PARAMETER", pump);
	}

	@Test
	public void planningOnTheSessionNetwork() {
		// 6 emitters of 0.5 m x 2 m: 6 m2, and 994 m2: 1000 m2
		Network network = TestNetworks.build(1, 2, 3, TestNetworks.dripper(0.05), new Condotta(), new Condotta());
		// Emitter spacing 0.5 m times row spacing 2 m gives 1 m² per emitter, so the 6 emitters
		// add 6 m² to the 994 m² bound.
		SectorDescriptor descriptor = new SectorDescriptor();
		descriptor.setEmitterSpacing(0.5);
		descriptor.setRowSpacing(2.0);
		((NetworkSector) network.getSectors().iterator().next()).setDescriptor(descriptor);
		List<ITerrainBound> bounds = Arrays.asList(new TerrainBound(994.0));
		// With NaN stored, calculateQs works the rate out from pump and area. Once 3.0 is stored,
		// the same call returns it unchanged.
		TestNetworks.set("IRRIGATION_RATE_PARAMETER", Double.NaN);
		pump(10.0, 5, false, false);
		ICORE core = core();
		// 5 x 1000 / (1000 x 10)
		assertEquals(0.5, core.calculateQs(bounds, 1.0, 1.0, 6.0), 1e-9);
		// no daily hours: water amount 6 / (1 x 1) = 6, 6 x 20 / 10 = 12 h; 12 x 1000 / (1000 x 20)
		pump(null, 5, false, false);
		assertEquals(0.6, core.calculateQs(bounds, 1.0, 1.0, 6.0), 1e-9);
		TestNetworks.set("IRRIGATION_RATE_PARAMETER", 3.0);
		// The stored rate is returned as is, even with null bounds, so the bounds are never read
		// on this path.
		assertEquals(3.0, core.calculateQs(null, 1.0, 1.0, 6.0), 0);
		// the default pump (20 h, 5): duration 5 x 1.25 x 1 / 1 = 6.25 h, 20 / 6.25 = 3.2 -> 4 shifts
		TestNetworks.set("PUMP_PARAMETER", null);
		assertEquals(4, core.calculateShiftNo(1.0, 1.25, 1.0, 1.0, 3));
		// 5 × 10000 / (1000 × 20) = 2.5, the same shape as the calculateQs trace above.
		assertEquals(2.5, core.calculateMaxShiftFlowRate(5.0, 10000.0, 20.0), 1e-9);
		assertEquals(5.0, core.calculateIrrigationRate(20.0, 2.0, 4, 50.0), 1e-9);
		// 1 m/s in DN 100: pi x 0.1^2 / 4 m2 x 3600 s/h
		assertEquals(9 * Math.PI, core.calculateFlowRate(100.0, 1.0), 1e-9);
		// 1 x 1 x 1 / 3 rounded to 2 places
		assertEquals(0.33, core.calculateShiftDuration(1.0, 3.0, 1.0, 1.0), 0);
		// A null last argument gives null rather than throwing, and so does a negative second
		// argument on the next line.
		assertNull(core.calculateShiftDuration(2.0, 4.0, 2.0, null));
		assertNull(core.calculateShiftDuration(2.0, -1.0, 2.0, 0.5));
		// 4 / (2 x 0.5) = 4; 4 x 20 / n falls to 12 h or less at n = 7
		assertEquals(80.0 / 7, core.calculateWaterAmount(20.0, 4.0, 2.0, 0.5), 1e-9);
	}

	@Test
	public void shiftNumberConfigurationsAndEfficiency() {
		ICORE core = core();
		// An unknown pump with 20 h. The last argument picks how much of a shift must remain
		// before the count is rounded up.
		pump(20.0, 5, true, false);
		// 20 / 6.25 = 3.2 and 20 / 12.5 = 1.6: rounded up above 0.9, 0.5 or 0.1 of a shift
		assertEquals(3, core.calculateShiftNo(1.0, 1.25, 1.0, null, 2));
		// Configuration 1 rounds up only above 0.9, so 1.6 gives 1; configuration 2 on the next
		// line rounds the same 1.6 up to 2.
		assertEquals(1, core.calculateShiftNo(1.0, 2.5, 1.0, null, 1));
		assertEquals(2, core.calculateShiftNo(1.0, 2.5, 1.0, null, 2));
		// 20 / 25 = 0.8: at least one shift
		assertEquals(1, core.calculateShiftNo(1.0, 5.0, 1.0, null, 1));
		// 4 shifts x 1.2 = 4.8 -> 5; x 1.1 = 4.4 -> 4
		assertEquals(5, core.calculateShiftNo(1.0, 1.25, 1.0, 1.2, 3));
		assertEquals(4, core.calculateShiftNo(1.0, 1.25, 1.0, 1.1, 3));
	}

	@Test
	public void updateQsByPump() {
		ICORE core = core();
		List<ITerrainBound> bounds = Arrays.asList(new TerrainBound(10000.0), new TerrainBound(5000.0));
		// unknown pump, 20 h: water amount 2 / (1 x 1) = 2, 2 x 20 / 4 = 10; duration 10 x 1 x 1 / 2 = 5;
		// rate 10 x 15000 / (1000 x 20)
		pump(20.0, 5, true, false);
		// updateQs returns the rate and also writes WATER_AMOUNT_PARAMETER and
		// IRRIGATION_RATE_PARAMETER into the session, which the next two asserts read back.
		assertEquals(7.5, core.updateQs(bounds, 1.0, 1.0, 2.0), 1e-9);
		assertEquals(5.0, get("WATER_AMOUNT_PARAMETER"), 0);
		assertEquals(7.5, get("IRRIGATION_RATE_PARAMETER"), 0);
		// new pump (10 h, 6): rate 6 x 15000 / (1000 x 10), duration 6 x 1 x 1 / 2
		pump(10.0, 6, false, true);
		assertEquals(9.0, core.updateQs(bounds, 1.0, 1.0, 2.0), 1e-9);
		assertEquals(3.0, get("WATER_AMOUNT_PARAMETER"), 0);
		// a known, old pump keeps the rate and clears the water amount
		pump(10.0, 6, false, false);
		assertEquals(9.0, core.updateQs(1.0, 1.0, 2.0), 0);
		assertNull(get("WATER_AMOUNT_PARAMETER"));
	}

	@Test
	public void uniformityIntoSessionOrShift() {
		Network network = UniformityCoeffTest.network(0.05);
		// as in UniformityCoeffTest, 1 emitter a plant: Karmeli 100 (1 - 0.0635) 0.9, network 100 (1 - 0.0635) 0.72
		core().calculateUniformity(network, null);
		assertEquals(95.0, get("SECTOR_WU_COEFF_PARAMETER", 0), 1e-9);
		assertEquals(84.285, get("SECTOR_CU_PARAMETER", 0), 1e-9);
		assertEquals(80.0, get("NETWORK_WU_COEFF_PARAMETER"), 1e-9);
		assertEquals(67.428, get("NETWORK_CU_PARAMETER"), 1e-9);
		Shift shift = new Shift("1");
		// With a shift, each sector value goes into a Map keyed by sector index under one shift
		// parameter, while network values are plain Doubles.
		core().calculateUniformity(network, shift);
		assertEquals(95.0, (Double) ((Map<?, ?>) shift.getParameterValue("SECTOR_WU_COEFF_PARAMETER")).get(0), 1e-9);
		assertEquals(84.285, (Double) ((Map<?, ?>) shift.getParameterValue("SECTOR_CU_PARAMETER")).get(0), 1e-9);
		assertEquals(80.0, (Double) shift.getParameterValue("NETWORK_WU_COEFF_PARAMETER"), 1e-9);
		assertEquals(67.428, (Double) shift.getParameterValue("NETWORK_CU_PARAMETER"), 1e-9);
	}

	@Test
	public void headsAndReset() {
		Network network = UniformityCoeffTest.network(0.05);
		// FLOWS serves as both discharges and pressure heads, so emitter i starts with Qn and Hpn
		// equal to FLOWS[i]. The asserts after the reset read these back.
		NetworkEmitter[] emitters = TestNetworks.emitters(network, FLOWS, FLOWS).toArray(new NetworkEmitter[8]);
		ICORE core = core();
		// total head: pressure head 12 m plus elevation 3 m
		emitters[0].setZ_SI(3.0);
		// The total head is the pressure head plus the node's elevation Z.
		core.updateHn(emitters[0], 12.0);
		assertEquals(15.0, emitters[0].getHn_SI(), 1e-9);
		INetworkEdge edge = emitters[0].getTargetConnection();
		edge.setq(2.0);
		edge.setH(0.1);
		emitters[1].setHydroConnected(false);
		emitters[2].setNodeType(10);
		// Heads and edge flows become null, except on nodes marked as not hydro-connected and on
		// nodes of type 10.
		core.resetNetworkComponents();
		assertNull(emitters[0].getHn_SI());
		assertNull(edge.getq());
		// a disconnected node and a node of type 10 keep their values
		assertEquals(2.0, emitters[1].getQn_SI(), 0);
		assertEquals(3.0, emitters[2].getHpn_SI(), 0);
	}

	// the flow into a node; the node upstream of it
	private static double q(INetworkNode target) {
		// Reads the flow of the edge whose target is the node; up() walks one step upstream
		// through that same edge.
		return target.getTargetConnection().getq_SI();
	}

	private static INetworkNode up(INetworkNode node) {
		return (INetworkNode) node.getTargetConnection().getSource();
	}

	@Test
	public void edgesCarryWhatTheyFeed() {
		Network network = UniformityCoeffTest.network(0.05);
		List<NetworkEmitter> emitters = TestNetworks.emitters(network, FLOWS, new double[8]);
		// Heads are all zero here, so only the FLOWS discharges feed the sums. Each edge is set to
		// its target's own discharge plus the flows of its child edges.
		IrrigationFlowCalculator.prepareEdgeFlows(network.getEdges());
		// laterals: 1 + 2, 3 + 4; submain: second tee 7, first tee 7 + 3; secondary 10; main 10 + 20
		assertEquals(3, q(emitters.get(0)), 0);
		assertEquals(7, q(emitters.get(2)), 0);
		assertEquals(7, q(up(emitters.get(2))), 0);
		assertEquals(10, q(up(emitters.get(0))), 0);
		assertEquals(10, q(up(up(emitters.get(0)))), 0);
		// The main carries sector 0's 10 plus sector 1's 5 × 4 = 20.
		assertEquals(30, q(up(up(up(emitters.get(0))))), 0);
	}

	@Test
	public void deadNodesAndCycleEdgesAreSkipped() {
		Network network = UniformityCoeffTest.network(0.05);
		// The node upstream of emitter 2 is the second tee on sector 0's submain.
		INetworkNode tee = up(TestNetworks.emitters(network, FLOWS, new double[8]).get(2));
		// below the tee, a node of type 10 and a cycle edge, already carrying 6 and 9 l/h
		NetworkNode dead = new NetworkNode(32, 10);
		dead.setQn_SI(6.0);
		NetworkEdge deadEdge = new NetworkEdge(tee, dead, 32);
		deadEdge.setq(6.0);
		// A local NetworkEdge subclass whose only difference is that it carries the
		// INetworkCycleEdge marker.
		class CycleEdge extends NetworkEdge implements INetworkCycleEdge {
			CycleEdge(INetworkNode source, INetworkNode target) {
				super(source, target, 32);
			}
		}
		new CycleEdge(tee, new NetworkEmitter(32, 0)).setq(9.0);
		// If the dead edge's 6 or the cycle edge's 9 were summed, the tee would read 13 or 16
		// instead of 7.
		IrrigationFlowCalculator.prepareEdgeFlows(network.getEdges());
		// the tee still feeds only its lateral: 3 + 4
		assertEquals(7, q(tee), 0);
		// the edge of a node of type 10 gets no flow
		deadEdge.setq(null);
		// computeEdgeFlows run on a list holding only the type-10 edge leaves its cleared flow
		// null.
		IrrigationFlowCalculator.computeEdgeFlows(new ArrayList<INetworkEdge>(Arrays.asList(deadEdge)));
		assertNull(deadEdge.getq_SI());
	}
}
