/*
 * Keeps only the dialog and dismisses it on a click; the HomeScreen argument is not stored.
 */
package com.cymenex.ringtonemaker;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the referral dialog.
 */
class LaterClickListener implements View.OnClickListener {
    private final Dialog dialog;

    LaterClickListener(HomeScreen screen, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
