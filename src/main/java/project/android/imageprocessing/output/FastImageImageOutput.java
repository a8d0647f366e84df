/*
 * Renders an incoming texture on a separate VideoProcessContext and hands the result to an
 * OutputCallback, either as a Bitmap or as JPEG, PNG or WEBP bytes. Frames enter through
 * newTextureReady, which accepts only the registered source. captureFrame throttles by count and
 * interval, sets up the context and output size on its first accepted call, then queues the
 * drawing on that context. afterDraw reads the framebuffer into pixels when a callback is set, and
 * the emit methods convert that array according to outputFormat. destroy marks the output
 * destroyed on the context thread, so queued tasks and later captures return early, then releases
 * the context.
 */
package project.android.imageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import project.android.imageprocessing.base.GLImageOutput;
import project.android.imageprocessing.context.VideoProcessContext;
import project.android.imageprocessing.context.ContextRunner.ContextTask;
import project.android.imageprocessing.input.GLImageSource;

/**
 * Draw filter to a bitmap or encoder
 */
public class FastImageImageOutput extends GLImageOutput {
    /**
     * Output size. Both zero means unset; the first accepted capture replaces them with the source
     * size, which also fixes the size of pixels.
     */
    private int width = 0;
    private int height = 0;

    private OutputCallback callback = null;

    /**
     * 0 emits a Bitmap. 1, 2 and 3 emit JPEG, PNG or WEBP bytes. Any other value is logged and
     * nothing is emitted.
     */
    private int outputFormat = 0;

    /**
     * Readback target, allocated once as width * height ints. pixelBuffer wraps the same array, so
     * glReadPixels writes straight into it.
     */
    private int[] pixels = null;
    private IntBuffer pixelBuffer = null;

    /**
     * Time of the last accepted capture in microseconds, taken as System.nanoTime()/1000.
     */
    private long lastCaptureTime = 0;
    /**
     * Counts accepted captures. A captureLimit of 0 disables the limit; a positive limit stops
     * capturing once captureCount reaches it.
     */
    private int captureCount = 0;
    private int captureLimit = 0;
    /**
     * Minimum gap in milliseconds between accepted captures; 0 accepts every call.
     */
    private int captureIntervalMs = 0;

    private VideoProcessContext videoProcessContext;

    /**
     * Set by markDestroyed on the processing context, and checked both before queueing and inside
     * the queued task.
     */
    private boolean destroyed = false;
    /**
     * True once videoProcessContext has initialised without error. Until then, each accepted
     * capture retries the setup.
     */
    private boolean contextReady = false;

    @Override
    protected void afterDraw() {
        super.afterDraw();
        // Readback only happens when a callback exists. pixels keeps the size it first got, so
        // width and height have to be set before the first draw, which captureFrame does before
        // queueing.
        if (callback != null) {
            if (pixels == null) {
                pixels = new int[width * height];
                pixelBuffer = IntBuffer.wrap(pixels);
            }
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        }
    }

