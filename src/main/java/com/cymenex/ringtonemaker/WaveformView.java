/*
 * setLevels stores the array and invalidates the view, and onDraw works out the maximum again on
 * every draw.
 */
package com.cymenex.ringtonemaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one vertical line a frame, its height the frame's level scaled to the loudest, with the
 * frames spread across the view's width.
 */
public class WaveformView extends View {
    private final Paint paint = new Paint();
    /**
     * Empty until setLevels is called, so a draw before then paints nothing.
     */
    private int[] levels = new int[0];

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.waveform));
    }

    public void setLevels(int[] levels) {
        this.levels = levels;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starting at 1 keeps the divisor non-zero when every level is 0.
        int max = 1;
        for (int level : levels) {
            max = Math.max(max, level);
        }
        float middle = getHeight() / 2f;
        for (int frame = 0; frame < levels.length; frame++) {
            float x = (float) frame * getWidth() / levels.length;
            // Example: height 200, level 50 and max 100 give half 50, a line from y 50 to y 150.
            float half = middle * levels[frame] / max;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
