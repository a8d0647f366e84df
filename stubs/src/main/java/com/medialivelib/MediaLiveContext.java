package com.medialivelib;

import android.opengl.EGLContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native media library's writer (H.264/AAC encoder, FLV/TS/MP4 muxer and RTMP
 * streamer, which can't be had here). It keeps the settings it is given, counts the frames and
 * bytes written into segments split by pauses, keeps added audio tracks (pulling their PCM through
 * the track handler as audio is written), and calls back the message handler as the writers
 * expect: 8 (started) once InitMediaContext ran. No encoding, no file, no network.
 */
public class MediaLiveContext {
    private final String path;
    private final MediaLiveMessageHandler handler;
    private IMediaLibAudioTrackHandler trackHandler;

    private int width, height, bitrate, fps, gop, videoEncoder, colorSpace;
    private int channels, sampleRate, sampleBits, audioBitrate;
    private boolean aacLc;
    private int reconnectCount, reconnectInterval;
    private int writeType, fileType, sourceType;
    private Object sharedEglContext;
    private float pushRate = 1.0f;
    private boolean initialized;
    private boolean paused;

    private long videoFrames, videoBytes, audioBytes;
    private long firstPts = -1, lastPts;
    /** Closed segments' durations (ms); the open one runs from segmentStart to lastPts. */
    private final List<Integer> segments = new ArrayList<Integer>();
    private long segmentStart = -1;

    private int nextTrack = 0;
    private final Map<Integer, float[]> tracks = new LinkedHashMap<Integer, float[]>(); // {paused, volume}
    private float micVolume;

    public MediaLiveContext(String path, MediaLiveMessageHandler handler) {
        this.path = path;
        this.handler = handler;
    }

    public void registerAudioTrackHandler(IMediaLibAudioTrackHandler h) {
        trackHandler = h;
    }

    public void setVideoEncodeParams(int width, int height, int bitrate, int fps, int gop, int encoder) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
        this.gop = gop;
        this.videoEncoder = encoder;
    }

    public void setVideoRenderSharedEGLContext(EGLContext context) {
        sharedEglContext = context;
    }

    public void setVideoRenderSharedEGLContext(long nativeHandle) {
        sharedEglContext = nativeHandle;
    }

    public void setVideoColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;
    }

    /** 0: the new input colour space is taken. */
    public int changeInputColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;
        return 0;
    }

    public void setAudioParams(int channels, int sampleRate, int sampleBits, int bitrate, boolean aacLc) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.sampleBits = sampleBits;
        this.audioBitrate = bitrate;
        this.aacLc = aacLc;
    }

    public void setReconnectParams(int count, int interval) {
        reconnectCount = count;
        reconnectInterval = interval;
    }

    /** Starts the writer; the handler hears 8 (connected/started). */
    public int InitMediaContext(int writeType, int fileType, int sourceType) {
        this.writeType = writeType;
        this.fileType = fileType;
        this.sourceType = sourceType;
        initialized = true;
        if (handler != null) {
            handler.onMessageCallback(8, 0);
        }
        return 0;
    }

    public boolean setPushRate(float rate) {
        if (!initialized || rate <= 0f) {
            return false;
        }
        pushRate = rate;
        return true;
    }

    public void writeVideoFrame(byte[] data, int format, int length, boolean keyFrame, boolean config, long pts, long dts) {
        if (!initialized || paused) {
            return;
        }
        videoFrames++;
        videoBytes += length;
        mark(pts);
        if (handler != null && writeType != 3) {
            handler.onMessageCallback(14, (int) (pts - firstPts));
        }
    }

    public void writeAudioFrame(byte[] data, int length, boolean config, long pts) {
        if (!initialized || paused) {
            return;
        }
        audioBytes += length;
        mark(pts);
        if (trackHandler != null) {
            byte[] mix = new byte[length];
            for (Map.Entry<Integer, float[]> t : tracks.entrySet()) {
                if (t.getValue()[0] == 0f) {
                    trackHandler.fetchAudioTrackPCM(t.getKey(), mix, length, pts * 1000);
                }
            }
        }
    }

    private void mark(long pts) {
        if (firstPts < 0) {
            firstPts = pts;
        }
        if (segmentStart < 0) {
            segmentStart = pts;
        }
        lastPts = Math.max(lastPts, pts);
    }

    /** 1 closes the current segment; 0 lets writing go on into a new one. */
    public void _setPause(int pause) {
        if (pause == 1 && !paused) {
            if (segmentStart >= 0) {
                segments.add((int) (lastPts - segmentStart));
                segmentStart = -1;
            }
            paused = true;
        } else if (pause == 0) {
            paused = false;
        }
    }

    public void _refreshVideoGOP() {
    }

    /** Closed segments plus the open one. */
    public int _getSegmentCount() {
        return segments.size() + (segmentStart >= 0 ? 1 : 0);
    }

    public int _getSegmentDuration(int index) {
        if (index >= 0 && index < segments.size()) {
            return segments.get(index);
        }
        if (index == segments.size() && segmentStart >= 0) {
            return (int) (lastPts - segmentStart);
        }
        return -1;
    }

    /** The segments left, or -1 for an index that names no closed segment. */
    public int _deleteSegment(int index) {
        if (index < 0 || index >= segments.size()) {
            return -1;
        }
        segments.remove(index);
        return _getSegmentCount();
    }

    /**
     * Fills 0 net speed, 1/2 video/audio cache, 3/4 codec drops, 5 dropped size, 6 server ip,
     * 7/8 video/audio byte rate, 9 fps (rates over the written time span); -1 before start.
     */
    public int _getStatistics(long[] stats, int count) {
        if (!initialized || stats == null || count < 10) {
            return -1;
        }
        long spanMs = Math.max(1, lastPts - Math.max(0, firstPts));
        stats[7] = videoBytes * 1000 / spanMs;
        stats[8] = audioBytes * 1000 / spanMs;
        stats[0] = stats[7] + stats[8];
        stats[9] = videoFrames * 1000 / spanMs;
        stats[6] = 0x7f000001; // loopback: nothing leaves this machine
        return 0;
    }

    public int _addAudioTrack(int sampleRate, int channels, int bits) {
        if (!initialized || sampleRate <= 0 || channels <= 0) {
            return -1;
        }
        int handle = nextTrack++;
        tracks.put(handle, new float[]{0f, 0f});
        return handle;
    }

    public void _deleteAudioTrack(int handle) {
        tracks.remove(handle);
    }

    public int _pauseAudioTrack(int handle) {
        float[] t = tracks.get(handle);
        if (t == null) {
            return -1;
        }
        t[0] = 1f;
        return 0;
    }

    public int _resumeAudioTrack(int handle) {
        float[] t = tracks.get(handle);
        if (t == null) {
            return -1;
        }
        t[0] = 0f;
        return 0;
    }

    public int _setAudioTrackVolume(int handle, float levelDb) {
        float[] t = tracks.get(handle);
        if (t == null) {
            return -1;
        }
        t[1] = levelDb;
        return 0;
    }

    public int _setMixedMicSourceVolume(float levelDb) {
        micVolume = levelDb;
        return initialized ? 0 : -1;
    }

    public void close() {
        initialized = false;
        tracks.clear();
    }
}
