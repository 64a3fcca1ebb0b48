package com.sylevik.graph.descriptors;

import java.util.Collection;

import com.sylevik.dependencies.common.graph.IElementDescriptor;
import com.sylevik.graph.topology.TopologyConstants.LATERAL_DISTRIBUTION_TYPE;

/**
 * Holder of the sector descriptor type.
 */
public class SectorDescriptorFactory {

	/**
	 * The design data of one sector.
	 */
	public static class SectorDescriptor implements IElementDescriptor {

		private double totalFV;
		private String emitterType;
		private Collection lateralCollection;
		private Integer perPlantEmitNo;
		private String emitterFromDB;
		private Double emitterSpacing;
		private Double rowSpacing;
		private Integer discretization;
		private Integer numRows;
		private Integer perRowLateralsNo;
		private Double x;
		private Double k;
		private Boolean compensatedEmitters;
		private Double hmin;
		private Double hmax;
		private int type;
		private LATERAL_DISTRIBUTION_TYPE lateralDistributionEnum;
		private Boolean lateralConnectedToSecond;
		private Double subRightPipeSlope;
		private Double subLeftPipeSlope;
		private Double subMainPipeSlope;
		private Integer idx;
		private Double secPipeDiam;
		private Double submainDia;
		private Double lateralDia;

		/** Creates an empty descriptor. */
		public SectorDescriptor() {
		}

		/** Returns the admitted flow variation of the sector (fraction). */
		public double getTotalFV() {
			return totalFV;
		}

		/** Sets the admitted flow variation of the sector (fraction). */
		public void setTotalFV(double totalFV) {
			this.totalFV = totalFV;
		}

		/** Returns the emitter type (tipologia: GOC, SPY, SPK). */
		public String getEmitterType() {
			return emitterType;
		}

		/** Sets the emitter type (tipologia: GOC, SPY, SPK). */
		public void setEmitterType(String emitterType) {
			this.emitterType = emitterType;
		}

		/** Returns the laterals of the sector (LateralModel). */
		public Collection getLateralCollection() {
			return lateralCollection;
		}

		/** Sets the laterals of the sector (LateralModel). */
		public void setLateralCollection(Collection lateralCollection) {
			this.lateralCollection = lateralCollection;
		}

		/** Returns the number of emitters per plant. */
		public Integer getPerPlantEmitNo() {
			return perPlantEmitNo;
		}

		/** Sets the number of emitters per plant. */
		public void setPerPlantEmitNo(Integer perPlantEmitNo) {
			this.perPlantEmitNo = perPlantEmitNo;
		}

		/** Returns the UserObjectRegistry key of the chosen Erogatore. */
		public String getEmitterFromDB() {
			return emitterFromDB;
		}

		/** Sets the UserObjectRegistry key of the chosen Erogatore. */
		public void setEmitterFromDB(String emitterFromDB) {
			this.emitterFromDB = emitterFromDB;
		}

		/** Returns the emitter spacing along the lateral (m). */
		public Double getEmitterSpacing() {
			return emitterSpacing;
		}

		/** Sets the emitter spacing along the lateral (m). */
		public void setEmitterSpacing(Double emitterSpacing) {
			this.emitterSpacing = emitterSpacing;
		}

		/** Returns the row spacing (m). */
		public Double getRowSpacing() {
			return rowSpacing;
		}

		/** Sets the row spacing (m). */
		public void setRowSpacing(Double rowSpacing) {
			this.rowSpacing = rowSpacing;
		}

		/** Returns the number of plants each emitter node stands for. */
		public Integer getDiscretization() {
			return discretization;
		}

		/** Sets the number of plants each emitter node stands for. */
		public void setDiscretization(Integer discretization) {
			this.discretization = discretization;
		}

		/** Returns the number of rows. */
		public Integer getNumRows() {
			return numRows;
		}

		/** Sets the number of rows. */
		public void setNumRows(Integer numRows) {
			this.numRows = numRows;
		}

		/** Returns the number of laterals per row. */
		public Integer getPerRowLateralsNo() {
			return perRowLateralsNo;
		}

		/** Sets the number of laterals per row. */
		public void setPerRowLateralsNo(Integer perRowLateralsNo) {
			this.perRowLateralsNo = perRowLateralsNo;
		}

