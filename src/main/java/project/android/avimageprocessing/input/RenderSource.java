package project.android.avimageprocessing.input;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import project.android.avimageprocessing.ImageProcessingBase;
import project.android.avimageprocessing.output.TextureOutput;

/**
 * A stage that draws into its own texture and hands that texture to its targets. Each draw:
 * the first time the source is loaded (loadVideo) and the program built, then updateTexture,
 * then the quad is drawn into the frame buffer (onDraw binds the attributes and the input
 * texture textureIn), then every target gets the output texture with this source.
 */
public abstract class RenderSource extends ImageProcessingBase {
    private final List<TextureOutput> targets = new ArrayList<TextureOutput>();
    private final Map<TextureOutput, Integer> targetIndices = new HashMap<TextureOutput, Integer>();
    private final Object targetsLock = new Object();

    /** The input texture drawn by this stage (set by the upstream source). */
    protected int textureIn;
    /** The texture a source produces itself (camera, video, picture). */
    protected int textureId;
    protected long timestamp;
    protected int faceNumber;
    protected boolean dirty;

    protected int[] frameBuffer;
    protected int[] textureOut;
    protected int[] depthRenderBuffer;

    protected FloatBuffer vertexBuffer;
    protected FloatBuffer[] texCoordBuffers;
    protected int bufferIndex;
    protected int positionLocation;
    protected int texCoordLocation;
    protected int textureLocation;

    private boolean loaded;

    public RenderSource() {
        super();
        texCoordBuffers = textureVertices;
    }

    @Override
    protected void setRenderVertices(float[] vertices) {
        super.setRenderVertices(vertices);
        vertexBuffer = renderVertices;
    }

    /** Adds the target at its next free index; a target already added is not added again. */
    public void addTarget(TextureOutput target) {
        synchronized (targetsLock) {
            if (target == null || targets.contains(target)) {
                return;
            }
            int position = target.nextAvalibleTextureIndices();
            targets.add(target);
            targetIndices.put(target, position);
            target.registerTextureIndices(position, this);
        }
    }

    /** Adds the target at the given input index of the target (e.g. a blend's second input). */
    public void addTarget(TextureOutput target, int position) {
        synchronized (targetsLock) {
            if (target == null || targets.contains(target)) {
                return;
            }
            targets.add(target);
            targetIndices.put(target, position);
            target.registerTextureIndices(position, this);
        }
    }

    public void removeTarget(TextureOutput target) {
        synchronized (targetsLock) {
            Integer position = targetIndices.remove(target);
            if (targets.remove(target) && position != null) {
                target.unregisterTextureIndices(position);
            }
        }
    }

    public void clearTargets() {
        synchronized (targetsLock) {
            for (TextureOutput target : targets) {
                Integer position = targetIndices.get(target);
                if (position != null) {
                    target.unregisterTextureIndices(position);
                }
            }
            targets.clear();
            targetIndices.clear();
        }
    }

    public List<TextureOutput> getTargets() {
        return targets;
    }

    public Object getTargetsLock() {
        return targetsLock;
    }

    public void markAsDirty() {
        dirty = true;
    }

    /** A new frame arrived from the source's producer. */
    protected void updateFrame() {
        markAsDirty();
    }

    /** Opens the source once, on the GL thread, before its program is built. */
    protected void loadVideo() {
        loaded = true;
    }

    /** Latches the newest frame before it is drawn. */
    protected void updateTexture() {
    }

    protected void initLocations() {
        positionLocation = positionHandle;
        texCoordLocation = texCoordHandle;
        textureLocation = textureHandle;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        initLocations();
    }

    @Override
    protected void passShaderValues() {
        inputTextureId = textureIn;
        bufferIndex = ((rotation % 4) + 4) % 4 + (flip ? 4 : 0);
        onDraw();
    }

    /** Binds the quad, its texture coordinates and the input texture. */
    protected void onDraw() {
        super.passShaderValues();
    }

    @Override
    protected void handleSizeChange() {
        deleteFrameBuffer();
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        frameBuffer = new int[1];
        textureOut = new int[1];
        depthRenderBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenRenderbuffers(1, depthRenderBuffer, 0);
        GLES20.glGenTextures(1, textureOut, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureOut[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureOut[0], 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRenderBuffer[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, getWidth(), getHeight());
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, depthRenderBuffer[0]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void deleteFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
        }
        if (textureOut != null) {
            GLES20.glDeleteTextures(1, textureOut, 0);
            textureOut = null;
        }
        if (depthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, depthRenderBuffer, 0);
            depthRenderBuffer = null;
        }
    }

    @Override
    protected void drawScene() {
        if (frameBuffer != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        }
        super.drawScene();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** The texture the targets receive: the frame buffer's texture, or -1 before the first draw. */
    public int getOutputTexture() {
        return textureOut == null ? -1 : textureOut[0];
    }

    @Override
    protected void drawFrame() {
        onDrawFrame();
    }

    /** Draws this stage and passes its output to every target. */
    protected void onDrawFrame() {
        if (!loaded) {
            loadVideo();
            loaded = true;
        }
        updateTexture();
        super.drawFrame();
        boolean isNew = dirty;
        dirty = false;
        synchronized (targetsLock) {
            for (TextureOutput target : new ArrayList<TextureOutput>(targets)) {
                target.newTextureReady(getOutputTexture(), this, isNew, timestamp);
            }
        }
    }

    /** Lets go of the targets; the GL objects are released by destroy. */
    public void release() {
        clearTargets();
    }

    @Override
    public void destroy() {
        super.destroy();
        deleteFrameBuffer();
        loaded = false;
    }
}
