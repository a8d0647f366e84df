package project.android.avimageprocessing.output;

import android.graphics.Bitmap;

/** A view that shows the frames it receives and can be configured and captured. */
public interface RenderView {
    void addSurfaceTextureListener(SurfaceTextureListener listener);

    void setRotation(int rotation, boolean flip);

    void setBackGroundColor(float red, float green, float blue, float alpha);

    /** 0 stretch, 1 fill (crop), 2 fit (letterbox); false for any other value. */
    boolean setRenderMode(int mode);

    /** Quarter turns 0..3; false for any other value. */
    boolean setRenderRotation(int rotation);

    void reInitialize();

    void destroy();

    void refreshLastFrame();

    void clearLastFrame();

    Bitmap capturePicture();

    void useAsCurrentView();
}
