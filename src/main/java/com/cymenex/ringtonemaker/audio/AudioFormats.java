/*
 * Extensions without the dot, in lower case, as AudioFileChecker compares them.
 */
package com.cymenex.ringtonemaker.audio;

/**
 * The formats that SoundFile reads and cuts.
 */
public class AudioFormats {
    public static String[] getSupportedExtensions() {
        return new String[] {"mp3", "wav"};
    }
}
