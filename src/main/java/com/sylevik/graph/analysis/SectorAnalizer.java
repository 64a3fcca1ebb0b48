package com.sylevik.graph.analysis;

import com.sylevik.db.model.odb.Erogatore;
import com.sylevik.graph.descriptors.SectorDescriptorFactory.SectorDescriptor;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkBranch;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.elements.irrigation.INetworkSector;
import com.sylevik.graph.helpers.SectorHelper;
import com.sylevik.graph.utils.GraphUtils;

/**
 * Quantities of one sector.
 */
public class SectorAnalizer {

	private SectorAnalizer() {
	}

	/** Returns the sector of the session network with the given index, or null. */
	static INetworkSector getSessionSector(int sectorIndex) {
		INetwork network = SectorHelper.getSessionNetwork();
		if (network == null) {
			return null;
		}
		for (INetworkSector sector : network.getSectors()) {
			if (sector.getIndex() == sectorIndex) {
				return sector;
			}
		}
		return null;
	}

	/** Returns the number of hydro-connected emitter core nodes of the sector. */
	public static int getSectorGroupEmittersNumber(INetworkSector sector) {
		return NetworkNodesAnalizer.countConnectedEmitters(sector.getNodes(), false);
	}

	/** Returns the number of emitter nodes: as getSectorGroupEmittersNumber(sector) if coreOnly, else every emitter node not of type 3. */
	public static int getSectorGroupEmittersNumber(INetworkSector sector, boolean coreOnly) {
		if (coreOnly) {
			return getSectorGroupEmittersNumber(sector);
		}
		int count = 0;
		for (Object item : sector.getNodes()) {
			if (item instanceof INetworkNode) {
				INetworkNode node = (INetworkNode) item;
				if (node.isPureEmitter() && node.getType() != 3) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Returns the surface (m²) of the session network's sector of that index: emitter nodes x discretization x
	 * emitter spacing x row spacing (0 without descriptor or sector).
	 */
	public static Double calculateSectorSurface(int sectorIndex) {
		INetworkSector sector = getSessionSector(sectorIndex);
		if (sector == null || !(sector.getDescriptor() instanceof SectorDescriptor)) {
			return Double.valueOf(0);
		}
		SectorDescriptor descriptor = (SectorDescriptor) sector.getDescriptor();
		if (descriptor.getEmitterSpacing() == null || descriptor.getRowSpacing() == null) {
			return Double.valueOf(0);
		}
		int emitters = 0;
		for (Object item : sector.getNodes()) {
			if (item instanceof INetworkNode && ((INetworkNode) item).isPureEmitter()) {
				emitters++;
			}
		}
		int discretization = sector.getDiscretization() != null ? sector.getDiscretization().intValue() : 1;
		return Double.valueOf(emitters * discretization * descriptor.getEmitterSpacing().doubleValue()
				* descriptor.getRowSpacing().doubleValue());
	}

	/** Returns the Erogatore of the first emitter node of the sector, or null. */
	public static Erogatore getSectorUserObjectEmitter(INetworkSector sector) {
		for (Object item : sector.getNodes()) {
			if (item instanceof INetworkNode && ((INetworkNode) item).isPureEmitter()) {
				return GraphUtils.getEmitter(item);
			}
		}
		return null;
	}

	/** Returns the length-weighted mean slope of the branch's edges, as a fraction (0 for no length). */
	public static double getBranchAverageSlope(INetworkBranch branch) {
		double totalLength = 0;
		double weighted = 0;
		for (Object item : branch.getEdges()) {
			INetworkEdge edge = (INetworkEdge) item;
			totalLength += edge.getLength_SI();
			weighted += edge.getLength_SI() * edge.getSlope();
		}
		if (totalLength == 0) {
			return 0;
		}
		return weighted / totalLength / 100;
	}
}
