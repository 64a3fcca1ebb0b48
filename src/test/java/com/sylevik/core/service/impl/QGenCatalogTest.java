/*
 * Looks up the registered IQGenService once and checks its catalog queries against a fixed test
 * catalog: crop groups and regions, head controls and their losses, infield and dosing items, pipe
 * searches, inline driplines, connectors and screens. Most results are turned into strings of item
 * codes, so each assertion fixes both the contents and the order of the returned list. One test
 * builds a network through TestNetworks before querying head controls by dripper count, because
 * the expected flows there assume that network's 4 l/h dripper.
 */
package com.sylevik.core.service.impl;

import static com.sylevik.core.TestNetworks.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sylevik.core.EquinoxHost;
import com.sylevik.core.TestNetworks;
import com.sylevik.core.service.IQGenService;
import com.sylevik.db.model.logic.odb.AssFiltration;
import com.sylevik.db.model.logic.odb.AssHeadControl;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.db.model.odb.ElementoIrriguo;
import com.sylevik.db.model.odb.Region;

/** The registered IQGenService answers the catalog queries. */
public class QGenCatalogTest {

	private static IQGenService service;

	@BeforeAll
	public static void start() throws Exception {
		// Fetched once for the class, not once per test.
		service = EquinoxHost.service(IQGenService.class);
	}

	@Test
	public void cropsAndRegions() {
		assertEquals("[Ortive, Arboree, Seminativi]", service.getCropGroups().toString());
		// The group is asked for in lower case and still matches "Arboree", so the lookup is
		// expected to ignore case.
		assertEquals("[Vite, Olivo]", service.getCrops("arboree").toString());
		// An unknown group gives an empty list, not null.
		assertTrue(service.getCrops("Agrumi").isEmpty());
		List<String> regions = new ArrayList<String>();
		for (Region region : service.getRegions()) {
			regions.add(region.getNome());
		}
		assertEquals("[Puglia, Sicilia, Emilia-Romagna]", regions.toString());
	}

	@Test
	public void headControlAndCabinetLosses() {
		assertEquals(4.0, service.getCabinetLosses(7)); // the 10 m³/h head control
		assertNull(service.getCabinetLosses(30)); // none carries 30 m³/h
		List<Double> flows = new ArrayList<Double>();
		// The two rows come back in ascending order of flow.
		for (AssHeadControl head : service.getAssHeadControl(4.0)) {
			flows.add(head.getPortata());
		}
		assertEquals("[5.0, 10.0]", flows.toString());
		// The material filter narrows the rows for 5.0 to a single one.
		assertEquals(1, service.getAssHeadControl(5.0, "ACCIAIO").size());
		// The network built here is what the following getHeadControl calls are measured against;
		// the arguments after the codes are not used by this test.
		TestNetworks.build(1, 1, 1, item("GOC-4"), item("PE025PN06"), item("ALA16-2.2-33"));
		// 1000 drippers of 4 l/h: 4 m³/h; 3000: 12 m³/h, only the steel head control carries it
		assertEquals("[EV100-24, FR25]", codes(service.getHeadControl(1000.0)));
		assertEquals("[FR50, RP100-2.0]", codes(service.getHeadControl(3000.0)));
		// Consistent with the comment above: the 12 m³/h head control is steel, so asking for PP
		// leaves nothing.
		assertTrue(service.getHeadControl(3000.0, "PP").isEmpty());
	}

	@Test
	public void infieldSystemAndDosing() {
		assertEquals("[EV075-24]", codes(service.getInfieldSystem(0.3, false, "SETTORE"))); // 3 m³/h, not 6
		assertTrue(service.getInfieldSystem(8.0, false).isEmpty());
		assertEquals("[DOS-POMPA]", codes(service.getDosing(1.0, true, "LOTTO-EV")));
		assertTrue(service.getDosing(1.0, false).isEmpty());
	}

