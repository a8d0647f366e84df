/*
 * Base for the view outputs. It draws each incoming texture onto a window surface held by the
 * shared VideoProcessContext through an inner GLRenderer, fitting the content by scale mode and
 * rotation. Subclasses call onViewCreated, onViewSizeChanged and onSurfaceDestroyed as their
 * surface changes, and textures arrive through newTextureReady. The scale and rotation setters
 * only raise flags, which the renderer consumes on the next real frame to rebuild its vertices;
 * refresh redraws the last texture with the vertices already set. Touches are mapped back through
 * the same scale factors. While readyFlag is set, the next drawn frame is also passed to
 * imageOutput for capture.
 */
package project.android.imageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.context.VideoProcessContext;
import project.android.imageprocessing.context.ContextRunner.ContextTask;
import project.android.imageprocessing.input.GLImageSource;

/**
 * Draw filter result to a view
 */
public abstract class FastImageViewOutput implements TextureReceiver, RenderControl {

    /**
     * Raised by the setters when a value actually changes, and cleared by the renderer once it
     * rebuilds the layout.
     */
    private boolean scaleChanged = false;
    private boolean rotationChanged = false;
    /**
     * Becomes true at the end of onViewCreated; the first-frame callback waits for it.
     */
    private boolean viewReady = false;
    /**
     * 0 stretches to the whole view, 1 scales up to cover the view and crops, 2 scales down to fit
     * inside it.
     */
    private int scaleMode = 1;

    /**
     * Index 0-3. Odd values swap source width and height when the content aspect is computed.
     */
    private int rotation = 0;

    private ViewEventListener viewListener = null;

    /**
     * 内部渲染器
     */
    private ViewRenderer renderer = new ViewRenderer();

    /**
     * Written by BitmapCallback under that callback's lock.
     */
    Bitmap lastBitmap = null;
    /**
     * Volatile; the render thread reads and clears it. While it is true and imageOutput is set,
     * the next drawn frame is captured.
     */
    private volatile boolean readyFlag = false;
    private FastImageImageOutput imageOutput;

    @Override
    public void newTextureReady(int texture, GLImageSource source, boolean needsDraw, long timeUs) {
        renderer.newTextureReady(texture, source, needsDraw, timeUs);
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return renderer != null ? renderer.nextAvalibleTextureIndices() : 0;
    }

    @Override
    public void registerTextureIndices(int index, GLImageSource totalSource) {

    }

    @Override
    public void unregisterTextureIndices(int index) {

    }

    public void onViewCreated(int width, int height) {
        Log.e("FastImageViewOutput", "onFastImageViewCreated comes");
        // setRenderSize also marks the layout dirty, and refresh queues a redraw of whatever
        // texture the renderer already holds.
        if (renderer != null) {
            renderer.setRenderSize(width, height);
        }
        if (viewListener != null) {
            viewListener.onViewCreated(width, height);
        }
        refresh();
        viewReady = true;
    }

    public void onViewSizeChanged(int width, int height) {
        if (renderer != null) {
            renderer.setRenderSize(width, height);
        }
        Log.e("FastImageViewOutput", "onFastImageViewSizeChanged  comes");
        if (viewListener != null) {
            viewListener.onViewSizeChanged(width, height);
        }
    }

    public void onSurfaceDestroyed(Object surface) {
        Log.e("FastImageViewOutput", "onSurfacetextureDestroyed  comes");
        // The window is detached from the shared context before the listener hears of it.
        VideoProcessContext.getInstance().detachSurface(surface);
        if (viewListener != null) {
            viewListener.onSurfaceDestroyed();
        }
    }

    /**
     * 添加视图的event监听
     * @param listener
     */
    public void setViewListener(ViewEventListener listener) {
        this.viewListener = listener;
    }

    /**
     * 设置渲染背景色
     */
    @Override
    public void setBackgroundColour(float r, float g, float b, float a) {
        if (renderer != null) {
            renderer.setBackgroundColour(r, g, b, a);
        }
    }

    public boolean setScaleMode(int mode) {

        boolean result = true;
        // An out-of-range mode keeps the current mode, queues a redraw and returns false.
        if (mode < 0 || mode > 2) {
            refresh();
            result = false;
        } else {
            // Only a real change raises scaleChanged. The new layout is applied by the next
            // incoming frame, not by refresh.
            if (scaleMode != mode) {
                scaleChanged = true;
            }
            scaleMode = mode;
        }

        return result;
    }

    @Override
    public void clear() {
        if (renderer != null) {
            renderer.clearBackground();
        }
    }

