/*
 * Collects points in view pixels and, on flush, draws them as a single-colour line strip with a
 * small shader program created on the first draw. After each flush only the last point stays, so
 * successive flushes form one connected line. dispose deletes the program and the points, after
 * which the next draw builds the program again; calls that reach GL need the context's thread.
 */
package project.android.avimageprocessing.effect;

import android.graphics.Point;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a polyline in one colour. addPoint takes view pixels (origin bottom left); flush draws
 * the points gathered since the last flush as a line strip, keeping the last point so the next
 * segment joins it. Pixels are mapped to clip space with the current viewport.
 */
public class PolylineRenderer {
    private float[] color = {1f, 1f, 1f, 1f};
    private float lineWidth = 1f;
    private final List<Point> points = new ArrayList<Point>();
    private int programHandle;
    private int positionHandle;
    private int colorHandle;

    public void setColor(float[] color) {
        // The array is copied, so later changes to the caller's array do not alter the colour.
        this.color = color.clone();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void addPoint(Point point) {
        // The point is copied too, so the caller may reuse its Point object.
        points.add(new Point(point.x, point.y));
    }

    public int getPointCount() {
        return points.size();
    }

    public void flush() {
        // A strip needs at least two points: points A, B, C draw A-B-C and leave C, then adding D
        // and flushing draws C-D. With a single point nothing is drawn and that point stays.
        if (points.size() >= 2) {
            draw();
        }
        if (!points.isEmpty()) {
            Point last = points.get(points.size() - 1);
            points.clear();
            points.add(last);
        }
    }

    private void draw() {
        if (programHandle == 0) {
            programHandle = GLES20.glCreateProgram();
            int vs = compile(GLES20.GL_VERTEX_SHADER,
                    "attribute vec4 a_Position;\nvoid main(){ gl_Position = a_Position; }\n");
            int fs = compile(GLES20.GL_FRAGMENT_SHADER,
                    "precision mediump float;\nuniform vec4 u_Color;\nvoid main(){ gl_FragColor = u_Color; }\n");
            GLES20.glAttachShader(programHandle, vs);
            GLES20.glAttachShader(programHandle, fs);
            GLES20.glLinkProgram(programHandle);
            // Attached shaders are only flagged for deletion, so the linked program keeps working
            // and frees them when it is deleted.
            GLES20.glDeleteShader(vs);
            GLES20.glDeleteShader(fs);
            positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
            colorHandle = GLES20.glGetUniformLocation(programHandle, "u_Color");
        }
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        // A zero viewport size falls back to 1 so the mapping below does not divide by zero.
        float w = viewport[2] > 0 ? viewport[2] : 1f;
        float h = viewport[3] > 0 ? viewport[3] : 1f;
        float[] coords = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            // Pixels map to clip space as p / size * 2 - 1: with a viewport 800 wide, x = 200
            // gives -0.5 and x = 800 gives 1.
            coords[i * 2] = points.get(i).x / w * 2f - 1f;
            coords[i * 2 + 1] = points.get(i).y / h * 2f - 1f;
        }
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords).position(0);
        GLES20.glUseProgram(programHandle);
        GLES20.glLineWidth(lineWidth);
        GLES20.glUniform4fv(colorHandle, 1, color, 0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, points.size());
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void dispose() {
        points.clear();
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }
}
