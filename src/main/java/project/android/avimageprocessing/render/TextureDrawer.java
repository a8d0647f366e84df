package project.android.avimageprocessing.render;

import project.android.avimageprocessing.core.TextureRenderer;

/**
 * A TextureRenderer whose subclasses set inputTextureId themselves and read the attribute and
 * sampler locations as positionLocation, texCoordLocation and textureLocation.
 */
public class TextureDrawer extends TextureRenderer {
    protected int positionLocation;
    protected int texCoordLocation;
    protected int textureLocation;
    protected long timestamp;
    /** Draws the frame mirrored left to right. */
    protected boolean mirrored;

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        positionLocation = positionHandle;
        texCoordLocation = texCoordHandle;
        textureLocation = textureHandle;
    }

    /** A new source texture: rebuild before the next draw. */
    protected void resetFrameState() {
        reInitialize();
    }

    @Override
    protected void onDrawFrame() {
        flip = mirrored;
        drawQuad();
    }
}
