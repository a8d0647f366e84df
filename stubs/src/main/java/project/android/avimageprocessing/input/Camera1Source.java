package project.android.avimageprocessing.input;

/**
 * Stand-in for the image library's camera source on the old camera API (a camera device): opens
 * no camera and draws no frames; settings are accepted.
 */
public class Camera1Source extends RenderSource implements FilterControl {

    public Camera1Source(int cameraPosition, int orientation) {
    }

    public boolean setExposureCompensation(float value) {
        return false;
    }

    @Override
    public void setClearColor(float red, float green, float blue) {
    }

    @Override
    public void setCameraListener(CameraEventListener listener) {
    }

    @Override
    public void setViewSize(int newWidth, int newHeight) {
        setSize(newWidth, newHeight);
    }

    @Override
    public boolean setPreviewEnabled(boolean enabled) {
        return false;
    }

    @Override
    public void setMirrored(boolean isMirrored) {
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public void startProcessing() {
    }

    @Override
    public void stopProcessing() {
    }

    @Override
    public void pauseProcessing() {
    }

    @Override
    public void resetProcessing() {
    }

    @Override
    public void releaseProcessing() {
    }

    @Override
    public void setExposurePoint(float x, float y, float size) {
    }
}
