/*
 * Orders Condotta items by ascending getDiamNom; the ordering is the same as
 * CondottaDiamNomComparator and the other ascending diameter comparators.
 */
package com.sylevik.core.service.impl;

import com.sylevik.db.model.odb.Condotta;

import java.util.Comparator;

class CondottaDiamNomOrderComparator implements Comparator<Condotta> {
	public int compare( Condotta c1, Condotta  c2 )
	   {
		   return c1.getDiamNom().compareTo( c2.getDiamNom());
	   }
}
