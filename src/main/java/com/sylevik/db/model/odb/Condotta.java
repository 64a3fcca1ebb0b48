package com.sylevik.db.model.odb;

/**
 * Condotta: diametri in mm, pressione massima in bar.
 */
public class Condotta extends ElementoIrriguo {
	private Double diamNom;
	private Double diamInt;
	private Double limMaxPress;
	private String din;
	private String tipoAttacco;

	/** Il diametro nominale (mm). */
	public Double getDiamNom() {
		return diamNom;
	}

	/** Imposta il diametro nominale (mm). */
	public void setDiamNom(Double diamNom) {
		this.diamNom = diamNom;
	}

	/** Il diametro interno (mm). */
	public Double getDiamInt() {
		return diamInt;
	}

	/** Imposta il diametro interno (mm). */
	public void setDiamInt(Double diamInt) {
		this.diamInt = diamInt;
	}

	/** La pressione massima di esercizio (bar, = PN). */
	public Double getLimMaxPress() {
		return limMaxPress;
	}

	/** Imposta la pressione massima di esercizio (bar). */
	public void setLimMaxPress(Double limMaxPress) {
		this.limMaxPress = limMaxPress;
	}

	/** La norma di riferimento (es. "DIN 8072", "DIN 8074"). */
	public String getDin() {
		return din;
	}

	/** Imposta la norma di riferimento. */
	public void setDin(String din) {
		this.din = din;
	}

	/** Il tipo di attacco (nome di un TipoConnessione). */
	public String getTipoAttacco() {
		return tipoAttacco;
	}

	/** Imposta il tipo di attacco (nome di un TipoConnessione). */
	public void setTipoAttacco(String tipoAttacco) {
		this.tipoAttacco = tipoAttacco;
	}
}
