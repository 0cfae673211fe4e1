package com.cymenex.ringtonemaker;

import android.view.View;

/**
 * Opens the store page of the home screen's promo view app1.
 */
class PromoAppListener1 implements View.OnClickListener {
    private final HomeScreen screen;

    PromoAppListener1(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        HomeScreen.openEasyTouchPage(screen);
    }
}
