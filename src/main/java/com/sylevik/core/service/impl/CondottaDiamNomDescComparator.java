/*
 * Orders Condotta items by descending getDiamNom by swapping the operands, so diameters 32 and 50
 * sort as 50, then 32.
 */
package com.sylevik.core.service.impl;

import com.sylevik.db.model.odb.Condotta;

import java.util.Comparator;

class CondottaDiamNomDescComparator implements Comparator<Condotta> {
	public int compare( Condotta c1, Condotta  c2 )
	   {
		   return c2.getDiamNom().compareTo( c1.getDiamNom());
	   }
}
