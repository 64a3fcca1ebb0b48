/*
 * Solves a tree network for one source pressure and finds each emitter's discharge, each edge's
 * flow and losses, and each node's head. solve first collects the edges that carry water, breadth
 * first from the source. It then repeats a cycle until a ReadingStabilizer accepts the source
 * discharge as stable: updateDischarges takes a relaxed Newton step on the emitters, edge flows
 * are propagated, friction and local losses are recomputed, and heads are pushed down from the
 * source. The fields network, edges and stabilizer are shared across these steps and are replaced
 * on every solve. terminate may run on another thread, so it only flips volatile state, and the
 * loop checks that state on every pass.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.Activator;
import com.sylevik.core.IrrigationFlowCalculator;
import com.sylevik.core.analysis.PhysicalAnalizer;
import com.sylevik.core.exceptions.CoreException;
import com.sylevik.core.service.calculators.ILossesCalculator;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.dependencies.common.navigators.ApplicationNavigator;
import com.sylevik.dependencies.common.progress.listeners.IMessageListener;
import com.sylevik.dependencies.common.session.Session;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.dependencies.common.utils.HydraulicUtils;
import com.sylevik.graph.analysis.NetworkNodesAnalizer;
import com.sylevik.graph.bo.Shift;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkEmitter;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.utils.GraphUtils;
import com.sylevik.graph.utils.UserObjectRegistry;
import com.sylevik.measurement.system.service.IMSystemConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the processors that solve the network: one iterative solver of emitter discharges, edge flows, head
 * losses and heads, run until the source discharge is stable.
 */
public abstract class BaseProcessor implements ReadingSink {

	/** Gravity acceleration (m/s²). */
	static final double G = 9.80665;

	/** Head step (m) of an emitter's discharge slope. */
	private static final double SLOPE_STEP = 1e-6;

	/**
	 * Holds the pressure the last solve used, in user units, in the session or in the current
	 * shift; sourcePressure reads it back as its default.
	 */
	private static final String REAL_SOURCE_PRESSURE = "REAL_SOURCE_PRESSURE_PARAMETER";

	/**
	 * Holds the pressure the user entered; sourcePressure reads it for analyses and pressure or
	 * working point calculations, and whenever no solved pressure is stored yet.
	 */
	private static final String USER_SOURCE_PRESSURE = "USER_SOURCE_PRESSURE_PARAMETER";

	/** The listeners of the progress messages. */
	protected final List<IMessageListener> messageListeners = new ArrayList<IMessageListener>();

	/** Set when the calculation has to stop. */
	protected volatile boolean terminated;

	/** Whether the calculation is an analysis of an existing network (negative heads are an error). */
	protected final boolean analysisMode;

	/** The network being solved (session NETWORK_PARAMETER). */
	protected INetwork network;

	/** The edges that carry water, from the source down. */
	protected List<INetworkEdge> edges;

	/**
	 * Volatile, so that terminate on another thread sees the stabilizer that the running solve
	 * published.
	 */
	private volatile ReadingStabilizer stabilizer;

	/** The measurement system's converter (pressure and head, diameters). */
	protected final IMSystemConverter converter = Activator.getDefault().getmSystemConverter();

	/**
	 * Gives the node-type and derivation losses that solve subtracts at each node after the
	 * friction pass.
	 */
	private final ILossesCalculator losses = Activator.getDefault().getFactory().getLossesCalculatorInstance();

	/**
	 * Creates the processor.
	 * 
	 * @param analysisMode whether the calculation is an analysis
	 */
	protected BaseProcessor(boolean analysisMode) {
		this.analysisMode = analysisMode;
	}

	/**
	 * Solves the network at the source pressure of the calculation type.
	 * 
	 * @throws CoreException CORE_STOPPED, TOO_MANY_ITERATIONS, or HPN_NEGATIVE_VALUES in analysis mode
	 */
	public void execute() throws CoreException {
		// solve rebuilds edges, so this loop always checks the edges of the solve that just
		// finished.
		solve(sourcePressure());
		for (INetworkEdge edge : edges) {
			INetworkNode node = (INetworkNode) edge.getTarget();
			// Only pure emitters are checked, and only in analysis mode; a negative pressure head
			// there means the source cannot feed that emitter.
			if (analysisMode && node.isPureEmitter() && node.getHpn_SI() < 0) {
				throw new CoreException(CoreException.EXCEPTION_TYPE.HPN_NEGATIVE_VALUES);
			}
		}
	}

