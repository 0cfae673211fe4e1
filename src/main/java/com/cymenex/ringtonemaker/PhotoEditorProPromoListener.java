/*
 * Keeps the HomeScreen it was built with and, on every click, hands it to HomeScreen's static
 * helper that opens this promo's page.
 */
package com.cymenex.ringtonemaker;

import android.view.View;

/**
 * Opens the store page of the home screen's promo view app3.
 */
class PhotoEditorProPromoListener implements View.OnClickListener {
    private final HomeScreen screen;

    PhotoEditorProPromoListener(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        HomeScreen.openPhotoEditorProPage(screen);
    }
}
