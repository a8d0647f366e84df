/*
 * Drives a live-streaming and recording session. It builds a LiveGraphManager as the video source
 * for a camera preview or a screen capture, binds that source to an EMLiveVideoWriter when a push
 * starts, and turns the writer's and the source's callbacks into numbered events for an
 * ExtendedListener. Most public methods lock on the pusher instance. applyConfig must come before
 * startPreview or startScreenCapture, and one of those must come before startPush, because
 * startPushInternal refuses to run unless previewing. Callbacks either post message codes to
 * PusherHandler on the main looper, which stamps and forwards them and queues stop work for
 * several failure codes, or queue work on taskQueue directly. Once a push has started, a Timer
 * reports writer statistics every 500 ms until the push stops or release runs.
 */
package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elveza.emlivesdkandroid.graph.LiveGraphManager;
import com.elveza.emlivesdkandroid.media.EMLivePCMPlayer;
import com.elveza.emlivesdkandroid.media.EMLiveVideoWriter;
import com.elveza.emlivesdkandroid.media.IEMVideoWriterListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;
import project.android.imageprocessing.b.g;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the graph, PCM player and writer listener interfaces, so callbacks from all three
 * arrive here and are turned into handler messages or queued tasks.
 */
public class EMLivePusher implements LiveGraphManager.GraphListener, EMLivePCMPlayer.PublishPCMPlayerListener, IEMVideoWriterListener {
    private static final String TAG = "EMLivePusher";
    // constants
    private static final int MSG_STATS = 5000;
    /**
     * MSG_RUN_TASK carries a Runnable in Message.obj, which the handler runs on its looper.
     * MSG_STATS carries the writer's statistics Bundle as message data.
     */
    private static final int MSG_RUN_TASK = 5001;
    /**
     * BGM codes are only posted while bgmListener is set. The handler checks it again before
     * calling it, because the listener can be replaced in between.
     */
    private static final int MSG_BGM_PROGRESS = 4000;
    private static final int MSG_BGM_FINISHED = 4001;
    private static final int MSG_BGM_ERROR = 4002;

    public static final int MODE_LIVE = 1;
    public static final int MODE_RECORD = 2;
    public static final int MODE_LIVE_RECORD = 3;
    public static final int MODE_AUDIO_ONLY = 4;
    public static final int MODE_SCREEN = 5;


    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;


    private String lastUrl; //历史url
    /**
     * Holds 0 or 1. applyConfig sets it from config.visible, and switchCamera flips it.
     */
    private int cameraFacing = 0;
    private int cameraOrientation = 1;
    /**
     * Set by applyConfig. Preset sizes are rounded up to a multiple of 16, while custom sizes are
     * taken as given.
     */
    private int encodeWidth = 0; //编码宽度
    private int encodeHeight = 0; //编码高度
    /**
     * Holds 0 while a camera preview runs and 1 while a screen capture runs. The stop method for
     * each mode acts only when this matches.
     */
    private int previewMode = 0; //预览状态
    /**
     * Index returned by videoWriter.addAudioTrack for the single tracked music track, or -1 when
     * there is none.
     */
    private int audioTrackIndex = -1; //音轨索引
    private boolean previewing = false; //预览中
    private boolean pushing = false; //推流中
    /**
     * Both flags start true in the constructor, and applyConfig can only clear them. Once a preset
     * above 1280x720 has been applied, they stay false for this instance.
     */
    private boolean recordSupported; //是否支持录制
    private boolean rtmpSupported; //是否支持rtmp
    private boolean captureEnabled; //截图激活
    /**
     * Kept so that a writer created later by startPushInternal gets the rate last set through
     * setPushRate.
     */
    private float pushRate = 1.0F; //推流比率
    private ImageOptions config; //配置
    private Context context;
    private g taskQueue; // 任务队列
    private Timer statusTimer; //定时器
    private ProgressListener bgmListener; //背景音乐回显
    private ExtendedListener pushListener; //推流监听回显
    /**
     * Counts retries in onRtmpConnectFailed. Reset by startPush and by onPushStarted.
     */
    private int reconnectCount = 0;

    /**
     * 事件处理
     */
    private class PusherHandler extends Handler {
        /**
         * Bound to the main looper by the constructor, so listener callbacks and MSG_RUN_TASK
         * runnables run on the main thread.
         */
        public PusherHandler(Looper looper) {
            super(looper);
        }

