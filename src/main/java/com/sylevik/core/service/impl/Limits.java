/*
 * Shared numeric constants; interface fields are implicitly public, static and final, so
 * implementers inherit them.
 */
package com.sylevik.core.service.impl;

public interface Limits {
    int MAX_ITERATIONS = 10000;

    int SCALE_FACTOR = 100;

    double DEFAULT_THRESHOLD = 15.0;
}
