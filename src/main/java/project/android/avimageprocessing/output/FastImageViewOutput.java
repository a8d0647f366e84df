/*
 * Shows frames from a render source on a surface through an inner OffscreenRenderer, which fits a
 * quad to the view by render mode and rotation, copies each frame into its own framebuffer
 * texture, and can redraw that stored frame on request. Surface callbacks push the view size into
 * the renderer and pass events on to the SurfaceTextureListener. setRenderMode and
 * setRenderRotation only set flags and queue a redraw; the renderer consumes those flags on its
 * next newTextureReady to rebuild the layout. GL work runs as tasks on the GlRenderer singleton.
 * capturePicture and the renderer share the volatile capturePending flag, and dispatchTouch reads
 * the renderer's scale factors to map touches back onto the frame.
 */
package project.android.avimageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;
import project.android.avimageprocessing.ImageProcessingBase;
import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.util.GlRenderer;
import project.android.avimageprocessing.util.GlTaskThread;

public abstract class FastImageViewOutput implements TextureOutput, RenderView {
    public static final String TAG = "FastImageViewOutput";
    /**
     * Holds the GL objects and the layout. destroy sets it to null, after which the methods that
     * check it for null do nothing.
     */
    protected OffscreenRenderer renderer;
    /**
     * True between onSurfaceCreated and onSurfaceTextureDestroyed2. The renderer waits for it
     * before reporting the first drawn frame.
     */
    protected boolean surfaceReady;
    /**
     * Set by setRenderMode or setRenderRotation only when the value really changes, and cleared by
     * the renderer after it recomputes the vertices; this is how a setting reaches the GL side.
     */
    private boolean renderModeChanged;
    private boolean rotationChanged;
    /**
     * 0 stretches the frame over the whole view, 1 scales it up to cover the view and crops the
     * overflow, and 2 scales it down to fit and leaves uncovered margins. The constructor starts
     * at 1.
     */
    private int renderMode;
    /**
     * A value of 0..3, as accepted by setRenderRotation. Odd values swap the frame's width and
     * height in the aspect calculation.
     */
    private int renderRotation;
    private SurfaceTextureListener surfaceTextureListener;
    private BitmapReader bitmapReader;
    /**
     * Written by the BitmapReader listener and polled by capturePicture.
     */
    private volatile Bitmap capturedBitmap;
    /**
     * Tells the renderer to hand the next texture it draws to the reader.
     */
    private volatile boolean capturePending;

    @Override
    public abstract void useAsCurrentView();

    public FastImageViewOutput() {
        this.renderModeChanged = false;
        this.rotationChanged = false;
        this.surfaceReady = false;
        this.renderMode = 1;
        this.renderRotation = 0;
        this.surfaceTextureListener = null;
        this.capturedBitmap = null;
        this.capturePending = false;
        this.renderer = new OffscreenRenderer();
    }

    /**
     * Sets the renderer's size before notifying the listener, then queues a redraw of the stored
     * frame onto the new surface. surfaceReady is set last, so frames drawn before that point do
     * not trigger onFirstDrawFrame.
     */
    public void onSurfaceCreated(int width, int height) {
        Log.e(TAG, "onFastImageViewCreated comes");
        if (this.renderer != null) {
            this.renderer.setSize(width, height);
        }
        if (this.surfaceTextureListener != null) {
            this.surfaceTextureListener.onSurfaceTextureCreated(width, height);
        }
        refreshLastFrame();
        this.surfaceReady = true;
    }

    /**
     * Only records the new size. The offscreen framebuffer is rebuilt at that size when the next
     * frame comes in.
     */
    public void onSurfaceSizeChanged(int width, int height) {
        if (this.renderer != null) {
            this.renderer.setSize(width, height);
        }
        Log.e(TAG, "onFastImageViewSizeChanged  comes");
        if (this.surfaceTextureListener != null) {
            this.surfaceTextureListener.onSurfaceTextureUpdated(width, height);
        }
    }

