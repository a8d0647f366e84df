/*
 * Animation effect that shows the frame through a glass-sphere lens whose radius shrinks as the
 * timer runs. uploadAttributes works out the radius from the time elapsed since the timer started
 * and the duration. The fragment shader refracts and lights the pixels inside the sphere and
 * leaves the rest of the frame as it was.
 */
package project.android.imageprocessing.a.c;

import android.graphics.PointF;
import android.opengl.GLES20;

/**
 * An animation drawer with a spherical refraction effect
 */
public class SphereRefractionFilter extends AnimationTimer {
    private int radiusLocation;
    private int centerLocation;
    /**
     * Scale of the shrink; at 1.0 the lens shrinks from radius 1 to 0 over the duration.
     */
    private float radius = 1.0f;
    private PointF center = new PointF(0.5f, 0.5f);

    /**
     * Duration in milliseconds, since setTimestamp stores milliseconds.
     */
    public SphereRefractionFilter() { duration = 500; } // 0.5 second effect

    /**
     * The argument is not read; radius stays 1.0 and duration stays at the inherited 1000.
     */
    public SphereRefractionFilter(float radius){
    }

    @Override
    protected boolean queryLocations() {
        super.queryLocations();
        radiusLocation = GLES20.glGetUniformLocation(program, "u_Radius");
        centerLocation = GLES20.glGetUniformLocation(program, "u_Center");
        return true;
    }

    @Override
    protected boolean uploadAttributes() {
        super.uploadAttributes();
        // Grows linearly with elapsed time. For example, 250 ms into a 500 ms run gives 0.5, so
        // u_Radius is 0.5; at the start it is 1 and at the end it is 0.
        float deltaY = radius * (currentTime - startTime) / duration;
        GLES20.glUniform1f(radiusLocation, 1 - deltaY);
        GLES20.glUniform2f(centerLocation, center.x, center.y);
        return true;
    }

    @Override
    protected String getFragmentShaderSource() {
        // The shader stretches y by 1.5 around 0.5. step gives 1 inside u_Radius and 0 outside,
        // and mix keeps the plain texel outside the sphere. Inside, it builds a sphere normal from
        // the depth, maps the refracted vector from -1..1 into texture coordinates, and adds rim
        // lighting from the ambient direction plus a sharp highlight from lightPosition.
        final String FRAGMENT_SHADER =
                "precision highp float;\n" +
                        "uniform sampler2D u_Texture0;\n" +
                        "varying vec2 v_TexCoord;\n" +
                        "uniform vec2 u_Center;\n" +
                        "uniform float u_Radius;\n" +
                        "const highp vec3 lightPosition = vec3(-0.5, 0.5, 1.0);\n" +
                        "const highp vec3 ambientLightPosition = vec3(0.0, 0.0, 1.0);\n" +
                        "void main(){\n" +
                        "\tvec2 textureCoordinateToUse = vec2(v_TexCoord.x, (v_TexCoord.y * 1.5 + 0.5 - 0.5 * 1.5));\n" +
                        "\tfloat distanceFromCenter = distance(u_Center, textureCoordinateToUse);\n" +
                        " \tfloat checkForPresenceWithinSphere = step(distanceFromCenter, u_Radius);\n" +
                        " \tdistanceFromCenter = distanceFromCenter / u_Radius;\n" +
                        " \tfloat normalizedDepth = u_Radius * sqrt(1.0 - distanceFromCenter * distanceFromCenter);\n" +
                        " \tvec3 sphereNormal = normalize(vec3(textureCoordinateToUse - u_Center, normalizedDepth));\n" +
                        " \tvec3 refractedVector = 2.0 * refract(vec3(0.0, 0.0, -1.0), sphereNormal, 0.0);\n" +
                        "\trefractedVector.xy = -refractedVector.xy;\n" +
                        " \tvec3 finalSphereColor = texture2D(u_Texture0, (refractedVector.xy + 1.0) * 0.5).rgb;\n" +
                        "\tfloat lightingIntensity = 2.5 * (1.0 - pow(clamp(dot(ambientLightPosition, sphereNormal), 0.0, 1.0), 0.25));\n" +
                        "\tfinalSphereColor += lightingIntensity;\n" +
                        "\tlightingIntensity  = clamp(dot(normalize(lightPosition), sphereNormal), 0.0, 1.0);\n" +
                        "\tlightingIntensity  = pow(lightingIntensity, 15.0);\n" +
                        "\tfinalSphereColor += vec3(0.8, 0.8, 0.8) * lightingIntensity;\n" +
                        "\tgl_FragColor = mix(texture2D(u_Texture0, v_TexCoord), vec4(finalSphereColor, 1.0), checkForPresenceWithinSphere);\n" +
                        "}\n";
        return FRAGMENT_SHADER;
    }

}
