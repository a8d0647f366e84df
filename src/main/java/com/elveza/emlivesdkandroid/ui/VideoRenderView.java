/*
 * The contract the host layout uses for either renderer: it gets the Android view and sets mode,
 * size, rotation, clipping and the surface listener. In return it receives surface, first-frame
 * and touch events through RenderViewListener.
 */
package com.elveza.emlivesdkandroid.ui;

import android.view.View;

import project.android.avimageprocessing.output.SurfaceTextureListener;

public interface VideoRenderView {
	View getView();
	boolean setRenderMode(int renderMode);
	void setVideoSize(int videoWidth, int videoHeight);
	void setVideoRotation(int degree);
	void setSurfaceTextureCallback(SurfaceTextureListener cb);
	void enableRoundCorner(boolean enable, int radius);
	void useAsCurrentView();
	
	public interface RenderViewListener {
		int STATE_IDLE = 0;
		int STATE_STARTED = 1;
		int STATE_PAUSED = 2;
		int STATE_STOPPED = 3;
		
		void onSurfaceTextureCreated(int width, int height);
		void onSurfaceTextureUpdated(int width, int height);
		void onSurfaceTextureDestroyed();
		void onFirstDrawFrame();
		
		boolean onSurfaceTextureViewTouched(int eventtype,float x,float y);
	}
}