    /**
     *
     * @param rotation rotation index, 0 to 3
     * @return false if the value is out of range
     */
    public boolean setRotation(int rotation) {

        boolean result = true;
        // An out-of-range value keeps the current rotation, queues a redraw and returns false. A
        // change takes effect on the next incoming frame.
        if (rotation > 3 || rotation < 0) {
            refresh();
            result = false;
        } else {
            if (this.rotation != rotation) {
                rotationChanged = true;
            }
            this.rotation = rotation;
        }

        return result;
    }

    /**
     * 重置状态
     */
    @Override
    public void reInitialize2() {
        if (renderer != null) {
            renderer.reInitialize();
        }
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        if (renderer != null) {
            // The renderer and the capture output are torn down synchronously on the shared
            // context before the renderer reference is dropped. imageOutput.destroy in turn
            // releases its own processing context.
            VideoProcessContext.getInstance().runSync(new ContextTask() {
                @Override
                public void run() {
                    renderer.destroy();
                    if (imageOutput != null) {
                        imageOutput.destroy();
                        imageOutput = null;
                    }
                }
            });
            renderer = null;
        }
        viewListener = null;
    }

    /**
     * 刷新视图
     */
    @Override
    public void refresh() {
        if (renderer != null) {
            // The task runs on the shared context, so it first makes that context current. Texture
            // -1 tells the renderer to redraw its stored texture without delay or relayout.
            VideoProcessContext.getInstance().runAsync(new ContextTask() {
                @Override
                public void run() {
                    VideoProcessContext.getInstance().makeCurrent();
                    renderer.newTextureReady(-1, null, true, 0);
                }
            });
        }
    }

    public boolean dispatchTouch(int   action, float pointX,
                             float pointY) {
        boolean consumed = false;
        if (viewListener != null) {
            // Before any source has been laid out, the points go through unchanged.
            if (renderer.sourceWidth == 0 || renderer.sourceHeight == 0) {
                consumed = viewListener.onTouch(action, pointX, pointY);
            } else {
                // map view coordinates back to content coordinates
                switch (scaleMode) {
                    case 0:
                        consumed = viewListener.onTouch(action, pointX, pointY);
                        break;
                    case 1:
                        // Inverts the vertex scaling: content spans s times the view around the
                        // centre, so view x maps to (x + (s-1)/2)/s. With a fill scaleX of 2, view
                        // x 0 maps to content 0.25, and 0.5 stays 0.5.
                        pointX = (pointX + (renderer.scaleX - 1) / 2)   / renderer.scaleX;
                        pointY = (pointY + (renderer.scaleY - 1) / 2) / renderer.scaleY;
                        consumed = viewListener.onTouch(action, pointX, pointY);
                        break;
                    case 2:
                        // The same mapping written another way. With a fit scaleX of 0.5, view x
                        // 0.25 maps to content 0, and points in the bars fall outside 0-1.
                        pointX = (pointX - (1 - renderer.scaleX) / 2) / renderer.scaleX;
                        pointY = (pointY - (1 - renderer.scaleY) / 2) / renderer.scaleY;

                        consumed = viewListener.onTouch(action, pointX, pointY);
                        break;
                    default:
                        consumed = viewListener.onTouch(action, pointX, pointY);
                        break;
                }
            }
        }

        return consumed;
    }

