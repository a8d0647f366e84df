/*
 * Blends the input with an enlarged copy of itself that grows and fades over a default duration of
 * 300. uploadAttributes turns elapsed time into a zoom factor and a blend weight. The vertex
 * shader derives a second texture coordinate from the zoom, and the fragment shader mixes the two
 * samples by that weight.
 */
package project.android.imageprocessing.a.c;

import android.opengl.GLES20;

public class ZoomAlphaFilter extends AnimationTimer {
	private float enlarge = 2f;
	private int enlargeHandle;
	private float alpha = 0.3f;
	private int alphaHandle;

	public ZoomAlphaFilter() {
		duration = 300;
	}

	/**
	 * enlarge is the zoom reached at the end of the duration, and alpha is the starting weight of
	 * the enlarged copy.
	 */
	public ZoomAlphaFilter(float enlarge, float alpha) {
		this.enlarge = enlarge;
		this.alpha = alpha;
		duration = 300;
	}

	@Override
	protected boolean queryLocations() {
		super.queryLocations();
		enlargeHandle = GLES20.glGetUniformLocation(program, "u_Enlarge");
		alphaHandle = GLES20.glGetUniformLocation(program, "u_Alpha");
		return true;
	}

	@Override
	protected boolean uploadAttributes() {
		super.uploadAttributes();
		// For example, enlarge 2, alpha 0.3 and currentTime - startTime = 150 with duration = 300 give currentEnlarge 1.5
		// and currentAlpha 0.15.
		float currentEnlarge = (float) (currentTime - startTime) / (float) duration * (enlarge - 1) + 1;
		// linear
		float currentAlpha = alpha * (1.0f - (float) (currentTime - startTime) / (float) duration);
		GLES20.glUniform1f(enlargeHandle, currentEnlarge);
		GLES20.glUniform1f(alphaHandle, currentAlpha);
		return true;
	}

	@Override
	protected String getVertexShaderSource() {
		// The second coordinate zooms about (0.5, 0.2): that point maps to itself for any
		// u_Enlarge, and the offset of every other coordinate from it shrinks by a factor of
		// u_Enlarge.
		String vertexShader = "attribute vec4 a_Position;\n"
				+ "attribute vec2 a_TexCoord;\n"
				+ "varying vec2 v_TexCoord[2];\n"
				+ "uniform float u_Enlarge;\n"
				+ "void main() {\n"
				+ "   v_TexCoord[0] = a_TexCoord;\n"
				+ "   v_TexCoord[1] = (a_TexCoord + vec2(0.5, 0.2) * (u_Enlarge - 1.0)) / u_Enlarge;\n"
				+ "   gl_Position = a_Position;\n" + "}\n";
		return vertexShader;
	}

	@Override
	protected String getFragmentShaderSource() {
		String fragmentShader = "precision mediump float;\n"
				+ "uniform sampler2D u_Texture0;\n"
				+ "varying vec2 v_TexCoord[2];\n"
				+ "uniform float u_Alpha;"
				+ "void main(){\n"
				+ "   gl_FragColor = mix(texture2D(u_Texture0, v_TexCoord[0]), texture2D(u_Texture0, v_TexCoord[1]), u_Alpha);\n"
				+ "}\n";
		return fragmentShader;
	}

}
