package project.android.avimageprocessing.input;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * Feeds what a producer draws into a Surface (a player decoding in hardware) into the graph: the
 * Surface writes to a SurfaceTexture that is joined to an external texture on the GL thread at the
 * first draw, and each frame the producer posts is latched before it is drawn.
 */
public class SurfaceSource extends RenderSource implements SurfaceTexture.OnFrameAvailableListener {
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private boolean attached;
    private volatile boolean frameAvailable;

    /** The Surface the producer draws into, made on the first call; null when none can be made. */
    public synchronized Surface getSurface() {
        if (surface == null) {
            try {
                surfaceTexture = new SurfaceTexture(false);
                surfaceTexture.setOnFrameAvailableListener(this);
                surface = new Surface(surfaceTexture);
            } catch (RuntimeException e) {
                surfaceTexture = null;
                surface = null;
            }
        }
        return surface;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
        updateFrame();
    }

    @Override
    protected synchronized void updateTexture() {
        if (surfaceTexture == null) {
            return;
        }
        if (!attached) {
            int[] names = new int[1];
            GLES20.glGenTextures(1, names, 0);
            textureIn = names[0];
            surfaceTexture.attachToGLContext(textureIn);
            attached = true;
        }
        if (frameAvailable) {
            frameAvailable = false;
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIn);
            surfaceTexture.updateTexImage();
            timestamp = surfaceTexture.getTimestamp();
        }
    }

    /** On the GL thread, when the graph lets the source go: the Surface and its texture go too. */
    @Override
    public synchronized void destroy() {
        super.destroy();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        attached = false;
    }
}
