/*
 * Runs one recording or streaming session on a MediaLiveContext. The constructor and setters store
 * encode parameters, and startWrite turns them into the library's codes and initializes the
 * context. A connect-success message from the library opens the mic, and that audio source then
 * calls back into encodeAudioFrame. Its first audio frame starts video capture on the image
 * context, and one shared base timestamp is then subtracted from every audio frame, byte frame and
 * texture frame before it is written. Music tracks are kept in a map keyed by the handle the
 * context returns, and the context reads their PCM through fetchAudioTrackPCM.
 */
package com.elveza.emlivesdkandroid.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.medialivelib.IMediaLibAudioTrackHandler;
import com.medialivelib.MediaLiveContext;
import com.medialivelib.MediaLiveMessageHandler;
import com.medialivelib.image.IMLImageContextDataOutputListener;
import com.medialivelib.image.MLImageContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * One object takes four roles: it receives mic audio, answers the library's requests for track
 * PCM, gets library messages, and gets frames from the image context.
 */
@TargetApi(17)
public class EMLiveVideoWriter2 implements IEMLiveAudioSourceListener, IMediaLibAudioTrackHandler, MediaLiveMessageHandler, IMLImageContextDataOutputListener{
    public final static String logTag = "EMLiveVideoWriter2";
    /**
     * These are the public selector values; startWrite turns them into the library's own codes
     * (x264 to 2, surface to 3, mediacodec to 4, anything else to 1).
     */
    public final static int MEDIA_VIDEO_ENCODER_X264 = 0, MEDIA_VIDEO_ENCODER_SURFACE_ENCODER = 1, MEDIA_VIDEO_ENCODER_MEDIACODEC = 2;    //视频编码器类型
    /**
     * Only MEDIA_AUDIO_ENCODER_FDK_AAC makes startWrite pass true to setAudioParams; every other
     * value passes false.
     */
    public final static int MEDIA_AUDIO_ENCODER_FDK_AAC = 10, MEDIA_AUDIO_ENCODER_MEDIACODEC = 11;   //音频编码类型

    private MediaLiveContext mMediaContext;
    private IEMVideoWriterListener mListener;//录像回调
    private MLImageContext mImageContext;
    private EMLiveAudioSource mAudioCaptureSource;//音频采集源
    private Context mContext;

    //音视频编码参数的默认值
    private String mWritePath;
    /**
     * The constructor overwrites both defaults with its arguments.
     */
    private int mVideoEncoderType = MEDIA_VIDEO_ENCODER_SURFACE_ENCODER, mAudioEncoderType = MEDIA_AUDIO_ENCODER_FDK_AAC;
    private int mEncodeWidth = 0, mEncodeHeight = 0, mEncodeBitrate = 0, mHomeOritation = 0;//mHomeOritation: 主页方向
    private int mEncodeGop = 2, mVideoFPS = 25;
    private int mAudioChannels, mAudioSamplerate, mAudioSampleBits, mAudioBitrate;
    /**
     * Zero means the base is not set yet. The first video callback sets it, or encodeAudioFrame
     * does once capture has started, and it is subtracted from every later timestamp; volatile
     * makes a write in one callback thread visible to the others.
     */
    private volatile long mFirstPTS = 0;
    private int mVideoFrameComes = 0;//没用
    /**
     * Holds the result of startCaptureVideoData, so encodeAudioFrame asks to start capture only
     * until one call succeeds.
     */
    private volatile boolean mVideoCaptureStarted = false;
    private volatile long mLastVideoPTS = 0;//没用
    private byte[] mBackVideoFrame;//没用
    private int mBackVideoFrameLength;//没用
    /**
     * The constructor sets mVideoFrameDuration to 1000000 / fps; at 25 fps that is 40000.
     */
    private long mVideoFrameDuration = 0, mAudioFrameDuration = 0;
    private int mDropVideoFrame;//没用

