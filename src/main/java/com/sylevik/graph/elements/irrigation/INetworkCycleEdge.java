package com.sylevik.graph.elements.irrigation;

/**
 * An edge that closes a loop of the network.
 */
public interface INetworkCycleEdge extends INetworkEdge {
}
