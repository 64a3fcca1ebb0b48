/*
 * Factory that returns a new calculation service, uniformity coefficient calculator or losses
 * calculator on every call. It also holds a static key that is shared by the whole class.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.service.ICORE;
import com.sylevik.core.service.ICoreFactory;
import com.sylevik.core.service.calculators.ILossesCalculator;
import com.sylevik.core.service.calculators.IUniformityCoeffCalculator;

public class CoreServiceFactory implements ICoreFactory {

    private static String key;

    static {
        // Runs once when the class is initialized, so the key holds the default until setKey
        // replaces it.
        if (getKey() == null) {
            setKey("pZ23y"); // Default key
        }
    }

    @Override
    public ICORE getCOREInstance() {
        return new NetworkCalculationService();
    }

    @Override
    public IUniformityCoeffCalculator getUniformityCoeffCalculatorInstance() {
        return new UniformityCoeffCalculator();
    }

    @Override
    public ILossesCalculator getLossesCalculatorInstance() {
        return new LossesCalculatorImpl();
    }

    public static void setKey(String key) {
        CoreServiceFactory.key = key;
    }

    public static String getKey() {
        return key;
    }
}
