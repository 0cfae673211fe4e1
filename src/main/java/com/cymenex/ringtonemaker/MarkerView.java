/*
 * Provides a focusable image used as a marker, passing input to the single MarkerListener set
 * through setListener. Focus gains, D-pad left and right presses, key releases, and touch down,
 * move and up each become listener calls. Key presses build up a repeat count that grows the move
 * step until a key is released, and touch callbacks report raw screen X coordinates.
 */
package com.cymenex.ringtonemaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {
    /**
     * Counts onKeyDown calls since the last key-up, for any key and not only the D-pad.
     */
    private int keyRepeat;
    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so it can receive D-pad focus and key events. The listener stays null until
        // setListener is called, and the key paths check for that.
        setFocusable(true);
        this.keyRepeat = 0;
        this.listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only gaining focus is reported; losing focus goes straight to the superclass.
        if ((gainFocus) && (this.listener != null))
            this.listener.onFocus(this);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyRepeat = (1 + this.keyRepeat);
        // step grows the longer the key is held
        int step = (int) Math.sqrt(1 + this.keyRepeat / 2);
        if (this.listener != null) {
            // The D-pad center is consumed with no callback.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                this.listener.moveLeft(this, step);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.listener.moveRight(this, step);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Resetting on any key-up means the next press starts again at step 1.
        this.keyRepeat = 0;
        if (this.listener != null)
            this.listener.onKeyRelease();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Requesting focus on touch-down also triggers onFocus through onFocusChanged when
                // the marker was not focused yet.
                requestFocus();
                try {
                    this.listener.onTouchStart(event.getRawX());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_UP:
                try {
                    this.listener.onTouchEnd(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    // getRawX gives screen coordinates, which do not depend on this view's own
                    // position.
                    this.listener.onTouchMove(this, event.getRawX());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Returning true for every action, including unhandled ones, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }
}