    /**
     * Releases the surface that GlRenderer holds for the given object and clears surfaceReady
     * before telling the listener.
     */
    public void onSurfaceTextureDestroyed2(Object o) {
        Log.e(TAG, "onSurfacetextureDestroyed  comes");
        GlRenderer.getInstance().releaseSurface(o);
        this.surfaceReady = false;
        if (this.surfaceTextureListener != null) {
            this.surfaceTextureListener.onSurfaceTextureDestroyed();
        }
    }

    /**
     * Accepts a single input at index 0, so register and unregister need no bookkeeping.
     */
    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public void registerTextureIndices(int textureIndices, RenderSource textureSource) {
    }

    @Override
    public void unregisterTextureIndices(int textureIndices) {
    }

    @Override
    public void newTextureReady(int textureId, RenderSource source, boolean isNewTexture, long timestampNanos) {
        // Hands every frame to the inner renderer, which handles throttling, layout and drawing.
        renderer.newTextureReady(textureId, source, isNewTexture, timestampNanos);
    }

    /**
     * Blocks the caller, polling every 100 ms, and returns null if no bitmap arrives within about
     * 3 s. The read happens in OffscreenRenderer.drawFrame or redrawLastFrame while capturePending
     * is set.
     */
    @Override
    public Bitmap capturePicture() {
        // Created once and then reused. Its listener stores whatever object the reader delivers as
        // the captured bitmap.
        if (this.bitmapReader == null) {
            this.bitmapReader = new BitmapReader(0, new BitmapReader.OutputListener() {
                @Override
                public void imageOutput(int width, int height, int type, Object o) {
                    synchronized (this) {
                        capturedBitmap = (Bitmap) o;
                    }
                }
            });
        }
        // Cleared first, so a bitmap from an earlier capture is not returned.
        this.capturedBitmap = null;
        // drawFrame or redrawLastFrame clears this flag once it has handed the texture to the
        // reader, which is why the field is volatile.
        this.capturePending = true;
        this.bitmapReader.requestCapture();
        // The queued redraw reads the stored texture, so a capture can complete even when no new
        // frame arrives.
        refreshLastFrame();
        // Poll for the captured bitmap, giving up after about 3 seconds
        int n = 0;
        while (true) {
            synchronized (this) {
                if (this.capturedBitmap == null) {
                    ++n;
                    if (n * 100 > 3000) {
                        Log.e(TAG, "read mbitmap timeout");
                    }
                    else {
                        try {
                            Thread.sleep(100L);
                            continue;
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                            Thread.currentThread().interrupt();
                            this.capturePending = false;
                            return this.capturedBitmap;
                        }
                    }
                }
                // capturePending is cleared on every exit, so a later draw does not read a texture
                // that no caller is waiting for.
                this.capturePending = false;
                return this.capturedBitmap;
            }
        }
    }

    @Override
    public void addSurfaceTextureListener(SurfaceTextureListener textureListener) {
        this.surfaceTextureListener = textureListener;
    }

    @Override
    public void setRotation(int rotation, boolean flip) {
        if (this.renderer != null) {
            this.renderer.setRotationAndFlip(rotation, flip);
        }
    }

    @Override
    public void setBackGroundColor(float red, float green, float blue, float alpha) {
        if (this.renderer != null) {
            this.renderer.setClearColor(red, green, blue, alpha);
        }
    }

    @Override
    public boolean setRenderMode(final int mode) {
        // Accepts 0..2 and returns false for anything else. The change flag is raised only on a
        // real change, but the stored frame is redrawn either way.
        if (0 <= mode && mode <= 2) {
            if (this.renderMode != mode) {
                this.renderModeChanged = true;
            }
            this.renderMode = mode;
            refreshLastFrame();
            return true;
        }
        return false;
    }

    @Override
    public void clearLastFrame() {
        // Blanks both the stored frame and the screen with the background colour, so later redraws
        // show the background until a new frame arrives.
        if (this.renderer != null) {
            this.renderer.clearToBackground();
        }
    }

    @Override
    public boolean setRenderRotation(int rotation) {
        boolean rotationChanged = true;
        // Follows the same pattern as setRenderMode, for values 0..3.
        if (rotation <= 3 && rotation >= 0) {
            if (this.renderRotation != rotation) {
                this.rotationChanged = rotationChanged;
            }
            this.renderRotation = rotation;
            this.refreshLastFrame();
            return true;
        }
        return false;
    }

