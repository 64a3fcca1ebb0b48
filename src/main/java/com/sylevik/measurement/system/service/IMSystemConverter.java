package com.sylevik.measurement.system.service;

/**
 * Converts values between the user units of the measurement system and the
 * internal ("SI") units of the CORE. A factor multiplies a value: a "to SI"
 * factor turns a user value into a CORE value, a "from SI" factor the reverse.
 */
public interface IMSystemConverter {

	/**
	 * Converts an area in m² to the survey area unit.
	 * 
	 * @param area the area in m²
	 * @return the survey area
	 */
	public Double convertAreaToSurveyArea(Double area);

	/**
	 * Converts a head (m) to a pressure.
	 * 
	 * @param head the head in m
	 * @return the pressure
	 */
	public Double convertHeadToPressure(double head);

	/**
	 * Converts a temperature to the CORE unit.
	 * 
	 * @param temperature the temperature, or null
	 * @return the temperature in °C (the default one when null)
	 */
	public Double convertToSITemperature(Double temperature);

	/**
	 * @return the factor from a pipe diameter to a length
	 */
	public Double fromDiameterToLengthFactor();

	/**
	 * @return the number of seconds in an hour
	 */
	public Double fromHourToSecFactor();

	/**
	 * Converts inches to millimetres.
	 * 
	 * @param inches the size in inches
	 * @param material the pipe material
	 * @return the size in mm
	 */
	public Double fromInchToMMFactor(double inches, MATERIALE material);

	/**
	 * @return the factor from a length to a pipe diameter
	 */
	public Double fromLengthToDiameterFactor();

	/**
	 * @return the factor from m² to ha
	 */
	public Double fromM2toHaFactor();

	/**
	 * @return the factor from mm to inches
	 */
	public Double fromMMToInchFactor();

	/**
	 * @return the factor from a CORE diameter to a user diameter
	 */
	public Double fromSIDiameterFactor();

	/**
	 * @param element the element whose discharge is converted
	 * @return the factor from a CORE discharge to a user discharge
	 */
	public Double fromSIDischargeFactor(ELEMENTO_IRRIGUO element);

	/**
	 * @return the factor from a CORE head to a user head
	 */
	public Double fromSIHeadFactor();

	/**
	 * @return the factor from a CORE intensity to a user intensity
	 */
	public Double fromSIIntensityFactor();

	/**
	 * @return the factor from a CORE length to a user length
	 */
	public Double fromSILengthFactor();

	/**
	 * @return the factor from a CORE speed to a user speed
	 */
	public Double fromSISpeedFactor();

	/**
	 * @return the factor from a CORE watering volume to a user watering volume
	 */
	public Double fromSIWateringVolumeFactor();

	/**
	 * @return the factor from a source discharge to a CORE discharge
	 */
	public Double fromSourceToCOREDischarge();

	/**
	 * @return the factor from a user pressure to a CORE pressure
	 */
	public Double toCOREPressureFactor();

	/**
	 * @return the factor from a user area to a CORE area
	 */
	public Double toSIAreaFactor();

	/**
	 * @return the factor from a user diameter to a CORE diameter
	 */
	public Double toSIDiameterFactor();

	/**
	 * @param element the element whose discharge is converted
	 * @return the factor from a user discharge to a CORE discharge
	 */
	public Double toSIDischargeFactor(ELEMENTO_IRRIGUO element);

	/**
	 * @return the factor from a user head to a CORE head
	 */
	public Double toSIHeadFactor();

	/**
	 * @return the factor from a user length to a CORE length
	 */
	public Double toSILengthFactor();

	/**
	 * @return the factor from a user speed to a CORE speed
	 */
	public Double toSISpeedFactor();

	/**
	 * @return the factor from a user survey area to the CORE survey area
	 */
	public Double toSISurveyAreaFactor();

	/**
	 * @return the factor from a user watering volume to a CORE watering volume
	 */
	public Double toSIWateringVolumeFactor();

	/**
	 * @param element the element whose discharge is converted
	 * @return the factor from that element's discharge to a source discharge
	 */
	public Double toSourceDischarge(ELEMENTO_IRRIGUO element);

	/**
	 * @return the factor applied to the water losses
	 */
	public Double waterLossFactor();

}