        /**
         * Each message gets a fresh Bundle with EVT_TIME in milliseconds. The event cases fill
         * EVT_DESCRIPTION and pass the Bundle to pushListener.onEvent. Codes 4000 to 4002 and 5000
         * to 5001 don't use that Bundle, and unknown codes are dropped.
         */
        @Override
        public void handleMessage(Message msg) {
                //构建一个Bundle
                Bundle evt = new Bundle();
                evt.putLong("EVT_TIME", System.currentTimeMillis());
                switch (msg.what) {
                    case 1001:
                        evt.putString("EVT_DESCRIPTION", "push connect success");
                        if (pushListener != null)
                            pushListener.onEvent(1001, evt);
                        // The push-start work is handed to taskQueue rather than done here.
                        // onPushStarted then reads config and cameraSource under the pusher's
                        // lock.
                        runOnQueue(new g.b_2() {
                            @Override
                            public void a() {
                                synchronized (EMLivePusher.this) {
                                    onPushStarted();
                                }
                            }
                        });
                        break;
                    case -1307:
                        evt.putString("EVT_DESCRIPTION", "push error rtmp disconnect.");
                        if (pushListener != null)
                            pushListener.onEvent(-1307, evt);
                        break;
                    case 1002:
                        evt.putString("EVT_DESCRIPTION", "push begin");
                        if (pushListener != null)
                            pushListener.onEvent(1002, evt);
                        break;
                    case 3004:
                        evt.putString("EVT_DESCRIPTION", "push warning server disconnect.");
                        if (pushListener != null)
                            pushListener.onEvent(3004, evt);
                        break;
                    // Posted by onOpenEncoderFailed for err 0. The push is stopped, and the
                    // listener sees -1303, the same code used for 1103.
                    case -1310:
                        runOnQueue(new g.b_2() {
                            @Override
                            public void a() {
                                synchronized (EMLivePusher.this) {
                                    stopPushInternal();
                                }
                            }
                        });
                        evt.putString("EVT_DESCRIPTION", "open encoder video failed.");
                        if (pushListener != null)
                            pushListener.onEvent(-1303, evt);
                        break;
                    // Posted by onRtmpDropFrames, and only while a listener is set.
                    case 1101:
                        evt.putString("EVT_DESCRIPTION", "rtmp connect lag.");
                        if (pushListener != null)
                            pushListener.onEvent(1101, evt);
                        break;
                    // Posted by startPushInternal when hardware encoding is requested below API
                    // 14. The push carries on with encodeType 0, and the listener sees -1303.
                    case 1103:
                        evt.putString("EVT_DESCRIPTION", "open hardware encoder failed.");
                        if (pushListener != null)
                            pushListener.onEvent(-1303, evt);
                        break;
                    // msg.arg1 holds the progress value from onVideoRecordProcess, which is copied
                    // into EVT_RECORD_PROGRESS.
                    case 1004:
                        evt.putString("EVT_DESCRIPTION", "record video progress");
                        evt.putInt("EVT_RECORD_PROGRESS", msg.arg1);
                        if (pushListener != null)
                            pushListener.onEvent(1004, evt);
                        break;
                    case 1003:
                        evt.putString("EVT_DESCRIPTION", "open camera success");
                        if (pushListener != null)
                            pushListener.onEvent(1003, evt);
                        break;
                    // Posted by onSourceStateChanged(false). Both the push and the camera preview
                    // are stopped, and the preview's last frame is cleared.
                    case -1301:
                        runOnQueue(new g.b_2() {
                            @Override
                            public void a() {
                                synchronized (EMLivePusher.this) {
                                    stopPushInternal();
                                    stopPreviewInternal(true);
                                }
                            }
                        });
                        evt.putString("EVT_DESCRIPTION", "open camera failed");
                        if (pushListener != null)
                            pushListener.onEvent(-1301, evt);
                        break;
                    case -1302:
                        runOnQueue(new g.b_2() {
                            @Override
                            public void a() {
                                synchronized (EMLivePusher.this) {
                                    stopPushInternal();
                                }
                            }
                        });
                        evt.putString("EVT_DESCRIPTION", "open audio input failed.");
                        if (pushListener != null)
                            pushListener.onEvent(-1302, evt);
                        break;
                    // Posted by onOpenEncoderFailed for err 10. The push is stopped, and the
                    // listener sees -1304.
                    case -1311:
                        runOnQueue(new g.b_2() {
                            @Override
                            public void a() {
                                synchronized (EMLivePusher.this) {
                                    stopPushInternal();
                                }
                            }
                        });
                        evt.putString("EVT_DESCRIPTION", "open encoder audio failed.");
                        if (pushListener != null)
                            pushListener.onEvent(-1304, evt);
                        break;
                    // Posted by onCaptureStateChanged(false). Stops the push and the screen
                    // capture; the capture stop only acts while previewMode is 1.
                    case -1308:
                        runOnQueue(new g.b_2() {
                            @Override
                            public void a() {
                                synchronized (EMLivePusher.this) {
                                    stopPushInternal();
                                    stopScreenCaptureInternal();
                                }
                            }
                        });
                        evt.putString("EVT_DESCRIPTION", "open screen capture failed.");
                        if (pushListener != null)
                            pushListener.onEvent(-1308, evt);
                        break;
                    // Posted by startScreenCapture below API 21. Nothing has been started at that
                    // point, so nothing is stopped.
                    case -1309:
                        evt.putString("EVT_DESCRIPTION", "device screen capture unsupported.");
                        if (pushListener != null)
                            pushListener.onEvent(-1309, evt);
                        break;
                    case 1104:
                        evt.putString("EVT_DESCRIPTION", "encode video frame too slow, please decrease fps or turn on hardware accelarate");
                        if (pushListener != null)
                            pushListener.onEvent(1104, evt);
                        break;
                    // The Bundle from reportPushStatistics goes to onStatus as it is.
                    case MSG_STATS:
                        if (pushListener != null) {
                            pushListener.onStatus(msg.getData());
                        }
                        break;
                    // Runs the tasks posted by captureFrame and postTask on this handler's looper.
                    case MSG_RUN_TASK:
                        Runnable runnable = (Runnable) msg.obj;
                        runnable.run();
                        break;
                    case MSG_BGM_PROGRESS:
                        if (bgmListener != null) {
                            bgmListener.onProgress(msg.arg1);
                        }
                        break;
                    // When a track finishes, the listener's onStart is called.
                    case MSG_BGM_FINISHED:
                        if (bgmListener != null) {
                            bgmListener.onStart();
                        }
                        break;
                    case MSG_BGM_ERROR:
                        if (bgmListener != null) {
                            bgmListener.onError(new Exception("bgm play error"));
                        }
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Returns the ResolutionTable.supportedFormats array itself, so a change one caller makes to
     * it is seen by every other caller.
     */
    public static int[] getSupportedFormats() {
        return ResolutionTable.supportedFormats;
    }

    private PusherHandler eventHandler;

    /**
     * Loads the native library once per process, guarded by NativeLibLoader.loaded. Events go to
     * the context's main looper, or to the process main looper when context is null. taskQueue is
     * created and its a() is called before any task can reach runOnQueue.
     */
    public EMLivePusher(Context contxt) {
        if (!NativeLibLoader.loaded) {
            System.loadLibrary("emlivenative");
            NativeLibLoader.loaded = true;
        }
        context = contxt;
        previewing = false;
        pushing = false;
        this.recordSupported = true;
        this.rtmpSupported = true;
        this.captureEnabled = true;
        if (context != null) {
            eventHandler = new PusherHandler(contxt.getMainLooper());
        } else {
            eventHandler = new PusherHandler(Looper.getMainLooper());
        }
        taskQueue = new g("emlive pusher queue");
        taskQueue.a();
    }

    /**
     * 应用配置
     *
     * @param config
     */
    public void applyConfig(ImageOptions config) {
        // Holds the lock so a preview or push start can't read half-applied sizes. config and
        // cameraFacing are set before the resolution switch. An unknown resolutionIndex therefore
        // throws RuntimeException with those two already changed and the encode size left as
        // before.
        synchronized (this) {
            this.config = config;
            if (this.config.visible) {
                cameraFacing = 0;
            } else {
                cameraFacing = 1;
            }

            if (!this.config.customSize) {
                // Indices 0 to 2 and 7 are portrait presets, and 3 to 6 are landscape. For
                // example, index 1 gives 540x960, which the alignment below turns into 544x960.
                switch (this.config.resolutionIndex) {
                    case 0:
                        this.encodeWidth = 360;
                        this.encodeHeight = 640;
                        break;
                    case 1:
                        this.encodeWidth = 540;
                        this.encodeHeight = 960;
                        break;
                    case 2:
                        this.encodeWidth = 720;
                        this.encodeHeight = 1280;
                        break;
                    case 3:
                        this.encodeWidth = 640;
                        this.encodeHeight = 360;
                        break;
                    case 4:
                        this.encodeWidth = 960;
                        this.encodeHeight = 540;
                        break;
                    case 5:
                        this.encodeWidth = 1280;
                        this.encodeHeight = 720;
                        break;
                    case 6:
                        this.encodeWidth = 1920;
                        this.encodeHeight = 1080;
                        break;
                    case 7:
                        this.encodeWidth = 1080;
                        this.encodeHeight = 1920;
                        break;
                    default:
                        throw new RuntimeException("unsupported video resolution.");
                }
                //不能编码分辨率超过720p的视频数据
                if (this.encodeHeight * this.encodeWidth > 1280 * 720) {
                    this.recordSupported = false;
                    this.rtmpSupported = false;
                }
                //向上对齐到16的倍数。
                this.encodeWidth = (this.encodeWidth + 15) >> 4 << 4;
                this.encodeHeight = (this.encodeHeight + 15) >> 4 << 4;
            } else {
                // Custom sizes skip both the pixel limit and the alignment.
                this.encodeWidth = this.config.customWidth;
                this.encodeHeight = this.config.customHeight;
            }
        }
    }

    /**
     * 麦克风静音
     *
     * @param mute
     */
    public void setMicMuted(boolean mute) {
        synchronized (this) {
            // Acts only while previewing with a source. The flag is passed to
            // cameraSource.setTouchFocus; otherwise the call has no effect.
            if (previewing && cameraSource != null) {
                cameraSource.setTouchFocus(mute);
            }
        }
    }

    /**
     * 设置镜像开关
     *
     * @param mirror
     */
    public void setMirrorEnabled(boolean mirror) {
        synchronized (this) {
            // Passes the flag to cameraSource.setAudioMirror, but only while previewing.
            if (previewing) {
                cameraSource.setAudioMirror(mirror);
            }
        }
    }

    /**
     * 设置曝光值
     *
     * @param level
     * @return
     */
    public boolean setExposure(float level) {
        synchronized (this) {
            // A level outside -1 to 1, or a call made before a source exists, returns false
            // without touching the source. An accepted level goes to setZoom, whose result is
            // returned.
            if (cameraSource != null && level >= -1.0f && level <= 1.0f) {
                return cameraSource.setZoom(level);
            }
            return false;
        }
    }

    /**
     * BGM回显
     *
     * @param listener
     */
    public void setBgmListener(ProgressListener listener) {
        // Not locked. BGM callbacks read this field when posting, and the handler reads it again
        // when delivering.
        bgmListener = listener;
    }

    /**
     * 配置信息
     *
     * @return
     */
    public ImageOptions getConfig() {
        return config;
    }

    /**
     * 推流数据回显监听器
     *
     * @param pushListener
     */
    public void setPushListener(ExtendedListener pushListener) {
        this.pushListener = pushListener;
    }

    /**
     * Callers hold the pusher's lock. Returns -1 when not previewing, when already pushing, or
     * when sampleSize 0 or 1 is configured after applyConfig cleared rtmpSupported or
     * recordSupported. Otherwise it configures and starts the writer and returns 0, which does not
     * mean the connection succeeded.
     */
    private int startPushInternal(String url) {
        if (!previewing || pushing) {
            return -1;
        }

        if (this.config.sampleSize == 0 && !this.rtmpSupported) {
            Log.e("TAG", "current config don't support rtmp push.");
            return -1;
        }

        if (this.config.sampleSize == 1 && !this.recordSupported) {
            Log.e("TAG", "current config don't support video record.");
            return -1;
        }

        // Set before the writer is built. stopPushInternal only stops a writer when both pushing
        // and videoWriter are set.
        pushing = true;
        if (videoWriter == null) {
            // encodeType stays 0 unless hardware encoding is requested. Then API 18 and up gives
            // 1, API 14 to 17 gives 2, and older devices post 1103 and keep 0.
            int encodeType = 0;
            if (config.hardwareEncode) {
                if (Build.VERSION.SDK_INT >= 18) {
                    encodeType = 1;
                } else if (Build.VERSION.SDK_INT >= 14) {
                    encodeType = 2;
                } else {
                    eventHandler.sendEmptyMessage(1103);
                }
            }

            // A leftover writer would be reused, but stopPushInternal and release null it. After
            // any stop, a new writer is built with the current encode size and sampleSize.
            videoWriter = new EMLiveVideoWriter(context, encodeWidth, encodeHeight, config.sampleSize,
                    encodeType, 10);
            videoWriter.setVideoWriterListener(this);
        }
        videoWriter.setHomeOritation(config.rotation);
        // Bitrates from config are multiplied by 1000 before going to the writer.
        videoWriter.setWriteBitrate(config.videoBitrate * 1000);
        videoWriter.setWriteAudioParam(config.audioChannels, config.audioSampleRate, 16, config.audioBitrate * 1000);
        videoWriter.setVideoEncodeGOP(config.gopSize);
        videoWriter.setVideoFPS(config.frameRate);
        // The same config.minZoom and config.maxZoom values drive the retry loop in
        // onRtmpConnectFailed.
        videoWriter.setRtmpReconnectParam(config.minZoom, config.maxZoom);
        // cameraSource comes from startPreview or startScreenCapture. Its getMode result tells the
        // writer which kind of source it is fed from.
        videoWriter.bindSourceGraphManager(cameraSource);
        videoWriter.setVideoSourceType(cameraSource.getMode());
        videoWriter.startWrite(url);
        // The rate is applied after startWrite, using the last value saved by setPushRate.
        videoWriter.setPushRate(pushRate);
        return 0;
    }

    /**
     * 开始推流
     *
     * @param url
     * @return
     */
    public int startPush(String url) {
        synchronized (this) {
            // The retry counter and lastUrl are reset only here, so retries from
            // onRtmpConnectFailed reconnect to this URL.
            reconnectCount = 0;
            lastUrl = url;
            return startPushInternal(url);
        }
    }

    /**
     * 停止推流
     */
    public void stopPush() {
        synchronized (this) {
            stopPushInternal();
        }
    }

    /**
     * 推流比率设置
     *
     * @param rate
     * @return
     */
    public boolean setPushRate(float rate) {
        synchronized (this) {
            // The rate is saved even when no writer exists, and the call then returns true. With a
            // writer, the writer's own result is returned.
            pushRate = rate;
            if (videoWriter != null) {
                return videoWriter.setPushRate(rate);
            }
        }
        return true;
    }
    
    /**
     * Callers hold the lock. Stops the writer only if a push is running. It always cancels the
     * statistics timer, which ends reportPushStatistics' rescheduling. It always drops the writer,
     * so the next startPushInternal builds a new one.
     */
    private void stopPushInternal() {
        if (pushing && videoWriter != null) {
            pushing = false;
            videoWriter.unbindSourceGraphManager();
            videoWriter.stopWrite();
        }

        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }

        videoWriter = null;
    }

    /**
     * 暂停推流
     */
    public void pausePush() {
        Log.e(TAG, "pause Pusher");
        synchronized (this) {
            // Needs applyConfig first, because config is read without a null check. In sampleSize
            // 0 mode the source is also reconfigured from config.background, cacheSize and
            // cacheCount, and setMirrored(true) is called when config.animated is set. resumePush
            // calls setMirrored(false) for the same case.
            if (videoWriter != null) {
                videoWriter.pauseWrite();
            }
            if (config.sampleSize == 0 && cameraSource != null) {
                cameraSource.applyFaceEffect(config.background, config.cacheSize, config.cacheCount);
                if (config.animated) {
                    cameraSource.setMirrored(true);
                }
            }
        }
    }

    /**
     * 删除录像片段
     *
     * @param index
     * @return
     */
    public boolean deleteVideoSegment(int index) {
        synchronized (this) {
            // Segments exist only in sampleSize 1 mode while a writer exists; otherwise this
            // returns false.
            if (config != null && config.sampleSize == 1 && videoWriter != null) {
                return videoWriter.deleteVideoSegment(index);
            }
        }
        return false;
    }

    /**
     * 获取录像片段数量
     *
     * @return
     */
    public int getVideoSegmentCount() {
        synchronized (this) {
            // -1 means there is no recording writer, not zero segments.
            if (config != null && config.sampleSize == 1 && videoWriter != null) {
                return videoWriter.getVideoSegmentCount();
            }
        }
        return -1;
    }

    public int getVideoSegmentDuration(int index) {
        synchronized (this) {
            // Same guard as getVideoSegmentCount. -1 means there is no recording writer.
            if (config != null && config.sampleSize == 1 && videoWriter != null) {
                return videoWriter.getVideoSegmentDuration(index);
            }
        }
        return -1;
    }

    /**
     * 重新开始推流
     */
    public void resumePush() {
        synchronized (this) {
            Log.e(TAG, "resumePusher");
            if (config.sampleSize == 0 && cameraSource != null) {
                if (config.animated) {
                    cameraSource.setMirrored(false);
                }

                // During a screen capture (previewMode 1), the source is reset before the writer
                // resumes.
                if (previewMode == 1 /* SCREEN CAPTURE MODE*/) {
                    cameraSource.reset();
                }
            }
            
            // The writer resumes only after the source has been restored.
            if (videoWriter != null) {
                videoWriter.resumeWrite();
            }
        }
    }

    /**
     * 截屏
     *
     * @return
     */
    public Bitmap captureSnapshot() {
        synchronized (this) {
            // Returns null unless capture is enabled, something is previewing and a view was
            // passed to startPreview.
            if (captureEnabled && previewing && previewView != null) {
                return previewView.captureViewPicture();
            }
        }
        return null;
    }

    /**
     * 截屏（带回调）
     *
     * @param dstWidth
     * @param dstHeight
     * @param listener
     * @return
     */
    public boolean captureFrame(int dstWidth, int dstHeight, final FrameListener listener) {
        synchronized (this) {
            // Returns true as soon as the request is handed to cameraSource. The frame arrives
            // later.
            if (captureEnabled && previewing && cameraSource != null) {
                cameraSource.captureFrame(dstWidth, dstHeight, 0, new FrameListener() {
                    @Override
                    public void onFrame(final Bitmap bitmap, final int width, final int height) {
                        // The caller's listener is invoked on the handler's main looper through
                        // MSG_RUN_TASK, not on the thread cameraSource calls back on. A null
                        // listener drops the frame.
                        if (listener != null) {
                            if (eventHandler != null) {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFrame(bitmap, width, height);
                                    }
                                };

                                Message msg = new Message();
                                msg.obj = runnable;
                                msg.what = MSG_RUN_TASK;
                                eventHandler.sendMessage(msg);
                            } else {
                                listener.onFrame(bitmap, width, height);
                            }
                        }
                    }
                });
                return true;
            }
        }

