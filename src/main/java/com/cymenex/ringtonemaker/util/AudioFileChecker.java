/*
 * Lower-cases the name and checks it against each supported extension with a dot in front, so
 * SONG.MP3 passes and a file named just mp3 does not.
 */
package com.cymenex.ringtonemaker.util;

import com.cymenex.ringtonemaker.audio.AudioFormats;

import java.util.Locale;

/**
 * Tells whether a file is one that the editor can read, by its extension.
 */
public class AudioFileChecker {
    public static boolean isSupported(String filename) {
        String name = filename.toLowerCase(Locale.US);
        for (String extension : AudioFormats.getSupportedExtensions()) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
