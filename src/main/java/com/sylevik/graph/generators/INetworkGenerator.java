package com.sylevik.graph.generators;

/**
 * The service that generates networks (provided by another plug-in).
 */
public interface INetworkGenerator {
}