        return false;
    }

    /**
     * 获取当前是否正或推流
     *
     * @return
     */
    public boolean isPushing() {
        return pushing;
    }

    /**
     * Created by startPreview or startScreenCapture and kept across stops. Only release frees it.
     */
    private LiveGraphManager cameraSource;

    // during preview
    private EMLiveVideoViewOld previewView;

    /**
     * Exists only between startPushInternal and either stopPushInternal or release. Methods that
     * need it return false or -1 without it.
     */
    private EMLiveVideoWriter videoWriter;

    /**
     * 开始预览
     *
     * @param view
     */
    public void startPreview(EMLiveVideoViewOld view) {
        // Needs applyConfig first. Returns without change if a camera preview or a screen capture
        // is running, since both set previewing. A source from earlier is reset and resized rather
        // than rebuilt, and every camera setting is reapplied from config. Changes made through
        // the setters since the last preview are therefore replaced by config values.
        synchronized (this) {
            if (previewing) {
                Log.e(TAG, "preview is already started.");
                return;
            }
            if (view != null) {
                view.setDisplayType(2);
            }
            // The unrotated encode size is used here. startScreenCapture swaps width and height
            // for rotation 2 or 3.
            int width = this.encodeWidth;
            int height = this.encodeHeight;
            if (cameraSource == null) {
                cameraSource = new LiveGraphManager(context, width, height, config.frameRate);
            } else {
                cameraSource.reset();
                cameraSource.setPreviewSize(width, height, config.frameRate);
            }
            cameraSource.setCameraConfig(cameraFacing, cameraOrientation);
            cameraSource.applyFaceEffect(config.audioChannels, config.audioSampleRate, 16);
            cameraSource.setListener(this);
            cameraSource.saveSnapshot(config.hasOverlay, 10, config.overlay, -1);
            cameraSource.setMirrored(config.selected);
            cameraSource.setBeautyLevels(config.cropX, config.cropY);
            cameraSource.setFaceLevels(config.thumbWidth, config.thumbHeight);
            cameraSource.setFaceEffect(config.looping, config.busy);
            cameraSource.setAudioMirror(config.locked);
            cameraSource.setTouchFocus(config.hovering);
            cameraSource.setStickerEnabled(config.ready);
            cameraSource.setStickerData(config.weights, config.threshold, config.offset);
            cameraSource.setMaskImage(config.maskImage, config.scaleX, config.scaleY, config.shadowRadius);
            // view may be null. It is still passed to attachView, and previewView stays null, so
            // captureSnapshot returns null.
            cameraSource.attachView(view);

            previewView = view;
            if (previewView != null) {
                previewView.onResume();
            }
            previewMode = 0;
            previewing = true;
        }
    }

