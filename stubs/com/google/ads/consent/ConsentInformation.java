package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the consent SDK. The user's region comes from the system property
 * "consent.region": "EEA" places the user inside the EEA, anything else (the default) outside.
 * The debug geography does not override it, as on a device that is not a test device. An update
 * request for a publisher id that is not "pub-" and digits fails with a message. Answers come on
 * the main looper.
 */
public final class ConsentInformation {
    private static ConsentInformation instance;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        Log.i("Consent", "debug geography " + debugGeography + " (not a test device: ignored)");
    }

    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (String id : publisherIds) {
                    if (id == null || !id.matches("pub-[0-9]+")) {
                        Log.i("Consent", "update failed for " + id);
                        listener.onFailedToUpdateConsentInfo("Invalid publisher id: " + id);
                        return;
                    }
                }
                Log.i("Consent", "updated: " + consentStatus + ", in EEA " + isRequestLocationInEeaOrUnknown());
                listener.onConsentInfoUpdated(consentStatus);
            }
        });
    }

    /** Whether the user is in the EEA. */
    public boolean isRequestLocationInEeaOrUnknown() {
        // This is true only for the "EEA" property, whereas the real consent SDK also answers true
        // when the location is unknown.
        return "EEA".equals(System.getProperty("consent.region"));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        // The status is held only in this in-memory singleton; the real SDK stores it in shared
        // preferences.
        this.consentStatus = consentStatus;
        Log.i("Consent", "consent status " + consentStatus);
    }
}
