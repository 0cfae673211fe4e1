/*
 * Keeps the HomeScreen it was built with and, on every click, hands it to HomeScreen's static
 * helper for this promo.
 */
package com.cymenex.ringtonemaker;

import android.view.View;

/**
 * Opens the store page of the home screen's promo view app2.
 */
class PipCameraPromoListener implements View.OnClickListener {
    private final HomeScreen screen;

    PipCameraPromoListener(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        HomeScreen.openPipCameraPage(screen);
    }
}
