package com.sylevik.db.model.odb;

/**
 * Erogatore (gocciolatore "GOC", spruzzatore "SPY", irrigatore "SPK"): Q = k·h^x, con Q in l/h e h carico in m.
 */
public class Erogatore extends ElementoIrriguo {
	private Double portNomErog;
	private Double k;
	private Double x;
	private Double pressDaErog;
	private Double pressAErog;
	private Double cvt;
	private Boolean autoErog = Boolean.FALSE;

	/** La portata nominale (l/h). */
	public Double getPortNomErog() {
		return portNomErog;
	}

	/** Imposta la portata nominale (l/h). */
	public void setPortNomErog(Double portNomErog) {
		this.portNomErog = portNomErog;
	}

	/** La portata nominale nelle unità del CORE (l/h): lo stesso valore di getPortNomErog(). */
	public Double getPortNomErog_SI() {
		return portNomErog;
	}

	/** Il coefficiente k della legge Q = k·h^x. */
	public Double getK() {
		return k;
	}

	/** Imposta il coefficiente k. */
	public void setK(Double k) {
		this.k = k;
	}

	/** L'esponente x della legge Q = k·h^x. */
	public Double getX() {
		return x;
	}

	/** Imposta l'esponente x. */
	public void setX(Double x) {
		this.x = x;
	}

	/** La pressione minima di esercizio (bar). */
	public Double getPressDaErog() {
		return pressDaErog;
	}

	/** Imposta la pressione minima di esercizio (bar). */
	public void setPressDaErog(Double pressDaErog) {
		this.pressDaErog = pressDaErog;
	}

	/** La pressione massima di esercizio (bar). */
	public Double getPressAErog() {
		return pressAErog;
	}

	/** Imposta la pressione massima di esercizio (bar). */
	public void setPressAErog(Double pressAErog) {
		this.pressAErog = pressAErog;
	}

	/** Il coefficiente di variazione tecnologica. */
	public Double getCvt() {
		return cvt;
	}

	/** Imposta il coefficiente di variazione tecnologica. */
	public void setCvt(Double cvt) {
		this.cvt = cvt;
	}

	/** Vero se l'erogatore è autocompensante (falso se non impostato). */
	public Boolean getAutoErog() {
		return autoErog;
	}

	/** Imposta se l'erogatore è autocompensante. */
	public void setAutoErog(Boolean autoErog) {
		this.autoErog = autoErog;
	}
}
