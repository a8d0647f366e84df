/*
 * State lives in plain fields, and listeners fire only from runnables posted to the handler, so no
 * callback runs inside the call that caused it.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ijkplayer library's native media player (a decoder that cannot run here): it
 * keeps the data source, options and state, and calls the listeners back on the looper it was
 * made on as the player would: prepared (or an error for a missing source) after prepareAsync,
 * seek complete after seekTo. It decodes nothing: no frames, no sound, sizes and rates stay 0.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    /** ijkplayer's IO error extra, sent with MEDIA_ERROR_UNKNOWN (1) for a source it cannot open. */
    public static final int MEDIA_ERROR_IO = -1004;

    private final Handler handler;
    private final Map<String, Long> options = new HashMap<String, Long>();
    private String dataSource;
    private Surface surface;
    private boolean playing;
    private boolean released;
    private boolean recording;
    private boolean mediaDecoder;
    private int playType;
    private float playbackRate = 1.0f;
    private long position;
    private IMediaPlayerPresentBufferListener bufferListener;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnVideoPlayProgressListener onPlayProgress;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setOption(int category, String name, long value) {
        // Options are only stored under a "category:name" key and nothing reads them, whereas
        // ijkplayer passes each one to its native player.
        options.put(category + ":" + name, value);
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void enableMediaDecoder(boolean enable) {
        mediaDecoder = enable;
    }

    public void _setPlaybackRate(float rate) {
        playbackRate = rate;
    }

    public void setMediaPlayerPresentBufferListener(IMediaPlayerPresentBufferListener listener) {
        bufferListener = listener;
    }

    public long getTcpSpeed() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public long getVideoBitrate() {
        return 0;
    }

    public long getAudioBitrate() {
        return 0;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0;
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (dataSource == null || dataSource.trim().isEmpty()) {
                    if (onError != null) {
                        onError.onError(IjkMediaPlayer.this, 1, MEDIA_ERROR_IO);
                    }
                } else if (onPrepared != null) {
                    onPrepared.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        playing = !released;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public void release() {
        playing = false;
        released = true;
    }

    @Override
    public void seekTo(long msec) {
        // getCurrentPosition returns this seek target until the next seek, since no playback clock
        // advances; the real player reports its decoding position.
        position = msec;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null && !released) {
                    onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setRecordStatus(boolean recording) {
        this.recording = recording;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    @Override
    public void setOnPlayProgressListener(OnVideoPlayProgressListener listener) {
        onPlayProgress = listener;
    }
}
