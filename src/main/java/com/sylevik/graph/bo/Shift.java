package com.sylevik.graph.bo;

import java.util.HashMap;
import java.util.Map;

import com.sylevik.dependencies.common.visual.coordinates.Coordinates;

/**
 * An irrigation shift: the sectors that work together, with its calculation results.
 */
public class Shift {

	private static Shift current;

	private final String id;
	private final Map<String, Object> parameters = new HashMap<String, Object>();
	private Coordinates workingPoint;

	/** Creates the shift with the given identifier. */
	public Shift(String id) {
		this.id = id;
	}

	/** Returns the shift being calculated, or null. */
	public static Shift getCurrent() {
		return current;
	}

	/** Sets the shift being calculated (null for none). */
	public static void setCurrent(Shift shift) {
		current = shift;
	}

	/** Returns the identifier. */
	public String getId() {
		return id;
	}

	/** Returns the value of a parameter, or null. */
	public Object getParameterValue(String name) {
		return parameters.get(name);
	}

	/** Sets the value of a parameter. */
	public void setParameterValue(String name, Object value) {
		parameters.put(name, value);
	}

	/** Returns the working point (discharge, pressure), or null. */
	public Coordinates getWorkingPoint() {
		return workingPoint;
	}

	/** Sets the working point (discharge, pressure). */
	public void setWorkingPoint(Coordinates workingPoint) {
		this.workingPoint = workingPoint;
	}
}
