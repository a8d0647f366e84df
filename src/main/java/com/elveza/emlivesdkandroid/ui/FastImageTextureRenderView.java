/*
 * Adapts the library's texture view to VideoRenderView for the host layout. getView returns the
 * view itself, video rotation becomes the library's render rotation, and the surface callback is
 * added as a listener. It reports its own class name to accessibility services and can clip itself
 * to a rounded rectangle. Unlike the surface variant, it leaves layer types alone.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import project.android.avimageprocessing.output.AVTDFastImageTextureView;

public class FastImageTextureRenderView extends AVTDFastImageTextureView implements VideoRenderView {
	private static final String LOG_TAG = "FastImageTextureRender";

	public FastImageTextureRenderView(Context context) {
		super(context);
		init(context);
	}

	public FastImageTextureRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FastImageTextureRenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// video view interface
	// ////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public View getView() {
		return this;
	}
	
	@Override
	public void setVideoSize(int width, int height) {
		// Zero or negative sizes are ignored, and positive ones only ask for a new layout without
		// storing the size.
		if (width > 0 && height > 0) {
			requestLayout();
		}
	}

	@Override
	public void setVideoRotation(int degree) {
		// Passed straight to the library's render rotation. The host also uses this to apply its
		// stored rotation to every new view.
		setRenderRotation(degree);
	}

	@Override
	public void setSurfaceTextureCallback(project.android.avimageprocessing.output.SurfaceTextureListener cb) {
		super.addSurfaceTextureListener(cb);
	}
	
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(FastImageTextureRenderView.class.getName());
	}
	
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(FastImageTextureRenderView.class.getName());
	}

	/** Clips the view to a rounded rectangle of the given radius, or stops clipping. */
	@Override
	public void enableRoundCorner(boolean enable, final int radius) {
		setOutlineProvider(!enable ? null : new android.view.ViewOutlineProvider() {
			@Override
			public void getOutline(View view, android.graphics.Outline outline) {
				// The rectangle is taken from the view's size at the moment the outline is asked
				// for. Turning clipping off removes the provider as well.
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		setClipToOutline(enable);
	}
}
