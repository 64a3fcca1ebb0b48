package com.sylevik.db.model.odb;

/**
 * Ala gocciolante: condotta con gocciolatori integrati.
 */
public class CondottaInline extends Condotta {

	/** Ala gocciolante vuota. */
	public CondottaInline() {
	}
}
