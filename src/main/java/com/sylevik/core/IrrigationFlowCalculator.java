package com.sylevik.core;

import com.sylevik.core.service.impl.ConstantStrings;
import com.sylevik.core.service.impl.QGenServiceImpl;
import com.sylevik.dependencies.common.session.SessionFactory;
import com.sylevik.graph.elements.irrigation.INetwork;
import com.sylevik.graph.elements.irrigation.INetworkCycleEdge;
import com.sylevik.graph.elements.irrigation.INetworkEdge;
import com.sylevik.graph.elements.irrigation.INetworkNode;
import com.sylevik.graph.helpers.NetworkHelper;
import com.sylevik.graph.utils.GraphUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class IrrigationFlowCalculator
{
    private static int[] controlFlags;
    private static final String networkParameterKey;
    
    static {
        if (getControlFlags() == null) {
            setControlFlags(new int[1]);
        }
        // XOR-decodes the session parameter key with a rotating seven-value key
        final char[] chars = "bZ\u0014%)z\u0008sO\u0001 'e\u0006xZ\u0012".toCharArray();
        final int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0: {
                    key = 80;
                    break;
                }
                case 1: {
                    key = 99;
                    break;
                }
                case 2: {
                    key = 60;
                    break;
                }
                case 3: {
                    key = 14;
                    break;
                }
                case 4: {
                    key = 26;
                    break;
                }
                case 5: {
                    key = 84;
                    break;
                }
                default: {
                    key = 63;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (124 ^ key));
            ++index;
        } while (index < length);
        networkParameterKey = new String(chars).intern();
    }
    
    public static Double toSIFlow(final Double value) {
        return 0.27777777777778 * Math.pow(10.0, -6.0) * value;
    }
    
    public static Double raiseToThreeQuarterPower(final Double value) {
        return Math.pow(value, 0.75);
    }
    
    public static void setNodeHead(final INetworkNode networkNode, final Double head) {
        networkNode.setHn_SI(ConstantStrings.adjustHead(networkNode, Activator.getDefault().getmSystemConverter().toSIHeadFactor().doubleValue() * head));
    }
    
    public static void resetSupplierNodes() {
        final INetwork network;
        final Collection nodes = (network = (INetwork)SessionFactory.getSessionInstance().getParameterCurrentValue(IrrigationFlowCalculator.networkParameterKey)).getNodes();
        final int[] flags = getControlFlags();
        for (final Object node : nodes) {
            if (node instanceof INetworkNode) {
                final INetworkNode networkNode = (INetworkNode)node;
                final boolean waterSupplier = GraphUtils.isWaterSupplier(networkNode);
                if (!networkNode.isHydroConnected() || !waterSupplier || (networkNode.getNodeType() == 10 && flags != null)) {
                    continue;
                }
                if (networkNode.getTargetConnection() != null) {
                    final INetworkEdge networkEdge;
                    (networkEdge = networkNode.getTargetConnection()).setH(null);
                    networkEdge.setq(null);
                    networkEdge.setK(null);
                }
                networkNode.setHn_SI(null);
                networkNode.setHpn_SI(null);
                networkNode.setQn_SI(null);
            }
        }
    }
    
    public static void prepareEdgeFlows(final Collection collection) {
        final int[] flags = getControlFlags();
        if (flags == null) {
            QGenServiceImpl.log("Edge flows: control flags not set");
        }
        for (final Object element : collection) {
            final INetworkEdge networkEdge = (INetworkEdge)element;
            if (((INetworkNode)networkEdge.getSource()).isHydroConnected() || flags == null) {
                networkEdge.setq(null);
            }
        }
        final ArrayList<INetworkEdge> type32Edges = new ArrayList<INetworkEdge>();
        final ArrayList<INetworkEdge> type16Edges = new ArrayList<INetworkEdge>();
        final ArrayList<INetworkEdge> type8Edges = new ArrayList<INetworkEdge>();
        final ArrayList<INetworkEdge> type4Edges = new ArrayList<INetworkEdge>();
        for (final Object element : collection) {
            final INetworkEdge edge = (INetworkEdge)element;
            if (edge.getType() == 32) {
                type32Edges.add(edge);
                if (flags != null) {
                    continue;
                }
            }
            if (edge.getType() == 16) {
                type16Edges.add(edge);
                if (flags != null) {
                    continue;
                }
            }
            if (edge.getType() == 8) {
                type8Edges.add(edge);
                if (flags != null) {
                    continue;
                }
            }
            if (edge.getType() == 4) {
                type4Edges.add(edge);
            }
        }
        computeEdgeFlows(type32Edges);
        computeEdgeFlows(type16Edges);
        computeEdgeFlows(type8Edges);
        computeEdgeFlows(type4Edges);
    }
    
    public static void computeEdgeFlows(final Collection collection) {
        final int[] flags = getControlFlags();
        if (!collection.isEmpty()) {
            Collections.sort((List)collection, new EdgeOrderComparator());
            for (final Object element : collection) {
                final INetworkEdge networkEdge = (INetworkEdge)element;
                if (!((INetworkNode)networkEdge.getSource()).isHydroConnected() && flags != null) {
                    continue;
                }
                if (networkEdge.getTarget().getNodeType() == 10) {
                    continue;
                }
                final INetworkNode networkNode;
                if ((networkNode = (INetworkNode)networkEdge.getTarget()).getQn_SI() == null && flags != null) {
                    continue;
                }
                Double flow = 0.0 + networkNode.getQn_SI();
                final Collection children;
                if ((children = networkNode.getChildren()) != null && !children.isEmpty()) {
                    for (final Object child : children) {
                        final INetworkEdge childEdge = (INetworkEdge)child;
                        if (!NetworkHelper.isCoreNode((INetworkNode)childEdge.getTarget()) && flags != null) {
                            continue;
                        }
                        if (childEdge.getTarget().getNodeType() == 10) {
                            continue;
                        }
                        if (childEdge instanceof INetworkCycleEdge && flags != null) {
                            continue;
                        }
                        final Double childFlow;
                        if ((childFlow = childEdge.getq_SI()) == null && flags != null) {
                            continue;
                        }
                        flow = flow + childFlow;
                    }
                }
                networkEdge.setq(flow);
            }
        }
    }
    
    public static void setControlFlags(final int[] flags) {
        IrrigationFlowCalculator.controlFlags = flags;
    }
    
    public static int[] getControlFlags() {
        return IrrigationFlowCalculator.controlFlags;
    }
}