    /**
     * 停止预览
     *
     * @param clear
     */
    public void stopPreview(boolean clear) {
        synchronized (this) {
            stopPreviewInternal(clear);
        }
    }

    /**
     * Callers hold the lock. Only acts in camera preview mode, so stopPreview during a screen
     * capture does nothing. cameraSource is stopped but kept for the next startPreview.
     */
    private void stopPreviewInternal(boolean clear) {
        if (previewing && previewMode == 0) {
            if (cameraSource != null)
                cameraSource.stop();

            if (clear && previewView != null) {
                previewView.clearLastFrame();
            }

            previewView = null;
            previewing = false;
        }

    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        synchronized (this) {
            // Only acts in camera mode. cameraFacing flips between 0 and 1 alongside the source's
            // switch.
            if (previewMode == 0 && previewing && cameraSource != null) {
                cameraSource.switchCamera();
                cameraFacing = 1 - cameraFacing;
            }
        }
    }

    /**
     * 闪光灯设置
     *
     * @param enabled
     * @return
     */
    public boolean setFlashOn(boolean enabled) {
        synchronized (this) {
            if (cameraSource != null) {
                // Passes the flag to saveSnapshot with the same 10, config.overlay and -1 that
                // startPreview uses, and returns its result. Returns false before a source exists.
                return cameraSource.saveSnapshot(enabled, 10, config.overlay, -1);
            }
        }
        return false;
    }

