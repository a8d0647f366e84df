/*
 * Callbacks for surface lifecycle, the first drawn frame and normalised touches; onTouch returns
 * whether it consumed the touch.
 */
package project.android.imageprocessing.output;

/**
 * 视图的生命周期event监听
 */
public interface ViewEventListener {

    void onViewCreated(int width, int height);
    void onViewSizeChanged(int width, int height);
    void onSurfaceDestroyed();
    void onFirstFrame();
    boolean onTouch(int action, float pointX, float pointY);
}
