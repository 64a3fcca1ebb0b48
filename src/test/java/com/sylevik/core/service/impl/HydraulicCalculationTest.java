/*
 * Runs the whole calculation through ICORE.run for each CALCULATION_TYPE on small built networks.
 * checkSolution then tests every solved edge and node against conservation of flow, friction and
 * local losses, and Q = K·h^x, and checks the stored results. Session parameters are shared static
 * state. clear() therefore runs before and after each test: it drops the current shift and the
 * real source pressure and sets the user pressure back to 2 bar. Tests set anything else they need
 * before run(). Further tests cover stopping a run, CoreException types for failing inputs,
 * compensated emitters, ReadingStabilizer and ILossesCalculator.
 */
package com.sylevik.core.service.impl;

import static com.sylevik.core.TestNetworks.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sylevik.core.Activator;
import com.sylevik.core.EquinoxHost;
import com.sylevik.core.TestNetworks;
import com.sylevik.core.analysis.PhysicalAnalizer;
import com.sylevik.core.exceptions.CoreException;
import com.sylevik.core.service.ICORE;
import com.sylevik.core.service.calculators.ILossesCalculator;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.dependencies.common.session.Session;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.dependencies.common.visual.coordinates.Coordinates;
import com.sylevik.graph.bo.Shift;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkEmitter;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.elements.irrigation.Network;
import com.sylevik.graph.elements.irrigation.NetworkEdge;
import com.sylevik.graph.elements.irrigation.NetworkEmitter;
import com.sylevik.graph.elements.irrigation.NetworkNode;
import com.sylevik.graph.utils.UserObjectRegistry;

/**
 * ICORE.run() through ICoreFactory on a flat network of 2 sectors x 2 laterals x 3 emitters, each result checked
 * against the equations it must satisfy, worked out here: Q = K·h^x at each emitter, conservation of flow,
 * Darcy–Weisbach with Blasius' f = 0.3164·Re^-0.25 on each edge, local losses ζ·v²/2g at each node.
 */
public class HydraulicCalculationTest {

	/**
	 * Metres of head per bar: 2 bar is 20.685 m at the source.
	 */
	private static final double HEAD_PER_BAR = 10.3426097;
	private static final double NU = 1.004e-6; // kinematic viscosity of water at 20 °C (m²/s), from tables
	private static final double G = 9.80665;
	/**
	 * Local loss coefficient checked at every target that is not a pure emitter.
	 */
	private static final double ZETA_TEE = 0.15;
	private static final double ZETA_EMITTER = 0.116 * (Math.pow(1.11, 13.87) - 1); // about 0.377

	private static Session session;
	private static Condotta pipe;
	private static Condotta lateralPipe;

	@BeforeAll
	public static void start() throws Exception {
		EquinoxHost.start();
		// Pipe diameters are internal and in millimetres: 20 mm for main and secondaries, 10 mm
		// for laterals. checkSolution divides them by 1000.
		session = SessionFactory.getSessionInstance();
		pipe = new Condotta();
		pipe.setDiamInt(20.0);
		lateralPipe = new Condotta();
		lateralPipe.setDiamInt(10.0);
	}

	@BeforeEach
	@AfterEach
	public void clear() {
		Shift.setCurrent(null);
		session.setParameterCurrentValue("REAL_SOURCE_PRESSURE_PARAMETER", null);
		session.setParameterCurrentValue("USER_SOURCE_PRESSURE_PARAMETER", 2.0);
	}

	// an ordinary sprinkler: 20·√20.7 ≈ 91 l/h at 2 bar, about 1.07 m³/h for the 12 emitters
	private static Erogatore sprinkler() {
		return erogatore(20.0, 0.5, 90.0, 1.0, 3.5, null);
	}

	/**
	 * The CV is always 0.05 here, the figure checkSolution uses in the Karmeli check. auto null is
	 * the sprinkler's default; TRUE gives a compensated emitter.
	 */
	private static Erogatore erogatore(double k, double x, double nominal, double from, double to, Boolean auto) {
		Erogatore erogatore = new Erogatore();
		erogatore.setK(k);
		erogatore.setX(x);
		erogatore.setPortNomErog(nominal);
		erogatore.setPressDaErog(from);
		erogatore.setPressAErog(to);
		erogatore.setCvt(0.05);
		erogatore.setAutoErog(auto);
		return erogatore;
	}