    /**
     * 美图时需要配置参数
     *
     * @param enabled
     * @return
     */
    public boolean setBeautyEnabled(boolean enabled) {
        synchronized (this) {
            if (cameraSource != null) {
                // Returns the source's setTorch result, or false before a source exists.
                return cameraSource.setTorch(enabled);
            }
        }
        return false;
    }

    /**
     * 设置背景虚化及特效开启
     *
     * @param enabled
     */
    public void setEffectEnabled(boolean enabled) {
        synchronized (this) {
            if (cameraSource != null) {
                cameraSource.setMirrored(enabled);
            }
        }
    }

    /**
     * 美图时使用
     *
     * @param width
     * @param height
     * @return
     */
    public boolean setFocusPoint(int width, int height) {
        synchronized (this) {
            // Returns true even when nothing was applied. The same holds for the path and level
            // setters that follow, and all of them act only in camera mode with a source.
            if (previewMode == 0 && cameraSource != null) {
                cameraSource.setBeautyLevels(width, height);
            }
        }
        return true;
    }

    /**
     * 设置滤镜
     *
     * @param index
     */
    public void setFilterIndex(int index) {
        // Checks previewing, not previewMode, so it also applies during a screen capture.
        if (previewing && cameraSource != null) {
            cameraSource.setPreviewEffect(index);
        }
    }

