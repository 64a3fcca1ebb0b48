/*
 * Computes hydraulic statistics for an irrigation network graph and its sectors: heads, pressures,
 * flow speeds, emitter discharges, uniformity-based efficiency, water loss and intensity. It also
 * has checks that collect the sectors exceeding a flow-variation, speed or head-loss threshold.
 * Most methods walk the nodes returned by NetworkHelper.getCoreNodes, keep the hydro-connected
 * pure emitters, and fold one per-node value into a minimum, maximum or sum; when a needed value
 * is null they return 0. Network results are often built from sector results: efficiency uses
 * getAverageDischarge and getMinDischarge, which call the sector discharge methods. Water loss and
 * max load loss also read the current Shift and session parameters, so that global state must be
 * set before they are called.
 */
package com.sylevik.core.analysis;

import com.sylevik.core.Activator;
import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.dependencies.common.navigators.ApplicationNavigator;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.dependencies.common.utils.NumericUtils;
import com.sylevik.dependencies.common.utils.PRODUCT;
import com.sylevik.dependencies.common.visual.coordinates.Coordinates;
import com.sylevik.graph.analysis.NetworkAnalizer;
import com.sylevik.graph.analysis.NetworkNodesAnalizer;
import com.sylevik.graph.analysis.SectorAnalizer;
import com.sylevik.graph.bo.Shift;
import com.sylevik.graph.descriptors.SectorDescriptorFactory;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkBranch;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkEmitter;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.elements.irrigation.INode;
import com.sylevik.graph.helpers.NetworkHelper;
import com.sylevik.graph.utils.GraphUtils;
import com.sylevik.graph.utils.UserObjectRegistry;
import com.sylevik.measurement.system.service.ELEMENTO_IRRIGUO;
import com.sylevik.measurement.system.service.IMSystemConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PhysicalAnalizer {

	/**
	 * Unit converter used by the conversion methods below. It is fetched once when the class
	 * loads, so Activator.getDefault() must already be available at that point.
	 */
	private static IMSystemConverter converter = Activator.getDefault().getmSystemConverter();

	/**
	 * Returns the q of the first source child arc whose target is a water supplier. Only that one
	 * arc is counted, because the loop breaks after it. The result is 0 for a null network, a
	 * missing source node, no matching arc, or a null q on the matching arc.
	 */
	public static double getRealSourceDischarge(INetwork nw) {
		double totalDischarge = 0;
		if (nw != null) {
			INetworkNode sourceNode = nw.getNetworkSource();
			if (sourceNode == null)
				return totalDischarge;
			Collection<INetworkEdge> sourceArcs = sourceNode.getChildren();

			if (sourceArcs != null)
				for (INetworkEdge nwArc : sourceArcs) {
					if (GraphUtils.isWaterSupplier((INetworkNode) nwArc.getTarget())) {
						Double qArc = nwArc.getq();
						// A null q on the matching arc gives 0 rather than a partial value.
						if (qArc == null)
							return 0;
						totalDischarge+=qArc;
						break;
					}
				}
		}
		return totalDischarge;
	}

	/**
	 * A network counts as simulated only when it has a source node and no child arc of that source
	 * has a null q; one null q makes it false. A null network or a missing source also gives
	 * false, while a source with no child arcs gives true.
	 */
	public static boolean isSimulatedNetwork(INetwork nw) {
		boolean simulatedNetwork = true;
		Collection<INetworkEdge> sourceArcs=new ArrayList<INetworkEdge>();
		boolean arcFound=false;
		if (nw != null) {
			INetworkNode sourceNode = nw.getNetworkSource();
			if (sourceNode == null)
				return false;
			sourceArcs = sourceNode.getChildren();

			for (INetworkEdge nwArc : sourceArcs) {
				if (nwArc.getq() == null) {
					arcFound=true;
					break; 
				}
			}
			if(arcFound)
				simulatedNetwork=false;
		}
		else 
			return false;
		return simulatedNetwork;
	}

	/**
	 * Decides by majority among the hydro-connected pure emitters. A tipologia of "SPY" or "SPK"
	 * is counted as a sprinkler, and anything else, including null, is counted as other. The
	 * result is true when the others are at least as many as the sprinklers, so a tie, an empty
	 * network and a null network all give true. Example: 3 and 3 give true; 4 sprinklers and 3
	 * others give false.
	 */
	public static boolean isDropNetwork(INetwork network) {

		int sprinklerEmitters = 0;
		int otherEmitters = 0;
		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(network.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (!node.isPureEmitter())
					continue;

				// The node's object reference is looked up in the registry and cast to Erogatore,
				// and its tipologia string decides which counter grows.
				Erogatore emitter = (Erogatore) UserObjectRegistry.getInstance().lookUp(node.getObjectRef());
				String type = emitter.getTipologia();
				boolean isSprinkler = ((type!=null)&&(type.equals("SPY")||type.equals("SPK")));
				if (isSprinkler) {
					sprinklerEmitters++;
				} else
					otherEmitters++;
			}
		}
		if (otherEmitters >= sprinklerEmitters)
			return true;
		else
			return false;
	}

	/**
	 * Applies the same majority rule as the network overload, but over the sector's core nodes.
	 * The sector efficiency calculation relies on it.
	 */
	public static boolean isDropNetwork(INetworkSector sector) {
		int sprinklerEmitters = 0;
		int otherEmitters = 0;
		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(sector.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (!node.isPureEmitter())
					continue;

				Erogatore emitter = (Erogatore) UserObjectRegistry.getInstance().lookUp(node.getObjectRef());
				String type = emitter.getTipologia();
				boolean isSprinkler = ((type!=null)&&(type.equals("SPY")||type.equals("SPK")));
				if (isSprinkler) {
					sprinklerEmitters++;
				} else
					otherEmitters++;
			}
		}
		if (otherEmitters >= sprinklerEmitters)
			return true;
		else
			return false;
	}

	/**
	 * Uniformity is 100 times the per-plant minimum discharge divided by the per-plant average
	 * discharge. It is then scaled by 0.87 when isDropNetwork is true and by 0.75 otherwise. The
	 * result is null when the average is 0, which covers a null network and sectors with missing
	 * discharges. Example: minimum 1.8 and average 2.0 give uniformity 90, hence 78.3 for a drop
	 * network and 67.5 otherwise.
	 */
	public static  Double calculateEfficiency(INetwork network) {
		double efficiency = 0;
		double avgDischarge = getAverageDischarge(network);
		if (avgDischarge == 0)
			return null;

		double uniformity = 100 * getMinDischarge(network) / avgDischarge;
		boolean isDropNetwork = isDropNetwork(network);

		if (isDropNetwork)
			efficiency = 0.87 * uniformity;
		else
			efficiency = 0.75*uniformity;
		return efficiency;
	}






	/**
	 * Water loss is the real flow times (1 - efficiency/100). The flow comes from the source arc
	 * when there is no current shift or the shift id is "ALL" in any case; otherwise it comes from
	 * the shift parameter "REAL_SOURCE_DISCARGE". Example: a flow of 100 with efficiency 78.3
	 * gives 21.7, before any product scaling. A null flow or a null efficiency returns null.
	 */
	public static Double calculateWaterLoss(INetwork network){
		Double totRealFlow = null;
		Shift shift = Shift.getCurrent();
		if(shift==null||shift.getId().equalsIgnoreCase("ALL"))
			totRealFlow = getRealSourceDischarge(network);
		else
			totRealFlow = (Double)shift.getParameterValue("REAL_SOURCE_DISCARGE");

		if(totRealFlow==null)
			return null;

		// In the IrriRT product the flow is multiplied by 0.06 before the loss is taken.
		if(PRODUCT.isIrriRT())
			totRealFlow*=0.06;

		Double efficiency = calculateEfficiency(network);
		if(efficiency==null)
			return null;

		return totRealFlow*(1 - efficiency/100);
	}

	/**
	 * Sums getQn_SI over every hydro-connected core node, pure emitter or not. The result is 0 for
	 * a null or empty network.
	 */
	public static double getExtimatedQs(INetwork nw) {
		double totalExtimatedQs = 0;

		if (nw != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(nw.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				totalExtimatedQs+=node.getQn_SI();
			}
		}
		return totalExtimatedQs;
	}

	/**
	 * Scales the SI head margin from calculateMaxLoadLoss_SI into display units with
	 * fromSIHeadFactor.
	 */
	public static  Double calculateMaxLoadLoss(INetwork nw) {
		return converter.fromSIHeadFactor()*calculateMaxLoadLoss_SI(nw);
	}
	
	/**
	 * Returns the source head minus a reference emitter head. The source pressure is picked in
	 * layers. It starts from "REAL_SOURCE_PRESSURE_PARAMETER", read from the session or from the
	 * shift. It is replaced by the user pressure in analysis state or pressure-calculation mode.
	 * It is replaced by the working point's Y in working-point mode when a working point exists.
	 * Finally, it falls back to the user pressure if it is still null.
	 */
	private static Double calculateMaxLoadLoss_SI(INetwork nw) {
		
		Double realSourcePressure = null;
		Shift shift = Shift.getCurrent();
		if(shift==null||shift.getId().equalsIgnoreCase("ALL"))
			realSourcePressure = (Double)SessionFactory.getSessionInstance().getParameterCurrentValue("REAL_SOURCE_PRESSURE_PARAMETER");
		else
			realSourcePressure = (Double)shift.getParameterValue("REAL_SOURCE_PRESSURE_PARAMETER");

		String calculationType = (String)SessionFactory.getSessionInstance().getParameterCurrentValue("CALCULATION_TYPE");

		// The session CALCULATION_TYPE parameter must be set, since equals is called on it
		// directly.
		boolean isUserPressure = (ApplicationNavigator.getCurrentState().isAnalysisState()||calculationType.equals("SYLEVIK_PRESSURE_CALCULATION"));
		if(isUserPressure)
			realSourcePressure = (Double)SessionFactory.getSessionInstance().getParameterCurrentValue("USER_SOURCE_PRESSURE_PARAMETER");
		
		boolean isWorkingPoint = calculationType.equals("SYLEVIK_WORKING_POINT_CALCULATION");
		if(isWorkingPoint) {
			// In working-point mode with no current shift, the result is 0 before any pressure or
			// node is examined.
			if(Shift.getCurrent()==null)
				return 0D;
			Coordinates wpCoordinates = Shift.getCurrent().getWorkingPoint();
			if(wpCoordinates!=null)
				realSourcePressure = wpCoordinates.getY();
		}
		
		if(realSourcePressure==null)
			realSourcePressure = (Double)SessionFactory.getSessionInstance().getParameterCurrentValue("USER_SOURCE_PRESSURE_PARAMETER");
		
		// The pressure is converted to core units before being turned into head; a null user
		// pressure at this point cannot be unboxed.
		realSourcePressure=realSourcePressure*converter.toCOREPressureFactor();

		// nw is dereferenced here, before the null check further down, so it must not be null.
		INetworkNode sourceNode= nw.getNetworkSource();
		if (sourceNode==null)
			return 0D;

		// source head: pressure expressed as head plus the source elevation
		Double sourceGeodeticHeight = sourceNode.getZ_SI();
		// Example: a pressure of 2 with a source elevation of 5 gives 10.3426097 × 2 + 5 =
		// 25.6852194.
		Double sourceHead=10.3426097d*realSourcePressure+sourceGeodeticHeight;
		// Filled from getHpn_SI + getZ_SI of hydro-connected pure emitters that are not of type 3.
		Double maxNodeHead = null;
		if (nw != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(nw.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (node.getType() == 3)
					continue;
				if (!node.isPureEmitter())
					continue;
				Double nodeHead = node.getHpn_SI();
				Double nodeHeight = node.getZ_SI();
				// If either head or elevation is null on a qualifying node, the whole result is 0;
				// only nodes with both values take part in the comparison.
				if ((nodeHead != null) || (nodeHeight != null)) {
					if (nodeHead == null || nodeHeight == null) {
						return 0D;
					}
					// A sum replaces the stored value only when it is smaller, so the value ends
					// as the lowest head plus elevation. Example: sums 12, 9 and 15 leave 9, and a
					// source head of 25.69 then yields 16.69.
					if ((maxNodeHead != null) && !((maxNodeHead) > (nodeHead + nodeHeight)))
						continue;
					else
						maxNodeHead = nodeHead + nodeHeight;
				} else {
					return 0D;
				}
			}
		}
		// With no qualifying emitter, the full source head is returned.
		if(maxNodeHead==null)
			maxNodeHead=0D;
		return sourceHead-maxNodeHead;
	}



	/**
	 * Returns the smallest getHpn (not the SI value) among hydro-connected pure emitters not of
	 * type 3. A null head on any such node makes the result 0, as do a null network and no
	 * qualifying nodes.
	 */
	public static double getMinHead(INetwork network) {
		Double ret = null;

		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(network.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (node.getType() == 3)
					continue;
				if (!node.isPureEmitter())
					continue;
				Double nodeHead = node.getHpn();
				if (nodeHead != null) {
					if ((ret != null) && !((nodeHead) < (ret)))
						continue;
					else
						ret = nodeHead;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			ret=0D;
		return ret;
	}

	/**
	 * Returns the smallest getHpn among the sector's type 16 nodes. It reads all sector nodes, not
	 * just core nodes, and applies no connection or emitter filter. A null head gives 0.
	 */
	public static double getSubmainMinHead(INetworkSector secDescr) {
		Double ret = null;

		if (secDescr != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = secDescr.getNodes();
			for (INetworkNode node : emitters) {
				if (node == null)
					continue;
				if (!(node.getType() == 16))
					continue;
				Double nodeHead = node.getHpn();
				if (nodeHead != null) {
					if ((ret != null) && !((nodeHead) < (ret)))
						continue;
					else
						ret = nodeHead;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			ret=0D;
		return ret;
	}

	/**
	 * Returns the largest getHpn among the sector's type 16 nodes, with the same node set and null
	 * rule as getSubmainMinHead.
	 */
	public static double getSubmainMaxHead(INetworkSector secDescr) {
		Double ret = null;

		if (secDescr != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = secDescr.getNodes();
			for (INetworkNode node : emitters) {
				if (node == null)
					continue;
				if (!(node.getType() == 16))
					continue;
				Double nodeHead = node.getHpn();
				if (nodeHead != null) {
					if ((ret != null) && !((nodeHead) > (ret)))
						continue;
					else
						ret = nodeHead;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			ret=0D;
		return ret;
	}

	/**
	 * For each branch node that has a target connection, adds the node's getT (0 when null) plus
	 * that edge's getH when present. Nodes without a target connection add nothing. Example: T
	 * values 0.5 and 0.2 with H values 1.0 and null give 1.7. The result is 0 for a null branch or
	 * when no node contributes.
	 */
	public static double getBranchHeadLoss(INetworkBranch branch) {
		Double ret = null;

		if (branch != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> nodes = branch.getNodes();

			for (INetworkNode node : nodes) {
				Double t = node.getT();
				INetworkEdge targetedge = node.getTargetConnection();
				if (targetedge != null) {
					if (t == null)
						t = 0D;
					if (targetedge.getH() != null)
						t += targetedge.getH();
					if (ret == null)
						ret = t;
					else
						ret += t;
				}
			}
		}
		if(ret==null)
			ret = 0D;
		return ret;
	}

	/**
	 * Sector counterpart of getMinHead, using the same filters, including the type 3 exclusion.
	 */
	public static double getSectorMinHead(INetworkSector sector) {
		Double ret = null;

		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(sector.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (node.getType() == 3)
					continue;
				if (!node.isPureEmitter())
					continue;
				Double nodeHead = node.getHpn();
				if (nodeHead != null) {
				
					if ((ret != null) && !((nodeHead) < (ret)))
						continue;
					else
						ret = nodeHead;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			ret= 0D;
		return ret;
	}

	/**
	 * Sets hydro-acceptable back to true on every pure emitter among the core nodes, whatever its
	 * connection state. The network must be non-null, and pure emitters must be INetworkEmitter
	 * instances for the cast.
	 */
	public static void resetHydroAcceptability(INetwork network) {
		@SuppressWarnings("unchecked")
		Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(network.getNodes());
		for (INetworkNode node : emitters) {
			if (!node.isPureEmitter())
				continue;
			((INetworkEmitter) node).setHydroAcceptable(true);
		}
	}

	/**
	 * Counts the hydro-connected pure emitters whose isHydroAcceptable is false. Core nodes that
	 * are not INetworkEmitter are ignored. The network must be non-null; resetHydroAcceptability
	 * brings this count back to 0.
	 */
	public static int countHydroAcceptableEmitters(INetwork network) {

		int ret = 0;
		@SuppressWarnings("unchecked")
		Collection<INode> emitters = NetworkHelper.getCoreNodes(network.getNodes());
		for (INode node : emitters) {
			if (node instanceof INetworkEmitter) {
				INetworkEmitter nodeDescriptor = (INetworkEmitter) node;
				if (nodeDescriptor.isPureEmitter() && nodeDescriptor!=null && nodeDescriptor.isHydroConnected()) {
					if (!nodeDescriptor.isHydroAcceptable())
						ret++;
				}
			}
		}
		return ret;
	}


	/**
	 * Sector version of the count: hydro-connected pure emitters whose isHydroAcceptable is false.
	 * The sector must be non-null.
	 */
	public static int countHydroAcceptableEmitters(INetworkSector nwDescr) {

		int ret = 0;

		@SuppressWarnings("unchecked")
		Collection<INode> emitters = NetworkHelper.getCoreNodes(nwDescr.getNodes());
		for (INode node : emitters) {
			if (node instanceof INetworkEmitter) {
				INetworkEmitter nodeDescriptor = (INetworkEmitter) node;
				if (nodeDescriptor.isPureEmitter() && nodeDescriptor!=null && nodeDescriptor.isHydroConnected()) {
					if (!nodeDescriptor.isHydroAcceptable())
						ret++;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the largest getHpn, using the same filters and zero rules as getMinHead.
	 */
	public static double getMaxHead(INetwork network) {
		Double ret = null;

		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(network.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (node.getType() == 3)
					continue;
				if (!node.isPureEmitter())
					continue;
				Double nodeHead = node.getHpn();
				if (nodeHead != null) {
					if ((ret != null) && !((nodeHead) > (ret)))
						continue;
					else
						ret = nodeHead;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			ret=0D;
		return ret;
	}

	/**
	 * Returns the largest getHpn in the sector, with the same filters and zero rules as
	 * getSectorMinHead.
	 */
	public static double getSectorMaxHead(INetworkSector sector) {
		Double ret = null;

		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode>emitters = NetworkHelper.getCoreNodes(sector.getNodes());
			for ( INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (node.getType() == 3)
					continue;
				if (!node.isPureEmitter())
					continue;
				Double nodeHead = node.getHpn();
				if (nodeHead != null) {
					if ((ret != null) && !((nodeHead) > (ret)))
						continue;
					else
						ret = nodeHead;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			ret=0D;
		return ret;
	}

	/**
	 * Sums getHpn over hydro-connected, non-type-3 pure emitters, then divides by
	 * NetworkNodesAnalizer.getTotalGroupEmittersNumber rather than by the number of heads summed.
	 * The result is a true mean only when those counts agree. Example: heads 10, 12 and 14 with a
	 * count of 3 give 12. A null head, a zero count or a null network gives 0.
	 */
	public static double getAverageHead(INetwork network) {
		Double ret = 0d;

		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(network.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (node.getType() == 3)
					continue;
				if (!node.isPureEmitter())
					continue;
				Double nodeHead = node.getHpn();
				if (nodeHead != null)
					ret += nodeHead;
				else
					return 0d;
			}
			int emittersNo = NetworkNodesAnalizer.getTotalGroupEmittersNumber(network);
			if (emittersNo == 0)
				return 0;
			ret /= emittersNo;
		}
		return ret;
	}


	/**
	 * Sector average head, divided by SectorAnalizer.getSectorGroupEmittersNumber. Unlike the
	 * network version, it does not skip type 3 nodes.
	 */
	public static double getSectorAverageHead(INetworkSector sector) {
		Double ret = 0d;

		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(sector.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (!node.isPureEmitter())
					continue;
				Double nodeHead = node.getHpn();
				if (nodeHead != null)
					ret += nodeHead;
				else
					return 0d;
			}
			int emittersNo = SectorAnalizer.getSectorGroupEmittersNumber(sector);
			if (emittersNo == 0)
				return 0;
			ret /= emittersNo;
		}
		return ret;
	}

	/**
	 * Averages the speed of each qualifying emitter's target connection, with the same filters and
	 * divisor as getAverageHead. Every such emitter must have a target connection; a null speed
	 * makes the result 0.
	 */
	public static double getAverageSpeed(INetwork network) {
		Double ret = 0d;
		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(network.getNodes());
			for (INetworkNode node : emitters) {
				if (node.getType() == 3)
					continue;
				if (node != null && !node.isHydroConnected())
					continue;
				if (!node.isPureEmitter())
					continue;
				Double speed = node.getTargetConnection().getSpeed();
				if (speed != null)
					ret += speed;
				else
					return 0d;
			}
			int emittersNo = NetworkNodesAnalizer.getTotalGroupEmittersNumber(network);
			if (emittersNo == 0)
				return 0;
			ret /= emittersNo;
		}
		return ret;
	}

	/**
	 * Sector average of target-connection speeds, divided by the sector group emitter count; no
	 * type 3 filter is applied here.
	 */
	public static double getSectorAverageSpeed(INetworkSector sector) {
		Double ret = 0d;

		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(sector.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (!node.isPureEmitter())
					continue;
				Double speed = node.getTargetConnection().getSpeed();
				if (speed != null)
					ret += speed;
				else
					return 0d;
			}
			int emittersNo = SectorAnalizer.getSectorGroupEmittersNumber(sector);
			if (emittersNo == 0)
				return 0;
			ret /= emittersNo;
		}
		return ret;
	}


	/**
	 * Returns the smallest target-connection speed among hydro-connected, non-type-3 pure
	 * emitters. A null speed, or no qualifying node, gives 0.
	 */
	public static double getMinSpeed(INetwork network) {
		Double ret = null;

		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(network.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (node.getType() == 3)
					continue;
				if (!node.isPureEmitter())
					continue;
				Double speed = node.getTargetConnection().getSpeed();
				if (speed != null) {
					if ((ret != null) && !((speed) < (ret)))
						continue;
					else
						ret = speed;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			ret = 0D;
		return ret;
	}



	/**
	 * Returns the smallest target-connection speed in the sector. It applies no type 3 filter,
	 * unlike getSectorMaxSpeed(sector).
	 */
	public static double getSectorMinSpeed(INetworkSector sector) {
		Double ret = null;

		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(sector.getNodes());
			for ( INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (!node.isPureEmitter())
					continue;
				Double speed = node.getTargetConnection().getSpeed();
				if (speed != null) {
					if ((ret != null) && !((speed) < (ret)))
						continue;
					else
						ret = speed;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			ret=0D;
		return ret;
	}


	/**
	 * Returns the largest target-connection speed, with the same filters and zero rules as
	 * getMinSpeed.
	 */
	public static double getMaxSpeed(INetwork network) {
		Double ret = null;

		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(network.getNodes());
			for ( INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (node.getType() == 3)
					continue;
				if (!node.isPureEmitter())
					continue;
				Double speed = node.getTargetConnection().getSpeed();
				if (speed != null) {
					if ((ret != null) && !((speed) > (ret)))
						continue;
					else
						ret = speed;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			ret = 0D;
		return ret;
	}


	/**
	 * Returns the largest target-connection speed over all sector nodes (not only core nodes)
	 * whose type equals nodeType, skipping type 3. No connection or emitter filter is applied.
	 * verifySpeed calls it with 16.
	 */
	public static double getSectorMaxSpeed(INetworkSector sector, int nodeType) {
		Double ret = null;


		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = sector.getNodes();
			for (INetworkNode node : emitters) {
				if (node.getType() == 3)
					continue;
				if (node.getType() == nodeType) {
					Double speed = node.getTargetConnection().getSpeed();
					if (speed != null) {
						if ((ret != null) && !((speed) > (ret)))
							continue;
						else
							ret = speed;
					} else {
						return 0d;
					}
				}
			}
		}
		if(ret==null)
			ret=0D;
		return ret;
	}


	/**
	 * Returns the largest target-connection speed among the sector's hydro-connected, non-type-3
	 * pure emitters.
	 */
	public static double getSectorMaxSpeed(INetworkSector sector) {
		Double ret = null;

		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(sector.getNodes());
			for ( INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (node.getType() == 3)
					continue;
				if (!node.isPureEmitter())
					continue;
				Double speed = node.getTargetConnection().getSpeed();
				if (speed != null) {
					if ((ret != null) && !((speed) > (ret)))
						continue;
					else
						ret = speed;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			ret=0D;
		return ret;
	}


	/**
	 * Averages getSectorAverageDischarge over the sectors. A sector whose average is 0 is removed
	 * from the divisor, and adding its 0 leaves the sum unchanged. Example: averages 2.0, 0 and
	 * 4.0 give 6.0 / 2 = 3.0. No sectors, or only zero sectors, give 0. getSectors must not return
	 * null.
	 */
	public static double getGroupAverageDischarge(INetwork network) {
		Double ret = 0d;


		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkSector> sectors = network.getSectors();
			int validSectorsNum = sectors.size();
			if(validSectorsNum>0){
				for (INetworkSector sector : sectors) {
					double sDischarge = getSectorAverageDischarge(sector);
					if(sDischarge==0)
						validSectorsNum--;
					ret += sDischarge;
				}
				if(validSectorsNum==0)
					return 0D;
				ret /= validSectorsNum;
			}
		}

		return ret;
	}

	/**
	 * Like getGroupAverageDischarge, but each non-zero sector average is first divided by
	 * discretization times per-plant emitter number, giving a per-plant value. Example: averages
	 * 4.0 with factors 2 and 1, and 6.0 with factors 3 and 1, give 2.0 and 2.0, so 2.0. Both
	 * Integers must be non-null and their product non-zero.
	 */
	public static double getAverageDischarge(INetwork network) {
		Double ret = 0d;

		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkSector> sectors = network.getSectors();
			int validSectorsNum = sectors.size();
			if(validSectorsNum>0){
				for (INetworkSector sector : sectors) {
					double sDischarge = getSectorAverageDischarge(sector);
					if(sDischarge==0)
						validSectorsNum--;
					else{
						Integer perPlantEmitNo = NetworkNodesAnalizer.getPerPlantEmitterNo(sector);
						Integer discretization=sector.getDiscretization();
						ret +=  sDischarge/(discretization*perPlantEmitNo);
					}
				}
				if(validSectorsNum==0)
					return 0D;
				ret /= validSectorsNum;
			}
		}

		return ret;
	}

	/**
	 * Averages getRealQn over the sector's hydro-connected core pure emitters, divided by
	 * SectorAnalizer.getSectorGroupEmittersNumber. A null getRealQn returns 0, and the
	 * network-level averages then treat that sector as empty.
	 */
	public static double getSectorAverageDischarge(INetworkSector sector) {
		Double ret = 0d;

		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> emitters = NetworkHelper.getCoreNodes(sector.getNodes());
			for (INetworkNode node : emitters) {
				if (node != null && !node.isHydroConnected())
					continue;
				if (!node.isPureEmitter())
					continue;
				Double nodeDischarge = ((INetworkEmitter) node).getRealQn();
				if (nodeDischarge != null)
					ret += nodeDischarge;
				else
					return 0d;
			}
			int emittersNo = SectorAnalizer.getSectorGroupEmittersNumber(sector);
			if (emittersNo == 0)
				return 0;
			ret /= emittersNo;
		}
		return ret;
	}

	/**
	 * With coreOnly true, walks the core nodes and skips those not hydro-connected. With false,
	 * walks every sector node with no connection filter. Both skip type 3 nodes and non-pure
	 * emitters, and the divisor comes from getSectorGroupEmittersNumber(sector, coreOnly).
	 */
	public static double getSectorAverageDischarge(INetworkSector sector, boolean coreOnly) {
		Double ret = 0d;

		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> nodes = sector.getNodes();
			if (coreOnly)
				nodes = (NetworkHelper.getCoreNodes(sector.getNodes()));
			for (INetworkNode node : nodes) {
				if ((node.getType() == 3) || (coreOnly && node != null && !node.isHydroConnected()))
					continue;
				if (!node.isPureEmitter())
					continue;
				Double nodeDischarge = ((INetworkEmitter) node).getRealQn();
				if (nodeDischarge != null)
					ret += nodeDischarge;
				else
					return 0d;
			}
			int emittersNo = SectorAnalizer.getSectorGroupEmittersNumber(sector, coreOnly);
			if (emittersNo == 0)
				return 0;
			ret /= emittersNo;
		}
		return ret;
	}

	/**
	 * Returns the smallest getSectorMinDischarge over the sectors, including sectors that return
	 * 0. No sectors gives 0.
	 */
	public static double getGroupMinDischarge(INetwork network) {
		Double ret = null;


		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkSector>  sectors = network.getSectors();
			for (INetworkSector sector: sectors) {
				Double discharge = getSectorMinDischarge(sector);
				if ((ret == null) || ((ret) > (discharge))) {
					ret = discharge;
				}
			}
		}
		if(ret == null)
			return 0D;
		return ret;
	}

	/**
	 * Unlike getGroupMinDischarge, this skips sectors whose minimum is 0. It also divides each
	 * remaining minimum by discretization times per-plant emitter number before comparing.
	 * Example: minima 3.0 with product 2 and 5.0 with product 5 give 1.5 and 1.0, so 1.0. This
	 * per-plant minimum feeds calculateEfficiency.
	 */
	public static double getMinDischarge(INetwork network) {
		Double ret = null;

		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkSector> sectors = network.getSectors();
			for ( INetworkSector sector : sectors) {
				Double discharge = getSectorMinDischarge(sector);
				if (discharge == 0)
					continue;
				Integer perPlantEmitNo = NetworkNodesAnalizer.getPerPlantEmitterNo(sector);
				Integer discretization=sector.getDiscretization();
				discharge /= (discretization*perPlantEmitNo);
				if ((ret == null) || ((ret) > (discharge))) {
					ret = discharge;
				}
			}
		}
		if(ret==null)
			return 0D;
		return ret;
	}

	/**
	 * Uses core nodes only.
	 */
	public static double getSectorMinDischarge(INetworkSector sector) {
		return getSectorMinDischarge(sector, true);
	}

	/**
	 * Returns the smallest getRealQn among pure emitters, skipping type 3 nodes and, when coreOnly
	 * is true, nodes that are not hydro-connected. A null getRealQn on any candidate makes the
	 * result 0.
	 */
	public static double getSectorMinDischarge(INetworkSector sector, boolean coreOnly) {

		Double ret = null;

		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> nodes = sector.getNodes();
			if (coreOnly)
				nodes = NetworkHelper.getCoreNodes(sector.getNodes());
			for ( INetworkNode node : nodes) {
				if ((node.getType() == 3) || (coreOnly && node != null && !node.isHydroConnected()))
					continue;
				if (!node.isPureEmitter())
					continue;
				Double discharge = ((INetworkEmitter) node).getRealQn();

				if ((discharge != null)) {
					if (((ret) != null) && !((discharge) < (ret)))
						continue;
					else
						ret = discharge;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			ret = 0D;
		return ret;
	}

	/**
	 * Returns the largest getSectorMaxDischarge over the sectors; no sectors gives 0.
	 */
	public static double getGroupMaxDischarge(INetwork network) {
		Double ret = null;

		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkSector> sectors = network.getSectors();
			for ( INetworkSector sector: sectors) {
				double discharge = getSectorMaxDischarge(sector);
				if ((ret == null) || ((ret) < (discharge))) {
					ret = discharge;
				}
			}
		}
		if(ret==null)
			return 0D;
		return ret;
	}

	/**
	 * Per-plant maximum: each sector's maximum is divided by discretization times per-plant
	 * emitter number. Zero sectors are not skipped here, unlike getMinDischarge.
	 */
	public static double getMaxDischarge(INetwork network) {

		Double ret = null;

		if (network != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkSector> sectors = network.getSectors();
			for (INetworkSector sector: sectors) {
				double discharge = getSectorMaxDischarge(sector);
				Integer perPlantEmitNo = NetworkNodesAnalizer.getPerPlantEmitterNo(sector);
				Integer discretization=sector.getDiscretization();
				discharge /= (discretization*perPlantEmitNo);
				if ((ret == null) || ((ret) < (discharge))) {
					ret = discharge;
				}
			}
		}
		if(ret==null)
			return 0D;
		return ret;
	}

	/**
	 * Uses core nodes only.
	 */
	public static double getSectorMaxDischarge(INetworkSector sector) {
		return getSectorMaxDischarge(sector, true);
	}


	/**
	 * Returns the largest getRealQn among pure emitters. Unlike the minimum counterpart, it does
	 * not skip type 3 nodes. A null value or no candidate gives 0.
	 */
	public static double getSectorMaxDischarge(INetworkSector sector, boolean coreOnly) {
		Double ret = null;

		if (sector != null) {
			@SuppressWarnings("unchecked")
			Collection<INetworkNode> nodes = sector.getNodes();
			if (coreOnly)
				nodes = NetworkHelper.getCoreNodes(sector.getNodes());
			for (INetworkNode node : nodes) {
				if (coreOnly && node != null && !node.isHydroConnected())
					continue;
				if (!node.isPureEmitter())
					continue;
				Double discharge = ((INetworkEmitter) node).getRealQn();
				if (discharge != null) {
					if ((ret != null) && !((discharge) > (ret)))
						continue;
					else
						ret = discharge;
				} else {
					return 0d;
				}
			}
		}
		if(ret==null)
			return 0D;
		return ret;
	}

	/**
	 * Returns the largest q among sector edges whose type equals submainType. With coreOnly true,
	 * it keeps core edges whose source node is hydro-connected. A null q on any matching edge
	 * gives 0. submainType must be non-null because it is unboxed.
	 */
	public static double getSectorMaxDischarge(INetworkSector sector, Integer submainType, boolean coreOnly) {
		Double ret = null;

		if (sector != null) {

			@SuppressWarnings("unchecked")
			Collection<INetworkEdge> edges = sector.getEdges();
			if (coreOnly)
				edges = NetworkHelper.getCoreNodes(sector.getEdges());
			for (INetworkEdge edge : edges) {
				if (coreOnly && edge != null && !((INetworkNode) edge.getSource()).isHydroConnected())
					continue;
				int edgeType = edge.getType();
				if (edgeType != submainType.intValue())
					continue;

				Double discharge = edge.getq();
				if (discharge != null) {
					if ((ret != null) && !((discharge) > (ret)))
						continue;
					else
						ret = discharge;
				} else {
					return 0d;
				}
			}
		}
		if(ret == null)
			return 0D;
		return ret;
	}

	/**
	 * Smallest q among edges of submainType, with the same filters and zero rules as the maximum
	 * counterpart.
	 */
	public static double getSectorMinDischarge(INetworkSector sector, Integer submainType, boolean coreOnly) {
		Double ret = null;

		if (sector != null) {

			@SuppressWarnings("unchecked")
			Collection<INetworkEdge> edges = sector.getEdges();
			if (coreOnly)
				edges = NetworkHelper.getCoreNodes(sector.getEdges());
			for (INetworkEdge edge: edges) {

				if (coreOnly && edge != null && !((INetworkNode) edge.getSource()).isHydroConnected())
					continue;
				int edgeType = edge.getType();
				if (edgeType != submainType.intValue())
					continue;
				Double discharge = edge.getq();
				if (discharge != null) {
					if ((ret != null) && !((discharge) < (ret)))
						continue;
					else
						ret = discharge;
				} else {
					return 0d;
				}
			}
		}
		if(ret == null)
			return 0D;
		return ret;
	}

	/**
	 * Divides the source discharge in SI by the surface of all connected sectors in SI, then
	 * converts the result with fromSIIntensityFactor. It only works when the source has exactly
	 * one child arc; none or several give 0. The surface comes from
	 * NetworkAnalizer.calculateAllConnectedSectorsSurface, which takes no network argument.
	 */
	public static double getIntensity(INetwork nw) {
		double ret = 0;
		Double sourceDischarge_SI = null;
		if (nw != null) {
			INetworkNode sourceNode= nw.getNetworkSource();
			if (sourceNode==null)
				return ret;
			
			Collection<INetworkEdge> sourceArcs = sourceNode.getChildren();
			if((sourceArcs.isEmpty())|| sourceArcs.size()>1)
				return 0D;

			sourceDischarge_SI = sourceArcs.iterator().next().getq_SI();
			if(sourceDischarge_SI==null)
				return ret;
			double nwSurface = converter.toSIAreaFactor()*NetworkAnalizer.calculateAllConnectedSectorsSurface();
			Double discharge_SIperArea = sourceDischarge_SI/nwSurface;
			ret = converter.fromSIIntensityFactor()*discharge_SIperArea;
		}
		return ret;
	}


	/**
	 * Uses the q_SI of edge 0 of the sector's secondary branch, divided by that sector's surface
	 * looked up by index. The result is 0 when the sector, its secondary branch or its edges are
	 * missing, or when q is null.
	 */
	public static double getSectorIntensity(INetworkSector sector) {
	
		
		double ret = 0;
		Double sourceDischarge_SI = null;
		if (sector != null && sector.getSecondary()!=null && !sector.getSecondary().getEdges().isEmpty()) {
			sourceDischarge_SI = sector.getSecondary().getEdge(0).getq_SI();
			if(sourceDischarge_SI==null)
				return 0D;
			double nwSurface = converter.toSIAreaFactor()*SectorAnalizer.calculateSectorSurface(sector.getIndex());
			Double discharge_SIperArea = sourceDischarge_SI/nwSurface;
			ret = converter.fromSIIntensityFactor()*discharge_SIperArea;
		}
		return ret;
	}

	/**
	 * Sums getQn over the pure-emitter successors reached through each child edge of the node; a
	 * null Qn contributes nothing. The node must be non-null, and a node with no children gives 0.
	 */
	public static Double calculateQnFromSuccessors(INetworkNode node) {
		Double ret = 0D;
		int nodeType = node.getType();
		for (INetworkEdge edge : (Collection<INetworkEdge>) node.getChildren()) {

			// edges of the node's own type are skipped, except for type 32 nodes
			if (edge.getType() == nodeType)
				if (nodeType != 32)
					continue;
			INode successors[] = edge.getSuccessors().getNodes();
			if (successors != null) {

				for (int i = 0; i < successors.length; i++) {
					if (!(successors[i] instanceof INetworkNode))
						continue;
					else {
						INetworkNode successorNode = (INetworkNode) successors[i];
						if (!successorNode.isPureEmitter())
							continue;
						Double successorQn = successorNode.getQn();
						if (successorQn != null)
							ret += successorQn;
					}
				}
			}
		}
		return ret;
	}


	/**
	 * Converts getMaxHead to pressure, so missing head data comes out as the pressure for a head
	 * of 0.
	 */
	public static Double getMaxPressure(INetwork nw){
		double head = getMaxHead(nw);
		return converter.convertHeadToPressure(head);
	}

	public static Double getMinPressure(INetwork nw){
		double head = getMinHead(nw);
		return converter.convertHeadToPressure(head);
	}

	public static Double getAveragePressure(INetwork nw){
		double head = getAverageHead(nw);
		return converter.convertHeadToPressure(head);
	}

	/**
	 * The sector pressure getters convert the matching sector head results in the same way.
	 */
	public static Double getSectorMaxPressure(INetworkSector nwSector){
		double head = getSectorMaxHead(nwSector);
		return converter.convertHeadToPressure(head);
	}

	public static Double getSectorMinPressure(INetworkSector nwSector){
		double head = getSectorMinHead(nwSector);
		return converter.convertHeadToPressure(head);
	}

	public static Double getSectorAveragePressure(INetworkSector nwSector){
		double head = getSectorAverageHead(nwSector);
		return converter.convertHeadToPressure(head);
	}

	/**
	 * Uses the same uniformity formula as the network version, with sector discharges taken from
	 * core nodes. It returns 0 rather than null when the average or the minimum is 0. Example:
	 * minimum 1.6 and average 2.0 give uniformity 80, hence 69.6 for drop and 60 otherwise.
	 */
	public static Double calculateEfficiency(INetworkSector sector) {

		Double efficiency = 0d;
		Double avgDischarge = getSectorAverageDischarge(sector);
		if (avgDischarge == null)
			return efficiency;
		if(avgDischarge==0)
			return efficiency;
		Double minDischarge = getSectorMinDischarge(sector);
		if (minDischarge == null)
			return efficiency;
		if(minDischarge==0)
			return efficiency;

		Double uniformity = (100d)*minDischarge / avgDischarge;

		boolean isDropNetwork = isDropNetwork(sector);
		if (isDropNetwork)
			efficiency = 0.87d * uniformity;
		else
			efficiency = 0.75d*uniformity;
		return efficiency;
	}

	/**
	 * Takes the discharge from the successors of the sector's secondary-branch terminal node,
	 * converts it with toSourceDischarge(EROGATORE), and scales it by waterLossFactor in IrriRT.
	 * The result is that discharge times (1 - efficiency/100). Example: 50 with efficiency 60
	 * gives 20. The sector and its secondary branch must be non-null.
	 */
	public static Double calculateWaterLoss(INetworkSector sector){
		Double discharge  = calculateQnFromSuccessors(sector.getSecondary().getTerminal())*
				converter.toSourceDischarge(ELEMENTO_IRRIGUO.EROGATORE);
		if(PRODUCT.isIrriRT())
			discharge *= converter.waterLossFactor();
		return discharge * (1d-(calculateEfficiency(sector) / 100d));
	}

	/**
	 * Flags sectors whose spread (max - min) / max, taken over all sector nodes and rounded to 2
	 * decimals, reaches the descriptor's getTotalFV. Sectors with no emitter user object, or whose
	 * emitter has autoErog true, are skipped. Example: max 2.0 and min 1.8 give 0.10. A max of 0
	 * gives NaN, which fails the test. The method returns null, not an empty list, when nothing is
	 * flagged.
	 */
	public static List<INetworkSector> verifyFlowVariation(Collection<INetworkSector> sectors){
		List<INetworkSector> ret = null;
		for(INetworkSector sector:sectors){
			Erogatore emitter = SectorAnalizer.getSectorUserObjectEmitter(sector);
			if(emitter==null)
				continue;
			if(emitter.getAutoErog()!=null&&emitter.getAutoErog())
				continue;
			
			double maxQ =getSectorMaxDischarge(sector,false);
			Double minQ=getSectorMinDischarge(sector, false);
			
			double var = maxQ-minQ;
			var /= maxQ;
			var = NumericUtils.round(var,2);
			double totalFV = ((SectorDescriptorFactory.SectorDescriptor)sector.getDescriptor()).getTotalFV();
			if(!(var>=totalFV))
				continue;
			if(ret==null)
				ret = new ArrayList<INetworkSector>();
			ret.add(sector);
		}
		return ret;
	}

	/**
	 * Flags sectors whose maximum type 16 speed is at least maxAdmittedSpeed, which must be
	 * non-null. It returns null when none qualify.
	 */
	public static List<INetworkSector> verifySpeed(Collection<INetworkSector> sectors,Double maxAdmittedSpeed) {
		List<INetworkSector> ret = null;
		for(INetworkSector sector:sectors){
			double maxSpeed =getSectorMaxSpeed(sector,16);
			if(!(maxSpeed>=maxAdmittedSpeed))
				continue;
			if(ret==null)
				ret = new ArrayList<INetworkSector>();
			ret.add(sector);
		}
		return ret;
	}

	/**
	 * For each sector, takes the largest getBranchHeadLoss over its submains and flags the sector
	 * when that value reaches headLossThreshold. A sector with no submains leaves the maximum null
	 * and is skipped. getSubmains must not return null here. The method returns null when none
	 * qualify.
	 */
	public static List<INetworkSector> verifySubmainHeadLoss(Collection<INetworkSector> sectors,
			Double headLossThreshold) {
		List<INetworkSector> ret = null;
		for(INetworkSector sector:sectors){
			Double maxHeadLoss = null;
			for(INetworkBranch submain : (List<INetworkBranch>) sector.getSubmains()){
				
				Double value = getBranchHeadLoss(submain);
				
				if ((maxHeadLoss == null) || ((maxHeadLoss) < (value)))
					maxHeadLoss = value;
			}
			if(maxHeadLoss==null || !(maxHeadLoss>=headLossThreshold))
				continue;
			if(ret==null)
				ret = new ArrayList<INetworkSector>();
			ret.add(sector);
		}
		return ret;
	}

	/**
	 * Percentage version of the flow check over edges of submainType: 100 × (max - min) / max,
	 * rounded to 2 decimals. Example: max 2.0 and min 1.9 give 5.0, which is flagged. Sectors with
	 * null or empty submains are skipped, and the method returns null when none qualify.
	 */
	public static List<INetworkSector> verifyFlowVariation(Collection<INetworkSector> sectors, Integer submainType) {
		List<INetworkSector> ret = null;
		// Fixed threshold in percent, unlike the per-descriptor ratio used by the other overload.
		double maxSubmainFlowVariation = 5d;
		for(INetworkSector sector:sectors){
			
			if(sector.getSubmains()==null||sector.getSubmains().isEmpty())
				continue;
			
			double maxQ =getSectorMaxDischarge(sector,submainType,false);			
			Double minQ = getSectorMinDischarge(sector, submainType, false);

			double var = maxQ-minQ;
			var*=100;
			var /= maxQ;
			var = NumericUtils.round(var,2);
			if(!(var>=maxSubmainFlowVariation))
				continue;
			if(ret==null)
				ret = new ArrayList<INetworkSector>();
			ret.add(sector);
		}
		return ret;
	}


}
