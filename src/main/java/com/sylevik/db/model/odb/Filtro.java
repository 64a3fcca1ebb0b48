package com.sylevik.db.model.odb;

/**
 * Filtro di linea.
 */
public class Filtro extends ElementoIrriguo {
	private Double diamNom;

	/** Il diametro nominale (mm). */
	public Double getDiamNom() {
		return diamNom;
	}

	/** Imposta il diametro nominale (mm). */
	public void setDiamNom(Double diamNom) {
		this.diamNom = diamNom;
	}
}
