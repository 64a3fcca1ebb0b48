/*
 * Holds the inputs and results of a sector-count calculation, passed to and returned from
 * ISectorsNumberCalculator.calculate. Setters store values exactly as given, while getters for the
 * length, area, discharge and volume fields multiply by a factor from a measurement-system
 * converter captured at construction; the remaining fields are returned as stored. A null field
 * stays null through every converting getter, so an unset value reads as unset.
 */
package com.sylevik.core.service.calculators;

import com.sylevik.core.Activator;
import com.sylevik.measurement.system.service.ELEMENTO_IRRIGUO;
import com.sylevik.measurement.system.service.IMSystemConverter;

/**
 * This class holds all the input/output data for sector number calculate 
 * service..
 * 
 *
 */

public class SectorsPartitionInfo {

	private Double range;
	private Double rowSpacing;
	private Double emitterDiscarge;
	private Double surface;
	private Double Qs;
	private Double VST;
	private Integer nad;
	private Double mirr;
	private Double perPlantEmitters;
	private Double g;
	private Integer t;
	private Integer Nsett;
	private Double Sset;
	private Integer NerogS;
	private Double VadSETT;
	private Double Qsett;
	private Double Tirr;
	private Integer Nsett24;
	private Integer NsettG;
	private Double OREirr;
	private Integer Tverifica;
	private Double precipitazione;
	private IMSystemConverter converter;
	private Double perRowPlantDistance;
	
	
	/**
	 * Calls Activator.getDefault() directly, so the activator's default instance must already
	 * exist when this object is created; the converter taken here serves every converting getter
	 * for the object's lifetime.
	 */
	public SectorsPartitionInfo() {
	    super();
	    converter = Activator.getDefault().getmSystemConverter();
    }

    /**
     * Conversion happens on each read and never changes the stored field, so repeated calls do not
     * compound; with a length factor of 0.01, a stored 150.0 reads as 1.5.
     */
    public Double getRange() {
    	if (range != null)
            return range*converter.toSILengthFactor();
    	else
    		return range;
    }

    public void setRange(Double range) {
	    this.range = range;
    }

    public Double getRowSpacing() {
        if (rowSpacing != null)
            return rowSpacing * converter.toSILengthFactor();
        else
            return rowSpacing;
    }

    public void setRowSpacing(Double rowSpacing) {
	    this.rowSpacing = rowSpacing;
    }

    public Double getEmitterDiscarge() {
        // Discharge factors depend on the element kind: the emitter discharge uses EROGATORE,
        // while Qs and Qsett use SORGENTE.
        if (emitterDiscarge != null)
            return emitterDiscarge * converter.toSIDischargeFactor(ELEMENTO_IRRIGUO.EROGATORE);
        else
            return emitterDiscarge;
    }

    public void setEmitterDiscarge(Double emitterDiscarge) {
	    this.emitterDiscarge = emitterDiscarge;
    }


    /**
     * The area factor is followed by a further multiplication by 10000.0; with a factor of 1.0, a
     * stored 2.5 reads as 25000.0.
     */
    public Double getSurface() {
        if (surface != null)
            return surface * converter.toSISurveyAreaFactor()*10000.0;
    	else
    		return surface;
    }

    public void setSurface(Double surface) {
    	this.surface = surface;
    }

    public Double getQs() {
        if (Qs != null)
            return Qs * converter.toSIDischargeFactor(ELEMENTO_IRRIGUO.SORGENTE);
    	else 
    		return Qs;
    }

    public void setQs(Double value) {
    	Qs = value;
    }

    public Double getVST() {
        if (VST != null)
            return VST * converter.toSIWateringVolumeFactor();
    	else 
    		return VST;
    }

    public void setVST(Double value) {
    	VST = value;
    }

    /**
     * nad and the fields from here to Tverifica, other than VadSETT, Qsett and Sset, are returned
     * without any conversion.
     */
    public Integer getNad() {
    	return nad;
    }

    public void setNad(Integer nad) {
    	this.nad = nad;
    }

    public Double getMirr() {
    	return mirr;
    }

    public void setMirr(Double mirr) {
    	this.mirr = mirr;
    }

    public Double getG() {
    	return g;
    }

    public void setG(Double g) {
    	this.g = g;
    }

    public Integer getT() {
    	return t;
    }

    public void setT(Integer t) {
    	this.t = t;
    }

    public Integer getNsett() {
    	return Nsett;
    }

    public void setNsett(Integer value) {
    	Nsett = value;
    }

    public Integer getNerogS() {
    	return NerogS;
    }

    public void setNerogS(Integer value) {
    	NerogS = value;
    }

    /**
     * VadSETT and Qsett convert the other way from the input getters: the stored value is
     * multiplied by a from-SI factor instead of a to-SI one.
     */
    public Double getVadSETT() {
        if (VadSETT != null)
            return VadSETT * converter.fromSIWateringVolumeFactor();
    	else 
    		return VadSETT;
    }

    public void setVadSETT(Double value) {
    	VadSETT = value;
    }

    public Double getQsett() {
        if (Qsett != null)
            return Qsett * converter.fromSIDischargeFactor(ELEMENTO_IRRIGUO.SORGENTE);
    	else 
    		return Qsett;
    }

    public void setQsett(Double value) {
    	Qsett = value;
    }

    public Double getTirr() {
    	return Tirr;
    }

    public void setTirr(Double value) {
    	Tirr = value;
    }

    /**
     * Sset is converted by the converter's area-to-survey-area method rather than by multiplying
     * with a factor.
     */
    public Double getSset() {
    	if (Sset != null) 
    		return converter.convertAreaToSurveyArea(Sset);
    	else 
    		return Sset;
    }

    public void setSset(Double value) {
    	Sset = value;
    }

    public Integer getNsett24() {
    	return Nsett24;
    }

    public void setNsett24(Integer value) {
    	Nsett24 = value;
    }

    public Integer getNsettG() {
    	return NsettG;
    }

    public void setNsettG(Integer value) {
    	NsettG = value;
    }

    public Double getOREirr() {
    	return OREirr;
    }

    public void setOREirr(Double value) {
    	OREirr = value;
    }

    public Integer getTverifica() {
    	return Tverifica;
    }

    public void setTverifica(Integer value) {
    	Tverifica = value;
    }

	/**
	 * Gets the per plant emitters.
	 *
	 * @return the per plant emitters
	 */
	public Double getPerPlantEmitters() {
		return perPlantEmitters;
	}

	/**
	 * Sets the per plant emitters.
	 *
	 * @param perPlantEmitters the new per plant emitters
	 */
	public void setPerPlantEmitters(Double perPlantEmitters) {
		this.perPlantEmitters = perPlantEmitters;
	}

    public void setPerRowPlantDistance(Double perRowPlantDistance) {
	    this.perRowPlantDistance = perRowPlantDistance;
    }
    
    /**
     * Uses the same length factor as range and row spacing, so all three read in the same unit.
     */
    public Double getPerRowPlantDistance() {
        if (perRowPlantDistance != null)
            return perRowPlantDistance * converter.toSILengthFactor();
        else
            return perRowPlantDistance;
    }

    /**
     * The precipitation value is not passed through the converter and reads back in whatever unit
     * it was set in.
     */
    public Double getPrecipitazione() {
	    return precipitazione;
    }

    public void setPrecipitazione(Double precipitazione) {
	    this.precipitazione = precipitazione;
    }

}
