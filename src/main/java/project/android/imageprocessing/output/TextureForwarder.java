/*
 * Hands each incoming texture, with its source's width and height, to a FrameCallback so code
 * outside the pipeline can use it. Frames pass only while a non-null source is registered and a
 * callback is set. Unregistering clears that state and notifies the callback through onStop.
 */
package project.android.imageprocessing.output;

import project.android.imageprocessing.input.GLImageSource;

public class TextureForwarder implements TextureReceiver {

    public interface FrameCallback{
        void onStop();
        void onFrame(int texture, int width, int height);
    }

    private boolean registered = false;

    private FrameCallback callback = null;

    public void setFrameCallback(FrameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void newTextureReady(int texture_out, GLImageSource from, boolean sync, long timestampus) {
        if(null != callback && registered){
            callback.onFrame(texture_out, from.getWidth(), from.getHeight());
        }
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public void registerTextureIndices(int textureIndex, GLImageSource input) {
        if(null != input){
            registered = true;
        }
    }

    @Override
    public void unregisterTextureIndices(int textureIndex) {
        registered = false;
        if(null != callback){
            callback.onStop();
        }
    }
}
