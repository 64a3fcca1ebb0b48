package com.sylevik.dependencies.common.graph;

/**
 * Marker of the descriptors of the network elements (sectors, ...).
 */
public interface IElementDescriptor {
}
