/*
 * Connects an image-processing graph to the shared AVMediaLiveContext so that video frames are
 * encoded for peer-to-peer output, and passes the encoded H.264 buffers on to another handler. The
 * constructor picks a frame output by encoder type: a texture output for the surface encoder, a
 * YUV reader for x264 or MediaCodec. startWrite configures the native context with a color space,
 * encode parameters and a container type, then registers this object as its H.264 output.
 * bindSourceGraphManager then attaches the chosen output to the graph. From that point frames
 * arrive through textureOut, outputYuvData or outputBitmap, which rebase each timestamp against
 * the first frame before calling writeP2pVideoFrame. Setters take effect only if called before the
 * step that reads them, and stopWrite closes the encoder and drops the context.
 */
package com.elveza.avemlivesdkandroid.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.avmedialivelib.AVMediaLiveContext;
import com.avmedialivelib.AVMediaLiveH264Output;
import com.avmedialivelib.AVMediaLiveMessageHandler;
import com.elveza.avemlivesdkandroid.graph.IAVAvWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import project.android.avimageprocessing.output.AVFastImageYUVOutput;
import project.android.avimageprocessing.output.BgraPixelOutput;
import project.android.avimageprocessing.output.TextureFrameOutput;
import project.android.avimageprocessing.output.TextureOutput;
import project.android.avimageprocessing.output.TimestampListener;
import project.android.avimageprocessing.output.YuvFormatOutput;
import project.android.avimageprocessing.util.GlRenderer;

