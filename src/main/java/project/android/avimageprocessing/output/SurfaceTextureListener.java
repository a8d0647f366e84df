package project.android.avimageprocessing.output;

/** Events of a render view's surface, forwarded to the view's owner. */
public interface SurfaceTextureListener {
    void onSurfaceTextureCreated(int width, int height);

    void onSurfaceTextureUpdated(int width, int height);

    void onSurfaceTextureDestroyed();

    /** Touch at view-relative x, y (0..1); returns whether it was consumed. */
    boolean onSurfaceTextureViewTouched(int action, float x, float y);

    void onFirstDrawFrame();
}
