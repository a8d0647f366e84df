/*
 * Draws the input texture with its four corners rounded off, and paints the cut-away corner areas
 * with a uniform colour that is transparent black by default. The corner radius is set in pixels
 * and converted to shader units in uploadAttributes, using the width and height held by the parent
 * drawer.
 */
package project.android.imageprocessing.a.c;

import android.opengl.GLES20;

public class RoundRectFilter extends project.android.imageprocessing.TextureDrawer {
	private float hwRatio = 1f;
	private int hwRatioHandle;
	private float[] roundColor = { 0f, 0f, 0f, 0f };
	private int roundColorHandle;
	private float roundRadius = 0.1f;
	private int roundRadiusHandle;
	/**
	 * Corner radius in pixels.
	 */
	private int radius = 10;

	public void setRadius(int radius) {
		this.radius = radius;
	}

	// look up the uniform locations
	@Override
	protected boolean queryLocations() {
		super.queryLocations();
		hwRatioHandle = GLES20.glGetUniformLocation(program, "u_hwRatio");
		roundColorHandle = GLES20.glGetUniformLocation(program, "u_roundColor");
		roundRadiusHandle = GLES20.glGetUniformLocation(program, "u_roundRadius");
		// A handle below zero means the uniform is not active in the linked program, and this is
		// treated as fatal.
		if (hwRatioHandle < 0 || roundColorHandle < 0 || roundRadiusHandle < 0) {
			throw new RuntimeException("get shader handles failed.");
		}
		return true;
	}

	// upload the uniform values
	@Override
	protected boolean uploadAttributes() {
		super.uploadAttributes();
		// Scaling y by height / width gives one shader unit the same pixel length on both axes.
		// Clip space spans 2 units over width pixels, which is why the radius becomes radius * 2 /
		// width. For width 200, height 400 and radius 10, this gives hwRatio 2 and roundRadius
		// 0.1.
		hwRatio = (float) height / (float) width;
		GLES20.glUniform1f(hwRatioHandle, hwRatio);
		roundRadius = (float) (radius * 2) / (float) width;
		GLES20.glUniform1f(roundRadiusHandle, roundRadius);
		// pass color
		GLES20.glUniform4f(roundColorHandle, roundColor[0],
				roundColor[1], roundColor[2], roundColor[3]);
		return true;
	}

	@Override
	protected String getVertexShaderSource() {
		String vertexShader = "attribute vec4 a_Position;\n"
				+ "attribute vec2 a_TexCoord;\n" + "varying vec2 v_TexCoord;\n"
				+ "varying vec2 v_Position;\n" + "void main() {\n"
				+ "   v_TexCoord = a_TexCoord;\n" + "   v_Position = a_Position.xy;\n"
				+ "   gl_Position = a_Position;\n" + "}\n";
		return vertexShader;
	}

	/**
	 * A fragment takes the corner colour only when all three steps are 1. It must lie outside the
	 * circle of radius r centred at (1 - r, hwRatio - r) in the folded, scaled coordinates, and
	 * also within r of both the nearest vertical edge and the nearest horizontal edge.
	 */
	@Override
	protected String getFragmentShaderSource() {
		String fragmentShader = "precision highp float;\n"
				+ "uniform float u_hwRatio;\n"
				+ "uniform vec4 u_roundColor;\n"
				+ "uniform float u_roundRadius;\n"
				+ "uniform sampler2D u_Texture0;\n"
				+ "varying vec2 v_TexCoord;\n"
				+ "varying vec2 v_Position;\n" + "void main(){\n"
				+ "    vec2 scaleTexCoord = vec2(v_Position.x, v_Position.y * u_hwRatio);\n"
				+ "   float isRoundRect = step(u_roundRadius, distance(abs(scaleTexCoord), vec2(1.0, u_hwRatio) - u_roundRadius));\n"
				+ "   isRoundRect = isRoundRect * step(1.0 - u_roundRadius, abs(scaleTexCoord.x));\n"
				+ "   isRoundRect = isRoundRect * step(u_hwRatio - u_roundRadius, abs(scaleTexCoord.y));\n"
				+ "   gl_FragColor = mix(texture2D(u_Texture0, v_TexCoord), u_roundColor, isRoundRect);\n"
				+ "}\n";
		return fragmentShader;
	}

}
