package com.elveza.emlive.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button of the live pages (a label on a rounded background).
 */
public class MsgView extends TextView {

    public MsgView(Context context) {
        super(context);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a user's level as the badge's text. */
    public void setLevel(int level) {
        setText(String.valueOf(level));
    }
}
