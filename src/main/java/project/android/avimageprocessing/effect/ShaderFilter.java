/*
 * Draws one texture through a shader program into a rectangle of the target. render records the
 * rectangle size and the current time, builds the program through onInit the first time, sets
 * attributes and the texture in onDraw, draws the four-vertex strip and then calls renderTrail.
 * Subclasses change the look by overriding the shader sources, getVertexCoords or the hooks;
 * onDestroy deletes the program so the next render builds it again. Times come from
 * SystemClock.uptimeMillis, and start() sets the reference point that isEnabled measures from.
 */
package project.android.avimageprocessing.effect;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A timed effect drawn over a frame: render draws the quad from getVertexCoords with the texture
 * textureIn into the given rectangle. The effect starts at start() and lasts duration
 * milliseconds (0: no end); currentTime is the time of the draw in progress.
 */
public abstract class ShaderFilter {
    protected int programHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    protected int textureIn;
    protected int width;
    protected int height;
    protected long duration;
    protected long startTime;
    protected long currentTime;

    private boolean initialized;
    private FloatBuffer vertexBuffer;
    /**
     * Paired with the corners of getVertexCoords, the bottom-left corner (-1, -1) samples t = 1
     * and the top corners sample t = 0, so t runs opposite to y.
     */
    private final FloatBuffer texCoordBuffer = toBuffer(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        currentTime = startTime;
    }

    /** True while the effect runs: it has a duration and that time has not passed yet. */
    public boolean isEnabled() {
        // currentTime only moves in start and render, so the answer reflects the last draw: with
        // duration 3000 and startTime 1000, a render at 3500 keeps it enabled and one at 4000 ends
        // it. A duration of 0 or less always gives true.
        return duration <= 0 || currentTime - startTime < duration;
    }

    public void setTexture(int texture) {
        textureIn = texture;
    }

    /** Quad corners (x, y) in triangle-strip order. */
    protected float[] getVertexCoords() {
        return new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    }

    public void render(Rect viewport) {
        width = viewport.width();
        height = viewport.height();
        currentTime = SystemClock.uptimeMillis();
        if (!initialized) {
            // The hook's result is stored, so a subclass returning false gets onInit called again
            // on the next render.
            initialized = onInit();
        }
        GLES20.glViewport(viewport.left, viewport.top, width, height);
        onDraw();
        // onDraw only sets up state; the draw call is issued here so every subclass shares it.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        renderTrail();
    }

    protected boolean onInit() {
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, getVertexShader());
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, getFragmentShader());
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, vertexShader);
        GLES20.glAttachShader(programHandle, fragmentShader);
        GLES20.glLinkProgram(programHandle);
        // Deleting after linking only flags the shaders; the program keeps working and frees them
        // when it is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoord");
        textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture0");
        // The vertex coordinates are read once per initialisation; a subclass whose
        // getVertexCoords changes later needs onDestroy before they take effect.
        vertexBuffer = toBuffer(getVertexCoords());
        return true;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    protected boolean onDraw() {
        GLES20.glUseProgram(programHandle);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIn);
        GLES20.glUniform1i(textureHandle, 0);
        return true;
    }

    /** Drawn after the frame; effects that keep earlier frames draw them here. */
    protected void renderTrail() {
    }

    public void onDestroy() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        initialized = false;
    }

    protected String getVertexShader() {
        return "attribute vec4 a_Position;\n"
                + "attribute vec2 a_TexCoord;\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main() {\n"
                + "   v_TexCoord = a_TexCoord;\n"
                + "   gl_Position = a_Position;\n"
                + "}\n";
    }

    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D u_Texture0;\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main(){\n"
                + "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n"
                + "}\n";
    }
}
