/*
 * A TextureView that draws the pipeline's output through an inner FastImageViewOutput renderer and
 * acts as its own SurfaceTextureListener. The SurfaceTexture callbacks drive the renderer's
 * surface setup, resize and teardown. newTextureReady passes upstream frames to the renderer only
 * while the TextureView's SurfaceTexture is available. Settings, touches and capture requests are
 * forwarded too, and all of them do nothing once destroy has set the renderer to null. As with the
 * SurfaceView form, the renderer makes this view current in the shared GlRenderer and redraws or
 * clears only while it is current.
 */
package project.android.avimageprocessing.output;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;

import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.util.GlRenderer;

/**
 * 基于TextureView的画面绘制类
 *
 * SurfaceTextureListener 的回调中转给内部的渲染对象:
 * 	onSurfaceTextureAvailable
 * 	onSurfaceTextureDestroyed
 *
 * newTextureReady 方法，接收上游的texture图像并绘制到本view
 */
public class AVTDFastImageTextureView extends TextureView implements TextureView.SurfaceTextureListener, TextureOutput, RenderView {

	/**
	 * Null after destroy; each forwarding method checks it.
	 */
	private TextureViewRenderer mView;
	public final static String logTag = "TDFastImageTextureView";

	public AVTDFastImageTextureView(Context context) {
		super(context);
		// The listener is set in every constructor so that onSurfaceTextureAvailable reaches the
		// renderer.
		mView = new TextureViewRenderer(this);
		setSurfaceTextureListener(this);
	}

	public AVTDFastImageTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = new TextureViewRenderer(this);
		setSurfaceTextureListener(this);
	}

	public AVTDFastImageTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mView = new TextureViewRenderer(this);
		setSurfaceTextureListener(this);
	}

	/**
	 * 设置了mView对应的监听
	 */
	@Override
	public void addSurfaceTextureListener (project.android.avimageprocessing.output.SurfaceTextureListener listener){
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
		// Cleared so that every later call is a no-op.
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

	/**
	 * 仅在SurfaceTexture可用时绘制
	 */
	@Override
	public void newTextureReady(int textureId, RenderSource source, boolean needsUpdate, long timestamp) {
		if(isAvailable() && mView != null){
			mView.newTextureReady(textureId, source, needsUpdate, timestamp);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		Log.e("test", "onSurfacetextureAvailable comes");
		if(mView != null){
			// Here the surface's own size is given, not the view's.
			mView.onSurfaceCreated(width, height);
		}

	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		if(mView != null){
			mView.onSurfaceSizeChanged(width, height);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.e(logTag, "onSurfacetextureDestroyed  comes");
		if(mView != null){
			mView.onSurfaceTextureDestroyed2(this);
		}
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public int nextAvalibleTextureIndices() {
		// This is a single-input output: index 0 is always reported, and registrations are
		// ignored.
		return 0;
	}

	@Override
	public void registerTextureIndices(int texUnit, RenderSource source) {
	}

	@Override
	public void unregisterTextureIndices(int texUnit) {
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
			float width = (float) (getRight() - getLeft());
			float height = (float) (getBottom() - getTop());
			// The touch position is normalised to 0..1; a touch at y 960 in a 1920-pixel-tall view
			// gives 0.5.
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
		// Other actions, and touches the renderer declines, go to the default handling.
		return super.onTouchEvent(event);
	}

	@Override
	public void useAsCurrentView() {
		if(mView != null){
			mView.useAsCurrentView();
		}
	}

	/**
	 * Renderer bound to one TextureView; unlike the SurfaceView renderer, it does not redraw after
	 * a size change.
	 */
	private static class TextureViewRenderer extends FastImageViewOutput{
		private TextureView textureView = null;

		public TextureViewRenderer(TextureView textureView){
			this.textureView = textureView;
		}

		@Override
		public void onSurfaceCreated(int surfaceWidth, int surfaceHeight) {
			// Registered as current before the base setup runs.
			GlRenderer.getInstance().setCurrentView(textureView);

			super.onSurfaceCreated(surfaceWidth, surfaceHeight);
		}

		@Override
		public void destroy(){
			// Cleared first so that useAsCurrentView and the current-view checks fail from now on.
			textureView = null;
			super.destroy();
		}

		@Override
		public void useAsCurrentView() {
			// Acts only on a ready surface: it registers this view as current and reruns the base
			// setup at getWidth2 by getHeight2.
			if(surfaceReady && textureView != null){
				GlRenderer.getInstance().setCurrentView(textureView);
				super.onSurfaceCreated(getWidth2(), getHeight2());
			}
		}

		@Override
		public void refreshLastFrame() {
			// Draws only when a renderer exists and this view is the GlRenderer's current one.
			if(renderer != null && textureView == GlRenderer.getInstance().getCurrentView()){
				super.refreshLastFrame();
			}
		}

		@Override
		public void clearLastFrame() {
			// Uses the same current-view check as refreshLastFrame.
			if(renderer != null && textureView == GlRenderer.getInstance().getCurrentView()){
				super.clearLastFrame();
			}
		}
	}
}