    @Override
    public void reInitialize() {
        if (this.renderer != null) {
            // Restarts the renderer's start-up throttle and its first-frame notification.
            this.renderer.reset();
        }
    }

    @Override
    public void destroy() {
        if (this.renderer != null) {
            // The renderer is kept in a local so the queued task can still release it after the
            // field is set to null below. The GL objects and the bitmap reader are freed on the GL
            // task thread.
            final OffscreenRenderer oldRenderer = this.renderer;
            GlRenderer.getInstance().submitTask(new GlTaskThread.GlTask() {
                @Override
                public void excute() {
                    oldRenderer.releaseResources();
                    if (bitmapReader != null) {
                        bitmapReader.release();
                        bitmapReader = null;
                    }
                }
            });
            this.renderer = null;
        }
        this.surfaceTextureListener = null;
    }

    @Override
    public void refreshLastFrame() {
        if (this.renderer != null) {
            GlRenderer.getInstance().submitDrawTask(new GlTaskThread.GlTask() {
                @Override
                public void excute() {
                    // Makes the GlRenderer context current before redrawing the stored frame,
                    // because this runs as a queued draw task.
                    GlRenderer.getInstance().makeCurrent();
                    renderer.redrawLastFrame();
                }
            });
        }
    }

    /**
     * Maps a touch from view space to frame space with the renderer's current scale factors and
     * passes it to the listener. Returns false when no listener is set. Until a frame size is
     * known, coordinates pass through unchanged.
     */
    public boolean dispatchTouch(int n, float n2, float n3) {
        if (this.surfaceTextureListener != null) {
            if (this.renderer.frameWidth == 0 || this.renderer.frameHeight == 0) {
                return this.surfaceTextureListener.onSurfaceTextureViewTouched(n, n2, n3);
            }
            switch (this.renderMode) {
                default: {
                    return this.surfaceTextureListener.onSurfaceTextureViewTouched(n, n2, n3);
                }
                case 0: {
                    return this.surfaceTextureListener.onSurfaceTextureViewTouched(n, n2, n3);
                }
                case 1: {
                    // Undoes the covering scale. With scaleX 3.16 (a 1280x720 frame in a 1080x1920
                    // view), an x of 0 becomes (0 + 1.08) / 3.16 ≈ 0.342 and 0.5 stays 0.5, so the
                    // view's edges land inside the frame.
                    final float n4 = (n2 + (this.renderer.scaleX - 1.0f) / 2.0f) / this.renderer.scaleX;
                    final float n5 = (n3 + (this.renderer.scaleY - 1.0f) / 2.0f) / this.renderer.scaleY;
                    return this.surfaceTextureListener.onSurfaceTextureViewTouched(n, n4, n5);
                }
                case 2: {
                    // Undoes the fitting scale. With scaleY 0.316, a y of 0.342 becomes 0 and 0.5
                    // stays 0.5, so a touch on a margin maps outside 0..1; for example, 0 becomes
                    // about -1.08.
                    final float n6 = (n2 - (1.0f - this.renderer.scaleX) / 2.0f) / this.renderer.scaleX;
                    final float n7 = (n3 - (1.0f - this.renderer.scaleY) / 2.0f) / this.renderer.scaleY;
                    return this.surfaceTextureListener.onSurfaceTextureViewTouched(n, n6, n7);
                }
            }
        }
        else {
            return false;
        }
    }

    /**
     * Returns the view size last passed to setSize, or 0 after destroy.
     */
    public int getWidth2() {
        if (this.renderer != null) {
            return this.renderer.getWidth();
        }
        return 0;
    }

    public int getHeight2() {
        if (this.renderer != null) {
            return this.renderer.getHeight();
        }
        return 0;
    }

