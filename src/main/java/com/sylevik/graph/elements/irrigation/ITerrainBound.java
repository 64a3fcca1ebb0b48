package com.sylevik.graph.elements.irrigation;

/**
 * A bound of the terrain.
 */
public interface ITerrainBound {

	/** Returns the area (m²). */
	Double getArea();
}
