/*
 * Draws the source texture, or a caller-supplied RGBA frame in its place with the source texture
 * shown as a small lower-right inset. When pixelData is set, newTextureReady uploads it into
 * cachedTextureId and makes that the texture the base renderer draws, keeping the source texture
 * id in inputTextureId; onDrawFrame then draws that source texture into the inset quad. Without
 * pixelData the source texture is drawn alone. The static helpers create or refill GL textures
 * from a Bitmap or a raw buffer and need a GL context to be current.
 */
package project.android.avimageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import project.android.avimageprocessing.core.TextureRenderer;
import project.android.avimageprocessing.input.RenderSource;

public class BitmapTextureOutput extends TextureRenderer {

    /**
     * Full clip-space quad in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static final float[] FULL_VERTICES = {
            -1f, -1f, //position0
            1f, -1f, //
            -1f, 1f, //
            1f, 1f, //
    };

    /**
     * Inset quad spanning x 0.49 to 0.99 and y -0.29 to 0.29 in clip coordinates, in the same
     * strip order as FULL_VERTICES.
     */
    private static final float[] lowerRightVertices = {  //for half screen image
            0.49f, -0.29f, //position0
            0.99f, -0.29f, //
            0.49f, 0.29f, //
            0.99f, 0.29f, //
    };

    private static final float[] upperLeftVertices = {  //for half screen image
            0.19f, 0.69f, //position0
            0.69f, 0.69f, //
            0.19f, 0.99f, //
            0.69f, 0.99f, //
    };

    private static float[] lowerRightVertexData = lowerRightVertices;
    private static float[] lowerRightVertexCopy = lowerRightVertices;

    /**
     * Maps the strip's bottom-left vertex to texture (0,1) and its top-left to (0,0), which flips
     * the image vertically.
     */
    private static final float[] FULL_TEXTURE_COORDS = {
            0.0f, 1.0f,// position0
            1.0f, 1.0f,//
            0.0f, 0.0f,//
            1.0f, 0.0f,//
    };

    /**
     * Static buffers shared by every instance; each draw resets their position to 0 because
     * glVertexAttribPointer reads from the current position.
     */
    private static FloatBuffer lowerRightVertexBuffer = toFloatBuffer(lowerRightVertexData);
    private static FloatBuffer lowerRightVertexBufferCopy = toFloatBuffer(lowerRightVertexCopy);
    private static final FloatBuffer fullTextureCoordBuffer = toFloatBuffer(FULL_TEXTURE_COORDS);

    public BitmapTextureOutput() {
        pixelData = null;
    }

    /**
     * GL reads vertex memory natively, so the floats go into a direct buffer in native byte order,
     * 4 bytes each; position is reset after put so that readers start at the first element.
     */
    public static FloatBuffer toFloatBuffer(float[] array) {
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(array);
        fb.position(0);
        return fb;
    }

    /**
     * Holds the source texture while pixelData takes its place as the main input; it stays -1
     * until the first such frame.
     */
    int inputTextureId = -1;
    private Bitmap pendingBitmap = null;
    private int frameIndex;

    /**
     * With targetTexture -1, generates a texture with linear filtering and edge clamping and
     * allocates it from the bitmap; otherwise it overwrites the existing texture from its origin,
     * so the bitmap must fit inside it. Returns the texture id, or -1 for a null bitmap, and
     * recycles the bitmap only when asked.
     */
    public static int loadBitmapTexture(Bitmap bitmap, int targetTexture, boolean recycle) {
        if(bitmap == null)
        {
            return -1;
        }
        int texture[] = new int[1];
        if (targetTexture == -1) {
            GLES20.glGenTextures(1, texture, 0);
            // Create texture and bind it to a texture id.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            // Set texture filter parameter for min. & mag. filter.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Set texture wrapping parameter for x and y axis.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);

            // Loading the bitmap data to texture.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, targetTexture);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            texture[0] = targetTexture;
        }

        if (recycle) {
            bitmap.recycle();
        }

        return texture[0];
    }

    /**
     * Texture holding the uploaded pixelData; -1 makes the next upload create one, and later
     * uploads refill that same texture.
     */
    private int cachedTextureId = -1;

    public void setCachedTextureId(int textureId) {
        cachedTextureId = textureId;
    }

    private byte[] pixelData = null;
    private boolean pixelUpdateEnabled = false;
    private int pixelWidth = 0;
    private int pixelHeight = 0;
    private int  bitmapTextureId= -1;

