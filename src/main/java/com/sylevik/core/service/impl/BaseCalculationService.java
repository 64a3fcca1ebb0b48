package com.sylevik.core.service.impl;

import com.sylevik.core.exceptions.CoreException;
import com.sylevik.core.service.ICORE;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.dependencies.common.progress.listeners.IMessageListener;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.utils.UserObjectRegistry;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the hydraulic calculation: holds the network, the calculation type
 * and the processor that solves the network.
 */
public abstract class BaseCalculationService implements ICORE {

	private static final String NETWORK_PARAMETER = "NETWORK_PARAMETER";

	private static final String MAIN_PIPES_DISCHARGES_PARAMETER = "MAIN_PIPES_DISCHARGES_PARAMETER";

	private boolean testMode;

	private boolean simplifiedAnalysis;

	/** The network being calculated. */
	protected INetwork network;

	/** The calculation type (session CALCULATION_TYPE). */
	protected String calculationType;

	/** The processor that solves the network. */
	protected volatile BaseProcessor processor;

	/**
	 * Creates the service on the network of the session, if any, so that the
	 * planning methods can use it before any run.
	 */
	protected BaseCalculationService() {
		network = sessionNetwork();
	}

	/**
	 * Reads the network of the session (NETWORK_PARAMETER).
	 * 
	 * @return the network, or null if there is none
	 */
	static INetwork sessionNetwork() {
		return (INetwork) SessionFactory.getSessionInstance().getParameterCurrentValue(NETWORK_PARAMETER);
	}

	/**
	 * Reads the network to calculate from the session.
	 * 
	 * @throws CoreException EMPTY_NETWORK if there is no network or it has no nodes or no edges
	 */
	protected void initialize() throws CoreException {
		network = sessionNetwork();
		if (network == null) {
			throw new CoreException(CoreException.EXCEPTION_TYPE.EMPTY_NETWORK);
		}
		Collection<?> nodes = network.getNodes();
		if (nodes == null || nodes.isEmpty() || network.getEdges().isEmpty()) {
			throw new CoreException(CoreException.EXCEPTION_TYPE.EMPTY_NETWORK);
		}
	}

	/**
	 * Hands a progress message to the message listener, if any.
	 * 
	 * @param message the message
	 */
	protected void notifyMessage(String message) {
		IMessageListener listener = getMessageListener();
		if (listener != null) {
			listener.onMessage(message);
		}
		if (testMode) {
			writeToConsole(message);
		}
	}

	/**
	 * Gets the listener of the progress messages.
	 * 
	 * @return the listener, or null
	 */
	public abstract IMessageListener getMessageListener();

	/**
	 * Processes the results once the network is solved.
	 * 
	 * @throws CoreException if the results are not acceptable
	 */
	protected abstract void processResults() throws CoreException;

	/**
	 * Tells whether the calculation treats the pressure-compensated emitters as ordinary ones (after
	 * transformPCtoNPC).
	 */
	@Override
	public boolean isSimplifiedAnalysis() {
		return simplifiedAnalysis;
	}

	/**
	 * Writes the content on the console.
	 */
	@Override
	public void writeToConsole(String content) {
		System.out.println(content);
	}

	/**
	 * Stores under MAIN_PIPES_DISCHARGES_PARAMETER the discharge (m³/h) of each main pipe (edge of type 4), the map
	 * PipeSizer sizes the main line from.
	 */
	@Override
	public void saveMainPipesDischargesIntoSession() {
		Map<INetworkEdge, Double> discharges = new HashMap<INetworkEdge, Double>();
		for (Object item : network.getEdges()) {
			INetworkEdge edge = (INetworkEdge) item;
			if (edge.getType() == 4) {
				discharges.put(edge, edge.getq());
			}
		}
		SessionFactory.getSessionInstance().setParameterCurrentValue(MAIN_PIPES_DISCHARGES_PARAMETER, discharges);
	}

	/**
	 * Removes the main pipes' discharges from the session.
	 */
	@Override
	public void clearSessionMainPipesDischarges() {
		SessionFactory.getSessionInstance().setParameterCurrentValue(MAIN_PIPES_DISCHARGES_PARAMETER, null);
	}

	/**
	 * In test mode the progress messages are also written on the console.
	 */
	@Override
	public void setTestMode(Boolean isTestMode) {
		testMode = Boolean.TRUE.equals(isTestMode);
	}

	/**
	 * Treats the pressure-compensated emitters as ordinary ones and runs the calculation again.
	 * 
	 * @throws InvocationTargetException wrapping the CoreException of the run
	 */
	@Override
	public void performLastCalculationAsNPC() throws InvocationTargetException, InterruptedException {
		transformPCtoNPC();
		try {
			run();
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
	}

	/**
	 * Binds each pressure-compensated emitter node of the network to an ordinary copy of its emitter (every property
	 * the same but autoErog), so that it delivers K·h^x at any pressure.
	 */
	@Override
	public void transformPCtoNPC() {
		Map<Erogatore, String> ordinary = new HashMap<Erogatore, String>();
		for (Object item : network.getNodes()) {
			INetworkNode node = (INetworkNode) item;
			if (!node.isPureEmitter()) {
				continue;
			}
			Erogatore erogatore = (Erogatore) UserObjectRegistry.getInstance().lookUp(node.getObjectRef());
			if (!Boolean.TRUE.equals(erogatore.getAutoErog())) {
				continue;
			}
			if (!ordinary.containsKey(erogatore)) {
				Erogatore copy = new Erogatore();
				copy.setCodice(erogatore.getCodice());
				copy.setMarca(erogatore.getMarca());
				copy.setModello(erogatore.getModello());
				copy.setTipologia(erogatore.getTipologia());
				copy.setMateriale(erogatore.getMateriale());
				copy.setGeneric(erogatore.isGeneric());
				copy.setPortNomErog(erogatore.getPortNomErog());
				copy.setK(erogatore.getK());
				copy.setX(erogatore.getX());
				copy.setPressDaErog(erogatore.getPressDaErog());
				copy.setPressAErog(erogatore.getPressAErog());
				copy.setCvt(erogatore.getCvt());
				ordinary.put(erogatore, UserObjectRegistry.getInstance().register(copy));
			}
			node.setObjectRef(ordinary.get(erogatore));
		}
		simplifiedAnalysis = true;
	}
}
