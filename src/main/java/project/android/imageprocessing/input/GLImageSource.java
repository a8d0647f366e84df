/*
 * Base class for stages that render into a frame buffer they own and push the result downstream.
 * Targets are kept in a list plus a map from each target to the texture index it registered at, so
 * removal can unregister the same index. The add, remove and clear methods hold the object's lock,
 * and onDrawFrame copies the list under that lock before delivering. initFBO builds the frame
 * buffer, its colour texture and a depth buffer at the current size, and drawFrame renders into
 * it. onDrawFrame then passes texture_out[0] and the dirty flag to each target, which may draw and
 * pass the result on in turn.
 */
package project.android.imageprocessing.input;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.output.TextureReceiver;

/**
 * A stage that draws into its own texture (texture_out) and hands it to its targets, each at the
 * texture index it was added with, together with whether the frame is new (markAsDirty).
 */
public abstract class GLImageSource extends GLRenderer {
    protected final List<TextureReceiver> targets = new ArrayList<TextureReceiver>();
    /**
     * Keyed by target. Duplicates are refused on add, so each target has one entry.
     */
    private final Map<TextureReceiver, Integer> targetLocations = new HashMap<TextureReceiver, Integer>();
    protected int[] frameBuffer;
    protected int[] texture_out;
    protected int[] depthRenderBuffer;
    protected long mCurTimestampus;
    protected boolean dirty;

    public synchronized void addTarget(TextureReceiver target) {
        // Asks the target for its next free index, so multi-input filters fill their slots in the
        // order sources are added.
        addTargetAtTextureLocation(target, target.nextAvalibleTextureIndices());
    }

    public synchronized void addTargetAtTextureLocation(TextureReceiver target, int location) {
        // A target that was already added keeps its first location; the new location is neither
        // stored nor registered.
        if (targets.contains(target)) {
            return;
        }
        targets.add(target);
        targetLocations.put(target, location);
        target.registerTextureIndices(location, this);
    }

    public synchronized void removeTarget(TextureReceiver target) {
        Integer location = targetLocations.remove(target);
        // Unregisters only when the target was present, so removing an unknown target does
        // nothing.
        if (targets.remove(target) && location != null) {
            target.unregisterTextureIndices(location);
        }
    }

    public synchronized void clearTargets() {
        for (TextureReceiver target : targets) {
            Integer location = targetLocations.get(target);
            if (location != null) {
                target.unregisterTextureIndices(location);
            }
        }
        targets.clear();
        targetLocations.clear();
    }

    public List<TextureReceiver> getTargets() {
        // Returns the live list, not a copy.
        return targets;
    }

    public void markAsDirty() {
        dirty = true;
    }

    @Override
    protected void handleSizeChange() {
        // A size change replaces the frame buffer and the output texture, so targets receive a new
        // texture id on the next frame.
        initFBO();
    }

    /** (Re)creates the frame buffer and its output texture at the current size. */
    protected void initFBO() {
        // The old objects are deleted first, so a resize replaces them rather than keeping both
        // sets.
        deleteFBO();
        frameBuffer = new int[1];
        texture_out = new int[1];
        depthRenderBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenRenderbuffers(1, depthRenderBuffer, 0);
        GLES20.glGenTextures(1, texture_out, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_out[0]);
        // Passing null data only allocates storage of getWidth by getHeight; the next draw fills
        // it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // In ES2, a non-power-of-two texture can be sampled only with clamp-to-edge wrapping and
        // no mipmaps, which these settings meet.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture_out[0], 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRenderBuffer[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, getWidth(), getHeight());
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, depthRenderBuffer[0]);
        // Unbinds so that later GL calls go to the default framebuffer rather than this one.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void deleteFBO() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
        }
        if (texture_out != null) {
            GLES20.glDeleteTextures(1, texture_out, 0);
            texture_out = null;
        }
        if (depthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, depthRenderBuffer, 0);
            depthRenderBuffer = null;
        }
    }

    @Override
    protected void drawFrame() {
        // Before initFBO has run, the draw goes to whichever framebuffer is currently bound.
        if (frameBuffer != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        }
        super.drawFrame();
        afterDraw();
        // Ends on framebuffer 0 even when no frame buffer was bound above.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Called after the quad is drawn, with the frame buffer still bound. */
    protected void afterDraw() {
    }

    /** Draws, then passes the output texture to every target. */
    @Override
    public void onDrawFrame() {
        super.onDrawFrame();
        // Read and reset before delivery, so a frame counts as new only once. A markAsDirty made
        // during delivery carries over to the next frame.
        boolean newData = dirty;
        dirty = false;
        // Targets receive -1 when no frame buffer has been created yet.
        int output = texture_out == null ? -1 : texture_out[0];
        List<TextureReceiver> current;
        synchronized (this) {
            // The copy is taken under the lock, so targets added or removed while delivery runs do
            // not change this loop.
            current = new ArrayList<TextureReceiver>(targets);
        }
        for (TextureReceiver target : current) {
            target.newTextureReady(output, this, newData, mCurTimestampus);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after super.destroy and nulls each field as it deletes it, so a later deleteFBO
        // call does nothing.
        deleteFBO();
    }
}
