package com.sylevik.measurement.system.service;

/**
 * Provides the unit labels of the measurement system.
 */
public interface IMSystemLabelProvider {

}
