/*
 * Common interface for the two render views that EMLiveVideoView hosts, plus the RenderCallback
 * through which that view forwards surface, first-frame and touch events to PlayerGraphManager.
 */
package com.elveza.emlivesdkandroid.ui;

import android.view.View;

import project.android.imageprocessing.output.ViewEventListener;

public interface RenderView {
    void setVideoRotation(int rotation);

    void setSurfaceTextureCallback(ViewEventListener listener);

    // implemented by the image processing output views
    boolean setRenderMode(final int renderMode);

    View getView();

    public interface RenderCallback {
        boolean onTouch(int action, float x, float y);

        void onSurfaceDestroyed();

        void onSurfaceChanged(int width, int height);

        void onFirstFrame();

        void onVideoSizeChanged(int width, int height);
    }
}
