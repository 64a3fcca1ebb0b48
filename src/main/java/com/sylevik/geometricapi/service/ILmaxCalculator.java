package com.sylevik.geometricapi.service;

/**
 * Computes the maximum length of laterals.
 */
public interface ILmaxCalculator {

}
