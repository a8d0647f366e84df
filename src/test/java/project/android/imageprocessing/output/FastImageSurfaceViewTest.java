package project.android.imageprocessing.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import project.android.imageprocessing.input.GLImageSource;

/**
 * A video view scales the picture to fill (crop) or fit (letterbox) the view; a touch is handed on
 * in picture coordinates (0..1 across the picture), so what lies outside the view when cropped, or
 * the bars when letterboxed, is accounted for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FastImageSurfaceViewTest {

    private float touchX;
    private float touchY;

    private FastImageSurfaceView view(int mode) {
        FastImageSurfaceView view = new FastImageSurfaceView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1000, 1000);
        view.setViewListener(new ViewEventListener() {
            @Override public void onViewCreated(int width, int height) { }
            @Override public void onViewSizeChanged(int width, int height) { }
            @Override public void onSurfaceDestroyed() { }
            @Override public void onFirstFrame() { }
            @Override public boolean onTouch(int action, float pointX, float pointY) {
                touchX = pointX;
                touchY = pointY;
                return true;
            }
        });
        assertTrue(view.setRenderMode(mode));
        view.surfaceChanged(view.getHolder(), 0, 1000, 1000);
        GLImageSource camera = new GLImageSource() { };
        camera.setRenderSize(2000, 1000);
        view.newTextureReady(3, camera, true, 0L);
        return view;
    }

    private void touch(FastImageSurfaceView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        assertTrue(view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)));
    }

    @Test
    public void aTouchOnACroppedPictureLandsInsideItsVisibleMiddle() {
        FastImageSurfaceView view = view(1);

        touch(view, 0f, 500f);

        // the 2:1 picture fills the square view at twice its width: the view's left edge shows the
        // picture's first quarter mark
        assertEquals(0.25f, touchX, 1e-4f);
        assertEquals(0.5f, touchY, 1e-4f);
    }

    @Test
    public void aTouchOnTheLetterboxBarsFallsOutsideThePicture() {
        FastImageSurfaceView view = view(2);

        touch(view, 500f, 250f);
        assertEquals(0.5f, touchX, 1e-4f);
        assertEquals("the picture starts a quarter down the view", 0f, touchY, 1e-4f);

        touch(view, 500f, 100f);
        assertTrue(touchY < 0f);
    }
}
