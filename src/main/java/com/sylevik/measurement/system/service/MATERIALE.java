package com.sylevik.measurement.system.service;

/**
 * Pipe materials whose nominal sizes depend on the material.
 */
public enum MATERIALE {

	/** Polyvinyl chloride. */
	PVC
}