    /**
     * Draws each incoming texture twice: once into its own framebuffer texture, sized to the view,
     * which keeps the laid-out frame for redraws and captures, and once to the screen.
     */
    private class OffscreenRenderer extends ImageProcessingBase implements TextureOutput
    {
        /**
         * Stays true until a frame is drawn while the surface is ready. While it is true, every
         * frame recomputes the layout.
         */
        private boolean firstFrame;
        private boolean needsLayout;
        private boolean sizeChanged;
        /**
         * Optional start-up delay. With 0 the first frame passes at once. Otherwise the first
         * frame only records lastFrameTime, and frames are dropped until this many milliseconds
         * have passed; throttleStarted then ends all further checks.
         */
        private int frameIntervalMs;
        private long lastFrameTime;
        private boolean throttleStarted;
        protected int[] framebufferIds;
        protected int[] textureIds;
        protected int[] renderbufferIds;
        /**
         * Size of the source frame. It stays 0 until a source with a non-zero size arrives, and
         * dispatchTouch passes touches through unchanged while either value is 0.
         */
        private int frameWidth;
        private int frameHeight;
        private float textureAspect;
        private float viewAspect ;
        /**
         * Half-extents of the quad in clip space, also read by dispatchTouch. A value above 1
         * pushes the quad past the view's edges.
         */
        private float scaleX;
        private float scaleY;

        private OffscreenRenderer() {
            this.textureAspect = 1.0f;
            this.viewAspect = 1.0f;
            this.scaleX = 1.0f;
            this.scaleY = 1.0f;
            this.firstFrame = true;
            this.needsLayout = false;
            this.sizeChanged = false;
            this.frameIntervalMs = 0;
            this.lastFrameTime = 0L;
            this.throttleStarted = false;
            this.frameWidth = 0;
            this.frameHeight = 0;
        }

        @Override
        public int nextAvalibleTextureIndices() {
            // Each index request forces a relayout on the next frame.
            this.sizeChanged = true;
            return 0;
        }

        @Override
        public void registerTextureIndices(final int n, final RenderSource renderSource) {
        }

        @Override
        public void unregisterTextureIndices(final int n) {
        }

        public void setRotationAndFlip(int rotation, final boolean b) {
            this.rotation = rotation;
            this.flip=b;
        }


        @Override
        protected void clearState() {
            super.clearState();
        }

        public void clearToBackground() {
            // The clears of the offscreen and screen buffers run later as a queued task, but the
            // input is switched right away to the stored texture, or to -1 when there is none.
            queueTask(new GlTaskThread.GlTask() {
                @Override
                public void excute() {
                    GLES20.glClearColor(OffscreenRenderer.this.getRed(), OffscreenRenderer.this.getGreen(), OffscreenRenderer.this.getBlue(), OffscreenRenderer.this.getAlpha());
                    if (OffscreenRenderer.this.framebufferIds != null) {
                        GLES20.glBindFramebuffer(36160, OffscreenRenderer.this.framebufferIds[0]);
                        GLES20.glClear(16640);
                    }
                    GLES20.glBindFramebuffer(36160, 0);
                    GLES20.glClear(16640);
                    GLES20.glFinish();
                    GlRenderer.getInstance().swapBuffers();
                }
            });
            if (this.textureIds != null) {
                this.inputTextureId = this.textureIds[0];
            }
            else {
                this.inputTextureId = -1;
            }
        }

        @Override
        public void drawFrame() {
            // A pending capture reads the incoming texture at frame size before drawing, then
            // clears the flag.
            if (FastImageViewOutput.this.capturePending && FastImageViewOutput.this.bitmapReader != null) {
                FastImageViewOutput.this.bitmapReader.readTexture(this.inputTextureId, this.frameWidth, this.frameHeight, true, 0L);
                FastImageViewOutput.this.capturePending = false;
            }
            // The copy into the stored texture is skipped when the input already is that texture,
            // so the framebuffer never draws from its own attachment.
            if (this.inputTextureId != this.textureIds[0]) {
                GLES20.glBindFramebuffer(36160, this.framebufferIds[0]);
                super.drawFrame();
            }
            // Then draws to the default framebuffer and presents the result.
            GLES20.glBindFramebuffer(36160, 0);
            super.drawFrame();
            GlRenderer.getInstance().swapBuffers();
        }

        @Override
        public void setSize(final int width, final int height) {
            // Only flags needsLayout on a real change. The framebuffer itself is rebuilt in
            // newTextureReady.
            if (this.width != width || this.height != height) {
                this.width = width;
                this.height = height;
                this.needsLayout = true;
            }
        }

