/*
 * Composes the source texture with a caller-supplied RGBA frame in one of two layouts chosen by
 * displayMode. setPixelData copies each frame into a buffer this class owns and flags size
 * changes. newTextureReady uploads that buffer to a texture, sets the main quad through
 * setRenderVertices and picks the main texture; drawFrame then runs onDrawFrame, which adds the
 * second picture. In MODE_BITMAP the pixel frame fills a centred full-width band and the source
 * texture sits in a lower-right inset; in MODE_TEXTURE the source fills the left half and the
 * pixel frame the right half.
 */
package project.android.avimageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import project.android.avimageprocessing.core.TextureRenderer;
import project.android.avimageprocessing.input.RenderSource;

public class TextureDataOutput extends TextureRenderer {
    /**
     * These are private, so callers of setDisplayMode pass raw values; only 2 (MODE_BITMAP) and 4
     * (MODE_TEXTURE) change what newTextureReady and onDrawFrame do.
     */
    private static final int MODE_NONE = 1;
    private static final int MODE_BITMAP = 2;
    private static final int MODE_BYTES = 3;
    private static final int MODE_TEXTURE = 4;

    /**
     * Clip-space inset from x 0.31 to 1.0 and y -1.0 to -0.4, listed top-right, top-left,
     * bottom-right, bottom-left.
     */
    private static final float[] BOTTOM_RIGHT_VERTICES = {  //for half screen image
            1.0f, -0.4f, //position0
            0.31f, -0.4f, //
            1.0f, -1.0f, //
            0.31f, -1.0f, //
    };
    private static float[] bottomRightVertexData = BOTTOM_RIGHT_VERTICES;
    /**
     * Right half of the screen, x 0 to 1 and y -0.5 to 0.5, in the same vertex order.
     */
    private static final float[] MIDDLE_RIGHT_VERTICES = {  //for half screen image
            1.0f, 0.5f, //position0
            0.0f, 0.5f, //
            1.0f, -0.5f, //
            0.0f, -0.5f, //
    };
    private static float[] middleRightVertexData = MIDDLE_RIGHT_VERTICES;

    /**
     * Follows that vertex order, so u rises with x and v rises with y.
     */
    private static final float[] FULL_TEXTURE_COORDS = {
            1.0f, 1.0f,// position0
            0.0f, 1.0f,//
            1.0f, 0.0f,//
            0.0f, 0.0f,//
    };
    /**
     * Samples only the range 0 to 0.835 of the texture on each axis.
     */
    private static final float[] CROPPED_TEXTURE_COORDS = {
            0.835f, 0.835f,// position0
            0.0f, 0.835f,//
            0.835f, 0.0f,//
            0.0f, 0.0f,//
    };
    /**
     * Static and shared by every instance; each draw resets position to 0 because
     * glVertexAttribPointer reads from the current position.
     */
    private static FloatBuffer bottomRightVertexBuffer;
    private static FloatBuffer middleRightVertexBuffer;
    private static final FloatBuffer fullTextureCoordBuffer;
    private static final FloatBuffer croppedTextureCoordBuffer;

    /**
     * GL reads vertex memory natively, so the floats go into a direct buffer in native byte order,
     * 4 bytes each, with position reset so that reads start at the first float.
     */
    public static FloatBuffer toFloatBuffer(float[] array) {
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(array);
        fb.position(0);
        return fb;
    }

    private int frameWidth = 0;
    private int frameHeight = 0;
    private int inputTextureId = -1;
    /**
     * Holds pixelData in MODE_TEXTURE, apart from cachedTextureId, which MODE_BITMAP uses.
     */
    private int secondaryTextureId = -1;
    /**
     * Set by setPixelData when the size differs from the previous frame and cleared by whichever
     * mode uploads next, after it deletes the old texture.
     */
    private boolean sizeChanged = false;
    private int displayMode = MODE_BITMAP;
    private int cachedTextureId = -1;
    private byte[] pixelData = null;
    private boolean forceRedraw = false;
    private boolean pixelUpdateEnabled = false;

