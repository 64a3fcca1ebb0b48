/*
 * Orders AssInfieldSys items by ascending getPortMax, exactly as AssInfieldSysPortMaxComparator
 * does; a null getPortMax on the first item throws NullPointerException.
 */
package com.sylevik.core.service.impl;

import com.sylevik.db.model.logic.odb.AssInfieldSys;

import java.util.Comparator;

class AssInfieldSysPortMaxSortComparator implements Comparator<AssInfieldSys> {
	public int compare( AssInfieldSys c1, AssInfieldSys  c2 )
	   {
		   return c1.getPortMax().compareTo( c2.getPortMax());
	   }
}