        @Override
        public void reset() {
            super.reset();
            this.throttleStarted = false;
            this.lastFrameTime = 0L;
            this.firstFrame = true;
        }

        @Override
        public void newTextureReady(final int textureId, final RenderSource renderSource, final boolean b, final long n) {
            // Optional start-up delay before the first frame is drawn
            if (!this.throttleStarted) {
                if (this.frameIntervalMs != 0 && this.lastFrameTime == 0L) {
                    this.lastFrameTime = System.nanoTime() / 1000000L;
                    return;
                }
                if (System.nanoTime() / 1000000L - this.lastFrameTime < this.frameIntervalMs) {
                    return;
                }
                this.throttleStarted = true;
            }
            if (this.needsLayout) {
                // Rebuilds the offscreen target at the current view size before anything draws
                // into it.
                this.createFramebuffer();
            }
            // A negative id falls back to the stored frame when one exists.
            if (textureId < 0 && this.textureIds != null) {
                this.inputTextureId = this.textureIds[0];
            }
            else {
                this.inputTextureId = textureId;
            }
            if (renderSource != null) {
                // Frames are skipped while the source or the view has zero size, which also keeps
                // the aspect divisions below away from zero.
                if (renderSource.getWidth()==0||renderSource.getHeight()==0||this.getWidth()==0||this.getHeight()==0){
                    return;
                }
                if (this.frameWidth != renderSource.getWidth() || this.frameHeight != renderSource.getHeight()) {
                    this.frameWidth = renderSource.getWidth();
                    this.frameHeight = renderSource.getHeight();
                    this.sizeChanged = true;
                }
            }
            if (this.frameWidth != 0 && this.frameHeight != 0) {
                if (this.firstFrame || this.needsLayout || FastImageViewOutput.this.renderModeChanged || FastImageViewOutput.this.rotationChanged || this.sizeChanged)
                {
                    this.needsLayout = false;
                    FastImageViewOutput.this.renderModeChanged = false;
                    FastImageViewOutput.this.rotationChanged = false;
                    this.sizeChanged = false;
                    this.rotation = FastImageViewOutput.this.renderRotation;
                    // Odd rotations swap width and height, so a 720x1280 frame at rotation 1 gives
                    // textureAspect 1280 / 720 ≈ 1.78.
                    final float n2 = (this.rotation % 2 == 0) ? this.frameWidth : this.frameHeight;
                    final float n3 = (this.rotation % 2 == 0) ? this.frameHeight : this.frameWidth;
                    this.textureAspect = n2 / n3;
                    this.viewAspect = (float) this.getWidth() / this.getHeight();
                    switch (FastImageViewOutput.this.renderMode) {
                        case 0: {
                            this.setVertices(new float[] { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f });
                            break;
                        }
                        case 1: {
                            // Pushes the relatively longer side past the view. With textureAspect
                            // 1.78 and viewAspect 0.5625 (1080x1920), scaleX becomes 3.16 and
                            // scaleY 1, so the sides are cropped.
                            if (this.textureAspect > this.viewAspect) {
                                this.scaleX = this.textureAspect / this.viewAspect;
                                this.scaleY = 1.0f;
                            }
                            else {
                                this.scaleX = 1.0f;
                                this.scaleY = this.viewAspect / this.textureAspect;
                            }
                            this.setVertices(new float[] { -this.scaleX, -this.scaleY, this.scaleX, -this.scaleY, -this.scaleX, this.scaleY, this.scaleX, this.scaleY });
                            break;
                        }
                        case 2: {
                            // Shrinks the other side instead. The same numbers give scaleY 0.316
                            // and scaleX 1, which leaves margins above and below.
                            if (this.textureAspect > this.viewAspect) {
                                this.scaleY = this.viewAspect / this.textureAspect;
                                this.scaleX = 1.0f;
                            }
                            else {
                                this.scaleY = 1.0f;
                                this.scaleX = this.textureAspect / this.viewAspect;
                            }
                            this.setVertices(new float[] { -this.scaleX, -this.scaleY, this.scaleX, -this.scaleY, -this.scaleX, this.scaleY, this.scaleX, this.scaleY });
                            break;
                        }
                    }
                }
                this.drawFrame();
                // onFirstDrawFrame fires once per reset, and only after the surface is ready.
                if (this.firstFrame && FastImageViewOutput.this.surfaceReady) {
                    this.firstFrame = false;
                    if (FastImageViewOutput.this.surfaceTextureListener != null) {
                        FastImageViewOutput.this.surfaceTextureListener.onFirstDrawFrame();
                    }
                }
            }
        }

