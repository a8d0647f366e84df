/*
 * Hosts one render view inside a FrameLayout and connects a GLImageSource to it as a
 * TextureReceiver target. setDisplayType picks the view: 3 builds a TextureRenderView, 2 a
 * SurfaceRenderView. Surface events from the render view arrive through ViewEventListener and are
 * forwarded to the RenderCallback that PlayerGraphManager sets. surfaceReady gates bindSource, so
 * a source bound before onViewCreated is only stored and attached there, and render mode and
 * rotation are kept in fields so that a view built later gets the same settings.
 */
package com.elveza.emlivesdkandroid.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import project.android.imageprocessing.output.RenderControl;
import project.android.imageprocessing.output.ViewEventListener;

public class EMLiveVideoView extends FrameLayout implements ViewEventListener {
	private project.android.imageprocessing.input.GLImageSource inputSource;

	private int viewWidth = 0;
	private int viewHeight = 0;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int rotation = 0;

	private int surfaceWidth = 0;
	private int surfaceHeight = 0;

	private RenderView.RenderCallback viewCallback = null;
	private Context context = null;
	private RenderView renderView = null;
	/**
	 * Kept so setRenderView can apply them to each new render view.
	 */
	private int renderMode = 1;
	private int renderRotation = 0;
	private int displayType = 0;
	/**
	 * True from onViewCreated until onSurfaceDestroyed.
	 */
	private boolean surfaceReady = false;

	public EMLiveVideoView(Context context) {
		super(context);
		this.setContext(context);
	}

