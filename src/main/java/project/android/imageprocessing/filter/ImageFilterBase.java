/*
 * Collects one texture per input slot from the sources registered by index, then draws and
 * forwards once per round. texturesReceived records which sources have delivered in the current
 * round and is cleared after each draw. textures holds the latest id for each slot, and
 * passShaderValues binds those ids on units 1 and up. newTextureReady is synchronized, so
 * deliveries from different threads update the round one at a time.
 */
package project.android.imageprocessing.filter;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.input.GLImageSource;
import project.android.imageprocessing.output.TextureReceiver;

/**
 * A filter with several inputs, one per texture index: index 0 is drawn as u_Texture0 and sets
 * the size, index i as u_Texture{i}. A frame is drawn when every input has delivered a texture;
 * an input that delivers again before then is ignored until that frame is drawn.
 */
public abstract class ImageFilterBase extends GLImageSource implements TextureReceiver {
    private final int inputCount;
    protected final int[] textures;
    private final int[] textureHandles;
    protected final List<GLImageSource> sources = new ArrayList<GLImageSource>();
    protected final List<GLImageSource> texturesReceived = new ArrayList<GLImageSource>();

    public ImageFilterBase(int inputCount) {
        this.inputCount = inputCount;
        textures = new int[inputCount];
        textureHandles = new int[inputCount];
        // Filled with nulls so that set(index) works and indexOf(null) can find the free slots.
        for (int i = 0; i < inputCount; i++) {
            sources.add(null);
        }
    }

    @Override
    public synchronized void newTextureReady(int texture, GLImageSource source, boolean newData, long timestampUs) {
        int index = sources.indexOf(source);
        // Unknown sources and repeat deliveries within a round are dropped, along with their
        // texture and newData flag.
        if (index < 0 || texturesReceived.contains(source)) {
            return;
        }
        texturesReceived.add(source);
        if (newData) {
            markAsDirty();
        }
        textures[index] = texture;
        if (index == 0) {
            texture_in = texture;
            mCurTimestampus = timestampUs;
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        // With two inputs, the first delivery only stores its texture; the second draws and then
        // clears the round.
        if (texturesReceived.size() >= inputCount) {
            onDrawFrame();
            texturesReceived.clear();
        }
    }

    @Override
    public int nextAvalibleTextureIndices() {
        int free = sources.indexOf(null);
        // When every slot is taken this returns inputCount, which registerTextureIndices rejects,
        // so addTarget on a full filter throws.
        return free < 0 ? inputCount : free;
    }

    @Override
    public void registerTextureIndices(int index, GLImageSource source) {
        if (index < 0 || index >= inputCount) {
            throw new RuntimeException("texture indices out of range");
        }
        sources.set(index, source);
    }

    @Override
    public void unregisterTextureIndices(int index) {
        if (index >= 0 && index < inputCount) {
            // Removing the source from the round keeps a half-collected frame from counting an
            // input that is no longer attached.
            texturesReceived.remove(sources.get(index));
            sources.set(index, null);
        }
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // Starts at 1 because slot 0's texture is stored as texture_in in newTextureReady, not
        // through these handles.
        for (int i = 1; i < inputCount; i++) {
            textureHandles[i] = GLES20.glGetUniformLocation(programHandle, "u_Texture" + i);
        }
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        for (int i = 1; i < inputCount; i++) {
            // Texture unit i holds textures[i], and uniform u_Texture{i} is set to i so the shader
            // samples that unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(textureHandles[i], i);
        }
    }
}
