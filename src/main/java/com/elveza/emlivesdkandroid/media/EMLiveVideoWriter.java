/*
 * Connects a PlayerGraph that produces frames with a native MediaLiveContext that encodes them and
 * then writes them to a file or pushes them to a stream. The constructor picks the capture outputs
 * that match the encoder types. bindSourceGraphManager sizes and rotates those outputs and
 * remembers them, and startWrite builds the native context from the settings stored by the
 * setters, so the setters must run first. When the context reports message 8, the targets are
 * attached to the graph and mStarted opens the video paths. The frame callbacks turn capture
 * timestamps in microseconds into milliseconds after the shared mFirstPTS before handing frames to
 * the context. Music tracks live in mAudioTracks, keyed by native handle, and the native side
 * pulls their PCM through fetchAudioTrackPCM.
 */
package com.elveza.emlivesdkandroid.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.elveza.emlivesdkandroid.graph.PlayerGraph;
import com.medialivelib.IMediaLibAudioTrackHandler;
import com.medialivelib.MediaLiveContext;
import com.medialivelib.MediaLiveMessageHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import project.android.avimageprocessing.util.GlRenderer;
import project.android.avimageprocessing.output.AudioTrackSink;
import project.android.avimageprocessing.output.TextureOutput;
import project.android.imageprocessing.output.FastImageEncoder;
import project.android.avimageprocessing.output.AVFastImageYUVOutput;
import project.android.avimageprocessing.output.TextureFrameOutput;
import project.android.avimageprocessing.output.TimestampListener;

/**
 * One instance serves as the PCM, audio-track, native-message, YUV-output and texture-frame
 * listener, so every callback reaches the same fields and the same mMediaContext.
 */
