/*
 * Draws one sticker as a textured quad placed on a face. FaceEffectFilter sets the face angles
 * once per face, then calls setSticker and render for each sticker. onDraw takes the sticker's
 * next animation frame as the input texture. It passes the anchor within the image, the landmark
 * anchor centre, the scale, the face angles and the output's height-to-width ratio to the vertex
 * shader, which scales, offsets, rotates and moves the quad into place.
 */
package project.android.avimageprocessing.effect.face;

import android.graphics.PointF;
import android.opengl.GLES20;

import project.android.avimageprocessing.effect.ShaderFilter;

public class StickerRenderer extends ShaderFilter {
    /**
     * These are the corners of the full -1..1 clip-space square, which the vertex shader scales
     * down to the sticker's size.
     */
    private float[] quadVertices = new float[]{
            -1.0f,  1.0f,
            1.0f,  1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f
    };

    private Sticker sticker;

    private int canvasSizeLocation;
    private int anchorLocation;
    private int canvasAnchorLocation;
    private int angleLocation;
    private int hwRatioLocation;

    private PointF origin = new PointF(0.0f, 0.0f);
    private float scaleX = 0.0f;
    private float scaleY = 0.0f;
    private float[] angles;

    public void setSticker(Sticker sticker){
        this.sticker = sticker;
    }

    public void setAngles(float[] angles){
        // The array is cloned so the caller can reuse it. onDraw reads three elements, so it needs
        // at least three.
        this.angles = angles.clone();
    }

    @Override
    protected float[] getVertexCoords() {
        return quadVertices;
    }

    @Override
    protected boolean onInit() {
        super.onInit();
        canvasSizeLocation = GLES20.glGetUniformLocation(programHandle, "u_CanvasSize");
        anchorLocation     = GLES20.glGetUniformLocation(programHandle, "u_AnchorPoint");
        canvasAnchorLocation = GLES20.glGetUniformLocation(programHandle, "u_CanvasAnchor");
        angleLocation = GLES20.glGetUniformLocation(programHandle, "u_FaceAngel");
        hwRatioLocation = GLES20.glGetUniformLocation(programHandle, "u_HWRatio");
        return true;
    }

    @Override
    protected boolean onDraw() {
        // Each draw advances the sticker's animation by one frame, so with several faces an
        // animated sticker steps once per face in the same pass.
        textureIn = sticker.nextTexture();

        super.onDraw();

        PointF pointF = sticker.getAnchorPoint();
        GLES20.glUniform2f(canvasAnchorLocation, pointF.x, pointF.y);

        PointF anchorPoint = sticker.getAnchorCenter();
        // Example: a 720 x 1280 output gives hwRatio 1280 / 720 ≈ 1.78.
        float hwRatio = height / (float)width;
        GLES20.glUniform2f(anchorLocation         , anchorPoint.x, anchorPoint.y);
        GLES20.glUniform1f(hwRatioLocation, hwRatio);
        pointF = sticker.getScale();
        GLES20.glUniform2f(canvasSizeLocation     ,pointF.x ,pointF.y);
        GLES20.glUniform3f(angleLocation, angles[0], angles[1], angles[2]);
        return true;
    }

