/*
 * Plays a Movie inside an ImageView by redrawing it frame after frame. Each setter clears the
 * bitmap and requests layout. onLayout then scales the movie to cover the view and centres it.
 * onDraw advances the frame time and draws. It requests the next frame only while the view counts
 * as visible.
 */
package com.elveza.android.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

public class GifView extends ImageView {
	private Movie movie;

	private long movieStart;

	private int currentTime;

	private int resourceId;

	private volatile boolean paused;

	private float scale = 1.0f;

	private int scaledWidth;

	private int scaledHeight;

	private float offsetX;

	private float offsetY;

	private boolean visible = true;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet atts) {
		super(context, atts);
		enableHardwareLayer();
	}

	/**
	 * Puts the view on a software layer on API 11 and later; earlier versions are left as they
	 * are.
	 */
	@SuppressLint("NewApi")
	private void enableHardwareLayer() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void setGifResource(int resId) {
		this.resourceId = resId;
		try {
			setImageBitmap(null);
			InputStream is = getResources().openRawResource(resourceId);
			movie = Movie.decodeStream(is);
			// If opening or decoding throws, the exception is printed and the previous movie stays
			// in place.
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		requestLayout();
	}

	public void setGifResource(InputStream is) {
		try {
			setImageBitmap(null);
			movie = Movie.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		requestLayout();
	}

	public void setMovie(Movie gifDrawable) {
		movie = gifDrawable;
		setImageBitmap(null);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (movie != null) {
			float scaleX = (movie.width() > 0) ? getWidth() * 1f / movie.width() : 1;
			float scaleY = (movie.height() > 0) ? getHeight() * 1f / movie.height() : 1f;

			// The larger ratio makes the movie cover the view. For example, a 200x100 view with a
			// 100x100 movie gives scale 2 and a 200x200 drawing. That gives offsetX 0 and offsetY
			// -50, so 50 px spill over the top and the bottom.
			scale = Math.max(scaleX, scaleY);
			scaledWidth = (int) (movie.width() * scale);
			scaledHeight = (int) (movie.height() * scale);

			offsetX = (getWidth() - scaledWidth) / 2f;
			offsetY = (getHeight() - scaledHeight) / 2f;
		}

		visible = getVisibility() == VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			if (!paused) {
				updateTime();
				drawMovie(canvas);
				invalidateIfVisible();
			} else {
				drawMovie(canvas);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@SuppressLint("NewApi")
	private void invalidateIfVisible() {
		// Requesting a redraw here keeps the onDraw loop running. When the view is hidden, no
		// frame is requested until a visibility or focus change calls this again.
		if (visible && isShown()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private void updateTime() {
		long now = SystemClock.uptimeMillis();

		// Zero means no frame has been timed yet, so the first draw fixes the start of the
		// timeline.
		if (movieStart == 0) {
			movieStart = now;
		}

		int duration = movie.duration();
		// A zero duration falls back to one second, so the modulo never divides by zero. For
		// example, 2500 ms elapsed with a 1000 ms duration gives frame time 500.
		if (duration == 0) {
			duration = 1000;
		}
		currentTime = (int) ((now - movieStart) % duration);
	}

	private void drawMovie(Canvas canvas) {
		movie.setTime(currentTime);

		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(scale, scale);
		if (scale != 0) {
			// The offsets are in view pixels, so they are divided by scale to land in the same
			// place after canvas.scale; the guard avoids dividing by zero.
			canvas.translate(offsetX / scale, offsetY / scale);
		}
		movie.draw(canvas, 0, 0);
		canvas.restore();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// Losing window focus stops the redraw loop until focus returns.
		visible = hasWindowFocus;
		invalidateIfVisible();
	}
}
