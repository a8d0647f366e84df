/*
 * Plays a stream URL through an IjkMediaPlayer whose decoded video feeds a PlayerGraphManager,
 * which draws to an optional EMLiveVideoViewOld and can also feed an EMLiveVideoWriter for
 * recording. startPlay builds a new player, wires its listeners and queues prepareAsync on a
 * background TaskQueue. onPrepared then starts or pauses the player, sets STATE_PLAYING and starts
 * a 500 ms stats timer. Player callbacks become Bundles passed to the EventListener, while stats
 * snapshots and the graph's ready signal first go through a main-looper Handler. playState and
 * paused are volatile because callbacks and the timer thread read and write them as well as the
 * caller. setConfig and setEncodeConfig must both run before startRecord, since recording reads
 * both.
 */
package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elveza.emlivesdkandroid.graph.PlayerGraphManager;
import com.elveza.emlivesdkandroid.media.EMLiveVideoWriter;
import com.elveza.emlivesdkandroid.media.IEMVideoWriterListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import project.android.imageprocessing.util.TaskQueue;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements IEMVideoWriterListener so it can register itself on the recording writer; every
 * writer callback below is empty.
 */
public class LivePlayer implements IEMVideoWriterListener {
    public static final String TAG = "EMLivePlayer";
    public static final String ACTION_VIDEO_FRAME_RECEIVED = "com.eastmonet.emlivesdkandroid.EMLivePlayer.OnReceiveVideoFrame";

    /**PLAY_STATE*/
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_ENDED = 4;
    public static final int STATE_ERROR = 5;

    /**
     * STARTING makes startPlay return at once, and STOPPED makes stop a no-op. Only PLAYING lets
     * pause, resume and seekTo reach the player.
     */
    private volatile int playState = STATE_IDLE;

    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_NONE = 5;

    private StreamConfig config = null;
    private OptionsBase encodeConfig = null;
    private Context context = null;
    private EMLiveVideoViewOld videoView = null;
    private EventListener playerListener = null;
    private IMediaPlayer mediaPlayer = null;
    private PlayerGraphManager sourceGraphManager;
    private int videoRotation;

    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * A long-lived bundle written by the stats timer and by the size-change callback. The timer
     * posts a copy of it on each tick, and release sets it to null.
     */
    private Bundle statsBundle = new Bundle();
    /**
     * Read only in startPlay, so a change takes effect on the next stream.
     */
    private boolean mediaCodecEnabled = false;
    /**
     * Last accepted rate; onPrepared pushes it to each new player.
     */
    private float playbackRate = 1.0f;
    /**
     * Created in onPrepared, and cancelled and nulled by stop, release or a network error. A null
     * value ends the stats loop.
     */
    private Timer netRefreshTimer = null;

    /**
     * Background queue that runs prepareAsync and the deferred release of replaced players, so
     * neither runs on the caller's thread. It is created and started in the constructor and quit
     * in release.
     */
    private TaskQueue messageQueue = null;

    /**
     * Requested pause state; a value set during STATE_STARTING is applied in onPrepared, because
     * there is no prepared player to pause yet.
     */
    private volatile boolean paused = false;
    private EMLiveVideoWriter videoWriter;
    private boolean recording = false;
    private String recordPath;
    /**
     * Recording frame size, computed in setEncodeConfig and passed to the writer when it is
     * created.
     */
    private int outputWidth = 0;
    private int outputHeight = 0;

    private static final int RECORD_MODE_SOFT = 1;
    private static final int RECORD_MODE_HARD_18 = 2;
    private static final int RECORD_MODE_HARD_14 = 3;
    private static final int RECORD_MODE_UNSUPPORTED = 4;
    /**
     * Only setEncodeConfig clears this, and nothing sets it back to true.
     */
    private boolean recordSupported = true; /*为false时无法录制*/

    /**
     * Stored so that a rate set before recording is applied when beginRecording starts the writer.
     */
    private float pushRate = 1.0f;

