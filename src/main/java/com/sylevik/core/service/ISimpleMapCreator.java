/*
 * Declares calls to check an SWT Browser and map size, set a map URL, start, poll completion and
 * fetch the map as bytes.
 */
package com.sylevik.core.service;

import org.eclipse.swt.browser.Browser;

public interface ISimpleMapCreator {

	public void start();

	public byte[] getBytes();

	public boolean complete();

	public boolean canCreate(Browser comp, Double mapWidth, Double mapHeight);

	public void setMapUrl(String serverUrl);

}