	private static Network network(Erogatore erogatore) {
		// 2 sectors × 2 laterals × 3 emitters, 12 emitters in all.
		return TestNetworks.build(2, 2, 3, erogatore, pipe, lateralPipe);
	}

	/**
	 * CALCULATION_TYPE must be in the session before the core runs. The core is returned so a test
	 * can keep calling it after the run.
	 */
	private static ICORE run(String type) throws CoreException {
		session.setParameterCurrentValue("CALCULATION_TYPE", type);
		ICORE core = Activator.getDefault().getFactory().getCOREInstance();
		core.run();
		return core;
	}

	private static CoreException failure(String type) {
		return assertThrows(CoreException.class, () -> run(type));
	}

	/**
	 * Keeps only pure emitters, dropping tees, in the order getNodes yields them.
	 */
	private static List<INetworkNode> emitters(INetworkSector sector) {
		List<INetworkNode> emitters = new ArrayList<INetworkNode>();
		for (Object node : sector.getNodes()) {
			if (((INetworkNode) node).isPureEmitter()) {
				emitters.add((INetworkNode) node);
			}
		}
		return emitters;
	}

	private static Erogatore erogatore(INetworkNode node) {
		return (Erogatore) UserObjectRegistry.getInstance().lookUp(node.getObjectRef());
	}

	private static void assertClose(double expected, double actual, double relative) {
		// The 1e-12 term keeps a tolerance when the expected value is zero.
		assertEquals(expected, actual, Math.abs(expected) * relative + 1e-12);
	}

	// speed (m/s) of the flow q (l/h) in a pipe of internal diameter d (m)
	private static double speed(double q, double d) {
		// Dividing by 3.6e6 turns l/h into m³/s, then by the area πd²/4 m². For example, 91 l/h in
		// 0.01 m gives about 0.32 m/s.
		return q / 3.6e6 / (Math.PI * d * d / 4);
	}

	/** Checks the solved network against its equations and the session's results. */
	private static void checkSolution(Network network, double pressure) {
		Shift shift = Shift.getCurrent();
		// Results go to the current shift when there is one, otherwise to the session.
		Object real = shift == null ? session.getParameterCurrentValue("REAL_SOURCE_PRESSURE_PARAMETER")
				: shift.getParameterValue("REAL_SOURCE_PRESSURE_PARAMETER");
		assertClose(pressure, (Double) real, 1e-12);
		assertClose(HEAD_PER_BAR * pressure, network.getNetworkSource().getHn_SI(), 1e-12);
		double total = 0;
		for (Object item : network.getEdges()) {
			INetworkEdge edge = (INetworkEdge) item;
			INetworkNode source = (INetworkNode) edge.getSource();
			INetworkNode target = (INetworkNode) edge.getTarget();
			double children = 0;
			for (Object child : target.getChildren()) {
				children += ((INetworkEdge) child).getq_SI();
			}
			// Conservation: an edge carries its target's own discharge plus everything its
			// target's child edges carry.
			assertClose(target.getQn_SI() + children, edge.getq_SI(), 1e-12);
			double d = ((Condotta) UserObjectRegistry.getInstance().lookUp(edge.getObjectRef())).getDiamInt() / 1000;
			double v = speed(edge.getq_SI(), d);
			double velocityHead = v * v / (2 * G);
			assertClose(v, edge.getSpeed(), 1e-12);
			// Friction loss f·L/d·v²/2g, with f from Blasius and Re = v·d/ν. This is the only
			// check held to 1e-3 rather than 1e-12.
			assertClose(0.3164 * Math.pow(v * d / NU, -0.25) * edge.getLength() / d * velocityHead, edge.getH(), 1e-3);
			double zeta = target.isPureEmitter() ? ZETA_EMITTER : ZETA_TEE;
			assertClose(zeta * velocityHead, target.getT(), 1e-12);
			// The target's head is its source's head less the edge's friction and the target's
			// local loss.
			assertClose(source.getHn_SI() - edge.getH() - target.getT(), target.getHn_SI(), 1e-12);
			if (target.isPureEmitter()) {
				Erogatore e = erogatore(target);
				// An emitter's discharge follows K times its pressure head to the power x, and the
				// real discharge equals the computed one.
				assertClose(e.getK() * Math.pow(target.getHpn_SI(), e.getX()), target.getQn_SI(), 1e-5);
				assertEquals(target.getQn_SI(), ((INetworkEmitter) target).getRealQn());
				total += target.getQn_SI();
			}
		}
		// Emitter discharges in l/h, divided by 1000 to compare with the source discharge in m³/h.
		assertClose(total / 1000, PhysicalAnalizer.getRealSourceDischarge(network), 1e-12);
		for (INetworkSector sector : network.getSectors()) {
			double min = Double.MAX_VALUE;
			double max = 0;
			double qMin = Double.MAX_VALUE;
			double sum = 0;
			for (INetworkNode node : emitters(sector)) {
				min = Math.min(min, node.getHpn_SI());
				max = Math.max(max, node.getHpn_SI());
				qMin = Math.min(qMin, node.getQn_SI());
				sum += node.getQn_SI();
			}
			int n = emitters(sector).size();
			double deviation = 0;
			for (INetworkNode node : emitters(sector)) {
				deviation += Math.abs(node.getQn_SI() - sum / n);
			}
			Integer index = Integer.valueOf(sector.getIndex());
			assertClose(min / HEAD_PER_BAR, (Double) session.getParameterCurrentValue("SECTOR_MIN_PRESSURE_PARAMETER", index), 1e-9);
			assertClose(max / HEAD_PER_BAR, (Double) session.getParameterCurrentValue("SECTOR_MAX_PRESSURE_PARAMETER", index), 1e-9);
			// Christiansen-like WU = 100·(1 - Σ|q - q̄| / (n·q̄)); Karmeli CU = 100·(1 - 1.27·cvt/√1)·qmin/q̄
			Object wu = shift == null ? session.getParameterCurrentValue("SECTOR_WU_COEFF_PARAMETER", index)
					: ((Map<?, ?>) shift.getParameterValue("SECTOR_WU_COEFF_PARAMETER")).get(index);
			Object cu = shift == null ? session.getParameterCurrentValue("SECTOR_CU_PARAMETER", index)
					: ((Map<?, ?>) shift.getParameterValue("SECTOR_CU_PARAMETER")).get(index);
			// n·q̄ equals sum, so Σ|q − q̄| / (n·q̄) reduces to deviation / sum.
			assertClose(100 * (1 - deviation / sum), (Double) wu, 1e-9);
			assertClose(100 * (1 - 1.27 * 0.05) * qMin / (sum / n), (Double) cu, 1e-9);
		}
	}

