/*
 * Blends the second input texture over the first, weighting the overlay colour by its alpha times
 * a fixed mix and keeping the base alpha; the mix uniform is looked up after the parent's handles
 * and set on each draw.
 */
package project.android.avimageprocessing.filter.base;

import android.opengl.GLES20;

import project.android.avimageprocessing.filter.MultiInputFilter;

/**
 * Lays the second input over the first, weighted by its alpha times the mix (0..1).
 */
public class AlphaBlendFilter extends MultiInputFilter {
    private final float mix;
    private int mixHandle;

    public AlphaBlendFilter(float mix) {
        super(2);
        this.mix = mix;
    }

    @Override
    protected String getFragmentShader() {
        // Example: with mix 0.5 and overlay alpha 1, the output is an even average of the two
        // colours; overlay alpha 0 leaves the base unchanged.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D u_Texture1;\n"
                + "uniform float u_Mix;\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main(){\n"
                + "  vec4 base = texture2D(" + UNIFORM_TEXTURE0 + ", v_TexCoord);\n"
                + "  vec4 over = texture2D(u_Texture1, v_TexCoord);\n"
                + "  gl_FragColor = vec4(mix(base.rgb, over.rgb, over.a * u_Mix), base.a);\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mixHandle = GLES20.glGetUniformLocation(programHandle, "u_Mix");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // mix is final, so every draw sends the value given at construction.
        GLES20.glUniform1f(mixHandle, mix);
    }
}
