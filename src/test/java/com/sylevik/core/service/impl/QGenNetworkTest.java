/*
 * Runs IQGenService operations on the network held by the session: velocities, valve and PRV
 * values, submain losses, plot and dripline choices, diameter sizing and stepping, telescoping and
 * connector placement. Before any test, eleven session parameters are set from two parallel
 * arrays; after all tests they are reset to null. Each test first builds a fresh network with
 * TestNetworks.build, which the service calls then work on, so the order build, adjust edges or
 * shifts, call the service must be kept. Tests that change a parameter for a single call restore
 * it right away, so later tests keep seeing the values from start.
 */
package com.sylevik.core.service.impl;

import static com.sylevik.core.TestNetworks.codeOf;
import static com.sylevik.core.TestNetworks.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sylevik.core.EquinoxHost;
import com.sylevik.core.TestNetworks;
import com.sylevik.core.service.IQGenService;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.graph.bo.Shift;
import com.sylevik.graph.elements.irrigation.INetworkBranch;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.elements.irrigation.ITerrainBound;
import com.sylevik.graph.elements.irrigation.Network;
import com.sylevik.graph.elements.irrigation.NetworkBranch;
import com.sylevik.graph.elements.irrigation.NetworkEdge;
import com.sylevik.graph.elements.irrigation.NetworkNode;
import com.sylevik.graph.elements.irrigation.NetworkSector;
import com.sylevik.graph.elements.irrigation.TerrainBound;
import com.sylevik.graph.utils.UserObjectRegistry;

/** The registered IQGenService works on the session network: hydraulics, plots, sizing, telescoping, connectors. */
public class QGenNetworkTest {

	/**
	 * Parallel to the values array in start: index i of one pairs with index i of the other. This
	 * gives main speed 2.0 m/s, pipe speed 1.5 m/s, main minimum 40 mm, pipe minimum 25 mm,
	 * emitter spacing 0.5 m and row spacing 1.0 m, the figures the worked numbers below use.
	 */
	private static final String[] KEYS = { "MAIN_MAX_SPEED_PARAMETER", "PIPE_MAX_SPEED_PARAMETER",
			"MAIN_MIN_DIAMETER_PARAMETER", "MAIN_PIPE_TYPE_PARAMETER", "PIPE_MIN_DIAMETER_PARAMETER",
			"PIPE_TYPE_PARAMETER", "MAIN_PIPES_DISCHARGES_PARAMETER", "EMITTER_SPACING_PARAMETER",
			"ROW_SPACING_PARAMETER", "IRRIGATION_RATE_PARAMETER", "USER_SOURCE_DISCHARGE_PARAMETER" };

	private static IQGenService service;

	@BeforeAll
	public static void start() throws Exception {
		service = EquinoxHost.service(IQGenService.class);
		// The main discharges entry stays null here; sizeOnEdgeFlows sets it only around a single
		// sizing call.
		Object[] values = { 2.0, 1.5, 40.0, "PE", 25.0, "PE", null, 0.5, 1.0, 10.0, 5.0 };
		for (int i = 0; i < KEYS.length; i++) {
			SessionFactory.getSessionInstance().setParameterCurrentValue(KEYS[i], values[i]);
		}
	}

	@AfterAll
	public static void clear() {
		// Clears every key set in start, so the session no longer carries these values once this
		// class is done.
		for (String key : KEYS) {
			SessionFactory.getSessionInstance().setParameterCurrentValue(key, null);
		}
	}

