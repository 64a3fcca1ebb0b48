package com.sylevik.measurement.system.service;

/**
 * The irrigation elements whose discharge is expressed in its own unit.
 */
public enum ELEMENTO_IRRIGUO {

	/** An emitter: discharge in l/h. */
	EROGATORE,

	/** The network source: discharge in m³/h (user) and l/s (CORE). */
	SORGENTE
}
