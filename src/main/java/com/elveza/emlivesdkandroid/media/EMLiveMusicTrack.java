package com.elveza.emlivesdkandroid.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One background-music track a writer mixes in: decodes the file to PCM (16-bit, the source's own
 * rate and channels) from a start offset, and hands it out as the writer's media library asks.
 * Pausing marks the end of a recorded segment; resuming at a segment count goes back to where that
 * segment ended, so music follows deleted segments. With looping on, the file starts over at its end.
 */
public class EMLiveMusicTrack {
    private static final String TAG = "EMLiveMusicTrack";

    private final Context context;
    private final String path;
    private final boolean loop;

    private MediaExtractor extractor;
    private MediaCodec decoder;
    private int sampleRate;
    private int channels;
    private long startUs;
    private long positionUs;
    private boolean inputDone;
    private boolean outputDone;
    private boolean paused;
    private boolean playEnabled = true;
    private final List<Long> segmentEnds = new ArrayList<Long>();

    private byte[] pending = new byte[0];
    private int pendingLength;

    public EMLiveMusicTrack(Context context, String path, boolean loop) {
        this.context = context;
        this.path = path;
        this.loop = loop;
    }

    /** Opens the file's first audio track and seeks to offsetMs; false if it can't be decoded. */
    public boolean initAtOffsetMs(long offsetMs) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                close();
                return false;
            }
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            startUs = Math.max(0, offsetMs) * 1000;
            seekTo(startUs);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "open music track failed: " + path);
            close();
            return false;
        }
    }

    public int getSourceSampleRate() {
        return sampleRate;
    }

    public int getSourceChannels() {
        return channels;
    }

    /**
     * Fills buf with up to bufSize bytes of the next PCM; 0 while paused, while playback is off or
     * once a non-looping track has ended.
     */
    public synchronized int readMusicTrackSample(byte[] buf, int bufSize, long ptsTimeUs) {
        if (paused || !playEnabled || decoder == null) {
            return 0;
        }
        while (pendingLength < bufSize && decodeMore()) {
        }
        int n = Math.min(bufSize, pendingLength);
        System.arraycopy(pending, 0, buf, 0, n);
        System.arraycopy(pending, n, pending, 0, pendingLength - n);
        pendingLength -= n;
        // 16-bit samples: bytes / (2 * channels) frames at sampleRate.
        if (sampleRate > 0 && channels > 0) {
            positionUs += n * 1000000L / (2L * channels * sampleRate);
        }
        return n;
    }

    private boolean decodeMore() {
        if (outputDone) {
            return false;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int tries = 0; tries < 10; tries++) {
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer b = decoder.getInputBuffers()[in];
                    int size = extractor.readSampleData(b, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int out = decoder.dequeueOutputBuffer(info, 10000);
            if (out >= 0) {
                ByteBuffer b = decoder.getOutputBuffers()[out];
                append(b, info.offset, info.size);
                decoder.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!loop) {
                        outputDone = true;
                        return info.size > 0;
                    }
                    int kept = pendingLength;
                    seekTo(0);
                    pendingLength = kept;
                }
                return true;
            }
        }
        return false;
    }

    private void append(ByteBuffer b, int offset, int size) {
        if (pendingLength + size > pending.length) {
            byte[] bigger = new byte[pendingLength + size];
            System.arraycopy(pending, 0, bigger, 0, pendingLength);
            pending = bigger;
        }
        b.position(offset);
        b.get(pending, pendingLength, size);
        pendingLength += size;
    }

    private void seekTo(long us) {
        extractor.seekTo(us, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        decoder.flush();
        inputDone = false;
        outputDone = false;
        pendingLength = 0;
        positionUs = us;
    }

    /** Stops handing out samples and marks where the current segment ended. */
    public synchronized void pauseGetMusicSample() {
        if (!paused) {
            segmentEnds.add(positionUs);
        }
        paused = true;
    }

    /** Goes on from where it paused. */
    public synchronized void resumeGetMusicSample() {
        paused = false;
    }

    /**
     * Goes on after segmentCount kept segments: from the end of the last of them (or the start
     * offset when none is left), forgetting segments the writer no longer has.
     */
    public synchronized void resumeGetMusicSample(int segmentCount) {
        while (segmentEnds.size() > Math.max(0, segmentCount)) {
            segmentEnds.remove(segmentEnds.size() - 1);
        }
        long us = segmentEnds.isEmpty() ? startUs : segmentEnds.get(segmentEnds.size() - 1);
        if (decoder != null && us != positionUs) {
            seekTo(us);
        }
        paused = false;
    }

    /** Off while the writer pushes at another rate than 1.0: the music is left out. */
    public synchronized void enablePlayAudioSamples(boolean enable) {
        playEnabled = enable;
    }

    public synchronized void close() {
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (Exception e) {
                Log.w(TAG, "stop decoder: " + e);
            }
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
