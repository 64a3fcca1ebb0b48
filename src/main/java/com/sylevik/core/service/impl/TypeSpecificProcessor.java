package com.sylevik.core.service.impl;

/**
 * Finds the source pressure that delivers the user's source discharge.
 */
public class TypeSpecificProcessor extends BaseProcessor {

	/**
	 * Creates the processor.
	 */
	public TypeSpecificProcessor() {
	}
}
