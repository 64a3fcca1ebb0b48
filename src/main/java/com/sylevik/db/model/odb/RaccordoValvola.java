package com.sylevik.db.model.odb;

/**
 * Raccordo o valvola: fino a quattro attacchi, ognuno con diametro (mm) e tipo di connessione.
 */
public class RaccordoValvola extends ElementoIrriguo {
	private Double diam1;
	private String tipoAttacco1;
	private Double diam2;
	private String tipoAttacco2;
	private Double diam3;
	private String tipoAttacco3;
	private Double diam4;
	private String tipoAttacco4;

	/** Il diametro dell'attacco 1 (mm). */
	public Double getDiam1() {
		return diam1;
	}

	/** Imposta il diametro dell'attacco 1 (mm). */
	public void setDiam1(Double diam1) {
		this.diam1 = diam1;
	}

	/** Il tipo dell'attacco 1 (nome di un TipoConnessione). */
	public String getTipoAttacco1() {
		return tipoAttacco1;
	}

	/** Imposta il tipo dell'attacco 1 (nome di un TipoConnessione). */
	public void setTipoAttacco1(String tipoAttacco1) {
		this.tipoAttacco1 = tipoAttacco1;
	}

	/** Il diametro dell'attacco 2 (mm). */
	public Double getDiam2() {
		return diam2;
	}

	/** Imposta il diametro dell'attacco 2 (mm). */
	public void setDiam2(Double diam2) {
		this.diam2 = diam2;
	}

	/** Il tipo dell'attacco 2 (nome di un TipoConnessione). */
	public String getTipoAttacco2() {
		return tipoAttacco2;
	}

	/** Imposta il tipo dell'attacco 2 (nome di un TipoConnessione). */
	public void setTipoAttacco2(String tipoAttacco2) {
		this.tipoAttacco2 = tipoAttacco2;
	}

	/** Il diametro dell'attacco 3 (mm). */
	public Double getDiam3() {
		return diam3;
	}

	/** Imposta il diametro dell'attacco 3 (mm). */
	public void setDiam3(Double diam3) {
		this.diam3 = diam3;
	}

	/** Il tipo dell'attacco 3 (nome di un TipoConnessione). */
	public String getTipoAttacco3() {
		return tipoAttacco3;
	}

	/** Imposta il tipo dell'attacco 3 (nome di un TipoConnessione). */
	public void setTipoAttacco3(String tipoAttacco3) {
		this.tipoAttacco3 = tipoAttacco3;
	}

	/** Il diametro dell'attacco 4 (mm). */
	public Double getDiam4() {
		return diam4;
	}

	/** Imposta il diametro dell'attacco 4 (mm). */
	public void setDiam4(Double diam4) {
		this.diam4 = diam4;
	}

	/** Il tipo dell'attacco 4 (nome di un TipoConnessione). */
	public String getTipoAttacco4() {
		return tipoAttacco4;
	}

	/** Imposta il tipo dell'attacco 4 (nome di un TipoConnessione). */
	public void setTipoAttacco4(String tipoAttacco4) {
		this.tipoAttacco4 = tipoAttacco4;
	}
}
