/*
 * Reads the file into a SoundFile and draws its frame levels in the WaveformView. The two
 * MarkerViews change the selection through the MarkerListener callbacks, and each callback goes
 * through moveTo and updateDisplay. Play runs a MediaPlayer on the source file from the start
 * marker, and a delayed runnable stops it after the selection's length. Save copies the selected
 * frames to a new file, inserts a MediaStore row and marks the rate prompt as due.
 */
package com.cymenex.ringtonemaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cymenex.ringtonemaker.audio.SoundFile;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Cuts a part of the audio file whose path is the intent's data and saves it as a ringtone, alarm,
 * notification or music. The selection runs from frame start to frame end of the SoundFile; the
 * markers stand over those frames on the waveform.
 */
public class RingdroidEditActivity extends Activity implements MarkerListener {
    /** Indexed by the position in R.array.sound_types. */
    private static final String[] TYPE_DIRECTORIES = {Environment.DIRECTORY_RINGTONES,
            Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS,
            Environment.DIRECTORY_MUSIC};
    /**
     * Same order as TYPE_DIRECTORIES, so one spinner position picks both the folder and the single
     * IS_ column set to true.
     */
    private static final String[] TYPE_FLAGS = {MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC};

    private final Handler handler = new Handler();
    /**
     * Kept in a field because removeCallbacks matches by instance; a new method reference would
     * never match the one that was posted.
     */
    private final Runnable stopPlayback = this::stopPlayback;
    private String path;
    private String title;
    private SoundFile soundFile;
    private WaveformView waveform;
    private MarkerView startMarker;
    private MarkerView endMarker;
    private TextView startText;
    private TextView endText;
    private Button playButton;
    private MediaPlayer player;
    /**
     * Selection bounds in frames; moveTo keeps 0 <= start <= end <= getNumFrames().
     */
    private int start;
    private int end;
    /**
     * Pointer x and both bounds as they were at touch start. onTouchMove offsets from these, so
     * rounding in one move does not add up over a drag.
     */
    private float touchStartX;
    private int touchStartStart;
    private int touchStartEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor);
        // SoundFile and MediaPlayer below both read this string as a file path.
        path = getIntent().getData().toString();
        String name = new File(path).getName();
        // Only the last extension is stripped: a.b.mp3 gives a.b, and a name without a dot is kept
        // whole.
        title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        try {
            soundFile = SoundFile.open(new File(path));
        } catch (IOException e) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_failure)
                    .setMessage(R.string.read_error)
                    .setPositiveButton(R.string.alert_ok_button, (dialog, which) -> finish())
                    .setCancelable(false)
                    .show();
            return;
        }
        waveform = (WaveformView) findViewById(R.id.waveform);
        waveform.setLevels(soundFile.getFrameLevels());
        startMarker = (MarkerView) findViewById(R.id.startmarker);
        endMarker = (MarkerView) findViewById(R.id.endmarker);
        startMarker.setListener(this);
        endMarker.setListener(this);
        startText = (TextView) findViewById(R.id.starttext);
        endText = (TextView) findViewById(R.id.endtext);
        playButton = (Button) findViewById(R.id.play);
        playButton.setOnClickListener(v -> onPlay());
        findViewById(R.id.save).setOnClickListener(v -> onSave());
        start = 0;
        // The whole file is selected at first.
        end = soundFile.getNumFrames();
        // The markers are placed once the waveform has its width.
        waveform.post(this::updateDisplay);
        // Sets the time labels at once; the posted call gives the markers their real place.
        updateDisplay();
    }

    /**
     * Converts a frame to milliseconds. 1000L makes the product a long, since frame * 1000 * 1152
     * would pass the int range near frame 1864. Example: frame 100 of an MP3 with 1152 samples a
     * frame at 44100 Hz gives 115200000 / 44100 = 2612 ms.
     */
    private int millis(int frame) {
        return (int) (frame * 1000L * soundFile.getSamplesPerFrame() / soundFile.getSampleRate());
    }

    /**
     * Centres each marker on its frame by subtracting half the marker's width: with a 1000 px
     * waveform and 500 frames, start 100 puts the centre at 200 px. Locale.US keeps the decimal
     * separator a dot.
     */
    private void updateDisplay() {
        int width = waveform.getWidth();
        startMarker.setTranslationX((float) start * width / soundFile.getNumFrames()
                - startMarker.getWidth() / 2f);
        endMarker.setTranslationX((float) end * width / soundFile.getNumFrames()
                - endMarker.getWidth() / 2f);
        startText.setText(String.format(Locale.US, "%.2f", millis(start) / 1000.0));
        endText.setText(String.format(Locale.US, "%.2f", millis(end) / 1000.0));
    }

    /** Moves a marker to the frame, keeping start before end and both on the waveform. */
    private void moveTo(MarkerView marker, int frame) {
        // Example: with end at 400, moving the start marker to 600 leaves it at 400, and moving it
        // to -5 leaves it at 0.
        if (marker == startMarker) {
            start = Math.max(0, Math.min(frame, end));
        } else {
            end = Math.max(start, Math.min(frame, soundFile.getNumFrames()));
        }
        updateDisplay();
    }

    private int position(MarkerView marker) {
        return marker == startMarker ? start : end;
    }

    @Override
    public void onTouchStart(float x) {
        touchStartX = x;
        touchStartStart = start;
        touchStartEnd = end;
    }

    @Override
    public void onTouchMove(MarkerView marker, float x) {
        // Scales the drag in pixels to frames: 50 px on a 1000 px waveform of 500 frames is 25
        // frames. The cast truncates toward zero.
        int frames = (int) ((x - touchStartX) * soundFile.getNumFrames() / waveform.getWidth());
        moveTo(marker, (marker == startMarker ? touchStartStart : touchStartEnd) + frames);
    }

    @Override
    public void onTouchEnd(MarkerView marker) {
        updateDisplay();
    }

    @Override
    public void onFocus(MarkerView marker) {
        updateDisplay();
    }

    @Override
    public void moveLeft(MarkerView marker, int step) {
        // Steps are in frames, and moveTo clamps the result, so a step past either bound stops at
        // that bound.
        moveTo(marker, position(marker) - step);
    }

    @Override
    public void moveRight(MarkerView marker, int step) {
        moveTo(marker, position(marker) + step);
    }

    @Override
    public void onKeyRelease() {
        updateDisplay();
    }

    /** Plays the selection, or stops it when it is playing. */
    private void onPlay() {
        // A non-null player means playback is running, which makes the button a toggle.
        if (player != null) {
            stopPlayback();
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            player.release();
            player = null;
            Toast.makeText(this, R.string.read_error, Toast.LENGTH_SHORT).show();
            return;
        }
        player.seekTo(millis(start));
        player.start();
        // The stop fires after the selection's length in ms, measured from the seek to the start
        // marker.
        handler.postDelayed(stopPlayback, millis(end) - millis(start));
        playButton.setText(R.string.stop);
    }

    private void stopPlayback() {
        // The pending stop is removed first for a manual stop; if it stayed posted, it would run
        // later with player already null.
        handler.removeCallbacks(stopPlayback);
        player.stop();
        player.release();
        player = null;
        playButton.setText(R.string.play);
    }

    private void onSave() {
        View view = getLayoutInflater().inflate(R.layout.save_dialog, null);
        final EditText name = (EditText) view.findViewById(R.id.filename);
        final Spinner type = (Spinner) view.findViewById(R.id.sound_type);
        name.setText(title);
        // The name is trimmed before save, so a name of only spaces counts as empty.
        new AlertDialog.Builder(this)
                .setTitle(R.string.save_title)
                .setView(view)
                .setPositiveButton(R.string.save, (dialog, which) ->
                        save(name.getText().toString().trim(), type.getSelectedItemPosition()))
                .setNegativeButton(R.string.delete_cancel_button, null)
                .show();
    }

    /** Writes the selection under the type's public folder and adds it to the MediaStore. */
    private void save(String name, int type) {
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.no_name, Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = Environment.getExternalStoragePublicDirectory(TYPE_DIRECTORIES[type]);
        // The new file keeps the source's extension, because the frames are copied without
        // re-encoding.
        File file = new File(folder, name + path.substring(path.lastIndexOf('.')));
        try {
            // mkdirs returns false rather than throwing. If the folder can't be made, the failure
            // shows up as an IOException from writeFrames.
            folder.mkdirs();
            soundFile.writeFrames(file, start, end - start);
        } catch (IOException e) {
            Toast.makeText(this, R.string.write_error, Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, name);
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.artist_name));
        values.put(MediaStore.Audio.Media.MIME_TYPE, soundFile.getMimeType());
        // The duration is worked out from the frame times, giving the same length that playback
        // uses.
        values.put(MediaStore.Audio.Media.DURATION, millis(end) - millis(start));
        for (int i = 0; i < TYPE_FLAGS.length; i++) {
            // Exactly one IS_ column is true: the one for the chosen type.
            values.put(TYPE_FLAGS[i], i == type);
        }
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The list asks for a rating when the user returns to it.
        if (AdManager.ratePromptState == 0) {
            AdManager.ratePromptState = 1;
        }
        // When the activity was started to pick content, the caller gets the URI of the new
        // MediaStore row.
        if (getIntent().getBooleanExtra("was_get_content_intent", false)) {
            setResult(RESULT_OK, new Intent().setData(uri));
        }
        Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
        finish();
    }
}
