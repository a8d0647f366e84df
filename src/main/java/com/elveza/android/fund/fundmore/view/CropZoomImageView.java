/*
 * Image view for choosing a square crop. It decodes a picture file on a background thread and fits
 * it to cover a centered square. The user can then pan, pinch-zoom and double-tap zoom within
 * limits. One Matrix holds the transform: every gesture and animation step changes it, calls
 * fixTranslation to pull the image back over the square, then applies it. Callers set hPadding and
 * picFilePath before the first draw. onDraw starts decoding, loadHandler installs the bitmap, and
 * fitToView derives vPadding and the zoom limits that cropPic and the gestures rely on.
 */
package com.elveza.android.fund.fundmore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.fund.fundmore.util.BitmapDecodeThread;

/**
 * 可拖动缩放View
 */
public class CropZoomImageView extends ImageView implements
		ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

	/**
	 * Zoom is applied only when it moves toward a limit not yet reached, and the factor is clamped
	 * to keep the result in [minScale, SCALE_MAX]. At scale 3.8 with SCALE_MAX 4, a factor of 1.1
	 * would give 4.18, so it becomes 4/3.8 ≈ 1.053.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector arg0) {
		float scale = getScale();
		float scaleFactor = arg0.getScaleFactor();

		if (getDrawable() == null) {
			return true;
		}

		if ((scale < SCALE_MAX && scaleFactor > 1.0f)
				|| (scale > minScale && scaleFactor < 1.0f)) {
			// 最大值最小值判断
			if (scaleFactor * scale < minScale) {
				scaleFactor = minScale / scale;
			}

			if (scaleFactor * scale > SCALE_MAX) {
				scaleFactor = SCALE_MAX / scale;
			}

			// 设置缩放比例
			matrix.postScale(scaleFactor, scaleFactor, arg0.getFocusX(),
					arg0.getFocusY());

			// Zooming out around an off-center focus can open gaps inside the square, which this
			// closes.
			fixTranslation();
			setImageMatrix(matrix);
		}
		return true;
	}

	private GestureDetector gestureDetector;

	private boolean isAnimating;

	@Override
	public boolean onScaleBegin(ScaleGestureDetector arg0) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector arg0) {

	}

	private ScaleGestureDetector scaleDetector = null;

	private int lastPointerCount;

	private float lastCenterX;

	private float lastCenterY;

	/**
	 * Returns the drawable's bounds as currently displayed, or an empty rect when there is no
	 * drawable.
	 */
	private RectF getMatrixRectF() {

		Matrix matrix = this.matrix;

		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
		}

		return rect;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A double tap consumed by the gesture detector skips pinch and pan handling for that
		// event.
		if (gestureDetector.onTouchEvent(event))
			return true;

		scaleDetector.onTouchEvent(event);

		float x = 0, y = 0;

		// 拿到触摸点的个数
		int pointerCount = event.getPointerCount();
		// 得到多个触摸点的x与y均值
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		// Panning follows the centroid of all touching fingers.
		x = x / pointerCount;
		y = y / pointerCount;

		/**
		 * 每当触摸点个数发生变化时，重置lastCenterX, lastCenterY
		 */
		if (pointerCount != lastPointerCount) {
			// Re-seeding whenever the finger count changes keeps a finger landing or lifting from
			// being read as a jump of the centroid.
			lastCenterX = x;
			lastCenterY = y;
		}

		lastPointerCount = pointerCount;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:

			float dx = x - lastCenterX;
			float dy = y - lastCenterY;

			if (getDrawable() != null) {
				RectF rectF = getMatrixRectF();

				// An axis on which the image fits inside the square gets no movement.
				dx = rectF.width() <= getWidth() - hPadding * 2 ? 0 : dx;
				dy = rectF.height() <= getHeight() - vPadding * 2 ? 0 : dy;

				matrix.postTranslate(dx, dy);
				// 移动后的边界判断
				fixTranslation();
				setImageMatrix(matrix);
			}
			lastCenterX = x;
			lastCenterY = y;

			break;

		case MotionEvent.ACTION_POINTER_UP:

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting to 0 makes the next first touch re-seed the centroid.
			lastPointerCount = 0;
			break;
		}

		return true;
	}

	/**
	 * Reads only the X scale; every scale applied here is uniform, so X and Y stay equal.
	 */
	public final float getScale() {
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * 以指定点为中心逐步缩放到目标比例 <br/>
	 * 做了比例、边界控制
	 */
	private class ZoomAnimator implements Runnable {

		/**
		 * Each frame multiplies the scale by these factors, 7% up or down.
		 */
		static final float ZOOM_IN_FACTOR = 1.07f;
		static final float ZOOM_OUT_FACTOR = 0.93f;

		private float targetScale;
		private float stepFactor;
		private float focusX;
		private float focusY;

		/**
		 * 初始化缩放参数
		 * 
		 * @param targetZoom
		 *            目标比例
		 * @param focusX
		 *            缩放中心的x
		 * @param focusY
		 *            缩放中心的y
		 */
		public ZoomAnimator(float targetZoom, float focusX, float focusY) {
			this.targetScale = targetZoom;
			this.focusX = focusX;
			this.focusY = focusY;

			// The direction is fixed at construction from the scale at that moment.
			if (getScale() < targetScale) {
				stepFactor = ZOOM_IN_FACTOR;
			} else {
				stepFactor = ZOOM_OUT_FACTOR;
			}
		}

		@Override
		public void run() {
			matrix.postScale(stepFactor, stepFactor, focusX, focusY);

			fixTranslation();
			setImageMatrix(matrix);

			float currentScale = getScale();

			// 未达到目标比例时继续缩放
			if ((stepFactor > 1 && currentScale < targetScale)
					|| (stepFactor < 1 && targetScale < currentScale)) {
				// Re-posts itself every 16 ms until the scale reaches or passes the target; going
				// from 1.0 to 2.0 takes 11 steps and ends near 2.105.
				postDelayed(this, 16);
			} else { // 缩放完成后，修正到目标比例
				// Corrects the overshoot exactly: 2.0 / 2.105 ≈ 0.95 lands on the target.
				float scale = targetScale / currentScale;
				matrix.postScale(scale, scale, focusX, focusY);

				fixTranslation(); // 边界控制
				setImageMatrix(matrix);

				// Clearing the flag lets the next double tap start a new animation.
				isAnimating = false;
			}
		}
	}

	/**
	 * 去除不需要再显示的空白
	 */
	private void fixTranslation() {
		RectF rectF = getMatrixRectF();

		float deltaX = 0, deltaY = 0;

		int w = getWidth();
		int h = getHeight();

		// The 0.01 slack absorbs float rounding, and only an axis that covers the square is
		// clamped. With hPadding 40, a left edge at 60 is moved by -20.
		if (rectF.width() + 0.01 >= w - hPadding * 2) {
			if (rectF.left > hPadding) {
				deltaX = -rectF.left + hPadding;
			}
			if (rectF.right < w - hPadding) {
				deltaX = w - hPadding - rectF.right;
			}
		}

		if (rectF.height() + 0.01 >= h - vPadding * 2) {
			if (rectF.top > vPadding) {
				deltaY = -rectF.top + vPadding;
			}
			if (rectF.bottom < h - vPadding) {
				deltaY = h - vPadding - rectF.bottom;
			}
		}

		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Static, like doubleTapScale, so fitToView in any instance changes the limit for all
	 * instances.
	 */
	public static float SCALE_MAX = 4.0f;

	private static float doubleTapScale = 2.0f;

	/**
	 * Until fitToView runs, the limits are 1x, 2x and 4x.
	 */
	private float minScale = 1.0f;
	private final Matrix matrix = new Matrix();
	private final float[] matrixValues = new float[9];

	private int hPadding;
	private int vPadding;

	public CropZoomImageView(Context context) {
		this(context, null);
	}

	public CropZoomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);

		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (isAnimating)
							return true;

						float x = e.getX();
						float y = e.getY();

						// Below the double-tap level it zooms in around the tap point; at or above
						// it, it returns to the fitted minimum.
						if (getScale() < doubleTapScale) {
							// 回调进行缩放
							postDelayed(new ZoomAnimator(doubleTapScale, x, y),
									50);
							isAnimating = true;
						} else {
							postDelayed(new ZoomAnimator(minScale, x, y), 50);
							isAnimating = true;
						}

						return true;
					}
				});

		scaleDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(this);
	}

	public String picFilePath = null;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		if (width <= 0 || height <= 0) {
			return;
		}

		if (picFilePath == null) {
			return;
		}

		// Decoding targets the square's width, and this call repeats on every draw while no
		// drawable is set.
		loadCropBitmap(width - hPadding * 2);
	}

	/**
	 * 水平边距
	 */
	public void setHPadding(int padding) {
		hPadding = padding;
	}

	/**
	 * 设置文件路径 不提供直接设置bitmap
	 */
	public void setPicFilePath(String picFilePath) {
		this.picFilePath = picFilePath;
	}

	private BitmapDecodeThread loadThread = null;

	private void loadCropBitmap(int cropWidth) {

		// Each draw before the bitmap arrives interrupts the previous decode thread and starts a
		// new one.
		if (getDrawable() == null) {
			if (loadThread != null) {
				loadThread.interrupt();
				loadThread = null;
			}

			// 此时需要通过工具类来进行解析
			loadThread = new BitmapDecodeThread(loadHandler, picFilePath,
					cropWidth);
			loadThread.start();
		}
	}

	/**
	 * 图片加载后铺满
	 * 
	 * 根据大小放大或缩小到全view
	 */
	private void fitToView() {
		Drawable d = getDrawable();

		if (d == null)
			return;

		float scale = 1.0f;

		int width = getWidth();
		int height = getHeight();

		// Makes the crop area square, with the same formula as CropBorderView: a 1080x1600 view
		// with hPadding 40 gives a 1000-pixel side and vPadding 300.
		vPadding = (height - (width - hPadding * 2)) / 2;

		int dWidth = d.getIntrinsicWidth();
		int dHeight = d.getIntrinsicHeight();

		// The scale is chosen so the image covers the square. A 500x800 image in a 1000-pixel
		// square hits the last case, max(2.0, 1.25) = 2.0, giving 1000x1600. An image larger than
		// the square on both sides stays at 1.0.
		if (dWidth < width - hPadding * 2 && dHeight > height - vPadding * 2) {
			final float scaleDW = (width * 1.0F - hPadding * 2) / dWidth;
			scale = scaleDW;
		}
		if (dHeight < height - vPadding * 2 && dWidth > width - hPadding * 2) {
			final float scaleDH = (height * 1.0F - vPadding * 2) / dHeight;
			scale = scaleDH;
		}
		if (dWidth < width - hPadding * 2 && dHeight < height - vPadding * 2) {
			final float scalew = (width * 1.0F - hPadding * 2) / dWidth;
			final float scaleh = (height * 1.0F - vPadding * 2) / dHeight;
			scale = Math.max(scalew, scaleh);
		}

		minScale = scale;

		// The zoom limits follow the fitted scale: a double tap goes to 2x of it and pinching
		// stops at 4x of it.
		doubleTapScale = scale * 2;
		SCALE_MAX = scale * 4;

		// Centers the image first, then scales about the view center so it stays centered.
		matrix.postTranslate((width - dWidth) / 2, (height - dHeight) / 2);
		matrix.postScale(minScale, minScale, width / 2, height / 2);
		setImageMatrix(matrix);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	public Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message == null)
				return;

			Bundle bundle = message.getData();

			if (bundle == null)
				return;

			// The decode has delivered its result, so its thread reference is released.
			if (loadThread != null) {
				loadThread.interrupt();
				loadThread = null;
			}

			if (picFilePath == null) {
				return;
			}

			Bitmap bitmap = (Bitmap) bundle.get(BitmapDecodeThread.bitmapKey);

			if (bitmap == null || bitmap.isRecycled())
				return;

			// A result that arrives after a drawable is already set is ignored, so a repeated
			// decode cannot replace the image or refit it.
			if (getDrawable() != null) {
				return;
			}

			setImageDrawable(new BitmapDrawable(bitmap));

			fitToView();
		};
	};

	public Bitmap cropPic(int size) {
		if (size <= 0)
			return null;

		if (picFilePath == null) {
			return null;
		}

		if (getDrawable() == null) {
			return null;
		}

		// Renders the whole view, including the matrix transform, then cuts size x size pixels
		// starting at the square's top-left. hPadding + size and vPadding + size must fit inside
		// the view, or Bitmap.createBitmap throws IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);

		Bitmap cBitmap = Bitmap.createBitmap(bitmap, hPadding, vPadding, size,
				size);

		return cBitmap;
	}
}
