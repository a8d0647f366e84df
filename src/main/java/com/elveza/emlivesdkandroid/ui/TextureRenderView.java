/*
 * Adapts FastImageTextureView to RenderView for display type 3; EMLiveVideoView hosts it and,
 * unlike the surface variant, detaches it from its source whenever its surface is destroyed.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import project.android.imageprocessing.output.FastImageTextureView;
import project.android.imageprocessing.output.ViewEventListener;

public class TextureRenderView extends FastImageTextureView implements RenderView {

    public TextureRenderView(Context context) {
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
     * Uses View.setRotation, so the angle is in degrees and turns the view itself; 90 turns it a
     * quarter turn clockwise.
     */
    @Override
    public void setVideoRotation(int degree) {
        setRotation(degree);
    }

    @Override
    public void setSurfaceTextureCallback(ViewEventListener viewListener) {
        super.setViewListener(viewListener);
    }

    /**
     * Reports its own class name.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureRenderView.class.getName());
    }

    /**
     * Node info, like events, reports TextureRenderView's name rather than the superclass's.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureRenderView.class.getName());
    }
}
