/*
 * Zooms the red, green and blue channels by slightly different amounts to give a colour-fringed
 * expansion about the image centre. The third constructor argument is stored as repeatCount.
 * uploadAttributes records the start time on its first call and passes three per-channel zoom
 * factors. The vertex shader turns each factor into its own texture coordinate, and the fragment
 * shader reads one channel from each, with alpha fixed at 1.
 */
package project.android.imageprocessing.a.c;

import android.opengl.GLES20;

public class ZoomExpandFilter extends AnimationTimer {
	private float maxExpand;
	private int expandHandle;

	public ZoomExpandFilter() {
		startTime = 0;
		duration = 300;
		maxExpand = 1.25f;
		repeatCount = 2;
	}

	public ZoomExpandFilter(long duration, float maxExpand, int mode) {
		startTime = 0;
		this.duration = duration;
		this.maxExpand = maxExpand;
		repeatCount = mode;
	}

	@Override
	protected boolean queryLocations() {
		super.queryLocations();
		expandHandle = GLES20.glGetUniformLocation(program, "u_Expand");
		return true;
	}

	@Override
	protected boolean uploadAttributes() {
		super.uploadAttributes();
		// calculate by time
		if (startTime <= 0) {
			startTime = currentTime;
		}
		// Grows linearly from 1 to maxExpand as currentTime - startTime reaches duration. With the
		// defaults and currentTime - startTime = 150, this gives 1.125.
		float enlarge = (float) (currentTime - startTime) / (float) duration * (maxExpand - 1) + 1;
		// Red uses 1.1 times the zoom and blue divides it by 1.1, so at a zoom of 1.125 the
		// factors are about 1.2375, 1.125 and 1.0227.
		GLES20.glUniform3f(expandHandle, enlarge * 1.1f, enlarge, enlarge / 1.1f);
		return true;
	}

	@Override
	protected String getVertexShaderSource() {
		// With a factor below 1, as blue has at the start (1 / 1.1), coordinates run past the
		// range 0 to 1, so what appears at the edges depends on the texture's wrap mode.
		String vertexShader = "attribute vec4 a_Position;\n"
				+ "attribute vec2 a_TexCoord;\n"
				+ "varying vec2 v_TexCoord[3];\n"
				+ "uniform vec3 u_Expand;\n"
				+ "void main() {\n"
				+ "   v_TexCoord[0] = (a_TexCoord + vec2(0.5) * (u_Expand.r - 1.0)) / u_Expand.r;\n"
				+ "   v_TexCoord[1] = (a_TexCoord + vec2(0.5) * (u_Expand.g - 1.0)) / u_Expand.g;\n"
				+ "   v_TexCoord[2] = (a_TexCoord + vec2(0.5) * (u_Expand.b - 1.0)) / u_Expand.b;\n"
				+ "   gl_Position = a_Position;\n" + "}\n";
		return vertexShader;
	}

	@Override
	protected String getFragmentShaderSource() {
		String fragmentShader = 
				"precision mediump float;\n"
						+ "uniform sampler2D u_Texture0;\n"
						+ "varying vec2 v_TexCoord[3];\n" 
						+ "void main(){\n"
						+ "   gl_FragColor.r  = texture2D(u_Texture0, v_TexCoord[0]).r;\n"
						+ "   gl_FragColor.g  = texture2D(u_Texture0, v_TexCoord[1]).g;\n"
						+ "   gl_FragColor.b  = texture2D(u_Texture0, v_TexCoord[2]).b;\n"
						+ "   gl_FragColor.a  = 1.0;\n" + "}\n";
		return fragmentShader;
	}

}
