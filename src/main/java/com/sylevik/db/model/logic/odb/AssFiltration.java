package com.sylevik.db.model.logic.odb;

/**
 * Associazione per la scelta della filtrazione.
 */
public class AssFiltration {

	/** Associazione vuota. */
	public AssFiltration() {
	}
}