    public void captureFrame(final int textureIn, int width, int height, boolean flip, long timeUs) {

        if (destroyed) {
            Log.w(FastImageImageOutput.class.getSimpleName(), "this target has been destroyed.");
            return;
        }

        // The limit and interval checks both run before the counters change, so a rejected call
        // leaves no trace.
        if (captureLimit > 0 && captureCount >= captureLimit) {
            Log.d(FastImageImageOutput.class.getSimpleName(), "capture count is enough");
            return;
        }

        long currentCaptureTime = System.nanoTime() / 1000;
        // The interval is in milliseconds and is scaled to microseconds. With captureIntervalMs
        // 40, a call 25 ms after the last accepted one is dropped, and a call 40 ms after it is
        // kept.
        if (currentCaptureTime - lastCaptureTime < captureIntervalMs * 1000L) {
            return;
        }

        // The counters advance before context setup. A capture that fails initialisation therefore
        // still counts toward the limit and restarts the interval.
        lastCaptureTime = currentCaptureTime;
        captureCount++;

        if (!contextReady) {
            // The caller's current EGL context is handed to init. On a GL error or failed init the
            // capture is dropped and contextReady stays false, so the next accepted call tries
            // again.
            EGLContext context = EGL14.eglGetCurrentContext();
            if (videoProcessContext != null) {
                videoProcessContext.init(context);
                if (videoProcessContext.getError() != GLES20.GL_NO_ERROR || !videoProcessContext.isInitialized()) {
                    return;
                }
                contextReady = true;
            }
            // Only the first setup that finds both sizes at zero fixes the output size. Later
            // calls with other dimensions keep it, matching the pixels array already allocated.
            if (this.width == 0 && this.height == 0) {
                this.width = width;
                this.height = height;
                setRenderSize(this.width, this.height);
                Log.i(FastImageImageOutput.class.getSimpleName(), "set image output size to" + this.width + "x" + this.height);
            }
        }

        // glFinish blocks until the caller's GL commands complete, so the texture is fully
        // rendered before the other context samples it.
        GLES20.glFinish();
        //draw content to bitmap
        if (videoProcessContext != null) {
            // Drawing happens later on the processing context. With no context, nothing is drawn
            // or emitted.
            videoProcessContext.runAsync(new ContextTask() {
                @Override
                public void run() {
                    // destroy may have run between queueing and running, so the flag is checked
                    // again here.
                    if (destroyed) {
                        Log.w(FastImageImageOutput.class.getSimpleName(), "this target has been destroyed.");
                        return;
                    }

                    //draw to new target
                    videoProcessContext.makeCurrent();
                    // The texture is marked dirty and set as texture_in, so onDrawFrame renders
                    // the caller's texture into this output.
                    markAsDirty();
                    texture_in = textureIn;
                    onDrawFrame();
                    videoProcessContext.swapBuffers();

                    if (outputFormat == 0) {//share frame bitmap
                        emitBitmap();
                    } else { //encode bitmap
                        emitEncoded();
                    }

                    try {
                        // Each task ends with a 1 ms sleep. An interrupt is only printed, and the
                        // task still finishes.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void emitBitmap() {
        //swap red and blue channels
        for (int i = 0; i < pixels.length; i++) {
            // Swaps the lowest and third bytes of each int so the RGBA bytes read back match the
            // ARGB ints Bitmap expects. For example, 0xFF0000FF becomes 0xFFFF0000; the masks
            // cancel the sign extension of >>.
            pixels[i] = (pixels[i] & 0xff00ff00) |
                    ((pixels[i] >> 16) & 0xff) |
                    ((pixels[i] << 16) & 0xff0000);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // The new Bitmap is the callback's value. pixels stays owned by this output and is
        // overwritten by the next readback.
        if (bitmap != null && callback != null) {
            callback.onOutput(outputFormat, width, height, bitmap);
        }
    }

    private void emitEncoded() {
        //swap red and blue channels
        for (int i = 0; i < pixels.length; i++) {
            // Same in-place channel swap as emitBitmap, done before encoding.
            pixels[i] = (pixels[i] & 0xff00ff00) |
                    ((pixels[i] >> 16) & 0xff) |
                    ((pixels[i] << 16) & 0xff0000);
        }

        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

        // Compressed bytes collect in a growable ByteBuffer, since the encoded size is not known
        // in advance.
        ByteBufferOutputStream bbos = new ByteBufferOutputStream();

        switch (outputFormat) {
            case 1:
                // Quality 100 is used for every format; PNG, being lossless, ignores the quality
                // value.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bbos);
                break;
            case 2:
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bbos);
                break;
            case 3:
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bbos);
                break;
            default:
                Log.e(FastImageImageOutput.class.getSimpleName(), "not support sepecify out picture type");
                return;
        }

        if (bbos != null && callback != null) {
            // The callback receives the ByteBuffer positioned at 0, with its limit at the number
            // of bytes written.
            callback.onOutput(outputFormat, width, height, bbos.getBuffer());
        }
    }

    @Override
    public void newTextureReady(int texture, GLImageSource source, boolean needsDraw, long timeUs) {
        // Only the source registered as sourceFilter may feed this output; any other source
        // throws. The source's current size becomes the capture size, and needsDraw is passed as
        // captureFrame's flip argument.
        if (source != sourceFilter) {
            throw new RuntimeException("this is not register source filter");
        }
        captureFrame(texture, source.getWidth(), source.getHeight(), needsDraw, timeUs);
    }

    public interface OutputCallback {
        public void onOutput(int format, int width, int height, Object value);
    }
    /**
     * OutputStream over a heap ByteBuffer that grows in 100-byte steps. Only write(int) is
     * overridden, so bulk writes from compress go through OutputStream's default byte-by-byte
     * loop.
     */
    private class ByteBufferOutputStream extends OutputStream {

        private int written = 0;
        private ByteBuffer buffer;

        public ByteBufferOutputStream() {
            buffer = ByteBuffer.allocate(100);
        }

        @Override
        public void write(int oneByte) throws IOException {
            written ++;
            // When the next byte would not fit, the data moves to a buffer 100 bytes larger. The
            // 101st byte triggers a flip, a copy of bytes 0-99 into a 200-byte buffer ending at
            // position 100, and then the put.
            if (written > buffer.capacity()) {
                ByteBuffer newBuffer = ByteBuffer.allocate(buffer.capacity() + 100);
                buffer.flip();
                newBuffer.put(buffer);
                buffer = newBuffer;
            }
            buffer.put((byte) (oneByte & 0xFF));
        }

        /**
         * Rewinds position to 0 and sets the limit to the written length, so only the written
         * bytes are exposed.
         */
        public ByteBuffer getBuffer() {
            buffer.limit(written);
            buffer.position(0);
            return buffer;
        }
    }

    public void markDestroyed() {
        // The flag is set before the base teardown.
        destroyed = true;
        super.destroy();
    }

    @Override
    public void destroy() {
        // markDestroyed runs through runSync on the processing context, the same context the
        // capture tasks use. Only after that is the context released and cleared.
        videoProcessContext.runSync(new ContextTask() {
            @Override
            public void run() {
                markDestroyed();
            }
        });
        videoProcessContext.release();
        videoProcessContext = null;
    }
}
