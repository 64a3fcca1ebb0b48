/*
 * Orders Condotta items by getLimMaxPress, with the direction fixed when the comparator is built.
 */
package com.sylevik.core.service.impl;

import com.sylevik.db.model.odb.Condotta;

import java.util.Comparator;

class CondottaLimMaxPressComparator implements Comparator<Condotta> {
	/**
	 * Set once in the constructor, so one instance always sorts the same way.
	 */
	private final boolean ascending;
	CondottaLimMaxPressComparator(boolean ascending) {
		this.ascending=ascending;
	}

	public int compare( Condotta c1, Condotta  c2 )
	   {
		   // Descending order swaps the operands: limits 6 and 10 give 10 first when ascending is
		   // false and 6 first when it is true.
		   if (ascending) return c1.getLimMaxPress().compareTo( c2.getLimMaxPress());
		   else return c2.getLimMaxPress().compareTo( c1.getLimMaxPress());
	   }
}
