/*
 * MarkerView calls these on its listener; the editor measures touch moves against the x given at
 * touch start.
 */
package com.cymenex.ringtonemaker;

/**
 * Receives a MarkerView's touch, focus and D-pad input.
 */
public interface MarkerListener {
    void onTouchStart(float x);

    void onTouchMove(MarkerView marker, float x);

    void onTouchEnd(MarkerView marker);

    void onFocus(MarkerView marker);

    void moveLeft(MarkerView marker, int step);

    void moveRight(MarkerView marker, int step);

    void onKeyRelease();
}
