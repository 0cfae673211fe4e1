package com.cymenex.ringtonemaker;

import android.view.View;

/**
 * Opens the store page of the home screen's promo view app3.
 */
class PromoAppListener3 implements View.OnClickListener {
    private final HomeScreen screen;

    PromoAppListener3(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        HomeScreen.openPhotoEditorProPage(screen);
    }
}
