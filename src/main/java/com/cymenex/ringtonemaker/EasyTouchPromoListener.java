/*
 * Keeps the HomeScreen it was built with and, on every click, hands it to HomeScreen's static
 * helper that opens this promo's page.
 */
package com.cymenex.ringtonemaker;

import android.view.View;

/**
 * Opens the store page of the home screen's promo view app1.
 */
class EasyTouchPromoListener implements View.OnClickListener {
    private final HomeScreen screen;

    EasyTouchPromoListener(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        HomeScreen.openEasyTouchPage(screen);
    }
}
