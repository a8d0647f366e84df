package project.android.avimageprocessing.core;

import android.opengl.GLES20;

import java.util.ArrayList;

import project.android.avimageprocessing.ImageProcessingBase;
import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.output.TextureOutput;

/**
 * An end of the chain: takes the texture of the one source registered at index 0 and draws it
 * into the current surface (a view's, an encoder's or an off-screen one that is read back).
 */
public class TextureRenderer extends ImageProcessingBase implements TextureOutput {
    protected RenderSource registeredSource;
    /** The texture drawn by onDrawFrame. */
    protected int inputTexture;
    /** How the frame is fitted into the surface, as FastImageViewOutput counts: 0 stretch, 1 fill, 2 fit. */
    protected int renderMode;
    /** Set after the quad changed; the surface is cleared before the next draw. */
    protected boolean verticesChanged;
    protected long frameTimestamp;
    /** The texture-coordinate set the quad samples with: quarter turns 0..3 (2 reads upside down). */
    protected int bufferIndex;
    protected boolean initialized;
    /**
     * Stages fed after this output has drawn: they get the same frame this output got, as coming
     * from this stand-in source (an output used inside the chain, such as a display-mode switch).
     */
    private final RenderSource passOn = new RenderSource() {
    };

    public void addTarget(TextureOutput target) {
        passOn.addTarget(target);
    }

    public void removeTarget(TextureOutput target) {
        passOn.removeTarget(target);
    }

    /** Lets go of the stages fed after this output. */
    public void release() {
        passOn.release();
    }

    /** The wanted output size, for outputs that scale what they read back. */
    public void setEncodeSize(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    /** What an output that reads back frames delivers (its own codes, e.g. 2 for YUV). */
    public void setOutputType(int type) {
        outputType = type;
    }

    protected int encodeWidth;
    protected int encodeHeight;
    protected int outputType;

    /** Sets the quarter turns (0..3) the quad samples with; a writer's starting rotation. */
    public void setCurRotation(int quarterTurns) {
        bufferIndex = ((quarterTurns % 4) + 4) % 4;
    }

    /** Turns the output clockwise by n more quarter turns. */
    public void rotateClockwise90Degrees(int n) {
        setCurRotation(bufferIndex + n);
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public void registerTextureIndices(int position, RenderSource source) {
        if (position != 0) {
            throw new RuntimeException("texture indices out of range");
        }
        registeredSource = source;
    }

    @Override
    public void unregisterTextureIndices(int position) {
        if (position == 0) {
            registeredSource = null;
        }
    }

    @Override
    public void newTextureReady(int texture, RenderSource source, boolean isNew, long timestamp) {
        if (source != registeredSource) {
            throw new RuntimeException("this is not register source filter");
        }
        if (isNew) {
            updateFrame();
        }
        inputTexture = texture;
        frameTimestamp = timestamp;
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        drawFrame();
    }

    /** The source's texture changed: the program is set up again before the next draw. */
    protected void updateFrame() {
        reInitialize();
    }

    @Override
    protected void drawScene() {
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glUseProgram(programHandle);
        if (verticesChanged) {
            GLES20.glClearColor(getRed(), getGreen(), getBlue(), getAlpha());
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            verticesChanged = false;
        }
        onDrawFrame();
        readFramebuffer();
        passOn.setSize(getWidth(), getHeight());
        synchronized (passOn.getTargetsLock()) {
            for (TextureOutput target : new ArrayList<TextureOutput>(passOn.getTargets())) {
                target.newTextureReady(inputTexture, passOn, true, frameTimestamp);
            }
        }
    }

    /** Called after the draw while the surface is still bound, for outputs that read it back. */
    protected void readFramebuffer() {
    }

    /** Draws the quad with inputTexture. */
    protected void onDrawFrame() {
        inputTextureId = inputTexture;
        rotation = bufferIndex;
        drawQuad();
    }

    protected void drawQuad() {
        passShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
