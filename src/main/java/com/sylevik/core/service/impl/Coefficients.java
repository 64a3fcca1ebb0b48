/*
 * Interface holding only double constants, so implementing classes or static imports use them as
 * plain names.
 */
package com.sylevik.core.service.impl;

public interface Coefficients {
    double LOSS_FACTOR = 1.11;

    double FRICTION_COEFF = 0.007;

    double MINOR_LOSS_COEFF = 0.04;

    double ELEVATION_COEFF = 0.02;

    double FITTING_COEFF = 0.15;

    double SMALL_LOSS = 0.001;

    double MINOR_FITTING = 0.002;

    double EXPONENT = 1.5;
}
