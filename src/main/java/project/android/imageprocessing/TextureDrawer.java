package project.android.imageprocessing;

import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a shape (getVertexCoords, x/y pairs) with a texture into a rectangle of the current
 * surface. The program is built on the first render and again after releaseProgram.
 */
public abstract class TextureDrawer {
    protected int program;
    protected int positionLocation;
    protected int texCoordLocation;
    protected int textureLocation;
    protected int textureId;
    protected int width;
    protected int height;

    private final FloatBuffer texCoords = toBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void render(Rect viewport) {
        width = viewport.width();
        height = viewport.height();
        if (program == 0) {
            buildProgram();
        }
        GLES20.glViewport(viewport.left, viewport.top, width, height);
        GLES20.glUseProgram(program);
        uploadAttributes();
        draw();
        renderTrail();
    }

    private void buildProgram() {
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, getVertexShaderSource());
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, getFragmentShaderSource());
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        queryLocations();
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Quad corners in triangle-strip order. */
    protected float[] getVertexCoords() {
        return new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    }

    protected boolean queryLocations() {
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoord");
        textureLocation = GLES20.glGetUniformLocation(program, "u_Texture0");
        return true;
    }

    protected boolean uploadAttributes() {
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, toBuffer(getVertexCoords()));
        GLES20.glEnableVertexAttribArray(positionLocation);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        return true;
    }

    protected void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Drawn after the shape; drawers that keep earlier frames draw them here. */
    protected void renderTrail() {
    }

    public void releaseProgram() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    protected String getVertexShaderSource() {
        return "attribute vec4 a_Position;\n"
                + "attribute vec2 a_TexCoord;\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main() {\n"
                + "   v_TexCoord = a_TexCoord;\n"
                + "   gl_Position = a_Position;\n"
                + "}\n";
    }

    protected String getFragmentShaderSource() {
        return "precision mediump float;\n"
                + "uniform sampler2D u_Texture0;\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main(){\n"
                + "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n"
                + "}\n";
    }
}