	/**
	 * Asks the running calculation to stop: the stabilizer accepts no more readings and shuts this processor down.
	 */
	public void terminate() {
		// Reads the volatile field once, so the null check and the call below act on the same
		// stabilizer even if a solve replaces it meanwhile.
		ReadingStabilizer current = stabilizer;
		if (current != null) {
			// The stabilizer calls shutdown on its sink, which is this processor, so terminated is
			// set through it and it also refuses further readings.
			current.shutdown();
		} else {
			// No solve has started yet, so the flag is set directly and the first loop check of a
			// later solve throws CORE_STOPPED.
			shutdown();
		}
	}

	/**
	 * Marks the calculation as stopped (the stabilizer's sink).
	 */
	@Override
	public void shutdown() {
		terminated = true;
	}

	/**
	 * Adds a listener of the progress messages (null is ignored).
	 * 
	 * @param listener the listener
	 */
	public void addMessageListener(IMessageListener listener) {
		if (listener != null) {
			messageListeners.add(listener);
		}
	}

	/**
	 * Discharge (l/h) of one emitter at the given pressure head: Q = K·h^x, none without pressure.
	 * 
	 * @param erogatore the emitter
	 * @param head the pressure head (m)
	 * @return the discharge
	 */
	protected double emitterDischarge(Erogatore erogatore, double head) {
		// A zero or negative head gives 0 rather than calling Math.pow on a negative base, which
		// returns NaN for a fractional exponent. For example, K = 1.2, x = 0.5 and h = 9 m give
		// 1.2·3 = 3.6.
		return head > 0 ? erogatore.getK() * Math.pow(head, erogatore.getX()) : 0;
	}