    /**
     * Loads the native library at most once per process through the static flag, and starts the
     * message queue thread, which only release stops.
     */
    public LivePlayer(Context context){
        if (!NativeLibLoader.loaded){
            System.loadLibrary("emlivenative");
            NativeLibLoader.loaded = true;
        }
        this.context = context;

        statsBundle.putString("EVT_DESCRIPTION", "netinfo status");
        messageQueue = new TaskQueue("EMLivePlayer Msg queue");
        messageQueue.start();
        paused = false;
    }

    public void setConfig(StreamConfig config){
        this.config = config;
    }

    public StreamConfig getConfig() {return config;}

    /**
     * Maps videoResolution 0 to 7 to a fixed frame size and rounds it up to a multiple of 16; a
     * custom resolution is copied as given, with no rounding.
     */
    public void setEncodeConfig(final OptionsBase encodeConfig){
        this.encodeConfig = encodeConfig;
        if (!this.encodeConfig.customResolution) {
            switch (this.encodeConfig.videoResolution) {
                case 0:
                    outputWidth = 360;
                    outputHeight = 640;
                    break;
                case 1:
                    outputWidth = 540;
                    outputHeight = 960;
                    break;
                case 2:
                    outputWidth = 720;
                    outputHeight = 1280;
                    break;
                case 3:
                    outputWidth = 640;
                    outputHeight = 360;
                    break;
                case 4:
                    outputWidth = 960;
                    outputHeight = 540;
                    break;
                case 5:
                    outputWidth = 1280;
                    outputHeight = 720;
                    break;
                case 6:
                    outputWidth = 1920;
                    outputHeight = 1080;
                    break;
                case 7:
                    outputWidth = 1080;
                    outputHeight = 1920;
                    break;
                default:
                    // Indices outside 0 to 7 throw, but encodeConfig has already been replaced by
                    // then.
                    throw new RuntimeException("unsupported video resolution.");
            }

            // Compares the decoded stream size from the last prepare or size change, not the
            // output size. Before any playback both are 0, so recording stays allowed; a 1920x1080
            // stream (2,073,600 pixels, above 921,600) disables it.
            if(((videoHeight * videoWidth) > (1280 * 720))){
                recordSupported = false;
            }

            // Rounds up to the next multiple of 16: 540 becomes (555 >> 4) << 4 = 544, 1080
            // becomes 1088, and 720 stays 720.
            outputWidth = (outputWidth + 15) >> 4 << 4;
            outputHeight = (outputHeight + 15) >> 4 << 4;
        }
        else {
            outputWidth = this.encodeConfig.videoWidth;
            outputHeight = this.encodeConfig.videoHeight;
        }
    }

    public OptionsBase getEncodeConfig(){
        return encodeConfig;
    }

    public static int[] getTextureIndices(){
        return ResolutionTable.textureIndices;
    }

    /**
     * Display type 2 is set only when the view actually changes. If no graph manager exists yet,
     * startPlay attaches the stored view later.
     */
    public void setVideoView(final EMLiveVideoViewOld videoView){
        if (this.videoView != videoView) {
            if (videoView != null) {
                videoView.setDisplayType(2);
            }
            if(sourceGraphManager != null)
                sourceGraphManager.setLiveView(videoView);
        }
        this.videoView = videoView;
    }

