/*
 * A FrameLayout that hosts one render view, either the texture-view or the surface-view variant
 * chosen by setDisplayType. It keeps render mode, rotation and round-corner settings in fields so
 * setRenderView can apply them again whenever the render view is rebuilt. It registers itself as
 * the surface listener, passes each surface event on to an optional RenderViewListener, and tracks
 * in surfaceReady whether the surface exists. A RenderSource given to bindToFastImageSource is
 * attached as a target only while the surface is ready, and onSurfaceTextureCreated attaches it
 * again. onDestroy releases the render view on the main thread, and onResume can rebuild it from
 * the stored display type.
 */
package com.elveza.emlivesdkandroid.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.output.RenderView;
import project.android.avimageprocessing.output.SurfaceTextureListener;
import project.android.avimageprocessing.output.TextureOutput;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class EMLiveVideoViewOld extends FrameLayout implements SurfaceTextureListener {

	// all possible internal states
	public static final int RENDER_MODE_FASTIMAGE_SURFACE_VIEW = 2;
	/**
	 * Display type for the texture-view renderer. Together with the surface-view value above,
	 * these are the only values setDisplayType accepts.
	 */
	public static final int RENDER_MODE_FASTIMAGE_TEXTURE_VIEW = 3;
	
	/**
	 * Message code that onDestroy posts to the main-thread handler so the handler runs
	 * releaseRenderView.
	 */
	public static final int USER_DEFINED_UI_MESSAGE = 1193046;
	
	public final static String	TAG = "EMLiveVideoView";
	private int videoWidth = 0;
	private int videoHeight = 0;
	private Uri videoUri;
	private Map<String, String> headers;
	private int frameCount = 0;
	private int bufferLevel;
	private int stateFlags = 0;
	private int videoRotation = 0;
	private int retryCount = 0;
	private int lastError = 0;

	private VideoRenderView.RenderViewListener viewCallback = null;
	private Context context = null;
	private IMediaPlayer mediaPlayer;
	private VideoRenderView renderView = null;
	private RenderSource fastImageSource;
	/**
	 * Last mode passed to setRenderMode. setRenderView applies it to each new render view, and it
	 * starts at 1.
	 */
	private int renderMode = 1;
	private int renderRotation = 0;
	private boolean roundCornerEnabled = false;
	private int roundCornerRadius = 0;
	private EMTouchFocusView touchFocusView;
	/**
	 * Kind of the current render view. It stays 0 until setDisplayType succeeds, and onResume only
	 * rebuilds a view for the two display-type constants.
	 */
	private int displayType = 0;
	/**
	 * True from onSurfaceTextureCreated until onSurfaceTextureDestroyed. It decides whether
	 * bindToFastImageSource attaches at once and whether reInitialize does anything.
	 */
	private boolean surfaceReady = false;

	public EMLiveVideoViewOld(Context context) {
		super(context);
		setContext(context);
	}

	public EMLiveVideoViewOld(Context context, AttributeSet attr) {
		super(context, attr);
		setContext(context);
	}

	public EMLiveVideoViewOld(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		setContext(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EMLiveVideoViewOld(Context context, AttributeSet attr, int defStyle, int defStyleRes) {
		super(context, attr, defStyle, defStyleRes);
		setContext(context);
	}

	/**
	 * Rebuilds the render view when the type changes or no view exists. The old view is removed
	 * and destroyed, and the new one gets this object as its surface listener and an opaque black
	 * background. setRenderView then applies the stored settings. A call with the current type
	 * while a view exists does nothing.
	 */
	public void setDisplayType(int renderMode) {
		if (renderMode != displayType || renderView == null) {
			if (renderView != null) {
				removeView(renderView.getView());
				((RenderView) renderView).destroy();
				renderView = null;
			}

			VideoRenderView view = null;
			if (renderMode == RENDER_MODE_FASTIMAGE_TEXTURE_VIEW) {
				view = new FastImageTextureRenderView(context);
			} else if (renderMode == RENDER_MODE_FASTIMAGE_SURFACE_VIEW) {
				view = new FastImageSurfaceRenderView(context);
			} else {
				// An unknown type throws after the old view has already been destroyed, so
				// renderView is left null while displayType keeps its old value.
				throw new RuntimeException("Invalid render mode.");
			}
			view.setSurfaceTextureCallback(this);
			((RenderView) view).setBackGroundColor(0.0f, 0.0f, 0.0f, 1.0f);
			setRenderView(view);
			renderView = view;
			displayType = renderMode;
		}
	}
	
	/**
	 * The mode is applied at once if a view exists, and it is stored so later render views get it
	 * too.
	 */
	public void setRenderMode(int mode) {
		if (renderView != null) {
			renderView.setRenderMode(mode);
		}
		renderMode = mode;
	}

	/**
	 * With no render view, this builds one from displayType. If no type was ever set, displayType
	 * is 0 and setDisplayType throws.
	 */
	public void useAsCurrentView() {
		if (renderView != null) {
			renderView.useAsCurrentView();
		} else {
			setDisplayType(displayType);
		}
	}
	
	/**
	 * Stored as well as applied, so a rebuilt view keeps the same rotation.
	 */
	public void setRenderRotation(int rotation) {
		if (renderView != null) {
			renderView.setVideoRotation(rotation);
		}
		renderRotation = rotation;
	}

	public void setEMLiveViewCallback(VideoRenderView.RenderViewListener cb) {
		viewCallback = cb;
	}
	
	public int getRenderMode() {
		return renderMode;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Takes the current view out of the layout without destroying it. It then adds the new view
	 * centred at wrap_content and pushes the stored settings onto it. A null argument leaves the
	 * layout without a render view.
	 */
	private void setRenderView(VideoRenderView renderView) {
		if (this.renderView != null) {
			View rView = this.renderView.getView();
			this.renderView = null;
			this.removeView(rView);
		}

		if (renderView == null)
			return;

		this.renderView = renderView;

		View rView = this.renderView.getView();
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		rView.setLayoutParams(lp);
		addView(rView);
		this.renderView.setVideoRotation(videoRotation);
		this.renderView.setRenderMode(renderMode);
		// This runs after videoRotation, so the stored render rotation is the one the view ends up
		// with.
		this.renderView.setVideoRotation(renderRotation);
		this.renderView.enableRoundCorner(roundCornerEnabled, roundCornerRadius);
	}
	
	public void enableRoundCorner(boolean enable, int radius) {
		if (renderView != null) {
			renderView.enableRoundCorner(enable, radius);
		}
		roundCornerEnabled = enable;
		roundCornerRadius = radius;
	}

	/**
	 * Does nothing until the surface exists. After that, it reinitializes the current view or
	 * builds one from displayType.
	 */
	public void reInitialize() {
		if (surfaceReady) {
			if (renderView != null) {
				((RenderView) renderView).reInitialize();
			} else {
				setDisplayType(displayType);
			}
		}
	}

	/**
	 * A non-null source is attached only when the surface is ready; otherwise it is just stored,
	 * and onSurfaceTextureCreated attaches it later. Passing null detaches the source stored
	 * before. The argument is stored in every case.
	 */
	public void bindToFastImageSource(RenderSource fastImageSource) {
		if (renderView == null) {
			Log.w(TAG, "befroe bind ,must set play type first");
		}

		if (fastImageSource != null) {
			if (surfaceReady) {
				fastImageSource.addTarget((TextureOutput) renderView);
			}
		} else {
			if (this.fastImageSource != null)
				this.fastImageSource
						.removeTarget((TextureOutput) renderView);
		}
		this.fastImageSource = fastImageSource;
	}
	
	public void setFastImageRenderViewOritation(int degrees,boolean flipHorizontal) {
		// Only the texture-view variant takes rotation with flip, and the exact class comparison
		// leaves out subclasses.
		if (renderView != null && renderView.getClass() == FastImageTextureRenderView.class){
			((RenderView) renderView).setRotation(degrees, flipHorizontal);
		}
	}
	
	/**
	 * Rebuilds a render view after release for a known display type, then redraws the last frame.
	 * Unlike setDisplayType, it sets no background colour here.
	 */
	public void onResume() {
		if (renderView == null) {
			if (displayType == RENDER_MODE_FASTIMAGE_TEXTURE_VIEW) {
				renderView = new FastImageTextureRenderView(context);
				renderView.setSurfaceTextureCallback(this);
				setRenderView(renderView);
			} else if (displayType == RENDER_MODE_FASTIMAGE_SURFACE_VIEW) {
				renderView = new FastImageSurfaceRenderView(context);
				renderView.setSurfaceTextureCallback(this);
				setRenderView(renderView);
			}
		}
	
		if (renderView != null) {
			((RenderView) renderView).refreshLastFrame();
		}
	}
	
	public void onPause() {
		
	}
	

	public void clearLastFrame() {
		if (renderView != null) {
			((RenderView) renderView).clearLastFrame();
		}
	}
	
	/***
	 * 当用fast渲染时，可抓拍布局照片
	 */
	public Bitmap captureViewPicture(){
		if (renderView != null) {
			return ((RenderView) renderView).capturePicture();
		}
		// Without a render view, there is no picture to capture.
		return null;
	}

	public void onDestroy() {
		// view teardown must run on the main thread
		if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
			// This handler is bound to the main looper, so releaseRenderView runs there after
			// onDestroy has already returned on the calling thread.
			final Handler handler = new Handler(context.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == USER_DEFINED_UI_MESSAGE) {
						releaseRenderView();
					}
					return false;
				}
			});
			handler.sendEmptyMessage(USER_DEFINED_UI_MESSAGE);
		}else {
			releaseRenderView();
		}
	}
	
	private void releaseRenderView() {
		// Needs both a view and a context. The renderer is destroyed before the child views are
		// removed, and the touch focus view is dropped so showTouchRect creates a new one.
		if (renderView != null && context != null) {
			if (renderView != null)
				((RenderView) renderView).destroy();
			// removeAllViews may throw a RuntimeException; catch it so the release still completes.
			try {
				removeAllViews();
				touchFocusView = null;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			
			// Cleared even when removeAllViews threw, so onResume can build a new view.
			renderView = null;
		}
	}

	@Override
	public void onSurfaceTextureCreated(int width, int height) {

		if (viewCallback != null) {
			viewCallback.onSurfaceTextureCreated(width, height);
		}
		
		if (renderView != null) {
			if (fastImageSource != null) {
				((RenderView) renderView).reInitialize();
				fastImageSource.removeTarget((TextureOutput) renderView);
				fastImageSource.addTarget((TextureOutput) renderView);
				((RenderView) renderView).refreshLastFrame();
			}
		}
		
		surfaceReady = true;
	}

	@Override
	public void onSurfaceTextureUpdated(int width, int height) {

		if (viewCallback != null) {
			viewCallback.onSurfaceTextureUpdated(width, height);
		}
	}

	@Override
	public void onSurfaceTextureDestroyed() {
		if (viewCallback != null) {
			viewCallback.onSurfaceTextureDestroyed();
		}
		// From now on, bindToFastImageSource only stores the source until the next surface is
		// created.
		surfaceReady = false;
	}

	@Override
	public void onFirstDrawFrame() {

		if (viewCallback != null) {
			viewCallback.onFirstDrawFrame();
		}
	}

	@Override
	public boolean onSurfaceTextureViewTouched(int eventtype,float x, float y) {

		if (viewCallback != null) {
			return viewCallback.onSurfaceTextureViewTouched(eventtype, x, y);
		}
		return false;
	}
	
	/**
	 * x and y are multiplied by the view's width and height, and the focus square's side is one
	 * fifth of the width, centred on the point. For example, in a 500x1000 view, x=0.5 and y=0.5
	 * give a side of 100 and a top-left corner of (200, 450).
	 */
	public void showTouchRect(float x,float y) {
		if (null == touchFocusView) {
			touchFocusView = new EMTouchFocusView(getContext());
			touchFocusView.setVisibility(View.VISIBLE);
			addView(touchFocusView);
		}
		int width = getRight()-getLeft();
		int height = width/5;
		int vx = ((int)(x*(getRight()-getLeft())))-height/2;
		int vy = ((int)(y*(getBottom()-getTop())))-height/2;
		touchFocusView.show(vx, vy, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility==VISIBLE){
			Log.i(TAG, "emlive video view visible.");
			if (renderView != null && renderView.getView().getParent() == null) {
				this.addView(renderView.getView());
			}
		}else if(visibility==INVISIBLE){
			Log.i(TAG, "emlive video view invisible.");
		}else if(visibility==GONE){
			Log.i(TAG, "emlive video view gone.");
			if (renderView != null && renderView.getView().getParent() != null) {
				this.removeView(renderView.getView());
			}
		}
	}

}
