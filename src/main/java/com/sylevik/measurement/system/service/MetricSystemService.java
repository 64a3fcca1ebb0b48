package com.sylevik.measurement.system.service;

import com.sylevik.dependencies.common.utils.HydraulicUtils;
import com.sylevik.measurement.system.service.units.Discharge;

/**
 * The metric measurement system: user units are metres, millimetres for
 * diameters, l/h for emitters, m³/h for the source, bar, m/s, m², ha and °C;
 * the CORE units are the same except the source discharge (l/s).
 */
public class MetricSystemService implements IMSystemService, IMSystemConverter, IMSystemLabelProvider {

	/* head in metres of water that corresponds to one bar, as the CORE computes it */
	private static final double HEAD_PER_BAR = 10.3426097;

	private static final double MM_PER_INCH = 25.4;

	private static final double M2_PER_HA = 10000.0;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IMSystemLabelProvider getmSystemLabelProvider() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IMSystemConverter getmSystemConverter() {
		return this;
	}

	/**
	 * Converts m² to ha.
	 */
	@Override
	public Double convertAreaToSurveyArea(Double area) {
		if (area == null) {
			return null;
		}
		return area / M2_PER_HA;
	}

	/**
	 * Converts a head in m to a pressure in bar.
	 */
	@Override
	public Double convertHeadToPressure(double head) {
		return head / HEAD_PER_BAR;
	}

	/**
	 * Returns the temperature in °C, 20 °C when null.
	 */
	@Override
	public Double convertToSITemperature(Double temperature) {
		if (temperature == null) {
			return HydraulicUtils.DEFAULT_TEMPERATURE;
		}
		return temperature;
	}

	/**
	 * mm to m.
	 */
	@Override
	public Double fromDiameterToLengthFactor() {
		return 0.001;
	}

	/**
	 * Seconds per hour.
	 */
	@Override
	public Double fromHourToSecFactor() {
		return 3600.0;
	}

	/**
	 * Inches to mm, whatever the material.
	 */
	@Override
	public Double fromInchToMMFactor(double inches, MATERIALE material) {
		return inches * MM_PER_INCH;
	}

	/**
	 * m to mm.
	 */
	@Override
	public Double fromLengthToDiameterFactor() {
		return 1000.0;
	}

	/**
	 * m² to ha.
	 */
	@Override
	public Double fromM2toHaFactor() {
		return 1.0 / M2_PER_HA;
	}

	/**
	 * mm to inches.
	 */
	@Override
	public Double fromMMToInchFactor() {
		return 1.0 / MM_PER_INCH;
	}

	/**
	 * mm to mm.
	 */
	@Override
	public Double fromSIDiameterFactor() {
		return 1.0;
	}

	/**
	 * Source: l/s to m³/h; emitter: l/h to l/h.
	 */
	@Override
	public Double fromSIDischargeFactor(ELEMENTO_IRRIGUO element) {
		if (element == ELEMENTO_IRRIGUO.SORGENTE) {
			return Discharge.fromL_S_to_M3_H_factor();
		}
		return 1.0;
	}

	/**
	 * m to m.
	 */
	@Override
	public Double fromSIHeadFactor() {
		return 1.0;
	}

	/**
	 * l/h per m² to mm/h.
	 */
	@Override
	public Double fromSIIntensityFactor() {
		return 1.0;
	}

	/**
	 * m to m.
	 */
	@Override
	public Double fromSILengthFactor() {
		return 1.0;
	}

	/**
	 * m/s to m/s.
	 */
	@Override
	public Double fromSISpeedFactor() {
		return 1.0;
	}

	/**
	 * m³/ha to m³/ha.
	 */
	@Override
	public Double fromSIWateringVolumeFactor() {
		return 1.0;
	}

	/**
	 * Source discharge (m³/h) to the discharge the CORE sizes bores from, which is
	 * also m³/h (EmitterDiameterCalculator divides it by 3600 s), unlike the l/s above.
	 */
	@Override
	public Double fromSourceToCOREDischarge() {
		return 1.0;
	}

	/**
	 * bar to bar.
	 */
	@Override
	public Double toCOREPressureFactor() {
		return 1.0;
	}

	/**
	 * m² to m².
	 */
	@Override
	public Double toSIAreaFactor() {
		return 1.0;
	}

	/**
	 * mm to mm.
	 */
	@Override
	public Double toSIDiameterFactor() {
		return 1.0;
	}

	/**
	 * Source: m³/h to l/s; emitter: l/h to l/h.
	 */
	@Override
	public Double toSIDischargeFactor(ELEMENTO_IRRIGUO element) {
		if (element == ELEMENTO_IRRIGUO.SORGENTE) {
			return Discharge.fromM3_H_to_L_S_factor();
		}
		return 1.0;
	}

	/**
	 * m to m.
	 */
	@Override
	public Double toSIHeadFactor() {
		return 1.0;
	}

	/**
	 * m to m.
	 */
	@Override
	public Double toSILengthFactor() {
		return 1.0;
	}

	/**
	 * m/s to m/s.
	 */
	@Override
	public Double toSISpeedFactor() {
		return 1.0;
	}

	/**
	 * ha to ha.
	 */
	@Override
	public Double toSISurveyAreaFactor() {
		return 1.0;
	}

	/**
	 * m³/ha to m³/ha.
	 */
	@Override
	public Double toSIWateringVolumeFactor() {
		return 1.0;
	}

	/**
	 * Emitter: l/h to m³/h; source: m³/h to m³/h.
	 */
	@Override
	public Double toSourceDischarge(ELEMENTO_IRRIGUO element) {
		if (element == ELEMENTO_IRRIGUO.SORGENTE) {
			return 1.0;
		}
		return 0.001;
	}

	/**
	 * No extra loss.
	 */
	@Override
	public Double waterLossFactor() {
		return 1.0;
	}

}
