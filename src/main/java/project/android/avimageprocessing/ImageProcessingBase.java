/*
 * Each draw goes through drawFrame: queued tasks run first, then the shader program is built if it
 * is missing or marked stale, a pending size change goes to handleSizeChange, and drawScene clears
 * with the background colour and draws a four-vertex strip sampling inputTextureId. Subclasses
 * swap in shaders through getVertexShader and getFragmentShader and add uniforms through
 * initShaderHandles and passShaderValues. Rotation and flip pick one of eight precomputed
 * texture-coordinate buffers. queueTask takes a lock and may be called from any thread, while the
 * GL calls need the context's thread.
 */
package project.android.avimageprocessing;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import project.android.avimageprocessing.util.GlTaskThread;

/**
 * Base of every GL stage: builds the shader program on the first draw, draws a full-screen quad
 * with the input texture, keeps the output size, the rotation and the clear colour. Tasks queued
 * with queueTask run on the GL thread at the start of the next draw.
 */
public abstract class ImageProcessingBase {
    public static final String ATTRIBUTE_POSITION = "a_Position";
    public static final String ATTRIBUTE_TEXCOORD = "a_TexCoord";
    public static final String UNIFORM_TEXTURE0 = "u_Texture0";

    /** Quad corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right. */
    protected static final float[] FULL_QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** Texture coordinates for rotation 0..3 (quarter turns); a flip mirrors s. */
    private static final float[][] TEX_COORDS = {
            {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f},
            {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f},
            {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f},
            {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f},
    };

    protected int programHandle;
    protected int vertexShaderHandle;
    protected int fragmentShaderHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;

    protected FloatBuffer renderVertices;
    protected FloatBuffer[] textureVertices;

    protected int width;
    protected int height;
    protected int rotation;
    protected boolean flip;
    protected int inputTextureId;

    private float red;
    private float green;
    private float blue;
    private float alpha;

    private boolean initialized;
    private boolean sizeChanged;
    private final Queue<GlTaskThread.GlTask> pendingTasks = new LinkedList<GlTaskThread.GlTask>();

    public ImageProcessingBase() {
        setRenderVertices(FULL_QUAD.clone());
        // Eight buffers: indices 0..3 hold the four rotations and 4..7 the same rotations with s
        // mirrored, so passShaderValues picks rotation + 4 when flip is set.
        textureVertices = new FloatBuffer[TEX_COORDS.length * 2];
        for (int i = 0; i < TEX_COORDS.length; i++) {
            textureVertices[i] = toBuffer(TEX_COORDS[i]);
            float[] mirrored = TEX_COORDS[i].clone();
            for (int j = 0; j < mirrored.length; j += 2) {
                // Mirroring replaces each s with 1 - s and keeps t, e.g. rotation 0 {0,0, 1,0,
                // 0,1, 1,1} becomes {1,0, 0,0, 1,1, 0,1}.
                mirrored[j] = 1f - mirrored[j];
            }
            textureVertices[i + TEX_COORDS.length] = toBuffer(mirrored);
        }
    }

