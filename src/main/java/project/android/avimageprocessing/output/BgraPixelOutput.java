/*
 * Renders each incoming texture through a red/blue-swapping shader on a second GL context and
 * hands the read-back pixels to a callback. newTextureReady runs on the producer's context. The
 * first time, it shares that context with a GlRenderer; on every call it finishes pending GL work
 * and queues a task. The task draws the frame, which makes onDrawFrame read the framebuffer into
 * pixelData, and then gives pixelData, the frame size and the timestamp to outputBitmap. When the
 * queue refuses a task, the callback gets outputFrameProcessTooSlow instead; destroy queues the
 * teardown and then releases the handler.
 */
package project.android.avimageprocessing.output;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

import project.android.avimageprocessing.core.TextureRenderer;
import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.util.GlRenderer;
import project.android.avimageprocessing.util.GlTaskThread.GlTask;

public class BgraPixelOutput extends TextureRenderer {
    public static final String TAG = "FastImageBGRA8888Output";

    public BgraPixelOutput(BgraOutputCallback callback) {
        this.outputCallback = callback;

        glHandler = new GlRenderer(2);
        renderMode = 2;
        verticesChanged = true;

        initialized = false;
        destroyed = false;
    }


    /**
     * Receives the frames; while null, nothing is read back or delivered.
     */
    private BgraOutputCallback outputCallback = null;
    /**
     * Wraps pixelData so glReadPixels writes straight into the array that outputBitmap receives;
     * the same array is reused for every frame of one size.
     */
    private ByteBuffer pixelBuffer = null;
    private byte[] pixelData = null;
    private GlRenderer glHandler = null;
    /**
     * Set only after the shared-context setup succeeds; while false, each newTextureReady retries
     * the setup.
     */
    private boolean initialized = false;
    /**
     * Checked both before queuing and inside the queued task, so frames already queued when
     * teardown runs are skipped.
     */
    private boolean destroyed = false;

    public interface BgraOutputCallback {
        /**
         * rgbData holds width*height*4 bytes in B, G, R, A order per pixel, and the same array
         * comes back on later frames, so a receiver that keeps it must copy it.
         */
        int outputBitmap(byte[] rgbData, int width, int height, long timestamp);
        void outputFrameProcessTooSlow();
    }

    @Override
    protected void onDrawFrame() {
        super.onDrawFrame();

        if (outputCallback != null) {
            if (pixelData == null || pixelData.length != getWidth() * getHeight() * 4) {
                // Sized from the current frame; for example, 1280x720 gives 3686400 bytes.
                pixelData = new byte[getWidth() * getHeight() * 4];
                pixelBuffer = ByteBuffer.wrap(pixelData);
            }
            // This runs inside drawFrame, so pixelData is full before the task reaches
            // outputBitmap.
            GLES20.glReadPixels(0, 0, getWidth(), getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        }
    }

    @Override
    public void newTextureReady(final int textureId, final RenderSource source, final boolean refresh, final long timestamp) {
        if (destroyed) {
            android.util.Log.w(TAG, "this target has been destroyed.");
            return;
        }

        if (!initialized) {
            // The producer's current context is shared so that the handler's context can sample
            // textures the producer created.
            EGLContext eglContext = EGL14.eglGetCurrentContext();
            if (glHandler != null) {
                glHandler.setSharedContext(eglContext);

                if (glHandler.getError() != GLES20.GL_NO_ERROR)
                    return;

                boolean suc = glHandler.initialize();
                if (!suc) return;

                initialized = true;
            }
        }

        // Waits until the producer's GL commands have completed, so the texture is fully written
        // before the other context samples it.
        GLES20.glFinish();

        if (source != registeredSource) {
            throw new RuntimeException("this is not register source filter");
        }

        setWidth(source.getWidth());
        setHeight(source.getHeight());

        if (null == glHandler) {
            return;
        }

        // When offerTask returns false, the frame is dropped and reported as too slow.
        boolean ok = glHandler.offerTask(new GlTask() {
            @Override
            public void excute() {
                if (destroyed) {
                    android.util.Log.w(TAG, "this target has been destroyed.");
                    return;
                }

                glHandler.makeCurrent();

                if (refresh) {
                    reInitialize();
                }

                inputTexture = textureId;

                drawFrame();

                glHandler.swapBuffers();

                if (outputCallback != null && pixelData != null) {
                    outputCallback.outputBitmap(pixelData, getWidth(), getHeight(), timestamp);
                }

                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        if (!ok) {
            if (outputCallback != null) {
                outputCallback.outputFrameProcessTooSlow();
            }
        }
    }

    public void markDestroyed() {
        destroyed = true;
        super.destroy();
    }

    @Override
    public void destroy() {
        glHandler.postTask(new GlTask() {
            @Override
            public void excute() {
                markDestroyed();
            }
        });
        // After this glHandler is null, so a later newTextureReady returns before queuing
        // anything, even if the posted task has not yet set destroyed.
        glHandler.release();
        glHandler = null;
        pixelData = null;
    }

    @Override
    protected String getFragmentShader() {
        // Swizzles each sample to BGRA, so the RGBA read-back in onDrawFrame yields bytes in B, G,
        // R, A order.
        return
                "precision mediump float;\n" +
                        "uniform sampler2D u_Texture0;\n" +
                        "varying vec2 v_TexCoord;\n" +
                        "void main(){\n" +
                        "   gl_FragColor.rgba = texture2D(u_Texture0,v_TexCoord).bgra;\n" +
                        "}\n";
    }
}
