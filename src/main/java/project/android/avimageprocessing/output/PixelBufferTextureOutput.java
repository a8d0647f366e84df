/*
 * Draws each incoming texture as its TextureDrawer base does. When buffering is on and pixels are
 * set, it also overlays a caller-supplied pixel array on a small fixed quad in the lower right of
 * the output (x 0.2 to 1, y -1 to -0.6). newTextureReady records the texture, timestamp and source
 * size, then draws. onDrawFrame runs the base drawing first and the overlay after it. The overlay
 * texture is refilled in place each frame and recreated only when the pixel size changes.
 */
package project.android.avimageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import project.android.avimageprocessing.render.TextureDrawer;
import project.android.avimageprocessing.input.RenderSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PixelBufferTextureOutput extends TextureDrawer {
    private static final int VERTEX_COUNT = 4;
    private static final float[] PARTIAL_VERTICES;
    private static float[] vertices;
    private static final float[] TEXCOORDS;
    private static final float[] TEXCOORDS_FADED;
    private static FloatBuffer vertexBuffer;
    private static final FloatBuffer texCoordBuffer;
    private static final FloatBuffer texCoordFadedBuffer;
    private int width;
    private int height;
    private int textureId = -1;
    private int textureWidth;
    private int textureHeight;
    private byte[] pixelData;
    private boolean flipped;
    private boolean useBuffer;

    /**
     * Copies the array into a direct buffer in native byte order, which GLES20 needs for
     * client-side vertex arrays, and rewinds the buffer to position 0.
     */
    public static FloatBuffer toFloatBuffer(final float[] array) {
        final ByteBuffer order = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder());
        final FloatBuffer asFloatBuffer = order.asFloatBuffer();
        asFloatBuffer.put(array);
        ((Buffer) asFloatBuffer).position(0);
        return asFloatBuffer;
    }

    /**
     * With n == -1, generates a new texture, sets its filter and wrap parameters and fills it from
     * the bitmap. Otherwise binds texture n and overwrites it from offset 0,0, so the bitmap must
     * fit the texture's existing size. b recycles the bitmap after upload, and a null bitmap
     * returns -1.
     */
    public static int loadBitmapTexture(final Bitmap bitmap, final int n, final boolean b) {
        if (bitmap == null) {
            return -1;
        }
        final int[] array = { n };
        if (array[0] == -1) {
            GLES20.glGenTextures(array.length, array, 0);
            GLES20.glBindTexture(3553, array[0]);
            GLES20.glTexParameterf(3553, 10240, 9729.0f);
            GLES20.glTexParameterf(3553, 10241, 9729.0f);
            GLES20.glTexParameterf(3553, 10242, 33071.0f);
            GLES20.glTexParameterf(3553, 10243, 33071.0f);
            GLUtils.texImage2D(3553, 0, bitmap, 0);
        }
        else {
            GLES20.glBindTexture(3553, array[0]);
            GLUtils.texSubImage2D(3553, 0, 0, 0, bitmap);
        }
        if (b) {
            bitmap.recycle();
        }
        return array[0];
    }

    /**
     * Turning buffering off drops the pixel reference, so after turning it back on nothing is
     * overlaid until setPixelData is called again.
     */
    public void setUseBuffer(final boolean useBuffer) {
        this.useBuffer = useBuffer;
        if (!this.useBuffer) {
            this.pixelData = null;
        }
    }

    /**
     * Works like loadBitmapTexture for a raw buffer of n by n2 pixels, with n3 as the existing id.
     * The in-place path cannot grow the texture, which is why drawPixelData deletes it when the
     * size changes.
     */
    public static int loadBufferTexture(final Buffer buffer, final int n, final int n2, final int n3) {
        if (buffer == null) {
            return -1;
        }
        final int[] array = { n3 };
        if (array[0] == -1) {
            GLES20.glGenTextures(array.length, array, 0);
            GLES20.glBindTexture(3553, array[0]);
            GLES20.glTexParameterf(3553, 10240, 9729.0f);
            GLES20.glTexParameterf(3553, 10241, 9729.0f);
            GLES20.glTexParameterf(3553, 10242, 33071.0f);
            GLES20.glTexParameterf(3553, 10243, 33071.0f);
            GLES20.glTexImage2D(3553, 0, 6408, n, n2, 0, 6408, 5121, buffer);
        }
        else {
            GLES20.glBindTexture(3553, array[0]);
            GLES20.glTexSubImage2D(3553, 0, 0, 0, n, n2, 6408, 5121, buffer);
        }
        return array[0];
    }

    public void setPixelData(final byte[] source, final int width, final int height) {
        // Keeps a reference to the caller's array, so later changes to it show on the next draw.
        this.pixelData = source;
        this.width = width;
        this.height = height;
    }

    public void setFlipped(final boolean flipped) {
        this.flipped = flipped;
    }

    public void drawPixelData() {
        ((Buffer) PixelBufferTextureOutput.vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 0, (Buffer)PixelBufferTextureOutput.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        // Below SDK 19 the faded coordinates sample only the first 83.5% of the texture in each
        // direction.
        if (Build.VERSION.SDK_INT < 19) {
            ((Buffer) PixelBufferTextureOutput.texCoordFadedBuffer).position(0);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, (Buffer)PixelBufferTextureOutput.texCoordFadedBuffer);
        }
        else {
            ((Buffer) PixelBufferTextureOutput.texCoordBuffer).position(0);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, (Buffer)PixelBufferTextureOutput.texCoordBuffer);
        }
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        if (this.pixelData != null) {
            // textureWidth and textureHeight hold the size last uploaded. A different size, such
            // as a change from 320x240 to 640x480, deletes the texture so loadBufferTexture
            // creates a fresh one.
            if (this.textureId != -1 && (this.width != this.textureWidth || this.height != this.textureHeight)) {
                GLES20.glDeleteTextures(1, new int[] { this.textureId }, 0);
                this.textureId = -1;
            }
            this.textureId = loadBufferTexture(ByteBuffer.wrap(this.pixelData), this.width, this.height, this.textureId);
            this.textureWidth = this.width;
            this.textureHeight = this.height;
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, this.textureId);
            // Points the sampler uniform at unit 0, the unit just activated.
            GLES20.glUniform1i(this.textureLocation, 0);
        }
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
    }

    @Override
	protected void onDrawFrame() {
        super.onDrawFrame();
        if (this.useBuffer && this.pixelData != null) {
            this.drawPixelData();
        }
    }

    @Override
    public void newTextureReady(final int inputTextureId, final RenderSource renderSource, final boolean b, final long timestamp) {
        if (b) {
            // When b is set, frame state is cleared before the new texture is recorded.
            // renderSource must not be null, because its size is read.
            this.resetFrameState();
        }
        this.inputTextureId = inputTextureId;
        this.timestamp = timestamp;
        this.setWidth(renderSource.getWidth());
        this.setHeight(renderSource.getHeight());
        this.drawFrame();
    }

    static {
        // The leftmost vertices sample u = 1 and the rightmost u = 0; the lower ones sample v = 1
        // and the upper ones v = 0. The overlay is therefore mirrored left to right, and pixel row
        // 0 appears at the top.
        PARTIAL_VERTICES = new float[] { 0.2f, -1.0f, 1.0f, -1.0f, 0.2f, -0.6f, 1.0f, -0.6f };
        PixelBufferTextureOutput.vertices = PixelBufferTextureOutput.PARTIAL_VERTICES;
        TEXCOORDS = new float[] { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f };
        TEXCOORDS_FADED = new float[] { 0.835f, 0.835f, 0.0f, 0.835f, 0.835f, 0.0f, 0.0f, 0.0f };
        PixelBufferTextureOutput.vertexBuffer = toFloatBuffer(PixelBufferTextureOutput.vertices);
        texCoordBuffer = toFloatBuffer(PixelBufferTextureOutput.TEXCOORDS);
        texCoordFadedBuffer = toFloatBuffer(PixelBufferTextureOutput.TEXCOORDS_FADED);
    }
}
