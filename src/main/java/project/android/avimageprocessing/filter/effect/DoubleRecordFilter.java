package project.android.avimageprocessing.filter.effect;

import project.android.avimageprocessing.filter.SingleSourceFilter;

/**
 * Double recording (account opening with a witness): while P2P is on, the peer's picture (RGBA
 * pixels) is put beside the local one.
 */
public class DoubleRecordFilter extends SingleSourceFilter {
    private byte[] pixelData;
    private int pixelWidth;
    private int pixelHeight;
    private boolean p2pEnabled;

    /** Keeps a copy of the peer's latest RGBA frame; only used while P2P is on. */
    public synchronized void setPixelData(byte[] data, int width, int height) {
        if (!p2pEnabled || data == null) {
            return;
        }
        pixelData = data.clone();
        pixelWidth = width;
        pixelHeight = height;
        markAsDirty();
    }

    /** Turning P2P off drops the peer's frame. */
    public synchronized void setP2pEnabled(boolean enabled) {
        p2pEnabled = enabled;
        if (!enabled) {
            pixelData = null;
        }
    }
}