	@Test
	public void pipeSearches() {
		// The PN values are distinct and ascending.
		assertEquals("[4.0, 6.0, 10.0]", service.getAllPN().toString());
		assertTrue(service.getAllPN("PVC").isEmpty());
		List<Condotta> pipes = new ArrayList<Condotta>(List.of(item("PE032PN10"), item("PE032PN06")));
		// Sorting a list holding PN10 before PN6 shows that true means ascending by pressure
		// limit.
		pipes.sort(new CondottaLimMaxPressComparator(true));
		assertEquals("PE032PN06", code(pipes.get(0))); // ascending: the lower PN first
		// For 30 and 5.0 the DN 32 PN 6 pipe is expected, not the PN 10 one.
		assertEquals("PE032PN06", code(service.getPipeFromDB(30.0, 5.0, "PE")));
		assertNull(service.getPipeFromDB(40.0, null, "PE", "DIN 8072")); // low density pipes end at 32 mm
		// internal diameters: 23.2 (32 PN10) < 24 <= 26.0 (32 PN6)
		assertEquals("PE032PN06", code(service.getPipeFromDBByDiamInt(24.0, null, "PE")));
		// Asking for PN 10 explicitly selects the PN 10 variant of the same 32 mm size.
		assertEquals("PE032PN10", code(service.getPipeFromDBByPN(32.0, null, 10.0, "PE")));
		assertEquals("PE040PN10", code(service.getMainPipeFromDB(40.0, "PE")));
		assertEquals("PE040PN06", code(service.getMainPipeFromDBByDiamInt(35.0, "PE"))); // 36.0 mm
		assertEquals("PE040PN06", code(service.getNextAvailablePipeFromDB(item("PE032PN06"))));
		assertEquals("PE025PN06", code(service.getPreviousAvailablePipeFromDB(item("PE032PN06"))));
		// Inline driplines step within their own series too, from 16 mm to 20 mm.
		assertEquals("ALA20-2.2-50", code(service.getNextAvailablePipeFromDB(item("ALA16-2.2-33"))));
		// The largest catalog pipe has no next size, so the result is null.
		assertNull(service.getNextAvailablePipeFromDB(item("PE110PN10")));
		assertNull(service.getPreviousAvailablePipeFromDB(item("PE032PN06"), "PVC"));
	}

	@Test
	public void inlineConnectorsAndPipeInfo() {
		// The series name is matched regardless of case ("ALA" here, "ala" on the next line).
		assertEquals("ALA16-2.2-33", code(service.getInlineForCrop("ALA", null, false)));
		assertEquals("ALA20-2.2-50", code(service.getInlineForCrop("ala", 0.5, false, "PE")));
		// With no series name and the flag set, the tape line is returned.
		assertEquals("MAN16-1.0-20", code(service.getInlineForCrop(null, 0.2, true)));
		// No ALA line matches 0.2, so the result is null.
		assertNull(service.getInlineForCrop("ALA", 0.2, false));
		assertEquals("[TEE, TEE-25-16]", codes(service.getConnectorElements("PN10", null, 25)));
		assertEquals("[CROCE]", codes(service.getConnectorElements(null, "FILETTATO_FEMMINA", 25, "PP")));
		assertEquals("[CROCE, EV100-24, EV100-24R]",
				codes(service.getConnectorElements(null, "FILETTATO_FEMMINA", 25)));
		// Nothing in the catalog connects 63 mm at PN10.
		assertTrue(service.getConnectorElements("PN10", null, 63).isEmpty());
		assertEquals("ALA16-2.2-33", service.getPipeInfo("PE").getCodiceInline());
		assertEquals("PE040PN10", service.getPipeInfo("PE", "PESANTE").getCodiceSubmain());
		// An unknown pipe type gives null rather than an empty record.
		assertNull(service.getPipeInfo("PVC"));
	}

	@Test
	public void screens() {
		assertEquals("[FR32, FR40, FR50]", codes(service.getScreen(8.0, "SYLEVIK", null, "120", null)));
		assertEquals("[FR63-AQ]", codes(service.getAllScreen(null, null, null, "DISCHI")));
		assertEquals("[FR50]", codes(service.getAllScreen(null, "FR50", null, null, "PP")));
		List<String> rows = new ArrayList<String>();
		for (AssFiltration row : service.getAssScreen(20.0, null, null, null, null, "PP")) {
			rows.add(row.getCodice());
		}
		assertEquals("[FR50, FR63-AQ]", rows.toString());
		// No screen handles 40 with the other filters left null.
		assertTrue(service.getScreen(40.0, null, null, null, null).isEmpty());
	}

	/**
	 * Null-safe, so a null pipe gives a null code that assertNull can check.
	 */
	private static String code(Condotta pipe) {
		return pipe == null ? null : pipe.getCodice();
	}

	/**
	 * Keeps the order of the service's list, which the string comparisons rely on.
	 */
	private static String codes(List<ElementoIrriguo> items) {
		List<String> codes = new ArrayList<String>();
		for (ElementoIrriguo item : items) {
			codes.add(item.getCodice());
		}
		return codes.toString();
	}
}