    /**
     * 内部renderer
     */
    private class ViewRenderer extends GLRenderer
            implements TextureReceiver {
        /**
         * Ratios of width to height; contentAspect uses the source as rotated.
         */
        private float contentAspect = 1;
        private float viewAspect = 1;
        /**
         * Vertex extents in normalised device coordinates. 1 fills the view, larger values crop
         * and smaller ones leave bars. Stretch mode leaves them unchanged.
         */
        private float scaleX = 1;
        private float scaleY = 1;
        /**
         * Forces a relayout on every frame until one is drawn after the view is ready; that frame
         * also triggers onFirstFrame.
         */
        private boolean firstLayout = true;
        private boolean layoutDirty = false;
        // 延迟时间
        private int delayMs = 0;
        private long firstFrameTime = 0;
        private boolean delayElapsed = false;
        /**
         * Size of the last laid-out source, 0 until then. dispatchTouch uses it to decide whether
         * scaling applies.
         */
        private int sourceWidth = 0;
        private int sourceHeight = 0;

        @Override
        public void onDrawFrame() {
            // A pending capture request uses the current texture and source size and is then
            // cleared, so each request yields one capture.
            if (readyFlag && imageOutput != null) {
                imageOutput.captureFrame(texture_in, sourceWidth, sourceHeight, true, 0);
                readyFlag = false;
            }

            super.onDrawFrame();
            // Every draw is presented by swapping the shared context's window surface.
            VideoProcessContext.getInstance().swapBuffers();
        }

        @Override
        public void newTextureReady(int texture, GLImageSource source, boolean needsDraw, long timeUs) {
            // Negative textures come from refresh. The stored texture is redrawn without the
            // delay, size check or relayout.
            if (texture < 0) {
                onDrawFrame();
                return;
            }

            // With delayMs 500, the first frame only records its time, and frames until 500 ms
            // later return early. With delayMs 0, the first branch is skipped and the lap measured
            // from time 0 already reaches 0, so the flag is set on the first frame.
            if (!delayElapsed) {
                // remember when the first frame arrived
                if (delayMs != 0 && firstFrameTime == 0) {
                    firstFrameTime = System.nanoTime() / 1000000;
                    return;
                } else {
                    // if time lap
                    long timeLap = System.nanoTime() / 1000000 - firstFrameTime;
                    if (timeLap < delayMs) {
                        return;
                    } else {
                        delayElapsed = true;
                    }
                }
            }

            // Stored before the size check, so a later refresh can still draw it.
            texture_in = texture;

            // A zero-sized source or view would give a zero, infinite or undefined aspect, so such
            // frames are not drawn.
            if (source.getWidth() == 0 || source.getHeight() == 0
                    || getWidth() == 0 || getHeight() == 0) {
                return;
            }

            sourceWidth = source.getWidth();
            sourceHeight = source.getHeight();
            // The layout is rebuilt only when something changed, and each flag is cleared first.
            if (firstLayout || layoutDirty || scaleChanged || rotationChanged) {
                layoutDirty = false;
                scaleChanged = false;
                rotationChanged = false;

                curRotation = rotation;
                // For odd rotations the source is treated as turned on its side: 1920x1080 gives a
                // contentAspect of 0.5625 instead of 1.778.
                if (curRotation % 2 == 0) {
                    contentAspect = (float) source.getWidth() /
                            (float) source.getHeight();
                } else {
                    contentAspect = (float) source.getHeight() /
                            (float) source.getWidth();
                }

                viewAspect = (float) getWidth() / (float) getHeight();

                switch (scaleMode) {
                    case 0:
                        // stretch to the whole view
                        setRenderVertices(new float[]{
                                -1, -1,
                                1, -1,
                                -1, 1,
                                1, 1
                        });
                        break;
                    case 1:
                        // scale up so the content covers the view
                        if (contentAspect > viewAspect) {
                            scaleX = contentAspect / viewAspect;
                            scaleY = 1;
                        } else {
                            scaleY = viewAspect / contentAspect;
                            scaleX = 1;
                        }
                        setRenderVertices(new float[]{
                                -scaleX, -scaleY,
                                scaleX, -scaleY,
                                -scaleX, scaleY,
                                scaleX, scaleY
                        });
                        break;
                    case 2:
                        // scale down so the content fits inside the view
                        if (contentAspect > viewAspect) {
                            scaleY = viewAspect / contentAspect;
                            scaleX = 1;
                        } else {
                            scaleX = contentAspect / viewAspect;
                            scaleY = 1;
                        }
                        setRenderVertices(new float[]{
                                -scaleX, -scaleY,
                                scaleX, -scaleY,
                                -scaleX, scaleY,
                                scaleX, scaleY
                        });
                        break;
                    // Any other mode keeps the previous vertices.
                    default:
                        break;
                }

            }

            onDrawFrame();

            // onFirstFrame fires once, for the first frame drawn after the view exists;
            // reInitialize allows it to fire again.
            if (firstLayout && viewReady) {
                firstLayout = false;

                if (viewListener != null) {
                    viewListener.onFirstFrame();
                }
            }
        }

        @Override
        public int nextAvalibleTextureIndices() {
            // Each call marks the layout dirty, so the next frame refits the content.
            layoutDirty = true;
            return 0;
        }

        @Override
        public void registerTextureIndices(int index, GLImageSource totalSource) {

        }

        @Override
        public void unregisterTextureIndices(int index) {

        }

        @Override
        protected void initWithGLContext() {
            super.initWithGLContext();
        }

        public void clearBackground() {
            // Clears the window framebuffer to the background colour and presents it,
            // synchronously on the shared context; the stored texture is reset afterwards.
            runSyncOnVideoProcessContext(new ContextTask() {
                @Override
                public void run() {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    GLES20.glFinish();
                    VideoProcessContext.getInstance().swapBuffers();
                }
            });
            texture_in = -1;
        }

        @Override
        public void setRenderSize(int width, int height) {

            // Stores the view size without calling the base method, and forces a relayout on the
            // next frame.
            this.width = width;
            this.height = height;

            layoutDirty = true;

        }

        /**
         * 重置状态
         */
        @Override
        public void reInitialize() {
            // Restarts the start delay and the first-layout state, so the next stream waits again,
            // is laid out again and fires onFirstFrame again.
            super.reInitialize();
            delayElapsed = false;
            firstFrameTime = 0;
            firstLayout = true;

        }
    }

}
