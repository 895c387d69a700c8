// Stand-in for the Google Mobile Ads Consent SDK's ConsentInformation (com.google.ads.consent),
// which Maven Central does not serve. Google's consent server is not reachable from this build, so
// the stand-in answers as for a user outside the EEA: an info update succeeds with the stored status
// (UNKNOWN until the user chose), isRequestLocationInEeaOrUnknown() is false and there are no ad
// providers to list. The status the user chooses is kept in the app's preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ConsentInformation {
    private static final String PREFERENCES_FILE = "mobileads_consent";
    private static final String KEY_CONSENT_STATUS = "consent_status";

    private static ConsentInformation instance;

    private final Context context;
    private final Set<String> testDevices = new LinkedHashSet<>();
    private final List<AdProvider> adProviders = new ArrayList<>();
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    // Set by a finished info update; outside the EEA it is always false.
    private boolean requestLocationInEeaOrUnknown;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation(context);
        }
        return instance;
    }

    public void addTestDevice(String hashedDeviceId) {
        testDevices.add(hashedDeviceId);
    }

    /** Kept for the request; the stand-in has no server that could apply it. */
    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    /**
     * Reports back on the main looper, as the SDK does: the location is outside the EEA, so the
     * update succeeds with the stored consent status.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (ConsentInformation.this) {
                    requestLocationInEeaOrUnknown = false;
                    adProviders.clear();
                }
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public synchronized boolean isRequestLocationInEeaOrUnknown() {
        return requestLocationInEeaOrUnknown;
    }

    public synchronized List<AdProvider> getAdProviders() {
        return new ArrayList<>(adProviders);
    }

    public ConsentStatus getConsentStatus() {
        String name = preferences().getString(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN.name());
        try {
            return ConsentStatus.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences().edit().putString(KEY_CONSENT_STATUS, consentStatus.name()).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }
}