    /**
     * Raw-buffer counterpart of loadBitmapTexture: the buffer must hold width*height*4 RGBA bytes.
     * An existing texture is refilled with glTexSubImage2D, so each refill assumes the frame is no
     * larger than the one that first created the texture.
     */
    public static int uploadTexture(Buffer pixelData, int width, int height, int textureId) {
        if (pixelData == null) return -1;

        int newTextureId = textureId;
        int[] texture = new int[1];

        if (newTextureId == -1) { //just generate new textureId
            GLES20.glGenTextures(1, texture, 0);
            // Create texture and bind it to a texture id.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            // Set texture filter parameter for min. & mag. filter.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Set texture wrapping parameter for x and y axis.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);

            // Loading the pixel data to texture.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, pixelData);

            newTextureId = texture[0];
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, newTextureId);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelData);

            texture[0] = newTextureId;
        }

        return texture[0];
    }

    private static final int CHANNELS_RGBA = 4;

    /**
     * Keeps the caller's array itself, not a copy, so the next newTextureReady uploads whatever it
     * then contains; its length must be imageWidth*imageHeight*4.
     */
    public void setPixelData(byte[] pixelData, int imageWidth, int imageHeight) {
        this.pixelData = pixelData;

        pixelWidth = imageWidth;
        pixelHeight = imageHeight;
    }

    public void setPixelUpdateEnabled(boolean enable) {
        pixelUpdateEnabled = enable;
    }

    /**
     * With pixelData null, newTextureReady draws the source texture alone and onDrawFrame adds no
     * inset.
     */
    public void clearPixelData() {
        pixelData = null;
    }

    public void setPendingBitmap(Bitmap bitmap) {
        pendingBitmap = bitmap;
    }

    /**
     * Loads only while no bitmap texture exists, with recycle false so the caller still owns the
     * bitmap. A null pending bitmap returns -1 and is retried on the next call. Once a load
     * succeeds, a bitmap set later is not uploaded.
     */
    private void loadPendingBitmap() {
        if (bitmapTextureId == -1) {
            bitmapTextureId = loadBitmapTexture(pendingBitmap, -1, false);
        }
    }

    /**
     * Draws the bitmap texture into the lower-right inset; until a bitmap has loaded, the draw
     * uses whatever texture is already bound.
     */
    public void drawBitmapTexture() {
        lowerRightVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, lowerRightVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        fullTextureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, fullTextureCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        loadPendingBitmap();

        if (bitmapTextureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTextureId);
            GLES20.glUniform1i(textureHandle, 0);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    /**
     * Uploads pixelData into cachedTextureId on every call and then draws it in the inset.
     */
    public void drawPixelData() {
        lowerRightVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, lowerRightVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        fullTextureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, fullTextureCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        if (pixelData != null) {
            Buffer buf = ByteBuffer.wrap(pixelData);
            cachedTextureId = uploadTexture(buf, pixelWidth, pixelHeight, cachedTextureId);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cachedTextureId);
            GLES20.glUniform1i(textureHandle, 0);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    /**
     * Draws the source texture that newTextureReady saved in inputTextureId into the inset, using
     * the same flipped texture coordinates.
     */
    public void drawInputTexture() {
        //lower right
        lowerRightVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, lowerRightVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        fullTextureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, fullTextureCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);
        GLES20.glUniform1i(textureHandle, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    @Override
    protected void onDrawFrame() {
        super.onDrawFrame();
        // The inset is drawn after super.onDrawFrame, and only while pixelData is set, which is
        // also when inputTextureId holds the source texture.
        if (pixelData != null) {
            drawInputTexture();
        }
    }

    @Override
    public void newTextureReady(final int textureId, final RenderSource source, final boolean newTextureLoaded, long timestamp) {
        if (newTextureLoaded) {
            reInitialize();
        }

        // Example: a 640x480 frame uploads 1228800 bytes into cachedTextureId, which becomes the
        // main texture, while textureId is kept for the inset.
        if (this.pixelData != null) {
            Buffer buf = ByteBuffer.wrap(pixelData);
            cachedTextureId = uploadTexture(buf, pixelWidth, pixelHeight, cachedTextureId);

            this.inputTextureId = textureId;
            inputTexture = cachedTextureId;
        } else {
            inputTexture = textureId;
        }

        // The timestamp and size come from this frame before drawFrame runs, so the viewport and
        // read-backs match the source.
        frameTimestamp = timestamp;
        source.getWidth();
        source.getHeight();
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        drawFrame();
    }
}
