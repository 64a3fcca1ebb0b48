/*
 * Filters Double readings: each must pass the pause flag and the base filter, and is then rejected
 * if it completes a run of near-identical readings. Run state belongs to each instance and is
 * cleared by reset on every rejection, while the disabled flag is static and shared.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.exceptions.CoreException;

public class ReadingStabilizer extends BaseReadingFilter
{
    private static final Double tolerance = 0.0001;
    private static final Double minimumValue;

    private Double lastStableValue;
    private Double currentValue;
    private int stableCount = 0;

    static{
        setDisabled(false);
        minimumValue = 0.0001;
    }

    private static int requiredCount = 5;

    private static boolean disabled;

    protected ReadingSink sink;

    protected boolean paused;

    public static boolean isEnabled() {
        return !getDisabled();
    }

    public static boolean getDisabled() {
        return disabled;
    }

    public static void setDisabled(boolean disabled) {
        ReadingStabilizer.disabled = disabled;
    }


    public ReadingStabilizer(boolean use) throws CoreException {
        super(use);
    }

    // Rejects the reading once it has stayed unchanged (within tolerance) for requiredCount readings in a row.
    @Override
    protected boolean acceptReading(Double reading) throws CoreException {
        currentValue = reading;
        boolean canAccept = !paused;
        canAccept = canAccept && super.acceptReading(reading);

        if (canAccept) {

            // With requiredCount 5 and six readings of 2.0, the first only seeds lastStableValue,
            // the next four count 1 to 4 and are accepted, and the sixth reaches 5 and is
            // rejected.
            if(lastStableValue != null){
                Double diff = Math.abs(lastStableValue - currentValue);

                // Readings at or below minimumValue break the run, so zero or negative values
                // never cause rejection.
                if (currentValue > minimumValue && diff <= tolerance){
                    stableCount++;
                    if (stableCount == requiredCount) {
                        reset();
                        return false;
                    }
                }else{
                    stableCount = 0;
                }
            }

            lastStableValue = currentValue;
            return true;
        }else{
            // A paused or base-rejected reading also clears the run, so counting restarts with the
            // next accepted reading.
            reset();
            return false;
        }
    }

    @Override
    public void shutdown(){
        super.shutdown();
        sink.shutdown();
    }

    private void reset(){
        lastStableValue = null;
        currentValue = null;
        stableCount = 0;
    }
}
