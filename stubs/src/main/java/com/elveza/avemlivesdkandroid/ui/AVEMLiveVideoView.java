package com.elveza.avemlivesdkandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import project.android.avimageprocessing.input.RenderSource;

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

    /** The graph told of this view's surface and touches (null: none). */
    public void setEMLiveViewCallback(IAVRenderView.IAVEMViewCallback callback) {
    }

    /** The graph stage whose frames this view shows (null: none). */
    public void bindToFastImageSource(RenderSource source) {
    }

    /** Makes this the view the GL renderer draws into. */
    public void useAsCurrentView() {
    }

    /** Shows the focus square where the user tapped (x, y in 0..1 of the view). */
    public void showTouchRect(float x, float y) {
    }
}
