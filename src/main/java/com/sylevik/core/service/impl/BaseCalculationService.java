package com.sylevik.core.service.impl;

import com.sylevik.core.exceptions.CoreException;
import com.sylevik.core.service.ICORE;
import com.sylevik.dependencies.common.progress.listeners.IMessageListener;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.graph.elements.irrigation.INetwork;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

/**
 * Base of the hydraulic calculation: holds the network, the calculation type
 * and the processor that solves the network.
 */
public abstract class BaseCalculationService implements ICORE {

	private static final String NETWORK_PARAMETER = "NETWORK_PARAMETER";

	private static final String PLACEHOLDER = "Hydraulic calculation";

	/** The network being calculated. */
	protected INetwork network;

	/** The calculation type (session CALCULATION_TYPE). */
	protected String calculationType;

	/** The processor that solves the network. */
	protected BaseProcessor processor;

	/**
	 * Reads the network to calculate from the session.
	 * 
	 * @throws CoreException EMPTY_NETWORK if there is no network or it has no nodes
	 */
	protected void initialize() throws CoreException {
		network = (INetwork) SessionFactory.getSessionInstance().getParameterCurrentValue(NETWORK_PARAMETER);
		if (network == null) {
			throw new CoreException(CoreException.EXCEPTION_TYPE.EMPTY_NETWORK);
		}
		Collection<?> nodes = network.getNodes();
		if (nodes == null || nodes.isEmpty()) {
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
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSimplifiedAnalysis() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToConsole(String content) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveMainPipesDischargesIntoSession() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearSessionMainPipesDischarges() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTestMode(Boolean isTestMode) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performLastCalculationAsNPC() throws InvocationTargetException, InterruptedException {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transformPCtoNPC() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}
}
