package com.sylevik.db.model.odb;

import java.util.HashMap;
import java.util.Map;

/**
 * Accessorio di testata: centralina di comando ("CENTRALINA") o riduttore di pressione ("RIDUTTORE").
 */
@SuppressWarnings("rawtypes")
public class AccessorioCentralina extends ElementoIrriguo {
	private Double diam1;
	private Double diam2;
	private Double pressure;
	private Integer nOutDrip;
	private Integer nOutSprinkler;
	private String tipoAlimentazioneElettrica;
	private Boolean fertilizer = Boolean.FALSE;
	private Map embeddedBomElements = new HashMap();

	/** Il diametro dell'attacco di ingresso (mm). */
	public Double getDiam1() {
		return diam1;
	}

	/** Imposta il diametro dell'attacco di ingresso (mm). */
	public void setDiam1(Double diam1) {
		this.diam1 = diam1;
	}

	/** Il diametro dell'attacco di uscita (mm). */
	public Double getDiam2() {
		return diam2;
	}

	/** Imposta il diametro dell'attacco di uscita (mm). */
	public void setDiam2(Double diam2) {
		this.diam2 = diam2;
	}

	/** La pressione di taratura di un riduttore (bar). */
	public Double getPressure() {
		return pressure;
	}

	/** Imposta la pressione di taratura (bar). */
	public void setPressure(Double pressure) {
		this.pressure = pressure;
	}

	/** Il numero di uscite per settori a goccia. */
	public Integer getnOutDrip() {
		return nOutDrip;
	}

	/** Imposta il numero di uscite per settori a goccia. */
	public void setnOutDrip(Integer nOutDrip) {
		this.nOutDrip = nOutDrip;
	}

	/** Il numero di uscite per settori a irrigatori. */
	public Integer getnOutSprinkler() {
		return nOutSprinkler;
	}

	/** Imposta il numero di uscite per settori a irrigatori. */
	public void setnOutSprinkler(Integer nOutSprinkler) {
		this.nOutSprinkler = nOutSprinkler;
	}

	/** Il tipo di alimentazione elettrica ("24V", "BATTERY"). */
	public String getTipoAlimentazioneElettrica() {
		return tipoAlimentazioneElettrica;
	}

	/** Imposta il tipo di alimentazione elettrica. */
	public void setTipoAlimentazioneElettrica(String tipoAlimentazioneElettrica) {
		this.tipoAlimentazioneElettrica = tipoAlimentazioneElettrica;
	}

	/** Vero se la centralina comanda la fertirrigazione (falso se non impostato). */
	public Boolean getFertilizer() {
		return fertilizer;
	}

	/** Imposta se la centralina comanda la fertirrigazione. */
	public void setFertilizer(Boolean fertilizer) {
		this.fertilizer = fertilizer;
	}

	/** Gli elementi della distinta comandati dalla centralina: chiave del registro → quantità (Integer); mai null. */
	public Map getEmbeddedBomElements() {
		return embeddedBomElements;
	}
}