        /**
         * Draws the stored texture, which already holds the laid-out frame at view size, so a
         * full-view quad reproduces it. needsLayout is set so that the next incoming frame
         * rebuilds the framebuffer and restores the vertices for the current mode.
         */
        public void redrawLastFrame() {
            if (this.textureIds != null) {
                this.inputTextureId = this.textureIds[0];
                if (FastImageViewOutput.this.capturePending && FastImageViewOutput.this.bitmapReader != null) {
                    FastImageViewOutput.this.bitmapReader.readTexture(this.inputTextureId, this.frameWidth, this.frameHeight, true, 0L);
                    FastImageViewOutput.this.capturePending = false;
                }
                this.setVertices(new float[] { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f });
                this.needsLayout = true;
            }
            else {
                this.inputTextureId = -1;
            }
            GLES20.glBindFramebuffer(36160, 0);
            super.drawFrame();
            GlRenderer.getInstance().swapBuffers();
            super.drawFrame();
            GlRenderer.getInstance().swapBuffers();
        }

        /**
         * Deletes any previous objects first so a resize does not leave them allocated, then
         * attaches a new texture and renderbuffer of the view's size to a new framebuffer, which
         * stays bound. Any status other than the expected one throws with the status and the GL
         * error.
         */
        private void createFramebuffer() {
            if (this.framebufferIds != null) {
                GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
                this.framebufferIds = null;
            }
            if (this.textureIds != null) {
                GLES20.glDeleteTextures(1, this.textureIds, 0);
                this.textureIds = null;
            }
            if (this.renderbufferIds != null) {
                GLES20.glDeleteRenderbuffers(1, this.renderbufferIds, 0);
                this.renderbufferIds = null;
            }
            this.framebufferIds = new int[1];
            this.textureIds = new int[1];
            this.renderbufferIds = new int[1];
            GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
            GLES20.glGenRenderbuffers(1, this.renderbufferIds, 0);
            GLES20.glGenTextures(1, this.textureIds, 0);
            GLES20.glBindFramebuffer(36160, this.framebufferIds[0]);
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, this.textureIds[0]);
            // Allocates the texture storage with no pixel data; drawFrame fills it later.
            GLES20.glTexImage2D(3553, 0, 6408, this.getWidth(), this.getHeight(), 0, 6408, 5121, null);
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            GLES20.glTexParameteri(3553, 10240, 9729);
            GLES20.glTexParameteri(3553, 10241, 9729);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textureIds[0], 0);
            GLES20.glBindRenderbuffer(36161, this.renderbufferIds[0]);
            GLES20.glRenderbufferStorage(36161, 33189, this.getWidth(), this.getHeight());
            GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, this.renderbufferIds[0]);
            final int glCheckFramebufferStatus = GLES20.glCheckFramebufferStatus(36160);
            if (glCheckFramebufferStatus != 36053) {
                throw new RuntimeException(this + ": Failed to set up render buffer with status " + glCheckFramebufferStatus + " and error " + GLES20.glGetError());
            }
        }

        @Override
        public void releaseResources() {
            // Frees the framebuffer objects after the base resources. The arrays are set to null,
            // so a second call skips them.
            super.releaseResources();
            if (this.framebufferIds != null) {
                GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
                this.framebufferIds = null;
            }
            if (this.textureIds != null) {
                GLES20.glDeleteTextures(1, this.textureIds, 0);
                this.textureIds = null;
            }
            if (this.renderbufferIds != null) {
                GLES20.glDeleteRenderbuffers(1, this.renderbufferIds, 0);
                this.renderbufferIds = null;
            }
        }

    }
}
