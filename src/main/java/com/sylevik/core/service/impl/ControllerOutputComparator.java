/*
 * Orders AccessorioCentralina entries by their sprinkler or drip output count, with flags fixed at
 * construction choosing which count is used.
 */
package com.sylevik.core.service.impl;

import com.sylevik.db.model.odb.AccessorioCentralina;

import java.util.Comparator;

class ControllerOutputComparator implements Comparator<AccessorioCentralina> {

    private final boolean bySprinkler;
    private final boolean byDrip;

    /**
     * The flags are final, so the comparator keeps the same mode for its whole life.
     */
    ControllerOutputComparator(boolean bySprinkler, boolean byDrip) {
        this.bySprinkler = bySprinkler;
        this.byDrip = byDrip;
    }

    // Compares controllers by their number of sprinkler or drip outputs; missing counts are treated as 0
    @Override
    public int compare(AccessorioCentralina o1, AccessorioCentralina o2) {
        // When both flags are true, sprinkler counts are used; a null count (read as 0) against 4
        // gives a negative result.
        if (bySprinkler) {
            Integer o1Output = o1.getnOutSprinkler();
            if (o1Output == null) {
                o1Output = 0;
            }
            Integer o2Output = o2.getnOutSprinkler();
            if (o2Output == null) {
                o2Output = 0;
            }
            return o1Output.compareTo(o2Output);
        } else if (byDrip) {
            Integer o1Output = o1.getnOutDrip();
            if (o1Output == null) {
                o1Output = 0;
            }
            Integer o2Output = o2.getnOutDrip();
            if (o2Output == null) {
                o2Output = 0;
            }
            return o1Output.compareTo(o2Output);
        }
        // With neither flag set, every pair compares equal, so a stable sort keeps the input
        // order.
        return 0;
    }
}
