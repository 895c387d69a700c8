// Stand-in for the Google Mobile Ads Consent SDK's AdProvider (com.google.ads.consent), which Maven
// Central does not serve: one ad technology provider the user's consent covers.
package com.google.ads.consent;

public class AdProvider {
    private String id;
    private String name;
    private String privacyPolicyUrlString;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }
}
