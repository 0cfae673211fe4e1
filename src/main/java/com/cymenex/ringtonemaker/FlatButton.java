/*
 * Behaves as a plain Button; it has only the two-argument constructor, which is the one layout
 * inflation calls.
 */
package com.cymenex.ringtonemaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The dialogs' button.
 */
public class FlatButton extends Button {
    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
