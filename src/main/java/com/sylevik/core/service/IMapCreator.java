package com.sylevik.core.service;

/** General class to create a map snapshot. */
public interface IMapCreator extends ISimpleMapCreator {

	/**
	 * Starts to automatically catch the map.
	 * 
	 * @param doEraseLabels
	 *            if the maps labels have to be deleted.
	 */
	public void start(boolean doEraseLabels);

}
