package project.android.imageprocessing;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import project.android.imageprocessing.context.ContextRunner.ContextTask;
import project.android.imageprocessing.context.VideoProcessContext;

/**
 * Base of the processing chain's stages: on the first frame (and after reInitialize) the shader
 * program is built in initWithGLContext; a size change calls handleSizeChange; each frame then
 * draws the quad renderVertices with the texture texture_in, sampled with the texture-coordinate
 * set of curRotation (quarter turns), onto the background colour.
 */
public abstract class GLRenderer {
    public static final String ATTRIBUTE_POSITION = "a_Position";
    public static final String ATTRIBUTE_TEXCOORD = "a_TexCoord";
    public static final String UNIFORM_TEXTURE0 = "u_Texture0";

    protected int programHandle;
    protected int vertexShaderHandle;
    protected int fragmentShaderHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    protected int texture_in;
    protected int curRotation;
    protected int width;
    protected int height;
    protected FloatBuffer renderVertices;
    protected FloatBuffer[] textureVertices;

    private float red;
    private float green;
    private float blue;
    private float alpha;
    private boolean initialized;
    private boolean sizeChanged;

    public GLRenderer() {
        setRenderVertices(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        textureVertices = new FloatBuffer[]{
                toBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f}),
                toBuffer(new float[]{1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f}),
                toBuffer(new float[]{1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f}),
                toBuffer(new float[]{0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f}),
        };
    }

    protected static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    protected void setRenderVertices(float[] vertices) {
        renderVertices = toBuffer(vertices);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        if (this.width != width) {
            this.width = width;
            sizeChanged = true;
        }
    }

    public void setHeight(int height) {
        if (this.height != height) {
            this.height = height;
            sizeChanged = true;
        }
    }

    public void setRenderSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setBackgroundColour(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    public float getBackgroundRed() {
        return red;
    }

    public float getBackgroundGreen() {
        return green;
    }

    public float getBackgroundBlue() {
        return blue;
    }

    public float getBackgroundAlpha() {
        return alpha;
    }

    /** Runs the task on the shared processing context's thread and waits for it. */
    protected void runSyncOnVideoProcessContext(ContextTask task) {
        VideoProcessContext.getInstance().runSync(task);
    }

    /** Frames presented before this time (us) are not processed; stages that record override this. */
    public void startAtPresentTimeUs(long startUs) {
    }

    protected void runAsyncOnVideoProcessContext(ContextTask task) {
        VideoProcessContext.getInstance().runAsync(task);
    }

    public void reInitialize() {
        initialized = false;
    }

    public void onDrawFrame() {
        if (!initialized) {
            initWithGLContext();
            initialized = true;
        }
        if (sizeChanged) {
            handleSizeChange();
            sizeChanged = false;
        }
        drawFrame();
    }

    protected void handleSizeChange() {
    }

    protected void initWithGLContext() {
        vertexShaderHandle = compile(GLES20.GL_VERTEX_SHADER, getVertexShader());
        fragmentShaderHandle = compile(GLES20.GL_FRAGMENT_SHADER, getFragmentShader());
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, vertexShaderHandle);
        GLES20.glAttachShader(programHandle, fragmentShaderHandle);
        bindShaderAttributes();
        GLES20.glLinkProgram(programHandle);
        initShaderHandles();
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    protected void bindShaderAttributes() {
        GLES20.glBindAttribLocation(programHandle, 0, ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(programHandle, 1, ATTRIBUTE_TEXCOORD);
    }

    protected void initShaderHandles() {
        textureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE0);
        positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION);
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD);
    }

    protected void drawFrame() {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programHandle);
        GLES20.glClearColor(red, green, blue, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        passShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void passShaderValues() {
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        FloatBuffer texCoords = textureVertices[((curRotation % 4) + 4) % 4];
        texCoords.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
    }

    protected String getVertexShader() {
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main() {\n"
                + "   v_TexCoord = " + ATTRIBUTE_TEXCOORD + ";\n"
                + "   gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "}\n";
    }

    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main(){\n"
                + "   gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", v_TexCoord);\n"
                + "}\n";
    }

    public void destroy() {
        initialized = false;
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        if (vertexShaderHandle != 0) {
            GLES20.glDeleteShader(vertexShaderHandle);
            vertexShaderHandle = 0;
        }
        if (fragmentShaderHandle != 0) {
            GLES20.glDeleteShader(fragmentShaderHandle);
            fragmentShaderHandle = 0;
        }
    }
}
