package project.android.imageprocessing.a.c;

import android.opengl.GLES20;

public class ZoomExpandFilter extends a_2 {
	private float maxExpand;
	private int expandHandle;

	public ZoomExpandFilter() {
		i = 0;
		j = 300;
		maxExpand = 1.25f;
		k = 2;
	}

	public ZoomExpandFilter(long duration, float maxExpand, int mode) {
		i = 0;
		j = duration;
		this.maxExpand = maxExpand;
		k = mode;
	}

	@Override
	protected boolean e() {
		super.e();
		expandHandle = GLES20.glGetUniformLocation(b, "u_Expand");
		return true;
	}

	@Override
	protected boolean d() {
		super.d();
		// calculate by time
		if (i <= 0) {
			i = l;
		}
		// Grows linearly from 1 to maxExpand as l - i reaches j. With the defaults and l - i =
		// 150, this gives 1.125.
		float enlarge = (float) (l - i) / (float) j * (maxExpand - 1) + 1;
		// Each channel gets a slightly different zoom, for example 1.2375, 1.125 and about 1.023,
		// which splits the colors apart.
		GLES20.glUniform3f(expandHandle, enlarge * 1.1f, enlarge, enlarge / 1.1f);
		return true;
	}

	@Override
	protected String g() {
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
	protected String h() {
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
