package tv.danmaku.ijk.media.player;

/**
 * Callback receiving raw frame buffers for drawn video and posted audio.
 */
public interface IMediaPlayerPresentBufferListener {

    void onDrawFrameBuffer(int frameFormat, byte[] data, int width, int height);

    default void onPostAudioFrameBuffer(byte[] data, int offset, int size) {
    }

    /** The player's full audio callback, with the sample count and time; by default the short form. */
    default void onPostAudioFrameBuffer(byte[] data, int offset, int size, int sampleCount, int time) {
        onPostAudioFrameBuffer(data, offset, size);
    }
}
