package com.sylevik.core.service.impl;

import com.sylevik.core.service.IMapCreator;

import org.eclipse.swt.browser.Browser;

/**
 * Renders the map page in a browser and captures it as an image.
 */
public class MapCreator implements IMapCreator {

	private static final String PLACEHOLDER = "Remote services";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start(boolean doEraseLabels) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getBytes() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean complete() {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canCreate(Browser comp, Double mapWidth, Double mapHeight) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMapUrl(String serverUrl) {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}
}