    /**
     * 添加水印
     *
     * @param bitmap
     */
    public void setWatermark(Bitmap bitmap) {
        synchronized (this) {
            // Ignored during a screen capture and before a source exists.
            if (previewMode == 0 && cameraSource != null) {
                cameraSource.setWatermark(bitmap);
            }
        }
    }

    /**
     * @param path
     * @return
     */
    public boolean setFilterPath(String path) {
        synchronized (this) {
            if (previewMode == 0 && cameraSource != null) {
                cameraSource.setFaceModelPath(path);
            }
            return true;
        }
    }

    /**
     * 设置美图路径
     *
     * @param path
     * @return
     */
    public boolean setStickerPath(String path) {
        synchronized (this) {
            if (previewMode == 0 && cameraSource != null) {
                cameraSource.setFaceConfigPath(path);
            }
            return true;
        }
    }

    /**
     * 设置美图参数
     *
     * @param width
     * @param ratio
     */
    public boolean setZoomLevel(int width, int ratio) {
        synchronized (this) {
            if (previewMode == 0 && cameraSource != null) {
                cameraSource.setFaceLevels(width, ratio);
            }
            return true;
        }
    }

    /**
     * 设置锐化特效
     *
     * @param enabled
     */
    public boolean setSharpenEnabled(boolean enabled) {
        synchronized (this) {
            if (previewMode == 0 && cameraSource != null) {
                // Keeps config.busy as the second argument, as startPreview does.
                cameraSource.setFaceEffect(enabled, config.busy);
            }
            return true;
        }
    }




    /**
     * 添加音乐 url
     *
     * @param url
     * @return
     */
    public boolean addAudioTrack(String url) {
        // Needs a writer, so it works only during a push. A track added earlier is removed first,
        // so at most one track is tracked. Returns true when the writer gives back an index of 0
        // or more; a negative result is stored as it is.
        synchronized (this) {
            if (videoWriter != null) {
                if (audioTrackIndex >= 0) {
                    videoWriter.removeAudioTrack(audioTrackIndex);
                    audioTrackIndex = -1;
                }
                audioTrackIndex = videoWriter.addAudioTrack(url, 0L);
                return audioTrackIndex >= 0;
            }
            return false;
        }

    }

    /**
     * 添加音乐 url
     *
     * @param url
     * @return
     */
    public boolean addAudioTrackWithOffset(String url, int offsetMs) {
        // Same as addAudioTrack, but offsetMs, widened to long, is passed as the second argument
        // where addAudioTrack passes 0.
        synchronized (this) {
            if (videoWriter != null) {
                if (audioTrackIndex >= 0) {
                    videoWriter.removeAudioTrack(audioTrackIndex);
                    audioTrackIndex = -1;
                }
                audioTrackIndex = videoWriter.addAudioTrack(url, offsetMs);
                return audioTrackIndex >= 0;
            }
            return false;
        }
    }

    /**
     * 移除音乐url
     *
     * @return
     */
    public boolean removeAudioTrack() {
        synchronized (this) {
            // Returns false when there is no writer or no track, and leaves state unchanged.
            if (videoWriter != null && audioTrackIndex >= 0) {
                videoWriter.removeAudioTrack(audioTrackIndex);
                audioTrackIndex = -1;
                return true;
            }
            return false;
        }
    }

    /**
     * 停止音乐伴奏
     *
     * @return
     */
    public boolean pauseAudioTrack() {
        synchronized (this) {
            if (videoWriter != null) {
                return videoWriter.pauseAudioTrack(audioTrackIndex);
            }
            return false;
        }
    }

    /**
     * 开始音乐伴奏
     *
     * @return
     */
    public boolean resumeAudioTrack() {
        synchronized (this) {
            if (videoWriter != null) {
                return videoWriter.resumeAudioTrack(audioTrackIndex);
            }
            return false;
        }
    }

    /**
     * 麦克风音量
     *
     * @param volume
     * @return
     */
    public boolean setMicVolume(float volume) {
        synchronized (this) {
            if (videoWriter != null) {
                return videoWriter.setMicSourceVolume(volume);
            }
            return false;
        }
    }

    /**
     * 音乐伴奏音量
     *
     * @param volume
     * @return
     */
    public boolean setTrackVolume(float volume) {
        synchronized (this) {
            if (videoWriter != null) {
                // Returns true whenever a writer exists, since setTrackVolume's result isn't used.
                videoWriter.setTrackVolume(audioTrackIndex, volume);
                return true;
            }
            return false;
        }
    }

    /**
     * 选择音源
     *
     * @param source
     * @return
     */
    public int selectAudioSource(String source) {
        synchronized (this) {
            return 0;
        }
    }