	@Test
	public void velocityValvePrvAndSubmainLosses() {
		Network network = TestNetworks.build(1, 2, 1, item("GOC-2"), item("PE025PN06"), item("ALA16-2.2-33"));
		INetworkSector sector = network.getSectors().iterator().next();
		INetworkEdge main = mainEdge(network);
		main.setH(1.0);
		// 4000 l/h is the 4 m³/h that the PRV trace below is based on.
		main.setq(4000.0); // l/h
		main.setSpeed(1.2);
		INetworkBranch submain = (INetworkBranch) sector.getSubmains().get(0);
		submain.getEdge(0).setH(0.2);
		submain.getEdge(0).setSpeed(0.9);
		submain.getEdge(1).setH(0.3);
		((INetworkBranch) sector.getLaterals().get(0)).getEdge(0).setSpeed(0.4);
		assertEquals(1.2, service.getVelocity(25));
		assertEquals(0.4, service.getVelocity(16, "PE"));
		assertNull(service.getVelocity(25, "PVC"));
		// the 3/4" valve: pi / 4 * 0.01905² m² * 1.5 m/s * 3600 s/h; 2.0 m/s for a main valve
		assertEquals(1.539, service.getSmallestValveMaxFR(false), 1e-3);
		// Same area, 2.850e-4 m², times 2.0 m/s times 3600 gives 2.052 m³/h.
		assertEquals(2.052, service.getSmallestValveMaxFR(true), 1e-3);
		// No brass valve is in the catalog, so the result is null.
		assertNull(service.getSmallestValveMaxFR(true, "OTTONE"));
		assertEquals(12.0, service.calculatePRV(6.0, null, false));
		// main line 1 m at 4 m³/h, 6 m³/h while flushing: 12 + 1.0 * 1.5^1.75 = 12 + 2.033
		assertEquals(14.033, service.calculatePRV(6.0, 2.0, true), 1e-3);
		assertEquals(10.343, service.calculatePRV(1.0, null, false), 1e-3); // 1 bar at most
		// Losses add up the H of the submain edges downstream of the node: from the secondary's
		// first node 0.2 + 0.3 = 0.5, from submain node 0 only edge 1's 0.3, and past the last
		// node there is nothing, which gives null.
		assertEquals(0.5, service.getSubmainLosses(sector.getSecondary().getNode(0)), 1e-9);
		assertEquals(0.3, service.getSubmainLosses(submain.getNode(0)), 1e-9);
		assertNull(service.getSubmainLosses(submain.getNode(1)));
	}

	@Test
	public void plotTypeAndDriplines() {
		TestNetworks.build(1, 2, 1, item("GOC-2"), item("PE025PN06"), item("ALA16-2.2-33"));
		// The plot's area is 10000 m².
		ITerrainBound plot = new TerrainBound(10000.0);
		// 10000 m² / (0.5 m * 1 m) = 20000 drippers of 2 l/h = 40 m³/h: 4 shifts of 10 m³/h, or 8 of 5 m³/h
		assertEquals(4, service.evaluatePlotType(plot, 3.0, true));
		assertEquals(8, service.evaluatePlotType(plot, 3.0, false));
		assertNull(service.evaluatePlotType(plot, 4.0, false)); // 8 shifts of 4 h do not fit in a day
		// a lateral carries 9.2 m³/h / 4 shifts / 2 laterals = 1.15 m³/h: 16.5 mm at 1.5 m/s
		assertEquals("ALA20-2.2-50", service.evaluateDriplineDN("PE", false, Collections.singletonMap(plot, 9.2), 4)
				.getCodice());
		// 20 m³/h gives 20 / 4 / 2 = 2.5 m³/h per lateral, which needs 24.3 mm at 1.5 m/s; no drip
		// line is that large.
		assertNull(service.evaluateDriplineDN("PE", false, Collections.singletonMap(plot, 20.0), 4));
		Map<ITerrainBound, Double> length = Collections.singletonMap(plot, 1000.0);
		Map<ITerrainBound, Double> flow = Collections.singletonMap(plot, 4.8);
		assertEquals("ALA16-2.2-33", service.evaluateDriplineDNOnCostBasis("PE", false, length, flow, 2.0, 0.0, 500.0,
				4, 3600.0).getCodice());
		// the tape line (PN 1) costs 1000 m * 0.05 = 50
		assertEquals("MAN16-1.0-20", service.evaluateDriplineDNOnCostBasis("PE", false, length, flow, 1.0, 0.0,
				500.0, 4, 3600.0).getCodice());
		// Lowering the 500.0 argument to 40.0, below the tape line's cost of 50, leaves no
		// candidate.
		assertNull(service.evaluateDriplineDNOnCostBasis("PE", false, length, flow, 1.0, 0.0, 40.0, 4, 3600.0));
	}

