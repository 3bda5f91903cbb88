/*
 * Stand-in for the ad SDK, which is not served and not rebuilt here: only what HomeActivity uses.
 * A request carries nothing, as there is no ad network to send it to.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
