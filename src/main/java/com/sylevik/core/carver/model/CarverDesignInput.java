/*
 * Holds the settings that a carver design run reads: row and emitter spacing, emitter choice and
 * pressure bounds, cabinet and valve limits, per-terrain values, and sector and mainline flags.
 * Each accessor reads or writes one field directly with no checks. A boxed value can therefore
 * still be null when it is read. Only perRowLat starts non-null, at 1, and the primitive flags
 * start false.
 */
package com.sylevik.core.carver.model;

import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.graph.elements.irrigation.ITerrainBound;

import java.util.Map;

public class CarverDesignInput {

	private Double rowSpacing;
	private Double emitterSpacing;
	private Double userRowSpacing;
	private Boolean isConnectedToCenter;
	/**
	 * Starts at 1, so getPerRowLat returns 1 rather than null when nothing has been set.
	 */
	private Integer perRowLat = 1;
	private Integer sectorType;
	private String emitterType;
	private Boolean autoCompensated;
	/**
	 * Boxed like the other numeric inputs, so an unset bound reads as null, and unboxing it then
	 * throws NullPointerException.
	 */
	private Double pMin;
	private Double pMax;
	private Boolean connectCabinet;
	private Integer maxValvesPerBox;
	/**
	 * The setter keeps the map it is handed, so later changes made to that map show through
	 * getTerrains.
	 */
	private Map<ITerrainBound, Double> terrains;
	private Erogatore erogatore;
	private boolean closedSector;
	/**
	 * Typed as Object and protected, so subclasses and classes in this package can read it
	 * directly, and callers must cast what getDivisionInfo returns.
	 */
	protected Object divisionInfo;
	/**
	 * When true, the mainline is drawn automatically.
	 */
	private boolean autoDrawMainline;

	public Double getRowSpacing() {
		return rowSpacing;
	}

	public void setRowSpacing(Double rowSpacing) {
		this.rowSpacing = rowSpacing;
	}

	public Double getEmitterSpacing() {
		return emitterSpacing;
	}

	public void setEmitterSpacing(Double emitterSpacing) {
		this.emitterSpacing = emitterSpacing;
	}

	public Double getUserRowSpacing() {
		return userRowSpacing;
	}

	public void setUserRowSpacing(Double userRowSpacing) {
		this.userRowSpacing = userRowSpacing;
	}

	public Boolean getIsConnectedToCenter() {
		return isConnectedToCenter;
	}

	public void setIsConnectedToCenter(Boolean isConnectedToCenter) {
		this.isConnectedToCenter = isConnectedToCenter;
	}

	public Integer getPerRowLat() {
		return perRowLat;
	}

	public void setPerRowLat(Integer perRowLat) {
		this.perRowLat = perRowLat;
	}

	public Integer getSectorType() {
		return sectorType;
	}

	public void setSectorType(Integer sectorType) {
		this.sectorType = sectorType;
	}

	public String getEmitterType() {
		return emitterType;
	}

	public void setEmitterType(String emitterType) {
		this.emitterType = emitterType;
	}
	
	public Boolean getAutoCompensated() {
		return autoCompensated;
	}

	public void setAutoCompensated(Boolean autoCompensated) {
		this.autoCompensated = autoCompensated;
	}

	public Double getPmin() {
		return pMin;
	}

	public void setPmin(Double pMin) {
		this.pMin = pMin;
	}

	public Double getPmax() {
		return pMax;
	}

	public void setPmax(Double pMax) {
		this.pMax = pMax;
	}

	public Boolean getConnectCabinet() {
		return connectCabinet;
	}

	public void setConnectCabinet(Boolean connectCabinet) {
		this.connectCabinet = connectCabinet;
	}

	public Integer getMaxValvesPerBox() {
		return maxValvesPerBox;
	}

	public void setMaxValvesPerBox(Integer maxValvesPerBox) {
		this.maxValvesPerBox = maxValvesPerBox;
	}
	
	public Map<ITerrainBound, Double> getTerrains() {
		return terrains;
	}

	public void setTerrains(Map<ITerrainBound, Double> terrains) {
		this.terrains = terrains;
	}

	public Erogatore getErogatore() {
		return erogatore;
	}

	public void setErogatore(Erogatore erogatore) {
		this.erogatore = erogatore;
	}

	/**
	 * A primitive field, so isClosedSector reports false until this is called with true.
	 */
	public void setClosedSector(boolean closedSector) {
		this.closedSector = closedSector;
		
	}
	public boolean isClosedSector(){
		return closedSector;
	}
	
	public Object getDivisionInfo() {
		return divisionInfo;
	}

	public void setDivisionInfo(Object divisionInfo) {
		this.divisionInfo = divisionInfo;
	}

	public boolean isAutoDrawMainline() {
		return autoDrawMainline;
	}

	public void setAutoDrawMainline(boolean autoDrawMainline) {
		this.autoDrawMainline = autoDrawMainline;
	}
	
}
