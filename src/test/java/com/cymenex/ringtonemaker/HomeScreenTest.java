/*
 * Drives the home activity under Robolectric and checks what a user sees and where each tap leads.
 * Each test builds a fresh activity with open(). click() taps a view and reads back the one intent
 * that tap started, so the assertions compare intent data rather than real navigation. The device
 * qualifier fixes the screen, so frame sizes can be checked as exact pixels. Shared preferences
 * survive between activities within one test, which lets the launch counter be seen climbing.
 */
package com.cymenex.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTest {
    /**
     * Package of the app the referral dialog promotes; the same name drives both the store link
     * check and the install that suppresses the dialog.
     */
    private static final String REFERRED = "com.cymenex.musiceditor.mp3editor.songcutter";

    @Before
    public void setUp() {
        Fixtures.host();
    }

    private static HomeScreen open() {
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    /**
     * Returns null when the tap started nothing; because the shadow queue is consumed on each
     * read, each call sees only the activity its own tap launched.
     */
    private static Intent click(HomeScreen home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void opensWithFramesSizedFromTheScreenAndCountsLaunches() {
        HomeScreen home = open();
        // 720 x 1280 px is the reference size itself.
        View camera = home.findViewById(R.id.frmOpenCamera);
        // At 360 x 640 dp and xhdpi (2 px per dp) the screen is 720 x 1280 px, so these frames
        // show their unscaled sizes.
        assertEquals(520, camera.getWidth());
        assertEquals(130, camera.getHeight());
        // The rate frame is 60 percent of the camera frame: 520 x 0.6 = 312 px.
        assertEquals((int) (520 * 0.6), home.findViewById(R.id.frmRateUs).getWidth());
        assertEquals(150, home.findViewById(R.id.app2).getWidth());
        assertEquals(1, home.prefs.getLong("num_of_times_app_opened", 0));
        // A second activity in the same test reads the same preferences, so the count goes from 1
        // to 2 instead of restarting.
        assertEquals(2, open().prefs.getLong("num_of_times_app_opened", 0));
    }

    @Test
    public void referralDialogClosesOnLaterAndOpensTheStoreOnInstall() {
        HomeScreen home = open();
        // The referral dialog appears by itself at launch; no tap is needed to show it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.Later).performClick();
        assertFalse(dialog.isShowing());
        // Later only dismisses; null here proves no store page was opened.
        assertNull(shadowOf(home).getNextStartedActivity());

        home = open();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.Install).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + REFERRED, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void noReferralOnceThatAppIsInstalled() {
        Fixtures.install(REFERRED);
        // Clears dialogs left by earlier activities, so that null below can only mean this launch
        // showed none.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareFrameSendsTextThroughAChooser() {
        Intent chooser = click(open(), R.id.frmShareWithFriends);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.cymenex.ringtonemaker"));
    }

    @Test
    public void makeRingtoneOpensTheAudioList() {
        // Despite its id, the camera frame leads to the audio list, which is then started from the
        // same intent to show it does not finish straight away.
        Intent intent = click(open(), R.id.frmOpenCamera);
        assertEquals(RingdroidSelectActivity.class.getName(), intent.getComponent().getClassName());
        RingdroidSelectActivity list = Robolectric.buildActivity(RingdroidSelectActivity.class, intent).setup().get();
        assertFalse(list.isFinishing());
    }

    @Test
    public void rateMoreAppsAndPromoViewsOpenStorePages() {
        HomeScreen home = open();
        assertEquals("market://details?id=com.cymenex.ringtonemaker", click(home, R.id.frmRateUs).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Cymenex+Apps", click(home, R.id.frmmoreapp).getDataString());
        assertEquals("market://details?id=com.cymenex.easytouch.launcher.assistivetouch", click(home, R.id.app1).getDataString());
        assertEquals("market://details?id=cymenex.filtereffect.photoeditor.pipcamera", click(home, R.id.app2).getDataString());
        assertEquals("market://details?id=cymenex.filterart.instastudio.photoeditorpro", click(home, R.id.app3).getDataString());
    }
}