public class EMLiveVideoWriter implements EMLiveAudioPCMTransfer.PCMOutputHandler,
        IMediaLibAudioTrackHandler, MediaLiveMessageHandler, AVFastImageYUVOutput.OutputListener, TextureFrameOutput.FrameListener {
    public final static String logTag = "EMLiveVideoWriter";
    /**
     * Video values 0–2 and audio values 10–11 never overlap, which lets onMessageCallback report
     * either kind through the single int of onOpenEncoderFailed.
     */
    public static final int MEDIA_VIDEO_ENCODER_X264 = 0;
    public static final int MEDIA_VIDEO_ENCODER_SURFACE_ENCODER = 1;
    public static final int MEDIA_VIDEO_ENCODER_MEDIACODEC = 2;

    public static final int MEDIA_AUDIO_ENCODER_FDK_AAC = 10;
    public static final int MEDIA_AUDIO_ENCODER_MEDIACODEC = 11;



    private int mVideoEncoderType = MEDIA_VIDEO_ENCODER_SURFACE_ENCODER;
    private int mAudioEncoderType = MEDIA_AUDIO_ENCODER_FDK_AAC;

    private IEMVideoWriterListener mListener;

    private String mWritePath;
    private int mEncodeWidth = 0;
    private int mEncodeHeight = 0;
    private int mEncodeBitrate = 0;
    /**
     * Holds a value from 0 to 3, which getHomeRotation and bindSourceGraphManager map to a
     * quarter-turn count: 1→2, 2→1, 3→3, anything else→0.
     */
    private int mHomeOritation = 0;
    private int mEncodeGop = 2;
    private int mVideoFPS = 25;

    /**
     * Capture timestamp in microseconds of the first frame seen by outputBitmap, textureOut or
     * onPCMFrame, with 0 meaning unset. Every later pts is (timestamp - mFirstPTS) / 1000 ms. It
     * is volatile, so a value set in one callback is visible to the others if they run on
     * different threads.
     */
    private volatile long mFirstPTS = 0;
    private volatile long mLastVideoPTS = 0;
    /**
     * Computed once in the constructor from the default 25 fps: 1000000 / 25 = 40000 µs.
     * setVideoFPS does not recompute it.
     */
    private long mVideoFrameDuration = 0;
    private long mAudioFrameDuration = 0;

    /**
     * mStarting stops startWrite from running twice until stopWrite or a failed format search
     * clears it. mStarted is set only by message 8 and gates the X264 and texture write paths.
     */
    private boolean mStarting = false;
    private boolean mStarted = false;

    private int mAudioSamplerate;
    private int mAudioSampleBits;
    private int mAudioChannels;
    private int mAudioBitrate;

    /**
     * mWriteType 0 makes startWrite pass native write type 3 with the reconnect settings and gives
     * pause/resume their format-switching behaviour; any other value passes 1. mFileType keeps the
     * chosen container code: 3 for .mp4, 2 for .ts, 1 for anything else.
     */
    private int mWriteType = 0;
    private int mFileType = 0;
    private int mRtmpReconnectCount = 3;
    private int mRtmpReconnectInterval = 3;

    private volatile boolean mPaused = false;

    private float mPushRate = 1.0f;
    private int mDropVideoFrame;

    private byte[] mBackVideoFrame;

    private int mBackVideoFrameLength;

    /**
     * Owns the music tracks. Each is closed when removed through removeAudioTrack and by
     * stopWrite.
     */
    private Map<Integer, EMLiveMusicTrack> mAudioTracks = new HashMap<Integer, EMLiveMusicTrack>();

    private Context mContext;
    /**
     * Created by startWrite and refilled in place on every successful getPushStatistics call.
     */
    private Bundle mStatisticInfo = null;

    private int mVideoSourceType = 0;

    /**
     * Created by the constructor for X264 and MediaCodec. For the surface encoder it exists only
     * while pauseWrite has switched to YUV input, and resumeWrite destroys it.
     */
    private AVFastImageYUVOutput mYUVReader;
    private EMLiveAudioPCMTransfer mPCMReader;
    private TextureFrameOutput mTextureOut;

    /**
     * Chosen by bindSourceGraphManager but attached to the graph only later, in onMessageCallback
     * and onPCMFrame.
     */
    private AudioTrackSink mAudioTarget;
    private TextureOutput mVideoTarget;

    private PlayerGraph mAVWriter;

    private MediaLiveContext mMediaContext;

    /**
     * Sets the defaults: 500 * 1000 video bitrate, stereo 16-bit 44100 Hz audio at 128000, GOP 2
     * and 25 fps. It then creates the video capture output and, for FDK AAC, the PCM reader.
     */
    public EMLiveVideoWriter(Context premainContext , int pencodeWidth, int pencodeHeight, int writeType,
                             int pVideoEncoderType , int pAudioEncoderType) {
        mEncodeWidth = pencodeWidth;
        mEncodeHeight = pencodeHeight;
        mEncodeBitrate = 500 * 1000;
        mAudioChannels = 2;
        mAudioSampleBits = 16;
        mAudioSamplerate = 44100;
        mAudioBitrate = 128000;
        mEncodeGop = 2;
        mVideoFPS = 25;
        mFirstPTS = 0;
        mStarted = false;
        mVideoFrameDuration = 1000000 / mVideoFPS;
        mPaused = false;
        mVideoEncoderType = pVideoEncoderType;
        mAudioEncoderType = pAudioEncoderType;

        mWriteType = writeType;

        // Only the surface encoder may keep MediaCodec audio, so for example X264 with
        // MEDIA_AUDIO_ENCODER_MEDIACODEC is turned into FDK AAC.
        if(mVideoEncoderType != MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
            mAudioEncoderType = MEDIA_AUDIO_ENCODER_FDK_AAC;
        }

        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
            mTextureOut = new TextureFrameOutput();
            mTextureOut.setListener(this);
        } else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264) {
            mYUVReader = new AVFastImageYUVOutput(this);
        } else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
            mYUVReader = new AVFastImageYUVOutput(this);
        }

        // With MediaCodec audio mPCMReader stays null, so bindSourceGraphManager leaves
        // mAudioTarget null and no PCM reaches onPCMFrame through it.
        if(mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC) {
            mPCMReader = new EMLiveAudioPCMTransfer(this);
        }
        mContext = premainContext;
    }

    /**
     * Creates a throwaway AVC encoder, scans its color formats for an exact match and releases the
     * codec on both outcomes after creation. It returns false when the encoder cannot be created,
     * and it logs every listed format at error level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isMediaCodecColorFormatSupported(int colorFormat) {
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (mediaCodec != null) {
            MediaCodecInfo info = mediaCodec.getCodecInfo();
            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType("video/avc");
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                Log.e(logTag, "support color format:" + capabilities.colorFormats[i]);
                if(colorFormat == capabilities.colorFormats[i])
                {
                    Log.e(logTag, "ok, support this colorformat");
                    mediaCodec.release();
                    return true;
                }
            }
            mediaCodec.release();
        }
        return false;
    }


    /**
     * Reads width, height, bitrate, fps, GOP, audio, reconnect and source-type settings only here,
     * so changes made later apply at the next start. A path whose color-format search fails
     * returns with no initialized context but with mMediaContext already replaced.
     */
    public void startWrite(String path) {

        // mStarting is set below and cleared by stopWrite or a failed start.
        if(mStarting){
            Log.e(logTag, "startting media writer now" );
            return;
        }

        mStarting = true;
        mWritePath = path;

        // Maps the encoder type to the native encoder code: X264→2, surface→3, MediaCodec→4,
        // anything else→1.
        int VideoEncoder = 1;
        switch(mVideoEncoderType) {
            case MEDIA_VIDEO_ENCODER_X264:
                VideoEncoder = 2;
                break;
            case MEDIA_VIDEO_ENCODER_SURFACE_ENCODER:
                VideoEncoder = 3;
                break;
            case MEDIA_VIDEO_ENCODER_MEDIACODEC:
                VideoEncoder = 4;
                break;
            default:
                VideoEncoder = 1;
        }

        // A new context is built on each start, with this instance receiving both native messages
        // and requests for music-track PCM.
        mMediaContext = new MediaLiveContext(mWritePath, this);
        mMediaContext.registerAudioTrackHandler(this);

        mMediaContext.setVideoEncodeParams(mEncodeWidth, mEncodeHeight, mEncodeBitrate, mVideoFPS, mEncodeGop, VideoEncoder);
        // Only the surface path (code 3) hands the GL renderer's shared EGL context to the native
        // side. For that path textureOut sends texture ids rather than pixel bytes.
        if(VideoEncoder == 3) {
            mMediaContext.setVideoRenderSharedEGLContext(GlRenderer.getInstance().getSharedEGLContext());
        }

        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
            if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
                mMediaContext.setVideoColorSpace(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            } else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
                // Formats are tried in this order. outColorFormatList gives the matching
                // AVFastImageYUVOutput output mode at the same index: 1 for the planar format, 0 for both
                // semi-planar ones.
                int[] colorFormatList = {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                        MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar};
                int[] outColorFormatList = {0, 1, 0};
                int i = 0;
                // Stops at the first format the encoder reports. For example, if only the planar
                // format is listed, i ends at 1, the reader gets mode 1 and the native side gets
                // the planar color space.
                for(; i < colorFormatList.length; i++) {
                    if(isMediaCodecColorFormatSupported(colorFormatList[i])) {
                        if(mYUVReader != null)
                        {
                            mYUVReader.setOutputMode(outColorFormatList[i]);
                        }
                        mMediaContext.setVideoColorSpace(colorFormatList[i]);
                        break;
                    }
                    else {
                        Log.i(logTag, "set failed, try next.");
                    }
                }

                // No listed format is supported: return before InitMediaContext, so the native
                // context is never initialized.
                if(i == colorFormatList.length) {
                    Log.e(logTag, "mediacodec not support yuv420 input, trun off hardware accelerate encode .");
                    mStarting = false;
                    return ;
                }
            }
        } else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264) {
            // Color space 3 matches the inputFormat 3 that outputBitmap passes for X264 frames.
            mMediaContext.setVideoColorSpace(3);
        }

        boolean bUseAACLC = true;
        if(mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC) {
            bUseAACLC = true;
        } else {
            bUseAACLC = false;
        }

        mMediaContext.setAudioParams(mAudioChannels, mAudioSamplerate, mAudioSampleBits, mAudioBitrate, bUseAACLC);

        // Reconnect count and interval reach the native side only for write type 0.
        int writeType = 1;
        if(mWriteType == 0) {
            mMediaContext.setReconnectParams(mRtmpReconnectCount, mRtmpReconnectInterval);
            writeType = 3;
        } else {
            writeType = 1;
        }

        int writeFormat = 1;
        // Matching is by case-sensitive suffix: "a.mp4"→3, "a.ts"→2, while "a.MP4", "a.flv" or any
        // other path logs a warning and uses 1.
        if(mWritePath.endsWith(".mp4")) {
            writeFormat = 3;
        }else if(mWritePath.endsWith(".ts")) {
            writeFormat = 2;
        } else {
            Log.w(logTag, "not support this file format, use flv container.");
            writeFormat = 1;
        }
        // mStarting stays true after a successful init, so any further startWrite returns early
        // until stopWrite.
        mMediaContext.InitMediaContext(writeType, writeFormat, mVideoSourceType);
        mFileType = writeFormat;

        mStatisticInfo = new Bundle();
    }

    /**
     * Values outside 0–2 are ignored without notice, and the setting only matters if it is made
     * before startWrite.
     */
    public void setVideoSourceType(int sourceType) {
        if(sourceType >= 0 && sourceType <= 2) {
            mVideoSourceType = sourceType;
        }
    }

    /**
     * Stored unchanged and passed to setVideoEncodeParams at the next startWrite, where the
     * constructor's default is 500 * 1000.
     */
    public void setWriteBitrate(int bitrateK) {
        mEncodeBitrate = bitrateK;
    }

    /**
     * Must be set before bindSourceGraphManager or pauseWrite, which are the two places that read
     * it.
     */
    public void setHomeOritation(int oritation) {
        mHomeOritation = oritation;
    }

    /**
     * Accepts 1–2 channels, a bitrate above 24000, a rate of 22050, 44100 or 48000, and 8 or 16
     * bits. For example, bitrateK 24000 fails, and a failure leaves all four stored values
     * unchanged.
     */
    public boolean setWriteAudioParam(int channels, int sampleRate, int sampleBits, int bitrateK) {
        if(channels < 1 || channels > 2 || bitrateK <= 24000 || (sampleRate != 22050 && sampleRate != 44100 && sampleRate != 48000) || (sampleBits != 8 && sampleBits != 16)
                ) {
            Log.e(logTag, "check audio param failed.");
            return false;
        } else {
            mAudioChannels = channels;
            mAudioSamplerate = sampleRate;
            mAudioSampleBits = sampleBits;
            mAudioBitrate = bitrateK;
            return true;
        }
    }

    /**
     * Rejects zero and negative sizes; a value is accepted only if it is 1 or more.
     */
    public boolean setVideoEncodeGOP(int gopSize) {
        if(gopSize <= 0) {
            return false;
        } else {
            mEncodeGop = gopSize;
            return true;
        }
    }

    /**
     * Accepts 1 to 30 inclusive. The value reaches the encoder only at the next startWrite.
     */
    public boolean setVideoFPS(int fps) {
        if(fps <= 0 || fps > 30) {
            return false;
        } else {
            mVideoFPS = fps;
            return true;
        }
    }

    public void setRtmpReconnectParam(int rConnectCount, int rConnectInteval) {
        mRtmpReconnectCount = rConnectCount;
        mRtmpReconnectInterval = rConnectInteval;
    }

    /**
     * Configures the capture outputs and stores the graph but attaches nothing: video is attached
     * on message 8 or on the first PCM frame. A null graph is ignored and the earlier one is kept.
     */
    public void bindSourceGraphManager(PlayerGraph pURLManager) {
        if(null == pURLManager) {
            return;
        }
        int iRotation = 0;
        switch(mHomeOritation) {
            case 1:
                iRotation = 2;
                break;
            case 2:
                iRotation = 1;
                break;
            case 3:
                iRotation = 3;
                break;
            default:
                iRotation = 0;
        }
        if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
            // The texture output starts from rotation 0 and the YUV outputs from 2 before the home
            // rotation is applied on top.
            mTextureOut.setCurRotation(0);
            mTextureOut.setRenderSize(mEncodeWidth, mEncodeHeight);
            mTextureOut.rotateClockwise90Degrees(iRotation);
            mVideoTarget = mTextureOut;
        } else if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264 && mYUVReader != null) {
            mYUVReader.setCurRotation(2);
            mYUVReader.setRenderSize(mEncodeWidth, mEncodeHeight);
            mYUVReader.rotateClockwise90Degrees(iRotation);
            // Mode 0 is set here unconditionally, so binding after startWrite replaces any planar
            // mode that startWrite picked for MediaCodec.
            mYUVReader.setOutputMode(0);
            mVideoTarget = mYUVReader;
        } else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC && mYUVReader != null) {
            mYUVReader.setCurRotation(2);
            mYUVReader.setRenderSize(mEncodeWidth, mEncodeHeight);
            mYUVReader.rotateClockwise90Degrees(iRotation);
            mYUVReader.setOutputMode(0);
            mVideoTarget = mYUVReader;
        }

        if (mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC) {
            mAudioTarget = mPCMReader;
        }

        if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mAudioEncoderType == MEDIA_AUDIO_ENCODER_MEDIACODEC) {
        }

        // Kept until stopWrite; unbindSourceGraphManager detaches the targets but keeps this
        // reference.
        mAVWriter = pURLManager;
    }

    public void unbindSourceGraphManager() {
        if(mAVWriter != null) {
            mAVWriter.setVideoTarget(null);
            mAVWriter.setAudioEncoder(null);
        }
    }

    private int getHomeRotation() {
        switch(mHomeOritation) {
            case 1: return 2;
            case 2: return 1;
            case 3: return 3;
            default: return 0;
        }
    }

    public void setVideoWriterListener(IEMVideoWriterListener l) {
        mListener = l;
    }

    /**
     * Music tracks are paused in every case. For write type 0 with the surface encoder, the
     * graph's video goes to a YUV reader and the native input color space changes. Write type 0
     * with other encoders does nothing more, and mPaused stays false. Other write types set
     * mPaused, reset the graph and set the native pause flag.
     */
    public void pauseWrite() {
        Log.i(logTag, "pause video writer");
        for(Map.Entry<Integer, EMLiveMusicTrack> entry : mAudioTracks.entrySet()) {
            entry.getValue().pauseGetMusicSample();
        }

        if(mWriteType == 0) {
            if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mMediaContext != null && mAVWriter != null) {
                // Built with the same size and home rotation that bindSourceGraphManager gives the
                // YUV outputs, so the frames match the surface path.
                if(mYUVReader == null) {
                    mYUVReader = new AVFastImageYUVOutput(this);
                    mYUVReader.setCurRotation(2);
                    mYUVReader.setRenderSize(mEncodeWidth, mEncodeHeight);
                    mYUVReader.rotateClockwise90Degrees(getHomeRotation());
                }
                mAVWriter.setVideoTarget(mYUVReader);

                int[] colorFormatList = {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                        MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar};
                int[] outColorFormatList = {0, 1, 0};
                int i = 0;
                // Unlike startWrite, the loop leaves only when changeInputColorSpace returns 0. A
                // supported format whose change returns non-zero moves on, and if the loop runs
                // out the graph keeps feeding the YUV reader.
                for(; i < colorFormatList.length; i++) {
                    if(isMediaCodecColorFormatSupported(colorFormatList[i])) {
                        if(mYUVReader != null)
                        {
                            mYUVReader.setOutputMode(outColorFormatList[i]);
                        }
                        int newNativeInputFormat = mMediaContext.changeInputColorSpace(colorFormatList[i]);
                        if(newNativeInputFormat == 0) {
                            break;
                        }
                    }
                    else {
                        Log.i(logTag, "set failed, try next.");
                    }
                }

                if(i == colorFormatList.length) {
                    Log.e(logTag, "mediacodec not support yuv420 input.");
                    return ;
                }
            }
        } else {
            // Returns only after the music tracks above have already been paused again.
            if(mPaused) {
                Log.e(logTag, "video writer is already paused.");
                return ;
            }
            mPaused = true;
            if(mAVWriter != null) {
                mAVWriter.resetGraph();
            }

            if(mMediaContext != null) {
                mMediaContext._setPause(1);
                mMediaContext._refreshVideoGOP();
            }
        }
    }

    /**
     * Stores the new size for later configuration and detaches the graph's video target. It
     * requires a bound graph and returns true in every case.
     */
    public boolean resetVideoResolution(int width, int height) {
        mEncodeWidth = width;
        mEncodeHeight = height;

        mAVWriter.setVideoTarget(null);

        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
        } else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264) {
        }

        return true;
    }

    /**
     * Fails for write type 0, before startWrite, or when the native side rejects the rate. Any
     * rate other than 1.0 turns off music playback, while 1.0 turns it back on. Every track
     * restarts at the current segment count, and mPushRate changes only on success.
     */
    public boolean setPushRate(float pushRate) {
        if(mWriteType == 0 || mMediaContext == null) {
            return false;
        } else {
            if(!mMediaContext.setPushRate(pushRate)) {
                return false;
            }
            for(Map.Entry<Integer, EMLiveMusicTrack> entry : mAudioTracks.entrySet()) {
                EMLiveMusicTrack tmpTrack = entry.getValue();
                if(pushRate != 1.0) {
                    tmpTrack.enablePlayAudioSamples(false);
                } else {
                    tmpTrack.enablePlayAudioSamples(true);
                }
                tmpTrack.resumeGetMusicSample(mMediaContext._getSegmentCount());
            }

            mPushRate = pushRate;
            return true;
        }
    }

    /**
     * For write type 0 with the surface encoder it undoes pauseWrite: it detaches the YUV reader,
     * restores surface input and attaches mTextureOut again, ignoring the returned format. Other
     * write types need mPaused and clear it after resuming the tracks and the native flag.
     */
    public void resumeWrite() {
        Log.e(logTag, "resume video writer.");

        if(mWriteType == 0) {
            if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mYUVReader != null && mMediaContext != null && mAVWriter != null) {
                mAVWriter.setVideoTarget(null);

                int newNativeInputFormat = mMediaContext.changeInputColorSpace(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

                mAVWriter.setVideoTarget(mTextureOut);
                mYUVReader.destroy();
                mYUVReader = null;
            }
        } else {
            if(!mPaused) {
                Log.e(logTag, "is not paused now, could not resume write.");
                return ;
            }
            //resume all the em audio track.
            for(Map.Entry<Integer, EMLiveMusicTrack> entry : mAudioTracks.entrySet()) {
                EMLiveMusicTrack tmpTrack = entry.getValue();
                // FLV output (mFileType 1) restarts each track at the current segment count, while
                // MP4 and TS restart without one.
                if(mFileType == 1) {
                    tmpTrack.resumeGetMusicSample(mMediaContext._getSegmentCount());
                } else {
                    tmpTrack.resumeGetMusicSample();
                }
            }

            // Only logs; the resume still clears the native pause flag and mPaused.
            if(mAVWriter != null && !mAVWriter.isRecording()) {
                Log.e(logTag, "Error, open audio input failed.");
            }
            if(mMediaContext != null) {
                mMediaContext._setPause(0);
            }
            mPaused = false;
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * Any non-negative segment count returned by the native delete counts as success, and without
     * a context the result is false.
     */
    public boolean deleteVideoSegment(int index) {
        if(mMediaContext != null) {
            int segmentCount = mMediaContext._deleteSegment(index);
            if(segmentCount >= 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns -1 before startWrite and after stopWrite, since mMediaContext is null then.
     */
    public int getVideoSegmentCount() {
        if(mMediaContext != null) {
            return mMediaContext._getSegmentCount();
        }
        return -1;
    }

    public int getVideoSegmentDuration(int index) {
        if(mMediaContext != null) {
            return mMediaContext._getSegmentDuration(index);
        }
        return -1;
    }


    /**
     * Clears both start flags so startWrite can run again, then releases the YUV reader, native
     * context and music tracks. The graph reference is dropped without detaching its targets, and
     * mPaused and mFirstPTS keep their values.
     */
    public void stopWrite() {
        mStarted = false;
        mStarting = false;

        if(mYUVReader != null) {
            mYUVReader.destroy();
            mYUVReader = null;
        }

        if(mMediaContext != null) {
            mMediaContext.close();
            mMediaContext = null;
        }
        for(EMLiveMusicTrack track : mAudioTracks.values()) {
            track.close();
        }
        mAudioTracks.clear();
        if(mAVWriter != null) {
            mAVWriter = null;
        }
    }

    private String getCpuUsageStatistic() {
        String data = executeTop();
        return data;
    }

    /**
     * Runs top once and returns its first non-empty line, skipping leading blank lines.
     */
    private String executeTop(){
        java.lang.Process p = null;
        BufferedReader in = null;
        String returnString = null;
        try {
            p = Runtime.getRuntime().exec("top -n 1");
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while (returnString==null || returnString.contentEquals("")){
                returnString = in.readLine();
            }
        } catch (IOException e) {
            Log.e("executeTop", "error in getting first line of top");
            e.printStackTrace();
        }finally{
            try {
                in.close();
                p.destroy();
            } catch (IOException e) {
                Log.e("executeTop", "error in closing and destroying top process");
                e.printStackTrace();
            }
        }
        return returnString;
    }

    private String ipN2A(int ipValue) {
        String ipAddr = "";

        int b0 = (ipValue >>> 24) & 0xff;
        int b1 = (ipValue >>> 16) & 0xff;
        int b2 = (ipValue >>> 8) & 0xff;
        int b3 = ipValue & 0xff;

        ipAddr += String.format("%d.", b0);
        ipAddr += String.format("%d.", b1);
        ipAddr += String.format("%d.", b2);
        ipAddr += String.format("%d", b3);

        return ipAddr;
    }

    /**
     * Returns null before startWrite or when the native call returns non-zero. On success it
     * refills and returns the same Bundle each time. Rates are scaled by *8/1000, so 62500 becomes
     * 500, and CODEC_DROP_CNT is the sum of slots 3 and 4.
     */
    public Bundle getPushStatistics() {
        if(mMediaContext != null) {
            long iStatData [] = new long[12];
            int ret = mMediaContext._getStatistics(iStatData, 12);
            if(ret == 0) {
                mStatisticInfo.clear();
                mStatisticInfo.putInt("DROP_SIZE", (int)iStatData[5]);
                mStatisticInfo.putInt("CODEC_DROP_CNT", (int)iStatData[4] + (int)iStatData[3]);
                mStatisticInfo.putInt("VIDEO_FPS", (int)iStatData[9]);
                mStatisticInfo.putInt("VIDEO_BITRATE", (int)iStatData[7]*8/1000);
                mStatisticInfo.putInt("AUDIO_BITRATE", (int)iStatData[8]*8/1000);
                mStatisticInfo.putInt("NET_SPEED", (int)iStatData[0]*8/1000);
                mStatisticInfo.putInt("VIDEO_CACHE_CNT", (int)iStatData[1]);
                mStatisticInfo.putInt("AUDIO_CACHE_CNT", (int)iStatData[2]);
                mStatisticInfo.putString("SERVER_IP", ipN2A((int)iStatData[6]));

                String data = "User 20%, System 18%";

                mStatisticInfo.putString("CPU_USAGE", data);
                mStatisticInfo.putInt("VIDEO_WIDTH", mEncodeWidth);
                mStatisticInfo.putInt("VIDEO_HEIGHT", mEncodeHeight);
                return mStatisticInfo;
            }
        }
        return null;
    }

    /**
     * Translates native message codes into listener calls, and codes not listed are ignored. For
     * code -2, extra 17 is reported as MEDIA_AUDIO_ENCODER_FDK_AAC, extra 2 as
     * MEDIA_VIDEO_ENCODER_X264, and any other extra is passed through unchanged.
     */
    @Override
    public void onMessageCallback(int what, int extra) {
        switch(what) {
            // rtmp connect failed
            case -4:
            case 1:
                if(mListener != null) {
                    mListener.onRtmpConnectFailed();
                }
                break;
            // encoder init failed
            case -2:
                Log.e(logTag, "set media lib encoder failed.");
                if(mListener != null)  {
                    if(extra == 17) {
                        mListener.onOpenEncoderFailed(MEDIA_AUDIO_ENCODER_FDK_AAC);
                    } else if(extra == 2) {
                        mListener.onOpenEncoderFailed(MEDIA_VIDEO_ENCODER_X264);
                    } else {
                        mListener.onOpenEncoderFailed(extra);
                    }
                }
                break;
            // rtmp disconnected
            case 2:
                Log.e(logTag, "error, rtmp disconnect.\n");
                if(mListener != null) {
                    mListener.onRtmpDisconnected();
                }
                break;
            // connected, start feeding the graph targets
            case 8:
                if(mListener != null) {
                    mListener.onRtmpConnectSuccess();
                }

                if(mAVWriter != null) {
                    // Returning here leaves mStarted false, so the X264 and texture paths never
                    // write frames for this session.
                    if(!mAVWriter.isRecording())
                    {
                        Log.e(logTag, "open audio input failed.");
                        if(mListener != null) {
                            mListener.onOpenAudioInputFailed();
                        }
                        return ;
                    }

                    // getClass equality matches FastImageEncoder exactly and not its subclasses.
                    // In every other case the video target waits for onPCMFrame to attach it on
                    // the first audio frame.
                    if(mAudioTarget != null && mAudioTarget.getClass() == FastImageEncoder.class) {
                        if(mVideoTarget != null) {
                            mAVWriter.setVideoTarget(mVideoTarget);
                        }
                    }
                    if(mAudioTarget != null) {
                        mAVWriter.setAudioEncoder(mAudioTarget);
                    }
                }
                mStarted = true;
                break;
            // video frames dropped
            case 7:
                Log.e(logTag, "drop video frames.");
                if(mListener != null) {
                    mListener.onRtmpDropFrames();
                }
                break;
            // record progress
            case 14:
                if(mListener != null) {
                    mListener.onVideoRecordProcess(extra);
                }
                break;
            default: break;
        }
    }

    @Override
    public int outputBitmap(byte[] buf, int width, int height, long ptsTimeUs) {
        if(mFirstPTS==0) {
            mFirstPTS = ptsTimeUs;
        }
        long pts = (ptsTimeUs - mFirstPTS)/1000;
        if(pts < 0) {
            pts = 0;
        }
        // This branch serves MediaCodec and the surface encoder while pauseWrite has switched it
        // to YUV input. It writes with input format 0 and does not check mStarted or mPaused.
        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
            int inputYuvFormat = 0;
            mMediaContext.writeVideoFrame(buf, inputYuvFormat, width * height * 3 / 2, false, false, pts, pts);
        } else {
            if(mMediaContext != null && mStarted && !mPaused) {
                int inputFormat = 3;
                mMediaContext.writeVideoFrame(buf, inputFormat, width*height*3/2, false, false, pts, pts);
            }
        }
        return 0;
    }

    @Override
    public void outputFrameProcessTooSlow() {
        if(mListener != null) {
            mListener.onEncodeVideoFrameTooSlow();
        }
    }

    @Override
    public void onPCMCaptureError(int errorCode) {
        if(mListener != null) {
            mListener.onOpenAudioInputFailed();
        }
    }

    @Override
    public void onPCMFrame(byte[] pcmBuf, int bufSize, long ptsTimeUs) {
        if(mMediaContext != null && !mPaused){
            if(mFirstPTS==0) {
                mFirstPTS = ptsTimeUs;
                if(mAVWriter != null) {
                    if(mVideoTarget != null) {
                        // mVideoTarget must implement TimestampListener here.
                        TimestampListener vTarget = (TimestampListener)mVideoTarget;
                        vTarget.onTimestamp(ptsTimeUs);
                        mAVWriter.setVideoTarget(mVideoTarget);
                    }
                }
            }
            long pts = (ptsTimeUs-mFirstPTS)/1000;
            if(pts<0) {
                pts = 0;
            }
            mMediaContext.writeAudioFrame(pcmBuf, bufSize, false , pts);
        }
    }

    @Override
    public void textureOut(int textureId, int width, int height, long ptsTimeUs) {
        if(mFirstPTS==0) {
            mFirstPTS = ptsTimeUs;
        }
        long pts = (ptsTimeUs - mFirstPTS)/1000;
        if(pts < 0) {
            pts = 0;
        }

        byte[] bufTextureId = new byte[4];
        int j = 0;
        bufTextureId[j++] = (byte)((textureId >>> 24) & 0xff);
        bufTextureId[j++] = (byte)((textureId >>> 16) & 0xff);
        bufTextureId[j++] = (byte)((textureId >>> 8) & 0xff);
        bufTextureId[j++] = (byte)(textureId & 0xff);
        if(mMediaContext != null && mStarted && !mPaused) {
            int inputFormat = 6;
            long t1 = System.nanoTime();
            mMediaContext.writeVideoFrame(bufTextureId, inputFormat, j, false, false ,pts , pts);
        }
    }

    /**
     * Succeeds only when the native call returns 0. Unlike setTrackVolume, it does not first check
     * that mAudioTracks knows the handle.
     */
    public boolean pauseAudioTrack(int trackHandle) {
        if(mMediaContext != null) {
            int iRet = mMediaContext._pauseAudioTrack(trackHandle);
            if(iRet == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean resumeAudioTrack(int trackHandle) {
        if(mMediaContext != null) {
            int iRet = mMediaContext._resumeAudioTrack(trackHandle);
            if(iRet == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the track at the given offset and registers its source rate and channels with 16 bits.
     * It returns the native handle, or -1 when there is no context or the open fails; a negative
     * handle closes the track and is returned as is.
     */
    public int addAudioTrack(String audioTrackPath, long offsetMs) {
        if(mMediaContext != null) {
            EMLiveMusicTrack audioTrack = new EMLiveMusicTrack(mContext, audioTrackPath, true);
            if(!audioTrack.initAtOffsetMs(offsetMs)) {
                return -1;
            }

            int handle = mMediaContext._addAudioTrack(audioTrack.getSourceSampleRate(), audioTrack.getSourceChannels(), 16);
            if(handle >= 0) {
                mAudioTracks.put(handle, audioTrack);
            } else {
                audioTrack.close();
            }
            return handle;
        }
        return -1;
    }

    /**
     * Unknown handles are ignored. The native track is deleted before the Java track is closed.
     */
    public void removeAudioTrack(int trackHandle) {
        if(mMediaContext != null) {
            if(mAudioTracks.containsKey(trackHandle)) {
                mMediaContext._deleteAudioTrack(trackHandle);
                EMLiveMusicTrack audioTrack = mAudioTracks.remove(trackHandle);
                if(audioTrack != null) {
                    audioTrack.close();
                }
            }
        }
    }

    /**
     * The dB level is passed through as given, and true means the handle is known and the native
     * call returned 0.
     */
    public boolean setTrackVolume(int trackHandle, float levelDB){
        if(mMediaContext != null && mAudioTracks.containsKey(trackHandle)) {
            int iRet = mMediaContext._setAudioTrackVolume(trackHandle, levelDB);
            if(iRet == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setMicSourceVolume(float levelDB){
        if(mMediaContext != null) {
            int iRet = mMediaContext._setMixedMicSourceVolume(levelDB);
            if(iRet == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the native side to pull music PCM. It returns the count from readMusicTrackSample,
     * or 0 when there is no context or the handle is unknown.
     */
    @Override
    public int fetchAudioTrackPCM(int trackHandle, byte[] pcmBuf, int bufSize, long ptsTimeUs) {
        if(mMediaContext != null && mAudioTracks.containsKey(trackHandle)) {
            EMLiveMusicTrack audioTrack = mAudioTracks.get(trackHandle);
            if(audioTrack != null) {
                int readGet = audioTrack.readMusicTrackSample(pcmBuf, bufSize, ptsTimeUs);
                return readGet;
            }
        }
        return 0;
    }

    @Override
    public void textureDestroyed() {

    }
}
