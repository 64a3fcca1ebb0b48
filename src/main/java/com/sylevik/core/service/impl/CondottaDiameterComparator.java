/*
 * Sorts Condotta objects in ascending order of getDiamInt, relying on that value's own compareTo
 * for the ordering.
 */
package com.sylevik.core.service.impl;

import com.sylevik.db.model.odb.Condotta;

import java.util.Comparator;

class CondottaDiameterComparator implements Comparator<Condotta> {

    @Override
    public int compare(Condotta o1, Condotta o2) {
        return o1.getDiamInt().compareTo(o2.getDiamInt());
    }
}
