package com.sylevik.db.model.odb;

/**
 * Elemento del catalogo: dati comuni a tutti gli articoli.
 */
public class ElementoIrriguo {
	private String codice;
	private String marca;
	private String modello;
	private String tipologia;
	private String materiale;
	private boolean generic;

	/** Il codice articolo. */
	public String getCodice() {
		return codice;
	}

	/** Imposta il codice articolo. */
	public void setCodice(String codice) {
		this.codice = codice;
	}

	/** La marca. */
	public String getMarca() {
		return marca;
	}

	/** Imposta la marca. */
	public void setMarca(String marca) {
		this.marca = marca;
	}

	/** Il modello. */
	public String getModello() {
		return modello;
	}

	/** Imposta il modello. */
	public void setModello(String modello) {
		this.modello = modello;
	}

	/** La tipologia dell'elemento (es. "GOC", "TEE", "CENTRALINA"). */
	public String getTipologia() {
		return tipologia;
	}

	/** Imposta la tipologia. */
	public void setTipologia(String tipologia) {
		this.tipologia = tipologia;
	}

	/** Il materiale ("PE", "PVC", "PP"). */
	public String getMateriale() {
		return materiale;
	}

	/** Imposta il materiale. */
	public void setMateriale(String materiale) {
		this.materiale = materiale;
	}

	/** Vero se l'elemento è generico (non un articolo del catalogo). */
	public boolean isGeneric() {
		return generic;
	}

	/** Imposta se l'elemento è generico. */
	public void setGeneric(boolean generic) {
		this.generic = generic;
	}
}
