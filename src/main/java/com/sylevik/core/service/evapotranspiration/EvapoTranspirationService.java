package com.sylevik.core.service.evapotranspiration;

/**
 * The evapotranspiration service (no member is used yet).
 */
public class EvapoTranspirationService implements IEvapoTranspirationService {

}
