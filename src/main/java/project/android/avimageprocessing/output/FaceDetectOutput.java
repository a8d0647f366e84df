/*
 * Runs Android's face detector on every tenth incoming frame and reports a box around each face it
 * finds to a listener. The first time, newTextureReady shares the caller's EGL context with a
 * GlRenderer; for each selected frame it then queues a task that draws the source texture.
 * onDrawFrame, called from that draw, reads the framebuffer back and converts it to the RGB_565
 * Bitmap that FaceDetector requires. It then turns each face's midpoint and eye distance into a
 * rectangle. The buffers and the detector are sized from the first drawn frame.
 */
package project.android.avimageprocessing.output;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.IntBuffer;

import project.android.avimageprocessing.core.TextureRenderer;
import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.util.GlRenderer;
import project.android.avimageprocessing.util.GlTaskThread.GlTask;

/**
 * Do face detect in onDrawFrame function.
 */
public class FaceDetectOutput extends TextureRenderer {

    private Buffer pendingBuffer;
    private int[] pixelInts;
    private IntBuffer intPixelBuffer;

    private FaceDetector faceDetector;
    /**
     * Holds one face, matching the detector's maximum of 1, so findFaces returns at most 1.
     */
    private FaceDetector.Face[] faces = new FaceDetector.Face[1];
    private FaceRegionListener regionListener;

    private int frameCounter = 0;

    public FaceDetectOutput() {
        renderMode = 2;
        initialized = false;
    }

    public interface FaceRegionListener {
        void onFaceRegion(float x, float y, float width, float height);
    }

    public void setRegionListener(FaceRegionListener regionListener) {
        this.regionListener = regionListener;
    }

    @Override
    protected void onDrawFrame() {
        super.onDrawFrame();

        // Allocated once from the first frame's width and height; every later frame reuses them.
        if (intPixelBuffer == null) {
            pixelInts = new int[getWidth() * getHeight()];
            intPixelBuffer = IntBuffer.wrap(pixelInts);
            faceDetector = new FaceDetector(getWidth(), getHeight(), 1);
        }

        long start = System.nanoTime();
        GLES20.glReadPixels(0, 0, getWidth(), getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intPixelBuffer);
        long delta = System.nanoTime() - start;
        Log.e("test", "read pixels takes time:" + delta / 1000000 + "ms.");

        // swap the red and blue channels
        for (int i = 0; i < pixelInts.length; ++i) {
            // Swaps the lowest and third bytes of each int while the 0xff00ff00 mask keeps the
            // other two; for example 0x11223344 becomes 0x11443322. On a little-endian device this
            // turns the RGBA bytes read back into the ARGB int layout that Bitmap expects.
            pixelInts[i] = (pixelInts[i] & 0xff00ff00) | ((pixelInts[i] >> 16) & 0xff) | ((pixelInts[i] << 16) & 0xff0000);
        }

        Bitmap bitmap = Bitmap.createBitmap(pixelInts, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap rgb565 = convertBitmap(bitmap, Bitmap.Config.RGB_565);

        int faceNum = faceDetector.findFaces(rgb565, faces);
        if (faceNum > 0) {
            Log.e("face detecter", "detect " + faceNum +"faces.");
            PointF point = new PointF();
            for (int i = 0; i < faceNum; ++i) {
                faces[i].getMidPoint(point);
                Log.e("face detecter", "midpoint x:" + point.x + " y:" + point.y + " eyes distance:" + faces[i].eyesDistance());
                if (regionListener != null) {
                    // The box is mirrored horizontally around the midpoint. Example: frame width
                    // 640, midpoint (300, 200), eye distance 50 gives x 290, y 150 and a box of
                    // 100 by 130; each edge is then clamped to the frame.
                    float x = getWidth() - point.x - faces[i].eyesDistance();
                    if (x < 0) {
                        x = 0;
                    }
                    float y = point.y - faces[i].eyesDistance();
                    if (y < 0) {
                        y = 0;
                    }
                    float width = faces[i].eyesDistance() * 2;
                    if (x + width > getWidth()) {
                        width = getWidth() - x;
                    }
                    // The height is 1.3 times the width, taken before the width is clamped.
                    float height = faces[i].eyesDistance() * 2 * 1.3f;
                    if (y + height > getHeight()) {
                        height = getHeight() - y;
                    }
                    regionListener.onFaceRegion(x, y, width, height);
                }
            }
        }

    }

    /**
     * Converts by drawing the source onto a new bitmap of the same size in the requested config;
     * the source bitmap is left as it was.
     */
    private Bitmap convertBitmap(Bitmap bitmap, Bitmap.Config config) {
        Bitmap converted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(converted);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return converted;
    }

    private GlRenderer glHandler = new GlRenderer(2);
    private boolean initialized = false;


    @Override
    public void newTextureReady(final int textureId, final RenderSource source, final boolean refresh, final long timestamp) {
        // If the context check fails the frame returns; if initialize fails, initialized stays
        // false, the frame still goes on, and the next frame retries the setup.
        if (!initialized) {
            EGLContext eglContext = EGL14.eglGetCurrentContext();
            glHandler.setSharedContext(eglContext);

            if (glHandler.getError() != GLES20.GL_NO_ERROR)
                return;

            boolean suc = glHandler.initialize();
            if (suc) {
                initialized = true;
            }
        }

        // only every tenth frame is analysed
        if (frameCounter % 10 == 0) {
            // Waits until the producer's GL commands complete before the other context samples the
            // texture.
            GLES20.glFinish();
            if (source != registeredSource) {
                throw new RuntimeException("this is not register source filter");
            }

            setWidth(source.getWidth());
            setHeight(source.getHeight());

            // The result of offerTask is ignored, so a refused task only skips detection for that
            // frame.
            glHandler.offerTask(new GlTask() {
                @Override
                public void excute() {
                    glHandler.makeCurrent();

                    if (refresh) {
                        reInitialize();
                    }

                    inputTexture = textureId;
                    frameTimestamp = timestamp;

                    drawFrame();

                    glHandler.swapBuffers();
                }
            });
        }

        // Every frame is counted, including skipped ones, so frames 0, 10, 20 and so on are sent.
        frameCounter++;

    }

    public void markDestroyed() {
        super.destroy();
    }

    @Override
    public void destroy() {
        // Runs super.destroy as a queued task, then releases the handler and drops the reference.
        glHandler.postTask(new GlTask() {
            @Override
            public void excute() {
                markDestroyed();
            }
        });
        glHandler.release();
        glHandler = null;
    }
}
