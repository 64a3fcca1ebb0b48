package com.sylevik.db.model.logic.odb;

/**
 * Associazione tra ali gocciolanti e condotte principali e secondarie, per materiale e profilo.
 */
public class AssCondotteInlineMainSubmain {
	private String materiale;
	private String profilo;
	private String codiceInline;
	private String codiceSubmain;
	private String codiceMain;

	/** Il materiale. */
	public String getMateriale() {
		return materiale;
	}

	/** Imposta il materiale. */
	public void setMateriale(String materiale) {
		this.materiale = materiale;
	}

	/** Il profilo (es. "STANDARD", "PESANTE"). */
	public String getProfilo() {
		return profilo;
	}

	/** Imposta il profilo (es. "STANDARD", "PESANTE"). */
	public void setProfilo(String profilo) {
		this.profilo = profilo;
	}

	/** Il codice dell'ala gocciolante. */
	public String getCodiceInline() {
		return codiceInline;
	}

	/** Imposta il codice dell'ala gocciolante. */
	public void setCodiceInline(String codiceInline) {
		this.codiceInline = codiceInline;
	}

	/** Il codice della condotta secondaria. */
	public String getCodiceSubmain() {
		return codiceSubmain;
	}

	/** Imposta il codice della condotta secondaria. */
	public void setCodiceSubmain(String codiceSubmain) {
		this.codiceSubmain = codiceSubmain;
	}

	/** Il codice della condotta principale. */
	public String getCodiceMain() {
		return codiceMain;
	}

	/** Imposta il codice della condotta principale. */
	public void setCodiceMain(String codiceMain) {
		this.codiceMain = codiceMain;
	}
}