    /**
     * 开始截屏
     */
    public void startScreenCapture() {
        synchronized (this) {
            // Below API 21 it posts -1309 and returns before touching any state.
            if (Build.VERSION.SDK_INT < 21) {
                Log.e(TAG, "only support 5.0 and above devide.");
                if (eventHandler != null) {
                    eventHandler.sendEmptyMessage(-1309);
                }
                return;
            }
            // A running camera preview blocks a screen capture, because both use previewing.
            if (previewing) {
                Log.w(TAG, "preview is already started.");
                return;
            }
            if (cameraSource == null) {
                int width = this.encodeWidth;
                int height = this.encodeHeight;
                // For rotation 2 or 3, width and height swap. For example, a 368x640 encode size
                // gives a 640x368 source.
                if (config.rotation == 2 || config.rotation == 3) {
                    width = this.encodeHeight;
                    height = this.encodeWidth;
                }
                // Only a newly built source gets the config settings. A source kept from an
                // earlier preview or capture is reset and started as it is.
                cameraSource = new LiveGraphManager(context, width, height, config.frameRate);
                cameraSource.applyFaceEffect(config.audioChannels, config.audioSampleRate, 16);
                cameraSource.setListener(this);
                cameraSource.saveSnapshot(config.hasOverlay, 10, config.overlay, -1);
                cameraSource.setMirrored(config.selected);
                cameraSource.startLive();
            } else {
                cameraSource.reset();
                cameraSource.startLive();
            }
            previewMode = 1;
            previewing = true;
        }
    }

    /**
     * Callers hold the lock. Pauses the source rather than stopping it, and keeps it for the next
     * startScreenCapture.
     */
    private void stopScreenCaptureInternal() {
        if (previewing && previewMode == 1) {
            if (cameraSource != null)
                cameraSource.pause();

            previewing = false;
        }
    }

    /**
     * 停止截屏
     */
    public void stopScreenCapture() {
        synchronized (this) {
            stopScreenCaptureInternal();
        }
    }

