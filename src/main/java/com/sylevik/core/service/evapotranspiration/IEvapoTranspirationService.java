package com.sylevik.core.service.evapotranspiration;

/**
 * The evapotranspiration service.
 */
public interface IEvapoTranspirationService {

}