    /**
     * Stops a second startWrite from running while a session is active; only stopWrite or a failed
     * color-format search clears it.
     */
    private boolean mStarting = false;//正在启动
    private boolean mStarted = false;//推流和mic输入后置true
    /**
     * Zero selects streaming (reconnect params set, library write code 3); any other value writes
     * a file (code 1).
     */
    private int mWriteType = 0;
    /**
     * Keeps the container code chosen in startWrite; resumeWrite checks it for 1 (flv) to decide
     * how music tracks resume.
     */
    private int mFileType = 0;
    /**
     * Passed to InitMediaContext; setVideoSourceType keeps it in 0 to 2.
     */
    private int mVideoSourceType = 0;
    /**
     * startWrite and pauseWrite overwrite this with the output type that matches the chosen
     * encoder color space, and onVideoDataOutput reads it to pick the library data type.
     */
    private int mVideoCaptureType = MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE;     //录像出纹理 mVideoCaptureType

    //rtmp重连基础参数
    private int mRtmpReconnectCount = 3;
    /**
     * Only startWrite in stream mode passes these to the library.
     */
    private int mRtmpReconnectInterval = 3;//指定重连超时时间和重连次数

    //交互参数
    private volatile boolean mPaused = false;//暂停状态
    /**
     * Updated only when the library accepts the new rate in setPushRate.
     */
    private float mPushRate = 1.0f;//推流速率，默认1.0

    //surface
    private EGLContext mSurfaceCodecSharedContext = EGL14.EGL_NO_CONTEXT;

    //音轨
    private Map<Integer, EMLiveMusicTrack> mAudioTracks = new HashMap<Integer, EMLiveMusicTrack>(); //多音轨接口

    // 统计信息
    private Bundle mStatisticInfo = null;

    /**
     * Creates a throwaway AVC encoder, scans its capability color formats for an exact match, and
     * releases it before returning. It returns false if the encoder cannot be created. Each call
     * builds a new codec, so the search loops in startWrite and pauseWrite create one codec per
     * candidate they test.
     */
    @TargetApi(18)
    private boolean isMediaCodecColorFormatSupported(int format){
        MediaCodec encoder = null;
        try {
            encoder = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if(encoder != null){
            MediaCodecInfo codecInfo = encoder.getCodecInfo();
            android.media.MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                // Logs every supported format at error level, which helps when the search in
                // startWrite fails.
                Log.e(logTag,"support color format:" + capabilities.colorFormats[i]);
                if (format == capabilities.colorFormats[i]) {
                    Log.e(logTag,"ok, support this colorformat");
                    encoder.release();
                    return true;
                }
            }
            encoder.release();
        }
        return false;
    }
    /**
     * Sets fixed defaults (500 kbps video, stereo 16-bit 44100 Hz audio at 128 kbps, GOP 2, 25
     * fps) and opens nothing. startWrite reads these fields, so the setters take effect only when
     * called before it.
     */
    public EMLiveVideoWriter2(Context context, MLImageContext imgContext, int oriWidth, int oriHeight, int writType, int videoEncodeType, int audioEncodeType){
        mEncodeWidth = oriWidth;
        mEncodeHeight = oriHeight;
        mEncodeBitrate = 500*1000;
        mAudioChannels = 2;
        mAudioSampleBits = 16;
        mAudioSamplerate = 44100;
        mAudioBitrate = 128*1000;
        mEncodeGop = 2;
        mVideoFPS = 25;
        mFirstPTS = 0;
        mStarted = false;
        // At 25 fps this is 1000000 / 25 = 40000.
        mVideoFrameDuration = 1000000/mVideoFPS;
        mPaused = false;

        mVideoEncoderType = videoEncodeType;
        mAudioEncoderType = audioEncodeType;
        mWriteType = writType;
        mImageContext = imgContext;
        mContext = context;

    }
    /**
     * Builds the MediaLiveContext, sets video, color-space, audio and output options, and ends
     * with InitMediaContext. Capture and the mic do not start here: the connect-success message
     * opens the mic, and the first audio frame starts capture.
     */
    public void startWrite(String writePath) {
        if(mStarting) {
            Log.e(logTag, "startting media writer now");
            return;
        }
        mStarting = true;
        mWritePath = writePath;

        //底层编码器类型：1 默认，2 x264，3 surface，4 mediacodec
        int videoEncoderType;
        switch(mVideoEncoderType){
            case MEDIA_VIDEO_ENCODER_X264:
                videoEncoderType = 2;
                break;
            case MEDIA_VIDEO_ENCODER_MEDIACODEC:    //硬编码
                videoEncoderType = 4;
                break;
            case MEDIA_VIDEO_ENCODER_SURFACE_ENCODER:
                videoEncoderType = 3;
                break;
            default:
                videoEncoderType = 1;
                break;
        }

        // Passing this as the handler sends the library's messages to onMessageCallback.
        mMediaContext = new MediaLiveContext(mWritePath, this);
        mMediaContext.registerAudioTrackHandler(this);
        mMediaContext.setVideoEncodeParams(mEncodeWidth, mEncodeHeight, mEncodeBitrate, mVideoFPS, mEncodeGop, videoEncoderType);

        // The surface encoder renders from GL, so the library needs the image context's EGL
        // context to share textures with it.
        if (videoEncoderType == 3) {
            //surface录制：在图像上下文线程获取共享的EGLContext
            mVideoCaptureType = MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE;
            // eglGetCurrentContext returns the context bound to the calling thread, so it must be
            // read inside a Runnable on the image context's own thread.
            mImageContext.runOnImageContext(new Runnable() {
                @Override
                public void run() {
                    mSurfaceCodecSharedContext = EGL14.eglGetCurrentContext();
                }
            });
            // getNativeHandle returns a long and exists from API 21; older levels only have the
            // int getHandle.
            if(Build.VERSION.SDK_INT >= 21)
                mMediaContext.setVideoRenderSharedEGLContext(mSurfaceCodecSharedContext.getNativeHandle());
            else
                mMediaContext.setVideoRenderSharedEGLContext(mSurfaceCodecSharedContext.getHandle());

        }
        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC){
            if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
                mMediaContext.setVideoColorSpace(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            }else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC){
                // The two arrays run in parallel: the first supported color format at index i also
                // picks the capture type at index i. For example, if semi-planar is unsupported
                // but planar is supported, i is 1, giving YUV420P capture and planar input.
                int [] colorSpaceSupportLists = new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                        2130706688};

