/*
 * Keeps the HomeScreen it was made for and reads that screen's randomChoice when the ad finishes
 * loading, calling showInterstitial only for 1.
 */
package com.cymenex.ringtonemaker;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the loaded interstitial when the home screen's random choice is 1.
 */
class AdLoadListener extends AdListener {
    private final HomeScreen screen;

    AdLoadListener(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAdLoaded() {
        if (screen.randomChoice == 1) {
            screen.showInterstitial();
        }
    }
}
