// Stand-in for the Google Mobile Ads Consent SDK's DebugGeography (com.google.ads.consent), which
// Maven Central does not serve: the location a test device pretends to be in.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED,
    DEBUG_GEOGRAPHY_EEA,
    DEBUG_GEOGRAPHY_NOT_EEA
}
