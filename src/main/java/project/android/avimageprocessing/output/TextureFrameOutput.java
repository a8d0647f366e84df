package project.android.avimageprocessing.output;

import project.android.avimageprocessing.core.TextureRenderer;
import project.android.avimageprocessing.input.RenderSource;

/**
 * Hands each frame's texture to a surface encoder instead of reading pixels back. Frames stamped
 * before the time given to onTimestamp are skipped.
 */
public class TextureFrameOutput extends TextureRenderer implements TimestampListener {

    public interface FrameListener {
        void textureOut(int textureId, int width, int height, long timestamp);

        void textureDestroyed();
    }

    private FrameListener listener;
    private long minFrameTime;

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void newTextureReady(int texture, RenderSource source, boolean isNew, long timestamp) {
        if (source != registeredSource || timestamp < minFrameTime) {
            return;
        }
        FrameListener out = listener;
        if (out != null) {
            out.textureOut(texture, source.getWidth(), source.getHeight(), timestamp);
        }
    }

    @Override
    public void onTimestamp(long timestamp) {
        minFrameTime = timestamp;
    }
}
