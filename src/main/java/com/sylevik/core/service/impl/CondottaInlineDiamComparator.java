/*
 * Orders CondottaInline items by ascending getDiamInt through compareTo; a null getDiamInt on the
 * first item throws NullPointerException.
 */
package com.sylevik.core.service.impl;

import com.sylevik.db.model.odb.CondottaInline;

import java.util.Comparator;

class CondottaInlineDiamComparator implements Comparator<CondottaInline> {
	public int compare( CondottaInline c1, CondottaInline  c2 )
	   {
		   return c1.getDiamInt().compareTo( c2.getDiamInt());
	   }
}
