/*
 * A SurfaceView that draws the pipeline's output through an inner FastImageViewOutput renderer.
 * Surface lifecycle callbacks, upstream frames, settings and touches are all forwarded to that
 * renderer, and every forward is skipped once destroy has set it to null. The renderer registers
 * this view as the current view of the shared GlRenderer when the surface is created or
 * useAsCurrentView is called. It redraws or clears the last frame only while it is that current
 * view.
 */
package project.android.avimageprocessing.output;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.util.GlRenderer;

/**
 * 基于SurfaceView的画面绘制类
 */
public class AVTDFastImageSurfaceView extends SurfaceView implements SurfaceHolder.Callback, TextureOutput, RenderView {

	/**
	 * Null after destroy; each method checks it first.
	 */
	private SurfaceViewRenderer2 mView;
	public final static String logTag = "TDFastImageSurfaceView";

	public AVTDFastImageSurfaceView(Context context) {
		super(context);
		universeConstructor();
	}

	public AVTDFastImageSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		universeConstructor();
	}

	public AVTDFastImageSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		universeConstructor();
	}

	private void universeConstructor(){
		// Registered in the constructor, before any surface exists, so surfaceCreated is not
		// missed.
		getHolder().addCallback(this);

		mView = new SurfaceViewRenderer2(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e(logTag, "onSurfacetextureAvailable comes");
		if(mView != null){
			// Passes the view's own size; the surface's actual size follows in surfaceChanged.
			mView.onSurfaceCreated(getWidth(), getHeight());
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if(mView != null){
			mView.onSurfaceSizeChanged(width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e(logTag, "onSurfacetextureDestroyed  comes");
			if(mView != null) {
				mView.onSurfaceTextureDestroyed2(this);
			}
	}

	@Override
	public void newTextureReady(int textureId, RenderSource source, boolean needsUpdate, long timestamp) {
		if(mView != null){
			mView.newTextureReady(textureId, source, needsUpdate, timestamp);
		}
	}

	@Override
	public int nextAvalibleTextureIndices() {
		// This output takes a single input texture: index 0 is always reported, and registrations
		// are ignored.
		return 0;
	}

	@Override
	public void registerTextureIndices(int texUnit, RenderSource source) {
	}

	@Override
	public void unregisterTextureIndices(int texUnit) {
	}

	/**
	 * 设置了mView对应的监听
	 */
	@Override
	public void addSurfaceTextureListener (SurfaceTextureListener listener){
		if(mView != null){
			mView.addSurfaceTextureListener(listener);
		}
	}

	/**
	 * @param rotation - Orientation rotation.
	 * @param flipHorizontal - Whether to flip render horizontally relative to default orientation.
	 */
	@Override
	public void setRotation(int rotation, boolean flipHorizontal) {
		if(mView != null){
			mView.setRotation(rotation, flipHorizontal);
		}
	}

	@Override
	public void setBackGroundColor(float red, float green, float blue, float alpha){
		if(mView != null){
			mView.setBackGroundColor(red, green, blue, alpha);
		}
	}

	@Override
	public boolean setRenderMode(int renderMode){
		if(mView != null){
			return mView.setRenderMode(renderMode);
		}
		return false;
	}

	@Override
	public boolean setRenderRotation(final int renderRotation) {
		if(mView != null){
			return mView.setRenderRotation(renderRotation);
		}
		return false;
	}

	@Override
	public void reInitialize(){
		if(mView != null){
			mView.reInitialize();
		}
	}

	/**
	 * Destroys the renderer of this view.
	 */
	@Override
	public void destroy(){
		if (mView != null){
			mView.destroy();
		}
		// Cleared so that every later call becomes a no-op.
		mView = null;
	}

	/**
	 * Redraws the last frame.
	 */
	@Override
	public void refreshLastFrame(){
		if(mView != null)
			mView.refreshLastFrame();
	}

	/**
	 * Clears the last frame.
	 */
	@Override
	public void clearLastFrame(){
		if(mView != null)
			mView.clearLastFrame();
	}

	@Override
	public Bitmap capturePicture(){
		// Returns null once the view is destroyed.
		if(mView != null){
			return mView.capturePicture();
		}else{
			return null;
		}
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event){
		if(mView != null){
			// The touch position is scaled to 0..1 of the view; a tap at x 540 in a
			// 1080-pixel-wide view gives 0.5.
			float width = (float) (getRight() - getLeft());
			float height = (float) (getBottom() - getTop());
			float x = event.getX() / width;
			float y = event.getY() / height;
			// 触摸坐标归一化后分发，动作码: 0按下 1移动 2抬起 3取消
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(mView.dispatchTouch(0, x, y)){
					return true;
				}
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				if(mView.dispatchTouch(1, x, y)){
					return true;
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				if(mView.dispatchTouch(2, x, y)){
					return true;
				}
			}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
				if(mView.dispatchTouch(3, x, y)){
					return true;
				}
			}
		}
		// Reached for any other action, including multi-touch pointer events, and whenever the
		// renderer does not take the touch.
		return super.onTouchEvent(event);
	}


	@Override
	public void useAsCurrentView() {
		if(mView != null){
			mView.useAsCurrentView();
		}
	}

	/**
	 * Renderer bound to one SurfaceView; it draws only while that view is the GlRenderer's current
	 * view.
	 */
	private static class SurfaceViewRenderer2 extends FastImageViewOutput{
		private SurfaceView surfaceView = null;

		public SurfaceViewRenderer2(SurfaceView surfaceView){
			this.surfaceView = surfaceView;
		}

		@Override
		public void onSurfaceCreated(int surfaceWidth, int surfaceHeight) {
			// Registered as current before the base class runs its setup.
			GlRenderer.getInstance().setCurrentView(surfaceView);

			super.onSurfaceCreated(surfaceWidth, surfaceHeight);
		}

		@Override
		public void onSurfaceSizeChanged(int surfaceWidth, int surfaceHeight) {
			super.onSurfaceSizeChanged(surfaceWidth, surfaceHeight);

			// Redraws the last frame at the new size.
			refreshLastFrame();
		}

		@Override
		public void destroy(){
			// Cleared first so that useAsCurrentView and the current-view checks fail from now on.
			surfaceView = null;
			super.destroy();
		}

		@Override
		public void useAsCurrentView() {
			// Acts only on a ready surface: it makes this view current and reruns the base setup
			// with getWidth2 and getHeight2.
			if(surfaceReady && surfaceView != null){
				GlRenderer.getInstance().setCurrentView(surfaceView);
				super.onSurfaceCreated(getWidth2(), getHeight2());
			}
		}

		@Override
		public void refreshLastFrame() {
			// Skipped when another view is current or no renderer exists.
			if(renderer != null && surfaceView == GlRenderer.getInstance().getCurrentView()){
				super.refreshLastFrame();
			}
		}

		@Override
		public void clearLastFrame() {
			if(renderer != null && surfaceView == GlRenderer.getInstance().getCurrentView()){
				super.clearLastFrame();
			}
		}
	}
}
