package com.sylevik.graph.factories;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.sylevik.graph.bo.LateralModel;
import com.sylevik.graph.elements.irrigation.INetworkEdge;

/**
 * Operations on collections of laterals (LateralModel).
 */
public class LateralFactory {

	private LateralFactory() {
	}

	/**
	 * Returns the longest lateral (sum of its edge lengths) among laterals[from..to], both bounds included
	 * (-1 = no bound); null if there is none.
	 */
	public static LateralModel getLateralMaxlength(Collection laterals, int from, int to) {
		if (laterals == null || laterals.isEmpty()) {
			return null;
		}
		List list = new ArrayList(laterals);
		int first = from < 0 ? 0 : from;
		int last = (to < 0 || to >= list.size()) ? list.size() - 1 : to;
		LateralModel longest = null;
		double maxLength = -1;
		for (int i = first; i <= last; i++) {
			LateralModel lateral = (LateralModel) list.get(i);
			double length = getLength(lateral);
			if (longest == null || length > maxLength) {
				longest = lateral;
				maxLength = length;
			}
		}
		return longest;
	}

	// Sum of the lengths (m) of the lateral's edges.
	private static double getLength(LateralModel lateral) {
		double length = 0;
		for (Object item : lateral.getEdges()) {
			length += ((INetworkEdge) item).getLength_SI();
		}
		return length;
	}
}
