/*
 * Holds the screen to start activities from and the dialog to close, and opens the details page
 * for PACKAGE on a click.
 */
package com.cymenex.ringtonemaker;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the referred app's store page, through the market: scheme with the web page as fallback,
 * and closes the referral dialog.
 */
class InstallClickListener implements View.OnClickListener {
    private static final String PACKAGE = "com.cymenex.musiceditor.mp3editor.songcutter";
    private final HomeScreen screen;
    private final Dialog dialog;

    InstallClickListener(HomeScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // market: is tried first; if no app takes it, the ActivityNotFoundException leads to
            // the web URL with the same id.
            screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)));
        } catch (ActivityNotFoundException e) {
            screen.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE)));
        }
        // Runs after either branch, so the dialog closes whichever page was opened.
        dialog.dismiss();
    }
}