	/**
	 * Solves the network with the given source pressure and stores it, in user units, as
	 * REAL_SOURCE_PRESSURE_PARAMETER.
	 * 
	 * @param pressure the source pressure (bar)
	 * @throws CoreException CORE_STOPPED or TOO_MANY_ITERATIONS
	 */
	protected void solve(double pressure) throws CoreException {
		Session session = SessionFactory.getSessionInstance();
		network = BaseCalculationService.sessionNetwork();
		Double temperature = (Double) session.getParameterCurrentValue("WATER_TEMPERATURE_PARAMETER");
		// Kinematic viscosity ν = μ/ρ at the session's water temperature; updateFriction uses it
		// for the Reynolds number.
		double nu = HydraulicUtils.calculateMhu(temperature) / HydraulicUtils.calculateRho(temperature);
		INetworkNode source = network.getNetworkSource();
		// convertHeadToPressure(1) is the pressure of one metre of water, so the division turns
		// the pressure into metres of head; adding the source's elevation gives its total head.
		double sourceHead = pressure / converter.convertHeadToPressure(1) + source.getZ_SI();
		// The source node's own discharge is zeroed, so only downstream emitters draw water.
		source.setQn_SI(0.0);
		setHead(source, sourceHead);
		// Lists grow while they are read: every node added here is visited later by the index
		// loop, so the whole water-carrying tree is covered. Each edge lands after the edge that
		// feeds its source node. updateDischarges relies on that order, walking it backwards for
		// children first and forwards for parents first.
		edges = new ArrayList<INetworkEdge>();
		List<INetworkNode> nodes = new ArrayList<INetworkNode>();
		nodes.add(source);
		for (int i = 0; i < nodes.size(); i++) {
			for (Object child : nodes.get(i).getChildren()) {
				INetworkNode node = (INetworkNode) ((INetworkEdge) child).getTarget();
				// Nodes that are not water suppliers are skipped, together with everything below
				// them, so they never enter edges.
				if (GraphUtils.isWaterSupplier(node)) {
					edges.add((INetworkEdge) child);
					nodes.add(node);
					node.setQn_SI(0.0);
					// Every node starts at the source head with no discharge. The first pass
					// therefore sees no losses, and each emitter's starting pressure head is the
					// source head minus its elevation.
					setHead(node, sourceHead);
				}
			}
		}
		// A new stabilizer for each solve, so readings from an earlier solve never count toward
		// this one's convergence.
		ReadingStabilizer current = new ReadingStabilizer(true);
		current.sink = this;
		// Published only after its sink is set, so a concurrent terminate always reaches a
		// stabilizer that can stop this processor.
		stabilizer = current;
		notifyMessage("Solving the network, source pressure " + pressure + " bar");
		int iterations = 0;
		double relaxation = 1; // the share of the Newton step taken: halved when the iteration oscillates
		double discharge = 0;
		double change = 0;
		do {
			// Checked on every pass, so a stop request ends the loop at the start of the next
			// cycle.
			if (terminated) {
				throw new CoreException(CoreException.EXCEPTION_TYPE.CORE_STOPPED);
			}
			// The counter is incremented before the comparison, so the first pass is number 1 and
			// pass MAX_ITERATIONS + 1 throws.
			if (++iterations > Limits.MAX_ITERATIONS) {
				throw new CoreException(CoreException.EXCEPTION_TYPE.TOO_MANY_ITERATIONS);
			}
			// On the first pass no edge flow or loss exists yet, so each emitter simply takes
			// K·h^x at its starting head; from the second pass on, the tree is linearized.
			updateDischarges(iterations > 1, relaxation);
			// Edge flows must follow the new emitter discharges before the friction pass reads
			// getq_SI.
			IrrigationFlowCalculator.prepareEdgeFlows(network.getEdges());
			for (INetworkEdge edge : edges) {
				updateFriction(edge, nu);
			}
			for (INetworkEdge edge : edges) {
				INetworkNode node = (INetworkNode) edge.getTarget();
				// These losses read the speed of the edge that feeds the node, so they must come
				// after updateFriction has set the speeds.
				node.setT(losses.getNodeTypeLosses(node) + losses.getDerivationLosses(node));
				// Parents come before children in edges, so the source node's head is already
				// updated when this runs; the source itself keeps the head set before the loop.
				setHead(node, ((INetworkNode) edge.getSource()).getHn_SI() - edge.getH() - node.getT());
			}
			double reading = PhysicalAnalizer.getRealSourceDischarge(network);
			// A negative product means the discharge change flipped sign, so the iteration is
			// oscillating and the step is halved. For example, +4 followed by −3 takes relaxation
			// from 1 to 0.5. Otherwise the step doubles, capped at 1; on the first pass change is
			// 0, so relaxation stays 1.
			if ((reading - discharge) * change < 0) {
				relaxation /= 2;
			} else {
				relaxation = Math.min(1, relaxation * 2);
			}
			// Records this pass's change, so the next pass can detect a change of sign.
			change = reading - discharge;
			discharge = reading;
		} while (current.acceptReading(discharge));
		// The loop also ends when the stabilizer has been shut down, so a stopped calculation is
		// reported as stopped rather than as solved.
		if (terminated) {
			throw new CoreException(CoreException.EXCEPTION_TYPE.CORE_STOPPED);
		}
		for (INetworkEdge edge : edges) {
			INetworkNode node = (INetworkNode) edge.getTarget();
			if (node.isPureEmitter()) {
				Erogatore erogatore = (Erogatore) UserObjectRegistry.getInstance().lookUp(node.getObjectRef());
				// The pressure head is turned back into bar; the emitter is acceptable only when
				// that pressure lies in its inclusive range PressDaErog to PressAErog.
				double bar = converter.convertHeadToPressure(node.getHpn_SI());
				((INetworkEmitter) node).setHydroAcceptable(
						bar >= erogatore.getPressDaErog() && bar <= erogatore.getPressAErog());
			}
		}
		Shift shift = Shift.getCurrent();
		// Dividing by toCOREPressureFactor undoes the multiplication done in sourcePressure, so
		// the stored value is in the user's units.
		Double userPressure = Double.valueOf(pressure / converter.toCOREPressureFactor());
		// Values go to the session when there is no shift or the shift is ALL; otherwise they go
		// to that shift, the same rule sourcePressure uses to read them.
		if (isSessionScope(shift)) {
			session.setParameterCurrentValue(REAL_SOURCE_PRESSURE, userPressure);
		} else {
			shift.setParameterValue(REAL_SOURCE_PRESSURE, userPressure);
		}
	}

	/**
	 * Hands a progress message to the listeners.
	 * 
	 * @param message the message
	 */
	protected void notifyMessage(String message) {
		for (IMessageListener listener : messageListeners) {
			listener.onMessage(message);
		}
	}