		/** Returns the emitter exponent x (Q = k·h^x). */
		public Double getX() {
			return x;
		}

		/** Sets the emitter exponent x (Q = k·h^x). */
		public void setX(Double x) {
			this.x = x;
		}

		/** Returns the emitter coefficient k (Q = k·h^x). */
		public Double getK() {
			return k;
		}

		/** Sets the emitter coefficient k (Q = k·h^x). */
		public void setK(Double k) {
			this.k = k;
		}

		/** Returns whether the emitters are pressure compensated. */
		public Boolean getCompensatedEmitters() {
			return compensatedEmitters;
		}

		/** Sets whether the emitters are pressure compensated. */
		public void setCompensatedEmitters(Boolean compensatedEmitters) {
			this.compensatedEmitters = compensatedEmitters;
		}

		/** Returns the minimum working pressure of the emitters (bar). */
		public Double getHmin() {
			return hmin;
		}

		/** Sets the minimum working pressure of the emitters (bar). */
		public void setHmin(Double hmin) {
			this.hmin = hmin;
		}

		/** Returns the maximum working pressure of the emitters (bar). */
		public Double getHmax() {
			return hmax;
		}

		/** Sets the maximum working pressure of the emitters (bar). */
		public void setHmax(Double hmax) {
			this.hmax = hmax;
		}

		/** Returns the sector layout type (32 = triangular). */
		public int getType() {
			return type;
		}

		/** Sets the sector layout type (32 = triangular). */
		public void setType(int type) {
			this.type = type;
		}

		/** Returns the distribution of the laterals around the submain. */
		public LATERAL_DISTRIBUTION_TYPE getLateralDistributionEnum() {
			return lateralDistributionEnum;
		}

		/** Sets the distribution of the laterals around the submain. */
		public void setLateralDistributionEnum(LATERAL_DISTRIBUTION_TYPE lateralDistributionEnum) {
			this.lateralDistributionEnum = lateralDistributionEnum;
		}

		/** Returns whether a lateral is connected to the secondary. */
		public Boolean getLateralConnectedToSecond() {
			return lateralConnectedToSecond;
		}

		/** Sets whether a lateral is connected to the secondary. */
		public void setLateralConnectedToSecond(Boolean lateralConnectedToSecond) {
			this.lateralConnectedToSecond = lateralConnectedToSecond;
		}

		/** Returns the slope of the right submain (%). */
		public Double getSubRightPipeSlope() {
			return subRightPipeSlope;
		}

		/** Sets the slope of the right submain (%). */
		public void setSubRightPipeSlope(Double subRightPipeSlope) {
			this.subRightPipeSlope = subRightPipeSlope;
		}

		/** Returns the slope of the left submain (%). */
		public Double getSubLeftPipeSlope() {
			return subLeftPipeSlope;
		}

		/** Sets the slope of the left submain (%). */
		public void setSubLeftPipeSlope(Double subLeftPipeSlope) {
			this.subLeftPipeSlope = subLeftPipeSlope;
		}

		/** Returns the slope of the submain (%). */
		public Double getSubMainPipeSlope() {
			return subMainPipeSlope;
		}

		/** Sets the slope of the submain (%). */
		public void setSubMainPipeSlope(Double subMainPipeSlope) {
			this.subMainPipeSlope = subMainPipeSlope;
		}

		/** Returns the sector index. */
		public Integer getIdx() {
			return idx;
		}

		/** Sets the sector index. */
		public void setIdx(Integer idx) {
			this.idx = idx;
		}

		/** Sets the presized secondary diameter (mm). */
		public void setSecPipeDiam(Double secPipeDiam) {
			this.secPipeDiam = secPipeDiam;
		}

		/** Returns the presized submain diameter (mm). */
		public Double getSubmainDia() {
			return submainDia;
		}

		/** Sets the presized submain diameter (mm). */
		public void setSubmainDia(Double submainDia) {
			this.submainDia = submainDia;
		}

		/** Returns the presized lateral diameter (mm). */
		public Double getLateralDia() {
			return lateralDia;
		}

		/** Sets the presized lateral diameter (mm). */
		public void setLateralDia(Double lateralDia) {
			this.lateralDia = lateralDia;
		}
	}

	private SectorDescriptorFactory() {
	}
}