    /**
     * With targetTexture -1, creates a linear-filtered, edge-clamped texture from the bitmap;
     * otherwise it overwrites the given texture from its origin, so the bitmap must fit inside it.
     * Returns -1 for a null bitmap and recycles the bitmap only when asked.
     */
    public static int loadBitmapTexture(Bitmap bitmap, int targetTexture, boolean recycle) {
        if (bitmap == null) {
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

    static {
        bottomRightVertexBuffer = toFloatBuffer(bottomRightVertexData);
        middleRightVertexBuffer = toFloatBuffer(middleRightVertexData);
        fullTextureCoordBuffer = toFloatBuffer(FULL_TEXTURE_COORDS);
        croppedTextureCoordBuffer = toFloatBuffer(CROPPED_TEXTURE_COORDS);
    }

    public TextureDataOutput() {
    }

    /**
     * Disabling drops the copied frame, so onDrawFrame stops drawing the second picture and the
     * next setPixelData allocates a fresh buffer.
     */
    public void setPixelUpdateEnabled(boolean enable) {
        this.pixelUpdateEnabled = enable;

        if (!pixelUpdateEnabled) {
            this.pixelData = null;
        }
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Respecifies the whole image with glTexImage2D even for an existing texture, so any size
     * fits, then unbinds the texture. The buffer must hold width*height*4 RGBA bytes; a null
     * buffer returns -1.
     */
    private int uploadTexture(Buffer pixelData, int width, int height, int textureId) {
        if (pixelData == null) return -1;

        int newTextureId = textureId;
        if (newTextureId == -1) { //just generate new textureId
            int texture[] = new int[1];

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
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            newTextureId = texture[0];
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, newTextureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelData);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        return newTextureId;
    }

    /**
     * Example: a first call at 640x480 allocates and fills 1228800 bytes. A later call at 1280x720
     * drops that buffer, allocates 3686400 bytes and sets sizeChanged. A stored size of zero, as
     * on the first call, never counts as a change. The source array must hold at least
     * frameWidth*frameHeight*4 bytes, or arraycopy throws.
     */
    public void setPixelData(byte[] pixelData, int frameWidth, int frameHeight) {
        if (this.frameHeight != 0 && this.frameWidth != 0
                && (this.frameHeight != frameHeight || this.frameWidth != frameWidth)) {
            sizeChanged = true;
            this.pixelData = null;
        }

        if (this.pixelData == null) {
            this.pixelData = new byte[frameWidth * frameHeight * 4];
            System.arraycopy(pixelData, 0, this.pixelData, 0, frameWidth * frameHeight * 4);
        } else {
            System.arraycopy(pixelData, 0, this.pixelData, 0, frameWidth * frameHeight * 4);
        }

        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public void setForceRedraw(boolean forceRedraw) {
        this.forceRedraw = forceRedraw;
    }

    /**
     * Re-uploads pixelData into cachedTextureId on every call and draws it in the bottom-right
     * inset.
     */
    public void drawBottomRight() {
        bottomRightVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, bottomRightVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        // Below SDK level 19 the cropped coordinates are used, so only part of the texture is
        // shown.
        if (Build.VERSION.SDK_INT < 19) {
            croppedTextureCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, croppedTextureCoordBuffer);
        } else {
            fullTextureCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, fullTextureCoordBuffer);
        }
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        if (pixelData != null) {
            Buffer buf = ByteBuffer.wrap(pixelData);
            cachedTextureId = uploadTexture(buf, frameWidth, frameHeight, cachedTextureId);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cachedTextureId);
            GLES20.glUniform1i(textureHandle, 0);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    /**
     * Draws the source texture saved in inputTextureId by newTextureReady into the inset.
     */
    public void drawInputTexture() {
        //bottom right
        bottomRightVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, bottomRightVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        fullTextureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, fullTextureCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.inputTextureId);
        GLES20.glUniform1i(textureHandle, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    /**
     * Draws secondaryTextureId, the uploaded pixel frame, on the right half.
     */
    public void drawMiddleRight() {
        //middle right
        middleRightVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, middleRightVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondaryTextureId);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    @Override
    protected void onDrawFrame() {
        super.onDrawFrame();
        // Both overlays are drawn only while a pixel frame is stored; any other mode adds nothing.
        if (pixelData != null) {
            if (displayMode == MODE_BITMAP)
                drawInputTexture();
            else if (displayMode == MODE_TEXTURE)
                drawMiddleRight();
        }
    }

    @Override
    public void newTextureReady(final int textureId, final RenderSource source, final boolean newTextureLoaded, long timestamp) {
        if (newTextureLoaded) {
            reInitialize();
        }

        if (displayMode == MODE_BITMAP) {
            if (this.pixelData != null) {
                //update cached texture
                Buffer buf = ByteBuffer.wrap(pixelData);
                // The old texture is deleted and the id reset to -1, so uploadTexture creates a
                // new texture at the new size.
                if (sizeChanged) {
                    int[] textures = {cachedTextureId};
                    GLES20.glDeleteTextures(1, textures, 0);
                    cachedTextureId = -1;
                    sizeChanged = false;
                    System.out.println("**********recv video width is change********");
                }
                cachedTextureId = uploadTexture(buf, frameWidth, frameHeight, cachedTextureId);

                this.inputTextureId = textureId;
                inputTexture = cachedTextureId;
                // Full-width band from y -0.43 to 0.43 showing the pixel frame, with the source
                // texture drawn later in the inset.
                float[] modifiedBottomRightVertices = {
                        1.0f, 0.43f, //position0
                        -1.0f, 0.43f, //
                        1.0f, -0.43f, //
                        -1.0f, -0.43f, //
                };
                setRenderVertices(modifiedBottomRightVertices);
                verticesChanged = true;
            } else {
                // Without a pixel frame, the source texture fills the whole screen.
                float[] modifiedBottomRightVertices = {
                        -1.0f, -1.0f, //position0
                        1.0f, -1.0f, //
                        -1.0f, 1.0f, //
                        1.0f, 1.0f, //
                };
                setRenderVertices(modifiedBottomRightVertices);
                inputTexture = textureId;
            }
        } else if (displayMode == MODE_TEXTURE) {
            if (pixelData != null) {
                // Same size-change handling as MODE_BITMAP, applied to the secondary texture.
                if (sizeChanged) {
                    int[] textures = {secondaryTextureId};
                    GLES20.glDeleteTextures(1, textures, 0);
                    secondaryTextureId = -1;
                    sizeChanged = false;
                }
                Buffer buf = ByteBuffer.wrap(pixelData);
                secondaryTextureId = uploadTexture(buf, frameWidth, frameHeight, secondaryTextureId);
            }
            // Left half, x -1 to 0 and y -0.5 to 0.5, showing the source texture next to the
            // right-half picture.
            float[] modifiedBottomRightVertices = {
                    -1.0f, -0.5f, //position0
                    0.0f, -0.5f, //
                    -1.0f, 0.5f, //
                    0.0f, 0.5f, //
            };
            setRenderVertices(modifiedBottomRightVertices);
            inputTexture = textureId;
        }

        // In any mode other than 2 or 4, this method leaves inputTexture and the vertices as they
        // were and only updates the timestamp and size before drawing.
        frameTimestamp = timestamp;
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        drawFrame();
    }
}