    /**
     * Scaling by half of u_CanvasSize turns the 2-unit quad into one of that size. The offset
     * u_CanvasSize * (0.5 - u_CanvasAnchor) then moves the point at fraction a of the quad's
     * extent, which lies at size * (a - 0.5), to the origin. Rotation therefore turns about that
     * point before the final move to u_AnchorPoint. Example: size 0.4 and anchor x 0.5 give an x
     * offset of 0.
     */
    @Override
    protected String getVertexShader() {
        // GLSL mat4 constructors fill columns, and framePos * transMatrix multiplies a row vector.
        // So dx, dy and dz act as translations, and the chain runs scale, offset, rotate, then the
        // move to the landmark anchor. y is multiplied by u_HWRatio before this and divided after,
        // so rotation works in a space where both axes share one pixel scale.
        return
                "              attribute vec4 a_Position;\n" +
                "              attribute vec2 a_TexCoord;\n" +
                "              varying vec2 v_TexCoord;\n" +
                "              uniform vec2 u_CanvasSize;\n" +
                "              uniform vec2 u_AnchorPoint;\n" +
                "              uniform vec2 u_CanvasAnchor;\n" +
                "              uniform vec3 u_FaceAngel;\n" +
                "              uniform float u_HWRatio;\n" +
                "              mat4 rotate(mat4 m, float xRadians, float yRadians, float zRadians) {\n" +
                "                  \n" +
                "                  float cx = cos(xRadians);\n" +
                "                  float sx = sin(xRadians);\n" +
                "                  float cy = cos(yRadians);\n" +
                "                  float sy = sin(yRadians);\n" +
                "                  float cz = cos(zRadians);\n" +
                "                  float sz = sin(zRadians);\n" +
                "                  \n" +
                "                  mat4 transMatrix = mat4((cy * cz) + (sx * sy * sz), (cz * sx * sy) - (cy * sz), cx * sy, 0.0,\n" +
                "                                          cx * sz,                    cx * cz,                    -sx,     0.0,\n" +
                "                                          (cy * sx * sz) - (cz * sy), (cy * cz * sx) + (sy * sz), cx * cy, 0.0,\n" +
                "                                          0.0,                        0.0,                        0.0,     1.0);\n" +
                "                  return m * transMatrix;\n" +
                "              }\n" +
                "              \n" +
                "              mat4 translate(mat4 m, float dx, float dy, float dz)\n" +
                "              {\n" +
                "                  mat4 transMatrix = mat4(1.0, 0.0, 0.0, dx,\n" +
                "                                          0.0, 1.0, 0.0, dy,\n" +
                "                                          0.0, 0.0, 1.0, dz,\n" +
                "                                          0.0, 0.0, 0.0, 1.0);\n" +
                "                  return m *  transMatrix;\n" +
                "              }\n" +
                "              \n" +
                "              mat4 scale(mat4 m, float sx, float sy, float sz)\n" +
                "              {\n" +
                "                  mat4 scaleMatrix = mat4(sx, 0.0, 0.0, 0.0,\n" +
                "                                          0.0, sy, 0.0, 0.0,\n" +
                "                                          0.0, 0.0, sz, 0.0,\n" +
                "                                          0.0, 0.0, 0.0, 1.0);\n" +
                "                  return m *  scaleMatrix;\n" +
                "              }\n" +
                "              \n" +
                "              mat4 transMatrix = mat4(1.0, 0.0, 0.0, 0.0,\n" +
                "                                      0.0, 1.0, 0.0, 0.0,\n" +
                "                                      0.0, 0.0, 1.0, 0.0,\n" +
                "                                      0.0, 0.0, 0.0, 1.0);\n" +
                "              \n" +
                "              void main() {\n" +
                "                  v_TexCoord = a_TexCoord;\n" +
                "                  vec4 framePos = a_Position;\n" +
                "                  framePos.y *= u_HWRatio;\n" +
                "                  vec2 translateOffset = u_CanvasSize * (vec2(0.5) - u_CanvasAnchor);\n" +
                "                  translateOffset.y *= u_HWRatio;\n" +
                "                  transMatrix = scale(transMatrix, u_CanvasSize.x / 2.0, u_CanvasSize.y / 2.0, 1.0);\n" +
                "                  transMatrix = translate(transMatrix, translateOffset.x, translateOffset.y, 0.0);\n" +
                "                  transMatrix = rotate(transMatrix, u_FaceAngel.x, u_FaceAngel.y, u_FaceAngel.z);\n" +
                "                  transMatrix = translate(transMatrix, u_AnchorPoint.x, u_AnchorPoint.y * u_HWRatio, 0.0);\n" +
                "                  framePos = framePos * transMatrix;\n" +
                "                  framePos.y /= u_HWRatio;\n" +
                "                  gl_Position = framePos;\n" +
                "              }";
    }

    @Override
    protected String getFragmentShader() {
        // Samples the sticker texture unchanged; its transparency blends with the frame only
        // because FaceEffectFilter enables blending around the render calls.
        return "" +
                "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main(){\n" +
                "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n" +
                "}\n";
    }
}
