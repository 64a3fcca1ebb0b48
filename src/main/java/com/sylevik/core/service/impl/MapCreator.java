package com.sylevik.core.service.impl;

import com.sylevik.core.AppConfiguration;
import com.sylevik.core.service.IMapCreator;

import java.io.ByteArrayOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;

/**
 * Renders the map page in a browser and captures it as an image: the page is
 * loaded, and once it has completed and had time to paint, the browser's area
 * is copied and kept as PNG bytes. The caller runs the display's event loop
 * until {@link #complete()}.
 */
public class MapCreator implements IMapCreator {

	private static final String URL_SETTING = "MAP_PAGE_URL";

	/** Milliseconds the page is given to paint after it has completed. */
	private static final int PAINT_DELAY = 300;

	private String mapUrl;
	private Browser browser;
	private int width;
	private int height;
	private byte[] bytes;
	private boolean complete;

	/**
	 * Starts to catch the map, with its labels.
	 */
	@Override
	public void start() {
		start(false);
	}

	/**
	 * Starts to catch the map: sizes the browser and loads the map page.
	 * 
	 * @param doEraseLabels if the map's labels have to be hidden (the page is asked with labels=false)
	 */
	@Override
	public void start(boolean doEraseLabels) {
		complete = false;
		bytes = null;
		String url = mapUrl != null ? mapUrl : AppConfiguration.getInstance().getProperty(URL_SETTING);
		if (doEraseLabels) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + "labels=false";
		}
		browser.setSize(width, height);
		browser.addProgressListener(new ProgressAdapter() {
			@Override
			public void completed(ProgressEvent event) {
				browser.removeProgressListener(this);
				browser.getDisplay().timerExec(PAINT_DELAY, new Runnable() {
					@Override
					public void run() {
						capture();
					}
				});
			}
		});
		browser.setUrl(url);
	}

	private void capture() {
		if (!browser.isDisposed()) {
			Point size = browser.getSize();
			Image image = new Image(browser.getDisplay(), size.x, size.y);
			GC gc = new GC(browser);
			try {
				gc.copyArea(image, 0, 0);
			} finally {
				gc.dispose();
			}
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { image.getImageData() };
			image.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			loader.save(out, SWT.IMAGE_PNG);
			bytes = out.toByteArray();
		}
		complete = true;
	}

	/**
	 * @return the captured map as PNG bytes, or null until {@link #complete()}
	 */
	@Override
	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * @return whether the map has been captured
	 */
	@Override
	public boolean complete() {
		return complete;
	}

	/**
	 * Takes the browser and the map size to capture.
	 * 
	 * @param comp the browser that renders the map
	 * @param mapWidth the map width in pixels
	 * @param mapHeight the map height in pixels
	 * @return false, and nothing taken, when there is no browser or the size is not positive
	 */
	@Override
	public boolean canCreate(Browser comp, Double mapWidth, Double mapHeight) {
		if (comp == null || comp.isDisposed() || mapWidth == null || mapHeight == null
				|| Math.round(mapWidth) <= 0 || Math.round(mapHeight) <= 0) {
			return false;
		}
		browser = comp;
		width = (int) Math.round(mapWidth);
		height = (int) Math.round(mapHeight);
		return true;
	}

	/**
	 * Sets the map page URL (by default the setting MAP_PAGE_URL).
	 * 
	 * @param serverUrl the map page URL
	 */
	@Override
	public void setMapUrl(String serverUrl) {
		mapUrl = serverUrl;
	}
}
