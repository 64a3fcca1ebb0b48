package com.sylevik.core.service.soil;

/**
 * The soil service.
 */
public interface ISoilService {

}
