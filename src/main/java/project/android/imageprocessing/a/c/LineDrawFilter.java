/*
 * Collects points into a growable float array and draws them as one single-color line strip.
 * addVertex appends x,y pairs. getVertexCoords gives the base drawer a copy trimmed to the filled
 * part. draw issues the strip and resets the count, so points have to be added again before each
 * draw. The vertex shader passes positions through unchanged, so points are given in clip space.
 */
package project.android.imageprocessing.a.c;

import android.graphics.PointF;
import android.opengl.GLES20;

import project.android.imageprocessing.TextureDrawer;

/**
 * Draws a line strip through the added vertices in a single color
 */
public class LineDrawFilter extends TextureDrawer {
    private float[] vertices;
    /**
     * Capacity in floats, which is two per point; it starts at 30 points and grows by 30 points
     * each time.
     */
    private int vertexCapacity2 = 30*2;
    private int vertexCount = 0;
    private int lineWidth = 1;
    private int colorLocation = 0;
    private float[] color = new float[]{1,0,0,1};

    public LineDrawFilter(){
        super();
        vertices = new float[vertexCapacity2];
    }

    public void addVertex(PointF v){
        vertices[vertexCount++] = v.x;
        vertices[vertexCount++] = v.y;
        // Grows as soon as the array fills, so the next add always has room. After the 30th point
        // the count is 60 and capacity becomes 120.
        if(vertexCount >= vertexCapacity2){
            vertexCapacity2 += 30*2;
            float[] grown = new float[vertexCapacity2];
            System.arraycopy(vertices, 0, grown, 0, vertexCount);
            vertices = grown;
        }
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Set draw color by RGBA colorspace
     */
    public void setColor(float[] color) {
        // Values are copied into this filter's own array, so later changes to the caller's array
        // have no effect.
        if (color.length != 4) throw new IllegalArgumentException("Must RGBA colorspace");
        for (int i = 0; i < 4; i++) {
            this.color[i] = color[i];
        }
    }

    @Override
    protected float[] getVertexCoords() {
        float[] vc = new float[vertexCount];
        System.arraycopy(vertices,0,vc,0,vertexCount);
        return vc;
    }

    @Override
    protected void draw() {
        GLES20.glLineWidth(lineWidth);
        // The count holds floats, so half of it is the number of points.
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, vertexCount / 2);
        vertexCount = 0;
    }

    @Override
    protected boolean queryLocations() {
        super.queryLocations();
        // u_Color is looked up after the base locations; uploadAttributes sends the color to it.
        colorLocation = GLES20.glGetUniformLocation(program, "u_Color");
        return true;
    }

    @Override
    protected boolean uploadAttributes() {
        super.uploadAttributes();
        GLES20.glUniform4fv(colorLocation, 1, color, 0);
        return true;
    }

    @Override
    protected String getVertexShaderSource() {
        return "attribute vec4 a_Position;\n" +
                "attribute vec2 a_TexCoord;\n" +
                "void main() {\n" +
                "   gl_Position = a_Position;\n" +
                "}\n";
    }

    @Override
    protected String getFragmentShaderSource() {
        return "precision mediump float;\n" +
                "uniform vec4 u_Color;\n" +
                "void main(){\n" +
                "   gl_FragColor = u_Color;\n" +
                "}\n";
    }
}
