package project.android.avimageprocessing.input;

import android.graphics.Bitmap;

/**
 * Feeds a still picture into the graph in place of the camera or the screen (muted or paused
 * video): the picture at the frame size, fps times a second, for duration seconds (0 or less: until
 * stopped).
 */
public class BitmapSource extends RenderSource {
    private final Bitmap bitmap;
    private int fps;
    private int duration;
    private boolean stopped;

    public BitmapSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFrameParams(int width, int height, int fps, int duration) {
        setSize(width, height);
        this.fps = fps;
        this.duration = duration;
        stopped = false;
        markAsDirty();
    }

    public void resume() {
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }
}
