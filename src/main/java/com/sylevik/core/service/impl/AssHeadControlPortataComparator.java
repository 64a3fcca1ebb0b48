/*
 * Orders AssHeadControl items by ascending getPortata value, using that value's own compareTo; a
 * null getPortata on the first item throws NullPointerException.
 */
package com.sylevik.core.service.impl;

import com.sylevik.db.model.logic.odb.AssHeadControl;

import java.util.Comparator;

class AssHeadControlPortataComparator implements Comparator<AssHeadControl> {
	public int compare( AssHeadControl c1, AssHeadControl  c2 )
	   {
		   return c1.getPortata().compareTo( c2.getPortata());
	   }
}