	// the source pressure (bar) chosen as PhysicalAnalizer.calculateMaxLoadLoss_SI chooses it
	private double sourcePressure() {
		// Starts from the pressure the last solve stored in the same scope.
		Session session = SessionFactory.getSessionInstance();
		Shift shift = Shift.getCurrent();
		Object pressure = isSessionScope(shift) ? session.getParameterCurrentValue(REAL_SOURCE_PRESSURE)
				: shift.getParameterValue(REAL_SOURCE_PRESSURE);
		String type = (String) session.getParameterCurrentValue("CALCULATION_TYPE");
		// Analyses and pressure or working point calculations ignore the stored result and use the
		// user's pressure instead.
		if (ApplicationNavigator.getCurrentState().isAnalysisState() || "SYLEVIK_PRESSURE_CALCULATION".equals(type)
				|| "SYLEVIK_WORKING_POINT_CALCULATION".equals(type)) {
			pressure = session.getParameterCurrentValue(USER_SOURCE_PRESSURE);
			// A working point calculation uses the Y value of the current shift's working point
			// when there is one; otherwise the user's pressure stays.
			if ("SYLEVIK_WORKING_POINT_CALCULATION".equals(type) && shift != null && shift.getWorkingPoint() != null) {
				pressure = shift.getWorkingPoint().getY();
			}
		}
		// When nothing has been solved in this scope yet, the user's pressure is used.
		if (pressure == null) {
			pressure = session.getParameterCurrentValue(USER_SOURCE_PRESSURE);
		}
		// The result is multiplied into the core pressure unit that solve expects.
		return ((Double) pressure).doubleValue() * converter.toCOREPressureFactor();
	}

	/**
	 * A null shift or an id of ALL, in any case, means the whole session rather than one shift.
	 */
	private static boolean isSessionScope(Shift shift) {
		return shift == null || shift.getId().equalsIgnoreCase("ALL");
	}

