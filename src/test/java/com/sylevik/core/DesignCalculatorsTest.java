/*
 * Tests the sector partition calculator and the emitter diameter calculator as they are obtained
 * from the service host, not built directly. The host is started once before all tests. The
 * partition helper fills a fixed set of field values and varies only the surface, the range and
 * the hours a day. The diameter test first sizes pipes from a sector descriptor, then sets session
 * parameters step by step; each later assertion depends on the parameters set before it.
 */
package com.sylevik.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sylevik.core.service.calculators.ISectorsNumberCalculator;
import com.sylevik.core.service.calculators.SectorsPartitionInfo;
import com.sylevik.core.service.impl.EmitterDiameterCalculator;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.dependencies.common.services.interfaces.IDiameterCalculator;
import com.sylevik.dependencies.common.visual.coordinates.Coordinate3D;
import com.sylevik.graph.bo.LateralModel;
import com.sylevik.graph.descriptors.SectorDescriptorFactory.SectorDescriptor;
import com.sylevik.graph.elements.irrigation.INetworkBranch;
import com.sylevik.graph.elements.irrigation.Network;
import com.sylevik.graph.utils.UserObjectRegistry;

/** Sector partition and pipe diameters through the registered services. */
public class DesignCalculatorsTest {

	@BeforeAll
	public static void start() throws Exception {
		// Every test looks its services up through EquinoxHost, so the host must be running before
		// the first lookup.
		EquinoxHost.start();
	}

	/**
	 * Fixed inputs: 36 m3/h supply, one 2 l/h emitter a plant, plants 0.5 m apart in rows 1 m
	 * apart, and a volume of 400. Only hectares, the optional range and the hours a day change
	 * between calls.
	 */
	private static SectorsPartitionInfo partition(double hectares, Double range, double hoursADay) throws Exception {
		SectorsPartitionInfo info = new SectorsPartitionInfo();
		info.setSurface(hectares);
		info.setQs(36.0);
		info.setPerPlantEmitters(1.0);
		info.setEmitterDiscarge(2.0);
		info.setPerRowPlantDistance(0.5);
		info.setRowSpacing(1.0);
		info.setRange(range);
		info.setNad(1);
		info.setMirr(1.0);
		info.setVST(400.0);
		info.setG(hoursADay);
		// The calculator returns the partition on the same info object, with its derived fields
		// filled in.
		return EquinoxHost.service(ISectorsNumberCalculator.class).calculate(info);
	}

	@Test
	public void sectorPartitionAndItsFloors() throws Exception {
		SectorsPartitionInfo info = partition(1, null, 20);
		// 36 m3/h feed 18000 emitters of 2 l/h on 0.5 m2 each: 9000 m2; 10000 / 9000 = 1.11, more than 5 % above 1
		assertEquals(2, info.getNsett());
		assertEquals(0.5, info.getSset(), 1e-12);
		// 5000 m2 / 0.5 m2; 10000 x 2 l/h = 20 m3/h; 20000 l/h over 5000 m2
		assertEquals(10000, info.getNerogS());
		assertEquals(20.0, info.getQsett(), 1e-9);
		assertEquals(4.0, info.getPrecipitazione(), 1e-9);
		// volume 400 / (4 x 1 x 1) = 100 per ha x 0.5 ha = 50 m3, 50 / 20 = 2.5 h, 20 / 2.5 = 8 a day
		assertEquals(50.0, info.getVadSETT(), 1e-9);
		assertEquals(2.5, info.getTirr(), 1e-9);
		assertEquals(8, info.getNsett24());
		// 2 sectors / 8 a day = 0: at least 1, 2.5 h x 2 / 1
		assertEquals(1, info.getNsettG());
		assertEquals(5.0, info.getOREirr(), 1e-9);
		assertEquals(0, info.getTverifica());
		// at least one sector and one turn a day; a 2 m range replaces the 1 m row spacing:
		// 18000 x 0.5 x 2 = 18000 m2 a sector, 4000 / 18000 = 0.22 -> 1
		info = partition(0.4, 2.0, 1);
		assertEquals(1, info.getNsett());
		assertEquals(4000, info.getNerogS());
		// 40 m3 at 8 m3/h = 5 h; 1 / 5 rounds to 0 turns a day: at least 1
		assertEquals(5.0, info.getTirr(), 1e-9);
		assertEquals(1, info.getNsett24());
		// A 1 hour day cannot fit the 5 h irrigation, and this case sets the check flag to 1 where
		// the first case gave 0.
		assertEquals(1, info.getTverifica());
	}

