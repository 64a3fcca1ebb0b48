package com.sylevik.graph.analysis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.graph.bo.LateralModel;
import com.sylevik.graph.descriptors.SectorDescriptorFactory.SectorDescriptor;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkBranch;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.helpers.NetworkHelper;
import com.sylevik.graph.utils.GraphUtils;
import com.sylevik.graph.utils.NodeTypeUtil;

/**
 * Counts and ranges over the emitter nodes of a network.
 */
public class NetworkNodesAnalizer {

	private NetworkNodesAnalizer() {
	}

	/** Returns the number of hydro-connected emitter core nodes of the network. */
	public static int getTotalEmittersNumber(INetwork network) {
		return countConnectedEmitters(network.getNodes(), false);
	}

	/** Returns the number of hydro-connected emitter core nodes of the network, those of type 3 excluded. */
	public static int getTotalGroupEmittersNumber(INetwork network) {
		return countConnectedEmitters(network.getNodes(), true);
	}

	// Counts the hydro-connected emitter core nodes among the nodes, optionally skipping the type 3 nodes.
	static int countConnectedEmitters(Collection nodes, boolean skipType3) {
		int count = 0;
		for (Object item : NetworkHelper.getCoreNodes(nodes)) {
			if (!(item instanceof INetworkNode)) {
				continue;
			}
			INetworkNode node = (INetworkNode) item;
			if (!node.isHydroConnected() || !node.isPureEmitter() || (skipType3 && node.getType() == 3)) {
				continue;
			}
			count++;
		}
		return count;
	}

	/** Returns the number of emitters per plant of the sector (from its descriptor), 1 when not set. */
	public static Integer getPerPlantEmitterNo(INetworkSector sector) {
		if (sector != null && sector.getDescriptor() instanceof SectorDescriptor) {
			Integer perPlant = ((SectorDescriptor) sector.getDescriptor()).getPerPlantEmitNo();
			if (perPlant != null) {
				return perPlant;
			}
		}
		return Integer.valueOf(1);
	}

	/** Returns the largest number of emitters per plant among the network's sectors, 1 if none. */
	public static Integer getPerPlantEmitterNo(INetwork network) {
		Integer max = null;
		for (INetworkSector sector : network.getSectors()) {
			Integer perPlant = getPerPlantEmitterNo(sector);
			if (max == null || perPlant.intValue() > max.intValue()) {
				max = perPlant;
			}
		}
		return max != null ? max : Integer.valueOf(1);
	}

	/** Returns the number of emitter nodes whose Erogatore is a spray or a sprinkler. */
	public static int getRainSpryEmittersNumber(Collection nodes) {
		int count = 0;
		for (Object item : nodes) {
			Erogatore erogatore = GraphUtils.getEmitter(item);
			if (erogatore != null && NodeTypeUtil.isSprinklerSpry(erogatore.getTipologia())) {
				count++;
			}
		}
		return count;
	}

	/** Returns the lowest minimum working pressure (bar) of the compensated emitters among the nodes, null if none. */
	public static Double getCompensatedHmin(Collection nodes) {
		return getCompensatedBound(nodes, false);
	}

	/** Returns the highest maximum working pressure (bar) of the compensated emitters among the nodes, null if none. */
	public static Double getCompensatedHmax(Collection nodes) {
		return getCompensatedBound(nodes, true);
	}

	// The lowest minimum or, if max, the highest maximum working pressure of the compensated emitters, null if none.
	private static Double getCompensatedBound(Collection nodes, boolean max) {
		Double bound = null;
		for (Object item : nodes) {
			Erogatore erogatore = GraphUtils.getEmitter(item);
			if (erogatore == null || !Boolean.TRUE.equals(erogatore.getAutoErog())) {
				continue;
			}
			Double pressure = max ? erogatore.getPressAErog() : erogatore.getPressDaErog();
			if (pressure != null && (bound == null || (max ? pressure > bound : pressure < bound))) {
				bound = pressure;
			}
		}
		return bound;
	}

	/** Returns the number of emitter nodes of the laterals (LateralModel): the emitter targets of their edges. */
	public static int getEmittersNumber(Collection laterals) {
		int count = 0;
		if (laterals == null) {
			return count;
		}
		for (Object lateral : laterals) {
			count += countLateralEmitters((LateralModel) lateral);
		}
		return count;
	}

	/** Returns the largest number of emitter nodes on one lateral (LateralModel) of the collection, 0 if none. */
	public static Integer getMaxPerRowEmittersNumber(Collection laterals) {
		int max = 0;
		if (laterals != null) {
			for (Object lateral : laterals) {
				max = Math.max(max, countLateralEmitters((LateralModel) lateral));
			}
		}
		return Integer.valueOf(max);
	}

	/** Returns the largest number of emitter nodes on one lateral of the session network's sector of that index. */
	public static Integer getMaxPerRowEmittersNumber(int sectorIndex) {
		INetworkSector sector = SectorAnalizer.getSessionSector(sectorIndex);
		List<LateralModel> laterals = new ArrayList<LateralModel>();
		if (sector != null) {
			for (Object branch : sector.getLaterals()) {
				laterals.add(new LateralModel(((INetworkBranch) branch).getEdges()));
			}
		}
		return getMaxPerRowEmittersNumber(laterals);
	}

	// Counts the emitter targets of the lateral's edges.
	private static int countLateralEmitters(LateralModel lateral) {
		int count = 0;
		for (Object item : lateral.getEdges()) {
			Object target = ((INetworkEdge) item).getTarget();
			if (target instanceof INetworkNode && ((INetworkNode) target).isPureEmitter()) {
				count++;
			}
		}
		return count;
	}
}