	@Test
	public void pressureCalculationUsesTheUserPressure() throws Exception {
		Network network = network(sprinkler());
		ICORE core = run("SYLEVIK_PRESSURE_CALCULATION");
		checkSolution(network, 2.0);
		// losses are real: the last emitters have more than 1 m less head than the source
		assertTrue(network.getNetworkSource().getHn_SI() - PhysicalAnalizer.getMinHead(network) > 1);
		// the main pipe's discharge, for PipeSizer: the whole source discharge (m³/h)
		core.saveMainPipesDischargesIntoSession();
		INetworkEdge main = (INetworkEdge) network.getNetworkSource().getChildren().iterator().next();
		assertEquals(Map.of(main, PhysicalAnalizer.getRealSourceDischarge(network)),
				session.getParameterCurrentValue("MAIN_PIPES_DISCHARGES_PARAMETER"));
		core.clearSessionMainPipesDischarges();
		assertEquals(null, session.getParameterCurrentValue("MAIN_PIPES_DISCHARGES_PARAMETER"));
	}

	@Test
	public void workingPointCalculationUsesTheShiftWorkingPoint() throws Exception {
		Network network = network(sprinkler());
		Shift shift = new Shift("S1");
		// The working point's second coordinate, 1.5, becomes the source pressure in bar.
		shift.setWorkingPoint(new Coordinates(1.0, 1.5));
		Shift.setCurrent(shift);
		run("SYLEVIK_WORKING_POINT_CALCULATION");
		checkSolution(network, 1.5);
		// The run wrote its results into the current shift, so the session's real pressure stays
		// null.
		assertEquals(null, session.getParameterCurrentValue("REAL_SOURCE_PRESSURE_PARAMETER"));
		run("SYLEVIK_PRESSURE_CALCULATION"); // the user's 2 bar, not the working point
		// The shift is still current, so checkSolution reads the 2 bar from it again.
		checkSolution(network, 2.0);
	}