	@Test
	public void sizeOnNominalDischarges() {
		// per sector 2 laterals x 3 sprinklers of 1.2 m³/h = 7.2 m³/h: 35.7 mm at 2 m/s (main speed), standard 39.6
		Network network = TestNetworks.build(2, 2, 3, item("SPK-12"), item("PE025PN06"), item("PE025PN06"));
		// Both sectors share shift A, so the main line carries both at once: 2 x 7.2 = 14.4 m³/h.
		setShifts(network, "A", "A");
		// false sizes on nominal emitter discharges; sizeOnEdgeFlows passes true to use the flows
		// set on the edges.
		service.sizeDiameters(false);
		// the main line carries 14.4 m³/h: 50.5 mm, standard 51.0 mm, internal 53.6 mm = 63 PN10
		assertEquals("PE063PN10", codeOf(mainEdge(network).getObjectRef()));
		for (INetworkSector sector : network.getSectors()) {
			// under the main minimum 40 mm: the main pipe of DN 40 (PN10, internal 34.0 mm)
			assertEquals("PE040PN10", codeOf(sector.getSecondary().getEdge(0).getObjectRef()));
			// 41.2 mm at 1.5 m/s, over the minimum 25 mm: the smallest bore that holds it (DN 50 PN10, 42.6 mm)
			assertEquals("PE050PN10", codeOf(((INetworkBranch) sector.getSubmains().get(0)).getEdge(1).getObjectRef()));
			assertEquals("PE025PN06", codeOf(((INetworkBranch) sector.getLaterals().get(0)).getEdge(0).getObjectRef()));
		}
		// With separate shifts only one sector runs at a time: 7.2 m³/h, 35.7 mm, standard 39.6,
		// under the 40 mm main minimum.
		setShifts(network, "A", "B");
		service.sizeDiameters(false);
		assertEquals("PE040PN10", codeOf(mainEdge(network).getObjectRef())); // the larger shift, 7.2 m³/h
		// drippers need 25 mm (evaluateDiameter's least), under a minimum of 32 mm: the pipe of DN 32 (PN4, 28.0 mm)
		network = TestNetworks.build(1, 2, 1, item("GOC-2"), item("PE016PN10"), item("ALA16-2.2-33"));
		setShifts(network, "A");
		SessionFactory.getSessionInstance().setParameterCurrentValue("PIPE_MIN_DIAMETER_PARAMETER", 32.0);
		service.sizeDiameters(false);
		SessionFactory.getSessionInstance().setParameterCurrentValue("PIPE_MIN_DIAMETER_PARAMETER", 25.0);
		INetworkBranch submain = (INetworkBranch) network.getSectors().iterator().next().getSubmains().get(0);
		assertEquals("PE032PN04", codeOf(submain.getEdge(1).getObjectRef()));
	}

