package com.sylevik.measurement.system.service;

/**
 * The measurement system in use: its labels and its unit converter.
 */
public interface IMSystemService {

	/**
	 * Gets the label provider of the measurement system.
	 * 
	 * @return the label provider
	 */
	public IMSystemLabelProvider getmSystemLabelProvider();

	/**
	 * Gets the unit converter of the measurement system.
	 * 
	 * @return the converter
	 */
	public IMSystemConverter getmSystemConverter();

}