	public EMLiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setContext(context);
	}

	public EMLiveVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setContext(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EMLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.setContext(context);
	}

	public void setDisplayType(int type) {
		// displayType starts at 0, so a call with 0 returns here and never builds a view.
		if (type == this.displayType) {
			return;
		}

		// The old view is detached from the source before it is destroyed; the new view gets the
		// source again when its surface is created and onViewCreated runs.
		if (this.renderView != null) {
			if (this.inputSource != null) {
				this.inputSource.removeTarget((project.android.imageprocessing.output.TextureReceiver) this.renderView);
			}
			this.removeView(this.renderView.getView());
			((RenderControl) this.renderView).destroy();
			this.renderView = null;
		}

		RenderView renderView = null;
		if (type == 3) {
			renderView = new TextureRenderView(this.context);
		} else if (type == 2) {
			renderView = new SurfaceRenderView(this.context);
		} else {
			// Any type other than 2 or 3 throws, and if an old view was just torn down, no render
			// view remains.
			throw new RuntimeException("Invalid render mode.");
		}

		renderView.setSurfaceTextureCallback(this);
		((RenderControl) renderView).setBackgroundColour(0.0F, 0.0F, 0.0F, 1.0F);
		
		this.setRenderView(renderView);
		this.renderView = renderView;
		this.displayType = type;
	}

	public void setRenderMode(final int renderMode) {
		if (this.renderView != null) {
			this.renderView.setRenderMode(renderMode);
		}
		this.renderMode = renderMode;
	}

	public void setRenderRotation(final int rotation) {
		if (this.renderView != null) {
			this.renderView.setVideoRotation(rotation);
		}
		this.renderRotation = rotation;
	}

	public void setEMLiveViewCallback(RenderView.RenderCallback callback) {
		this.viewCallback = callback;
	}

	public int getRenderMode() {
		return this.renderMode;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The new view is centered at wrap-content size, and the saved render mode and rotation are
	 * reapplied.
	 */
	private void setRenderView(RenderView renderView) {
		if (this.renderView != null) {
			View renderUIView = this.renderView.getView();
			this.renderView = null;
			this.removeView(renderUIView);
		}

		if (renderView == null) {
			return;
		}

		this.renderView = renderView;
		View renderUIView = this.renderView.getView();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		renderUIView.setLayoutParams(lp);
		this.addView(renderUIView);
		this.renderView.setVideoRotation(this.rotation);
		this.renderView.setRenderMode(this.renderMode);
		// This call comes after the one with rotation, so renderRotation decides the final angle.
		this.renderView.setVideoRotation(this.renderRotation);
	}

	/**
	 * Set a display type first. Before the surface is ready the source is only stored, and
	 * onViewCreated(width, height) attaches it later. Null detaches the previous source from the render view.
	 */
	public void bindSource(project.android.imageprocessing.input.GLImageSource source) {
		// A missing render view only logs a warning; the source is still stored below.
		if (this.renderView == null) {
			Log.w("EMLiveVideoView", "befroe bind ,must set play type first");
		}

		if (source != null) {
			if (surfaceReady) {
				if (this.inputSource != null) {
					this.inputSource.removeTarget((project.android.imageprocessing.output.TextureReceiver) this.renderView);
				}
				((RenderControl) this.renderView).reInitialize2();
				source.addTarget((project.android.imageprocessing.output.TextureReceiver) this.renderView);
			}
		} else {
			if (this.inputSource != null) {
				this.inputSource.removeTarget((project.android.imageprocessing.output.TextureReceiver) this.renderView);
			}
		}

		inputSource = source;
	}

	public void start() {
		// Rebuilds the render view from the stored displayType, for example after release; types
		// other than 2 and 3 build nothing, and refresh is only called on an existing view.
		if (this.renderView == null) {
			if (this.displayType == 3) {
				this.renderView = new TextureRenderView(this.context);
				this.renderView.setSurfaceTextureCallback(this);
				this.setRenderView(this.renderView);
			} else if (this.displayType == 2) {
				this.renderView = new SurfaceRenderView(this.context);
				this.renderView.setSurfaceTextureCallback(this);
				this.setRenderView(this.renderView);
			}
		}
		if (this.renderView != null) {
			((RenderControl) this.renderView).refresh();
		}
	}

	/**
	 * Only clears the render view; the view and its source binding are kept.
	 */
	public void stop() {
		if (this.renderView != null) {
			((RenderControl) this.renderView).clear();
		}
	}

    public void release() {
        // The teardown is posted to the main looper because Android views may only be removed on
        // the UI thread, so renderView still holds the old view until that message runs. An
        // exception from removeAllViews is printed, not rethrown, so renderView is still cleared.
        if(this.renderView != null && this.context != null) {
            Handler mainThreadHandler = new Handler(this.context.getMainLooper(), new Handler.Callback() {
	            @Override
	            public boolean handleMessage(Message msg) {
		            if (msg.what == 1) {
			            if (renderView != null) {
				            ((RenderControl) renderView).destroy();
			            }

			            try {
				            removeAllViews();
			            } catch (RuntimeException exception) {
				            exception.printStackTrace();
			            }

			            renderView = null;
		            }
		            return false;
	            }
            });
            mainThreadHandler.sendEmptyMessage(1);
        }

    }

	public void prepare() {

	}

	@Override
	public void onViewCreated(int width, int height) {
		// The callback runs first: PlayerGraphManager may create a source and call bindSource from
		// it, which only stores the source because surfaceReady is still false, and the lines
		// below then attach it.
		if (this.viewCallback != null) {
			viewCallback.onSurfaceChanged(width, height);
		}

		if (this.renderView != null) {
			if (inputSource != null) {
				((RenderControl) renderView).reInitialize2();
				// Removing before adding keeps the render view from being a target of the source
				// twice.
				this.inputSource.removeTarget((project.android.imageprocessing.output.TextureReceiver) this.renderView);
				this.inputSource.addTarget((project.android.imageprocessing.output.TextureReceiver) this.renderView);

				((RenderControl) this.renderView).refresh();
			}
		}

		this.surfaceReady = true;
	}

	@Override
	public void onViewSizeChanged(int width, int height) {
		// Forwards the view's new size as onVideoSizeChanged.
		if (this.viewCallback != null) {
			this.viewCallback.onVideoSizeChanged(width, height);
		}
	}

	@Override
	public void onSurfaceDestroyed() {
		if (this.viewCallback != null) {
			this.viewCallback.onSurfaceDestroyed();
		}

		// only the texture view is detached from the source when its surface goes away
		if (this.renderView != null && this.renderView.getClass() == TextureRenderView.class) {
			if (this.inputSource != null) {
				this.inputSource.removeTarget((project.android.imageprocessing.output.TextureReceiver) this.renderView);
			}
		}

		// Until the next onViewCreated(width, height), bindSource only stores the source.
		this.surfaceReady = false;
	}

	@Override
	public void onFirstFrame() {
		if (this.viewCallback != null) {
			this.viewCallback.onFirstFrame();
		}
	}

	@Override
	public boolean onTouch(int action, float x, float y) {
		// Without a callback the touch is reported as not handled.
		if (this.viewCallback != null) {
			return this.viewCallback.onTouch(action, x, y);
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
