/*
 * Declares the catalogue and sizing service. Lookups return database entities such as Condotta,
 * CondottaInline, ElementoIrriguo, Region and association rows, filtered by diameter, PN, flow
 * rate, brand, mesh or material. Void or boolean calls named for sizing and increasing diameters
 * take sectors, edges or only a main-pipe flag. Many lookups come as overload pairs where the
 * longer form adds a trailing material or pipeDin argument, so a caller chooses the extra filter
 * by arity.
 */
package com.sylevik.core.service;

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

public interface IQGenService {

	/**
	 * As an interface field this String is implicitly static and final, so implementing classes
	 * can use it without qualification.
	 */
	public static final String LOCAL_PURCHASE_CODE = "Local purchase";

	/**
	 * Written as int literals but typed double, so these hold 12.0 and 20.0.
	 */
	public static final double DEFAULT_PRV_COMMON_EMITTERS = 12;
	public static final double DEFAULT_PRV_AUTO_EMITTERS = 20;

	public List<String> getCrops(String family);

	public List<String> getCropGroups();

	public Double getCabinetLosses(Integer flowRate);

	public List<Region> getRegions();

	/**
	 * The overload below takes the same code, periodR and tapelinePe but drops the trailing
	 * material.
	 */
	public CondottaInline getInlineForCrop(String inlineCode, Double periodR, boolean tapelinePe, String material);

	public CondottaInline getInlineForCrop(String inlineCode, Double periodR, boolean tapelinePe);

	/**
	 * The dripper count is a Double here, not an Integer; the second overload omits
	 * headcontrolMaterial.
	 */
	public List<ElementoIrriguo> getHeadControl(Double drippersNumber, String headcontrolMaterial);

	public List<ElementoIrriguo> getHeadControl(Double drippersNumber);

	public List<ElementoIrriguo> getInfieldSystem(Double flowRate, Boolean isPressureCompensating,
			String functionalCode);

	public List<ElementoIrriguo> getInfieldSystem(Double flowRate, Boolean isPressureCompensating);

	/**
	 * PN values come back as Doubles; the no-argument form omits the pipe material.
	 */
	public List<Double> getAllPN(String pipeMaterial);

	public List<Double> getAllPN();

