package com.sylevik.db.model.logic.odb;

/**
 * Associazione per la scelta della testata di controllo.
 */
public class AssHeadControl {
	private Double portata;
	private Double perdita;
	private String materiale;
	private String codici;

	/** La portata massima della testata (m³/h). */
	public Double getPortata() {
		return portata;
	}

	/** Imposta la portata massima della testata (m³/h). */
	public void setPortata(Double portata) {
		this.portata = portata;
	}

	/** La perdita di carico della testata alla portata massima (m). */
	public Double getPerdita() {
		return perdita;
	}

	/** Imposta la perdita di carico della testata alla portata massima (m). */
	public void setPerdita(Double perdita) {
		this.perdita = perdita;
	}

	/** Il materiale della testata. */
	public String getMateriale() {
		return materiale;
	}

	/** Imposta il materiale della testata. */
	public void setMateriale(String materiale) {
		this.materiale = materiale;
	}

	/** I codici degli elementi del catalogo, separati da virgola. */
	public String getCodici() {
		return codici;
	}

	/** Imposta i codici degli elementi del catalogo, separati da virgola. */
	public void setCodici(String codici) {
		this.codici = codici;
	}
}
