package com.elveza.avemlivesdkandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the video push SDK's camera preview view (a native renderer): an empty frame that
 * the pusher stand-in shows its preview in.
 */
public class AVEMLiveVideoView extends FrameLayout {
    private int renderMode;

    public AVEMLiveVideoView(Context context) {
        super(context);
    }

    public AVEMLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How frames fill the view (0 fills and crops, 1 fits). */
    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

}
