/*
 * Gives the order in which IrrigationFlowCalculator.computeEdgeFlows processes edges before it
 * sets their flows.
 */
package com.sylevik.core;

import com.sylevik.core.service.impl.QGenServiceImpl;
import com.sylevik.graph.elements.irrigation.INetworkEdge;

import java.util.Comparator;

// orders edges by descending branch index, then by descending index
class EdgeOrderComparator implements Comparator
{
    /**
     * The raw Comparator passes Object, so sorting anything other than an INetworkEdge throws
     * ClassCastException at these casts.
     */
    @Override
    public int compare(final Object o, final Object o2) {
        int compareTo;
        // Comparing o2 against o reverses the natural order: branch 5 versus branch 3 returns a
        // positive value, so the branch-5 edge sorts first.
        if ((compareTo = Integer.valueOf(((INetworkEdge)o2).getBranchIndex()).compareTo(((INetworkEdge)o).getBranchIndex())) != 0) {
            return compareTo;
        }
        if ((compareTo = Integer.valueOf(((INetworkEdge)o2).getIndex()).compareTo(((INetworkEdge)o).getIndex())) != 0) {
            return compareTo;
        }
        if (QGenServiceImpl.getActive() == null) {
            return 0;
        }
        // When both keys tie and a service is active, this replaces the shared control flags with
        // a new two-element array, and the result is still 0.
        IrrigationFlowCalculator.setControlFlags(new int[2]);
        return 0;
    }
}
