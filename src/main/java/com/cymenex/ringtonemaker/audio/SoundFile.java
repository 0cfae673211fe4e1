/*
 * open reads the whole file into one byte array and picks the subclass from the lower-cased
 * extension. That subclass's constructor parses data and fills numFrames, sampleRate,
 * samplesPerFrame and levels, which the getters then return unchanged.
 */
package com.cymenex.ringtonemaker.audio;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * A sound file of one of the AudioFormats, read as a run of frames with a level each. Any range
 * of frames can be written to a new file of the same format; nothing is decoded or re-encoded.
 */
public abstract class SoundFile {
    /**
     * The whole file; subclasses write slices of it straight out.
     */
    protected final byte[] data;
    protected int numFrames;
    protected int sampleRate;
    protected int samplesPerFrame;
    protected int[] levels;

    protected SoundFile(byte[] data) {
        this.data = data;
    }

    /**
     * Reads the file by its extension; throws IOException for another extension or content that is
     * not of that format.
     */
    public static SoundFile open(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // readFully throws EOFException, an IOException, if fewer bytes arrive than the length
            // read before.
            in.readFully(data);
        }
        // Locale.US keeps the lower-casing independent of the device language, so SONG.MP3 matches
        // .mp3.
        String name = file.getName().toLowerCase(Locale.US);
        if (name.endsWith(".wav")) {
            return new WavFile(data);
        }
        if (name.endsWith(".mp3")) {
            return new Mp3File(data);
        }
        throw new IOException("Unsupported file " + file);
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /**
     * Returns the array itself, with one level per frame.
     */
    public int[] getFrameLevels() {
        return levels;
    }

    public abstract String getMimeType();

    /** Writes count frames from the frame start on. */
    public void writeFrames(File file, int start, int count) throws IOException {
        // The stream is closed even when writing throws, and the file may then be left partly
        // written.
        try (OutputStream out = new FileOutputStream(file)) {
            writeFrames(out, start, count);
        }
    }

    protected abstract void writeFrames(OutputStream out, int start, int count) throws IOException;
}
