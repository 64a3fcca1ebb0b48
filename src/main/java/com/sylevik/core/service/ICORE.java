/*
 * Declares the core irrigation calculation service. run may fail with CoreException, and
 * setMessageListener attaches an IMessageListener. Nine members return a computed number from
 * boxed Double or Integer arguments, some with a plot list, so a null argument can reach them. A
 * save and clear pair handles main-pipe discharges kept in a session, and other void members reset
 * network components, update Hn on a node and switch test mode.
 */
package com.sylevik.core.service;

import com.sylevik.core.exceptions.CoreException;
import com.sylevik.dependencies.common.progress.listeners.IMessageListener;
import com.sylevik.graph.bo.Shift;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.ITerrainBound;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface ICORE {

	public void run() throws CoreException;

	public void setMessageListener(IMessageListener listener);

	public void stop();

	public boolean isSimplifiedAnalysis();

	public void writeToConsole(String content);

	public Double calculateMaxShiftFlowRate(Double wAmount, Double area, Double irrigationHD);

	public Double calculateShiftDuration(Double waterAmount, Double waterAmountMinTol, Double emitterAreaSQM,
			Double shiftEfficiency);

	public Double calculateWaterAmount(Double imposedQs, Double waterAmountMaxShiftDur, Double fieldPlotArea,
			Double waterAmountShiftEff);

	public Double calculateIrrigationRate(Double fieldWaterAmount, Double fieldPlotAreaSQM, Integer fieldIrrigShifts,
			Double fieldTotalIR);

	/**
	 * Works from a plot list and dripper geometry, whereas the other updateQs overload starts from
	 * an existing Q/s value with a new diameter and pressure.
	 */
	public Double updateQs(List<ITerrainBound> plotsList, Double qsDivisorValue, Double drippersDiameter,
			Double drippersSpacing);
	/**
	 * Update Qs according to the given parameter.
	 * 
	 * @param qs.
	 *            the current Q/s value.
	 * @param drippersDiameter
	 *            the new drippers diameter.
	 * @param drippersHN
	 *            the new drippers pressure.
	 * @return the updated Q/s.
	 */
	public Double updateQs(Double qs, Double drippersDiameter, Double drippersHN);

	/**
	 * Returns void, so any uniformity result reaches callers through state rather than a return
	 * value.
	 */
	public void calculateUniformity(INetwork network, Shift shift);

	public Double calculateQs(List<ITerrainBound> plotsList, Double irrigRate, Double efficiency,
			Double drippersSpacing);

	/**
	 * Unlike the other calculators this returns primitive double, so an implementation cannot
	 * report a missing flow rate as null.
	 */
	public double calculateFlowRate(Double nominalDiameter, Double flowVelocity);

	public void resetNetworkComponents();

	/**
	 * Pairs by name with clearSessionMainPipesDischarges; neither takes arguments, so the
	 * discharges come from, and go to, state held outside the call.
	 */
	public void saveMainPipesDischargesIntoSession();

	public void clearSessionMainPipesDischarges();

	public void updateHn(INetworkNode node, Double drippersHN);

	public Integer calculateShiftNo(Double waterAmount, Double limitingRainRate, Double drippersSpacing,
			Double limitingSpacingShiftEff, Integer fieldNoOfShifts);

	public void setTestMode(Boolean isTestMode);

	/**
	 * Apart from run, this is the only member that declares checked exceptions, so callers must
	 * catch or rethrow both InvocationTargetException and InterruptedException.
	 */
	public void performLastCalculationAsNPC() throws InvocationTargetException, InterruptedException;

	public void transformPCtoNPC();

}
