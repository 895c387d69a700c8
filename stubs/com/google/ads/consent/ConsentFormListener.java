// Stand-in for the Google Mobile Ads Consent SDK's ConsentFormListener (com.google.ads.consent),
// which Maven Central does not serve. As in the SDK, every callback is optional: a subclass
// overrides the ones it needs and the rest have no reaction.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
        // no reaction unless overridden
    }

    public void onConsentFormOpened() {
        // no reaction unless overridden
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // no reaction unless overridden
    }

    public void onConsentFormError(String reason) {
        // no reaction unless overridden
    }
}
