package com.sylevik.db.model.odb;

/**
 * Regione geografica del catalogo.
 */
public class Region {
	private String nome;

	/** Il nome della regione. */
	public String getNome() {
		return nome;
	}

	/** Imposta il nome della regione. */
	public void setNome(String nome) {
		this.nome = nome;
	}
}
