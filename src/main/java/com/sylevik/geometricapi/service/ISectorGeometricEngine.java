package com.sylevik.geometricapi.service;

/**
 * The geometric engine of sectors.
 */
public interface ISectorGeometricEngine {

}
