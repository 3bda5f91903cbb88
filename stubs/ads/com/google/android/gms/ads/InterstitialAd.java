/*
 * Stand-in for the ad SDK's interstitial, which is not served and not rebuilt here: only what
 * HomeActivity uses. It loads no ad, as there is no ad network, so its listener is never told of
 * one and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