	@Test
	public void automaticCalculationStartsFromTheRealPressureAndChecksTheUserDischarge() throws Exception {
		Network network = network(sprinkler());
		session.setParameterCurrentValue("REAL_SOURCE_PRESSURE_PARAMETER", 1.8);
		// A rate of 10 and a user discharge of 1.0 are both large enough for the network's roughly
		// 1.07 m³/h.
		session.setParameterCurrentValue("IRRIGATION_RATE_PARAMETER", 10.0);
		session.setParameterCurrentValue("USER_SOURCE_DISCHARGE_PARAMETER", 1.0);
		run("SYLEVIK_AUTOMATIC_CALCULATION");
		checkSolution(network, 1.8);
		// the network gives about 1.0 m³/h: above a 0.5 m³/h rate and 5 % more than a 0.5 m³/h user discharge
		session.setParameterCurrentValue("IRRIGATION_RATE_PARAMETER", 0.5);
		session.setParameterCurrentValue("USER_SOURCE_DISCHARGE_PARAMETER", 0.5);
		CoreException e = failure("SYLEVIK_AUTOMATIC_CALCULATION");
		assertEquals(CoreException.EXCEPTION_TYPE.USER_DISCHARGE_EXCEEDED, e.getExceptionType());
		// The exception carries the discharge the network reached, in m³/h.
		assertEquals(PhysicalAnalizer.getRealSourceDischarge(network), (Double) e.getData(), 1e-12);
	}

	@Test
	public void dischargeCalculationStepsTheSourcePressure() throws Exception {
		Network network = network(sprinkler());
		// 12 emitters give at most 12·20·√h l/h: 480 l/h at the 4 m step, short of 0.5 m³/h; at the 6 m step the
		// losses (under 0.5 m) leave at least 12·20·√5.5 = 563 l/h, so 6 m is the first step that delivers it
		session.setParameterCurrentValue("USER_SOURCE_DISCHARGE_PARAMETER", 0.5);
		run("SYLEVIK_DISCHARGE_CALCULATION");
		// Pressure is stepped in metres of head, so the 6 m step is reported as 6 / HEAD_PER_BAR
		// bar.
		checkSolution(network, 6 / HEAD_PER_BAR);
		// 12·20·√100 = 2400 l/h at the highest step: 3 m³/h cannot be had
		session.setParameterCurrentValue("USER_SOURCE_DISCHARGE_PARAMETER", 3.0);
		assertEquals(CoreException.EXCEPTION_TYPE.NO_WORKING_POINT,
				failure("SYLEVIK_DISCHARGE_CALCULATION").getExceptionType());
	}

	@Test
	public void analysisRejectsNegativeHeads() throws Exception {
		Network network = network(sprinkler());
		// With sprinklers at 2 bar, the analysis calculation gives the same solution as the design
		// one.
		run("SYLEVIK_ANALYSIS_CALCULATION");
		checkSolution(network, 2.0);
		// an emitter 30 m above the source, fed at 2 bar (20.7 m): negative pressure head
		NetworkEmitter high = (NetworkEmitter) emitters(network.getSectors().iterator().next()).get(0);
		high.setZ_SI(30.0);
		assertEquals(CoreException.EXCEPTION_TYPE.HPN_NEGATIVE_VALUES,
				failure("SYLEVIK_VERIFICATION_CALCULATION").getExceptionType());
		// in a design calculation it only delivers nothing and is out of its range
		run("SYLEVIK_PRESSURE_CALCULATION");
		assertEquals(0.0, high.getQn_SI());
		assertFalse(high.isHydroAcceptable());
		// After the pressure calculation, the count is 1, the single high emitter being the one
		// marked out of range.
		assertEquals(1, PhysicalAnalizer.countHydroAcceptableEmitters(network));
	}

