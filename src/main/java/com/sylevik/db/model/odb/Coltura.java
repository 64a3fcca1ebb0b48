package com.sylevik.db.model.odb;

/**
 * Coltura del catalogo, con la sua famiglia (gruppo di colture).
 */
public class Coltura {
	private String nome;
	private String famiglia;

	/** Il nome della coltura. */
	public String getNome() {
		return nome;
	}

	/** Imposta il nome della coltura. */
	public void setNome(String nome) {
		this.nome = nome;
	}

	/** La famiglia (gruppo) della coltura. */
	public String getFamiglia() {
		return famiglia;
	}

	/** Imposta la famiglia della coltura. */
	public void setFamiglia(String famiglia) {
		this.famiglia = famiglia;
	}
}
