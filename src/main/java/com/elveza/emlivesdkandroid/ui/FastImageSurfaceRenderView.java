/*
 * Adapts the library's surface view to VideoRenderView so the host layout can handle it the same
 * way as the texture variant. getView returns the view itself, rotation is passed on as the
 * library's render rotation, and the surface callback is added as a listener. It also drops every
 * layer-type request except none, reports its own class name to accessibility services, and clips
 * itself to a rounded outline on request.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import project.android.avimageprocessing.output.AVTDFastImageSurfaceView;
import project.android.avimageprocessing.output.SurfaceTextureListener;

public class FastImageSurfaceRenderView extends AVTDFastImageSurfaceView implements VideoRenderView {
	private static final String LOG_TAG = "FastImageTextureRender";

	public FastImageSurfaceRenderView(Context context) {
		super(context);
		init(context);
	}

	public FastImageSurfaceRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FastImageSurfaceRenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@Override
	public void setLayerType(int layerType, Paint paint) {
		// Requests for a software or hardware layer are ignored, so the view never gets one.
		if (layerType == LAYER_TYPE_NONE) {
			super.setLayerType(layerType, paint);
		}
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
		// Only positive sizes trigger a relayout. The size itself is not stored.
		if (width > 0 && height > 0) {
			requestLayout();
		}
	}

	@Override
	public void setVideoRotation(int degree) {
		// The host calls this once with videoRotation and then with its render rotation, so the
		// second value is the one that sticks.
		setRenderRotation(degree);
	}
	
	@Override
	public void setSurfaceTextureCallback(SurfaceTextureListener cb) {
		addSurfaceTextureListener(cb);
	}
	
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(FastImageSurfaceRenderView.class.getName());
	}
	
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(FastImageSurfaceRenderView.class.getName());
	}

	/** Clips the view to a rounded rectangle of the given radius, or stops clipping. */
	@Override
	public void enableRoundCorner(boolean enable, final int radius) {
		setOutlineProvider(!enable ? null : new android.view.ViewOutlineProvider() {
			@Override
			public void getOutline(View view, android.graphics.Outline outline) {
				// Uses the view's width and height at the moment the outline is asked for, with
				// the radius captured when clipping was turned on. Outline providers and
				// clipToOutline are available from API 21.
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		setClipToOutline(enable);
	}
}
