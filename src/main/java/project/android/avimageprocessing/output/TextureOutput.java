/*
 * Contract for a consumer of rendered textures: it hands out an input index, registers sources at
 * indices, and receives each new frame.
 */
package project.android.avimageprocessing.output;

import project.android.avimageprocessing.input.RenderSource;

public interface TextureOutput {
	public int nextAvalibleTextureIndices();
	public void registerTextureIndices(int position, RenderSource source);
	public void unregisterTextureIndices(int position);
	public void newTextureReady(int position, RenderSource source, boolean newData, long timestamp);
}