    /**
     * Copies the retry count and interval from config into the player as options; with no config
     * or no player nothing is set. startPlay calls it after creating the player and before
     * setDataSource.
     */
    private void applyReconnectOptions(){
        if(config != null && mediaPlayer != null){
            IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer)mediaPlayer;
            ijkMediaPlayer.setOption(4, "reconnect_count", (long)config.mConnectRetryCount);
            ijkMediaPlayer.setOption(4, "reconnect_interval", (long)config.mConnectRetryInterval);

            /* 播放速度慢时允许丢帧 */
            ijkMediaPlayer.setOption(4, "framedrop", 1L);
        }
    }
    /**
     * Fills the shared statsBundle, posts a copy of it to the main thread, then reschedules itself 500 ms
     * later. This continues until stop or a network error nulls the timer.
     */
    private void reportNetworkStats(){

        // A null player, after stop or release, ends the loop without rescheduling.
        IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer)mediaPlayer;
        if(ijkMediaPlayer != null) {
            // The cast applies to getTcpSpeed alone, and int arithmetic then multiplies by 8 and
            // divides by 1000; a value of 250,000 gives 2,000,000 / 1000 = 2000.
            statsBundle.putInt("NET_SPEED", (int)ijkMediaPlayer.getTcpSpeed()*8/1000);
            statsBundle.putInt("CACHE_SIZE", (int)(ijkMediaPlayer.getAudioCachedBytes() + ijkMediaPlayer.getVideoCachedBytes()));
            statsBundle.putLong("EVT_TIME", System.currentTimeMillis());
            statsBundle.putInt("VIDEO_BITRATE", (int)ijkMediaPlayer.getVideoBitrate()*8/1000);
            statsBundle.putInt("AUDIO_BITRATE", (int)ijkMediaPlayer.getAudioBitrate()*8/1000);

            statsBundle.putInt("VIDEO_FPS", (int)ijkMediaPlayer.getVideoOutputFramesPerSecond());

            statsBundle.putString("CPU_USAGE", "User 10%, System 5%");
            statsBundle.putString("SERVER_IP", formatIpAddress(videoRotation));

            // Posts a copy so the main-thread listener gets a stable snapshot while the timer
            // keeps writing the shared bundle.
            handler.sendMessage(handler.obtainMessage(3, new Bundle(statsBundle)));

            // Reads the field once because stop, release or the error handler may null it on
            // another thread. If the timer is cancelled in between, schedule throws, and the catch
            // absorbs it.
            Timer timer = netRefreshTimer;
            if (timer != null) {
                try {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            reportNetworkStats();
                        }
                    }, 500);
                } catch (IllegalStateException e) {
                    // The timer was cancelled by stop or release.
                }
            }
        }

    }
    
    /**
     * @brief 内部接口，开始录制直播
     * @param filePath 文件保存路径
     * @return 返回0表示启动成功，否则返回失败
     */
    private int beginRecording(final String filePath){
        // isPlaying is false while paused or still preparing, so recording can start only on a
        // running player; a second start while recording is refused.
        if(!isPlaying() || recording)
            return -1;

        if (recordSupported == false) {
            Log.e("TAG", "current config don't support video record.");
            return -1;
        }

        // Set before the writer exists, so the later setRecordStatus call reports true.
        recording = true;

        // A writer is built only when none exists. releaseRecorder always drops it, so each new
        // recording creates a fresh one with the current output size.
        if(videoWriter == null){
            int recordMode = 0;
            // Mode stays 0 for software encoding. Hardware encoding picks 1 on SDK 18 and up and 2
            // on SDK 14 to 17; below 14 it posts message 1103 and keeps 0.
            if(encodeConfig.hardwareEncode) { /*硬编码,根据Android版本选择编码方式*/
                if(Build.VERSION.SDK_INT >= 18){
                    recordMode = 1;
                }
                else if(Build.VERSION.SDK_INT >= 14){
                    recordMode = 2;
                }
                else{
                    handler.sendEmptyMessage(1103);
                }
            }
            // Uses outputWidth and outputHeight, so setEncodeConfig must have run first, otherwise
            // both are 0.
            videoWriter = new EMLiveVideoWriter(context, outputWidth, outputHeight, 1, recordMode, 10);
            videoWriter.setVideoWriterListener(this);
        }
        videoWriter.setHomeOritation(0);
        videoWriter.setWriteBitrate(encodeConfig.videoBitrate*1000);//kb/s->b/s
        videoWriter.setWriteAudioParam(encodeConfig.audioChannels, encodeConfig.audioSampleRate, 16, encodeConfig.audioBitrate*1000);
        videoWriter.setVideoEncodeGOP(encodeConfig.videoGop);
        videoWriter.setVideoFPS(encodeConfig.videoFps);
        // Also dereferences config, so setConfig must have run first.
        videoWriter.setRtmpReconnectParam(config.mConnectRetryCount, config.mConnectRetryInterval);

        videoWriter.bindSourceGraphManager(sourceGraphManager);
        videoWriter.setVideoSourceType(2);
        videoWriter.startWrite(filePath);
        // Applied after startWrite so the stored push rate reaches the running writer.
        videoWriter.setPushRate(pushRate);
        mediaPlayer.setRecordStatus(recording);

        return 0;
    }

    /**
     * @brief 开始录制直播
     * @param filePath 文件保存路径
     * @return 返回0表示启动成功，否则返回失败
     */
    public int startRecord(final String filePath){
        // The path is remembered even when beginRecording refuses and returns -1.
        recordPath = filePath;
        return beginRecording(filePath);
    }

    /**
     * Shares the instance lock with setPushRate, so the writer is not dropped while a rate change
     * is in progress.
     */
    public void stopRecord(){
        synchronized (this) {
            releaseRecorder();
        }
    }

    public boolean setPushRate(float rate){
        synchronized (this) {
            pushRate = rate;
            // Without a writer the rate is only stored and true is returned; otherwise the
            // writer's own result is returned.
            return (videoWriter != null) ? videoWriter.setPushRate(rate) : true;
        }
    }

    /**
     * Only an active recording is stopped, in this order: player flag off, graph unbound, writing
     * stopped. The reference is nulled in every case.
     */
    private void releaseRecorder(){
        if(recording && videoWriter != null) {
            recording = false;
            if (mediaPlayer != null) {
                mediaPlayer.setRecordStatus(recording);
            }
            videoWriter.unbindSourceGraphManager();
            videoWriter.stopWrite();
        }
        videoWriter = null;
    }

    /**
     * Returns 0, including when a start is already in progress; returns -1 when setDataSource throws.
     * Only STATE_STARTING blocks a second call.
     */
    public int startPlay(String url, int playType){
        if(playState == STATE_STARTING) {
            Log.e(TAG, "starting play now.");
            return 0;
        }
        // The previous player is stopped with clearLastFrame false, so the graph manager and the
        // view's last frame stay and are reused below.
        if (mediaPlayer != null)
            stop(false);
        playState = STATE_STARTING;
        // Drops any pause requested for the earlier stream.
        paused = false;

        mediaPlayer = new IjkMediaPlayer();

        // Reused across streams unless stop(true) or release dropped it.
        if (sourceGraphManager == null)
            sourceGraphManager = new PlayerGraphManager(context);
        sourceGraphManager.setUseSurfaceOutput(mediaCodecEnabled);
        sourceGraphManager.setReadyListener(sourceGraphCallback);
        sourceGraphManager.setMediaPlayer(mediaPlayer);
        try {
            if (videoView != null)
                sourceGraphManager.setLiveView(videoView);

            // Runs once the player is prepared. It records the size, starts the stats timer,
            // starts or pauses per the paused flag and reapplies the rate; only then does it set
            // STATE_PLAYING and send event 2004.
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    // stop nulls the timer, so each stream started after a stop gets a fresh one
                    // here.
                    if(netRefreshTimer == null)
                        netRefreshTimer = new Timer("player net refresh timer");
                    netRefreshTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            reportNetworkStats();
                        }
                    }, 500);

                    Bundle vme = new Bundle();
                    vme.putLong("EVT_TIME", System.currentTimeMillis());
                    vme.putString("EVT_DESCRIPTION", "play begin");

                    // Applies a pause() that arrived during STATE_STARTING, when only the flag
                    // could be set.
                    if(paused)
                        mp.pause();
                    else
                        mp.start();
                    setPlaybackRate(playbackRate);
                    playState = STATE_PLAYING;
                    if (playerListener != null)
                        playerListener.onEvent(2004, vme);
                }
            });

            ((IjkMediaPlayer) mediaPlayer).setPlayType(playType);

            // The decoder choice is fixed when the stream starts; changing mediaCodecEnabled later
            // waits for the next startPlay.
            if(mediaCodecEnabled)
                ((IjkMediaPlayer) mediaPlayer).enableMediaDecoder(true);
            else
                ((IjkMediaPlayer) mediaPlayer).enableMediaDecoder(false);

            /*设置重连参数*/
            applyReconnectOptions();

            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSeekCompleteListener(seekListener);
            mediaPlayer.setOnPlayProgressListener(progressListener);

            // An IOException here sets STATE_ERROR and returns -1. The new player stays in
            // mediaPlayer, so the next startPlay or stop still tears it down.
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation runs on the queue thread and finishes in onPrepared; until then
            // playState stays STATE_STARTING.
            messageQueue.queueTask(new TaskQueue.GLTask() {
                @Override
                public void run() {
                    mediaPlayer.prepareAsync();
                }
            });
        }
        catch (IOException ex) {
            ex.printStackTrace();
            playState = STATE_ERROR;
            return -1;
        }
        return 0;
    }

    /**
     * Returns 0 on every path and does nothing when already STOPPED. The player is stopped at
     * once, but its release is queued to run off the caller's thread; the final local keeps the
     * old instance because the field is nulled right after.
     */
    public int stop(boolean clearLastFrame){
        if(playState == STATE_STOPPED) return 0;
        playState = STATE_STOPPED;
        if(netRefreshTimer != null){
            netRefreshTimer.cancel();
            netRefreshTimer = null;
        }
        if(mediaPlayer != null){
            mediaPlayer.stop();
            final IMediaPlayer oldPlayer = mediaPlayer;
            messageQueue.queueReleaseTask(new TaskQueue.GLTask() {
                @Override
                public void run() {
                    if(oldPlayer != null)
                        oldPlayer.release();
                }
            });
            mediaPlayer = null;
        }

        // The graph manager is released and the last frame cleared only when a view is set and
        // clearLastFrame is true. Without a view the graph manager is kept.
        if (videoView != null && clearLastFrame) {
            if (sourceGraphManager != null){
                sourceGraphManager.release();
                sourceGraphManager = null;
            }
            videoView.clearLastFrame();
        }
        return 0;
    }
    
    /**
     * @brief 从视频窗口中截取一帧图像
     * @param width 截取的帧图像宽度
     * @param height 截取的帧图像高度
     * @return 返回截取的图像，如果播放器未开始播放，返回空
     */
    public Bitmap captureFrame(int width, int height){
        if(sourceGraphManager != null) {
            return sourceGraphManager.captureFrame(width, height, 3, null);
        }
        return null;
    }
    
    /**
     * @brief 查询是否正在播放
     * @return true - 正在播放，false - 未能播放
     */
    public boolean isPlaying(){
    	if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
    	return false;
    }
    
    /**
     * @brief 暂停播放
     */
    public void pause(){
        // For both pause and resume, a call in IDLE, STOPPED, ENDED or ERROR is ignored and the
        // flag is left as it is.
        if(playState == STATE_PLAYING){ // 已开始播放
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            paused = true;
        }
        else if(playState == STATE_STARTING){ // 还没开始播放，不能马上pause
            paused = true;
        }
    }
    
    /**
     * @brief 恢复播放
     */
    public void resume(){
        if(playState == STATE_PLAYING){ // 已开始播放
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            paused = false;
        }
        else if(playState == STATE_STARTING){ // 还没开始播放，不能马上resume
            paused = false;
        }
    }
    
    /**
     * @brief 跳转到指定位置
     * @param progress 指定位置
     */
    public void seekTo(int progress){
        // Ignored unless playing; progress goes to the player unchanged.
        if(playState == STATE_PLAYING && mediaPlayer != null){
            mediaPlayer.seekTo(progress);
        }
    }
    
    /**
     * Tears everything down on the caller's thread, unlike stop, which defers the player release.
     * Because the message queue is quit and nulled here, startPlay cannot be used on this instance
     * afterwards.
     */
    public void release(){

        if(netRefreshTimer != null){
            netRefreshTimer.cancel();
            netRefreshTimer = null;
        }
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(sourceGraphManager != null){
            sourceGraphManager.release();
            sourceGraphManager = null;
        }
        if(messageQueue != null){
            messageQueue.quit();
            messageQueue = null;
        }
        videoView = null;
        playerListener = null;
        context = null;
        config = null;
        statsBundle = null;
    }
    
    public void setListener(EventListener listener){
        playerListener= listener;
    }
    
    /**
     * @brief 设置画面显示模式
     * @param mode 显示模式
     */
    public void setRenderMode(int mode){
        if(videoView != null) {
            videoView.setRenderMode(mode);
        }
    }
    
    /**
     * @brief 设置播放速率
     * @param rate 播放速率，取值范围0.25 - 4.0， 1.0为正常速度，值越小，播放速度越慢，值越大播放速度越快
     */
    public void setPlaybackRate(float rate){
    	// Out-of-range values are ignored without notice, keeping the previous rate; for example,
    	// 5.0 changes nothing. With no player, the rate is only stored for the next onPrepared.
    	if (rate < 0.25f || rate> 4.0f)
    		return;
    	
        if (mediaPlayer != null) {
            ((IjkMediaPlayer)mediaPlayer)._setPlaybackRate(rate);
        }
        playbackRate = rate;
    }
    
    /**
     * @brief 开启、关闭android mediacodec硬解码
     * @param enable true - 开启， false - 关闭
     */
    public boolean setMediaCodecEnabled(boolean enable){
        // Only stores the flag and always reports true; the change applies at the next startPlay.
        mediaCodecEnabled = enable;
        return true;
    }
    
    /**
     * Marks the stream ended, stops the player and sends event 2006 with the completion time.
     */
    private IMediaPlayer.OnCompletionListener completionListener= new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            playState = STATE_ENDED;
            mp.stop();

            Bundle vme = new Bundle();
            vme.putLong("EVT_TIME", System.currentTimeMillis());
            vme.putString("EVT_DESCRIPTION", "play complete");
            if(playerListener != null) {
                playerListener.onEvent(2006, vme);
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener= new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.e(TAG, "on seek complete");
        }
    };

    /**
     * The graph's ready signal is forwarded through the handler, so event 2003 reaches the
     * listener on the main thread.
     */
    private PlayerGraphManager.PlayerReadyListener sourceGraphCallback = new PlayerGraphManager.PlayerReadyListener() {
        @Override
        public void onReady() {
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Keeps the graph surface in step with the stream size. The new size enters the stats bundle
     * and is reported on the next timer tick.
     */
    private IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            videoHeight = height;
            videoWidth = width;
            if (sourceGraphManager != null)
                sourceGraphManager.setSurfaceSize(videoWidth, videoHeight);

            statsBundle.putInt("VIDEO_WIDTH", videoWidth);
            statsBundle.putInt("VIDEO_HEIGHT", videoHeight);

            statsBundle.putString("CPU_USAGE", "20");

        }
    };

    /**
     * Each listed error code sets STATE_ENDED, and unlisted codes leave the state as it is. Only
     * 300 also notifies the listener with -2301 and cancels the stats timer. False is returned for
     * every code.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            Log.e(TAG, "error mssage:" + framework_err + "extra" + impl_err);
            final Bundle vme = new Bundle();
            vme.putLong("EVT_TIME", System.currentTimeMillis());
            switch (framework_err){
                case 1:
                    playState = STATE_ENDED;
                    break;
                case 100:
                    playState = STATE_ENDED;
                    break;
                case 200:
                    playState = STATE_ENDED;
                    break;
                case 300:
                    vme.putString("EVT_DESCRIPTION", "network disconnect");
                    if(playerListener != null){
                        playerListener.onEvent(-2301, vme);
                    }
                    if(netRefreshTimer != null) {
                        netRefreshTimer.cancel();
                        netRefreshTimer = null;
                    }
                    playState = STATE_ENDED;
                    break;
                case -110:
                    playState = STATE_ENDED;
                    break;
                case -1004:
                    playState = STATE_ENDED;
                    break;
                case -1007:
                    playState = STATE_ENDED;
                    break;
                case -1010:
                    playState = STATE_ENDED;
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * 10003 stores impl_info in videoRotation, and 701 and 702 send events 2007 and 2004 without
     * an EVT_TIME entry. Other codes are ignored, and false is always returned.
     */
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int framework_info, int impl_info) {
            Bundle vme = new Bundle();
            switch (framework_info){
                case 10003:
                    videoRotation = impl_info;
                    break;
                case 701: // 开始缓冲数据，播放暂停
                    vme.putString("EVT_DESCRIPTION", "loading");
                    if(playerListener != null)
                        playerListener.onEvent(2007, vme);
                    break;
                case 702: // 缓冲完成，播放开始
                    vme.putString("EVT_DESCRIPTION", "play begin");
                    if(playerListener != null)
                        playerListener.onEvent(2004, vme);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Converts milliseconds to whole seconds by integer division, so 90,500 ms reports 90.
     */
    private IMediaPlayer.OnVideoPlayProgressListener progressListener = new IMediaPlayer.OnVideoPlayProgressListener() {
        @Override
        public void onVideoPlayProgress(IMediaPlayer mp, int progressms, int durationms) {
            if(playerListener != null){
                Bundle vme = new Bundle();
                vme.putLong("EVT_TIME", System.currentTimeMillis());
                vme.putString("EVT_DESCRIPTION", "play grogress");
                vme.putInt("EVT_PLAY_DURATION", durationms/1000);
                vme.putInt("EVT_PLAY_PROGRESS", progressms/1000);
                playerListener.onEvent(2005, vme);
            }
        }
    };

    /**
     * Bound to the main looper. Message 2 sends event 2003, message 3 passes a stats snapshot to
     * onStatus, and message 1 builds a progress event from the player's position in whole seconds.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            Bundle vme = new Bundle();
            switch (msg.what){
                case 1:
                    if(mediaPlayer != null) {
                        vme.putLong("EVT_TIME", System.currentTimeMillis());
                        vme.putString("EVT_DESCRIPTION", "play progress");
                        vme.putInt("EVT_PLAY_DURATION", (int)mediaPlayer.getDuration()/1000);
                        vme.putInt("EVT_PLAY_PROGRESS", (int)mediaPlayer.getCurrentPosition()/1000);
                        if (playerListener != null)
                            playerListener.onEvent(2005, vme);
                    }
                    break;
                case 2:
                    vme.putString("EVT_DESCRIPTION", "video first i frame");
                    if(playerListener != null)
                        playerListener.onEvent(2003, vme);
                    break;
                case 3:
                    if (playerListener != null)
                        playerListener.onStatus((Bundle) msg.obj);
                    break;
                default:
                    break;
            }
            // After any message, pending messages with what 1 are removed, so queued progress
            // requests do not pile up.
            handler.removeMessages(1);
        }
    };

    /**
     * Writer callbacks are ignored, so recording progress and errors never reach the
     * EventListener.
     */
    @Override
    public void onVideoRecordProcess(int time) {

    }

    public void onRecordError(String err) {

    }

    public void onRecordStateChanged(int status) {

    }

    public void onRecordPaused(boolean paused) {

    }

    public void onRecordStatus(int statusCode) {

    }

    public void onVideoFrame(byte[] data, int width, int height, int orientation, int time, long size) {

    }

    public void onAudioFrame(byte[] data, int length, int flag, long pts) {

    }

    @Override
    public void onRtmpDropFrames() {

    }

    @Override
    public void onRtmpConnectFailed() {

    }

    @Override
    public void onRtmpConnectSuccess() {

    }

    @Override
    public void onRtmpDisconnected() {

    }

    @Override
    public void onOpenAudioInputFailed() {

    }

    @Override
    public void onOpenEncoderFailed(int code) {

    }

    @Override
    public void onEncodeVideoFrameTooSlow() {

    }

    private boolean isSpecialDevice(){
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.MODEL.equalsIgnoreCase("Che2-TL00")){
            return true;
        }
        return false;
    }
    
    private static String formatIpAddress(int ipAddress) {
        String retVal = "";
        retVal += String.format("%d.", ipAddress >>> 24 & 0xFF);
        retVal += String.format("%d.", ipAddress >>> 16 & 0xFF);
        retVal += String.format("%d.", ipAddress >>> 8 & 0xFF);
        retVal += String.format("%d", ipAddress & 0xFF);
        return retVal;
    }

    // 返回top输出的第一行非空内容
    private String readCpuUsage() {
        BufferedReader reader = null;
        Process process = null;
        String line = null;
        try {
            process = Runtime.getRuntime().exec("top -n 1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (line == null || line.contentEquals("")) {
                line = reader.readLine();
            }
        } catch (IOException e) {
            Log.e("executeTop", "error in getting first line of top");
            e.printStackTrace();
        } finally {
            try {
                reader.close();
                process.destroy();
            } catch (IOException e) {
                Log.e("executeTop", "error in closing and destroying top process");
                e.printStackTrace();
            }
        }
        return line;
    }
}
