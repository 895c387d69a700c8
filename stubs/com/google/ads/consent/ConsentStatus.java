// Stand-in for the Google Mobile Ads Consent SDK's ConsentStatus (com.google.ads.consent), which
// Maven Central does not serve: what the user agreed to for ads.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
