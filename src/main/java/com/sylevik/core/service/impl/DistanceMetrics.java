/*
 * Computes a distance between two lists of doubles using one of three metrics chosen by an integer
 * code. The public distance method handles empty input and passes the lists to a private helper
 * for the selected metric. Each helper walks the first list's indices and reads the second list at
 * the same positions.
 */
package com.sylevik.core.service.impl;

import java.util.List;

public class DistanceMetrics {

    public static final double EPSILON = 0.00001;
    public static final int METRIC_EUCLIDEAN = 0;
    public static final int METRIC_ABSOLUTE = 1;
    public static final int METRIC_SCALED = 3;
    public static double tolerance = EPSILON;

    private static double euclideanDistance(List<Double> exploreData, List<Double> trainData) {
        double diffSquared = 0.0;
        // Indices come from exploreData, so trainData must be at least as long; any extra
        // trainData entries are ignored.
        for (int i = 0; i < exploreData.size(); i++) {
            double diff = exploreData.get(i) - trainData.get(i);
            diffSquared += diff * diff;
        }
        return Math.sqrt(diffSquared);
    }

    private static double absoluteSumDifference(List<Double> exploreData, List<Double> trainData) {
        double exploreSum = 0.0;
        double trainSum = 0.0;
        for (int i = 0; i < exploreData.size(); i++) {
            double exploreValue = exploreData.get(i);
            double trainValue = trainData.get(i);
            exploreSum += exploreValue;
            trainSum += trainValue;
        }
        // Only the two totals are compared, so [1, 2] against [2, 1] gives 0.
        return Math.abs(exploreSum - trainSum);
    }

    /**
     * The scaled norm is a numerically stable algorithm that normalizes
     * the components of each vector to avoid underflow.
     */
    private static double scaledNorm(List<Double> exploreData, List<Double> trainData) {
        double scale = 0.0;
        double ssq = 1.0;

        for (int i = 0; i < exploreData.size(); i++) {
            double diff = exploreData.get(i) - trainData.get(i);
            if (diff != 0.0) {
                double absDiff = Math.abs(diff);
                // A new largest magnitude rescales the running sum to it. For diffs 3 then 4, ssq
                // goes to 1 and then to 1 + (3/4)^2 = 1.5625, and the result is 4 * 1.25 = 5.
                if (scale < absDiff) {
                    double ssqTerm = scale / absDiff;
                    ssq = 1.0 + ssq * Math.pow(ssqTerm, 2.0);
                    scale = absDiff;
                } else {
                    double ratio = absDiff / scale;
                    ssq += Math.pow(ratio, 2.0);
                }
            }
        }
        scale *= Math.sqrt(ssq);
        return scale;
    }

    public static double distance(List<Double> firstRain, List<Double> supplementaryIrrigation, int metric) {
        double distance = 0;
        // If either list is empty, the result is twice EPSILON and no metric is run.
        if ((firstRain.isEmpty()) || (supplementaryIrrigation.isEmpty())) {
            distance = EPSILON * 2 ;
        } else {

            // A metric code that matches none of the constants, such as 2, leaves the distance at
            // 0.
            if (metric == DistanceMetrics.METRIC_EUCLIDEAN) {
                distance = euclideanDistance(firstRain, supplementaryIrrigation);
            }
            if (metric == DistanceMetrics.METRIC_ABSOLUTE) {
                distance = absoluteSumDifference(firstRain, supplementaryIrrigation);
            }
            if (metric == DistanceMetrics.METRIC_SCALED) {
                distance = scaledNorm(firstRain, supplementaryIrrigation);
            }
        }
        return distance;
    }

}
