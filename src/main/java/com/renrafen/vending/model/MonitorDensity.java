/*
 * The lowercase names must stay as they are to equal the qualifier strings.
 */
package com.renrafen.vending.model;

/**
 * Screen density buckets, by their resource qualifier names.
 */
public enum MonitorDensity {
    ldpi,
    mdpi,
    hdpi,
    xhdpi,
    xxhdpi
}