public class AVEMLiveP2pWriter implements AVMediaLiveH264Output, AVMediaLiveMessageHandler, AVFastImageYUVOutput.OutputListener,  BgraPixelOutput.BgraOutputCallback,
        TextureFrameOutput.FrameListener, YuvFormatOutput.FrameListener{

    /**
     * Video encoder codes are 0 to 2 and audio encoder codes are 10 and 11; both are passed to the
     * constructor, which decides the frame output and color space path from the video code.
     */
    public static final int MEDIA_VIDEO_ENCODER_X264          = 0;
    public static final int MEDIA_VIDEO_ENCODER_SURFACE_ENCODER    = 1;
    public static final int MEDIA_VIDEO_ENCODER_MEDIACODEC    = 2;
    public static final int MEDIA_AUDIO_ENCODER_FDK_AAC       = 10;
    public static final int MEDIA_AUDIO_ENCODER_MEDIACODEC    = 11;

    private int mVideoEncoderType = MEDIA_VIDEO_ENCODER_SURFACE_ENCODER;
    private int mAudioEncoderType = MEDIA_AUDIO_ENCODER_FDK_AAC;

    private int mEncodeWidth = 0;
    private int mEncodeHeight = 0;
    private int mEncodeBitrate = 0;
    private int mHomeOritation = 0;
    private int mEncodeGop = 2;
    private int mVideoFPS = 25;
    /**
     * Holds the timestamp of the first frame seen by any of the three frame callbacks, and all
     * later frames are rebased against it; zero means not yet captured, and only the constructor
     * sets it back to zero.
     */
    private volatile long  mFirstPTS = 0;
    private volatile long  mLastVideoPTS = 0;
    private long  mVideoFrameDuration = 0;
    private long  mAudioFrameDuration = 0;
    /**
     * mStarting blocks a second startWrite until stopWrite or a failed start clears it; mStarted
     * gates the texture and CPU-encoder frame writes and is set by bindSourceGraphManager and
     * message 8.
     */
    private boolean mStarting = false;
    private boolean mHardStarting = false;
    private boolean mStarted = false;
    private boolean mHardStarted = false;
    /**
     * A nonzero write type makes pause and resume use the native pause flag; zero makes them swap
     * the graph target and input color space instead, and only for the surface encoder.
     */
    private int     mWriteType = 0;
    /**
     * Set by startWrite from the write path's extension: 3 for .mp4, 2 for .ts, 4 for .m3u8,
     * otherwise 1.
     */
    private int     mFileType = 0;
    private String  mWritePath;
    private volatile boolean mPaused = false;
    private float mPushRate = 1.0f;
    private int mDropVideoFrame;
    private Context mContext;
    private byte[] mBackVideoFrame;
    private int mBackVideoFrameLength;

    private AVMediaLiveContext mMediaContext;
    private AVEMLiveP2pWriter.EMLiveVideoWriterListener mListener;
    private IAVAvWriter mAVWriter;
    private TextureFrameOutput mTextureOut;
    private AVFastImageYUVOutput mYUVReader;
    private YuvFormatOutput mYUVFormatReader;
    private TextureOutput mVideoTarget;
    /**
     * Downstream receiver for encoded buffers; this object is what the native context calls, and
     * sendH264Buffer forwards each buffer here.
     */
    private AVMediaLiveH264Output mH264Output = null;
    private boolean bP2pMaster = false;
    private boolean bSetP2p = false;
    private Bundle mStatisticInfo = null;
    /**
     * Nothing in this class assigns it after initialization, so YuvFormatOutput is the YUV reader
     * that gets created and used.
     */
    private boolean mSetYuvFormatOut = true;
    private int  mVideoSourceType = 0;

    public final static String logTag = "EMLiveVideoWriter";

    public interface EMLiveVideoWriterListener {
        public void onVideoRecordProcess(int process);
        public void onVideoRecordFileName(String path);
        public void onEncodeVideoFrameTooSlow();
        public void onOpenEncoderFailed(int errCode);
        public void onRtmpDropFrames();
        public void onRtmpConnectSuccess();
        public void onRtmpConnectFailed();
        public void onRtmpDisconnected();
        void onOpenAudioInputFailed();
    }

    /**
     * Fixes the defaults of 500000 bitrate, GOP 2 and 25 fps, so the frame duration is 1000000 /
     * 25 = 40000. yuvOutputMode is applied only to a YuvFormatOutput created for the MediaCodec
     * encoder.
     */
    public AVEMLiveP2pWriter(Context context, int encodeWidth, int encodeHeight, int writeType,
                             int videoEncoderType, int audioEncoderType, int yuvOutputMode/**for mediacodec  */){

        mEncodeWidth     = encodeWidth;
        mEncodeHeight    = encodeHeight;
        mEncodeBitrate   = 500000;
        mEncodeGop       = 2;
        mVideoFPS        = 25;
        mFirstPTS        = 0;
        mStarted         = false;
        mVideoFrameDuration = 1000000 / mVideoFPS;
        mPaused = false;
        mVideoEncoderType = videoEncoderType;
        mAudioEncoderType = audioEncoderType;
        mWriteType = writeType;

        if(mVideoEncoderType != MEDIA_VIDEO_ENCODER_SURFACE_ENCODER){
            mAudioEncoderType = MEDIA_AUDIO_ENCODER_FDK_AAC; //暂时只支持surfaceencoder的时候用mediacodec编码码
        }
        // An unknown encoder code creates no output at all, and bindSourceGraphManager then
        // attaches a null target.
        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER){
            mTextureOut = new TextureFrameOutput();
            mTextureOut.setListener(this);
        }else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264){
            if(mSetYuvFormatOut)
                mYUVFormatReader = new YuvFormatOutput(this);
            else
                mYUVReader = new AVFastImageYUVOutput(this);
        }else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC){
            if(mSetYuvFormatOut){
                mYUVFormatReader = new YuvFormatOutput(this);
                mYUVFormatReader.setOutputMode(yuvOutputMode);
            }else{
                mYUVReader = new AVFastImageYUVOutput(this);
            }
        }
        mContext = context;
    }

    /**
     * Creates an AVC encoder, scans its advertised color formats for an exact match, and releases
     * the codec on both the match and no-match paths. It returns false if the encoder cannot be
     * created, and it logs every listed format.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isMediaCodecColorFormatSupported(int colorFormat){
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if(codec != null){
            MediaCodecInfo info = codec.getCodecInfo();
            MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            for(int i = 0; i < caps.colorFormats.length; i++){
                Log.e("EMLiveVideoWriter", "support color format:" + caps.colorFormats[i]);
                if(colorFormat == caps.colorFormats[i]){
                    Log.e("EMLiveVideoWriter","ok, support this colorformat");
                    codec.release();
                    return true;
                }
            }
        }
        if(codec != null)
            codec.release();
        return false;
    }
    /**
     * Configures the shared native context for this writer's encoder type and size but attaches
     * nothing to the graph. On failure it returns false and clears mStarting, so a retry is
     * accepted.
     */
    public boolean startWrite(String writePath){

        // mStarting is set here and cleared by stopWrite or a failed start, so a call made while
        // a start is in effect returns false.
        if(mStarting){
            Log.e(logTag,"startting media writer now");
            return false;
        }else {
            mStarting = true;
        }

        mWritePath = writePath;
        // Encoder types outside the three known codes keep encType 1.
        int encType = 1;
        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264){
            encType = 7; //x264
        }else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER){
            encType = 8; //surface encoder
        }else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC){
            encType = 9; //media codec
        }
        // The context is a shared singleton; without it nothing can be configured.
        mMediaContext = AVMediaLiveContext.getInstance();
        if( mMediaContext == null ) {
            mStarting = false;
            return false;
        }
        if( encType == 3 ) mMediaContext.setP2pVideoRenderSharedEGLContext(GlRenderer.getInstance().getSharedEGLContext());
        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER ||
                mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
            if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
                mMediaContext.setP2pVideoColorSpace(2130708361);
            }
            else if (mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
                // Candidates are tried in order and the first one the hardware encoder reports
                // wins. yuvOutputMode is paired by index, so the planar format at index 1 selects
                // mode 1, but the mode is applied only to the AVFastImageYUVOutput reader.
                final int []encodeCols = {21/* YUV420 */, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, 2130706688};
                final int []yuvOutputMode = {0, 1, 0};
                int i;
                for(i = 0; i < encodeCols.length; i++){
                    if(!isMediaCodecColorFormatSupported(encodeCols[i])){
                        Log.i(logTag, "set failed, try next.");
                        continue;
                    }

                    if(!mSetYuvFormatOut && mYUVReader != null)
                        mYUVReader.setOutputMode(yuvOutputMode[i]);

                    mMediaContext.setP2pVideoColorSpace(encodeCols[i]);
                    break;
                }
                // The loop ran to the end only when no candidate was supported, so hardware YUV
                // encoding cannot start.
                if(i == encodeCols.length){
                    Log.e(logTag,"mediacodec not support yuv420 input, trun off hardware accelerate encode .");
                    mStarting = false;
                    return false;
                }
            }
        }else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264){
            mMediaContext.setP2pVideoColorSpace(3);
        }

        // Width, height, bitrate, fps and GOP are read here, so their setters must be called
        // before startWrite to take effect.
        boolean b = mMediaContext.setP2pVideoEncodeParams(mEncodeWidth,mEncodeHeight,mEncodeBitrate,mVideoFPS,mEncodeGop,encType);
        if( !b ) {
            mStarting = false;
            return false;
        }

        // The write path must not be null. The match is case-sensitive, so "clip.MP4" falls
        // through to type 1.
        if( writePath.endsWith(".mp4")) mFileType = 3;
        else if( writePath.endsWith(".ts")) mFileType = 2;
        else if( writePath.endsWith(".m3u8")) mFileType = 4;
        else {
            Log.w(logTag, "not support this file format, use flv container.");
            mFileType = 1;
        }
        // One Bundle is created per start, and getPushStatistics clears and refills it on each
        // call.
        mStatisticInfo = new Bundle();

        mMediaContext.setH264OutputObject(this);
        return true;
    }

    /**
     * Values outside 0 to 2 are ignored without any signal to the caller.
     */
    public void setVideoSourceType(int type) {
        if( type >= 0 && type <= 2)
            mVideoSourceType = type;
    }

    public void setWriteBitrate(int bitrate){
        mEncodeBitrate = bitrate;
    }

    /**
     * Read only by bindSourceGraphManager, so it must be set before binding.
     */
    public void setHomeOritation(int oritation){
        mHomeOritation = oritation;
    }

    /**
     * Rejects zero and negative values and keeps the previous GOP.
     */
    public boolean setVideoEncodeGOP(int gop) {
        if( gop > 0)
            mEncodeGop = gop;
        else
            return false;
        return true;
    }

    /**
     * Accepts 1 to 30, so a request for 60 returns false and leaves 25 in place.
     */
    public boolean setVideoFPS(int fps) {
        if( fps > 0 && fps <= 30)
            mVideoFPS = fps;
        else
            return false;
        return true;
    }

    /**
     * Turns the home orientation into the output's rotation code (ROTATION_90 to 2, ROTATION_180
     * to 1, ROTATION_270 to 3, anything else to 0). It sizes and rotates the chosen output,
     * attaches it to the graph and sets mStarted so frames begin flowing. A null graph changes
     * nothing.
     */
    public void bindSourceGraphManager(IAVAvWriter graphManager){
        if( graphManager == null) return ;

        int rot = 0;
        switch (mHomeOritation){
            case Surface.ROTATION_90:
                rot = 2;
                break;
            case Surface.ROTATION_180:
                rot = 1;
                break;
            case Surface.ROTATION_270:
                rot = 3;
                break;
            default:
                break;
        }
        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER){
            mTextureOut.setOutputType(0);
            mTextureOut.setEncodeSize(mEncodeWidth, mEncodeHeight);
            mTextureOut.setRotation(rot);
            mVideoTarget = mTextureOut;
        }else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_X264){
            if(mYUVReader != null || mYUVFormatReader != null){
                if(mSetYuvFormatOut){
                    // YUV readers get output type 2, while the texture output above gets 0.
                    mYUVFormatReader.setOutputType(2);
                    mYUVFormatReader.setEncodeSize(mEncodeWidth, mEncodeHeight);
                    mYUVFormatReader.setRotation(rot);
                    mVideoTarget = mYUVFormatReader;
                }else{
                    mYUVReader.setOutputType(2);
                    mYUVReader.setEncodeSize(mEncodeWidth, mEncodeHeight);
                    mYUVReader.setRotation(rot);
                    mYUVReader.setOutputMode(0);
                    mVideoTarget = mYUVReader;
                }
            }
        }else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC){
            if(mYUVReader != null || mYUVFormatReader != null){
                if(mSetYuvFormatOut){
                    mYUVFormatReader.setOutputType(2);
                    mYUVFormatReader.setEncodeSize(mEncodeWidth, mEncodeHeight);
                    mYUVFormatReader.setRotation(rot);
                    mVideoTarget = mYUVFormatReader;
                }else{
                    mYUVReader.setOutputType(2);
                    mYUVReader.setEncodeSize(mEncodeWidth, mEncodeHeight);
                    mYUVReader.setRotation(rot);
                    mYUVReader.setOutputMode(0);
                    mVideoTarget = mYUVReader;
                }
            }
        }
        // The graph keeps pushing frames into this target until it is replaced or set to null.
        mAVWriter = graphManager;
        mAVWriter.setMediaP2pVideoTarget(mVideoTarget);
        mStarted = true;
    }

    /**
     * Detaches the target but keeps mAVWriter, mVideoTarget and mStarted, so message 8 or
     * addVideoTarget can reattach the same target.
     */
    public void unbindSourceGraphManager(){
        if(mAVWriter != null){
            mAVWriter.setMediaP2pVideoTarget(null);
        }
    }

    public void setVideoWriterListener(AVEMLiveP2pWriter.EMLiveVideoWriterListener listener){
        mListener = listener;
    }

    /**
     *
     * mVideoEncoderType为surfaceencoder，使用mediacodec API编码器，在暂停的时候切换视频颜色空间到YUV420
     *
     */
    public void pauseWrite(){
        // The behavior depends on mWriteType; only the nonzero branch sets mPaused, so in the zero
        // branch isPaused stays false and frames keep arriving.
        Log.i(logTag,"pause video writer");
        // A second pause returns early. The native context is paused and its video GOP refreshed
        // only if startWrite has created it.
        if(mWriteType != 0){
            if(mPaused){
                Log.e(logTag, "video writer is already paused.");
                return;
            }

            mPaused = true;
            if(mMediaContext != null) {
                //设置暂停，并刷GOP
                mMediaContext._avsetPause(1);
                mMediaContext._avrefreshVideoGOP();
            }
        }else{
            // Reroutes the graph from the texture output to a YUV reader, creating one if needed,
            // then asks the context to take YUV input. Unlike startWrite, a candidate counts only
            // when _avchangeInputColorSpace returns 0, so a format the codec lists but the context
            // refuses moves the loop on.
            if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER &&  mMediaContext != null && mAVWriter != null){
                if(mSetYuvFormatOut){
                    if(mYUVFormatReader == null)
                        mYUVFormatReader = new YuvFormatOutput(this);
                    mAVWriter.setMediaP2pVideoTarget(mYUVFormatReader);
                }else{
                    if(mYUVReader == null)
                        mYUVReader = new AVFastImageYUVOutput(this);
                    mAVWriter.setMediaP2pVideoTarget(mYUVReader);
                }

                final int []encodeCols = {21/* YUV420 */, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, 2130706688};
                final int []yuvOutputMode = {0, 1, 0};
                int i;
                for(i = 0; i < encodeCols.length; i++){
                    if(!isMediaCodecColorFormatSupported(encodeCols[i])){
                        Log.i(logTag, "set failed, try next.");
                        continue;
                    }
                    if(!mSetYuvFormatOut && mYUVReader != null)
                        mYUVReader.setOutputMode(yuvOutputMode[i]);

                    if(0 == mMediaContext._avchangeInputColorSpace(encodeCols[i])) break;
                }
                // When every candidate fails, the graph is left pointing at the YUV reader.
                if(i == encodeCols.length){
                    Log.e(logTag,"mediacodec not support yuv420 input.");
                    return;
                }
            }
        }
    }

    /**
     * Requires bindSourceGraphManager to have run, because mAVWriter is used without a check. The
     * new size is stored and the target detached, and both take effect only on the next
     * bindSourceGraphManager.
     */
    public boolean resetVideoResolution(int encodeWidth, int encodeHeight) {
        mEncodeWidth = encodeWidth;
        mEncodeHeight = encodeHeight;
        mAVWriter.setMediaP2pVideoTarget(null);
        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER) {
            //Todo:支持动态切换分辨率
        } else if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
            //Todo:支持动态切换分辨率
        }
        return true;
    }

    /**
     * mVideoEncoderType为surfaceencoder，使用mediacodec API编码器，在恢复的时候切换视频颜色空间到TEXTRUE
     *
     */
    public void resumeWrite(){

        // Mirrors pauseWrite: the nonzero write type clears the native pause, while zero swaps the
        // surface encoder back from YUV to texture input.
        Log.e(logTag,"resume video writer.");
        // Reopening audio input through the graph comes before unpausing, and its failure is only
        // logged.
        if(mWriteType != 0){
            if(!mPaused){
                Log.e(logTag,"is not paused now, could not resume write.");
                return;
            }

            if(mAVWriter != null && !mAVWriter.openAudioInput())
                Log.e(logTag,"Error, open audio input failed.");
            if(mMediaContext != null)
                mMediaContext._avsetPause(0);
            mPaused = false;
        }else{
            // Acts only if a pause created a YUV reader. Detaching first means the graph has no
            // target while the color space changes. Destroying and nulling the reader makes the
            // next pause build a new one.
            if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER){
                if(mSetYuvFormatOut){
                    if(mYUVFormatReader != null && mMediaContext != null && mAVWriter != null)
                    {
                        mAVWriter.setMediaP2pVideoTarget(null);
                        mMediaContext._avchangeInputColorSpace(2130708361);
                        mAVWriter.setMediaP2pVideoTarget(mTextureOut);
                        mYUVFormatReader.destroy();
                        mYUVFormatReader = null;
                    }
                }else{
                    if(mYUVReader != null && mMediaContext != null && mAVWriter != null)
                    {
                        mAVWriter.setMediaP2pVideoTarget(null);
                        mMediaContext._avchangeInputColorSpace(2130708361);
                        mAVWriter.setMediaP2pVideoTarget(mTextureOut);
                        mYUVReader.destroy();
                        mYUVReader = null;
                    }
                }
            }
        }
    }

    public boolean isPaused(){
        return mPaused;
    }

    /**
     * Returns true when the native result is zero or more, and false when there is no context.
     */
    public boolean deleteVideoSegment(int index){
        if( mMediaContext != null ){
            return mMediaContext._avdeleteSegment(index) >= 0;
        }
        return false;
    }

    /**
     * Returns -1 when startWrite has not created a context or stopWrite has dropped it.
     */
    public int getVideoSegmentCount(){
        if( mMediaContext != null ){
            return mMediaContext._avgetSegmentCount();
        }
        return -1;
    }

    public int getVideoSegmentDuration(int index){
        if( mMediaContext != null ){
            return mMediaContext._avgetSegmentDuration(index);
        }
        return -1;
    }

    /**
     * Clears both start flags, so a new startWrite is accepted afterwards. It destroys the YUV
     * readers, closes the native encoder and drops both references. The graph's target is not
     * detached here, and mTextureOut and mFirstPTS are kept.
     */
    public void stopWrite(){

        mStarted = false;
        mStarting = false;
        if(mYUVReader != null){
            mYUVReader.destroy();
            mYUVReader = null;
        }
        if(mYUVFormatReader != null){
            mYUVFormatReader.destroy();
            mYUVFormatReader = null;
        }
        if(mMediaContext != null) {
            mMediaContext.closeP2pVideoEncoder();
            mMediaContext = null;
        }
        if(mAVWriter != null){
            mAVWriter = null;
        }
    }

    /* cpu use statistic from one top shell line */


    private String getCpuUsageStatistic() {

        String tops = executeTop();

        return tops;
    }

    /**
     * Runs "top -n 1" once and reads its output line by line, keeping the first line that is
     * neither null nor empty, then closes the reader and destroys the process.
     */
    private String executeTop() {
        java.lang.Process p = null;
        BufferedReader in = null;
        String returnString = null;
        try {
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

    private String ipN2A(int ip) {
        String ips = "";
        ips += String.format("%d.", ((ip>>>24)&0xFF));
        ips += String.format("%d.", ((ip>>>16)&0xFF));
        ips += String.format("%d.", ((ip>>>8)&0xFF));
        ips += String.format("%d", (ip&0xFF));
        return ips;
    }

    /**
     * The native call fills ten counters and returns 0 on success. Index 0 is network speed, 1 and
     * 2 are cache counts, 3 plus 4 is codec drops, 5 is drop size, 6 is the server address, 7 and
     * 8 are bitrates and 9 is fps. Each rate is cast to int and then scaled by 8/1000, so 62500
     * becomes 500. It returns null without a context, on a nonzero result, or before startWrite.
     */
    public Bundle getPushStatistics() {
        if(mMediaContext != null) {
            long statistic[] = new long[10];
            int ll = mMediaContext._avgetStatistics(statistic, 10);
            if(ll == 0 && mStatisticInfo != null) {
                mStatisticInfo.clear();
                mStatisticInfo.putInt("DROP_SIZE", (int) statistic[5]);
                mStatisticInfo.putInt("CODEC_DROP_CNT", (int) (statistic[4]+statistic[3]));
                mStatisticInfo.putInt("VIDEO_FPS", (int) statistic[9]);
                mStatisticInfo.putInt("VIDEO_BITRATE", (int) statistic[7]*8/1000);
                mStatisticInfo.putInt("AUDIO_BITRATE", (int) statistic[8]*8/1000);
                mStatisticInfo.putInt("NET_SPEED", (int) statistic[0]*8/1000);
                mStatisticInfo.putInt("VIDEO_CACHE_CNT", (int) statistic[1]);
                mStatisticInfo.putInt("AUDIO_CACHE_CNT", (int) statistic[2]);
                mStatisticInfo.putString("SERVER_IP", ipN2A((int) statistic[6]));
                mStatisticInfo.putString("CPU_USAGE", "User 20%, System 18%");
                mStatisticInfo.putInt("VIDEO_WIDTH", mEncodeWidth);
                mStatisticInfo.putInt("VIDEO_HEIGHT", mEncodeHeight);
                return mStatisticInfo;
            }
        }
        return null;
    }

    /**
     * Ignores the rate and always returns false.
     */
    public boolean setPushRate(float rate){
        return false;
    }


    @Override
    public void onMessageCallback(final int msg, final int info1, final String info2){
        switch (msg) {
            case -2: {
                Log.e(logTag, "set media lib encoder failed.");

                break;
            }
            case 2:
                Log.e(logTag, "error, rtmp disconnect.\n");
                break;
            case 7:
                Log.e(logTag, "drop video frames.");
                break;
            case 8:
            {
                if(mAVWriter != null) {
                    mAVWriter.setMediaP2pVideoTarget(mVideoTarget);
                }
                mStarted = true;
                break;
            }
        }
    }

    @Override
    public int outputYuvData(byte[] data, int width, int height, long timestamp, int pixFormat) {
        if(mFirstPTS == 0){
            mFirstPTS = timestamp;
        }
        timestamp -= mFirstPTS;
        timestamp /= 1000; //统一用毫秒
        if(timestamp < 0) timestamp = 0;
        if( mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC){
            // Formats 0 and 3 use 1.5 bytes per pixel, so 1280x720 gives 1382400 bytes. Any other
            // format returns -1.
            if(pixFormat == 0){
                mMediaContext.writeP2pVideoFrame(data, 0, width*height*3/2, false, false, timestamp, timestamp);
            } else if(pixFormat == 3){
                mMediaContext.writeP2pVideoFrame(data, 3, width*height*3/2, false, false, timestamp, timestamp);
            } else {
                return -1;
            }
        }else{
            if(mMediaContext != null && mStarted && !mPaused){
                // On the CPU encoder path, format 3 uses 1.5 bytes per pixel, 2 uses 4 and 1 uses
                // 3. Other formats are dropped and still return 0.
                if(pixFormat == 3){
                    mMediaContext.writeP2pVideoFrame(data, 3, width*height*3/2, false, false, timestamp, timestamp);
                } else if( pixFormat == 2) {
                    mMediaContext.writeP2pVideoFrame(data, pixFormat, width*height*4, false, false, timestamp, timestamp);
                } else if( pixFormat == 1){
                    mMediaContext.writeP2pVideoFrame(data, pixFormat, width*height*3, false, false, timestamp, timestamp);
                }
            }
        }
        return 0;
    }

    @Override
    public int outputBitmap(byte[] imageData, int width, int height, long presentTime) {
        if( mFirstPTS == 0 ){
            mFirstPTS = presentTime;
        }
        presentTime -= mFirstPTS;
        presentTime /= 1000; //统一用毫秒
        if(presentTime < 0) presentTime = 0;

        if(mVideoEncoderType == MEDIA_VIDEO_ENCODER_SURFACE_ENCODER || mVideoEncoderType == MEDIA_VIDEO_ENCODER_MEDIACODEC) {
            mMediaContext.writeP2pVideoFrame(imageData, 0, width * height * 3 / 2, false, false, presentTime, presentTime);
        } else {
            if(mMediaContext != null && mStarted && !mPaused)
                mMediaContext.writeP2pVideoFrame(imageData, 3, width * height *3/2, false, false, presentTime, presentTime);
        }
        return 0;
    }

    @Override
    public void textureOut(int textureID, int width, int height, long timeStamp) {
        if(mFirstPTS == 0){
            mFirstPTS = timeStamp;
        }
        timeStamp -= mFirstPTS;
        timeStamp /= 1000;//统一用毫秒
        if(timeStamp < 0) timeStamp = 0;
        byte []temp = new byte[4];
        temp[0] = (byte)(textureID >>> 24 & 0xff);
        temp[1] = (byte)(textureID >>> 16 & 0xff);
        temp[2] = (byte)(textureID >>> 8 & 0xff);
        temp[3] = (byte)(textureID & 0xff);

        if(mMediaContext != null && mStarted && !mPaused){
            mMediaContext.writeP2pVideoFrame(temp, 6, 4, false,false, timeStamp, timeStamp);
        }
    }

    @Override
    public void textureDestroyed() {

    }

    @Override
    public void outputFrameProcessTooSlow() {
    }

    /***
     *
     * 设置音频原声轨道，是否暂停编码
     *
     */
    public boolean pauseAudioTrack( int index ) {
        // Returns true only when the native call returns 0, and false when there is no context.
        if( mMediaContext != null)
            return mMediaContext._avpauseAudioTrack(index)  == 0;
        return false;
    }

    public boolean resumeAudioTrack( int index ) {
        if( mMediaContext != null ) {
            return mMediaContext._avresumeAudioTrack(index) == 0;
        }
        return false;
    }

    /**
     * Returns true only on a native result of 0, and false when no context exists.
     */
    public boolean setMicSourceVolume( float volume) {
        if( mMediaContext != null ) {
            return mMediaContext._avsetMixedMicSourceVolume(volume) == 0;
        }
        return false;
    }

    public void setP2pStatus(boolean master) {
        bP2pMaster = master;
        bSetP2p = true;
    }

    /**
     * Registers this object, not the argument, with the context, so every encoded buffer passes
     * through sendH264Buffer. startWrite also registers this object, so the call order does not
     * matter.
     */
    public void setH264OutputObject(AVMediaLiveH264Output h264Output) {
        mH264Output = h264Output;
        if(mMediaContext != null)
            mMediaContext.setH264OutputObject(this);
    }

    @Override
    public void sendH264Buffer(byte[] buf, int off, int len, int type, int vipFrame) {
        if(mH264Output != null)
            mH264Output.sendH264Buffer(buf, off, len, type, vipFrame);
    }

    /**
     * mVideoTarget must implement TimestampListener, or the cast throws. The target is stamped
     * with System.nanoTime() / 1000 before being reattached, and unlike message 8 this does not
     * set mStarted.
     */
    public void addVideoTarget() {
        if(mAVWriter != null && mVideoTarget != null) {
            long presentTime = System.nanoTime()/1000;
            ((TimestampListener)mVideoTarget).onTimestamp(presentTime);
            mAVWriter.setMediaP2pVideoTarget(mVideoTarget);
        }
    }
}
