/*
 * A filter with exactly one input slot, index 0. registerTextureIndices(0, source) records the
 * only accepted source. Each frame from that source stores the texture, timestamp and size, marks
 * the filter dirty when isNew, and draws at once with onDrawFrame.
 */
package project.android.avimageprocessing.filter;

import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.output.TextureOutput;

public class SingleSourceFilter extends RenderSource implements TextureOutput {

    protected RenderSource registeredSource = null;

    @Override
    public void newTextureReady(int texture, RenderSource source, boolean isNew, long timestamp) {

        // Throws for any other source, including any non-null source while none is registered.
        if(source != registeredSource) {
            throw new RuntimeException("this is not register source filter");
        }

        if(isNew){
            markAsDirty();
        }
        this.textureIn = texture;
        this.timestamp = timestamp;

        setWidth(source.getWidth());
        setHeight(source.getHeight());

        onDrawFrame();
    }

    @Override
    public void registerTextureIndices(int indices, RenderSource source) {

        if(indices != 0) {
            throw new RuntimeException("texture indices out of range");
        }
        this.registeredSource = source;
    }

    @Override
    public void unregisterTextureIndices(int indices) {

        // Other indices are ignored, since only slot 0 exists.
        if(indices == 0) {
            this.registeredSource = null;
        }
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }
}
