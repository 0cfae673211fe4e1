// Stand-in for the ad SDK's interstitial ad. No ad network is reached here, so an ad never loads:
// a.a() answers false, a() (show) does nothing and no listener fires by itself.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public final State a = new State();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Shows the loaded ad. */
    public void a() {
    }

    public static class State {
        /** Whether an ad is loaded. */
        public boolean a() {
            // The SDK's isLoaded turns true once a requested ad has loaded; this stub always
            // answers false.
            return false;
        }
    }
}
