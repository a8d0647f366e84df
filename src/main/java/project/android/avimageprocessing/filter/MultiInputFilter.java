/*
 * Combines textures from several sources into one frame. A source's index in registeredSources
 * decides where its texture goes; newTextureReady gathers one texture per registered source in
 * texturesReceived and, once all have arrived, clears the list and draws. initShaderHandles and
 * passShaderValues extend the base to look up u_Texture1 onward and bind the extra textures to
 * units 1 and up.
 */
package project.android.avimageprocessing.filter;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.output.TextureOutput;

/**
 * A filter fed by several sources, one per texture index. The source at index 0 gives the main
 * texture (u_Texture0); the others fill textures[] (u_Texture1...). A frame is drawn once every
 * registered source has delivered a texture; a source that delivers again before that is ignored.
 */
public abstract class MultiInputFilter extends RenderSource implements TextureOutput {
    protected final int[] textures;
    protected final int[] textureHandles;
    protected final List<RenderSource> registeredSources = new ArrayList<RenderSource>();
    protected final List<RenderSource> texturesReceived = new ArrayList<RenderSource>();
    private final int sourceCount;

    public MultiInputFilter(int sourceCount) {
        super();
        this.sourceCount = sourceCount;
        // The source at index 0 uses the base's main texture, so only sourceCount - 1 extra slots
        // are needed; zero or one source gives empty arrays.
        textures = new int[Math.max(0, sourceCount - 1)];
        textureHandles = new int[Math.max(0, sourceCount - 1)];
    }

    public int getSourceCount() {
        return sourceCount;
    }

    @Override
    public synchronized void newTextureReady(int texture, RenderSource source, boolean isNew, long timestamp) {
        int position = registeredSources.indexOf(source);
        // With two sources: A at index 0 delivers and is recorded; A delivering again before B is
        // ignored; B fills textures[0], the count reaches 2, the list is cleared and the frame is
        // drawn.
        if (position < 0 || texturesReceived.contains(source)) {
            return;
        }
        texturesReceived.add(source);
        if (isNew) {
            markAsDirty();
        }
        if (position == 0) {
            textureIn = texture;
            this.timestamp = timestamp;
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        } else {
            textures[position - 1] = texture;
        }
        if (texturesReceived.size() >= registeredSources.size()) {
            texturesReceived.clear();
            onDrawFrame();
        }
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return registeredSources.size();
    }

    /** Puts the source at the index (appending when the index is past the end). */
    @Override
    public void registerTextureIndices(int position, RenderSource source) {
        // Removing first keeps each source in the list once, so registering it again moves it. An
        // index past the end appends: with two sources, position 5 becomes 2.
        registeredSources.remove(source);
        if (position < 0 || position > registeredSources.size()) {
            position = registeredSources.size();
        }
        registeredSources.add(position, source);
    }

    @Override
    public void unregisterTextureIndices(int position) {
        if (position >= 0 && position < registeredSources.size()) {
            // The source is also dropped from texturesReceived, so a half-gathered frame does not
            // count a source that is gone.
            texturesReceived.remove(registeredSources.remove(position));
        }
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        for (int i = 0; i < textureHandles.length; i++) {
            textureHandles[i] = GLES20.glGetUniformLocation(programHandle, "u_Texture" + (i + 1));
        }
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        for (int i = 0; i < textures.length; i++) {
            // Texture i goes to unit i + 1 because unit 0 holds the main texture bound by the
            // base.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(textureHandles[i], i + 1);
        }
    }
}
