package com.sylevik.db.model.odb;

/**
 * Condotta: diametri in mm, pressione massima in bar.
 */
public class Condotta extends ElementoIrriguo {
	private Double diamNom;
	private Double diamInt;
	private Double limMaxPress;
	private String materiale;
	private String tipoAttacco;

	/** Condotta vuota. */
	public Condotta() {
	}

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

	/** Il materiale ("PE", "PVC"). */
	public String getMateriale() {
		return materiale;
	}

	/** Imposta il materiale. */
	public void setMateriale(String materiale) {
		this.materiale = materiale;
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
