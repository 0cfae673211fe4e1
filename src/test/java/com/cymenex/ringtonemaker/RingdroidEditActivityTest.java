/*
 * Exercises the editor activity on a real WAV written before every test, covering how it opens,
 * moves its two markers, plays, saves and fails. The file is 10 frames of silence, so every time
 * shown is a multiple of 1024 / 8000 = 0.128 s and the whole file reads 1.28 s. Helpers send raw
 * touch and key events to the marker views, fill in the save dialog, and read back the media store
 * rows a save adds. A save also sets the static rate prompt state, which setUp resets so tests do
 * not leak into each other.
 */
package com.cymenex.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymenex.ringtonemaker.audio.SoundFileTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RingdroidEditActivityTest {
    private File tune;

    @Before
    public void setUp() throws IOException {
        Fixtures.host();
        // Static, so a save in one test would otherwise leave it at 1 for the next.
        AdManager.ratePromptState = 0;
        // 10 frames of 1024 samples at 8000 Hz: 1.28 s.
        tune = new File(Environment.getExternalStorageDirectory(), "Tune.wav");
        try (FileOutputStream out = new FileOutputStream(tune)) {
            out.write(SoundFileTest.wav(new short[10240]));
        }
    }

    private RingdroidEditActivity open(boolean getContent) {
        // The file path itself is the data; was_get_content_intent tells the editor whether to
        // hand the new row back as an activity result.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(tune.getPath()));
        intent.putExtra("was_get_content_intent", getContent);
        RingdroidEditActivity editor = Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
        Fixtures.idle();
        return editor;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View marker, int action, float x) {
        // Down time is 0, y is fixed at 10 and there is no meta state; only x varies, so drags are
        // purely horizontal.
        marker.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    /**
     * from and to are x positions, so a marker moves by to minus from; down, move and up must come
     * in that order for the marker to take the drag.
     */
    private static void drag(View marker, float from, float to) {
        touch(marker, MotionEvent.ACTION_DOWN, from);
        touch(marker, MotionEvent.ACTION_MOVE, to);
        touch(marker, MotionEvent.ACTION_UP, to);
    }

    private static void key(View marker, int code) {
        marker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        marker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Saves under the name as the type at that position of the dialog's list. */
    private static void save(Activity editor, String name, int type) {
        editor.findViewById(R.id.save).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) dialog.findViewById(R.id.filename);
        // The name field starts as the opened file's name without its extension.
        assertEquals("Tune", field.getText().toString());
        field.setText(name);
        ((Spinner) dialog.findViewById(R.id.sound_type)).setSelection(type);
        // The spinner's type was chosen by index just above; the tests rely on 0 meaning ringtone
        // and 1 meaning alarm.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
    }

    private static Cursor rows(Activity activity) {
        Cursor rows = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        // Leaves the cursor on the first row; with no rows moveToFirst returns false, but getCount
        // still works.
        rows.moveToFirst();
        return rows;
    }

    @Test
    public void theListsEditItemOpensTheWholeFile() {
        Fixtures.addAudio(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tune.getPath(), "Tune", "Band", "Live");
        RingdroidSelectActivity list = Fixtures.openList();
        Fixtures.pick(list, 0, R.string.context_menu_edit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the path unchanged, which is why the editor then spans 0.00 to
        // 1.28, the whole file.
        assertEquals(tune.getPath(), edit.getDataString());
        Activity editor = Robolectric.buildActivity(RingdroidEditActivity.class, edit).setup().get();
        assertEquals("0.00", text(editor, R.id.starttext));
        assertEquals("1.28", text(editor, R.id.endtext));
    }

    @Test
    public void markersMoveByTouchAndDpadAndStartNeverPassesEnd() {
        RingdroidEditActivity editor = open(false);
        View start = editor.findViewById(R.id.startmarker);
        View end = editor.findViewById(R.id.endmarker);
        int width = editor.findViewById(R.id.waveform).getWidth();
        // Dragging the end marker left by half the waveform's width halves 1.28 s to 0.64 s.
        drag(end, width, width / 2f);
        assertEquals("0.64", text(editor, R.id.endtext));
        key(end, KeyEvent.KEYCODE_DPAD_RIGHT);
        // One key press moves a marker by one frame: 0.64 + 0.128 = 0.768, shown as 0.77.
        assertEquals("0.77", text(editor, R.id.endtext));
        key(start, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("0.13", text(editor, R.id.starttext));
        drag(start, 0, 10 * width);
        // Dragging far past the end stops the start marker at the end marker, 0.77.
        assertEquals("0.77", text(editor, R.id.starttext));
        key(start, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("0.77", text(editor, R.id.starttext));
        // Likewise the end marker cannot be dragged before the start, so both stay at 0.77.
        drag(end, 0, -10 * width);
        assertEquals("0.77", text(editor, R.id.endtext));
    }

    @Test
    public void playPlaysTheSelectionAndStopsAtItsEnd() {
        // Gives the shadow player a 1280 ms file with no preparation delay, so playback timing can
        // be stepped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune.getPath()), new ShadowMediaPlayer.MediaInfo(1280, 0));
        RingdroidEditActivity editor = open(false);
        View play = editor.findViewById(R.id.play);
        play.performClick();
        assertEquals(editor.getString(R.string.stop), text(editor, R.id.play));
        play.performClick();
        assertEquals(editor.getString(R.string.play), text(editor, R.id.play));
        // Pulls the end back one frame to 1.152 s, so playback should stop there and not at 1.28
        // s.
        key(editor.findViewById(R.id.endmarker), KeyEvent.KEYCODE_DPAD_LEFT);
        play.performClick();
        // At 1100 ms playback is still before 1152 ms; the next 100 ms passes that point and the
        // button reverts to Play.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(editor.getString(R.string.stop), text(editor, R.id.play));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(editor.getString(R.string.play), text(editor, R.id.play));
    }

    @Test
    public void saveWritesTheSelectionAndItsRow() {
        RingdroidEditActivity editor = open(false);
        key(editor.findViewById(R.id.endmarker), KeyEvent.KEYCODE_DPAD_LEFT);
        save(editor, "Wake", 1);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), "Wake.wav");
        // Nine frames remain after the end moved left: a 44-byte header plus 9 x 1024 samples x 2
        // bytes = 18476 bytes; the type at index 1 puts the file under the alarms folder.
        assertEquals(44 + 9 * 2048, file.length());
        Cursor row = rows(editor);
        assertEquals(file.getAbsolutePath(), row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
        assertEquals("Wake", row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        assertEquals(editor.getString(R.string.artist_name), row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)));
        assertEquals(0, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
        // A successful save raises the rate prompt state from 0 to 1 and closes the editor.
        assertEquals(1, AdManager.ratePromptState);
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNameWritesNothing() {
        RingdroidEditActivity editor = open(false);
        // A name made only of a space counts as empty: there is only a toast, no row, and the
        // editor stays open.
        save(editor, " ", 0);
        assertEquals(editor.getString(R.string.no_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(editor).getCount());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aGetContentCallerGetsTheNewRowsUri() {
        RingdroidEditActivity editor = open(true);
        save(editor, "Ring", 0);
        Cursor row = rows(editor);
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result URI is the external audio URI plus the new row's first column.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + row.getLong(0),
                shadowOf(editor).getResultIntent().getDataString());
    }

    @Test
    public void anUnreadableFileShowsAnErrorWhoseOkFinishes() throws IOException {
        try (FileOutputStream out = new FileOutputStream(tune)) {
            // 100 zero bytes carry no WAV header, so reading fails.
            out.write(new byte[100]);
        }
        RingdroidEditActivity editor = open(false);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.read_error), shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        assertTrue(editor.isFinishing());
    }
}
