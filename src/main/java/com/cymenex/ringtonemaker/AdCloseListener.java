/*
 * Holds the HomeScreen it was built with and, on onAdClosed, passes it to
 * HomeScreen.loadNewInterstitial so another ad starts loading.
 */
package com.cymenex.ringtonemaker;

import com.google.android.gms.ads.AdListener;

/**
 * Requests a fresh interstitial once the shown one is closed.
 */
class AdCloseListener extends AdListener {
    private final HomeScreen screen;

    AdCloseListener(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAdClosed() {
        HomeScreen.loadNewInterstitial(screen);
    }
}