                int [] imageCaptureTypes = new int[]{MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21,
                        MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P,
                        MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21
                };
                int i;
                for(i = 0; i < colorSpaceSupportLists.length; i ++){
                    if(isMediaCodecColorFormatSupported(colorSpaceSupportLists[i])){
                        mVideoCaptureType = imageCaptureTypes[i];
                        mMediaContext.setVideoColorSpace(colorSpaceSupportLists[i]);
                        break;
                    }
                    Log.i(logTag, "set failed, try next.");
                }
                // With no usable YUV input it clears mStarting and returns before setting audio or
                // calling InitMediaContext; mMediaContext keeps the context that was set up only
                // in part.
                if(i == colorSpaceSupportLists.length){
                    Log.e(logTag,"mediacodec not support yuv420 input, trun off hardware accelerate encode .");
                    mStarting = false;
                    return;
                }
            }
        }else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264){
            // x264 takes NV21 bytes from the image context, and the color-space code 3 is passed
            // as it stands.
            mVideoCaptureType = MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21;
            mMediaContext.setVideoColorSpace(3);
        }

        //设置音频
        boolean audioEnableFdkAac = false;
        if(mAudioEncoderType == MEDIA_AUDIO_ENCODER_FDK_AAC) {
            audioEnableFdkAac = true;
        }else if(mAudioEncoderType == MEDIA_AUDIO_ENCODER_MEDIACODEC) {
            audioEnableFdkAac = false;
        }
        mMediaContext.setAudioParams(mAudioChannels,  mAudioSamplerate, mAudioSampleBits, mAudioBitrate, audioEnableFdkAac);

        //设置可选参数：写入方式 3 为流，1 为文件；文件类型 1 flv，2 ts，3 mp4
        int writeType;
        int fileType = 1;
        // Reconnect params are sent only for streams, since they apply to the connection.
        if (mWriteType == 0) {
            mMediaContext.setReconnectParams(mRtmpReconnectCount, mRtmpReconnectInterval);
            writeType = 3;
        }else{
            writeType = 1;
        }

        // The container comes from the path suffix, and any other suffix keeps code 1 (flv); a
        // stream URL without .mp4 or .ts gets flv.
        if (mWritePath.endsWith(".mp4")) {
            fileType = 3;
        } else if (mWritePath.endsWith(".ts")) {
            fileType = 2;
        } else {
            Log.w(logTag, "not support this file format, use flv container.");
        }
        // Must run after every set call above, since it initializes the context with those
        // settings.
        mMediaContext.InitMediaContext(writeType, fileType, mVideoSourceType);
        mFileType = fileType;
        mStatisticInfo = new Bundle();
    }
    /**
     * Values outside 0 to 2 are ignored, and the value matters only when set before startWrite.
     */
    public void setVideoSourceType(int sourceType) {
        if(sourceType < 0 || sourceType > 2)
            return;
        mVideoSourceType = sourceType;
    }

    /**
     * No check is made; startWrite reads it once, so a change during a session has no effect until
     * the next start.
     */
    public void setWriteBitrate(int bitrate) {
        mEncodeBitrate = bitrate;
    }
    public void setHomeOritation(int oritation) {
        mHomeOritation = oritation;
    }

    //目前一定要设置成 mic 音频
    public boolean setWriteAudioParam(int channels, int samplerate, int samplebits, int bitrate){

        // Bitrate must be strictly above 24000, so 24000 is rejected and 32000 passes; on any
        // failure all four fields keep their old values.
        if(channels < 1 || channels > 2 ||
                bitrate <= 24*1000 ||
                (samplerate != 22050 && samplerate != 44100 && samplerate != 48000)||
                (samplebits != 8 && samplebits != 16)){
            Log.e(logTag, "check audio param failed.");
            return false;
        }
        mAudioChannels = channels;
        mAudioSamplerate = samplerate;
        mAudioSampleBits = samplebits;
        mAudioBitrate = bitrate;
        return true;
    }

    /**
     * Zero or negative values are rejected and the old GOP stays.
     */
    public boolean setVideoEncodeGOP(int gop) {
        if( gop > 0){
            mEncodeGop = gop;
            return true;
        }
        return false;
    }
    /**
     * Accepts 1 to 30; mVideoFrameDuration keeps the value the constructor computed.
     */
    public boolean setVideoFPS(int fps){
        if(fps > 0 && fps <= 30){
            mVideoFPS = fps;
            return true;
        }
        return false;
    }

    /**
     * No range check; startWrite uses these only in stream mode.
     */
    public void setRtmpReconnectParam(int count, int intv){
        mRtmpReconnectCount = count;
        mRtmpReconnectInterval = intv;
    }

    public void setVideoWriterListener(IEMVideoWriterListener listener){
        mListener = listener;
    }
    /**
     * Music tracks pause in both modes. A stream using the surface encoder is not marked paused:
     * its encoder input is switched from surface to YUV bytes and frames keep flowing. A file
     * session sets mPaused, closes the mic and pauses the context.
     */
    public void pauseWrite(){
        Log.i(logTag,"pause video writer");
        for(Map.Entry<Integer, EMLiveMusicTrack> entry : mAudioTracks.entrySet())
            entry.getValue().pauseGetMusicSample();
        if(mWriteType == 0) {
            if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mMediaContext != null) {
                int [] colorSpaceSupportLists = new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                        2130706688,
                        2135033992};

                int [] imageCaptureTypes = new int[]{MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21,
                                                        MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P,
                                                        MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21,
                                                        MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_NV21
                                                    };
                int i;
                // Each supported candidate stops capture before the input change. If
                // changeInputColorSpace returns 0, capture restarts in the matching format and the
                // loop ends; any other result leaves capture stopped and moves to the next
                // candidate.
                for(i = 0; i < colorSpaceSupportLists.length; i ++){
                    if(isMediaCodecColorFormatSupported(colorSpaceSupportLists[i])){
                        mVideoCaptureType = imageCaptureTypes[i];
                        mImageContext.stopCaptureVideoData();
                        if(0 == mMediaContext.changeInputColorSpace(colorSpaceSupportLists[i])) {
                            mImageContext.startCaptureVideoData(imageCaptureTypes[i], this);
                            break;
                        }
                    } else {
                        Log.i(logTag, "set failed, try next.");
                    }
                }

                // The failure is only logged. If a supported format was turned down by
                // changeInputColorSpace, capture stays stopped.
                if(i == colorSpaceSupportLists.length){
                    Log.e(logTag,"mediacodec not support yuv420 input.");
                }
            }
        }else {
            // A second pause in file mode returns early, so the mic is not closed twice and
            // _setPause(1) is not repeated.
            if (mPaused) {
                Log.e(logTag, "video writer is already paused.");
                return;
            }
            mPaused = true;
            if(mAudioCaptureSource != null){
                mAudioCaptureSource.close();
            }
            if(mMediaContext != null) {
                // The GOP refresh comes before the pause flag is handed to the library.
                mMediaContext._refreshVideoGOP();
                mMediaContext._setPause(1);
            }
        }
    }

    /**
     * Only the stored size changes: startWrite reads it next time, and getPushStatistics reports
     * it at once.
     */
    public boolean resetVideoResolution(int videoW, int videoH){
        mEncodeWidth = videoW;
        mEncodeHeight = videoH;
        return true;
    }

    /**
     * Allowed only for file sessions with a context. Every track is resumed at the current segment
     * count, and its own playback is turned on only at rate 1.0. This happens before the library's
     * answer, so the tracks change even when setPushRate fails.
     */
    public boolean setPushRate(float rate){
        if(mWriteType == 0 || mMediaContext == null)
            return false;
        for(Map.Entry<Integer, EMLiveMusicTrack> entry : mAudioTracks.entrySet()) {
            EMLiveMusicTrack t = entry.getValue();
            if(rate != 1.0)
                t.enablePlayAudioSamples(false);
            else
                t.enablePlayAudioSamples(true);
            t.resumeGetMusicSample(mMediaContext._getSegmentCount());
        }
        if(mMediaContext.setPushRate(rate)) {
            mPushRate = rate;
            return true;
        }
        return false;
    }
    /**
     * Mirrors pauseWrite. A stream on the surface encoder goes back to surface input and texture
     * capture. A file session resumes tracks (flv ones at the current segment count), reopens the
     * mic and unpauses the context.
     */
    public void resumeWrite(){
        Log.e(logTag, "resume video writer.");
        if(mWriteType == 0){
            if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER && mMediaContext != null && mImageContext != null){
                mImageContext.stopCaptureVideoData();
                mMediaContext.changeInputColorSpace(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                mImageContext.startCaptureVideoData(MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE, this);
            }
        }else {
            if(!mPaused) {
                Log.e(logTag, "is not paused now, could not resume write.");
                return;
            }
            for(Map.Entry<Integer, EMLiveMusicTrack> entry : mAudioTracks.entrySet()){
                EMLiveMusicTrack t = entry.getValue();
                if(mFileType == 1){
                    t.resumeGetMusicSample(mMediaContext._getSegmentCount());
                }else
                    t.resumeGetMusicSample();
            }
            if(mAudioCaptureSource != null) {
                // An open failure is only logged; the context is still unpaused and mPaused
                // cleared.
                if(!mAudioCaptureSource.openAudioInput()){
                    Log.e(logTag, "Error, open audio input failed.");
                }
            }
            if(mMediaContext != null)
                mMediaContext._setPause(0);
            mPaused = false;
        }
    }

    /**
     * Only file-mode pauses set this flag; stream pauses leave it false.
     */
    public boolean isPaused(){
        return mPaused;
    }
    /**
     * The library returns a negative value on failure; without a context this is false.
     */
    public boolean deleteVideoSegment(int index) {
        if(mMediaContext != null) {
            return (mMediaContext._deleteSegment(index) >= 0);
        }
        return false;
    }

    /**
     * Returns -1 when no context exists, which callers can tell apart from zero segments.
     */
    public int getVideoSegmentCount() {
        if(mMediaContext != null)
            return mMediaContext._getSegmentCount();
        return -1;
    }
    public int getVideoSegmentDuration(int index) {
        if(mMediaContext != null){
            return mMediaContext._getSegmentDuration(index);
        }

        return -1;
    }

    /**
     * The flags are cleared first, so onVideoDataOutput and onTextureOutput, which check mStarted,
     * stop writing before the mic, capture, context and tracks are released in that order.
     */
    public void stopWrite(){
        mStarted = false;
        mStarting = false;
        if(mAudioCaptureSource != null) {
            mAudioCaptureSource.close();
            mAudioCaptureSource = null;
        }

        if(mImageContext != null) {
            mImageContext.stopCaptureVideoData();
        }

        if(mMediaContext != null) {
            mMediaContext.close();
            mMediaContext = null;
        }
        for(Map.Entry<Integer, EMLiveMusicTrack> entry : mAudioTracks.entrySet())
            entry.getValue().close();
        mAudioTracks.clear();
    }

    /**
     * Returns the first non-empty line of one run of top.
     */
    private String getCpuUsageStatistic(){
        return executeTop();
    }

    public void muteAudio(boolean mute) {
        if(mAudioCaptureSource != null){
            mAudioCaptureSource.mute(mute);
        }
    }
    private String executeTop() {
        java.lang.Process p = null;
        BufferedReader in = null;
        String returnString = null;
        try {
            // top -n 1 runs one refresh and exits; empty lines are skipped until a line with text
            // arrives.
            p = Runtime.getRuntime().exec("top -n 1");
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while (returnString == null || returnString.contentEquals("")) {
                returnString = in.readLine();
            }
        } catch (IOException e) {
            Log.e("executeTop", "error in getting first line of top");
            e.printStackTrace();
        } finally {
            try {
                in.close();
                p.destroy();
            } catch (IOException e) {
                Log.e("executeTop",
                        "error in closing and destroying top process");
                e.printStackTrace();
            }
        }
        return returnString;
    }
    /**
     * Takes the highest byte first: an int whose bytes from high to low are 1, 2, 3, 4 becomes
     * those four numbers joined by dots in that order.
     */
    private String ipN2A(int addr) {
        String ip = "";
        ip += String.format("%d.", (addr >>> 24) & 0xFF);
        ip += String.format("%d.", (addr >>> 16) & 0xFF);
        ip += String.format("%d.", (addr >>> 8) & 0xFF);
        ip += String.format("%d", addr & 0xFF);
        return ip;
    }
    /**
     * Fills a 12-slot array from the library, which returns 0 on success. It returns null when
     * there is no context or the call fails, and otherwise the same reused Bundle.
     */
    public Bundle getPushStatistics(){

        if (mMediaContext != null) {
            long[] stats = new long[12];
            if (mMediaContext._getStatistics(stats, 12) == 0) {
                mStatisticInfo.clear();
                mStatisticInfo.putInt("DROP_SIZE", (int)stats[5]);
                // Codec drops add slots 3 and 4.
                mStatisticInfo.putInt("CODEC_DROP_CNT", (int)stats[4]+(int)stats[3]);
                mStatisticInfo.putInt("VIDEO_FPS", (int)stats[9]);
                // Byte rates become kbps: 62500 bytes per second times 8, divided by 1000, gives
                // 500.
                mStatisticInfo.putInt("VIDEO_BITRATE", ((int)stats[7]*8/1000));
                mStatisticInfo.putInt("AUDIO_BITRATE", ((int)stats[8]*8/1000));
                mStatisticInfo.putInt("NET_SPEED",((int)stats[0])*8/1000);
                // Cache counts come from slots 1 and 2 for streams and from slots 10 and 11 for
                // files.
                if(mWriteType == 0) {
                    mStatisticInfo.putInt("VIDEO_CACHE_CNT", (int) stats[1]);
                    mStatisticInfo.putInt("AUDIO_CACHE_CNT", (int) stats[2]);
                }else{
                    mStatisticInfo.putInt("VIDEO_CACHE_CNT", (int) stats[10]);
                    mStatisticInfo.putInt("AUDIO_CACHE_CNT", (int) stats[11]);
                }
                mStatisticInfo.putString("SERVER_IP",ipN2A((int)stats[6]));
                mStatisticInfo.putString("CPU_USAGE", "User 20%, System 18%");
                mStatisticInfo.putInt("VIDEO_WIDTH",mEncodeWidth);
                mStatisticInfo.putInt("VIDEO_HEIGHT",mEncodeHeight);
                return mStatisticInfo;
            }
        }

        return null;
    }

    //param1 为cmd, param2 为错误参数
    @Override
    public void onMessageCallback(int param1, int param2) {
        // Each code calls one listener method and returns: 2 disconnect, 8 connect success, -4 or
        // 1 connect failure, -2 encoder failure, 7 dropped frames, 14 record progress.
        if (param1 == 2) {
            Log.e(logTag, "error, rtmp disconnect.\n");
            if (mListener != null) {
                mListener.onRtmpDisconnected();
            }
            return;

        }
        // On connect success any earlier mic source is closed, so only one is live. The new source
        // is opened with the current audio params, and the target is set only after a successful
        // open. mStarted becomes true only then, so a failed open leaves frames unwritten.
        if (param1 == 8) {
            if (mListener != null) {
                mListener.onRtmpConnectSuccess();
            }
            if (mAudioCaptureSource != null) {
                mAudioCaptureSource.close();
                mAudioCaptureSource = null;
            }
            mAudioCaptureSource = new EMLiveAudioSource(mAudioChannels, mAudioSamplerate, mAudioSampleBits);
            if (!mAudioCaptureSource.openAudioInput()) {
                Log.e(logTag, "open audio input failed.");
                if(mListener != null)
                    mListener.onOpenAudioInputFailed();
                return;
            }
            mAudioCaptureSource.setAudioTarget(this);
            mStarted = true;
            return;
        } else if (param1 == -4 || param1 == 1) {
            if (mListener != null) {
                mListener.onRtmpConnectFailed();
            }
            return;
        } else if (param1 == -2) {
            Log.e(logTag, "set media lib encoder failed.");
            if (mListener != null) {
                if (param2 == 17) {
                    mListener.onOpenEncoderFailed(MEDIA_AUDIO_ENCODER_FDK_AAC);
                } else if (param2 == 2) {
                    mListener.onOpenEncoderFailed(MEDIA_VIDEO_ENCODER_X264);
                } else {
                    mListener.onOpenEncoderFailed(param2);
                }
            }
            return;

        } else if (param1 == 7) {
            Log.e(logTag, "drop video frames.");
            if (mListener != null) {
                mListener.onRtmpDropFrames();
            }
            return;
        } else if(param1 == 14){
            if(mListener != null){
                mListener.onVideoRecordProcess(param2);
            }
            return;
        }
    }
    /**
     * Both track calls return true only when the library returns 0.
     */
    public boolean pauseAudioTrack(int handler) {
        if (mMediaContext != null) {
            return (mMediaContext._pauseAudioTrack(handler) == 0);
        }
        return false;
    }

    public boolean resumeAudioTrack(int handler) {
        if (mMediaContext != null) {
            return (mMediaContext._resumeAudioTrack(handler) == 0);
        }
        return false;
    }


    /**
     * The track is opened at offset milliseconds and registered with its own sample rate and
     * channel count at 16 bits. It is kept only when the handle is 0 or more; otherwise it is
     * closed. A negative handle, a failed init or a missing context all give a negative result.
     */
    public int addAudioTrack(String musicPath, long offset){
        if(mMediaContext != null) {
            EMLiveMusicTrack t = new EMLiveMusicTrack(mContext, musicPath, true);
            if(!t.initAtOffsetMs(offset))
                return -1;
            int handle = mMediaContext._addAudioTrack(t.getSourceSampleRate(), t.getSourceChannels(), 16);
            if(handle >= 0)
                mAudioTracks.put(handle, t);
            else
                t.close();
            return handle;
        }
        return -1;
    }

    /**
     * The library drops the handle first, so it stops asking for PCM from the track before the
     * track is closed.
     */
    public void removeAudioTrack(int handle){
        if(mMediaContext != null && mAudioTracks.containsKey(handle)) {
            mMediaContext._deleteAudioTrack(handle);
            EMLiveMusicTrack t = mAudioTracks.remove(handle);
            if(t != null)
                t.close();
        }
    }
    /**
     * Handles not in the map return false without calling the library.
     */
    public boolean setTrackVolume(int handler, float volume) {
        if (mMediaContext != null && mAudioTracks.containsKey(handler)) {
            return (mMediaContext._setAudioTrackVolume(handler, volume) == 0);
        }
        return false;
    }

    /**
     * Sets the mic's share in the mix; true only when the library returns 0.
     */
    public boolean setMicSourceVolume(float volume) {
        if (mMediaContext != null) {
            return (mMediaContext._setMixedMicSourceVolume(volume) == 0);
        }
        return false;
    }
    /**
     * The library calls this to pull music PCM for a handle. Unknown handles, or no context, give
     * 0; otherwise it returns what readMusicTrackSample returns.
     */
    @Override
    public int fetchAudioTrackPCM(int handler, byte bits[], int size, long pts) {
        if(mMediaContext != null && mAudioTracks.containsKey(handler)){
            EMLiveMusicTrack t = mAudioTracks.get(handler);
            return t != null ? t.readMusicTrackSample(bits, size, pts) : 0;
        }
        return 0;
    }
    /**
     * If no base is set, this frame's pts becomes the base. The relative pts is clamped at 0, and
     * the frame is written only after connect success and while not paused. Size is w*h*3/2:
     * 1280x720 gives 1382400 bytes.
     */
    @Override
    public void onVideoDataOutput(byte[]data, int width, int height , int format, long pts) {
        if(mFirstPTS == 0){
            mFirstPTS = pts;
        }

        pts -= mFirstPTS;
        if (pts < 0) {
            pts = 0;
        }

        if (mMediaContext != null && mStarted && !mPaused) {
            //底层数据类型：0 为 YUV420P，5 为 NV21
            int thisDataType = (mVideoCaptureType == MLImageContext.ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P) ? 0 : 5;
            mMediaContext.writeVideoFrame(data,
                    thisDataType, width*height*3/2, false, false, pts, pts);
        }
    }
    /**
     * Uses the same base and clamping as byte frames, but hands the library the texture id rather
     * than pixels.
     */
    @Override
    public void onTextureOutput(int texture, int width, int height, long pts) {
        if(mFirstPTS == 0){
            mFirstPTS = pts;
        }

        pts -= mFirstPTS;
        if (pts < 0) {
            pts = 0;
        }

        //纹理id按大端写入4字节
        byte[] tmp = new byte[4];

        // Big-endian packing: texture 258 becomes bytes 0, 0, 1, 2.
        tmp[0] = (byte)((texture >>> 24) & 0xff);
        tmp[1] = (byte)((texture >>> 16) & 0xff);
        tmp[2] = (byte)((texture >>> 8) & 0xff);
        tmp[3] = (byte)(texture & 0xff);
        if (mMediaContext != null && mStarted && !mPaused) {
            //数据类型 6 为纹理
            mMediaContext.writeVideoFrame(tmp,
                    6, 4, false, false, pts, pts);
        }
    }

    @Override
    public void onBitmapOutput(Bitmap img) {

    }

    /**
     * Any capture error code reaches the listener as onOpenAudioInputFailed.
     */
    @Override
    public void audioCaptureError(int errorCode) {
        if(mListener != null)
            mListener.onOpenAudioInputFailed();
    }
    /**
     * Audio frames drive video start. While no base is set, frames are dropped until a
     * startCaptureVideoData call succeeds. After that, if no video frame has set the base, the
     * audio timestamp divided by 1000 becomes the base. The timestamp is divided the same way:
     * 5000000 with a base of 4000 gives 1000.
     */
    @Override
    public void encodeAudioFrame(byte[] buff, int size, int offset, long timeStamp) {
        if(mMediaContext != null && mImageContext != null && !mPaused) {

            if (mFirstPTS == 0) {
                if (!mVideoCaptureStarted) {
                    long now = System.nanoTime();
                    mVideoCaptureStarted = mImageContext.startCaptureVideoData(mVideoCaptureType, this);
                    Log.d(logTag, "start capture video data takes time:" + (System.nanoTime()-now)/1000/1000);
                    // The frame that starts capture is dropped rather than written with an unset
                    // base.
                    return;
                } else {
                    mFirstPTS = timeStamp / 1000;
                    Log.d(logTag, "set first video pts to" + mFirstPTS);
                }
            }
            timeStamp = timeStamp / 1000 - mFirstPTS;
            if (timeStamp < 0)
                timeStamp = 0;
            mMediaContext.writeAudioFrame(buff, size, false, timeStamp);

        }
    }
    /**
     * Audio arriving as a ByteBuffer is ignored; only the byte-array overload writes frames.
     */
    @Override
    public void encodeAudioFrame(ByteBuffer buff, int size, long timeStamp) {
    }
}
