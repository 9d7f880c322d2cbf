// Stand-in for Google's consent SDK (com.google.ads.consent) and its consent server, which are not served here.
// The status is kept in the app's SharedPreferences, so it outlives a restart. With no server, an update
// answers the stored status, and the user's location is unknown. See README.md.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private static final String STATUS = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("com.google.ads.consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(STATUS, status.name()).apply();
    }

    /**
     * Answers inside this call, unlike the real SDK, which calls the listener back only after a
     * request to its server.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (publisherIds == null || publisherIds.length == 0) {
            listener.onFailedToUpdateConsentInfo("No publisher id");
            return;
        }
        for (String publisherId : publisherIds) {
            if (publisherId == null || publisherId.trim().isEmpty()) {
                listener.onFailedToUpdateConsentInfo("Invalid publisher id: '" + publisherId + "'");
                return;
            }
        }
        listener.onConsentInfoUpdated(
                ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name())));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
