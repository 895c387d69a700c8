// Stand-in for the Google Mobile Ads Consent SDK's ConsentInfoUpdateListener
// (com.google.ads.consent), which Maven Central does not serve: the outcome of a consent info update.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
