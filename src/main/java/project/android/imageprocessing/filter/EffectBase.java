/*
 * Accepts one upstream source at texture index 0 and redraws for each texture that source sends.
 * The texture, its timestamp and the source's size are copied in. onDrawFrame then draws and
 * forwards the result to this filter's own targets.
 */
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLImageSource;
import project.android.imageprocessing.output.TextureReceiver;

/**
 * A filter with one input (sourceFilter, index 0): each texture it delivers is drawn into this
 * filter's frame buffer and passed on to the targets.
 */
public class EffectBase extends GLImageSource implements TextureReceiver {
    protected GLImageSource sourceFilter;
    @Override
    public void newTextureReady(int texture, GLImageSource source, boolean newData, long timestampUs) {
        // A texture from any other source throws. This includes every source once unregistering
        // has left sourceFilter null.
        if (source != sourceFilter) {
            throw new RuntimeException("this is not register source filter");
        }
        if (newData) {
            markAsDirty();
        }
        texture_in = texture;
        mCurTimestampus = timestampUs;
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        onDrawFrame();
    }

    @Override
    public int nextAvalibleTextureIndices() {
        // Always 0, so when a second source adds this filter through addTarget, it replaces the
        // first as sourceFilter.
        return 0;
    }

    @Override
    public void registerTextureIndices(int index, GLImageSource source) {
        if (index != 0) {
            throw new RuntimeException("texture indices out of range");
        }
        sourceFilter = source;
    }

    @Override
    public void unregisterTextureIndices(int index) {
        if (index == 0) {
            sourceFilter = null;
        }
    }
}
