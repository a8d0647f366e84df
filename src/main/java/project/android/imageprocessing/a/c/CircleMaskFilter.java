/*
 * Draws a filled circle, either a solid colour or a round cut of a mask bitmap, into a square
 * viewport placed around a centre point. The setters only store values, and drawFrame applies
 * them. A mask change is flagged through a volatile field and handled after the current draw. That
 * step deletes the old texture, swaps between the colour shader and the texture shader, and
 * uploads the bitmap, so a new mask shows from the next frame on.
 */
package project.android.imageprocessing.a.c;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;

public class CircleMaskFilter extends project.android.imageprocessing.GLRenderer {
	/**
	 * Radius in pixels; the drawn square is radius * 2 on each side.
	 */
	private int radius = 3;
	private Point center = new Point(0, 0);
	private boolean hasMask = false;
	private volatile boolean maskChanged = false;
	private Bitmap maskBitmap;
	private float[] color = { 1.0f, 0.0f, 0.0f, 1.0f };
	private int colorHandle;
	/**
	 * Both shaders keep the texel or colour where the distance from the quad's texture centre is
	 * under 0.5, and write transparent black at or beyond it, where step(0.5, r) is 1.
	 */
	private String maskFragmentShader = "precision mediump float;\n"
			+ "uniform sampler2D u_Texture0;\n" + "varying vec2 v_TexCoord;\n"
			+ "\n" + "void main() {\n"
			+ "    float r = distance(v_TexCoord, vec2(0.5, 0.5));\n"
			+ "    gl_FragColor = mix(texture2D(u_Texture0, v_TexCoord), vec4(0.0), step(0.5, r));\n"
			+ "}";
	private String colorFragmentShader = "precision mediump float;\n"
			+ "varying vec2 v_TexCoord;\n" + "uniform vec4 u_color;\n" + "\n"
			+ "void main() {\n"
			+ "    float r = distance(v_TexCoord, vec2(0.5, 0.5));\n"
			+ "    gl_FragColor = mix(u_color, vec4(0.0), step(0.5, r));\n"
			+ "}";
	private String currentFragmentShader = colorFragmentShader;

	/**
	 * Copies only the first four entries, so the array must hold at least four.
	 */
	public void setColor(float[] color) {
		for (int i = 0; i < 4; i++) {
			this.color[i] = color[i];
		}
	}

	public void setRadius(int r) {
		radius = r;
	}

	/**
	 * Copies the coordinates, so later changes to pt do not move the circle.
	 */
	public void setCenter(Point pt) {
		center.x = pt.x;
		center.y = pt.y;
	}

	public void setMask(Bitmap bmp) {
		maskBitmap = bmp;
		maskChanged = true;
	}

	@Override
	public void destroy() {
		super.destroy();
		if (texture_in >= 0) {
			GLES20.glDeleteTextures(1, new int[] { texture_in }, 0);
		}
		maskBitmap = null;
	}

	@Override
	protected String getFragmentShader() {
		return currentFragmentShader;
	}

	/**
	 * With radius 3 and centre (10, 20), the viewport starts at (7, 17) and is 6 by 6 pixels, and
	 * the shader keeps the circle inscribed in that square.
	 */
	@Override
	protected void drawFrame() {
		// draw in current viewport
		GLES20.glViewport(center.x - radius, center.y - radius, radius * 2, radius * 2);
		GLES20.glUseProgram(programHandle);
		passShaderValues();
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		// ensure update once
		if (maskChanged) {
			maskChanged = false;
			// texture_in is reset to -1 so that destroy and this block skip a texture that is
			// already deleted.
			if (texture_in >= 0) {
				int[] textures = new int[1];
				textures[0] = texture_in;
				GLES20.glDeleteTextures(1, textures, 0);
				texture_in = -1;
			}
			if (maskBitmap != null) {
				// initShaderHandles and passShaderValues read hasMask to choose between the
				// texture uniform and the colour uniform, so it is set before reInitialize and
				// must match the shader in use.
				if (!hasMask) {
					hasMask = true;
					currentFragmentShader = maskFragmentShader;
					// need to reinitialize with mask refered shader
					reInitialize();
				}
				// create texture from bitmap
				texture_in = project.android.avimageprocessing.util.TextureLoader.loadTexture(maskBitmap);
			} else {
				if (hasMask) {
					hasMask = false;
					currentFragmentShader = colorFragmentShader;
					// reinitialize with color refered shader
					reInitialize();
				}
			}
		}
	}

	@Override
	protected void passShaderValues() {
		// Pass in the position information
		renderVertices.position(0);
		// A stride of 8 is two 4-byte floats per vertex.
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
		GLES20.glEnableVertexAttribArray(positionHandle);
		// Pass in the texture coordinate information
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[0]);
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		if (hasMask) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// Bind the texture to this unit.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
			// Tell the texture uniform sampler to use this texture in the
			// shader by binding to texture unit 0.
			GLES20.glUniform1i(textureHandle, 0);
		} else {
			// Pass in the color information
			GLES20.glUniform4fv(colorHandle, 1, color, 0);
		}
	}

	@Override
	protected void initShaderHandles() {
		positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
		texCoordHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoord");
		if (hasMask) {
			textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture0");
		} else {
			colorHandle = GLES20.glGetUniformLocation(programHandle, "u_color");
		}
	}

}
