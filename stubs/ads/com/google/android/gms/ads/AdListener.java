/*
 * Stand-in for the ad SDK, which is not served and not rebuilt here: only what HomeActivity uses.
 * There is no ad network, so no ad ever loads and these callbacks are not called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