	@Test
	public void sizeOnEdgeFlows() {
		Network network = TestNetworks.build(2, 2, 2, item("SPK-12"), item("PE025PN06"), item("PE025PN06"));
		setShifts(network, "A", "A");
		List<INetworkSector> sectors = new ArrayList<INetworkSector>(network.getSectors());
		// 20 m³/h at 2 m/s: 5.556e-3 m³/s / 2 = 2.778e-3 m², which is 59.5 mm.
		sectors.get(0).getSecondary().getEdge(0).setq(20000.0); // 20 m³/h: 59.5 mm, standard 61.4 mm
		sectors.get(1).getSecondary().getEdge(0).setq(4800.0);
		// 200 m³/h on the main line: 188.1 mm, standard 198.2 mm, larger than any catalog pipe
		SessionFactory.getSessionInstance().setParameterCurrentValue("MAIN_PIPES_DISCHARGES_PARAMETER",
				Collections.singletonMap(mainEdge(network), 200.0));
		// true uses the q set on the edges and the main discharges map set just above.
		service.sizeDiameters(true);
		// Reset right after the call so no other sizing sees the 200 m³/h entry.
		SessionFactory.getSessionInstance().setParameterCurrentValue("MAIN_PIPES_DISCHARGES_PARAMETER", null);
		assertEquals("PE075PN10", codeOf(sectors.get(0).getSecondary().getEdge(0).getObjectRef())); // 63.8 mm
		assertEquals("PE040PN10", codeOf(sectors.get(1).getSecondary().getEdge(0).getObjectRef()));
		// No catalog pipe fits, so the main edge's reference resolves to a pipe with no code whose
		// internal diameter is the standard 198.2 mm.
		Condotta generic = (Condotta) UserObjectRegistry.getInstance().lookUp(mainEdge(network).getObjectRef());
		assertNull(generic.getCodice());
		assertEquals(198.2, generic.getDiamInt());
		// a preset DN 63 (internal 53.6 mm) stays where less bore is needed, not for 61.4 mm
		network = TestNetworks.build(2, 2, 2, item("SPK-12"), item("PE063PN10"), item("PE025PN06"));
		setShifts(network, "A", "A");
		sectors = new ArrayList<INetworkSector>(network.getSectors());
		sectors.get(0).getSecondary().getEdge(0).setq(20000.0);
		sectors.get(1).getSecondary().getEdge(0).setq(4800.0);
		service.sizeDiameters(true);
		assertEquals("PE075PN10", codeOf(sectors.get(0).getSecondary().getEdge(0).getObjectRef()));
		// The second secondary needs only 40 mm, so the preset DN 63 is kept instead of being
		// reduced.
		assertEquals("PE063PN10", codeOf(sectors.get(1).getSecondary().getEdge(0).getObjectRef()));
	}

	@Test
	public void stepDiameters() {
		Network network = TestNetworks.build(2, 1, 2, item("GOC-2"), item("PE025PN06"), item("ALA16-2.2-33"));
		List<INetworkSector> sectors = new ArrayList<INetworkSector>(network.getSectors());
		// One step up the PE PN6 series, from 25 mm to 32 mm.
		service.increaseDiameters(Collections.singletonList(mainEdge(network)));
		assertEquals("PE032PN06", codeOf(mainEdge(network).getObjectRef()));
		service.increaseSubmainsDiameter(sectors.subList(0, 1));
		assertEquals("PE032PN06", codeOf(((INetworkBranch) sectors.get(0).getSubmains().get(0)).getEdge(0)
				.getObjectRef()));
		assertEquals("PE025PN06", codeOf(((INetworkBranch) sectors.get(1).getSubmains().get(0)).getEdge(0)
				.getObjectRef()));
		// true reports that a larger drip line was found and assigned, here ALA16 to ALA20.
		assertTrue(service.increaseDripsDiameter(false, sectors.subList(0, 1)));
		assertEquals("ALA20-2.2-50", codeOf(((INetworkBranch) sectors.get(0).getLaterals().get(0)).getEdge(1)
				.getObjectRef()));
		assertEquals("ALA16-2.2-33", codeOf(((INetworkBranch) sectors.get(1).getLaterals().get(0)).getEdge(1)
				.getObjectRef()));
		assertFalse(service.increaseDripsDiameter(false, sectors.subList(0, 1))); // no larger drip line
	}

