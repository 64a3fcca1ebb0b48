package com.sylevik.db.model.logic.odb;

/**
 * Associazione per la scelta della testata di controllo.
 */
public class AssHeadControl {
	private Double portata;

	/** Associazione vuota. */
	public AssHeadControl() {
	}

	/** La portata della testata. */
	public Double getPortata() {
		return portata;
	}

	/** Imposta la portata della testata. */
	public void setPortata(Double portata) {
		this.portata = portata;
	}
}
