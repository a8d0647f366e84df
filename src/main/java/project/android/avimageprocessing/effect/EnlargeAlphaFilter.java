/*
 * Blends each frame with an enlarged copy of itself that grows and fades over a fixed span. onDraw
 * turns the elapsed time into a zoom factor and a blend weight. The vertex shader derives a
 * second, zoomed texture coordinate, and the fragment shader mixes the two samples.
 */
package project.android.avimageprocessing.effect;

import android.opengl.GLES20;

public class EnlargeAlphaFilter extends ShaderFilter {
    private int enlargeLocation;
    private int alphaLocation;

    private float enlargeFactor = 2.0f;
    private float alphaFactor = 0.3f;

    public EnlargeAlphaFilter(){
        duration = 300;
    }

    public EnlargeAlphaFilter(float enlargeFactor, float alphaFactor){
        this.enlargeFactor = enlargeFactor;
        this.alphaFactor = alphaFactor;
        duration = 300;
    }

    @Override
    protected boolean onInit() {
        super.onInit();
        enlargeLocation = GLES20.glGetUniformLocation(programHandle, "u_Enlarge");
        alphaLocation = GLES20.glGetUniformLocation(programHandle, "u_Alpha");
        return true;
    }

    @Override
    protected boolean onDraw() {
        super.onDraw();

        // enlarge grows from 1 to enlargeFactor and alpha fades to 0 over the duration
        float enlarge   = 1.0f + (currentTime - startTime) / (float)duration * (enlargeFactor - 1);
        // Example with the defaults at 150 elapsed out of a duration of 300: enlarge = 1 + 0.5 * 1
        // = 1.5 and curalpha = 0.3 * 0.5 = 0.15, so the zoomed copy supplies 15% of the colour.
        float curalpha  = alphaFactor * (1.0f - (currentTime - startTime) / (float)duration);

        GLES20.glUniform1f(enlargeLocation, enlarge);
        GLES20.glUniform1f(alphaLocation, curalpha);
        return true;
    }

    @Override
    protected String getVertexShader() {
        // The second coordinate shrinks the sampled window by u_Enlarge around the fixed point
        // (0.5, 0.2). At 2.0, coordinate (0, 0) maps to (0.25, 0.1) and (1, 1) maps to (0.75,
        // 0.6), a half-size window, so the image shows twice as large.
        return "" +
                "attribute vec4 a_Position;\n" +
                "attribute vec2 a_TexCoord;\n" +
                "varying vec2 v_TexCoord[2];\n" +
                "uniform float u_Enlarge;\n" +
                "void main() {\n" +
                "   v_TexCoord[0] = a_TexCoord;\n" +
                "   v_TexCoord[1] = (a_TexCoord + vec2(0.5, 0.2) * (u_Enlarge - 1.0)) / u_Enlarge;\n" +
                "   gl_Position = a_Position;\n" +
                "}\n";
    }

    @Override
    protected String getFragmentShader() {
        // mix weights the zoomed sample by u_Alpha, so an alpha of 0 leaves the original frame
        // unchanged.
        return "" +
                "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "varying vec2 v_TexCoord[2];\n" +
                "uniform float u_Alpha;" +
                "void main(){\n" +
                "   gl_FragColor = mix(texture2D(u_Texture0, v_TexCoord[0]), texture2D(u_Texture0, v_TexCoord[1]), u_Alpha);\n" +
                "}\n";
    }
}
