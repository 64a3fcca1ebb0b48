package com.sylevik.graph.elements.irrigation;

/**
 * A bound of the terrain with its area.
 */
public class TerrainBound implements ITerrainBound {

	private final Double area;

	/** Creates a bound of the given area (m²). */
	public TerrainBound(Double area) {
		this.area = area;
	}

	@Override
	public Double getArea() {
		return area;
	}
}
