package com.sylevik.graph.topology;

/**
 * Constants of the network topology.
 */
public class TopologyConstants {

	/**
	 * How the laterals of a sector are spread around the submain.
	 */
	public enum LATERAL_DISTRIBUTION_TYPE {
		/** As many laterals on both sides. */
		EQUAL_DISTRIBUTION_VALUE,
		/** Laterals on the right side only. */
		RIGHT_DISTRIBUTION_VALUE,
		/** Laterals on the left side only. */
		LEFT_DISTRIBUTION_VALUE
	}

	private TopologyConstants() {
	}
}
