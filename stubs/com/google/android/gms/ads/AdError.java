// Stand-in for the ads SDK (play-services-ads), which is not served here: no ad service is reached.
package com.google.android.gms.ads;

public class AdError {
    /**
     * Holds only a message; the SDK's AdError also carries a code and domain.
     */
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
