package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's debug geography, which applies only on test devices.
 */
public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED, DEBUG_GEOGRAPHY_EEA, DEBUG_GEOGRAPHY_NOT_EEA
}
