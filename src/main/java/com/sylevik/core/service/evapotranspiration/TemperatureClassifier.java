package com.sylevik.core.service.evapotranspiration;

import com.sylevik.core.service.impl.QGenServiceImpl;

/**
 * Utility per la classificazione delle temperature
 * in classi climatiche.
 *
 * <p>
 * Viene fornita una mappatura deterministica da valori di temperatura continui
 * a classi discrete.
 * </p>
 */
public final class TemperatureClassifier {

    /** Classe non istanziabile */
    private TemperatureClassifier() {
    }
    
    /** Prefisso del messaggio d'errore per valori non validi */
	private static final String messagePrefix = "Invalid temperature: ";


    /**
     * Classifica una temperatura.
     *
     * @param temperature temperatura
     * @return classe climatica corrispondente
     * @throws IllegalArgumentException se il valore non è valido
     */
    public static TemperatureClass classify(double temperature) {
        boolean debugEnabled = TemperatureClass.isDebugEnabled();

        if (Double.isNaN(temperature) || Double.isInfinite(temperature) || temperature < 0) {
            throw new IllegalArgumentException(messagePrefix + temperature);
        }

        if (temperature <= 2) {
            return TemperatureClass.RAINY;
        }

        if (temperature <= 4) {
            return TemperatureClass.COOL;
        }

        if (temperature <= 6) {
            return TemperatureClass.MODERATE;
        }

        if (temperature <= 8) {
            return TemperatureClass.WARM;
        }

        if (temperature <= 10) {
            return TemperatureClass.HOT;
        }

        if (debugEnabled) {
            QGenServiceImpl.log("Temperature classified as VERY_DRY");
        }
        return TemperatureClass.VERY_DRY;
    }
}
