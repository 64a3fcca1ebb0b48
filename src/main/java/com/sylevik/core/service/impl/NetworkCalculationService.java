/*
 * Runs the hydraulic calculation of an irrigation network and works out the sizing figures around
 * it: shift count, shift duration, water amount and flow rates. run reads the calculation type
 * from the shared session and sets the analysis mode. It then executes either the
 * compensated-emitter processor or the type-selected processor. Finally it calls processResults,
 * which stores per-sector pressure extremes, uniformity coefficients and network discharge in the
 * session or the current Shift, and can reject a discharge that is too high. stop may come from
 * another thread: it sets a volatile flag, terminates the processor and then waits on the monitor
 * that run holds. Every session and shift key is a string returned by getValue.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.Activator;
import com.sylevik.core.IrrigationFlowCalculator;
import com.sylevik.core.analysis.PhysicalAnalizer;
import com.sylevik.core.exceptions.CoreException;
import com.sylevik.core.service.calculators.IUniformityCoeffCalculator;
import com.sylevik.dependencies.common.graph.PumpDescriptor;
import com.sylevik.dependencies.common.navigators.ApplicationNavigator;
import com.sylevik.dependencies.common.progress.listeners.IMessageListener;
import com.sylevik.dependencies.common.session.Session;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.dependencies.common.utils.NumericUtils;
import com.sylevik.graph.analysis.NetworkNodesAnalizer;
import com.sylevik.graph.analysis.SectorAnalizer;
import com.sylevik.graph.bo.Shift;
import com.sylevik.graph.bo.Statistics;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.elements.irrigation.ITerrainBound;
import com.sylevik.graph.helpers.NetworkHelper;
import com.sylevik.graph.utils.GraphUtils;
import com.sylevik.measurement.system.service.ELEMENTO_IRRIGUO;
import com.sylevik.measurement.system.service.IMSystemConverter;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkCalculationService extends BaseCalculationService
{
	/**
	 * Set on each run from the navigator state and the calculation type, then passed into the
	 * processor constructors.
	 */
	private boolean analysisMode;
	private volatile boolean stopped; // a stop asked for while this run has no processor yet
	/**
	 * Registered on each processor just before it executes; when it is null, the null is handed on
	 * as is.
	 */
	private IMessageListener messageListener = null;

	/**
	 * Fetched once per instance and used by processResults and calculateFlowRate for unit factors.
	 */
	private IMSystemConverter unitConverter;


	public NetworkCalculationService()
	{
		// Every instance needs Activator.getDefault() to be available, including the short-lived
		// helper instances that updateQs, calculateShiftNo and calculateQs create.
		unitConverter = Activator.getDefault().getmSystemConverter();
	}

	public IMessageListener getMessageListener() {
		return messageListener;
	}

	@Override
	public void setMessageListener(IMessageListener messageListener) {
		this.messageListener = messageListener;
	}

	@Override
	public Double updateQs(Double eDist, Double tPDist, Double dNom)
	{
		// With no terrain bounds the summed area stays 0.0, so the non-default paths of the
		// overload compute an irrigation rate of 0.
		return updateQs(null, eDist, tPDist, dNom);
	}

	@Override
	public Double updateQs(List<ITerrainBound> terrainBounds, Double eDist, Double tPDist, Double dNom)
	{
		// The session value is returned unchanged when the pump is neither unknown nor new; the
		// other two paths overwrite it.
		Double irrigationRate = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(getValue(-31885, -8140));
		Double WaterAmount = null;

		PumpDescriptor pump = (PumpDescriptor) SessionFactory.getSessionInstance().getParameterCurrentValue(getValue(-31884, 24920));

		// A missing pump is replaced by a default descriptor and stored, so later readers of the
		// same key find one.
		if (pump == null) 
		{
			pump = PumpDescriptor.createInstance();
			SessionFactory.getSessionInstance().setParameterCurrentValue(getValue(-31884, 24920), pump);
		}

		Double irrigationHD = pump.getIrrigation_h_d();
		Double wAmountD = pump.getWater_amount_d();
		Boolean unknownPump = pump.isUnknown();

		Double area = 0.0;

		// The area is the sum of the bounds' areas. For example, bounds of 4000 and 6000 give an
		// area of 10000.
		if(terrainBounds != null) {
			for(ITerrainBound tBound:terrainBounds) {
				area += tBound.getArea();
			}
		}

		// The helper methods called on this instance use only their arguments, so they give the
		// same results as calls on this.
		NetworkCalculationService cService = new NetworkCalculationService();

		if (unknownPump) 
		{
			Double defaultHD = 20.0;

			// calculateWaterAmount takes (defaultHD, tPDist, dNom, eArea), so dNom, tPDist and
			// eDist fill those slots here. The value returned is the first per-shift duration that
			// is at most 12, not a raw amount.
			wAmountD = cService.calculateWaterAmount(defaultHD, dNom, tPDist, eDist);
			// calculateShiftDuration takes (wAmount, tPDist, dNom, eArea). Here it gets
			// wAmountD*tPDist*eDist/dNom rounded to two places, or null when dNom is not positive.
			WaterAmount = cService.calculateShiftDuration(wAmountD, dNom, tPDist, eDist);

			// The rate uses the fixed 20-hour day that was used for the duration, so both figures
			// describe the same schedule.
			irrigationRate = cService.calculateMaxShiftFlowRate(wAmountD, area, defaultHD);
		} 
		else if (pump.isNewPump()) 
		{
			irrigationRate = cService.calculateMaxShiftFlowRate(wAmountD, area, irrigationHD);

			WaterAmount = cService.calculateShiftDuration(wAmountD, dNom, tPDist, eDist);
		}

		// Both values are written even when neither branch ran; in that case WaterAmount is stored
		// as null.
		SessionFactory.getSessionInstance().setParameterCurrentValue(getValue(-31885, -8140), irrigationRate);
		SessionFactory.getSessionInstance().setParameterCurrentValue(getValue(-31894, -29471), WaterAmount);

		return irrigationRate;
	}

	@Override
	public Integer calculateShiftNo(Double eDist, Double tPDist, Double dNom, Double cOe, Integer shiftConfiguration)
	{
		NetworkCalculationService cService = new NetworkCalculationService();

		// A missing pump gets a default descriptor, which is stored under the pump key that
		// updateQs uses.
		PumpDescriptor pump = (PumpDescriptor) SessionFactory.getSessionInstance().getParameterCurrentValue(getValue(-31904, 15480));
		if (pump == null) {
			pump = PumpDescriptor.createInstance();
			SessionFactory.getSessionInstance().setParameterCurrentValue(getValue(-31884, 24920), pump);
		}

		Double irrigationHD = pump.getIrrigation_h_d();

		Double WaterAmount = cService.calculateShiftDuration(pump.getWater_amount_d(), dNom, tPDist, eDist);
		// Shifts per day are the pump's daily irrigation hours divided by the duration of one
		// shift. For example, 20 h / 5.5 h gives 3.636.
		double shiftsPerDay = irrigationHD / WaterAmount;

		int noShifts = 0;

		boolean isLow = shiftConfiguration.equals(1);
		boolean isMedium = shiftConfiguration.equals(2);

		// Truncation keeps the whole part; the fraction decides the round-up below. With 3.636,
		// configuration 1 gives 3 because 0.636 is not above 0.9. Configuration 2 and any other
		// value give 4.
		noShifts = (int) shiftsPerDay;
		double rVal = shiftsPerDay - noShifts;

		// each configuration rounds the fractional part up at its own threshold
		if (isLow) {
			if (rVal > 0.9) {
				noShifts++;
			}
		}
		else if (isMedium) {
			if (rVal > 0.5) {
				noShifts++;
			}
		}
		else if (rVal > 0.1) {
			noShifts++;
		}

		// A fraction below the threshold on a value under 1 would otherwise yield zero shifts, so
		// at least one shift is always returned before scaling.
		if (noShifts == 0) {
			noShifts++;
		}

		// The coefficient scales the count and then rounds half up on a strict > 0.5. For example,
		// 1.25 * 3 = 3.75 becomes 4, while 1.5 * 3 = 4.5 stays 4.
		if (cOe != null && cOe != 1.0) {
			Double shifts = cOe * noShifts;
			noShifts = shifts.intValue();

			double fractionalShifts = shifts - noShifts;

			if (fractionalShifts > 0.5) {
				noShifts++;
			}
		}

		return noShifts;
	}

	@Override
	public synchronized void run() 
			throws CoreException
	{
		// The flag is cleared first, so only a stop that arrives during this run can terminate it.
		stopped = false;
		calculationType = (String) SessionFactory.getSessionInstance().getParameterCurrentValue(getValue(-31893, 4421));
		// initialize comes from the base class and runs after calculationType is set but before
		// any use of network.
		initialize();

		if (calculationType.equals(getValue(-31899, -6112)))
			Statistics.getStatistics().incrementAuthomaticProjectsNo();
		else if (calculationType.equals(getValue(-31903, -5018)))
			Statistics.getStatistics().incrementDischargeProjectsNo();
		else if ((calculationType.equals(getValue(-31878, -685))) || (calculationType.equals(getValue(-31892, 11248)))) {
			Statistics.getStatistics().incrementPressureProjectsNo();
		}

		// Analysis mode holds when the navigator is in an analysis state or the type matches one
		// of two values; the flag is then fixed for the processors created below.
		if ((ApplicationNavigator.getCurrentState().isAnalysisState()) || (calculationType.equals(getValue(-31889, 11876))) || (calculationType.equals(getValue(-31881, -28467))))
		{
			this.analysisMode = true;
		}
		else {
			this.analysisMode = false;
		}

		notifyMessage(getValue(-31902, 9));

		// The compensated-emitter flag is written to both the current shift, when there is one,
		// and the session before any processor runs.
		boolean hasComp = GraphUtils.hasCompensatedEmitters(network);

		Shift shift = Shift.getCurrent();
		if (shift != null) {
			shift.setParameterValue(getValue(-31900, 18014), Boolean.valueOf(hasComp));
		}
		SessionFactory.getSessionInstance().setParameterCurrentValue(getValue(-31886, 13152), Boolean.valueOf(hasComp));
		if (hasComp) 
		{
			runPressureProcessor();
		}
		else
		{
			int rainSprEmitters = NetworkNodesAnalizer.getRainSpryEmittersNumber(
					NetworkHelper.getCoreNodes(network.getNodes()));

			// The stored flag is true only when no rain or spray emitters are found among the core
			// nodes.
			SessionFactory.getSessionInstance().setParameterCurrentValue(getValue(-31901, 19166), Boolean.valueOf(rainSprEmitters == 0));

			runSelectedProcessor();
		}

		// Results are processed even after a termination, and only afterwards does a terminated
		// processor turn into CORE_STOPPED.
		processResults();
		if (processor.terminated) {
			throw new CoreException(CoreException.EXCEPTION_TYPE.CORE_STOPPED);
		}
	}

	@Override
	protected void processResults()
			throws CoreException
	{
		Shift shift = Shift.getCurrent();

		for (INetworkSector sector : network.getSectors()) 
		{
			// Sectors that are not hydraulically connected get no pressure values written for this
			// run.
			if (!sector.isHydroConnected()) {
				continue;
			}

			Double minHm = null;
			Double maxHm = null;
			if (GraphUtils.hasCompensatedEmitters(sector)) {
				minHm = NetworkNodesAnalizer.getCompensatedHmin(sector.getNodes());
				maxHm = NetworkNodesAnalizer.getCompensatedHmax(sector.getNodes());
			} else {
				minHm = PhysicalAnalizer.getSectorMinPressure(sector);
				maxHm = PhysicalAnalizer.getSectorMaxPressure(sector);
			}

			// A missing extreme is stored as NaN, so readers always find a Double for each
			// connected sector index.
			if (minHm == null) {
				minHm = Double.NaN;
			}
			SessionFactory.getSessionInstance().setParameterCurrentValue(getValue(-31874, 32450), minHm, Integer.valueOf(sector.getIndex()));

			if (maxHm == null) {
				maxHm = Double.NaN;
			}
			SessionFactory.getSessionInstance().setParameterCurrentValue(getValue(-31882, 24795), maxHm, Integer.valueOf(sector.getIndex()));
		}

		notifyMessage(getValue(-31898, -31946));

		// Uniformity goes to the current shift when one exists and to the session otherwise.
		calculateUniformity(network, shift);

		Double networkDischarge = PhysicalAnalizer.getRealSourceDischarge(network);

		if (shift != null) {
			shift.setParameterValue(getValue(-31896, -13537), networkDischarge);
		}

		// The discharge check applies only to one calculation type and needs a user discharge, a
		// configured error range and a session maximum to be present.
		if (calculationType.equals(getValue(-31877, -18030))) 
		{
			Double estimatedDischrge = PhysicalAnalizer.getExtimatedQs(network);
			Double userDischarge = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(getValue(-31897, -31133));

			// The user discharge is scaled by 3600 and the converter's SI discharge factor before
			// it is compared with the estimate.
			Double realFlow = 3600.0D * unitConverter.toSIDischargeFactor(ELEMENTO_IRRIGUO.SORGENTE) * userDischarge;

			double errorRange = Double.parseDouble(com.sylevik.core.AppConfiguration.getInstance().getProperty(getValue(-31876, -28571)));

			// The tolerance is relative to the real flow. For example, a real flow of 10 with a
			// range of 0.1 allows an excess of 1.0, so an estimate of 11.5 sets the flag and 10.8
			// does not.
			boolean performAmpleErrorTolerance = estimatedDischrge.doubleValue() - realFlow.doubleValue() > errorRange * realFlow.doubleValue();

			// This is the same session parameter that updateQs and calculateQs treat as the
			// irrigation rate.
			Double maxDischarge = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(getValue(-31885, -8140));

			// Both conditions must hold: the computed discharge exceeds the maximum and the
			// estimate is beyond tolerance. The exception then carries the computed discharge.
			if ((maxDischarge.doubleValue() < (networkDischarge.doubleValue())) && (performAmpleErrorTolerance)) {
				CoreException e = new CoreException(CoreException.EXCEPTION_TYPE.USER_DISCHARGE_EXCEEDED);
				e.setData(networkDischarge);
				throw e;
			}
		}
	}

	@Override
	public void calculateUniformity(INetwork network, Shift shift)
	{
		Collection<INetworkSector> sectors = network.getSectors();

		Session session = SessionFactory.getSessionInstance();
		IUniformityCoeffCalculator uniformityCalculator = new CoreServiceFactory().getUniformityCoeffCalculatorInstance();

		for (INetworkSector nSector : sectors) {
			Integer sectorIndex = nSector.getIndex();
			Double coeff = uniformityCalculator.calculateSectorWuCoeff(nSector);
			// The Karmeli coefficient also takes the sector's per-plant emitter count; the Wu
			// coefficient uses the sector alone.
			Double cu = uniformityCalculator.calculateSectorKarmeliCoeff(nSector, NetworkNodesAnalizer.getPerPlantEmitterNo(nSector));

			if (shift == null) {
				session.setParameterCurrentValue(getValue(-31888, 24151), cu, sectorIndex);
				session.setParameterCurrentValue(getValue(-31891, -8950), coeff, sectorIndex);
			} else {
				// Per-sector values for a shift live in maps keyed by sector index. A missing map
				// is created and attached to the shift before it is filled, so the puts below land
				// in the map the shift holds.
				Map<Integer, Double> cuMap = (Map<Integer, Double>) shift.getParameterValue(getValue(-31895, -21298));
				if (cuMap == null) {
					cuMap = new HashMap<>();
					shift.setParameterValue(getValue(-31895, -21298), cuMap);
				}
				Map<Integer, Double> wuMap = (Map<Integer, Double>) shift.getParameterValue(getValue(-31873, -7922));

				if (wuMap == null) {
					wuMap = new HashMap<>();
					shift.setParameterValue(getValue(-31873, -7922), wuMap);
				}
				// A sector index seen again in a later run overwrites its earlier entry in these
				// maps.
				cuMap.put(sectorIndex, cu);
				wuMap.put(sectorIndex, coeff);
			}
		}

		// Network-wide coefficients are computed after the per-sector loop and stored under
		// separate keys, in the shift or the session by the same rule.
		Double networkCoeff = uniformityCalculator.calculateNetworkWuCoeff(network);
		Double networkCu = uniformityCalculator.calculateNetworkKarmeliCoeff(network, NetworkNodesAnalizer.getPerPlantEmitterNo(network));

		if (shift == null) {
			session.setParameterCurrentValue(getValue(-31879, 7238), networkCu);
			session.setParameterCurrentValue(getValue(-31887, 4705), networkCoeff);
		} else {
			shift.setParameterValue(getValue(-31883, -18520), networkCu);
			shift.setParameterValue(getValue(-31875, -31348), networkCoeff);
		}
	}

	@Override
	public void stop()
	{
		// The processor is terminated first so that a running calculation can wind down. Otherwise
		// the synchronized block below would wait for the whole calculation to finish.
		stopped = true;
		if (processor != null) {
			processor.terminate();
		}
		// run is synchronized, so this block waits until the current run returns or throws before
		// the supplier nodes are reset.
		synchronized (this) { // once run() has let go of the network
			IrrigationFlowCalculator.resetSupplierNodes();
		}
		notifyMessage(getValue(-31890, -15888));
	}

	public void runSelectedProcessor()
			throws CoreException
	{
		// One calculation type uses TypeSpecificProcessor; every other type uses
		// StandardEmittersProcessor with the current analysis mode.
		if (calculationType.equals(getValue(-31880, -10009)))
			processor = new TypeSpecificProcessor();
		else {
			processor = new StandardEmittersProcessor(this.analysisMode);
		}
		processor.addMessageListener(this.messageListener);
		// A stop that came before this processor existed could not reach it through stop, so it is
		// applied here before execution.
		if (stopped) {
			processor.terminate();
		}
		processor.execute();
	}

	public void runPressureProcessor()
			throws CoreException
	{
		// Used whenever the network has compensated emitters, whatever the calculation type; the
		// same early-stop handling as runSelectedProcessor follows.
		processor = new CompensatedEmittersProcessor(this.analysisMode);
		processor.addMessageListener(this.messageListener);
		if (stopped) {
			processor.terminate();
		}
		processor.execute();
	}

	@Override
	public Double calculateMaxShiftFlowRate(Double wAmount, Double area, Double irrigationHD)
	{
		// Rate = water amount * area / (1000 * daily hours). For example, 5 * 10000 / (1000 * 20)
		// = 2.5.
		return Double.valueOf(wAmount.doubleValue() * area.doubleValue() / (1000.0D * irrigationHD.doubleValue()));
	}

	@Override
	public Double calculateShiftDuration(Double wAmount, Double tPDist, Double dNom, Double eArea)
	{
		// Any null argument yields null rather than an exception.
		if ((wAmount == null) || (tPDist == null) || (dNom == null) || (eArea == null)) {
			return null;
		}
		// A water amount or divisor that is not positive also yields null. For example, 4 * 2 *
		// 0.5 / 3 = 1.333 is rounded to 2 places and gives 1.33.
		if ((wAmount.doubleValue() > 0.0D) && (tPDist.doubleValue() > 0.0D)) {
			return Double.valueOf(NumericUtils.round(wAmount.doubleValue() * dNom.doubleValue() * eArea.doubleValue() / tPDist.doubleValue(), 2));
		}
		return null;
	}

	@Override
	public Double calculateWaterAmount(Double defaultHD, Double tPDist, Double dNom, Double eArea)
	{
		// Amount per unit = tPDist / (dNom * eArea). For example, 3 / (1 * 2) = 1.5.
		Double wAmount = Double.valueOf(tPDist.doubleValue() / (dNom.doubleValue() * eArea.doubleValue()));

		int shiftNo = 0;
		Double duration = null;
		// The shift count rises from 1 until amount * hours / shifts is at most 12. With 1.5 and
		// 20 this gives 30, then 15, then 10, so 10 is returned at three shifts.
		do
		{
			shiftNo++;

			duration = Double.valueOf(wAmount.doubleValue() * defaultHD.doubleValue() / shiftNo);

		}
		while (duration.doubleValue() > 12.0D);

		return duration;
	}

	@Override
	public Double calculateQs(List<ITerrainBound> terrainBounds, Double tPDist, Double dNom, Double cRStudy)
	{
		Double irrigationRate = (Double) SessionFactory.getSessionInstance().getParameterCurrentValue(getValue(-31885, -8140));
		// A rate is recomputed only when the session holds NaN; any other stored value is returned
		// as is.
		if (irrigationRate.isNaN())
		{
			Double networkArea = Double.valueOf(0.0D);

			if(terrainBounds != null) {
				for(ITerrainBound tBound:terrainBounds) {
					networkArea += tBound.getArea();
				}
			}

			// Each sector's surface is added on top of the terrain bounds, so the area covers
			// both.
			for (INetworkSector nSector : network.getSectors()) {
				Double surface = SectorAnalizer.calculateSectorSurface(nSector.getIndex());
				networkArea = Double.valueOf(networkArea.doubleValue() + surface.doubleValue());
			}

			PumpDescriptor pump = (PumpDescriptor) SessionFactory.getSessionInstance().getParameterCurrentValue(getValue(-31884, 24920));

			if (pump == null) {
				pump = PumpDescriptor.createInstance();
				SessionFactory.getSessionInstance().setParameterCurrentValue(getValue(-31884, 24920), pump);
			}

			Double irrigationHD = pump.getIrrigation_h_d();
			Double wAmount = pump.getWater_amount_d();

			NetworkCalculationService cService = new NetworkCalculationService();

			// When the pump has no daily hours, the water amount is derived with a fixed 20-hour
			// day, and that day is also used for the rate.
			if (irrigationHD != null) 
			{
				irrigationRate = cService.calculateMaxShiftFlowRate(wAmount, networkArea, irrigationHD);
			}
			else
			{
				wAmount = cService.calculateWaterAmount(Double.valueOf(20.0D), cRStudy, dNom, tPDist);

				irrigationRate = cService.calculateMaxShiftFlowRate(wAmount, networkArea, Double.valueOf(20.0D));
			}

			// Unlike updateQs, this method only returns the recomputed rate and does not write it
			// to the session.
			cService.calculateShiftDuration(wAmount, cRStudy, dNom, tPDist);
		}

		return irrigationRate;
	}

	@Override
	public void updateHn(INetworkNode sNode, Double head)
	{
		// Node heads are set through IrrigationFlowCalculator and not held in this service.
		IrrigationFlowCalculator.setNodeHead(sNode, head);
	}

	@Override
	public void resetNetworkComponents()
	{
		// This is the same reset that stop performs, without waiting on the run monitor.
		IrrigationFlowCalculator.resetSupplierNodes();
	}

	@Override
	public Double calculateIrrigationRate(Double dayIrrigationHours, Double eA, Integer shiftNo, Double qS)
	{
		// The day is split evenly across shifts. For example, 20 h over 4 shifts gives 5 h, and qS
		// 10 with eA 2 gives 10 / (2 * 5) = 1.0. Zero shifts give infinite hours and a rate of 0.
		Double shiftHours = dayIrrigationHours / shiftNo;

		return qS / (eA * shiftHours);
	}

	@Override
	public double calculateFlowRate(Double nominalDiameter, Double flowVelocity)
	{
		// Flow = velocity * pi * d^2 / 4, with the diameter converted to length units and the
		// result scaled by the converter's hour-to-second factor.
		return Double.valueOf(flowVelocity.doubleValue() * Math.PI * Math.pow(nominalDiameter.doubleValue() * unitConverter.fromDiameterToLengthFactor().doubleValue(), 2.0) / 4.0D) * unitConverter.fromHourToSecFactor().doubleValue();
	}

	private static final String[] encodedValues;
	private static final String[] decodedValues;
	// decodes the packed string with the given index and key once and caches it
	private static final String getValue(int id, int key) { if (decodedValues[(id = (id ^ 0xFFFF8373) & 0xFFFF)] == null)
	{
		// The first character of the packed data selects the offset below, and the whole array is
		// then transformed in place.
		char[] data = encodedValues[id].toCharArray();
		// Each low byte from 0 to 254 maps to its own offset in this fixed table; byte 255 falls
		// through to the default.
		int off; switch (data[0] & 0xFF)
		{
		case 0: off = 10; break;
		case 1: off = 239; break;
		case 2: off = 58; break;
		case 3: off = 4; break;
		case 4: off = 134; break;
		case 5: off = 44; break;
		case 6: off = 38; break;
		case 7: off = 1; break;
		case 8: off = 98; break;
		case 9: off = 138; break;
		case 10: off = 255; break;
		case 11: off = 171; break;
		case 12: off = 199; break;
		case 13: off = 83; break;
		case 14: off = 139; break;
		case 15: off = 198; break;
		case 16: off = 232; break;
		case 17: off = 153; break;
		case 18: off = 141; break;
		case 19: off = 211; break;
		case 20: off = 19; break;
		case 21: off = 254; break;
		case 22: off = 220; break;
		case 23: off = 116; break;
		case 24: off = 169; break;
		case 25: off = 245; break;
		case 26: off = 63; break;
		case 27: off = 136; break;
		case 28: off = 240; break;
		case 29: off = 231; break;
		case 30: off = 190; break;
		case 31: off = 178; break;
		case 32: off = 249; break;
		case 33: off = 40; break;
		case 34: off = 185; break;
		case 35: off = 86; break;
		case 36: off = 166; break;
		case 37: off = 131; break;
		case 38: off = 73; break;
		case 39: off = 221; break;
		case 40: off = 135; break;
		case 41: off = 79; break;
		case 42: off = 45; break;
		case 43: off = 36; break;
		case 44: off = 212; break;
		case 45: off = 27; break;
		case 46: off = 252; break;
		case 47: off = 247; break;
		case 48: off = 127; break;
		case 49: off = 238; break;
		case 50: off = 233; break;
		case 51: off = 97; break;
		case 52: off = 125; break;
		case 53: off = 234; break;
		case 54: off = 47; break;
		case 55: off = 124; break;
		case 56: off = 9; break;
		case 57: off = 237; break;
		case 58: off = 78; break;
		case 59: off = 29; break;
		case 60: off = 236; break;
		case 61: off = 89; break;
		case 62: off = 105; break;
		case 63: off = 31; break;
		case 64: off = 91; break;
		case 65: off = 14; break;
		case 66: off = 16; break;
		case 67: off = 82; break;
		case 68: off = 54; break;
		case 69: off = 120; break;
		case 70: off = 132; break;
		case 71: off = 209; break;
		case 72: off = 218; break;
		case 73: off = 42; break;
		case 74: off = 2; break;
		case 75: off = 160; break;
		case 76: off = 195; break;
		case 77: off = 228; break;
		case 78: off = 50; break;
		case 79: off = 22; break;
		case 80: off = 157; break;
		case 81: off = 170; break;
		case 82: off = 140; break;
		case 83: off = 129; break;
		case 84: off = 163; break;
		case 85: off = 48; break;
		case 86: off = 155; break;
		case 87: off = 41; break;
		case 88: off = 59; break;
		case 89: off = 177; break;
		case 90: off = 122; break;
		case 91: off = 23; break;
		case 92: off = 142; break;
		case 93: off = 149; break;
		case 94: off = 253; break;
		case 95: off = 32; break;
		case 96: off = 34; break;
		case 97: off = 112; break;
		case 98: off = 75; break;
		case 99: off = 123; break;
		case 100: off = 88; break;
		case 101: off = 109; break;
		case 102: off = 179; break;
		case 103: off = 201; break;
		case 104: off = 80; break;
		case 105: off = 93; break;
		case 106: off = 5; break;
		case 107: off = 62; break;
		case 108: off = 55; break;
		case 109: off = 24; break;
		case 110: off = 241; break;
		case 111: off = 71; break;
		case 112: off = 250; break;
		case 113: off = 167; break;
		case 114: off = 111; break;
		case 115: off = 77; break;
		case 116: off = 192; break;
		case 117: off = 12; break;
		case 118: off = 137; break;
		case 119: off = 189; break;
		case 120: off = 242; break;
		case 121: off = 214; break;
		case 122: off = 46; break;
		case 123: off = 35; break;

		case 124: off = 51; break;
		case 125: off = 210; break;
		case 126: off = 107; break;
		case 127: off = 158; break;
		case 128: off = 251; break;
		case 129: off = 15; break;
		case 130: off = 84; break;
		case 131: off = 148; break;
		case 132: off = 113; break;
		case 133: off = 202; break;
		case 134: off = 200; break;
		case 135: off = 87; break;
		case 136: off = 203; break;
		case 137: off = 92; break;
		case 138: off = 102; break;
		case 139: off = 226; break;
		case 140: off = 223; break;
		case 141: off = 207; break;
		case 142: off = 159; break;
		case 143: off = 8; break;
		case 144: off = 184; break;
		case 145: off = 104; break;
		case 146: off = 219; break;
		case 147: off = 94; break;
		case 148: off = 215; break;
		case 149: off = 152; break;
		case 150: off = 115; break;
		case 151: off = 243; break;
		case 152: off = 208; break;
		case 153: off = 108; break;
		case 154: off = 76; break;
		case 155: off = 229; break;
		case 156: off = 85; break;
		case 157: off = 187; break;
		case 158: off = 146; break;
		case 159: off = 175; break;
		case 160: off = 6; break;
		case 161: off = 64; break;
		case 162: off = 213; break;
		case 163: off = 90; break;
		case 164: off = 100; break;
		case 165: off = 95; break;
		case 166: off = 244; break;
		case 167: off = 21; break;
		case 168: off = 7; break;
		case 169: off = 103; break;
		case 170: off = 143; break;
		case 171: off = 20; break;
		case 172: off = 156; break;
		case 173: off = 106; break;
		case 174: off = 96; break;
		case 175: off = 56; break;
		case 176: off = 126; break;
		case 177: off = 168; break;
		case 178: off = 101; break;
		case 179: off = 217; break;
		case 180: off = 3; break;
		case 181: off = 49; break;
		case 182: off = 172; break;
		case 183: off = 151; break;
		case 184: off = 246; break;
		case 185: off = 183; break;
		case 186: off = 110; break;
		case 187: off = 248; break;
		case 188: off = 81; break;
		case 189: off = 165; break;
		case 190: off = 205; break;
		case 191: off = 230; break;
		case 192: off = 26; break;
		case 193: off = 17; break;
		case 194: off = 204; break;
		case 195: off = 193; break;
		case 196: off = 74; break;
		case 197: off = 181; break;
		case 198: off = 99; break;
		case 199: off = 67; break;
		case 200: off = 37; break;
		case 201: off = 161; break;
		case 202: off = 68; break;
		case 203: off = 188; break;
		case 204: off = 33; break;
		case 205: off = 150; break;
		case 206: off = 39; break;
		case 207: off = 53; break;
		case 208: off = 144; break;
		case 209: off = 60; break;
		case 210: off = 130; break;
		case 211: off = 121; break;
		case 212: off = 66; break;
		case 213: off = 119; break;
		case 214: off = 227; break;
		case 215: off = 145; break;
		case 216: off = 174; break;
		case 217: off = 0; break;
		case 218: off = 216; break;
		case 219: off = 191; break;
		case 220: off = 114; break;
		case 221: off = 154; break;
		case 222: off = 25; break;
		case 223: off = 180; break;
		case 224: off = 65; break;
		case 225: off = 133; break;
		case 226: off = 224; break;
		case 227: off = 222; break;
		case 228: off = 11; break;
		case 229: off = 182; break;
		case 230: off = 28; break;
		case 231: off = 186; break;
		case 232: off = 235; break;
		case 233: off = 128; break;
		case 234: off = 70; break;
		case 235: off = 147; break;
		case 236: off = 43; break;
		case 237: off = 176; break;
		case 238: off = 72; break;
		case 239: off = 52; break;
		case 240: off = 57; break;
		case 241: off = 206; break;
		case 242: off = 118; break;
		case 243: off = 197; break;
		case 244: off = 18; break;
		case 245: off = 173; break;
		case 246: off = 225; break;
		case 247: off = 162; break;
		case 248: off = 13; break;
		case 249: off = 164; break;
		case 250: off = 61; break;
		case 251: off = 194; break;
		case 252: off = 30; break;
		case 253: off = 117; break;
		case 254: off = 69; break; default:

			off = 196;
		}
		int o = off;
		// Two running keys come from the low and high bytes of the key, each reduced by the offset
		// and wrapped into 0..255. For example, a low byte of 10 with offset 38 gives 228.
		int key1 = (key & 0xFF) - o; if (key1 < 0) key1 += 256;
		int key2 = ((key & 0xFFFF) >>> 8) - o; if (key2 < 0) key2 += 256;
		for (int i = 0; i < data.length; i++)
		{
			// Characters alternate between the two keys. Each key then rotates right by 3 within 8
			// bits and mixes in the character just produced, so every output depends on all
			// earlier ones in its lane.
			if (i % 2 == 0)
			{
				data[i] = ((char)(data[i] ^ key1));
				key1 = ((key1 >>> 3 | key1 << 5) ^ data[i]) & 0xFF;
			}
			else
			{
				data[i] = ((char)(data[i] ^ key2));
				key2 = ((key2 >>> 3 | key2 << 5) ^ data[i]) & 0xFF;
			}
		}
		// Interning makes equal results share one instance, and caching means later calls for the
		// same index skip the transform.
		decodedValues[id] = new String(data).intern();
	}
	return decodedValues[id]; }
	private static final CoreException rethrow(CoreException ex) {
		return ex;
	}

	static {
		// The packed table has the same 32 slots as the decoded table, so any index getValue
		// computes addresses both arrays.
		encodedValues = new String[32];
		// getValue table: decoded strings by index
		decodedValues = new String[] {
			"IRRIGATION_RATE_PARAMETER",
			"COMPENSATED_EMITTERS_PARAMETER",
			"NETWORK_WU_COEFF_PARAMETER",
			"SECTOR_CU_PARAMETER",
			"SYLEVIK_ANALYSIS_CALCULATION",
			"SECTOR_MAX_PRESSURE_PARAMETER",
			"NETWORK_CU_PARAMETER",
			"PUMP_PARAMETER",
			"SYLEVIK_AUTOMATIC_CALCULATION",
			"SYLEVIK_PRESSURE_CALCULATION",
			"NETWORK_CU_PARAMETER",
			"SYLEVIK_DISCHARGE_CALCULATION",
			"SECTOR_WU_COEFF_PARAMETER",
			"SECTOR_MIN_PRESSURE_PARAMETER",
			"NETWORK_WU_COEFF_PARAMETER",
			"DISCHARGE_ERROR_RANGE",
			"DRIP_EMITTERS_ONLY_PARAMETER",
			"Network calculation started",
			"SYLEVIK_DISCHARGE_CALCULATION",
			"PUMP_PARAMETER",
			"USER_SOURCE_DISCHARGE_PARAMETER",
			"Calculating uniformity coefficients",
			"SYLEVIK_AUTOMATIC_CALCULATION",
			"COMPENSATED_EMITTERS_PARAMETER",
			"CALCULATION_TYPE",
			"WATER_AMOUNT_PARAMETER",
			"SECTOR_CU_PARAMETER",
			"REAL_SOURCE_DISCARGE",
			"SYLEVIK_VERIFICATION_CALCULATION",
			"Network calculation stopped",
			"SECTOR_WU_COEFF_PARAMETER",
			"SYLEVIK_WORKING_POINT_CALCULATION"
		};
	}
}
