/*
 * Renders the incoming texture on a cube that spins about two axes, using a program it compiles
 * itself. onSurfaceChanged must run first: it builds the vertex, index and coordinate buffers, the
 * identity matrix template, the viewport size and the aspect ratio. drawFrame compiles the shaders
 * on its first call or after reInitialize or destroy. drawScene then binds the program, lets
 * passShaderValues upload the two matrices, attributes and sampler, and draws with depth testing
 * on for that call only. Each drawFrame then advances the shared angle by 0.05 radians.
 */
package project.android.avimageprocessing;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class CubeTextureFilter extends ImageProcessingBase {

    public static final String POSITION_ATTRIBUTE = "a_Position";
    public static final String TEX_COORD_ATTRIBUTE = "a_TexCoord";

    public static final String VARYING_TEX_COORD = "v_TexCoord";

    protected static final String TEXTURE_UNIFORM = "u_Texture";
    public static final String TEXTURE0_UNIFORM = "u_Texture0";

    /**
     * Width over height as passed to onSurfaceChanged, taken before any rotation swap; it scales y
     * in the second matrix.
     */
    private float aspect;
    private float distance;
    private float offsetX;
    private float offsetY;
    private float scale;

    protected int rotation;

    protected FloatBuffer vertexBuffer;
    protected ShortBuffer indexBuffer;
    protected FloatBuffer texCoordBuffer;

    protected int textureUniform;
    protected int positionAttrib;
    protected int texCoordAttrib;
    protected int viewWidth;
    protected int viewHeight;

    private int matrixUniform;
    private int matrix1Uniform;

    private int fragmentShader;
    private int vertexShader;

    private boolean initialized = false;

    private boolean needsSetup;

    public int programHandle;

    protected int textureId;

    private boolean sized;

    protected boolean ready;


    @Override
    protected void setRenderVertices(float[] v) {
        vertexBuffer = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Halves the caller's array in place, turning the ±1 cube into ±0.5 before it is copied
        // into the direct buffer.
        for (int i = 0; i < v.length; ++i) {
            v[i] *= 0.5;
        }
        vertexBuffer.put(v).position(0);
    }

    protected void setIndices(short[] indices) {
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder())
                .asShortBuffer();
        indexBuffer.put(indices).position(0);
    }

    protected void setTexCoords(float[] texCoord) {
        texCoordBuffer = ByteBuffer.allocateDirect(texCoord.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        texCoordBuffer.put(texCoord).position(0);
    }

    @Override
    public void onSurfaceChanged(int w, int h) {
        sized = true;
        // Java's % keeps the sign, so only positive odd values swap the sides: w=1920, h=1080 with
        // rotation 1 gives a 1080x1920 viewport, while -1 % 2 is -1 and leaves it at 1920x1080.
        if (rotation % 2 == 1) {
            viewWidth = h;
            viewHeight = w;
        } else {
            viewWidth = w;
            viewHeight = h;
        }
        // Example with an even rotation, w=1080, h=1920: aspect is 0.5625, so at angle 0 a corner
        // at y=0.5 lands at 0.28125. That is 270 px on the 960 px half-height, the same as x=0.5
        // on the 540 px half-width, so the faces stay square on screen.
        aspect = (float) w / (float) h;
        needsSetup = true;

        // Corner i takes x from bit 0, y from bit 1 and z from bit 2 of i, with 0 meaning -1;
        // corner 5 is (1,-1,1).
        setRenderVertices(new float[]{-1.0f, -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f,
                -1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
        });
        // Two triangles per face, 36 indices in all, matching the count drawScene draws; the rows
        // cover the z=-1, z=+1, x=-1, x=+1, y=+1 and y=-1 faces.
        setIndices(new short[]{
                0, 1, 2, 1, 2, 3,
                4, 5, 6, 5, 6, 7,
                4, 0, 6, 0, 6, 2,
                1, 5, 3, 5, 3, 7,
                2, 3, 6, 3, 6, 7,
                0, 1, 4, 1, 4, 5,
        });

        // Same corner order with -1 mapped to 0, so each coordinate is the vertex position moved
        // into the unit cube; the fragment shader uses it to pick the face, for the texture lookup
        // and for the tint.
        setTexCoords(new float[]{
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
        });

        // identity template for the rotation matrices
        matrix = new float[]{
                1.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 1.0f
        };
    }

    /**
     * Replaces the accumulated angle in radians; drawFrame keeps adding 0.05 afterwards, so this
     * sets a starting pose.
     */
    public void setAngle(float angle){
        this.angle = angle;
    }
    private float[] matrix;

    @Override
    protected void passShaderValues() {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);

        // Uploaded column-major, so m[0],m[2] form column 0 and m[6],m[8] form column 2: a turn
        // about y with x' = x cos - z sin and z' = x sin + z cos.
        float[] m = matrix.clone();

        m[0] = (float) Math.cos(angle);
        m[2] = (float) Math.sin(angle);
        m[6] = (float) -Math.sin(angle);
        m[8] = (float) Math.cos(angle);

        GLES20.glUniformMatrix3fv(matrixUniform, 1, false, m, 0);


        // The second matrix turns about x by the same angle and scales the new y by aspect: y' =
        // aspect(y cos - z sin), z' = y sin + z cos; at angle 0 it is diag(1, aspect, 1).
        m = matrix.clone();

        m[4] = (float) Math.cos(angle) * aspect;
        m[5] = (float) Math.sin(angle);
        m[7] = -(float) Math.sin(angle) * aspect;
        m[8] = (float) Math.cos(angle);
        GLES20.glUniformMatrix3fv(matrix1Uniform, 1, false, m, 0);

        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("TAG", "pass shader value failed:" + error);
        }

        texCoordBuffer.position(0);
        // Three floats per vertex, to match the vec3 a_TexCoord.
        GLES20.glVertexAttribPointer(texCoordAttrib, 3, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUniform, 0);
    }

    @Override
    protected void bindShaderAttributes() {
        GLES20.glBindAttribLocation(programHandle, 0, POSITION_ATTRIBUTE);
    }

    @Override
    protected void initShaderHandles() {
        textureUniform = GLES20.glGetUniformLocation(programHandle, TEXTURE0_UNIFORM);
        positionAttrib = GLES20.glGetAttribLocation(programHandle, POSITION_ATTRIBUTE);
        matrixUniform = GLES20.glGetUniformLocation(programHandle, "u_Matrix");
        matrix1Uniform = GLES20.glGetUniformLocation(programHandle, "u_Matrix1");
        texCoordAttrib = GLES20.glGetAttribLocation(programHandle, TEX_COORD_ATTRIBUTE);
    }

    @Override
    public void reInitialize() {
        initialized = false;
    }

    @Override
    protected void handleSizeChange() {

    }

    private float angle = 0.0F;

    /**
     * Needs the GL context current on the calling thread, and onSurfaceChanged must already have
     * filled the buffers and the matrix template.
     */
    public void drawFrame(int textureId) {

        if (!initialized) {
           initShaders();
            initialized = true;
        }

        if (needsSetup) {
            handleSizeChange();
            needsSetup = false;
        }

        this.textureId = textureId;
        drawScene();

        // rotate the cube a little on every frame
        angle += 0.05;
    }

    @Override
    public void destroy() {

        Log.e("GLRenderer", "GLRenderer destroyed.");
        // Clearing the flag makes the next drawFrame recompile; each handle is deleted only when
        // nonzero and then zeroed, so a repeated destroy issues no GL deletes.
        initialized = false;

        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
            vertexShader = 0;
        }
        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
            fragmentShader = 0;
        }

    }

    @Override
    protected void initShaders() {
        final String vertexShaderSource = getVertexShader();
        final String fragmentShaderSource = getFragmentShader();

        vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            throw new RuntimeException(this
                    + ": Could not create vertex shader. Reason: "
                    + GLES20.glGetError());
        }
        // Carries the compile log of a failing stage into the exception text; it stays "none" when
        // the fragment shader cannot be created.
        String reason = "none";
        if (vertexShader >= 0) {
            GLES20.glShaderSource(vertexShader, vertexShaderSource);
            GLES20.glCompileShader(vertexShader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(vertexShader, GLES20.GL_COMPILE_STATUS,
                    compileStatus, 0);
            if (compileStatus[0] == 0) {
                reason = GLES20.glGetShaderInfoLog(vertexShader);
                GLES20.glDeleteShader(vertexShader);
                vertexShader = 0;
            }
        }

        if (vertexShader == 0) {
            throw new RuntimeException(this
                    + ": Could not create vertex shader. Reason: " + reason);
        }

        fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader != 0) {
            GLES20.glShaderSource(fragmentShader, fragmentShaderSource);
            GLES20.glCompileShader(fragmentShader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(fragmentShader, GLES20.GL_COMPILE_STATUS,
                    compileStatus, 0);
            if (compileStatus[0] == 0) {
                reason = GLES20.glGetShaderInfoLog(fragmentShader);
                GLES20.glDeleteShader(fragmentShader);
                fragmentShader = 0;
            }
        }

        if (fragmentShader == 0) {
            throw new RuntimeException(this
                    + ": Could not create fragment shader. Reason: " + reason);
        }

        programHandle = GLES20.glCreateProgram();
        if (programHandle != 0) {
            GLES20.glAttachShader(programHandle, vertexShader);
            GLES20.glAttachShader(programHandle, fragmentShader);

            // Attribute bindings take effect at link time, so this call must stay between the
            // attach calls and glLinkProgram.
            bindShaderAttributes();

            GLES20.glLinkProgram(programHandle);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS,
                    linkStatus, 0);
            if (linkStatus[0] == 0) {
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }

        if (programHandle == 0) {
            throw new RuntimeException("Could not create program.");
        }

        // Locations exist only in a linked program, so the handle lookup comes last.
        initShaderHandles();
    }

    @Override
    protected void drawScene(){
        // Initialize
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        // Start using the shader
        GLES20.glUseProgram(programHandle);

        // Setup all of the shader parameters and texture information

        passShaderValues();

        // Draw the vertex buffer
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 36, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("TAG", "draw gl elemment failed:" + error);
        }

        // Depth testing is switched off again so that draws which follow on the same context are
        // not affected by it.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void setBackgroundColor(float r, float g, float b, float a) {
        this.setBackgroundRed(r);
        this.setBackgroundGreen(g);
        this.setBackgroundBlue(b);
        this.setBackgroundAlpha(a);
    }


    @Override
    protected String getVertexShader() {
        // Only three floats per vertex are supplied, so GL fills a_Position.w with 1; the shader
        // uses xyz, applies u_Matrix and then u_Matrix1, and writes w=1, so no perspective is
        // applied.
        return "attribute vec4 a_Position;\n" +
                "uniform mat3 u_Matrix;\n" +
                "uniform mat3 u_Matrix1;\n" +
                "attribute vec3 a_TexCoord;\n" +
                "varying vec3 v_TexCoord;\n" +

                "void main() {\n" +
                "  v_TexCoord = a_TexCoord;\n" +
                "   gl_Position = vec4(u_Matrix1 * (u_Matrix * a_Position.xyz), 1.0);\n" +
                "}\n";
    }

    /**
     * Worked case, point (0.5, 0.5, 0) on the z=0 face: face_x=face_y=1 and face_z=0, so texcoor
     * is (0.5, 0.5). The borders are 1, 1 and 2, whose product of 2 clamps to 1, so the colour is
     * 0.7 of the texel plus 0.3 of (0.5, 0.5, 0).
     */
    @Override
    protected String getFragmentShader() {
        // A face value is 1 when its coordinate is at least 0.0001 and below 0.9999, and 0 on a
        // face fixed at 0 or 1. The x faces sample (z, y), the y faces (x, z) and the z faces (x,
        // y). Inside a face the border product is 2, clamped to 1 so mix gives the 30% tint. Where two
        // coordinates sit on 0 or 1 the product is 0, and the edge takes the coordinate itself as
        // its colour.
        return "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "varying vec3 v_TexCoord;\n" +
                "void main(){\n" +
                "   vec2 texcoor;// = v_TexCoord.zy;\n" +
                "   float face_x = step(0.0001, v_TexCoord.x) * (1.0 - step(0.9999, v_TexCoord.x));\n" +
                "   float face_y = step(0.0001, v_TexCoord.y) * (1.0 - step(0.9999, v_TexCoord.y));\n" +
                "   float face_z = step(0.0001, v_TexCoord.z) * (1.0 - step(0.9999, v_TexCoord.z));\n" +

                "   texcoor.x = mix(v_TexCoord.z, v_TexCoord.x, face_x);\n"+
                "   texcoor.y = mix(v_TexCoord.z, v_TexCoord.y, face_y);\n" +
                "   gl_FragColor = texture2D(u_Texture0, texcoor);\n"+
                "   float border_x = face_y + face_z;\n" +
                "   float border_y = face_x + face_z;\n" +
                "   float border_z = face_x + face_y;\n" +
                "   gl_FragColor.rgb = mix(v_TexCoord, mix(gl_FragColor.rgb, v_TexCoord, 0.3), min(border_x * border_y * border_z, 1.0));\n" +
                "}\n";
    }
}