	/**
	 * Widest form of the getPipeFromDB family, which narrows from six to five, four and three
	 * arguments by dropping trailing parameters; this form takes both pipeMaterial and a separate
	 * material string.
	 */
	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial, String pipeDin,
			Integer pipeKP, String material);

	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial, String pipeDin,
			Integer pipeKP);

	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial, String pipeDin);

	/**
	 * Same leading arguments as getPipeFromDB under a separate lookup name; the three-argument
	 * overload omits pipeDin.
	 */
	public Condotta getPipeFromDBByDiamInt(Double pipeDiameter, Double pipePN, String pipeMaterial, String pipeDin);

	public Condotta getPipeFromDBByDiamInt(Double pipeDiameter, Double pipePN, String pipeMaterial);

	public Condotta getPipeFromDB(Double pipeDiameter, Double pipePN, String pipeMaterial);

	/**
	 * Takes both pipeDiameter and pipeDiameterInt alongside PN; the second overload adds a
	 * trailing pipeDin, and here the shorter form is declared first.
	 */
	public Condotta getPipeFromDBByPN(Double pipeDiameter, Double pipeDiameterInt, Double pipePN,
			String pipeMaterial);

	public Condotta getPipeFromDBByPN(Double pipeDiameter, Double pipeDiameterInt, Double pipePN,
			String pipeMaterial, String pipeDin);

	/**
	 * Main-pipe lookups take no PN argument, unlike getPipeFromDB; each comes with and without a
	 * trailing pipeDin.
	 */
	public Condotta getMainPipeFromDBByDiamInt(Double pipeDiameter, String pipeMaterial, String pipeDin);

	public Condotta getMainPipeFromDBByDiamInt(Double pipeDiameter, String pipeMaterial);

	public Condotta getMainPipeFromDB(Double pipeDiameter, String pipeMaterial, String pipeDin);

	public Condotta getMainPipeFromDB(Double pipeDiameter, String pipeMaterial);

	/**
	 * Here the outer diameter is a primitive int and the PN is a String, unlike the Double
	 * diameters and PN values used by the pipe lookups.
	 */
	public List<ElementoIrriguo> getConnectorElements(String elementPN, String standard, int diameterExt,
			String material);

	public List<ElementoIrriguo> getConnectorElements(String elementPN, String standard, int diameterExt);

	public List<ElementoIrriguo> getDosing(Double fertigationFR, Boolean isMainPipe, String valveLotCode);

	public List<ElementoIrriguo> getDosing(Double fertigationFR, Boolean isMainPipe);

	public List<ElementoIrriguo> getScreen(Double dischargeSum, String brand, String prodCode, String filterMesh,
			String funcCode, String material);

	public List<ElementoIrriguo> getScreen(Double dischargeSum, String brand, String prodCode, String filterMesh,
			String funcCode);

	public List<ElementoIrriguo> getAllScreen(String brand, String prodCode, String filterMesh, String funcCode,
			String material);

	public List<ElementoIrriguo> getAllScreen(String brand, String prodCode, String filterMesh, String funcCode);

	/**
	 * Returns a boolean, while increaseDiameters and increaseSubmainsDiameter return void, so only
	 * this diameter increase reports an outcome to its caller.
	 */
	public boolean increaseDripsDiameter(Boolean isMainPipe, List<INetworkSector> subunitsList);

	/**
	 * Its Integer result has the same type as the plotType argument taken by both dripline
	 * evaluators below.
	 */
	public Integer evaluatePlotType(ITerrainBound plot, Double scopePlotTime, Boolean isMainPipe);

	/**
	 * Both maps are keyed by plot, and the cost-based variant adds PN, average slope, total cost,
	 * plot type and a dripping time in seconds to what evaluateDriplineDN takes.
	 */
	public CondottaInline evaluateDriplineDNOnCostBasis(String dripMaterial, Boolean isMainPipe,
			Map<ITerrainBound, Double> plotWiseTotalLength, Map<ITerrainBound, Double> plotFRs, Double diameterPN,
			Double plotPipeAverageSlope, Double plotTotalCost, Integer plotType, Double drippingTimeSec);

	public CondottaInline evaluateDriplineDN(String dripMaterial, Boolean isMainPipe,
			Map<ITerrainBound, Double> plotFRs, Integer plotType);

	/**
	 * sizeDiameters and telescopicSizeSubmains return void and take at most a main-pipe flag, so
	 * the network they act on comes from state outside their arguments.
	 */
	public void sizeDiameters(Boolean isMainPipe);

	/**
	 * Reports only through its boolean result; no network or list is passed in.
	 */
	public boolean populateConnectors();

	public Double calculatePRV(Double pipeMaxPressure, Double reverseFlushDischarge, Boolean isMainPipe);

	public AssCondotteInlineMainSubmain getPipeInfo(String material, String profile);

	public AssCondotteInlineMainSubmain getPipeInfo(String material);

	/**
	 * Velocity lookup takes an Integer diameter, while the pipe lookups take Double diameters; the
	 * one-argument overload omits pipeMaterial.
	 */
	public Double getVelocity(Integer pipeDiameter, String pipeMaterial);

	public Double getVelocity(Integer pipeDiameter);

	public void increaseDiameters(List<INetworkEdge> pipesSet);

	public void increaseSubmainsDiameter(List<INetworkSector> subunitsList);

	/**
	 * The next and previous pipe lookups both step from a given Condotta, and each has an overload
	 * without the material string.
	 */
	public Condotta getNextAvailablePipeFromDB(Condotta pipe, String pipeMaterial);

	public Condotta getNextAvailablePipeFromDB(Condotta pipe);

	public Double getSubmainLosses(INetworkNode submainFirst);

	public Double getSmallestValveMaxFR(Boolean mainValve, String pipeMaterial);

	public Double getSmallestValveMaxFR(Boolean mainValve);

	public Condotta getPreviousAvailablePipeFromDB(Condotta pipe, String material);

	public Condotta getPreviousAvailablePipeFromDB(Condotta pipe);

	public void telescopicSizeSubmains();

	/**
	 * Like getPipeFromDBByPN, the shorter getAssScreen is declared first; the two forms differ
	 * only by the trailing material.
	 */
	public List<AssFiltration> getAssScreen(Double dischargeSum, String brand, String prdCode, String filterMesh,
			String funcCode);

	public List<AssFiltration> getAssScreen(Double dischargeSum, String brand, String prdCode, String filterMesh,
			String funcCode, String material);

	/**
	 * Takes a head loss as a Double; the overload below omits material.
	 */
	public List<AssHeadControl> getAssHeadControl(Double waterHeadLoss, String material);

	public List<AssHeadControl> getAssHeadControl(Double waterHeadLoss);

}
