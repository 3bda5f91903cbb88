/*
 * Stand-in for the ad SDK's banner, which is not served and not rebuilt here: an empty frame that
 * takes the banner's place in the home layout and loads no ad, as there is no ad network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
