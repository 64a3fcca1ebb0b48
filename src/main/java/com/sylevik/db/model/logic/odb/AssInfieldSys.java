package com.sylevik.db.model.logic.odb;

/**
 * Associazione per la scelta del sistema di campo.
 */
public class AssInfieldSys {
	private Double portMax;

	/** Associazione vuota. */
	public AssInfieldSys() {
	}

	/** La portata massima del sistema. */
	public Double getPortMax() {
		return portMax;
	}

	/** Imposta la portata massima del sistema. */
	public void setPortMax(Double portMax) {
		this.portMax = portMax;
	}
}
