package com.sylevik.core.service.impl;

import com.sylevik.core.service.IQGenService;
import com.sylevik.db.model.logic.odb.AssCondotteInlineMainSubmain;
import com.sylevik.db.model.logic.odb.AssFiltration;
import com.sylevik.db.model.logic.odb.AssHeadControl;
import com.sylevik.db.model.odb.Condotta;
import com.sylevik.db.model.odb.CondottaInline;
import com.sylevik.db.model.odb.ElementoIrriguo;
import com.sylevik.db.model.odb.Region;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.elements.irrigation.ITerrainBound;

import java.util.List;
import java.util.Map;

/**
 * The catalog design services (IQGenService); it also keeps the static debug
 * leftovers: the active instance and the last logged message.
 */
public class DebugLogger implements IQGenService {

	private static final String PLACEHOLDER = "Catalog design services";

	private static DebugLogger active;

	private static String lastMessage;

	/**
	 * @return the active debug logger, null unless set
	 */
	public static DebugLogger getActive() {
		return active;
	}

	/**
	 * @return the debug logger instance, null unless set
	 */
	public static DebugLogger getInstance() {
		return active;
	}

	/**
	 * Keeps a debug message.
	 * 
	 * @param message the message
	 */
	public static void log(String message) {
		lastMessage = message;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getCrops(String family) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getCropGroups() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double getCabinetLosses(Integer flowRate) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Region> getRegions() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CondottaInline getInlineForCrop(String inlineCode, Double periodR, boolean tapelinePe, String material) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CondottaInline getInlineForCrop(String inlineCode, Double periodR, boolean tapelinePe) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getHeadControl(Double drippersNumber, String headcontrolMaterial) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getHeadControl(Double drippersNumber) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getInfieldSystem(Double flowRate, Boolean isPressureCompensating, String functionalCode) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getInfieldSystem(Double flowRate, Boolean isPressureCompensating) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Double> getAllPN(String pipeMaterial) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Double> getAllPN() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial, String pipeDin,
			Integer pipeKP, String material) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial, String pipeDin,
			Integer pipeKP) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial, String pipeDin) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getPipeFromDBByDiamInt(Double pipeDiameter, Double pipePN, String pipeMaterial, String pipeDin) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getPipeFromDBByDiamInt(Double pipeDiameter, Double pipePN, String pipeMaterial) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getPipeFromDBByPN(Double pipeDiameter, Double pipeDiameterInt, Double pipePN, String pipeMaterial) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getPipeFromDBByPN(Double pipeDiameter, Double pipeDiameterInt, Double pipePN,
			String pipeMaterial, String pipeDin) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getMainPipeFromDBByDiamInt(Double pipeDiameter, String pipeMaterial, String pipeDin) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getMainPipeFromDBByDiamInt(Double pipeDiameter, String pipeMaterial) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getMainPipeFromDB(Double pipeDiameter, String pipeMaterial, String pipeDin) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getMainPipeFromDB(Double pipeDiameter, String pipeMaterial) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getConnectorElements(String elementPN, String standard, int diameterExt,
			String material) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getConnectorElements(String elementPN, String standard, int diameterExt) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getDosing(Double fertigationFR, Boolean isMainPipe, String valveLotCode) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getDosing(Double fertigationFR, Boolean isMainPipe) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getScreen(Double dischargeSum, String brand, String prodCode,
			String filterMesh, String funcCode, String material) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getScreen(Double dischargeSum, String brand, String prodCode,
			String filterMesh, String funcCode) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getAllScreen(String brand, String prodCode, String filterMesh,
			String funcCode, String material) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ElementoIrriguo> getAllScreen(String brand, String prodCode, String filterMesh, String funcCode) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean increaseDripsDiameter(Boolean isMainPipe, List<INetworkSector> subunitsList) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer evaluatePlotType(ITerrainBound plot, Double scopePlotTime, Boolean isMainPipe) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CondottaInline evaluateDriplineDNOnCostBasis(String dripMaterial, Boolean isMainPipe,
			Map<ITerrainBound, Double> plotWiseTotalLength, Map<ITerrainBound, Double> plotFRs, Double diameterPN,
			Double plotPipeAverageSlope, Double plotTotalCost, Integer plotType, Double drippingTimeSec) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CondottaInline evaluateDriplineDN(String dripMaterial, Boolean isMainPipe, Map<ITerrainBound,
			Double> plotFRs, Integer plotType) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void sizeDiameters(Boolean isMainPipe) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean populateConnectors() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double calculatePRV(Double pipeMaxPressure, Double reverseFlushDischarge, Boolean isMainPipe) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AssCondotteInlineMainSubmain getPipeInfo(String material, String profile) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AssCondotteInlineMainSubmain getPipeInfo(String material) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double getVelocity(Integer pipeDiameter, String pipeMaterial) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double getVelocity(Integer pipeDiameter) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void increaseDiameters(List<INetworkEdge> pipesSet) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void increaseSubmainsDiameter(List<INetworkSector> subunitsList) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getNextAvailablePipeFromDB(Condotta pipe, String pipeMaterial) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getNextAvailablePipeFromDB(Condotta pipe) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double getSubmainLosses(INetworkNode submainFirst) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double getSmallestValveMaxFR(Boolean mainValve, String pipeMaterial) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double getSmallestValveMaxFR(Boolean mainValve) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getPreviousAvailablePipeFromDB(Condotta pipe, String material) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condotta getPreviousAvailablePipeFromDB(Condotta pipe) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void telescopicSizeSubmains() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<AssFiltration> getAssScreen(Double dischargeSum, String brand, String prdCode,
			String filterMesh, String funcCode) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<AssFiltration> getAssScreen(Double dischargeSum, String brand, String prdCode,
			String filterMesh, String funcCode, String material) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<AssHeadControl> getAssHeadControl(Double waterHeadLoss, String material) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<AssHeadControl> getAssHeadControl(Double waterHeadLoss) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}
}
