/*
 * Exercises the audio list activity against a media store seeded with four rows that differ in
 * storage, extension, path and type. Only supported extensions outside the espeak scratch folder
 * are listed, with internal rows first. By default Zed and Bee show, while Song and Scratch appear
 * only under show all audio. Helpers read the visible rows, build the options menu and confirm a
 * context menu delete. Each context item is checked through the intent it starts, the system
 * default it sets, or the dialog and toast it leaves.
 */
package com.cymenex.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class RingdroidSelectActivityTest {
    private static final Uri EXTERNAL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private File bee;
    private Uri beeUri;

    @Before
    public void setUp() throws Exception {
        Fixtures.host();
        bee = new File(Environment.getExternalStorageDirectory(), "Bee.wav");
        // An empty file is enough: it exists, so its deletion can be checked, and it is never read
        // here.
        bee.createNewFile();
        // An internal ringtone with unknown artist and album, at a path that is never created in
        // the test storage.
        Fixtures.addAudio(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "/system/media/Zed.mp3", "Zed",
                MediaStore.UNKNOWN_STRING, MediaStore.UNKNOWN_STRING, MediaStore.Audio.Media.IS_RINGTONE);
        // Marked both alarm and music, and the list must show it as an alarm; its URI is kept to
        // match the share, default and contact intents.
        beeUri = Fixtures.addAudio(EXTERNAL, bee.getPath(), "Bee", "Ringtone Maker", "Hive",
                MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_MUSIC);
        // The .ogg extension is not among the loader's supported patterns, so this row shows only
        // under show all.
        Fixtures.addAudio(EXTERNAL, "/sdcard/Song.ogg", "Song", "Band", "Live", MediaStore.Audio.Media.IS_MUSIC);
        // A .wav, but under espeak-data/scratch, which the loader excludes.
        Fixtures.addAudio(EXTERNAL, "/sdcard/espeak-data/scratch/x.wav", "Scratch", "Band", "Live");
    }

    /**
     * Reads only the rows the ListView has laid out as children; the tall screen qualifier gives
     * room for every row, or later rows would be missing.
     */
    private static List<String> titles(RingdroidSelectActivity list) {
        List<String> titles = new ArrayList<>();
        ListView view = list.getListView();
        for (int i = 0; i < view.getChildCount(); i++) {
            titles.add(text(view.getChildAt(i), R.id.row_title));
        }
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int icon(View row) {
        // The resource id the icon's background drawable was created from, compared with the type
        // drawables.
        return shadowOf(row.findViewById(R.id.row_icon).getBackground()).getCreatedFromResId();
    }

    private static Menu optionsMenu(RingdroidSelectActivity list) {
        // A fresh menu filled by the activity; its items are then fed back to
        // onOptionsItemSelected as if chosen.
        Menu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void listsSupportedFilesInternalFirstWithTheirTypes() {
        RingdroidSelectActivity list = Fixtures.openList();
        assertEquals(Arrays.asList("Zed", "Bee"), titles(list));
        View zed = list.getListView().getChildAt(0);
        // Unknown artist and album are replaced by the app's placeholder strings.
        assertEquals(list.getString(R.string.artist_name), text(zed, R.id.row_artist));
        assertEquals(list.getString(R.string.album_name), text(zed, R.id.row_album));
        assertEquals(R.drawable.type_ringtone, icon(zed));
        assertEquals(list.getColor(R.color.type_bkgnd_ringtone), background(zed));
        // Alarm comes before music.
        View beeRow = list.getListView().getChildAt(1);
        assertEquals("Hive", text(beeRow, R.id.row_album));
        assertEquals(R.drawable.type_alarm, icon(beeRow));
        assertEquals(list.getColor(R.color.type_bkgnd_alarm), background(beeRow));
    }

    @Test
    public void loaderSelectsSupportedExtensionsOutsideEspeakAndFilters() {
        RingdroidSelectActivity list = Fixtures.openList();
        Bundle args = new Bundle();
        args.putString("filter", "love");
        // Loader id 1 queries external storage, as the URI check below confirms; the filter
        // argument adds the title, artist and album clause.
        CursorLoader loader = (CursorLoader) list.onCreateLoader(1, args);
        assertEquals("((((_DATA LIKE ?) OR (_DATA LIKE ?))) AND (_DATA NOT LIKE ?) AND ("
                + "(TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE ?)))", loader.getSelection());
        // The arguments follow the selection's placeholders in order: two extensions, the excluded
        // path, then the filter once per column, each wrapped in % so it matches anywhere.
        assertEquals(Arrays.asList("%.mp3", "%.wav", "%espeak-data/scratch%", "%love%", "%love%", "%love%"),
                Arrays.asList(loader.getSelectionArgs()));
        assertEquals(EXTERNAL, loader.getUri());
    }

    @Test
    public void searchFiltersByTitleArtistOrAlbum() {
        RingdroidSelectActivity list = Fixtures.openList();
        Menu menu = optionsMenu(list);
        SearchView search = (SearchView) menu.findItem(R.id.action_search_filter).getActionView();
        // Each filter matches one row through a different column (title, artist "Ringtone Maker",
        // album "Hive"), regardless of case.
        String[][] cases = {{"zed", "Zed"}, {"maker", "Bee"}, {"hiv", "Bee"}};
        for (String[] c : cases) {
            search.setQuery(c[0], false);
            Fixtures.idle();
            assertEquals(Arrays.asList(c[1]), titles(list));
        }
    }

    @Test
    public void showAllAudioListsEveryFileAndIsThenDisabled() {
        RingdroidSelectActivity list = Fixtures.openList();
        Menu menu = optionsMenu(list);
        list.onOptionsItemSelected(menu.findItem(R.id.action_show_all_audio));
        Fixtures.idle();
        // Scratch and Song now appear too, after the internal row.
        assertEquals(Arrays.asList("Zed", "Bee", "Scratch", "Song"), titles(list));
        View song = list.getListView().getChildAt(titles(list).indexOf("Song"));
        // Song, an .ogg file, is drawn with the unsupported-type background.
        assertEquals(list.getColor(R.color.type_bkgnd_unsupported), background(song));
        list.onPrepareOptionsMenu(menu);
        // Once everything is shown, the item is disabled so it cannot be chosen again.
        assertFalse(menu.findItem(R.id.action_show_all_audio).isEnabled());
    }

    /** Picks Delete on the row, checks the question asked, and answers it with OK. */
    private static AlertDialog confirmDelete(RingdroidSelectActivity list, int row, int message) {
        Fixtures.pick(list, row, R.string.context_menu_delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(message), shadowOf(ask).getMessage().toString());
        // Pressing OK is what performs the delete; the question alone changes nothing.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        return ask;
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() {
        RingdroidSelectActivity list = Fixtures.openList();
        AlertDialog ask = confirmDelete(list, 1, R.string.confirm_delete_ringdroid);
        // Bee is an alarm, so the dialog title names an alarm.
        assertEquals(list.getString(R.string.delete_alarm), shadowOf(ask).getTitle().toString());
        // The delete removes both the file on disk and its row.
        assertFalse(bee.exists());
        assertEquals(Arrays.asList("Zed"), titles(list));
    }

    @Test
    public void deleteOfAFileThatCannotBeDeletedSaysSo() {
        RingdroidSelectActivity list = Fixtures.openList();
        // Zed's file is never created here, so after confirming, a failure dialog follows the
        // question.
        confirmDelete(list, 0, R.string.confirm_delete_non_ringdroid);
        assertEquals(list.getString(R.string.delete_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void shareSendsTheRowsUri() {
        RingdroidSelectActivity list = Fixtures.openList();
        Fixtures.pick(list, 1, R.string.context_menu_share);
        // The share is wrapped in a chooser; the inner intent carries the row's URI as a stream.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        assertEquals(beeUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void defaultsSetTheSystemSoundsToTheRow() {
        RingdroidSelectActivity list = Fixtures.openList();
        // Each case is the menu item, the RingtoneManager type it must set, and the toast it must
        // show.
        int[][] cases = {
                {R.string.context_menu_default_ringtone, RingtoneManager.TYPE_RINGTONE, R.string.default_ringtone_success_message},
                {R.string.context_menu_default_notification, RingtoneManager.TYPE_NOTIFICATION, R.string.default_notification_success_message},
                {R.string.context_menu_default_alarm, RingtoneManager.TYPE_ALARM, R.string.default_alarm_success_message}};
        for (int[] c : cases) {
            Fixtures.pick(list, 1, c[0]);
            // The system default for that type now points at Bee's row URI.
            assertEquals(beeUri, RingtoneManager.getActualDefaultRingtoneUri(list, c[1]));
            assertEquals(list.getString(c[2]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void contactAndEmailItemsStartTheirActivities() {
        RingdroidSelectActivity list = Fixtures.openList();
        Fixtures.pick(list, 1, R.string.context_menu_contact);
        Intent contact = shadowOf(list).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        // The contact screen receives the row URI as its data.
        assertEquals(beeUri, contact.getData());
        Fixtures.pick(list, 1, R.string.context_menu_email);
        // Email leaves the app through a mailto intent.
        assertEquals("mailto", shadowOf(list).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void optionsMenuSharesRatesAndShowsMoreApps() {
        RingdroidSelectActivity list = Fixtures.openList();
        Menu menu = optionsMenu(list);
        list.onOptionsItemSelected(menu.findItem(R.id.action_application));
        // Sharing the app sends text through a chooser, as on the home screen.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        list.onOptionsItemSelected(menu.findItem(R.id.moreapp));
        assertEquals("https", shadowOf(list).getNextStartedActivity().getData().getScheme());
        list.onOptionsItemSelected(menu.findItem(R.id.action_rateUs));
        assertEquals("market://details?id=com.cymenex.ringtonemaker", shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void unusableStorageShowsAnErrorWhoseOkFinishes() {
        // Each state is paired with the name of the string its error must show, looked up by name
        // below.
        String[][] cases = {{Environment.MEDIA_MOUNTED_READ_ONLY, "sdcard_readonly"},
                {Environment.MEDIA_SHARED, "sdcard_shared"}, {Environment.MEDIA_REMOVED, "no_sdcard"}};
        for (String[] c : cases) {
            // The state set here is in force for the activity built on the next line.
            ShadowEnvironment.setExternalStorageState(c[0]);
            RingdroidSelectActivity list = Robolectric.buildActivity(RingdroidSelectActivity.class).setup().get();
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            // Resolves the string name to its id at run time, so the table can hold plain names.
            int id = list.getResources().getIdentifier(c[1], "string", list.getPackageName());
            assertEquals(list.getString(id), shadowOf(error).getMessage().toString());
            error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Fixtures.idle();
            assertTrue(list.isFinishing());
        }
    }

    /**
     * stars is the rating set before the dialog's button is pressed; returns the intent that press
     * started, or null.
     */
    private static Intent rate(float stars) {
        ActivityController<RingdroidSelectActivity> controller =
                Robolectric.buildActivity(RingdroidSelectActivity.class).setup();
        // State 1 is what a successful save leaves; it is set after setup, so it is seen only by
        // the resume that follows.
        AdManager.ratePromptState = 1;
        // Pausing and resuming makes the activity show the rate dialog for state 1.
        controller.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.button).performClick();
        // Any rating moves the state to 2 and dismisses the dialog, so the prompt does not return.
        assertEquals(2, AdManager.ratePromptState);
        assertFalse(dialog.isShowing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void rateDialogAfterASaveOpensTheStoreForFourStarsOrMore() {
        // Three stars opens nothing; four or more opens the store page.
        assertNull(rate(3));
        assertEquals("market://details?id=com.cymenex.ringtonemaker", rate(4).getDataString());
    }

    @Test
    public void promoButtonsFollowTheInstalledApps() {
        // Each case installs one promoted app and expects the middle button to show the given
        // label and to open a store link with the given ending.
        Object[][] cases = {{"cymenex.filterart.instastudio.photoeditorpro", R.string.pip, "pipcamera"},
                {"cymenex.filtereffect.photoeditor.pipcamera", R.string.insta, "editor.pros"}};
        for (Object[] c : cases) {
            Fixtures.install((String) c[0]);
            RingdroidSelectActivity list = Fixtures.openList();
            TextView middle = (TextView) list.findViewById(R.id.button1);
            assertEquals(list.getString((Integer) c[1]), middle.getText().toString());
            middle.performClick();
            assertTrue(shadowOf(list).getNextStartedActivity().getDataString().endsWith((String) c[2]));
        }
    }

    @Test
    public void editorResultGoesBackToAGetContentCaller() {
        RingdroidSelectActivity list = Robolectric.buildActivity(RingdroidSelectActivity.class,
                new Intent(Intent.ACTION_GET_CONTENT)).setup().get();
        Fixtures.idle();
        Fixtures.pick(list, 1, R.string.context_menu_edit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        // A list opened for GET_CONTENT passes that fact to the editor through this extra.
        assertTrue(edit.getBooleanExtra("was_get_content_intent", false));
        // Feeding the editor's OK result back makes the list set the same URI as its own result.
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(beeUri));
        assertEquals(beeUri, shadowOf(list).getResultIntent().getData());
    }
}
