package com.sylevik.db.model.logic.odb;

/**
 * Associazione per la scelta del sistema di campo (e dei dosatori, codice funzionale "DOSAGGIO").
 */
public class AssInfieldSys {
	private Double portMax;
	private Boolean autocompensante;
	private String codiceFunzionale;
	private Boolean principale;
	private String codiceLotto;
	private String codici;

	/** La portata massima del sistema (m³/h). */
	public Double getPortMax() {
		return portMax;
	}

	/** Imposta la portata massima del sistema (m³/h). */
	public void setPortMax(Double portMax) {
		this.portMax = portMax;
	}

	/** Se il sistema è per erogatori autocompensanti. */
	public Boolean getAutocompensante() {
		return autocompensante;
	}

	/** Imposta se il sistema è per erogatori autocompensanti. */
	public void setAutocompensante(Boolean autocompensante) {
		this.autocompensante = autocompensante;
	}

	/** Il codice funzionale. */
	public String getCodiceFunzionale() {
		return codiceFunzionale;
	}

	/** Imposta il codice funzionale. */
	public void setCodiceFunzionale(String codiceFunzionale) {
		this.codiceFunzionale = codiceFunzionale;
	}

	/** Se il sistema va sulla condotta principale. */
	public Boolean getPrincipale() {
		return principale;
	}

	/** Imposta se il sistema va sulla condotta principale. */
	public void setPrincipale(Boolean principale) {
		this.principale = principale;
	}

	/** Il codice del lotto di valvole. */
	public String getCodiceLotto() {
		return codiceLotto;
	}

	/** Imposta il codice del lotto di valvole. */
	public void setCodiceLotto(String codiceLotto) {
		this.codiceLotto = codiceLotto;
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