    protected static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float in native order and in direct memory, as glVertexAttribPointer
        // needs for client data; the position is reset to 0 so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    protected void setRenderVertices(float[] vertices) {
        renderVertices = toBuffer(vertices);
    }

    protected void setVertices(float[] vertices) {
        setRenderVertices(vertices);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        // sizeChanged is set only when the value differs, so repeating the same size each frame
        // does not call handleSizeChange again.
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

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setRenderSize(int width, int height) {
        setSize(width, height);
    }

    /** Quarter turns 0..3 of the output; other values are taken modulo 4. */
    public void setRotation(int rotation) {
        // The double modulo keeps negatives in range: -1 gives ((-1 % 4) + 4) % 4 = 3, and 5 gives
        // 1.
        this.rotation = ((rotation % 4) + 4) % 4;
    }

    public void onSurfaceChanged(int width, int height) {
        setSize(width, height);
    }

    public void setBackgroundColor(float r, float g, float b, float a) {
        setClearColor(r, g, b, a);
    }

    public void setClearColor(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    public void setBackgroundRed(float r) {
        red = r;
    }

    public void setBackgroundGreen(float g) {
        green = g;
    }

    public void setBackgroundBlue(float b) {
        blue = b;
    }

    public void setBackgroundAlpha(float a) {
        alpha = a;
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }

    public float getAlpha() {
        return alpha;
    }

    /** Runs the task on the GL thread before the next frame is drawn. */
    public void queueTask(GlTaskThread.GlTask task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /**
     * Only the poll is locked, so tasks run outside the lock and may call queueTask themselves;
     * such a task runs in the same pass, because the loop ends only when the queue is empty.
     */
    protected void runPendingTasks() {
        while (true) {
            GlTaskThread.GlTask task;
            synchronized (pendingTasks) {
                task = pendingTasks.poll();
            }
            if (task == null) {
                return;
            }
            task.excute();
        }
    }

    /** The program is rebuilt on the next draw. */
    public void reInitialize() {
        initialized = false;
    }

    public void reset() {
        reInitialize();
    }

    /**
     * Unlike reInitialize this also drops a pending size change, so handleSizeChange is not called
     * for it.
     */
    protected void clearState() {
        initialized = false;
        sizeChanged = false;
    }

    protected boolean isInitialized() {
        return initialized;
    }

    /**
     * Tasks run before the program is built, so a task calling reInitialize or setSize takes
     * effect in this very frame, and handleSizeChange runs after initShaders so it can use the new
     * program's handles.
     */
    protected void drawFrame() {
        runPendingTasks();
        if (!initialized) {
            initShaders();
            initialized = true;
        }
        if (sizeChanged) {
            handleSizeChange();
            sizeChanged = false;
        }
        drawScene();
    }

    /** A frame is due: draw it. */
    protected void onDrawFrame() {
        drawFrame();
    }

    protected void handleSizeChange() {
    }

    protected void drawScene() {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programHandle);
        GLES20.glClearColor(red, green, blue, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        passShaderValues();
        // Four vertices as a triangle strip make the two triangles of the quad, in the corner
        // order of FULL_QUAD.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void passShaderValues() {
        // Buffers are rewound before each use because GL reads from the current position; stride 8
        // is two four-byte floats, one (x, y) pair per vertex.
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // For example rotation 3 with flip set gives index 7, the mirrored set of the third
        // quarter turn.
        FloatBuffer texCoords = textureVertices[rotation + (flip ? TEX_COORDS.length : 0)];
        texCoords.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // The input texture sits on unit 0 and the sampler uniform gets 0 to read from it, leaving
        // the higher units for subclasses with more textures.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);
        GLES20.glUniform1i(textureHandle, 0);
    }

    protected void bindShaderAttributes() {
        // glBindAttribLocation only takes effect at the next link, so initShaders calls this
        // between attaching the shaders and glLinkProgram; position is fixed at 0 and texture
        // coordinates at 1.
        GLES20.glBindAttribLocation(programHandle, 0, ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(programHandle, 1, ATTRIBUTE_TEXCOORD);
    }

    /**
     * Runs after linking, so the attribute lookups return the locations bound in
     * bindShaderAttributes.
     */
    protected void initShaderHandles() {
        textureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE0);
        positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION);
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD);
    }

    protected void initShaders() {
        // A new program is created on each call; reInitialize and releaseResources lead here on
        // the next drawFrame.
        vertexShaderHandle = compileShader(GLES20.GL_VERTEX_SHADER, getVertexShader());
        fragmentShaderHandle = compileShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShader());
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, vertexShaderHandle);
        GLES20.glAttachShader(programHandle, fragmentShaderHandle);
        bindShaderAttributes();
        GLES20.glLinkProgram(programHandle);
        initShaderHandles();
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    protected String getVertexShader() {
        // The position attribute is a vec4 but passShaderValues supplies two components, so GL
        // fills z with 0 and w with 1 and the corners pass through unchanged.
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

    /** Deletes the program and shaders; the next draw builds them again. */
    public void releaseResources() {
        // Each handle is deleted only when non-zero and is then zeroed, so a second call issues no
        // further delete.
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

    public void destroy() {
        releaseResources();
    }
}
