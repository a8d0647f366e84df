/*
 * Plays an animated GIF inside an ImageView by decoding it into a Movie and drawing one frame per
 * draw pass. The GIF comes from the styled gif attribute, a raw resource id or a stream. Each load
 * requests layout, so onLayout can compute a fit-inside scale and centering offsets. onDraw
 * advances movieTime from the uptime clock unless paused, and schedules the next frame only while
 * the view counts as shown. With no movie it falls back to normal ImageView drawing.
 */
package com.elveza.android.berlin.ui.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.berlin.R;

import java.io.InputStream;

public class GifView extends ImageView {
    private int gifResId;
    private Movie movie;
    private float scale = 1f;
    private int scaledWidth;
    private int scaledHeight;
    private float offsetX;
    private float offsetY;
    private long movieStartTime;
    private volatile boolean paused;
    private boolean shown = true;
    private int movieTime;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @SuppressLint("NewApi")
	private void readAttributes(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= 11) {
            // Puts the view on a software layer on API 11 and newer, so Movie frames are drawn
            // onto a software canvas.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView);

        gifResId = array.getResourceId(R.styleable.GifView_gif, -1);

        array.recycle();

        // -1 is the default passed to getResourceId, so nothing is loaded when the gif attribute
        // is absent.
        if (gifResId != -1) {
            setGifResource(gifResId);
        }
    }

    public void setGifResource(int resId) {
        this.gifResId = resId;
        try {
            // Clears any earlier bitmap, so a later fallback to ImageView drawing does not show an
            // old image.
            setImageBitmap(null);
            InputStream is = getResources().openRawResource(gifResId);
            movie = Movie.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Layout is needed so onLayout recomputes scale and offsets for the new movie's size.
        requestLayout();
    }

    public void setGifResource(InputStream inputStream) {
        try {
            setImageBitmap(null);
            movie = Movie.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestLayout();
    }

    public void releaseMovie() {
        movie = null;
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Rebases the clock so the next updateMovieTime continues from the paused frame. For
            // example, paused at movieTime 400 and resumed at uptime 10000, the start becomes 9600
            // and the next frame is 400 plus elapsed time.
            movieStartTime = SystemClock.uptimeMillis() - movieTime;
            invalidate();
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            // Triggers one more draw, which takes the paused branch: it redraws the current frame
            // without scheduling another.
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (movie != null) {
            // A zero movie dimension falls back to 1. For example, a 300x200 view and a 100x100
            // movie give scaleX 3 and scaleY 2, so scale 2, a 200x200 image, offsetX 50 and
            // offsetY 0.
            float scaleX = movie.width() > 0 ? 1f * getWidth() / movie.width() : 1f;
            float scaleY = movie.height() > 0 ? 1f * getHeight() / movie.height() : 1f;
          
            scale = Math.min(scaleX, scaleY);   
            
            scaledWidth = (int) (movie.width() * scale);
            scaledHeight = (int) (movie.height() * scale);
            offsetX = (getWidth() - scaledWidth) / 2f;
            offsetY = (getHeight() - scaledHeight) / 2f;
        }

        shown = getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                updateMovieTime();
                drawFrame(canvas);
                // Keeps the frame loop running; it stops once the view is no longer shown.
                invalidateIfShown();
            } else {
                drawFrame(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @SuppressLint("NewApi")
	private void invalidateIfShown() {
        // Needs both the flag set by visibility or focus events and isShown, which also checks
        // ancestors. postInvalidateOnAnimation times the redraw to the next display frame.
        if (shown && isShown()) {
            if (Build.VERSION.SDK_INT >= 16) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateMovieTime() {
        long time = SystemClock.uptimeMillis();
        // A start time of 0 means not started yet, so the first draw starts the clock.
        if (movieStartTime == 0) {
            movieStartTime = time;
        }

        int duration = movie.duration();
        if (duration == 0) {
            // A zero duration would make the modulo divide by zero, so such movies loop over 1000
            // ms instead.
            duration = 1000;
        }

        // For example, 2500 ms elapsed with a 1000 ms duration gives movieTime 500.
        movieTime = (int) ((time - movieStartTime) % duration);
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // The translation comes after the scale, so it is in scaled units. Dividing by scale turns
        // the offsets back into view pixels: offsetX 50 at scale 2 becomes 25 units, which is 50
        // px. The guard avoids dividing by zero when an empty view gives scale 0.
        canvas.scale(scale, scale);
        if (scale != 0) {
            canvas.translate(offsetX / scale, offsetY / scale);
        }
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    @SuppressLint("NewApi")
	@Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        shown = (visibility == VISIBLE);
        invalidateIfShown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Focus and visibility events both overwrite shown, and the latest one wins. Losing focus
        // stops the loop; regaining it restarts the loop.
        shown = hasWindowFocus;
        invalidateIfShown();
    }
}
