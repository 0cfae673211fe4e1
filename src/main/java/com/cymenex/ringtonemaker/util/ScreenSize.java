/*
 * A plain holder with public fields and no checks; instance stays null until something assigns it.
 */
package com.cymenex.ringtonemaker.util;

/**
 * The display size in pixels, shared through instance; HomeScreen writes it in onCreate.
 */
public class ScreenSize {
    public static ScreenSize instance;
    public int width;
    public int height;
}
