package com.sylevik.core.service.impl;

import static com.sylevik.core.TestNetworks.codeOf;
import static com.sylevik.core.TestNetworks.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sylevik.core.EquinoxHost;
import com.sylevik.core.TestNetworks;
import com.sylevik.core.service.IFirstRainService;
import com.sylevik.db.model.odb.AccessorioCentralina;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.db.model.odb.ElementoIrriguo;
import com.sylevik.graph.elements.irrigation.INetworkBranch;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.elements.irrigation.Network;
import com.sylevik.graph.utils.UserObjectRegistry;

/** The registered IFirstRainService chooses catalog items and binds them to the session network. */
public class FirstRainServiceTest {

	private static IFirstRainService service;

	@BeforeAll
	public static void start() throws Exception {
		service = EquinoxHost.service(IFirstRainService.class);
	}

	@Test
	public void pipesBySizeAndNetworkDiameters() {
		List<Condotta> pipes = service.getPipesFromDB();
		assertEquals("PE016PN10", pipes.get(0).getCodice()); // internal 11.6 mm, the smallest
		assertEquals(11.6, service.getPipesMinDiam(false));
		assertEquals(13.8, service.getPipesMinDiam(true)); // ALA16
		// by internal diameter the first of DN >= 30 is PE032PN10 (23.2 mm)
		assertEquals("PE032PN10", service.searchPipe(30.0).getCodice());
		assertNull(service.searchPipe(200.0));

		// Main, secondary and submain edges get PE016PN06; the laterals get the ALA16 drip line.
		Network network = TestNetworks.build(1, 1, 2, item("GOC-2"), item("PE016PN06"), item("ALA16-2.2-33"));
		assertTrue(service.changeAllNetworkDiameters());
		// a 16 mm pipe is replaced by the first of DN 25 in internal diameter order (18.0 mm); drip lines stay
		for (Object edge : network.getEdges()) {
			String code = codeOf(((INetworkEdge) edge).getObjectRef());
			// Type 32 edges are the lateral edges that build binds to the drip line pipe.
			assertEquals(((INetworkEdge) edge).getType() == 32 ? "ALA16-2.2-33" : "PE025PN10", code);
		}
		// The first call returns true because something was replaced; with no 16 mm pipe left this
		// call returns false.
		assertFalse(service.changeAllNetworkDiameters()); // no 16 mm pipe left
	}

	@Test
	public void valvesScreensAndReducers() {
		// 100 drippers of 2 l/h (200 l/h, under 1000): 1" valves; 1000 drippers: 3/4"
		assertEquals("[EV100-24, EV100-24R]", codes(service.getValve(item("GOC-2"), 100)));
		// 1000 x 2 l/h = 2000 l/h, which is over 1000, so the 3/4" valves are chosen.
		assertEquals("[EV075-24, EV075-9]", codes(service.getValve(item("GOC-2"), 1000)));
		assertEquals("[FR25]", codes(service.getScreen(25.0)));
		assertEquals("[FR63-AQ]", codes(service.getScreen(63.0))); // no house brand screen: any brand
		// For 90 mm no screen exists, and the service returns a codeless FILTRO item, not an empty
		// list.
		ElementoIrriguo generic = service.getScreen(90.0).get(0);
		assertNull(generic.getCodice());
		assertEquals("FILTRO", generic.getTipologia());
		assertEquals("[RP075-1.5]", codes(service.getPressureAdapter(1.5, 19.05)));
		// The result is a RIDUTTORE that carries the requested 2.5 bar.
		AccessorioCentralina reducer = service.getPressureAdapter(2.5, 25.4).get(0);
		assertEquals("RIDUTTORE", reducer.getTipologia());
		assertEquals(2.5, reducer.getPressure());
	}

	@Test
	public void cabinetByOutputs() {
		// drip outputs only: of the two 4-output 24 V cabinets the one with fewer sprinkler outputs comes first
		assertEquals("CP04-24D", service.getCabinet(null, 4, "24V", false).getCodice());
		assertEquals("CP06-BF", service.getCabinet(6, 6, "BATTERY", true).getCodice());
		// With no 5-output cabinet the service returns a codeless item holding the requested
		// count, with diam2 set to 25.0.
		AccessorioCentralina none = service.getCabinet(0, 5, "24V", false);
		assertNull(none.getCodice());
		assertEquals(5, none.getnOutDrip());
		assertEquals(25.0, none.getDiam2());
	}

	@Test
	public void adaptersForJointsAndController() {
		Network network = TestNetworks.build(2, 2, 1, item("GOC-2"), item("PE025PN06"), item("ALA16-2.2-33"));
		List<INetworkSector> sectors = new ArrayList<INetworkSector>(network.getSectors());
		INetworkSector sector = sectors.get(0);
		INetworkNode main = sector.getSecondary().getRoot();
		// The secondary runs from the main node to the sector head, so its node 0 is the head.
		INetworkNode head = sector.getSecondary().getNode(0);
		INetworkBranch submain = (INetworkBranch) sector.getSubmains().get(0);
		INetworkNode firstTee = submain.getNode(0);
		main.setNodeType(5);
		firstTee.setNodeType(3);
		// Sector 1's last tee joins only the incoming submain edge and its lateral, which is two
		// attachments. Sector 0's first tee also leads on to the next tee, which makes three.
		INetworkNode lastTee = ((INetworkBranch) sectors.get(1).getSubmains().get(0)).getNode(1);
		lastTee.setNodeType(3);
		AccessorioCentralina cabinet = service.getCabinet(0, 1, "24V", false);
		head.setNodeType(16);
		// The BOM asserted below is read from this cabinet after assignAdaptersFromDB.
		UserObjectRegistry.getInstance().bindAndRegister(head, cabinet);

		service.assignAdaptersFromDB(network.getNodes());
		assertEquals("CROCE", codeOf(main.getObjectRef()));
		// a Y-joint with three attachments is a TEE: 25 mm in and out, 16 mm drip line
		assertEquals("TEE-25-16", codeOf(firstTee.getObjectRef()));
		assertEquals("TEE", codeOf(submain.getNode(1).getObjectRef()));
		// a Y-joint with two attachments is searched as a cross of 25 mm in and 16 mm out: none in the catalog
		assertNull(lastTee.getObjectRef());
		List<String> bom = new ArrayList<String>();
		for (Object key : cabinet.getEmbeddedBomElements().keySet()) {
			bom.add(codeOf((String) key) + "=" + cabinet.getEmbeddedBomElements().get(key));
		}
		// Sorting keeps the expected string from depending on the map's key order.
		bom.sort(null);
		assertEquals("[KIT-VALVOLA-GOCCIA=1, SCATOLA-VALVOLE=1, TRASFORMATORE=1]", bom.toString());
	}

	private static String codes(List<? extends ElementoIrriguo> items) {
		List<String> codes = new ArrayList<String>();
		for (ElementoIrriguo item : items) {
			codes.add(item.getCodice());
		}
		return codes.toString();
	}
}
