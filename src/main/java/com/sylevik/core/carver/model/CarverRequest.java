/*
 * Carries three string fields and one int field for a carver query. The no-argument constructor
 * leaves the strings null and tempoIrrigazione at 0. The four-argument constructor sets all four
 * fields as given, without checks. Each setter replaces its field directly.
 */
package com.sylevik.core.carver.model;

public class CarverRequest {

	private String tipoTerreno;
	private String coltivazione;
	private String clima;
	private int tempoIrrigazione;

	public CarverRequest() {
	};

	public CarverRequest(String tipoTerreno, String coltivazione, String clima, int tempoIrrigazione) {
		super();
		this.tipoTerreno = tipoTerreno;
		this.coltivazione = coltivazione;
		this.clima = clima;
		this.tempoIrrigazione = tempoIrrigazione;
	}

	/**
	 * String concatenation prints null for an unset field rather than throwing.
	 */
	@Override
	public String toString() {
		return "CarverResponse{" +
				"tipoTerreno=" + tipoTerreno +
				", coltivazione=" + coltivazione +
				", clima=" + clima +
				", tempoIrrigazione=" + tempoIrrigazione +
				'}';
	}

	public String getTipoTerreno() {
		return tipoTerreno;
	}

	public void setTipoTerreno(String tipoTerreno) {
		this.tipoTerreno = tipoTerreno;
	}

	public String getColtivazione() {
		return coltivazione;
	}

	public void setColtivazione(String coltivazione) {
		this.coltivazione = coltivazione;
	}

	public String getClima() {
		return clima;
	}

	public void setClima(String clima) {
		this.clima = clima;
	}

	public int getTempoIrrigazione() {
		return tempoIrrigazione;
	}

	public void setTempoIrrigazione(int tempoIrrigazione) {
		this.tempoIrrigazione = tempoIrrigazione;
	}

}
