package project.android.avimageprocessing.input;

import android.content.Context;

/**
 * Stand-in for the image library's camera source on the camera2 API (a camera device): opens no
 * camera and draws no frames; settings are accepted.
 */
public class Camera2Source extends Camera1Source {

    public Camera2Source(Context context, int cameraPosition, int orientation, CameraEventListener listener) {
        super(cameraPosition, orientation);
    }
}
