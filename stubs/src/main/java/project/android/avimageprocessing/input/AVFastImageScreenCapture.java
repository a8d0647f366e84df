package project.android.avimageprocessing.input;

import android.content.Context;

/**
 * Stand-in for the image library's screen capture source (the screen-recording device): no screen
 * can be recorded here, so a start is answered as failed.
 */
public class AVFastImageScreenCapture extends RenderSource {

    public interface ScreenCaptureListener {
        void onStartCaptureScreenResult(boolean result);
    }

    private final ScreenCaptureListener listener;

    public AVFastImageScreenCapture(Context context, ScreenCaptureListener listener) {
        this.listener = listener;
    }

    public void configure(int width, int height, int fps) {
        setSize(width, height);
    }

    public void startCapture() {
        if (listener != null) {
            listener.onStartCaptureScreenResult(false);
        }
    }

    public void stopCapture() {
    }

    public void resume() {
    }
}