	@Test
	public void compensatedEmittersKeepTheirDischargeInsideTheirRange() throws Exception {
		// compensated from 1 bar: 90 l/h; below it 80·h^0.05 (84.6 l/h at 0.8 bar = 8.27 m)
		Network network = network(erogatore(80.0, 0.05, 90.0, 1.0, 4.0, Boolean.TRUE));
		ICORE core = run("SYLEVIK_PRESSURE_CALCULATION");
		// The run records in the session that the network holds compensated emitters.
		assertEquals(Boolean.TRUE, session.getParameterCurrentValue("COMPENSATED_EMITTERS_PARAMETER"));
		for (INetworkSector sector : network.getSectors()) {
			for (INetworkNode node : emitters(sector)) {
				assertEquals(90.0, node.getQn_SI(), 1e-12);
			}
			// a compensated sector reports its emitters' range
			assertEquals(1.0, session.getParameterCurrentValue("SECTOR_MIN_PRESSURE_PARAMETER", sector.getIndex()));
			assertEquals(4.0, session.getParameterCurrentValue("SECTOR_MAX_PRESSURE_PARAMETER", sector.getIndex()));
		}
		assertClose(12 * 90.0 / 1000, PhysicalAnalizer.getRealSourceDischarge(network), 1e-12);
		// Inside their range every emitter delivers exactly the nominal 90 l/h. 12 × 90 / 1000 =
		// 1.08 m³/h, and none is counted.
		assertEquals(0, PhysicalAnalizer.countHydroAcceptableEmitters(network));

		session.setParameterCurrentValue("USER_SOURCE_PRESSURE_PARAMETER", 0.8);
		// 0.8 bar is below the 1 bar start of the range, so each emitter falls back to 80·h^0.05
		// and all 12 are counted.
		run("SYLEVIK_PRESSURE_CALCULATION");
		for (INetworkSector sector : network.getSectors()) {
			for (INetworkNode node : emitters(sector)) {
				assertClose(80.0 * Math.pow(node.getHpn_SI(), 0.05), node.getQn_SI(), 1e-5);
			}
		}
		assertEquals(12, PhysicalAnalizer.countHydroAcceptableEmitters(network));

		// as ordinary emitters: K·h^x at 2 bar too, about 80·20.7^0.05 = 93 l/h
		session.setParameterCurrentValue("USER_SOURCE_PRESSURE_PARAMETER", 2.0);
		assertFalse(core.isSimplifiedAnalysis());
		// Reruns the last calculation on the same core with the emitters following K·h^x. The run
		// is marked as a simplified analysis and the compensated flag in the session is set to
		// FALSE.
		core.performLastCalculationAsNPC();
		assertTrue(core.isSimplifiedAnalysis());
		assertEquals(Boolean.FALSE, session.getParameterCurrentValue("COMPENSATED_EMITTERS_PARAMETER"));
		checkSolution(network, 2.0);
		assertTrue(PhysicalAnalizer.getMaxDischarge(network) > 92);

		// 500 on one PE16 lateral at 1 bar: it cannot carry 500·2.2 l/h, the last ones are left with no pressure
		network = TestNetworks.build(1, 1, 500, item("GOC-PC-2.2"), item("PE040PN06"), item("PE016PN06"));
		session.setParameterCurrentValue("USER_SOURCE_PRESSURE_PARAMETER", 1.0);
		run("SYLEVIK_PRESSURE_CALCULATION");
		assertEquals(0.47, PhysicalAnalizer.getRealSourceDischarge(network), 0.01);
		// Heads may end slightly below zero, but not by more than 0.01 m.
		assertTrue(PhysicalAnalizer.getMinHead(network) > -0.01);
	}