	@Test
	public void telescopicSubmains() {
		// 3 x 40 m descending 2 %: three parts, DN 50, 40, 32
		INetworkBranch submain = submain(3, -2.0);
		// Works on the network built inside submain(3, -2.0) just above, the most recent one.
		service.telescopicSizeSubmains();
		assertEquals("[PE050PN06, PE040PN06, PE032PN06]", pipes(submain));
		// Called directly so the design (false) and after-works (true) cases can be compared on
		// the same submain.
		PipeBranchAssigner assigner = new PipeBranchAssigner();
		submain = submain(2, 0.0);
		assigner.assignPipes(submain, false);
		assertEquals("[PE050PN06, PE040PN06]", pipes(submain)); // 80 m, flat: two parts
		submain = submain(2, 1.0);
		assigner.assignPipes(submain, false);
		assertEquals("[PE050PN06, PE050PN06]", pipes(submain)); // rising 1 %: kept in design
		assigner.assignPipes(submain, true);
		assertEquals("[PE050PN06, PE040PN06]", pipes(submain)); // but telescoped after the works
		submain = submain(3, -3.0);
		assigner.assignPipes(submain, true);
		assertEquals("[PE050PN06, PE040PN06, PE040PN06]", pipes(submain)); // after the works, 3 % is two parts
		// A branch made of a start node only, with no edges.
		INetworkBranch empty = new NetworkBranch(new NetworkNode(16, 4));
		assertEquals("Branch without nodes or edges",
				assertThrows(IllegalArgumentException.class, () -> assigner.assignPipes(empty, false)).getMessage());
	}

	@Test
	public void populateConnectors() {
		Network network = TestNetworks.build(1, 2, 1, item("GOC-2"), item("PE025PN06"), item("ALA16-2.2-33"));
		assertTrue(service.populateConnectors());
		// The node at the end of the main edge receives a tee.
		assertEquals("TEE", codeOf(((INetworkNode) mainEdge(network).getTarget()).getObjectRef()));
		// sprinkler laterals of 63 mm: no fitting of the catalog fits their joints
		TestNetworks.build(1, 2, 1, item("SPK-12"), item("PE063PN06"), item("PE063PN06"));
		assertFalse(service.populateConnectors());
	}

	// a one-sector network whose submain has the given number of 40 m edges of DN 50 at the given slope (%)
	private static INetworkBranch submain(int edges, double slope) {
		// Built with DN 50 throughout, then every submain edge is given 40 m and the slope,
		// overriding the defaults.
		Network network = TestNetworks.build(1, edges, 1, item("GOC-2"), item("PE050PN06"), item("ALA16-2.2-33"));
		INetworkBranch submain = (INetworkBranch) network.getSectors().iterator().next().getSubmains().get(0);
		// Cast to NetworkEdge because the length and slope setters are used on that class.
		for (Object edge : submain.getEdges()) {
			((NetworkEdge) edge).setLength(40);
			((NetworkEdge) edge).setSlope(slope);
		}
		return submain;
	}

	/**
	 * The codes are listed in edge order along the branch, the order the telescoping assertions
	 * expect.
	 */
	private static String pipes(INetworkBranch branch) {
		List<String> codes = new ArrayList<String>();
		for (Object edge : branch.getEdges()) {
			codes.add(codeOf(((INetworkEdge) edge).getObjectRef()));
		}
		return codes.toString();
	}

	private static INetworkEdge mainEdge(Network network) {
		// The main edge is taken to be the first child of the network source.
		return (INetworkEdge) network.getNetworkSource().getChildren().iterator().next();
	}

	/**
	 * Shifts are handed out in the order the sectors are iterated; there must be at least one name
	 * per sector, or shifts[i++] throws ArrayIndexOutOfBoundsException.
	 */
	private static void setShifts(Network network, String... shifts) {
		int i = 0;
		for (INetworkSector sector : network.getSectors()) {
			((NetworkSector) sector).setShift(new Shift(shifts[i++]));
		}
	}
}
