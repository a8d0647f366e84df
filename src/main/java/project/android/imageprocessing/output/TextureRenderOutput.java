/*
 * Renders each incoming frame through the EffectBase filter path and passes the resulting texture,
 * size and timestamp to a RenderCallback. Frames stamped before the start time set by
 * startAtPresentTimeUs are skipped entirely.
 */
package project.android.imageprocessing.output;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.EffectBase;

public class TextureRenderOutput extends EffectBase implements TextureReceiver{

	private RenderCallback callback = null;
	private long startTimeUs = 0;

	@Override
	public void startAtPresentTimeUs(long startUs) {
		startTimeUs = startUs;
	}

	@Override
	public void onDrawFrame() {
		if(mCurTimestampus < startTimeUs){
			return;
		}
		markAsDirty();
		super.onDrawFrame();
		if(null != callback){
			// Finishes rendering before the callback reads texture_out, possibly from another
			// context or thread.
			GLES20.glFinish();
			callback.textureOut(texture_out[0], getWidth(), getHeight(), mCurTimestampus);
		}
	}

	public void setCallback(RenderCallback cb){
		callback = cb;
	}

	public interface RenderCallback{
		void textureOut(int textureID, int width, int height, long timeus);
		void textureDestroyed();
	}
}