	@Test
	public void presizeThenSessionDiameters() throws Exception {
		EmitterDiameterCalculator calculator;
		// The cast gives access to presize and evaluateHeadLoss, which the IDiameterCalculator
		// interface does not declare.
		calculator = (EmitterDiameterCalculator) EquinoxHost.service(IDiameterCalculator.class);
		// 10 laterals of 10 emitter nodes, each for 10 drippers of 2 l/h at 0.5 m, flat
		Erogatore dripper = TestNetworks.dripper(0.05);
		Network network = TestNetworks.build(1, 10, 10, dripper, new Condotta(), new Condotta());
		List<LateralModel> laterals = new ArrayList<LateralModel>();
		// Only the first sector's laterals are wrapped as LateralModel instances, because the
		// descriptor takes the lateral collection in that form.
		for (Object lateral : network.getSectors().iterator().next().getLaterals()) {
			laterals.add(new LateralModel(((INetworkBranch) lateral).getEdges()));
		}
		SectorDescriptor descriptor = new SectorDescriptor();
		descriptor.setIdx(0);
		// The descriptor takes the registered form of the dripper, and the same value is later
		// placed in the session as EMITTER_PARAMETER.
		descriptor.setEmitterFromDB(UserObjectRegistry.getInstance().register(dripper));
		descriptor.setEmitterType("GOC");
		descriptor.setCompensatedEmitters(false);
		descriptor.setDiscretization(10);
		descriptor.setEmitterSpacing(5.0);
		descriptor.setRowSpacing(2.0);
		descriptor.setNumRows(40);
		descriptor.setPerRowLateralsNo(1);
		descriptor.setLateralCollection(laterals);
		// presize reads the water temperature (which sets nu and rho) and the 36 m3/h source
		// discharge from the session, so both must be set before it is called.
		TestNetworks.set("WATER_TEMPERATURE_PARAMETER", 20.0, "USER_SOURCE_DISCHARGE_PARAMETER", 36.0);
		// the d of the grid (lateral 7..40 mm, submain 20..150 mm) whose loss a d^-4.75 + b d^-4 is nearest to c;
		// at 20 C nu = 1.0035e-6 m2/s, rho = 998.23. Lateral, 100 drippers of 2 l/h at 0.5 m: a = 4.77e-10,
		// b = 3.16e-9, c = 2000 (2 / 0.6325)^2 / (9.806 rho) = 2.043 m: 10 mm, raised to 12. Submain, 40 rows of
		// 200 l/h at 2 m: a = 4.75e-7, b = 0, c = 0.01 x 2 x 39 + 2.043: 38 mm. Secondary: sqrt(4 x 0.01 / 4.71) m
		assertEquals(92, calculator.presize(descriptor, 50.0), 0);
		assertEquals(120, calculator.presize(descriptor, 120.0), 0);
		// presize also stores the submain and lateral diameters on the descriptor, which these two
		// lines read back.
		assertEquals(38, descriptor.getSubmainDia(), 0);
		assertEquals(12, descriptor.getLateralDia(), 0);
		// from the session, for presize's sector 0, compensated: c = 2000 x 10.3426 x 1.25 / (9.806 rho) = 2.641 m
		TestNetworks.set("EMITTER_PARAMETER", descriptor.getEmitterFromDB(), "COMPENSATED_EMITTERS_PARAMETER", true,
				"PER_PLANT_EMITTERS_PARAMETER", 1, "DISCRETIZATION_PARAMETER", 10, "EMITTER_SPACING_PARAMETER", 5.0,
				"LATERALS_PARAMETER", laterals);
		// The larger allowed loss of the compensated case gives a smaller lateral, 9 mm against
		// presize's 12; argument 8 gives the same 92 mm secondary as presize.
		assertEquals(9, calculator.evaluateDiameter(32), 0);
		assertEquals(92, calculator.evaluateDiameter(8), 0);
		// submain: c = 0.78 + 2.641 = 3.421 m -> 36 mm; doubled for sprinklers
		TestNetworks.set("ROWS_NUMBER_PARAMETER", 40, "PER_ROW_LATERALS_PARAMETER", 1, "ROW_SPACING_PARAMETER", 2.0,
				"SECTOR_TYPE_PARAMETER", 0, "SUBMAIN_SLOPE_PARAMETER", 1.0, "EMITTER_TYPE_PARAMETER", "GOC");
		// The submain needs the row, spacing, sector type, slope and emitter type parameters set
		// just above.
		assertEquals(36, calculator.evaluateDiameter(16), 0);
		TestNetworks.set("EMITTER_TYPE_PARAMETER", "SPK");
		// Only the emitter type changes here, and SPK exactly doubles the 36 mm result to 72.
		assertEquals(72, calculator.evaluateDiameter(16), 0);
		TestNetworks.set("EMITTER_TYPE_PARAMETER", "GOC", "PER_PLANT_EMITTERS_PARAMETER", 3);
		// 3 emitters a plant, 3000 in all: 54 mm, times 1.6 as presize corrects 2501 to 30000 emitters
		assertEquals(86, calculator.evaluateDiameter(16), 0);
	}

	@Test
	public void standardDiametersAndHeadLoss() throws Exception {
		IDiameterCalculator calculator = EquinoxHost.service(IDiameterCalculator.class);
		// 10 m3/h at 1.5 m/s: 2 sqrt(10 / (pi 1.5 x 3600)) = 48.56 mm -> 51.0 of the list; 0.5 m3/h: 10.86 -> 25 mm
		assertEquals(51.0, calculator.evaluateDiameter(10.0, 1.5), 0);
		assertEquals(25.0, calculator.evaluateDiameter(0.5, 1.5), 0);
		// 5 emitters of 1000 l/h over 50 m, DN 16: 0.02403 nu^0.25 (1000 / 3.6e6)^1.75 x 0.5 x sum(i^1.75, i < 5)
		// x 0.016^-4.75 = 1.7358, + 0.8158 x 2 (1000 / 1.131e7)^2 x 30 x 0.016^-4 = 5.8392, + 0.01 x 50 / 1
		List<Coordinate3D> points = Arrays.asList(new Coordinate3D(0, 0, 0), new Coordinate3D(10, 10, 0),
				new Coordinate3D(15, 20, 0), new Coordinate3D(20, 30, 0), new Coordinate3D(30, 40, 0));
		// The three terms add up to 1.7358 + 5.8392 + 0.5 = 8.075, which matches 8.0749 within the
		// 1e-4 tolerance.
		assertEquals(8.0749, ((EmitterDiameterCalculator) calculator).evaluateHeadLoss(points, 0.5, 16.0, 1000.0, 2.0,
				1, 0.01), 1e-4);
	}
}
