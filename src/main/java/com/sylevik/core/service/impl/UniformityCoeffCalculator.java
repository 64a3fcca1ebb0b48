/*
 * Computes uniformity indicators from hydraulic results, either for one sector or for the whole
 * network: a deviation-based uniformity percentage, a Karmeli coefficient, and coefficients of
 * variation of emitter discharge and head. Each node-based method keeps only core nodes whose type
 * has bit 0x20 set and reads their discharge or head. It compares that value with an average from
 * PhysicalAnalizer and divides by an emitter count from SectorAnalizer or NetworkNodesAnalizer
 * rather than one counted in the loop. Network variants first divide each node discharge by its
 * sector's per-plant emitter count times its discretization. The Karmeli methods prefer the
 * largest catalogue CVT among the session network's emitters and compute a CVT only when none
 * exists.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.analysis.PhysicalAnalizer;
import com.sylevik.core.service.calculators.IUniformityCoeffCalculator;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.graph.analysis.NetworkNodesAnalizer;
import com.sylevik.graph.analysis.SectorAnalizer;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.helpers.NetworkHelper;
import com.sylevik.graph.utils.UserObjectRegistry;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UniformityCoeffCalculator implements IUniformityCoeffCalculator {

	/**
	 * Returns 100*(1 - sum|qn - avg| / (n*avg)) over the sector's emitters. Example: discharges
	 * 1.8 and 2.2 with average 2.0 and n = 2 give 100*(1 - 0.4/4) = 90. A null sector or zero
	 * emitters gives 0.
	 */
	@Override
	public Double calculateSectorWuCoeff(INetworkSector sector) {
		String[] l = Decryptor.keys();

		Double diffCum = 0.D;
		if (sector != null) {

			Double avgSectQn = PhysicalAnalizer.getSectorAverageDischarge(sector);

			int nsEmitters = SectorAnalizer.getSectorGroupEmittersNumber(sector);
			if (nsEmitters == 0)
				return 0.D;
			Collection<INetworkNode> nodes = NetworkHelper.getCoreNodes(sector.getNodes());
			for (Iterator<INetworkNode> iterator = nodes.iterator(); iterator.hasNext();) {
				INetworkNode coreNode = iterator.next();
				int type = coreNode.getType();

				if ((type & 0x20) != 0) { // only pure emitters

					Double qn = coreNode.getQn();
					// One emitter without a computed discharge makes the whole coefficient 0
					// instead of skipping that node.
					if (qn == null) {
						return 0.D;
					}
					double diff = Math.abs(qn.doubleValue() - avgSectQn.doubleValue());
					diffCum += diff;
				} // emitter type
			} // coreNodes iterator

			return 100 * (1 - diffCum / (nsEmitters * avgSectQn));
		}

		return diffCum;
	}

	/**
	 * Same formula over the whole network, except that each node's qn is first divided by its
	 * sector's emitters per plant times discretization, so qn 8.0 with 2 per plant and
	 * discretization 2 becomes 2.0 before being compared with the network average.
	 */
	@Override
	public Double calculateNetworkWuCoeff(INetwork network) {
		String[] l = Decryptor.keys();

		Double diffCum = 0.D;
		if (network != null) {

			Double avgQn = PhysicalAnalizer.getAverageDischarge(network);

			int nEmitters = NetworkNodesAnalizer.getTotalEmittersNumber(network);
			if (nEmitters == 0)
				return 0.D;
			Collection<INetworkNode> nodes = NetworkHelper.getCoreNodes(network.getNodes());
			for (Iterator<?> iterator = nodes.iterator(); iterator.hasNext();) {
				INetworkNode coreNode = (INetworkNode) iterator.next();
				int type = coreNode.getType();

				if ((type & 0x20) != 0) { // only pure emitters

					Double qn = coreNode.getQn();
					if (qn == null) {
						return 0.D;
					}

					INetworkSector parentSect = coreNode.getSector();
					Integer nEmitterPerPlnts = NetworkNodesAnalizer.getPerPlantEmitterNo(parentSect);

					Integer discretization = parentSect.getDiscretization();

					double avgQnEmitter = qn.doubleValue() / (nEmitterPerPlnts * discretization);

					double diff = Math.abs(avgQnEmitter - avgQn.doubleValue());
					diffCum += diff;

				} // emitter type
			} // coreNodes iterator
			return 100 * (1 - diffCum / (nEmitters * avgQn));
		}

		return diffCum;
	}

	/**
	 * Karmeli coefficient of the sector
	 * 
	 * @param sector
	 * @param nEmitters
	 * @return
	 */
	@Override
	public Double calculateSectorKarmeliCoeff(INetworkSector sector,
			int nEmitters) {
		// Computes 100*(1 - 1.27*CVT/sqrt(nEmitters))*min/avg, with nEmitters supplied by the
		// caller. Example: CVT 0.05, nEmitters 4 and min/avg 0.9 give 100*(1 - 0.03175)*0.9 =
		// 87.1.
		Double lowQuarteringUniformity = 0.D;

		if (sector != null) {

			Double minQn = PhysicalAnalizer.getSectorMinDischarge(sector);
			Double avgQn = PhysicalAnalizer.getSectorAverageDischarge(sector);
			// Returns 0 only when both values are zero, which avoids a 0/0 ratio below.
			if ((minQn.doubleValue() == 0) && (avgQn.doubleValue() == 0))
				return 0.D;

			Erogatore maxCvtEr = findMaxCvtErogatore();

			Double maxCvt = null;
			// The catalogue CVT wins whenever any emitter in the session network has one; only
			// otherwise is the CVT computed from this sector's node discharges.
			if ((maxCvtEr == null) || (maxCvtEr.getCvt() == null))
				maxCvt = calculateSectorCVT(sector);
			else
				maxCvt = maxCvtEr.getCvt();

			Double cvtFactor = 1.27 * maxCvt / Math.sqrt(nEmitters);
			Double minToAvgRatio = minQn / avgQn;

			lowQuarteringUniformity = 100 * (1 - cvtFactor) * minToAvgRatio;
		}

		return lowQuarteringUniformity;
	}	
	
	/**
	 * Karmeli coefficient of the sector
	 * 
	 * @param sector
	 * @param nEmitters
	 * @return
	 */
	@Override
	public Double getSectorKarmeliCoeff(INetworkSector sector,
			int nEmitters) {		
		// Same formula as calculateSectorKarmeliCoeff; it differs only in calling the
		// PhysicalAnalizer overloads that take a false flag for the minimum and average discharge.
		Double lowQuarteringUniformity = 0.D;
		
		if (sector != null) {

			Double minQn = PhysicalAnalizer.getSectorMinDischarge(sector, false);
			Double avgQn = PhysicalAnalizer.getSectorAverageDischarge(sector, false);
			if ((minQn.doubleValue() == 0) && (avgQn.doubleValue() == 0))
				return 0.D;

			Erogatore maxCvtEr = findMaxCvtErogatore();

			Double maxCvt = null;
			if ((maxCvtEr == null) || (maxCvtEr.getCvt() == null))
				maxCvt = calculateSectorCVT(sector);
			else
				maxCvt = maxCvtEr.getCvt();

			Double cvtFactor = 1.27 * maxCvt / Math.sqrt(nEmitters);
			Double minToAvgRatio = minQn / avgQn;

			lowQuarteringUniformity = 100 * (1 - cvtFactor) * minToAvgRatio;
			
		}

		return lowQuarteringUniformity;
	}

	/**
	 * Karmeli coefficient of the network
	 * 
	 * @param network
	 * @param nEmitters
	 * @return
	 */
	@Override
	public Double calculateNetworkKarmeliCoeff(INetwork network, int nEmitters) {
		Double lowQuarteringUniformity = 0.D;
		if (network != null) {

			Double minQn = PhysicalAnalizer.getMinDischarge(network);
			Double avgQn = PhysicalAnalizer.getAverageDischarge(network);

			if ((minQn.doubleValue() == 0) && (avgQn.doubleValue() == 0))
				return 0.D;

			Erogatore maxCvtEr = findMaxCvtErogatore();

			Double maxCvt = null;
			// The fallback here is the network-wide CVT, built from per-emitter normalised
			// discharges.
			if ((maxCvtEr == null) || (maxCvtEr.getCvt() == null))
				maxCvt = calculateNetworkCVT(network);
			else
				maxCvt = maxCvtEr.getCvt();
			Double cvtFactor = 1.27 * maxCvt / Math.sqrt(nEmitters);
			Double minToAvgRatio = minQn / avgQn;

			lowQuarteringUniformity = 100 * (1 - cvtFactor) * minToAvgRatio;
		}

		return lowQuarteringUniformity;
	}

	/**
	 * Coefficient of Uniformity on total flow rate only
	 * 
	 * @param qsList
	 * @return
	 * 
	 */
	@Override
	public Double calculateWuCoeffOnQs(Collection<Double> qsList) {

		// Applies the same deviation formula to a plain list, averaged over the list itself: 2.0
		// and 4.0 average 3.0, their deviations sum to 2.0, giving 100*(1 - 2/6) = 66.7.
		Double diffCum = 0.D;
		{
			String[] l = Decryptor.keys();

			Double qsDischargeSum = 0.0;
			for (Iterator<Double> iterator = qsList.iterator(); iterator.hasNext();) {
				Double qs = iterator.next();
				qsDischargeSum += qs;

			}
			Double avgQs = qsDischargeSum / qsList.size();
			for (Iterator<Double> iterator = qsList.iterator(); iterator.hasNext();) {
				Double qs = iterator.next();
				double diff = Math.abs(qs.doubleValue() - avgQs.doubleValue());
				diffCum += diff; // (|Qi - AvQs|
			}

			return 100 * (1 - diffCum / (qsList.size() * avgQs));

		}

	}

	/**
	 * #CVT representation
	 * 
	 * Coefficient of variation on unit flow rate (qi)
	 * 
	 * 
	 * CVT = (sqrt (SUM:(Qi-AverQi)^2/n)) / AverQi
	 * 
	 * (Qi-AverQi)^2 - squared differences between Qi & AverQi
	 * 
	 * 
	 * @param sector
	 * @return
	 * 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Double calculateSectorCVT(INetworkSector sector) {
		// Population standard deviation of emitter discharges divided by the sector average.
		// Example: 1.8 and 2.2 around 2.0 give sqrt(0.08/2)/2.0 = 0.1. A null sector yields 0.
		double swCvt = 0.D;
		String[] l = Decryptor.keys();

		// CV = cvt
		if (sector != null) {
			double avgQi = PhysicalAnalizer.getSectorAverageDischarge(sector);
			int nOfEmitters = 0;
			double qiSquaredDiff = 0.0;
			Collection<INetworkNode> nodes = NetworkHelper.getCoreNodes(sector.getNodes());
			for (Iterator<INetworkNode> iterator = nodes.iterator(); iterator.hasNext();) {
				INetworkNode coreNode = iterator.next();
				int type = coreNode.getType();
				if ((0x20 & type) != 0) {
					Double qi = coreNode.getQn();
					if (qi == null) {
						return 0.D;
					}

					double diff = qi - avgQi;

					qiSquaredDiff += Math.pow(diff, 2);

				}
			} // coreNodes iterator

			// The count is taken after the loop, so a missing discharge returns 0 before a zero
			// count is ever checked.
			nOfEmitters = SectorAnalizer.getSectorGroupEmittersNumber(sector);
			if (nOfEmitters == 0)
				return 0.D;

			double variance = qiSquaredDiff / nOfEmitters;

			double stdDeviation = Math.sqrt(variance);

			swCvt = (stdDeviation / avgQi);
		}
		return swCvt;

	}

	/**
	 * #CVH representation
	 * 
	 * Coefficient of variation on pressure head (hi)
	 * 
	 * 
	 * CVH = (sqrt (SUM:(Hi-AverHi)^2/n)) / AverHi
	 * 
	 * (Hi-AverHi)^2 - squared differences between hi & AverHi
	 * 
	 * 
	 * @param sector
	 * @return
	 * 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Double calculateSectorCVH(INetworkSector sector) {
		// Same computation as calculateSectorCVT, but on each emitter's head from getHpn against
		// the sector average head; a null head on any emitter yields 0.
		double swCvh = 0.D;
		String[] l = Decryptor.keys();

		if (sector != null) {
			double avgHi = PhysicalAnalizer.getSectorAverageHead(sector);
			int nOfEmitters = 0;
			double hiSquaredDiff = 0.0;
			Collection<INetworkNode> nodes = NetworkHelper.getCoreNodes(sector.getNodes());
			for (Iterator<INetworkNode> iterator = nodes.iterator(); iterator.hasNext();) {
				INetworkNode coreNode = iterator.next();
				int type = coreNode.getType();
				if ((0x20 & type) != 0) {
					Double hi = coreNode.getHpn();
					if (hi == null) {
						return 0.D;
					}

					double diff = hi - avgHi;

					hiSquaredDiff += Math.pow(diff, 2);

				}
			} // coreNodes iterator

			nOfEmitters = SectorAnalizer.getSectorGroupEmittersNumber(sector);
			if (nOfEmitters == 0)
				return 0.D;

			double variance = hiSquaredDiff / nOfEmitters;

			double stdDeviation = Math.sqrt(variance);

			swCvh = (stdDeviation / avgHi);
		}
		return swCvh;

	}

	/**
	 * #CVT representation
	 * 
	 * Coefficient of variation on unit flow rate (qi)
	 * 
	 * 
	 * CVT = (sqrt (SUM:(Qi-AverQi)^2/n)) / AverQi
	 * 
	 * (Qi-AverQi)^2 - squared differences between Qi & AverQi
	 * 
	 * 
	 * @param network
	 * @return
	 * 
	 */
	@SuppressWarnings("unchecked")
	public Double calculateNetworkCVT(INetwork network) {
		double swCvt = 0.D;
		String[] l = Decryptor.keys();

		// CV = cvt
		if (network != null) {

			double avgQi = PhysicalAnalizer.getAverageDischarge(network);
			int nOfEmitters = 0;
			double qiSquaredDiff = 0.0;
			Collection<INetworkNode> nodes = NetworkHelper.getCoreNodes(network.getNodes());
			for (Iterator<INetworkNode> iterator = nodes.iterator(); iterator.hasNext();) {
				INetworkNode coreNode = iterator.next();
				int type = coreNode.getType();
				if ((0x20 & type) != 0) {
					Double qi = coreNode.getQn();
					if (qi == null) {
						return 0.D;
					}

					INetworkSector parentSect = coreNode.getSector();
					Integer nEmitterPerPlnts = NetworkNodesAnalizer.getPerPlantEmitterNo(parentSect);

					Integer discretization = parentSect.getDiscretization();

					// As in calculateNetworkWuCoeff, the node value is turned into a per-emitter
					// discharge before its deviation from the network average is squared.
					double avgQn = qi.doubleValue() / (nEmitterPerPlnts * discretization);

					double diff = avgQn - avgQi;

					qiSquaredDiff += Math.pow(diff, 2);

				}
			} // coreNodes iterator

			nOfEmitters = NetworkNodesAnalizer.getTotalEmittersNumber(network);
			if (nOfEmitters == 0)
				return 0.D;

			double variance = qiSquaredDiff / nOfEmitters;

			double stdDeviation = Math.sqrt(variance);

			swCvt = (stdDeviation / avgQi);
		}

		return swCvt;

	}

	/**
	 * Max CVt emitter
	 * 
	 * @return
	 */
	private Erogatore findMaxCvtErogatore() {
		// Scans the core nodes of the network stored in the session under parameterKey and returns
		// the Erogatore with the highest non-null, non-NaN CVT, or null if none qualifies. Nodes
		// that are not hydraulically connected, have type 3, or are not pure emitters are skipped.
		Double maxCvt = null;
		{
			String[] l = Decryptor.keys();

			Erogatore maxCvtErogatore = null;
			INetwork rootNetwork = (INetwork) SessionFactory.getSessionInstance().getParameterCurrentValue(parameterKey);
			Collection<INetworkNode> coreNodes = NetworkHelper.getCoreNodes(rootNetwork.getNodes());

			Set<String> perNodeErogCache = new HashSet<String>();
			for (Iterator<INetworkNode> iterator = coreNodes.iterator(); iterator.hasNext();) {
				INetworkNode coreNode = iterator.next();
				if ((coreNode != null) && (!coreNode.isHydroConnected()))
					continue;
				if ((coreNode.getType() == 3)) {

					continue;
				}

				if (!coreNode.isPureEmitter())
					continue;

				// cache ref
				String erogRef = coreNode.getObjectRef();
				// References already seen are skipped, so nodes sharing one emitter definition
				// cost a single registry lookup.
				if (perNodeErogCache.contains(erogRef))
					continue;
				else
					perNodeErogCache.add(erogRef);

				Erogatore erogatore = (Erogatore) UserObjectRegistry.getInstance()
						.lookUp(erogRef);
				Double erogatoreCvt = erogatore.getCvt();
				// Double.equals treats NaN as equal to NaN, so a NaN catalogue value can never
				// become the first maximum.
				if ((erogatoreCvt == null) || (erogatoreCvt.equals(Double.NaN)))
					continue;

				if (maxCvt == null) {
					maxCvt = erogatoreCvt;
					maxCvtErogatore = erogatore;
					continue;
				}

				// The strict comparison keeps the first emitter found among equal CVTs.
				if (erogatoreCvt > maxCvt) {
					maxCvt = erogatoreCvt;
					maxCvtErogatore = erogatore;
				}
			}

			return maxCvtErogatore;
		}

	}

	/**
	 * Static, so it is initialised with the class and set before any instance method reads it,
	 * even though it is declared last.
	 */
	private static final String parameterKey = "NETWORK_PARAMETER".intern();

	
}
