/*
 * Blends two inputs with a screen formula. The source at registered index 0 drives drawing: its
 * texture, timestamp and size are adopted, and each of its frames calls onDrawFrame. A frame from
 * index 1 is only stored in textures[0] for the next draw. Any unregistered source throws.
 */
package project.android.avimageprocessing.filter;

import project.android.avimageprocessing.input.RenderSource;

public class MixFilter extends MultiInputFilter {
    private static final String MIX_PERCENT_UNIFORM = "u_MixPercent";
    private int mixHandle;
    /**
     * mix percent at start
     */
    private float mixPercent = 0.5f;

    public MixFilter() {
        super(2);
        // Stays -1 until the second source delivers a texture.
        textures[0] = -1;
    }

    @Override
    public synchronized void newTextureReady(int texture, RenderSource source, boolean isNew, long timestamp) {
        if (registeredSources.contains(source)) {
            int index = registeredSources.indexOf(source);
            if (index == 0) {
                this.textureIn = texture;
                this.timestamp = timestamp;

                setWidth(source.getWidth());
                setHeight(source.getHeight());

                if (isNew) {
                    markAsDirty();
                }

                onDrawFrame();
            } else {
                // Index 0 feeds textureIn, so registered index n lands in textures[n-1]; index 1
                // maps to textures[0].
                index--;
                textures[index] = texture;
            }
        } else {
            throw new RuntimeException("this source is not registered" + source.getClass().getName() + "register" + registeredSources.size());
        }

    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
    }

    @Override
    protected String getFragmentShader() {
        // Screen blend with the first input dimmed to 80%: a first red of 1.0 becomes 0.8, and
        // with a second red of 0.5 it gives 0.8 + 0.5 - 0.4 = 0.9. Alpha is the first input's,
        // also scaled by 0.8.
        return "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "uniform sampler2D u_Texture1;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main(){\n" +
                "   vec4 tex1 = texture2D(u_Texture0, v_TexCoord)*0.8;\n" +
                "   vec4 tex2 = texture2D(u_Texture1, v_TexCoord);\n" +
                "   float r;\n" +
                "    r = tex1.r + tex2.r - tex1.r*tex2.r;\n" +
                "    float g;\n" +
                "    g = tex1.g + tex2.g - tex1.g*tex2.g;\n" +
                "    float b;\n" +
                "    b = tex1.b + tex2.b - tex1.b*tex2.b;\n" +
                "    gl_FragColor = vec4(r,g,b,tex1.a);}\n";
    }
}
