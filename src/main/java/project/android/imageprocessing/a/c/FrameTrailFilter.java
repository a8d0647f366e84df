/*
 * Draws the incoming frame with a fading trail of earlier frames held in a ring of four offscreen
 * frame buffers. The buffers are created in queryLocations and freed in releaseProgram. The first
 * renderTrail fills every buffer with the current frame. Later calls blend all stored frames over
 * the output, and on every third call they copy the current frame into the oldest slot and advance
 * the ring. isExpired always returns false, so the animation never ends by itself.
 */
package project.android.imageprocessing.a.c;

import android.opengl.GLES20;

public class FrameTrailFilter extends AnimationTimer {
	// Frame Holding
	private project.android.avimageprocessing.FrameBuffer[] trailFilters = null;
	private int trailIndex = -1;

	/**
	 * Number of calls skipped between captures; with 2, a capture happens on every third
	 * renderTrail after the initial fill.
	 */
	private int trailLength = 2;
	private int frameCounter = 0;
	// Texture Referencing
	private int alphaHandle;
	private int frameCount = 4;

	public FrameTrailFilter() {
		// Starting the counter at trailLength makes the first call after the initial fill capture
		// at once.
		frameCounter = trailLength;
		duration = 3000;
	}

	@Override
	public boolean isExpired() {
		return false;
	}

	@Override
	protected boolean queryLocations() {
		super.queryLocations();
		alphaHandle = GLES20.glGetUniformLocation(program, "u_TextureAlpha");
		trailFilters = new project.android.avimageprocessing.FrameBuffer[frameCount];
		int[] ids = new int[1];
		// get current active framebuffer id to restore
		GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, ids, 0);
		for (int i = 0; i < frameCount; i++) {
			trailFilters[i] = new project.android.avimageprocessing.FrameBuffer(width, height);
		}
		// Puts back the binding read above, in case creating the buffers changed it.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
		return true;
	}

	@Override
	protected boolean uploadAttributes() {
		super.uploadAttributes();
		// Full opacity for the base draw, because the fragment shader replaces the texel alpha
		// with this uniform.
		GLES20.glUniform1f(alphaHandle, 1.0f);
		return true;
	}

	@Override
	protected void renderTrail() {
		if (trailIndex >= 0) {
			float alpha = 0.5f;
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GLES20.glEnable(GLES20.GL_BLEND);
			// pass first
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			{
				int index = trailIndex;
				// Draws every slot, starting at trailIndex (the next slot to be overwritten) and
				// wrapping round the ring to the newest.
				for (int i = 0; i < frameCount; ++i) {
					// show this frame
					GLES20.glUniform1f(alphaHandle, alpha);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, trailFilters[index].getTextureId());
					GLES20.glUniform1i(textureLocation, 0);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
					// alpha runs 0.5, 1/3, 0.25, 0.2 over the four slots, which is 1/(n+1) for the
					// nth draw.
					alpha = alpha / (alpha + 1);
					++index;
					index = index % frameCount;
				}
			}
			if (frameCounter == trailLength) {
				// update this frame
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, trailFilters[trailIndex].getFrameBufferId());
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
				GLES20.glUniform1i(textureLocation, 0);
				GLES20.glUniform1f(alphaHandle, 1.0f);
				// Alpha 1.0 under the SRC_ALPHA blend replaces the slot's contents with the
				// current frame.
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				// go to next
				frameCounter = 0;
				++trailIndex;
				trailIndex = trailIndex % frameCount;
			} else {
				++frameCounter;
			}
			GLES20.glDisable(GLES20.GL_BLEND);
		} else {
			// init hold, update once
			for (int i = 0; i < frameCount; ++i) {
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, trailFilters[i].getFrameBufferId());
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glUniform1i(textureLocation, 0);
				GLES20.glUniform1f(alphaHandle, 1.0f);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				trailIndex = 0;
			}
		}
	}

	@Override
	public void releaseProgram() {
		super.releaseProgram();
		// Expects queryLocations() to have run first; trailFilters is null before that and after this method.
		for (int i = 0; i < frameCount; ++i) {
			trailFilters[i].destroy();
			trailFilters[i] = null;
		}
		trailFilters = null;
	}

	@Override
	protected String getFragmentShaderSource() {
		String fragmentShader = "precision mediump float;\n"
				+ "uniform sampler2D u_Texture0;\n"
				+ "varying vec2 v_TexCoord;\n"
				+ "uniform float u_TextureAlpha;\n"
				+ "void main(){\n"
				+ "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n"
				+ "   gl_FragColor.a = u_TextureAlpha;\n" + "}\n";
		return fragmentShader;
	}

}
