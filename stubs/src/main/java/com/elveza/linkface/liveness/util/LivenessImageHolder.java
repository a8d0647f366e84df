package com.elveza.linkface.liveness.util;

/**
 * Stand-in for the face-liveness SDK (native detector, not available): the holder through which
 * the liveness screen hands its captured face image back to the page that started it.
 */
public class LivenessImageHolder {
    private static final LivenessImageHolder INSTANCE = new LivenessImageHolder();
    private byte[] imageData;

    public static LivenessImageHolder getInstance() {
        return INSTANCE;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] data) {
        this.imageData = data;
    }
}
