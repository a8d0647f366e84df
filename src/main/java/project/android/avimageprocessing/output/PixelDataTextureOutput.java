/*
 * Draws each incoming texture into a fixed horizontal band of the output. When buffering is on and
 * pixels are set, it also overlays its own copy of a caller's pixel array on a quad in the upper
 * middle (x -0.65 to 0.65, y 0 to 1). setPixelData copies the bytes and flags size changes.
 * drawPixelData recreates the overlay texture after such a change and otherwise refills it in
 * place. onDrawFrame draws the base output first and the overlay after it.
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

public class PixelDataTextureOutput extends TextureDrawer {
    private static final int VERTEX_COUNT = 4;
    private static final float[] WIDE_VERTICES;
    private static float[] vertices;
    private static final float[] TEXCOORDS;
    private static final float[] FLIPPED_TEXCOORDS;
    private static FloatBuffer vertexBuffer;
    private static final FloatBuffer texCoordBuffer;
    private static final FloatBuffer flippedTexCoordBuffer;
    private int width;
    private int height;
    private boolean sizeChanged;
    private int textureId = -1;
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
     * the bitmap. Otherwise overwrites texture n from offset 0,0, so the bitmap must fit its
     * existing size. b recycles the bitmap, and a null bitmap returns -1.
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
     * Turning buffering off drops the copied pixels, so after turning it back on nothing is
     * overlaid until new data is set.
     */
    public void setUseBuffer(final boolean useBuffer) {
        this.useBuffer = useBuffer;
        if (!this.useBuffer) {
            this.pixelData = null;
        }
    }

    /**
     * Creates a texture of n by n2 pixels when n3 is -1; otherwise refills texture n3 in place,
     * which cannot grow it.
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

    public void setPixelData(final byte[] src, final int width, final int height) {
        // Copies width*height*4 bytes and reuses the existing array when it is large enough. For
        // example, 640x480 allocates 1,228,800 bytes, and a later 320x240 frame copies 307,200
        // bytes into that array. A source shorter than the copy length makes System.arraycopy
        // throw.
        if (this.pixelData == null || this.pixelData.length < width * height * 4) {
            System.arraycopy(src, 0, this.pixelData = new byte[width * height * 4], 0, width * height * 4);
        }
        else {
            System.arraycopy(src, 0, this.pixelData, 0, width * height * 4);
        }
        // The texture is recreated when the frame size changes
        if (this.height != 0 && this.width != 0 && (this.height != height || this.width != width)) {
            // The first call, with the old width and height still 0, sets no flag, because no
            // texture exists yet.
            this.sizeChanged = true;
        }
        this.width = width;
        this.height = height;
    }

    public void setFlipped(final boolean flipped) {
        this.flipped = flipped;
    }

    public void setMirrored(final int n) {
        // Only 0 turns mirroring on; any other value turns it off.
        if (n == 0) {
            this.mirrored = true;
        }
        else {
            this.mirrored = false;
        }
    }

    public void drawPixelData() {
        ((Buffer) PixelDataTextureOutput.vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 0, (Buffer)PixelDataTextureOutput.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        // Below SDK 19 the coordinates span -1 to 1, so only part of the quad falls inside the
        // texture's 0..1 range.
        if (Build.VERSION.SDK_INT < 19) {
            ((Buffer) PixelDataTextureOutput.flippedTexCoordBuffer).position(0);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, (Buffer)PixelDataTextureOutput.flippedTexCoordBuffer);
        }
        else {
            ((Buffer) PixelDataTextureOutput.texCoordBuffer).position(0);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, (Buffer)PixelDataTextureOutput.texCoordBuffer);
        }
        if (this.pixelData != null) {
            // After a size change the old texture is deleted and the id reset to -1, so
            // loadBufferTexture allocates a texture at the new size instead of writing into the
            // old one.
            if (this.sizeChanged) {
                final int[] array = { this.textureId };
                GLES20.glDeleteTextures(1, array, 0);
                this.textureId=-1;
                this.sizeChanged = false;
            }
            this.textureId = loadBufferTexture(ByteBuffer.wrap(this.pixelData), this.width, this.height, this.textureId);
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, this.textureId);
            GLES20.glUniform1i(this.textureLocation, 0);
        }
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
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
            this.resetFrameState();
        }
        this.inputTextureId = inputTextureId;
        this.timestamp = timestamp;
        this.setWidth(renderSource.getWidth());
        this.setHeight(renderSource.getHeight());
        // Places the main texture in a full-width band from y -0.83 to -0.17, replacing the
        // vertices on every frame.
        this.setVertices(new float[] { -1.0f, -0.83f, -1.0f, -0.17f, 1.0f, -0.83f, 1.0f, -0.17f });
        this.drawFrame();
    }

    static {
        // Across this quad the texture's axes are swapped: u runs from bottom to top and v runs
        // from right to left.
        WIDE_VERTICES = new float[] { -0.65f, 1.0f, -0.65f, 0.0f, 0.65f, 1.0f, 0.65f, 0.0f };
        PixelDataTextureOutput.vertices = PixelDataTextureOutput.WIDE_VERTICES;
        TEXCOORDS = new float[] { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f };
        FLIPPED_TEXCOORDS = new float[] { 1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f };
        PixelDataTextureOutput.vertexBuffer = toFloatBuffer(PixelDataTextureOutput.vertices);
        texCoordBuffer = toFloatBuffer(PixelDataTextureOutput.TEXCOORDS);
        flippedTexCoordBuffer = toFloatBuffer(PixelDataTextureOutput.FLIPPED_TEXCOORDS);
    }
}
