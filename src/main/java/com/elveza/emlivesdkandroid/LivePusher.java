/*
 * Drives a live-stream or recording session: it owns an image context that feeds a preview from
 * the camera, a screen capture or a still picture, and a video writer that encodes and sends or
 * records those frames. Public methods take the object's monitor and change the shared flags
 * previewing, pushing and captureMode. Writer and capture callbacks turn their results into
 * numbered messages for a main-looper Handler, which reports them to the listener as events.
 * Cleanup after failures and RTMP retries are passed to taskQueue, and those tasks take the same
 * monitor. The expected order is setConfig, then startPreview or startScreenCapture, then
 * startPush, and release at the end.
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
import com.elveza.emlivesdkandroid.media.EMLiveVideoWriter2;
import com.elveza.emlivesdkandroid.media.IEMVideoWriterListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.medialivelib.image.MLImageCamera;
import com.medialivelib.image.MLImageContext;
import com.medialivelib.image.MLImageScreenCapture;

import java.util.Timer;
import java.util.TimerTask;

public class LivePusher implements
        LiveGraphManager.GraphListener,
        EMLivePCMPlayer.PublishPCMPlayerListener,
        IEMVideoWriterListener {

    public static final int STATE_PREVIEW = 1;
    public static final int STATE_PUSHING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR = 5;

    /**
     * A second group of states: STATE_READY has the same value as STATE_PREVIEW, so an int alone
     * cannot tell the two groups apart.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;

    private static final String LOG_TAG = "EMLivePusher2";
    /**
     * Private message codes for the handler. They sit outside the event codes that the handler
     * also receives, both negative and positive, so the switch can take both kinds.
     */
    private static final int MSG_PUSH_STATISTICS = 5000;
    private static final int MSG_RUN_TASK = 5001;
    private static final int MSG_BGM_PROGRESS = 4000;
    private static final int MSG_BGM_FINISHED = 4001;
    private static final int MSG_BGM_ERROR = 4002;

    /**
     * Passed to the writer as the video source type. setPendingMute only acts while this is 0.
     */
    private int sourceType = 0;
    private ImageOptions config;
    private EMLiveVideoView2 previewView;
    private MLImageCamera camera;
    private MLImageScreenCapture screenCapture;
    private MLImageContext imageContext;

    private EMLiveVideoWriter2 videoWriter;
    private String streamUrl;

    /**
     * Encoder frame size, set by setConfig and read when starting the preview, the screen capture
     * or the writer. It stays 0 until setConfig runs.
     */
    private int encodeWidth = 0;
    private int encodeHeight = 0;
    /**
     * 0 means the camera is the frame source and 1 means screen capture. Camera-only calls such as
     * switchCamera and the beauty filters check this.
     */
    private int captureMode = 0;
    private boolean previewing = false;
    private boolean pushing = false;
    /**
     * Number of reconnect attempts made since the last successful connect or startPush.
     * onRtmpConnectFailed compares it with config.minZoom.
     */
    private int reconnectCount = 0;
    /**
     * Kept so that a writer created later by startPushInternal gets the last rate set, even when
     * setPushRate ran before pushing began.
     */
    private float pushRate = 1.0f;

    private PusherHandler handler;
    private Context context;
    private ProgressListener bgmListener;
    /**
     * Polls push statistics every 500 ms while pushing. It is created in onPushStarted and
     * cancelled and cleared by releaseWriter and release.
     */
    private Timer statusTimer;
    private ExtendedListener listener;
    private project.android.imageprocessing.b.g taskQueue;

    /**
     * The constructor sets these to true. setConfig clears the first two for presets larger than
     * 1280x720, and startPushInternal then refuses the matching mode.
     */
    private boolean videoRecordSupported;
    private boolean rtmpSupported;
    private boolean screenshotSupported;
    /**
     * Id of the single added audio track, or -1 when there is none. Adding a track removes the
     * previous one first.
     */
    private int audioTrackId = -1;

    private boolean pendingMute = false;

    /**
     * Runs on the main looper given in the constructor, so listener and bgmListener callbacks
     * arrive on the main thread, whatever thread sent the message.
     */
    private class PusherHandler extends Handler {

        public PusherHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each event gets a new Bundle stamped with the time it was handled, not the time it
            // was sent.
            Bundle bundle = new Bundle();
            bundle.putLong("EVT_TIME", System.currentTimeMillis());

            switch (msg.what) {
                // The failure cases first queue a cleanup task that takes the pusher's lock and
                // then tell the listener at once. Some cases report a different event code from
                // the message code: this one is reported as -1304.
                case -1311:
                    runOnQueue(new project.android.imageprocessing.b.g.b_2() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                releaseWriter();
                            }
                        }
                    });
                    bundle.putString("EVT_DESCRIPTION", "open encoder audio failed.");
                    if (listener != null) {
                        listener.onEvent(-1304, bundle);
                    }
                    break;
                case -1310:
                    runOnQueue(new project.android.imageprocessing.b.g.b_2() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                releaseWriter();
                            }
                        }
                    });
                    bundle.putString("EVT_DESCRIPTION", "open encoder video failed.");
                    if (listener != null) {
                        listener.onEvent(-1303, bundle);
                    }
                    break;
                case -1309:
                    bundle.putString("EVT_DESCRIPTION", "device screen capture unsupported.");
                    if (listener != null) {
                        listener.onEvent(-1309, bundle);
                    }
                    break;
                // A screen-capture start failure also stops the capture, so previewing goes back
                // to false and startScreenCapture can be tried again.
                case -1308:
                    runOnQueue(new project.android.imageprocessing.b.g.b_2() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                releaseWriter();
                                releaseScreenCapture();
                            }
                        }
                    });
                    bundle.putString("EVT_DESCRIPTION", "open screen capture failed.");
                    if (listener != null) {
                        listener.onEvent(-1308, bundle);
                    }
                    break;
                case -1307:
                    bundle.putString("EVT_DESCRIPTION", "push error rtmp disconnect.");
                    if (listener != null) {
                        listener.onEvent(-1307, bundle);
                    }
                    break;
                case -1302:
                    runOnQueue(new project.android.imageprocessing.b.g.b_2() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                releaseWriter();
                            }
                        }
                    });
                    bundle.putString("EVT_DESCRIPTION", "open audio input failed.");
                    if (listener != null) {
                        listener.onEvent(-1302, bundle);
                    }
                    break;
                // A camera failure stops the preview as well as the writer. stopPreviewInternal
                // only acts when captureMode is 0.
                case -1301:
                    runOnQueue(new project.android.imageprocessing.b.g.b_2() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                releaseWriter();
                                stopPreviewInternal(true);
                            }
                        }
                    });
                    bundle.putString("EVT_DESCRIPTION", "open camera failed");
                    if (listener != null) {
                        listener.onEvent(-1301, bundle);
                    }
                    break;
                // After the connect succeeds, onPushStarted runs on taskQueue under the lock. It
                // resets the retry count, sends 1002 and starts the statistics timer.
                case 1001:
                    bundle.putString("EVT_DESCRIPTION", "push connect success");
                    if (listener != null) {
                        listener.onEvent(1001, bundle);
                    }
                    runOnQueue(new project.android.imageprocessing.b.g.b_2() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                onPushStarted();
                            }
                        }
                    });
                    break;
                case 1002:
                    bundle.putString("EVT_DESCRIPTION", "push begin");
                    if (listener != null) {
                        listener.onEvent(1002, bundle);
                    }
                    break;
                case 1003:
                    bundle.putString("EVT_DESCRIPTION", "open camera success");
                    if (listener != null) {
                        listener.onEvent(1003, bundle);
                    }
                    break;
                case 1004:
                    bundle.putString("EVT_DESCRIPTION", "record video progress");
                    bundle.putInt("EVT_RECORD_PROGRESS", msg.arg1);
                    if (listener != null) {
                        listener.onEvent(1004, bundle);
                    }
                    break;
                case 1005:
                    bundle.putString("EVT_DESCRIPTION", "open screen capture success");
                    if (listener != null) {
                        listener.onEvent(1005, bundle);
                    }
                    break;
                case 1101:
                    bundle.putString("EVT_DESCRIPTION", "rtmp connect lag.");
                    if (listener != null) {
                        listener.onEvent(1101, bundle);
                    }
                    break;
                // A hardware encoder that cannot be used is reported with the same event code as a
                // video encoder open failure.
                case 1103:
                    bundle.putString("EVT_DESCRIPTION", "open hardware encoder failed.");
                    if (listener != null) {
                        listener.onEvent(-1303, bundle);
                    }
                    break;
                case 1104:
                    bundle.putString("EVT_DESCRIPTION", "encode video frame too slow, please decrease fps or turn on hardware accelarate");
                    if (listener != null) {
                        listener.onEvent(1104, bundle);
                    }
                    break;
                case 3004:
                    bundle.putString("EVT_DESCRIPTION", "push warning server disconnect.");
                    if (listener != null) {
                        listener.onEvent(3004, bundle);
                    }
                    break;

                // BGM messages are only sent while bgmListener is set, but it is checked again
                // here because it may have been cleared before the message is handled.
                case MSG_BGM_PROGRESS:
                    if (bgmListener != null) {
                        bgmListener.onProgress(msg.arg1);
                    }
                    break;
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

                case MSG_PUSH_STATISTICS:
                    if (listener != null) {
                        listener.onStatus(msg.getData());
                    }
                    break;
                // Tasks sent by postTask run here, on the main looper.
                case MSG_RUN_TASK:
                    Runnable task = (Runnable) msg.obj;
                    task.run();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the shared array held by ResolutionTable, not a copy.
     */
    public static int[] getSizeTable() {
        return ResolutionTable.sizes;
    }

    /**
     * NativeLibLoader.loaded is a static flag, so the native library is loaded only once per
     * process however many pushers are built. Without a Context the handler falls back to the
     * application main looper.
     */
    public LivePusher(Context ctx) {
        if (!NativeLibLoader.loaded) {
            System.loadLibrary("emlivenative");
            NativeLibLoader.loaded = true;
        }

        context = ctx;
        imageContext = new MLImageContext();
        previewing = false;
        pushing = false;
        videoRecordSupported = true;
        rtmpSupported = true;
        screenshotSupported = true;
        if (null != ctx) {
            handler = new PusherHandler(ctx.getMainLooper());
        } else {
            handler = new PusherHandler(Looper.getMainLooper());
        }
        // taskQueue is created and started here. runOnQueue and captureFrameAsync depend on it
        // until release clears it.
        taskQueue = new project.android.imageprocessing.b.g("emlive pusher queue");
        taskQueue.a();
    }

    /**
     * Must run before startPreview, startPush, pausePush or resumePush, because those read config
     * without a null check.
     */
    public void setConfig(ImageOptions config) {
        synchronized (this) {
            this.config = config;
            if (!this.config.customResolution) {
                // The preset index sets the size, with indices 0 to 2 and 7 portrait and 3 to 6
                // landscape. Any other index throws, and config has already been replaced by then.
                switch (this.config.videoResolution) {
                    case 0:
                        encodeWidth = 360;
                        encodeHeight = 640;
                        break;
                    case 1:
                        encodeWidth = 540;
                        encodeHeight = 960;
                        break;
                    case 2:
                        encodeWidth = 720;
                        encodeHeight = 1280;
                        break;
                    case 3:
                        encodeWidth = 640;
                        encodeHeight = 360;
                        break;
                    case 4:
                        encodeWidth = 960;
                        encodeHeight = 540;
                        break;
                    case 5:
                        encodeWidth = 1280;
                        encodeHeight = 720;
                        break;
                    case 6:
                        encodeWidth = 1920;
                        encodeHeight = 1080;
                        break;
                    case 7:
                        encodeWidth = 1080;
                        encodeHeight = 1920;
                        break;
                    default:
                        throw new RuntimeException("unsupported video resolution.");
                }

                // 921600 is 1280x720. Only presets 6 and 7, at 1920x1080 in either orientation
                // (2073600 pixels), are larger, so they disable both pushing and recording.
                if (encodeHeight * encodeWidth > 921600) {
                    videoRecordSupported = false;
                    rtmpSupported = false;
                }

                // round up to a multiple of 16
                encodeWidth = (encodeWidth + 15) >> 4 << 4;
                // Example: a width of 540 becomes (555 >> 4) << 4 = 34 * 16 = 544, and 360 becomes
                // 368, so the 540x960 preset is encoded as 544x960. Custom sizes below are used as
                // given, without rounding and without the size check.
                encodeHeight = (encodeHeight + 15) >> 4 << 4;
            } else {
                encodeWidth = this.config.customWidth;
                encodeHeight = this.config.customHeight;
            }

        }
    }


    public void setPendingMute(boolean pendingMute) {
        synchronized (this) {
            // The value is dropped, not stored for later, when called before the preview starts or
            // with another source type.
            if (previewing && sourceType == 0) {
                this.pendingMute = pendingMute;
            }
        }
    }

    public void setAutoFocus(boolean autoFocus) {
        synchronized (this) {
            if (null != camera) {
                camera.enableAutoFocus(autoFocus);
            }
        }
    }

    public boolean setExposureCompensation(float value) {
        synchronized (this) {
            // Values outside the range -1 to 1, ends included, are refused without calling the
            // camera.
            if (null != camera && value >= -1 && value <= 1) {
                return camera.setCameraExposureCompensation(value);
            }

            return false;
        }
    }


    public void setBgmListener(ProgressListener listener) {
        bgmListener = listener;
    }

    public ImageOptions getConfig() {
        return config;
    }

    public void setListener(ExtendedListener listener) {
        this.listener = listener;
    }

    /**
     * The caller must hold the lock. It only starts when a preview is running and no push is
     * active, and returns 0 on start or -1 otherwise. The retry path calls this after
     * releaseWriter has cleared pushing.
     */
    private int startPushInternal(String url) {
        if (previewing && !pushing) {
            // A sampleSize of 0 needs rtmpSupported and a sampleSize of 1 needs
            // videoRecordSupported. Both flags are cleared by large presets in setConfig.
            if (config.sampleSize == 0 && !rtmpSupported) {
                Log.e("TAG", "current config don't support rtmp push.");
                return -1;
            }
            if (config.sampleSize == 1 && !videoRecordSupported) {
                Log.e("TAG", "current config don't support video record.");
                return -1;
            }

            // Set before the writer exists, so a nested or repeated call sees an active push
            // straight away.
            pushing = true;
            if (null == videoWriter) {
                // encoder mode chosen from the hardware acceleration flag, API level and capture mode
                int encodeMode;
                // With hardware acceleration, mode 1 needs API 18 and the camera source (not
                // screen capture), and mode 2 needs API 14. Below API 14 the 1103 event is sent
                // and software mode 0 is used.
                if (config.hardwareAcceleration) {
                    if (Build.VERSION.SDK_INT >= 18 && captureMode != 1) {
                        encodeMode = 1;
                    } else if (Build.VERSION.SDK_INT >= 14) {
                        encodeMode = 2;
                    } else {
                        handler.sendEmptyMessage(1103);
                        encodeMode = 0;
                    }
                } else {
                    encodeMode = 0;
                }
                videoWriter = new EMLiveVideoWriter2(context, imageContext, encodeWidth, encodeHeight, config.sampleSize, encodeMode, 10);
                videoWriter.setVideoWriterListener(this);
            }

            // The config is applied on every start, including reuse of an existing writer, so
            // changes to config made between pushes take effect. The bitrates are multiplied by
            // 1000 before they are passed on.
            videoWriter.setHomeOritation(config.homeOrientation);
            videoWriter.setWriteBitrate(config.videoBitrate * 1000);
            videoWriter.setWriteAudioParam(config.audioSampleRate, config.audioChannels, 16, config.audioBitrate * 1000);
            videoWriter.setVideoEncodeGOP(config.videoGop);
            videoWriter.setVideoFPS(config.videoFps);
            videoWriter.setRtmpReconnectParam(config.minZoom, config.maxZoom);
            videoWriter.setVideoSourceType(sourceType);
            // The stored push rate is applied after startWrite, to the writer that is now running.
            videoWriter.startWrite(url);
            videoWriter.setPushRate(pushRate);
            return 0;
        }

        return -1;
    }

    public int startPush(String url) {
        synchronized (this) {
            reconnectCount = 0;
            // The URL is saved so that onRtmpConnectFailed can reconnect to the same address.
            // Resetting the count gives a new push the full retry budget.
            streamUrl = url;
            return startPushInternal(url);
        }
    }

    public void stopPush() {
        synchronized (this) {
            releaseWriter();
        }
    }

    public boolean setPushRate(float rate) {
        synchronized (this) {
            pushRate = rate;
            // Returns the writer's result when one exists. Otherwise it returns true and the rate
            // is applied at the next push.
            if (null != videoWriter) {
                return videoWriter.setPushRate(rate);
            }
            return true;
        }
    }

    /**
     * The caller must hold the lock. stopWrite is only called while pushing, but the writer
     * reference is dropped in every case, so the next push builds a new writer. Cancelling the
     * timer ends the pollStatistics chain.
     */
    private void releaseWriter() {
        if (pushing && null != videoWriter) {
            pushing = false;
            videoWriter.stopWrite();
        }

        if (null != statusTimer) {
            statusTimer.cancel();
            statusTimer = null;
        }

        videoWriter = null;
    }

    public void pausePush() {
        Log.e(LOG_TAG, "pause Pusher");
        synchronized (this) {
            if (null != videoWriter) {
                videoWriter.pauseWrite();
            }

            // In push mode (sampleSize 0) pausing also swaps the frame source for the still
            // picture in config.background, so viewers see that image. The audio is muted first
            // when config.animated is set, and a screen capture is paused.
            if (0 == config.sampleSize && null != videoWriter) {
                if (config.animated) {
                    videoWriter.muteAudio(true);
                }

                if (null != imageContext) {
                    if (captureMode == 1 && null != screenCapture) {
                        screenCapture.setPauseCapture(true);
                    }
                    imageContext._startPictureSource(config.background, config.cacheCount, encodeWidth, encodeHeight);
                }
            }
        }
    }

    public boolean deleteVideoSegment(int index) {
        synchronized (this) {
            // Segment calls only work in record mode (sampleSize 1) with an active writer.
            // Otherwise they return false or -1.
            if (null != config && 1 == config.sampleSize && null != videoWriter) {
                return videoWriter.deleteVideoSegment(index);
            }
            return false;
        }
    }

    public int getVideoSegmentCount() {
        synchronized (this) {
            if (null != config && 1 == config.sampleSize && null != videoWriter) {
                return videoWriter.getVideoSegmentCount();
            }
            return -1;
        }
    }

    public int getVideoSegmentDuration(int index) {
        synchronized (this) {
            if (null != config && 1 == config.sampleSize && null != videoWriter) {
                return videoWriter.getVideoSegmentDuration(index);
            }

            return -1;
        }
    }

    public void resumePush() {
        synchronized (this) {
            Log.e(LOG_TAG, "resumePusher");
            // The reverse of pausePush: audio is unmuted and the live source comes back. The
            // camera preview is restarted and the camera reference is fetched again, and a screen
            // capture is rebuilt if needed and then unpaused.
            if (0 == config.sampleSize && null != videoWriter) {
                if (config.animated) {
                    videoWriter.muteAudio(false);
                }

                if (null != imageContext) {
                    if (0 == captureMode) {
                        imageContext._startCameraPreview(true, true, config.videoFps, encodeWidth, encodeHeight);
                        camera = (MLImageCamera) imageContext.getNativeCameraObject();
                    } else if (1 == captureMode) {
                        if (null == screenCapture) {
                            screenCapture = new MLImageScreenCapture(context, imageContext,
                                    new MLImageScreenCapture.MLImageScreenCaptureListener() {
                                        @Override
                                        public void onStartCaptureScreenResult(boolean result) {
                                            if (!result) {
                                                handler.sendEmptyMessage(-1308);
                                            } else {
                                                handler.sendEmptyMessage(1005);
                                            }
                                        }
                                    });
                        }
                        screenCapture.setPauseCapture(false);
                    }
                }
            }

            // Called for any writer, including in record mode, where only pauseWrite was done on
            // pause.
            if (null != videoWriter) {
                videoWriter.resumeWrite();
            }
        }
    }


    public Bitmap captureFrame() {
        synchronized (this) {
            // Returns null when screenshots are off, no preview is running or release has run.
            if (screenshotSupported && previewing && null != imageContext) {
                return imageContext.captureViewPicture();
            }
            return null;
        }
    }

    /**
     * Returns true once the task is queued. The listener gets a null bitmap with size 0x0 when the
     * capture fails, and gets no call at all if imageContext has been cleared by the time the task
     * runs.
     */
    public boolean captureFrameAsync(final FrameListener listener) {
        synchronized (this) {
            if (!screenshotSupported || !previewing) {
                return false;
            }

            if (null == imageContext || null == listener || null == taskQueue) {
                return false;
            }

            taskQueue.b(new project.android.imageprocessing.b.g.b_2() {
                @Override
                public void a() {
                    if (null != imageContext) {
                        Bitmap bitmap = imageContext.captureViewPicture();
                        if (null != bitmap) {
                            listener.onFrame(bitmap, bitmap.getWidth(), bitmap.getHeight());
                        } else {
                            listener.onFrame(null, 0, 0);
                        }
                    }
                }
            });
            return true;
        }
    }

    /**
     * Read without the lock, so it may be briefly out of date while another thread is starting or
     * stopping a push.
     */
    public boolean isPushing() {
        return pushing;
    }

    /**
     * Starts either the still-picture source (when config.hasOverlay is set, with a fixed value of
     * 25 in place of cacheCount) or the camera preview. previewing is only set when the source
     * starts successfully.
     */
    public void startPreview(EMLiveVideoView2 view) {
        synchronized (this) {
            if (previewing) {
                Log.e(LOG_TAG, "preview is already started.");
                return;
            }


            if (!imageContext.init()) {
                Log.e(LOG_TAG, "init image context failed.");
                return;
            }

            if (view != null) {
                view.setDisplayType(3);
            }

            // These copies are set before the view is bound and are used for both sources below.
            int tempEncodeWidth = encodeWidth;
            int tempEncodeHeight = encodeHeight;

            previewView = view;
            if (null != previewView) {
                previewView.bindToMLImageContext(imageContext);
            }
            if (config.hasOverlay) {
                if (imageContext._startPictureSource(config.background, 25, tempEncodeWidth, tempEncodeHeight)) {
                    previewing = true;
                }
            } else {
                boolean result = imageContext._startCameraPreview(config.visible, true, config.videoFps, tempEncodeWidth, tempEncodeHeight);
                // Beauty levels are taken from config.cropX and cropY and divided by 10, so a
                // stored value of 5 becomes 0.5. They are applied even when the camera fails to
                // start.
                imageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_SMOOTH, ((float) config.cropX) / 10);
                imageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_WHITE, ((float) config.cropY) / 10);

                if (result) {
                    previewing = true;
                    camera = (MLImageCamera) imageContext.getNativeCameraObject();

                    if (null != camera) {
                        // Autofocus follows config.locked. captureMode is set to 0 only on a
                        // successful camera start, and the picture path leaves it unchanged.
                        camera.enableAutoFocus(config.locked);
                    }

                    captureMode = 0;
                }
            }
        }
    }

    public void stopPreview(boolean clearView) {
        synchronized (this) {
            stopPreviewInternal(clearView);
        }
    }

    /**
     * The caller must hold the lock. It only acts on a running camera preview (captureMode 0), and
     * a screen capture is stopped through releaseScreenCapture instead.
     */
    private void stopPreviewInternal(boolean clearView) {
        if (previewing && 0 == captureMode) {
            camera = null;
            if (null != imageContext) {
                imageContext._stopProcess();
            }

            if (clearView) {
                EMLiveVideoView2 view = previewView;
            }

            previewView = null;
            previewing = false;
        }
    }


    public void switchCamera() {
        synchronized (this) {
            if (0 == captureMode && previewing && null != camera) {
                camera.changeCameraPos();
            }
        }
    }

    public boolean setPictureSource(boolean isBackground) {
        synchronized (this) {
            if (null != imageContext) {
                if (isBackground) {
                    // The background source here uses config.overlay, while pausePush and
                    // startPreview use config.background. Neither branch changes previewing or
                    // captureMode.
                    return imageContext._startPictureSource(config.overlay, config.cacheCount, encodeWidth, encodeHeight);
                }
                return imageContext._startCameraPreview(config.visible, true, config.videoFps, encodeWidth, encodeHeight);
            }
            return false;
        }
    }

    public boolean setFlashLight(boolean enable) {
        synchronized (this) {
            if (null != camera) {
                return camera.setFlashLight(enable);
            }
            return false;
        }
    }

    public void muteAudio(boolean mute) {
        synchronized (this) {
            if (null != videoWriter) {
                videoWriter.muteAudio(mute);
            }
        }
    }


    /**
     * Values are applied at once only for the camera source, but they are always passed to
     * config.setCropOrigin, and the result is always true.
     */
    public boolean setBeautyParams(int beauty, int whiteness) {
        synchronized (this) {
            // startPreview reads config.cropX and cropY for these same two filter parameters.
            if (0 == captureMode && null != imageContext) {
                imageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_SMOOTH, ((float) beauty) / 10);
                imageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_WHITE, ((float) whiteness) / 10);
            }

            if (null != config) {
                config.setCropOrigin(beauty, whiteness);
            }

            return true;
        }
    }

    public void applyFilterLevel(int level) {
        if (previewing) {
            MLImageContext current = imageContext;
        }
    }

    public void setColorFilter(Bitmap bitmap) {
        synchronized (this) {
            if (0 == captureMode && null != imageContext) {
                imageContext.setImageColorFilter(bitmap);
            }
        }
    }

    public boolean setFilterPath(String path) {
        synchronized (this) {
            if (0 == captureMode) {
                MLImageContext current = imageContext;
            }
            return true;
        }
    }

    public boolean setStickerPath(String path) {
        synchronized (this) {
            if (0 == captureMode) {
                MLImageContext current = imageContext;
            }
            return true;
        }
    }

    public boolean setEffectParams(int intensity, int smooth) {
        synchronized (this) {
            if (0 == captureMode) {
                MLImageContext current = imageContext;
            }
            return true;
        }
    }

    public boolean setEffectEnabled(boolean enabled) {
        synchronized (this) {
            if (0 == captureMode) {
                MLImageContext current = imageContext;
            }
            return true;
        }
    }

    /**
     * Keeps one track: a track added earlier is removed before the new one is added. Returns true
     * only when the writer gave back a non-negative id, and an id below zero leaves audioTrackId
     * showing that no track is set.
     */
    public boolean addAudioTrack(String path) {
        synchronized (this) {
            if (null != videoWriter) {
                if (audioTrackId >= 0) {
                    videoWriter.removeAudioTrack(audioTrackId);
                    audioTrackId = -1;
                }
                audioTrackId = videoWriter.addAudioTrack(path, 0L);
                return audioTrackId >= 0 ? true : false;
            }
            return false;
        }
    }

    public boolean addDelayedAudioTrack(String path, int timeOffset) {
        synchronized (this) {
            if (null != videoWriter) {
                if (audioTrackId >= 0) {
                    videoWriter.removeAudioTrack(audioTrackId);
                    audioTrackId = -1;
                }
                // timeOffset is passed to the writer as the track's start offset, while
                // addAudioTrack always passes 0.
                audioTrackId = videoWriter.addAudioTrack(path, timeOffset);
                return audioTrackId >= 0 ? true : false;
            }
            return false;
        }
    }

    /**
     * Returns false when there is no writer or no track, so calling it twice is harmless.
     */
    public boolean removeAudioTrack() {
        synchronized (this) {
            if (null != videoWriter && audioTrackId >= 0) {
                videoWriter.removeAudioTrack(audioTrackId);
                audioTrackId = -1;
                return true;
            }
            return false;
        }
    }


    public boolean pauseAudioTrack() {
        synchronized (this) {
            if (null != videoWriter) {
                // Passes the current id, which is -1 when no track has been added, and returns
                // whatever the writer reports.
                return videoWriter.pauseAudioTrack(audioTrackId);
            }
            return false;
        }
    }

    public boolean resumeAudioTrack() {
        synchronized (this) {
            if (null != videoWriter) {
                return videoWriter.resumeAudioTrack(audioTrackId);
            }
            return false;
        }
    }

    public boolean setMicVolume(float volume) {
        synchronized (this) {
            if (null != videoWriter) {
                return videoWriter.setMicSourceVolume(volume);
            }
            return false;
        }
    }

    public boolean setTrackVolume(float volume) {
        synchronized (this) {
            if (null != videoWriter) {
                // The writer's result is not checked, so the method returns true whenever a writer
                // exists.
                videoWriter.setTrackVolume(audioTrackId, volume);
                return true;
            }
            return false;
        }
    }

    public int setAudioSource(String path) {
        synchronized (this) {
            return 0;
        }
    }

    /**
     * Below API 21 it only reports event -1309 through the handler. As with startPreview, a
     * preview that is already running or a failed init of the image context leaves everything
     * unchanged.
     */
    public void startScreenCapture() {
        synchronized (this) {
            if (Build.VERSION.SDK_INT < 21) {
                Log.e(LOG_TAG, "only support 5.0 and above devide.");
                if (null != handler) {
                    handler.sendEmptyMessage(-1309);
                }

                return;
            }

            if (previewing) {
                Log.w(LOG_TAG, "preview is already started.");
                return;
            }

            if (!imageContext.init()) {
                Log.e(LOG_TAG, "init image context failed.");
                return;
            }

            // With config.hasOverlay set, the still picture is shown and no screen capture is
            // made, and captureMode keeps its earlier value.
            if (config.hasOverlay) {
                if (imageContext._startPictureSource(config.background, 25, encodeWidth, encodeHeight)) {
                    previewing = true;
                }
            } else {
                // The listener runs whenever the capture reports its start result, and sends 1005
                // on success or -1308 on failure to the main-thread handler.
                screenCapture = new MLImageScreenCapture(context, imageContext,
                        new MLImageScreenCapture.MLImageScreenCaptureListener() {
                            @Override
                            public void onStartCaptureScreenResult(boolean result) {
                                if (!result) {
                                    handler.sendEmptyMessage(-1308);
                                } else {
                                    handler.sendEmptyMessage(1005);
                                }
                            }
                        });

                // Falls back to 20 fps when there is no config.
                screenCapture.setVideoParams(encodeWidth, encodeHeight, null != config ? config.videoFps : 20.0f);
                // previewing and captureMode are only set when startScreenCapture reports success
                // at once. A later failure comes back through the -1308 message.
                if (screenCapture.startScreenCapture()) {
                    previewing = true;
                    captureMode = 1;
                }
            }
        }
    }

    /**
     * The caller must hold the lock. captureMode is left at 1, so camera-only calls stay disabled
     * until a camera preview sets it to 0 again.
     */
    private void releaseScreenCapture() {
        if (previewing && 1 == captureMode) {
            if (null != imageContext && null != screenCapture) {
                screenCapture.stopScreenCapture();
            }
            previewing = false;
        }
    }

    public void stopScreenShare() {
        synchronized (this) {
            releaseScreenCapture();
        }
    }

    /**
     * The version argument is not read. The result is false only after release has cleared
     * imageContext.
     */
    public boolean isInitialized(String version) {
        synchronized (this) {
            if (null != imageContext) {
                return true;
            }
            return false;
        }
    }

    public void setDebugFlag(boolean enabled) {
        synchronized (this) {
            if (null != imageContext && enabled) {
                ImageOptions current = config;
            }
        }
    }

    public boolean applyTransform(float[] t, int row, int column) {
        // Checked before the lock is taken: t must hold exactly 4 values and row must be positive.
        // When imageContext is null nothing is stored, yet the method still returns true.
        if (4 != t.length || row <= 0) {
            return false;
        }

        synchronized (this) {
            if (null != imageContext) {
                config.setFrame(t, row, column);
            }
            return true;
        }
    }

    /**
     * Reads the field once, so a release that clears taskQueue between the check and the call
     * cannot cause a null dereference. After release, tasks are dropped without being run.
     */
    private void runOnQueue(project.android.imageprocessing.b.g.b_2 task) {
        project.android.imageprocessing.b.g queue = taskQueue;
        if (null != queue) {
            queue.b(task);
        }
    }

    public void prepareContext() {
        synchronized (this) {
            MLImageContext current = imageContext;
        }
    }

    /**
     * Cleanup runs in this order: taskQueue, then the timer, then the writer, then the image
     * context. The writer is stopped without checking pushing, and the pushing and previewing
     * flags are not reset. After this, the methods that check imageContext for null do nothing.
     */
    public void release() {
        synchronized (this) {
            if (taskQueue != null) {
                taskQueue.b();
                taskQueue = null;
            }

            if (null != statusTimer) {
                statusTimer.cancel();
                statusTimer = null;
            }

            if (null != videoWriter) {
                videoWriter.stopWrite();
                videoWriter = null;
            }

            if (null != imageContext) {
                imageContext.destroy();
                imageContext = null;
            }
        }
    }

    /**
     * Wraps the Runnable in an MSG_RUN_TASK message so it runs inside handleMessage on the main
     * looper.
     */
    private void postTask(Runnable task) {
        Message msg = new Message();
        msg.obj = task;
        msg.what = MSG_RUN_TASK;
        handler.sendMessage(msg);
    }

    @Override
    public void onFilterEvent(int what, Object obj) {
    }

    /**
     * A failed source start becomes -1301, whose handler case releases the writer and stops the
     * camera preview.
     */
    @Override
    public void onSourceStateChanged(boolean result) {
        if (result) {
            handler.sendEmptyMessage(1003);
        } else {
            handler.sendEmptyMessage(-1301);
        }
    }

    public void onPcmData(byte[] data) {

    }

    @Override
    public void onCaptureStateChanged(boolean result) {
        if (result) {
            handler.sendEmptyMessage(1005);
        } else {
            handler.sendEmptyMessage(-1308);
        }
    }

    /**
     * Runs under the lock on taskQueue after a connect succeeds. Resetting reconnectCount gives
     * each successful connect a fresh retry budget. When config.clipEnabled is set, a frame is
     * captured and passed to listener.onFrame.
     */
    private void onPushStarted() {
        reconnectCount = 0;

        if (config.clipEnabled && null != imageContext && null != handler && null != listener) {
            Bitmap bitmap = imageContext.captureViewPicture();
            if (null != bitmap) {
                listener.onFrame(bitmap, bitmap.getWidth(), bitmap.getHeight());
            }
        }

        if (null != handler) {
            handler.sendEmptyMessage(1002);
        }

        // Any earlier timer is cancelled first, so repeated connects never leave two polling
        // chains running.
        if (null != statusTimer) {
            statusTimer.cancel();
            statusTimer = null;
        }

        statusTimer = new Timer("net status refresh");
        // A one-shot 500 ms task. pollStatistics schedules the next one, so stats arrive about
        // every 500 ms on the Timer's own thread.
        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollStatistics();
            }
        }, 500);
    }

    @Override
    public void onRtmpConnectSuccess() {
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void onRtmpConnectFailed() {
        // Retries up to config.minZoom times and waits config.maxZoom seconds before each one:
        // with maxZoom set to 3 it sleeps 3000 ms. The sleep happens while the pusher's lock is
        // held, so public methods that take the lock wait until it ends.
        runOnQueue(new project.android.imageprocessing.b.g.b_2() {
            @Override
            public void a() {
                synchronized (LivePusher.this) {
                    if (reconnectCount < config.minZoom) {
                        reconnectCount++;

                        Log.e(LOG_TAG, "stop pusher");
                        releaseWriter();

                        try {
                            Thread.sleep(1000 * config.maxZoom);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            return;
                        }

                        Log.e(LOG_TAG, "restart rtmp connect.\n");
                        // The result is ignored. If the preview stopped during the wait, the
                        // precondition fails and the push ends without any event.
                        startPushInternal(streamUrl);
                    } else {
                        // When the retries are used up, the writer is released and -1307 is
                        // reported, but only while a listener is set.
                        Log.e(LOG_TAG, "stop pusher");
                        releaseWriter();
                        if (null != listener) {
                            handler.sendEmptyMessage(-1307);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRtmpDisconnected() {
        // A disconnect after the push has started is not retried, unlike a failed connect.
        runOnQueue(new project.android.imageprocessing.b.g.b_2() {
            @Override
            public void a() {
                Log.e(LOG_TAG, "stop pusher3");
                synchronized (LivePusher.this) {
                    releaseWriter();
                }

                if (null != listener) {
                    handler.sendEmptyMessage(-1307);
                }
            }
        });
    }


    @Override
    public void onRtmpDropFrames() {
        if (null != listener) {
            handler.sendEmptyMessage(1101);
        }
    }

    @Override
    public void onOpenAudioInputFailed() {
        handler.sendEmptyMessage(-1302);
    }

    @Override
    public void onOpenEncoderFailed(int errorCode) {
        // Code 10 maps to the audio-encoder failure (-1311) and code 0 to the video one (-1310).
        // Any other code sends no message.
        if (10 == errorCode) {
            handler.sendEmptyMessage(-1311);
        } else if (0 == errorCode) {
            handler.sendEmptyMessage(-1310);
        }
    }

    @Override
    public void onEncodeVideoFrameTooSlow() {
        handler.sendEmptyMessage(1104);
    }

    public void onWriterStatus(int state) {

    }

    public void onWriterMessage(String message) {

    }

    @Override
    public void onVideoRecordProcess(int progress) {
        if (null != handler) {
            // Progress goes in arg1 and reaches the listener as EVT_RECORD_PROGRESS in event 1004.
            Message message = new Message();
            message.what = 1004;
            message.arg1 = progress;
            handler.sendMessage(message);
        }
    }

    @Override
    public void BGMPlayProgress(Context context, long msec) {
        if (null != bgmListener) {
            Message message = new Message();
            message.what = MSG_BGM_PROGRESS;
            // The position in milliseconds is narrowed to int, so values above Integer.MAX_VALUE
            // wrap around.
            message.arg1 = (int) msec;
            handler.sendMessage(message);
        }
    }

    @Override
    public void BGMPlayFinished(Context context) {
        if (null != bgmListener) {
            handler.sendEmptyMessage(MSG_BGM_FINISHED);
        }
    }

    @Override
    public void BGMPlayErrorOccured(Context context, Exception e) {
        if (null != bgmListener) {
            handler.sendEmptyMessage(MSG_BGM_ERROR);
        }
    }

    /**
     * Runs on the Timer thread and takes the lock, so it cannot overlap a releaseWriter. Each
     * non-null stats Bundle is passed to the main thread as MSG_PUSH_STATISTICS and then to
     * listener.onStatus.
     */
    private void pollStatistics() {
        synchronized (this) {
            if (null != videoWriter) {
                Bundle bundle = videoWriter.getPushStatistics();
                Log.i(LOG_TAG, String.valueOf(bundle));
                if (bundle != null) {
                    Message message = new Message();
                    message.what = MSG_PUSH_STATISTICS;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            // Schedules again only while the field is still set. releaseWriter and release cancel
            // and clear it under the same lock, which keeps schedule from being called on a
            // cancelled Timer.
            if (null != statusTimer) {
                statusTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        pollStatistics();
                    }
                }, 500);
            }
        }
    }

    /**
     * Returns 0 and ignores the data it receives.
     */
    public int onPcmData(byte[] data, int size, int sampleRate, int channelCount) {
        return 0;
    }

}
