package com.sylevik.db.model.logic.odb;

/**
 * Associazione tra ali gocciolanti e condotte principali e secondarie.
 */
public class AssCondotteInlineMainSubmain {

	/** Associazione vuota. */
	public AssCondotteInlineMainSubmain() {
	}
}
