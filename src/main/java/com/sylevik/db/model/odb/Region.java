package com.sylevik.db.model.odb;

/**
 * Regione geografica del catalogo.
 */
public class Region {

	/** Regione vuota. */
	public Region() {
	}
}
