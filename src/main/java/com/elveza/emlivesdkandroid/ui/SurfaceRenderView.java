/*
 * Adapts FastImageSurfaceView to RenderView, so EMLiveVideoView can host it for display type 2 and
 * register itself as its event listener.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import project.android.imageprocessing.output.FastImageSurfaceView;
import project.android.imageprocessing.output.ViewEventListener;

public class SurfaceRenderView extends FastImageSurfaceView implements RenderView {

    public SurfaceRenderView(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Rotates the whole view with View.setRotation, in degrees clockwise around its pivot.
     */
    @Override
    public void setVideoRotation(int degree) {
        setRotation(degree);
    }

    @Override
    public void setSurfaceTextureCallback(ViewEventListener viewListener) {
        setViewListener(viewListener);
    }

    /**
     * Accessibility events and node info carry this class's name rather than the superclass's.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SurfaceRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SurfaceRenderView.class.getName());
    }
}
