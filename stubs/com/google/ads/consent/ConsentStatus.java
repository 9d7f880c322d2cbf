// Stand-in for Google's consent SDK (com.google.ads.consent), which is not served here. See README.md.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
