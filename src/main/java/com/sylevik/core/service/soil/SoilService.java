package com.sylevik.core.service.soil;

/**
 * The soil service (no member is used yet).
 */
public class SoilService implements ISoilService {

}