	@Test
	public void stopDuringARunEndsItAndEmptyOrDeadNetworksFail() throws Exception {
		Network network = network(sprinkler());
		session.setParameterCurrentValue("CALCULATION_TYPE", "SYLEVIK_PRESSURE_CALCULATION");
		ICORE core = Activator.getDefault().getFactory().getCOREInstance();
		List<String> messages = new ArrayList<String>();
		// The listener runs inside run(): it records every message and calls stop() at the first
		// one beginning with "Solving".
		core.setMessageListener(message -> {
			messages.add(message);
			if (message.startsWith("Solving")) {
				core.stop();
			}
		});
		CoreException e = assertThrows(CoreException.class, core::run);
		assertEquals(CoreException.EXCEPTION_TYPE.CORE_STOPPED, e.getExceptionType());
		assertEquals("Network calculation stopped", messages.get(messages.size() - 1));
		// A stopped run leaves no real source pressure in the session.
		assertEquals(null, session.getParameterCurrentValue("REAL_SOURCE_PRESSURE_PARAMETER"));

		// stopped as the run starts, before it has a processor
		ICORE early = Activator.getDefault().getFactory().getCOREInstance();
		early.setMessageListener(message -> {
			if (message.startsWith("Network calculation started")) {
				early.stop();
			}
		});
		assertEquals(CoreException.EXCEPTION_TYPE.CORE_STOPPED, assertThrows(CoreException.class, early::run).getExceptionType());

		// no pressure at the source: no discharge, which never counts as stable
		session.setParameterCurrentValue("USER_SOURCE_PRESSURE_PARAMETER", 0.0);
		// At 0 bar the discharge stays 0, a reading ReadingStabilizer never accepts as stable, so
		// the run ends with TOO_MANY_ITERATIONS.
		assertEquals(CoreException.EXCEPTION_TYPE.TOO_MANY_ITERATIONS,
				failure("SYLEVIK_PRESSURE_CALCULATION").getExceptionType());
		assertEquals(0.0, PhysicalAnalizer.getRealSourceDischarge(network));

		// With no network under NETWORK_PARAMETER, run() fails with EMPTY_NETWORK.
		session.setParameterCurrentValue("NETWORK_PARAMETER", null);
		assertEquals(CoreException.EXCEPTION_TYPE.EMPTY_NETWORK,
				failure("SYLEVIK_PRESSURE_CALCULATION").getExceptionType());
		// a network holding only its source has nothing to calculate
		session.setParameterCurrentValue("NETWORK_PARAMETER", new Network(new NetworkNode(4, 0)));
		assertEquals(CoreException.EXCEPTION_TYPE.EMPTY_NETWORK,
				failure("SYLEVIK_PRESSURE_CALCULATION").getExceptionType());
	}

