package tv.danmaku.ijk.media.player;

/**
 * Callback receiving raw frame buffers for drawn video and posted audio.
 */
public interface IMediaPlayerPresentBufferListener {

    void onDrawFrameBuffer(int frameFormat, byte[] data, int width, int height);

    void onPostAudioFrameBuffer(byte[] data, int offset, int size);
}
