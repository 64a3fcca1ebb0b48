package com.sylevik.db.model.odb;

/**
 * Ala gocciolante: condotta con gocciolatori integrati.
 */
public class CondottaInline extends Condotta {
	private Double passo;
	private Double prezzo;
	private Boolean tapeline = Boolean.FALSE;

	/** Il passo tra i gocciolatori (m). */
	public Double getPasso() {
		return passo;
	}

	/** Imposta il passo tra i gocciolatori (m). */
	public void setPasso(Double passo) {
		this.passo = passo;
	}

	/** Il prezzo al metro. */
	public Double getPrezzo() {
		return prezzo;
	}

	/** Imposta il prezzo al metro. */
	public void setPrezzo(Double prezzo) {
		this.prezzo = prezzo;
	}

	/** Vero per una manichetta (a parete sottile), falso per un'ala in PE (falso se non impostato). */
	public Boolean getTapeline() {
		return tapeline;
	}

	/** Imposta se è una manichetta. */
	public void setTapeline(Boolean tapeline) {
		this.tapeline = tapeline;
	}
}
