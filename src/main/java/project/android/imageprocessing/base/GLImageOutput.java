package project.android.imageprocessing.base;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.input.GLImageSource;
import project.android.imageprocessing.output.TextureReceiver;

/**
 * An end of the chain fed by the one source registered at index 0 (sourceFilter); it draws
 * texture_in into the current surface, then afterDraw runs with that surface still bound.
 */
public abstract class GLImageOutput extends GLRenderer implements TextureReceiver {
    protected GLImageSource sourceFilter;
    protected boolean dirty;

    public void markAsDirty() {
        dirty = true;
    }

    @Override
    protected void drawFrame() {
        super.drawFrame();
        afterDraw();
        dirty = false;
    }

    protected void afterDraw() {
    }

    @Override
    public int nextAvalibleTextureIndices() {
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
