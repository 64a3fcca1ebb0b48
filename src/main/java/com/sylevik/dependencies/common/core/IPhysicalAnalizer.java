package com.sylevik.dependencies.common.core;

/**
 * Analyses the physical results of a network.
 */
public interface IPhysicalAnalizer {

}