	// the emitters' discharges (l/h) moved by the relaxation's share of a Newton step towards Q = K·h^x at each
	// emitter, the network linearized along the tree: edge losses (friction ∝ q^1.75, local ∝ q²) and emitter
	// discharges by their slopes; without linearize (no losses yet) each emitter takes its discharge at its head
	private void updateDischarges(boolean linearize, double relaxation) {
		// per node: its emitter's discharge change wanted and slope by head; its subtree's flow change as
		// a + b·(the node's head change); the loss slope of the edge that feeds it; the node's head change
		Map<INetworkNode, double[]> state = new HashMap<INetworkNode, double[]>();
		// One zeroed array per node. The source's head change, slot 5, stays 0 because the source
		// pressure is fixed, and that anchors the forward pass.
		state.put(network.getNetworkSource(), new double[6]);
		for (INetworkEdge edge : edges) {
			state.put((INetworkNode) edge.getTarget(), new double[6]);
		}
		// Walks edges backwards, so every child's subtree has been folded into its own slots
		// before its parent's turn.
		for (int i = edges.size() - 1; i >= 0; i--) {
			INetworkEdge edge = edges.get(i);
			INetworkNode node = (INetworkNode) edge.getTarget();
			double[] s = state.get(node);
			if (node.isPureEmitter()) {
				Erogatore erogatore = (Erogatore) UserObjectRegistry.getInstance().lookUp(node.getObjectRef());
				// The node stands for this many identical emitters, so its Qn_SI is their total
				// and the per-emitter law is scaled by this count.
				double emitters = ((INetworkEmitter) node).getDiscretization()
						* NetworkNodesAnalizer.getPerPlantEmitterNo(node.getSector());
				// K·h^x is concave: an emitter given more than its head delivers is linearized at the head where
				// K·h^x delivers it, unless the emitter's law is flat there (compensated), so that its step does
				// not overshoot
				double head = node.getHpn_SI();
				double at = head;
				// Inverts Q = K·h^x for the per-emitter share: h = (Qn/n/K)^(1/x). For example, K
				// = 1, x = 0.5 and a share of 4 give 16 m.
				double delivering = Math.pow(node.getQn_SI() / emitters / erogatore.getK(), 1 / erogatore.getX());
				// The linearization point moves only when the emitter has discharge, that head
				// lies above its actual head, and the law still rises there.
				if (node.getQn_SI() > 0 && delivering > head
						&& emitterDischarge(erogatore, delivering + SLOPE_STEP)
								> emitterDischarge(erogatore, delivering)) {
					at = delivering;
				}
				// The total discharge the law gives at the linearization point.
				double q = emitterDischarge(erogatore, at) * emitters;
				// A forward-difference slope dQ/dh of the scaled law, over SLOPE_STEP.
				s[1] = (emitterDischarge(erogatore, at + SLOPE_STEP) * emitters - q) / SLOPE_STEP;
				// The linear model taken at the node's actual head, minus the current discharge,
				// gives the wanted change for zero head change; when at equals head this is just q
				// − Qn.
				s[0] = q - node.getQn_SI() + s[1] * (head - at);
			}
			// The node's own emitter joins its subtree's sums. Its children were added to these
			// slots earlier in the backward walk.
			s[2] += s[0];
			s[3] += s[1];
			// For H ∝ q^1.75 and T ∝ q², dH/dq = 1.75H/q and dT/dq = 2T/q. For example, H = 2, T =
			// 0.5 and q = 1 give 4.5. With no flow the slope stays 0, so the subtree is not
			// coupled to losses.
			if (linearize && edge.getq_SI() > 0) {
				s[4] = (1.75 * edge.getH() + 2 * node.getT()) / edge.getq_SI();
			}
			double[] up = state.get(edge.getSource());
			// The node's head change equals its parent's change minus s4 times the subtree's flow
			// change, which is a + b·Δh. Solving gives a flow change of (a + b·Δh_parent)/(1 +
			// b·s4), so the parent receives a/(1 + b·s4) and b/(1 + b·s4).
			up[2] += s[2] / (1 + s[3] * s[4]);
			up[3] += s[3] / (1 + s[3] * s[4]);
		}
		// Walks edges forwards, so each parent's head change is known before its children need it.
		for (INetworkEdge edge : edges) {
			INetworkNode node = (INetworkNode) edge.getTarget();
			double[] s = state.get(node);
			double upstream = state.get(edge.getSource())[5];
			// The same relation as in the backward pass, now solved for the node's head change
			// from the parent's known head change.
			s[5] = upstream - s[4] * (s[2] + s[3] * upstream) / (1 + s[3] * s[4]);
			if (node.isPureEmitter()) {
				// Only the relaxation's share of the Newton step is taken, and the result is
				// clamped so that no emitter goes below zero discharge.
				double q = Math.max(0, node.getQn_SI() + relaxation * (s[0] + s[1] * s[5]));
				((INetworkEmitter) node).setRealQn(q);
				node.setQn_SI(q);
			}
		}
	}

	// speed and Darcy–Weisbach friction loss with Blasius' factor f = 0.3164·Re^-0.25
	private void updateFriction(INetworkEdge edge, double nu) {
		// The catalog pipe behind the edge gives its internal diameter, which the converter turns
		// into metres.
		Condotta pipe = (Condotta) UserObjectRegistry.getInstance().lookUp(edge.getObjectRef());
		double diameter = pipe.getDiamInt() * converter.fromDiameterToLengthFactor();
		// Speed is the SI flow divided by the pipe's cross-section πD²/4.
		double speed = IrrigationFlowCalculator.toSIFlow(edge.getq_SI()) / (Math.PI * diameter * diameter / 4);
		// Without flow the factor is 0, which avoids dividing by a zero Reynolds number. For
		// example, v = 1 m/s, D = 0.02 m and ν = 1e-6 give Re = 20000 and f ≈ 0.3164/11.89 ≈
		// 0.0266.
		double friction = speed > 0 ? 0.3164 / Math.pow(speed * diameter / nu, 0.25) : 0;
		edge.setSpeed(speed);
		// Darcy–Weisbach: f·L/D·v²/2g. With the numbers above and L = 100 m this is
		// 0.0266·5000·0.051 ≈ 6.8 m.
		edge.setH(friction * edge.getLength_SI() / diameter * speed * speed / (2 * G));
	}

	/**
	 * Always writes the total head and the pressure head together, so Hpn_SI equals Hn_SI minus
	 * the elevation for every node this processor sets.
	 */
	private static void setHead(INetworkNode node, double head) {
		node.setHn_SI(head);
		node.setHpn_SI(head - node.getZ_SI());
	}
}
