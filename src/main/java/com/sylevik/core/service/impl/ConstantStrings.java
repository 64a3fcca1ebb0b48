/*
 * Keeps one static string array, replaced whole by each set and shared by all callers, and turns a
 * pressure head into a node's total head.
 */
package com.sylevik.core.service.impl;

import com.sylevik.graph.elements.irrigation.INetworkNode;

/**
 * Keeps the last information strings and adjusts node heads.
 */
public class ConstantStrings {

	private static String[] strings;

	/**
	 * Keeps the information strings.
	 * 
	 * @param values the strings
	 */
	public static void setStrings(String[] values) {
		strings = values;
	}

	/**
	 * Turns a pressure head into the total head of a node.
	 * 
	 * @param node the node
	 * @param headSI the pressure head in m
	 * @return the total head in m: the pressure head plus the node's elevation
	 */
	public static Double adjustHead(INetworkNode node, double headSI) {
		// For example, a pressure head of 12 m at a node 3 m up gives 15 m.
		return headSI + node.getZ_SI();
	}
}
