package com.sylevik.dependencies.common.navigators;

/**
 * Keeps the state the application is in.
 */
public class ApplicationNavigator {

	/**
	 * The states of the application.
	 */
	public static enum State {

		/** Designing the network. */
		DESIGN,

		/** Analysing an existing network. */
		ANALYSIS;

		/**
		 * @return true for the analysis state
		 */
		public boolean isAnalysisState() {
			return this == ANALYSIS;
		}
	}

	private static State currentState = State.DESIGN;

	/**
	 * @return the current state (DESIGN by default)
	 */
	public static State getCurrentState() {
		return currentState;
	}

	/**
	 * @param state the new current state
	 */
	public static void setCurrentState(State state) {
		currentState = state;
	}
}