	@Test
	public void stopFromAnotherThreadEndsTheRun() throws Exception {
		// 9,000 drippers: 60 laterals of 150 on DN 75 lines
		TestNetworks.build(1, 60, 150, TestNetworks.dripper(0.05), item("PE075PN06"), item("PE016PN06"));
		session.setParameterCurrentValue("CALCULATION_TYPE", "SYLEVIK_PRESSURE_CALCULATION");
		ICORE core = Activator.getDefault().getFactory().getCOREInstance();
		// Messages arrive on the run's thread while the test thread reads them afterwards, hence a
		// thread-safe list.
		List<String> messages = new CopyOnWriteArrayList<String>();
		CountDownLatch solving = new CountDownLatch(1);
		core.setMessageListener(message -> {
			messages.add(message);
			if (message.startsWith("Solving")) {
				solving.countDown();
			}
		});
		Thread stopButton = new Thread(() -> {
			try {
				// The latch holds the stop until the first "Solving" message, so stop() never
				// lands before solving starts.
				solving.await();
				core.stop();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		stopButton.start();
		CoreException e = assertThrows(CoreException.class, core::run);
		// Joined before asserting, so the stopping thread has finished.
		stopButton.join();
		assertEquals(CoreException.EXCEPTION_TYPE.CORE_STOPPED, e.getExceptionType());
		assertEquals("Network calculation stopped", messages.get(messages.size() - 1));

		// stopped after the solver, while the results are processed: the nodes are reset once run() ends
		network(sprinkler());
		// Cast to the implementation to reach its package-visible processor field.
		NetworkCalculationService late = (NetworkCalculationService) Activator.getDefault().getFactory().getCOREInstance();
		Thread lateStop = new Thread(late::stop);
		late.setMessageListener(message -> {
			if (message.startsWith("Calculating uniformity")) {
				lateStop.start();
				// Spins on the listener's thread until the processor reports terminated. Only then
				// does run() go on, with the stop already made while results are processed.
				while (!late.processor.terminated) {
					Thread.onSpinWait();
				}
			}
		});
		e = assertThrows(CoreException.class, late::run);
		lateStop.join();
		assertEquals(CoreException.EXCEPTION_TYPE.CORE_STOPPED, e.getExceptionType());
	}

	@Test
	public void undersizedLateralsConverge() throws Exception {
		// sprays every 6 m at 3 bar: 12 on PE20 PN6 leave the last about a tenth of the head, 30 on PE16 PN6 leave
		// the last ones none
		String[] pipes = { "PE020PN06", "PE016PN06" };
		int[] sprays = { 12, 30 };
		double[] discharges = { 3.29, 2.21 };
		// 0.11 × 3 bar in metres, about 3.41 m for PE20; 0.01 m for PE16.
		double[] lastHeads = { 0.11 * HEAD_PER_BAR * 3, 0.01 };
		for (int i = 0; i < pipes.length; i++) {
			Network network = TestNetworks.build(1, 1, sprays[i], item("SPY-4"), item("PE063PN06"), item(pipes[i]));
			for (Object edge : network.getEdges()) {
				// Only edges of type 32 are set to 6 m, which puts one spray every 6 m.
				if (((INetworkEdge) edge).getType() == 32) {
					((NetworkEdge) edge).setLength(6);
				}
			}
			session.setParameterCurrentValue("USER_SOURCE_PRESSURE_PARAMETER", 3.0);
			run("SYLEVIK_PRESSURE_CALCULATION");
			assertEquals(discharges[i], PhysicalAnalizer.getRealSourceDischarge(network), 0.01);
			assertTrue(PhysicalAnalizer.getMinHead(network) < lastHeads[i]);
			for (INetworkNode node : emitters(network.getSectors().iterator().next())) {
				Erogatore e = erogatore(node);
				// within the stabilizer's tolerance, 0.0001 m³/h
				double head = Math.max(0, node.getHpn_SI());
				assertEquals(e.getK() * Math.pow(head, e.getX()), node.getQn_SI(), 0.1);
			}
		}
	}

	@Test
	public void readingStabilizerStopsAtTheFifthUnchangedReading() throws Exception {
		// acceptReading returns true to go on and false to stop.
		ReadingStabilizer stabilizer = new ReadingStabilizer(true);
		assertTrue(stabilizer.acceptReading(1.0));
		for (int i = 0; i < 4; i++) {
			// The first 1.0 and these four readings within 0.0001 of it make four unchanged
			// readings in a row.
			assertTrue(stabilizer.acceptReading(1.00005)); // within the 0.0001 tolerance
		}
		assertTrue(stabilizer.acceptReading(1.2)); // a change starts the count again
		for (int i = 0; i < 4; i++) {
			assertTrue(stabilizer.acceptReading(1.2));
		}
		// After the change to 1.2 come four more at 1.2; this is the fifth unchanged reading, and
		// it returns false.
		assertFalse(stabilizer.acceptReading(1.2));
		for (int i = 0; i < 10; i++) {
			assertTrue(stabilizer.acceptReading(0.0)); // no reading above the minimum is ever stable
		}
	}

	@Test
	public void lossesCalculatorMembers() throws Exception {
		ILossesCalculator losses = EquinoxHost.service(ILossesCalculator.class);
		NetworkEmitter emitter = new NetworkEmitter(32, 0);
		// Binding the emitter to the sprinkler lets the calculator look up its K and x.
		UserObjectRegistry.getInstance().bindAndRegister(emitter, sprinkler());
		// x = 0.5: 90 % of the discharge at 20·0.9² = 16.2 m, so 3.8 m; in-line, less 0.02·50 m of elevation
		assertEquals(3.8, losses.calculateOnlineDelta(emitter, 20.0, 90.0), 1e-12);
		assertEquals(2.8, losses.calculateInlineDelta(emitter, 20.0, 50.0, 90.0), 1e-12);

		NetworkNode source = new NetworkNode(4, 0);
		double velocityHead = 2.0 * 2.0 / (2 * G); // 0.2039 m at 2 m/s
		// At 2 m/s, node types 3, 4 and 16 lose 0.04, 0.15 and 0 times the velocity head.
		// Non-emitters have no derivation loss.
		double[] expected = { 0.04 * velocityHead, 0.15 * velocityHead, 0 };
		int[] types = { 3, 4, 16 };
		for (int i = 0; i < types.length; i++) {
			NetworkNode node = new NetworkNode(8, types[i]);
			new NetworkEdge(source, node, 8).setSpeed(2.0);
			assertEquals(expected[i], losses.getNodeTypeLosses(node), 1e-12);
			assertEquals(0.0, losses.getDerivationLosses(node));
		}
		new NetworkEdge(source, emitter, 32).setSpeed(2.0);
		// An emitter's derivation loss uses ZETA_EMITTER on its incoming edge's speed.
		assertEquals(ZETA_EMITTER * velocityHead, losses.getDerivationLosses(emitter), 1e-12);
		// The source has no incoming edge, so both losses are 0.
		assertEquals(0.0, losses.getNodeTypeLosses(source) + losses.getDerivationLosses(source));
	}
}