    /**
     * 设置水印路径
     *
     * @param path
     * @return
     */
    public boolean setOverlayPath(String path) {
        synchronized (this) {
            // true only means a source existed to receive the path.
            if (cameraSource != null) {
                cameraSource.setGreenScreenPath(path);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置贴纸特效开关
     *
     * @param enabled
     */
    public void setPreviewMirrored(boolean enabled) {
        synchronized (this) {
            // Enabling also reapplies the sticker data stored in config.
            if (cameraSource != null) {
                cameraSource.setStickerEnabled(enabled);
                if (enabled && this.config != null) {
                    cameraSource.setStickerData(this.config.weights, this.config.threshold, this.config.offset);
                }
            }
        }
    }

    /**
     * 设置贴纸特效矩阵
     *
     * @param weights
     * @param viewWidth
     * @param viewHeight
     * @return
     */
    public boolean setTransformMatrix(float[] weights, int viewWidth, int viewHeight) {
        // Checked before locking: weights needs four values and viewWidth must be positive,
        // otherwise false is returned; a null array throws. Returns true even with no source, and
        // in that case config is left unchanged.
        if (weights.length != 4 || viewWidth <= 0) {
            return false;
        }

        synchronized (this) {
            if (cameraSource != null) {
                cameraSource.setStickerData(weights, viewWidth, viewHeight);
                config.applyWeights(weights, viewWidth, viewHeight);
            }
        }

        return true;
    }

    /**
     * 更新特效显示
     */
    public void flushRenderer() {
        synchronized (this) {
            if (cameraSource != null) {
                cameraSource.refreshSticker();
            }
        }
    }

    /**
     * 释放对象
     */
    public void release() {
        // Shuts taskQueue with b() and nulls it, so runOnQueue drops later tasks. Then it cancels
        // the timer, stops the writer and releases the source, in that order. Messages already
        // posted to eventHandler can still be delivered afterward.
        synchronized (this) {
            if (taskQueue != null) {
                taskQueue.b();
                taskQueue = null;
            }

            if (statusTimer != null) {
                statusTimer.cancel();
                statusTimer = null;
            }

            if (videoWriter != null) {
                videoWriter.stopWrite();
                videoWriter = null;
            }

            if (cameraSource != null) {
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * Reads taskQueue into a local once, so a release between the check and the call can't leave
     * it null here. With no queue, the task is dropped.
     */
    private void runOnQueue(g.b_2 task) {
        g queue = taskQueue;
        if (queue != null) {
            queue.b(task);
        }
    }

    /**
     * Uses the same MSG_RUN_TASK path as captureFrame.
     */
    private void postTask(Runnable r) {
        Message msg = new Message();
        msg.obj = r;
        msg.what = MSG_RUN_TASK;
        eventHandler.sendMessage(msg);
    }

    @Override
    public void onSourceStateChanged(boolean actived) {
        // Only posts a code. The stop work runs later from the handler's -1301 case.
        if (actived) {
            eventHandler.sendEmptyMessage(1003);
        } else {
            eventHandler.sendEmptyMessage(-1301);
        }
    }

    @Override
    public void onCaptureStateChanged(boolean actived) {
        if (!actived) {
            eventHandler.sendEmptyMessage(-1308);
        }
    }

    /**
     * Runs from the task queued by the 1001 case, under the pusher's lock. With
     * config.clipEnabled, 1002 is sent only after the captured frame has gone to
     * pushListener.onFrame. If there is no pushListener at that moment, neither the frame nor 1002
     * is sent. It then replaces any statistics timer with a new one whose first report comes after
     * 500 ms.
     */
    private void onPushStarted() {
        reconnectCount = 0;
        if (config.clipEnabled) {
            if (cameraSource != null && eventHandler != null && pushListener != null) {
                // config.clipStart and config.clipEnd are passed in the positions that
                // captureFrame uses for width and height.
                cameraSource.captureFrame(config.clipStart, config.clipEnd,
                        0, new FrameListener() {
                            @Override
                            public void onFrame(Bitmap bitmap, int width, int height) {
                                if (pushListener != null) {
                                    pushListener.onFrame(bitmap, width, height);
                                    eventHandler.sendEmptyMessage(1002);
                                }
                            }
                        });
            }
        } else if (eventHandler != null) {
            eventHandler.sendEmptyMessage(1002);
        }

        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        statusTimer = new Timer("net status refresh");
        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                reportPushStatistics();
            }
        }, 500);
    }

    @Override
    public void onRtmpConnectSuccess() {
        //socket success.
        eventHandler.sendEmptyMessage(1001);
    }

    @Override
    public void onRtmpConnectFailed() {
        // While reconnectCount is below config.minZoom, the push is stopped, the task sleeps
        // config.maxZoom seconds and pushes again to lastUrl. After that, the push stops and -1307
        // is posted if a listener is set. With minZoom 3 and maxZoom 2, three failures each cause
        // a 2000 ms wait and a retry, and the fourth reports -1307, unless a success in between
        // reset the count.
        runOnQueue(new g.b_2() {
            @Override
            public void a() {
                synchronized (EMLivePusher.this) {
                    if (reconnectCount < config.minZoom) {
                        reconnectCount++;
                        Log.e(TAG, "stop pusher");
                        stopPushInternal();

                        // The sleep runs inside the synchronized block, so other synchronized
                        // calls on this pusher wait for it. An interrupt restores the flag and
                        // returns without restarting, which leaves the push stopped with no event.
                        try {
                            Thread.sleep(config.maxZoom * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            return;
                        }

                        Log.e(TAG, "restart rtmp connect.\n");
                        // The return value is ignored. If the preview stopped meanwhile, the
                        // restart just returns -1.
                        startPushInternal(lastUrl);
                    } else {
                        Log.e(TAG, "stop pusher");
                        stopPushInternal();
                        if (pushListener != null)
                            eventHandler.sendEmptyMessage(-1307);
                    }
                }
            }
        });
    }

    @Override
    public void onRtmpDisconnected() {
        // Unlike onRtmpConnectFailed, there is no retry here. The push is stopped, the lock is
        // released, and then -1307 is posted if a listener is set.
        runOnQueue(new g.b_2() {
            @Override
            public void a() {
                Log.e(TAG, "stop pusher3");
                synchronized (EMLivePusher.this) {
                    stopPushInternal();
                }
                if (pushListener != null)
                    eventHandler.sendEmptyMessage(-1307);
            }
        });

    }

    @Override
    public void onRtmpDropFrames() {
        // Nothing is posted when there is no listener.
        if (pushListener != null)
            eventHandler.sendEmptyMessage(1101);
    }

    @Override
    public void onOpenAudioInputFailed() {
        eventHandler.sendEmptyMessage(-1302);
    }

    public void onPcmBuffer(byte[] buffer) {

    }

    @Override
    public void onOpenEncoderFailed(int err) {
        // err 10 maps to -1311 and err 0 maps to -1310. Other values post nothing.
        if (err == 10) {
            eventHandler.sendEmptyMessage(-1311);
        } else if (err == 0) {
            eventHandler.sendEmptyMessage(-1310);
        }
    }

    @Override
    public void onEncodeVideoFrameTooSlow() {
        eventHandler.sendEmptyMessage(1104);
    }

    @Override
    public void onVideoRecordProcess(int progress) {
        // progress travels in arg1 under code 1004.
        if (eventHandler != null) {
            Message msg = new Message();
            msg.what = 1004;
            msg.arg1 = progress;
            eventHandler.sendMessage(msg);
        }
    }

    public void onBufferLevel(int bufferLevel) {

    }

    public int onPcmFrame(byte[] buffer, int offset, int len, int sample) {
        return 0;
    }

    @Override
    public void BGMPlayProgress(Context context, long progress) {
        // Nothing is posted when bgmListener is unset. The long progress is narrowed to int for
        // arg1.
        if (bgmListener != null) {
            Message msg = new Message();
            msg.what = MSG_BGM_PROGRESS;
            msg.arg1 = (int) progress;
            eventHandler.sendMessage(msg);
        }
    }

    @Override
    public void BGMPlayFinished(Context context) {
        if (bgmListener != null) {
            eventHandler.sendEmptyMessage(MSG_BGM_FINISHED);
        }
    }

    @Override
    public void BGMPlayErrorOccured(Context context, Exception exception) {
        if (bgmListener != null) {
            eventHandler.sendEmptyMessage(MSG_BGM_ERROR);
        }
    }

    public void onRecordFileChanged(String path) {

    }

    @Override
    public void onFilterEvent(int event , Object object) {

    }

    /**
     * Runs on the Timer's thread under the pusher's lock. Posts the writer's Bundle as MSG_STATS
     * when there is one, then schedules itself again 500 ms later on the same timer while
     * statusTimer is set, which gives about two reports a second. stopPushInternal and release
     * null statusTimer under the same lock, which ends the chain.
     */
    private void reportPushStatistics() {
        synchronized (this) {
            if (videoWriter != null) {
                Bundle bundle = videoWriter.getPushStatistics();
                if (bundle != null) {
                    Log.i(TAG, bundle.toString());
                    Message msg = new Message();
                    msg.what = MSG_STATS;
                    msg.setData(bundle);
                    eventHandler.sendMessage(msg);
                }
            }

            if (statusTimer != null)
                statusTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        reportPushStatistics();
                    }
                }, 500);
        }
    }

}
