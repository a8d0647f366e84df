/*
 * Builds and rebuilds an image-processing graph that carries video from a source to an
 * ImageAdapter, and manages the audio capture that runs beside it. The source is the camera (type
 * 0), screen capture (type 1), or a BitmapSource showing a still frame while video is muted or
 * paused. setupGraphInternal or setupScreenCaptureInternal builds the first chain. Once the camera
 * exists, replaceFilter rebuilds it whenever a setting changes, linking each enabled stage to the
 * current tail: beauty, green screen, the always-present EffectFilter, lookup, movie mix,
 * hand-draw blend, then an optional TextureDataOutput in front of the adapter. Recorder, P2P,
 * double-record and snapshot outputs hang off the adapter or the EffectFilter, and
 * mOpenAccountValue 2 or 4 decides where remote pixel data and the writer target go. On the audio
 * side, one AudioRecordSource sends PCM either to an encoder or back through this object's
 * PcmMixer methods, which mix in remote PCM once a P2P master session is connected.
 */
package com.elveza.avemlivesdkandroid.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elveza.avemlivesdkandroid.IAVEMLiveTakePictureListener;
import com.elveza.avemlivesdkandroid.media.AVEMAudioCodecService;
import com.elveza.avemlivesdkandroid.media.AVEMLiveP2pMixPCM;
import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;
import com.elveza.avemlivesdkandroid.ui.IAVRenderView;

import java.security.InvalidParameterException;

import project.android.avimageprocessing.filter.base.AlphaBlendFilter;
import project.android.avimageprocessing.filter.base.ImageAdapter;
import project.android.avimageprocessing.filter.color.LookupFilter;
import project.android.avimageprocessing.filter.greenscreen.GreenScreenFilter;
import project.android.avimageprocessing.filter.beauty.BeautyFilter;
import project.android.avimageprocessing.filter.MixFilter;
import project.android.avimageprocessing.filter.effect.DoubleRecordFilter;
import project.android.avimageprocessing.filter.effect.EffectFilter;
import project.android.avimageprocessing.filter.effect.HandDrawFilter;
import project.android.avimageprocessing.input.AVFastImageScreenCapture;
import project.android.avimageprocessing.input.AudioRecordSource;
import project.android.avimageprocessing.input.BitmapSource;
import project.android.avimageprocessing.input.ByteArrayTextureSource;
import project.android.avimageprocessing.input.Camera1Source;
import project.android.avimageprocessing.input.Camera2Source;
import project.android.avimageprocessing.input.CameraEventListener;
import project.android.avimageprocessing.input.FilterControl;
import project.android.avimageprocessing.input.MovieSource;
import project.android.avimageprocessing.input.PcmMixer;
import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.output.AudioTrackSink;
import project.android.avimageprocessing.output.ImageOutput;
import project.android.avimageprocessing.output.P2pOutput;
import project.android.avimageprocessing.output.PixelDataTextureOutput;
import project.android.avimageprocessing.output.TextureDataOutput;
import project.android.avimageprocessing.output.TextureOutput;
import project.android.avimageprocessing.util.GlRenderer;

/**
 * Implements the writer interface so sinks can be attached, MovieListener so the end or failure of
 * an effect movie triggers a rebuild, and PcmMixer so the audio source can hand captured PCM to
 * this object.
 */
public class AVEMLiveGraphManager implements IAVAvWriter, MovieSource.MovieListener, PcmMixer {
    public static final String logTag = "EMLiveGraphManager";

    /**
     * Final node of every chain. Preview views bind to it, and the writer target attaches to it
     * unless the stage value is 2.
     */
    private ImageAdapter mAdapter;
    /**
     * Holds a Camera1Source or Camera2Source and is cast to RenderSource when it is linked or
     * released. It stays null until a non-muted build creates it, and most setters only rebuild
     * the graph once it is non-null.
     */
    private FilterControl mCamera;
    /**
     * Still-frame source used instead of the live source while mMuteVideo or mPaused is set. A
     * rebuild recycles it and creates it again from mVideoMuteBitmap.
     */
    private BitmapSource mBitmapSource;
    /**
     * Overlay movie that feeds the second input of mEffectMixFilter while mIsPlayMovie is true.
     * replaceFilter reads it whenever that flag is set.
     */
    private MovieSource mEffectMovie;
    /**
     * Receives the PCM that the audio source passes to sendPcmBuffer. Buffers are dropped while it
     * is null.
     */
    private PcmMixer mPcmOutput = null;
    /**
     * Created only by startP2pChat(true), so only the master side mixes remote PCM into its own.
     */
    private AVEMLiveP2pMixPCM p2pMixPcm = null;

    /**
     * A null path means no green-screen stage; setGreenScreenFilter turns an empty string into
     * null.
     */
    private String mGreenScreenPath;
    private GreenScreenFilter mGreenScreenFilter;
    private MixFilter mEffectMixFilter;
    private HandDrawFilter mHandeDrawFilter;
    private EffectFilter mVideoEffectFilter;

    private AVFastImageScreenCapture mScreenCapture;

    private String mEffectResPath;
    private String mEMEffectResPath;
    private float mShrinkFace;
    private float mEnlargeEye;
    private boolean mFaceDetect;
    private boolean mShowFacePoint;
    private Bitmap mVideoFilterBitmap;

    /**
     * Frame rate, duration and bitmap used for every BitmapSource created while muted or paused.
     */
    private int mVideoMuteFps;
    private int mVideoMuteDuration;
    private Bitmap mVideoMuteBitmap;

    /**
     * Current recorder target, remembered so it can be detached before a replacement is attached.
     * Its parent is rotateFilter when the stage value is 2 and mAdapter otherwise.
     */
    private TextureOutput mWriteTarget = null;
    /**
     * P2P video target, attached under remoteFilter.
     */
    private TextureOutput mHardWriteTarget = null;

    private boolean mNeedBeauty;
    private boolean mNeedWhitten;

    private AudioTrackSink mAudioEncodeTarget;

    private boolean mEnableAutoFocus;
    private boolean mEnableTouchFocus;
    private boolean mEnableHandleDraw;
    private boolean mIsPlayMovie;

    /**
     * Camera index that switchCamera flips between 0 and 1. The constructor starts it at
     * CAMERA_FACING_BACK.
     */
    private int mCameraPos = 0;
    private int mOritation = 1;

    private int mVideoWidth;
    private int mVideoHeight;
    private int mFps;

    private Bitmap mWatermark = null;
    private float mWatermarkX = 0f;
    private float mWatermarkY = 0f;
    private float mWatermarkWidth = 0f;

    private AVEMLiveVideoView mVideoView;
    private AVEMLiveVideoView mRemoteVideoView;
    /**
     * Set by startScreenCapture and cleared by the screen-capture and camera result callbacks;
     * volatile because it is written from those callbacks. While it is true, startScreenCapture,
     * stopScreenCapture and stopPreview return without doing anything.
     */
    private volatile boolean mWaitPreviewSuccess;
    private EMLiveGraphManagerListener mListener;
    private Context mContext;
    private boolean mSetYuvFormatOut = true;

    private boolean bRemoteChange = true;
    /**
     * While false, mixPcmBuffer returns a plain copy of the local PCM.
     */
    private boolean bConnected = false;
    private byte[] firstData = null;

    private boolean bEnterBack = false;

    private int mAudioSampleRate;
    private int mAudioSampleBits;
    private int mAudioChannels;
    private AudioRecordSource mAudioSource;

    private boolean mMuteVideo;
    /**
     * Read by openAudioInput and openP2pAudioInput, so a source created later starts with the
     * current mute state.
     */
    private volatile boolean mMuteAudio;
    /**
     * Checked by both rebuild methods to choose the bitmap branch, in the same way as mMuteVideo.
     */
    private volatile boolean mPaused;

    private boolean mUseNewCameraApi;

    /**
     * 0 selects the camera path (replaceFilter) and 1 the screen-capture path
     * (replaceScreenCaptureFilter). setFlashLight, startPlayMovie, stopPreview and
     * stopScreenCapture each act only for their own type.
     */
    private int mVideoSourceType;

    /**
     * Integer levels that are divided by 10 before they reach BeautyFilter, so a value of 7
     * becomes 0.7. A value of 0 or less turns the matching flag off.
     */
    private int mBeautyValue = 0;
    private int mWhittenValue = 0;

    private ImageOutput mImageOutput;
    private IAVEMLiveTakePictureListener mTakePictureListener = null;

    /**
     * Used only when the stage value is 2. It sits between the EffectFilter and the writer target,
     * and it also receives remote pixel data.
     */
    private PixelDataTextureOutput rotateFilter = null;
    /**
     * Links the EffectFilter output to the P2P target. It is created once and follows camera
     * switches.
     */
    private P2pOutput remoteFilter = null;
    /**
     * Texture source for the remote view, created and wired to mRemoteAdapter when that view's
     * surface is created.
     */
    private ByteArrayTextureSource mBufferinput = null;
    /**
     * Inserted in front of mAdapter when the stage value is 2 or 4. Its display mode is set only
     * when it is created, so a later stage change does not update an existing instance.
     */
    private TextureDataOutput changeFilter = null;
    private ImageAdapter mRemoteAdapter = null;
    private BeautyFilter mBeautyFilter = null;
    private LookupFilter mLookupFilter;
    private AlphaBlendFilter mAlphaBlendFilter;
    /**
     * Stage value, 1 by default. Values 2 and 4 insert changeFilter and route remote pixel data;
     * value 2 also routes the writer through rotateFilter.
     */
    private int mOpenAccountValue = 1;
    private DoubleRecordFilter mDoubleRecordFilter = null;

    /**
     * Static, so these two flags are shared by every instance. setP2pStatus sets both, and
     * startP2pChat also overwrites bP2pMaster.
     */
    private static boolean bP2pMaster = false;
    private static boolean bSetP2p = false;

    /**
     * Compares the exact class, so a Camera2Source (or any subclass) returns false, as does a null
     * camera.
     */
    public boolean setCameraExposureCompensation(float value) {
        if (mCamera != null && mCamera.getClass() == Camera1Source.class) {
            return ((Camera1Source) mCamera).setExposureCompensation(value);
        }
        return false;
    }

    /**
     * Callbacks raised from the graph's listeners. onStartCameraPreviewed(false) is also raised
     * when audio recording fails.
     */
    public interface EMLiveGraphManagerListener {
        void onStartScreenCaptureResult(boolean isSuccess);

        void onStartCameraPreviewed(boolean isSuccess);

        void onFaceDetected(int number, Object info);
    }

    public void setRemoteChange(boolean b) {
        bRemoteChange = b;
    }

    /**
     * Touch handler for the local preview: a tap sets the exposure point, and a drag feeds the
     * hand-draw filter.
     */
    private IAVRenderView.IAVEMViewCallback mPreviewCallback = new IAVRenderView.IAVEMViewCallback() {

        // Remembers whether the current gesture moved, so lifting the finger after a drag does not
        // also set exposure.
        private boolean mMoved = false;
        private float mLastX = 0f;
        private float mLastY = 0f;

        @Override
        public void EMViewCreated(int i, int i1) {

        }

        @Override
        public void EMViewUpdated(int i, int i1) {

        }

        @Override
        public void EMViewDestroyed() {
            // Pauses camera processing while the preview surface is gone; resume reverses this
            // with releaseProcessing.
            if (mCamera != null) {
                mCamera.pauseProcessing();
            }
        }

        @Override
        public void EMViewFirstDrawFrame() {

        }

        @Override
        public boolean onViewTouched(int action, float x, float y) {
            // Reports the touch as unhandled when neither touch focus nor hand drawing is enabled,
            // and leaves the stored coordinates unchanged.
            if (!mEnableTouchFocus && !mEnableHandleDraw) {
                return false;
            }

            // action: 0 down, 1 move, 2 up, 3 cancel
            if (action == 1) {
                // Uses the Manhattan distance from the previous event, not from the down point.
                // For example, (0.500, 0.500) to (0.505, 0.507) gives 0.012, which is above 0.01,
                // so the gesture counts as moved. A drag made only of steps of 0.004 never sets
                // the flag.
                if ((Math.abs(x - mLastX) + Math.abs(y - mLastY)) > 0.01f) {
                    mMoved = true;
                }
                if (mEnableHandleDraw && mHandeDrawFilter != null) {
                    mHandeDrawFilter.onTouchMove(new PointF(x, y));
                }
            } else if (action == 2) {
                // A lift that ends a drag only resets the flag. A lift without movement shows the
                // touch rectangle and sets the exposure point with a 0.15 region size.
                if (mMoved) {
                    mMoved = false;
                } else if (mCamera != null && mEnableTouchFocus) {
                    if (mVideoView != null) {
                        mVideoView.showTouchRect(x, y);
                    }
                    mCamera.setExposurePoint(x, y, 0.15f);
                }
            } else if (action == 0) {
                if (mEnableHandleDraw && mHandeDrawFilter != null) {
                    mHandeDrawFilter.onTouchDown(new PointF(x, y));
                }
                mMoved = false;
            } else if (action == 3) {
                mMoved = false;
            }
            // Stored for every action, so each move is compared with the event just before it.
            mLastX = x;
            mLastY = y;
            return true;
        }
    };

    /**
     * Wires the remote picture path each time the remote view's surface is created: the byte-array
     * source is created once, then initialised and linked to the current mRemoteAdapter.
     */
    private IAVRenderView.IAVEMViewCallback mRemoteViewCallback = new IAVRenderView.IAVEMViewCallback() {
        @Override
        public void EMViewCreated(int i, int i1) {
            if (mBufferinput == null) {
                mBufferinput = new ByteArrayTextureSource();
            }
            mBufferinput.init();
            mBufferinput.addTarget(mRemoteAdapter);
        }

        @Override
        public void EMViewUpdated(int i, int i1) {

        }

        @Override
        public void EMViewDestroyed() {

        }

        @Override
        public void EMViewFirstDrawFrame() {

        }

        @Override
        public boolean onViewTouched(int i, float v, float v1) {
            // Consumes every touch on the remote view.
            return true;
        }

    };

    /**
     * Only records defaults (back camera, 48000 Hz, 16-bit, mono audio, camera source, nothing
     * muted). No graph exists until startPreview or startScreenCapture.
     */
    public AVEMLiveGraphManager(Context context, int width, int height, int fps) {


        mWriteTarget = null;
        mHardWriteTarget = null;
        mWaitPreviewSuccess = false;
        mCameraPos = Camera.CameraInfo.CAMERA_FACING_BACK;
        mOritation = 1;

        mVideoWidth = width;
        mVideoHeight = height;
        mFps = fps;
        mIsPlayMovie = false;
        mVideoView = null;

        mContext = context;

        mAudioChannels = 1;
        mAudioSampleRate = 48000;
        mAudioSampleBits = 16;

        mMuteVideo = false;
        mMuteAudio = false;

        mPaused = false;

        mEnableHandleDraw = false;
        mUseNewCameraApi = false;

        mVideoSourceType = 0;
    }

    /**
     * With isUpdate true it replaces the stored mute frame parameters; with false it keeps them.
     * The graph is rebuilt for the current source type only if mAdapter exists, and the method
     * returns true in every case.
     */
    private boolean muteVideoInternal(boolean isUpdate, int fps, Bitmap bm, int duration) {
        if (isUpdate) {
            mVideoMuteBitmap = bm;
            mVideoMuteFps = fps;
            mVideoMuteDuration = duration;
        }
        if (mAdapter != null) {
            if (mVideoSourceType == 1) {
                replaceScreenCaptureFilter();
            } else if (mVideoSourceType == 0) {
                this.replaceFilter();
            }
        }
        return true;
    }

    /**
     * Does nothing for screen capture. Any movie already playing is detached and recycled first.
     * replaceFilter runs before start so that the new movie is already linked to the mix stage
     * when it begins.
     */
    public void startPlayMovie(String pathName) {
        if (mVideoSourceType == 0) {
            if (mIsPlayMovie && this.mEffectMovie != null) {
                this.mEffectMovie.setListener(null);
                this.mEffectMovie.release();
                this.mEffectMovie.stop();
                GlRenderer.getInstance().recycle(this.mEffectMovie);
            }
            mIsPlayMovie = true;
            this.mEffectMovie = new MovieSource(pathName);
            this.mEffectMovie.setListener(this);
            this.replaceFilter();
            this.mEffectMovie.start();
        }
    }


    /**
     * Ignored while an earlier start is still waiting for its result. The pending flag is set only
     * for live capture, because only the capture listener clears it.
     */
    public void startScreenCapture() {
        if (mWaitPreviewSuccess) {
            return;
        }
        mVideoSourceType = 1;
        if (!mMuteVideo) {
            mWaitPreviewSuccess = true;
        }

        setupScreenCaptureInternal();
        if (mMuteVideo) {
            // Muted capture sends still frames and never starts the screen capture.
            this.mBitmapSource.setFrameParams(mVideoWidth, mVideoHeight, mVideoMuteFps, mVideoMuteDuration);
        } else {
            this.mScreenCapture.startCapture();
        }
    }

    /**
     * Each call releases the old remote adapter and creates a new one. A different previous view
     * is unbound first; a null view leaves nothing bound, and the new adapter is released straight
     * away.
     */
    public void startRemoteView(AVEMLiveVideoView view) {
        if (mRemoteAdapter != null) {
            mRemoteAdapter.release();
        }
        mRemoteAdapter = new ImageAdapter(this.mContext);

        if (this.mRemoteVideoView != view && this.mRemoteVideoView != null) {
            this.mRemoteVideoView.setEMLiveViewCallback(null);
            this.mRemoteVideoView.bindToFastImageSource(null);
        }
        this.mRemoteVideoView = view;
        if (this.mRemoteVideoView != null) {
            mRemoteVideoView.bindToFastImageSource(mRemoteAdapter);
            mRemoteVideoView.setEMLiveViewCallback(mRemoteViewCallback);
            mRemoteVideoView.useAsCurrentView();
        } else {
            if (mRemoteAdapter != null) {
                mRemoteAdapter.release();
            }
        }
    }

    /**
     * The graph is built only while mCamera is null. A muted build creates no camera, so repeated
     * muted calls rebuild the bitmap branch each time. The view is rebound only when it differs
     * from the current one.
     */
    public void startPreview(AVEMLiveVideoView view) {
        if (this.mCamera == null) {
            setupGraphInternal();
        }

        if (this.mVideoView != view) {
            if (this.mVideoView != null) {
                this.mVideoView.setEMLiveViewCallback(null);
                this.mVideoView.bindToFastImageSource(null);
            }
            if (view != null) {
                view.bindToFastImageSource(this.mAdapter);
                view.setEMLiveViewCallback(mPreviewCallback);
                view.useAsCurrentView();
            }
        }
        this.mVideoView = view;
        if (mMuteVideo) {
            this.mBitmapSource.setFrameParams(mVideoWidth, mVideoHeight, mVideoMuteFps, mVideoMuteDuration);
        } else {
            // The live path starts the audio codec service and pushes the current size and frame
            // rate to the camera on every call.
            AVEMAudioCodecService.start();
            this.mCamera.setMirrored(mEnableAutoFocus);

            this.mCamera.setViewSize(mVideoWidth, mVideoHeight);
            this.mCamera.setScale(mFps);
            this.mCamera.stopProcessing();
        }
    }

    /**
     * Rebinds even when the view is the same, and binds whatever mAdapter holds, which is null
     * until a graph has been built. Unlike startPreview, it never builds the graph.
     */
    public void setPreviewView(AVEMLiveVideoView view) {
        if (this.mVideoView != view && this.mVideoView != null) {
            this.mVideoView.setEMLiveViewCallback(null);
            this.mVideoView.bindToFastImageSource(null);
        }
        this.mVideoView = view;
        if (view != null) {
            view.bindToFastImageSource(this.mAdapter);
            view.setEMLiveViewCallback(mPreviewCallback);
            view.useAsCurrentView();
        }
    }

    /**
     * Only applies to the camera source, and returns what setPreviewEnabled reports. It returns
     * false for screen capture or when no camera exists.
     */
    public boolean setFlashLight(boolean onOff) {
        if (mVideoSourceType == 0 && mCamera != null) {
            return mCamera.setPreviewEnabled(onOff);
        }
        return false;
    }

    public int getVideoSourceType() {
        return mVideoSourceType;
    }

    /**
     * The flag is raised before the rebuild so that replaceFilter picks the bitmap branch with the
     * new frame. When video is already muted, the bitmap branch is running and no rebuild happens.
     */
    public boolean pause(Bitmap bm, int duration, int fps) {
        mPaused = true;
        if (!mMuteVideo) {
            mPaused = this.muteVideoInternal(true, fps, bm, duration);
            return mPaused;
        }
        return true;
    }

    /**
     * Clears the flag first so the rebuild that follows goes back to the live source, and resumes
     * each component that exists. Both branches end in the replace method for the current source
     * type; the unmuted branch passes isUpdate false so the stored mute frame is kept.
     */
    public void resume() {
        mPaused = false;
        if (mBitmapSource != null) {
            mBitmapSource.resume();
        }

        if (mBeautyFilter != null) {
            mBeautyFilter.resume();
        }

        if (mAdapter != null) {
            mAdapter.resume();
        }

        if (mCamera != null) {
            mCamera.releaseProcessing();
        }

        if (mScreenCapture != null) {
            mScreenCapture.resume();
        }

        if (!mMuteVideo) {
            muteVideoInternal(false, 0, null, 0);
        } else {
            if (mVideoSourceType == 0) {
                replaceFilter();
            } else if (mVideoSourceType == 1) {
                replaceScreenCaptureFilter();
            }
        }
    }

    /**
     * Ignored while a start is pending or when the source is not screen capture. The capture
     * object is kept for a later start.
     */
    public void stopScreenCapture() {
        if (mWaitPreviewSuccess) {
            return;
        }
        if (mVideoSourceType == 1) {
            if (this.mScreenCapture != null) {
                mScreenCapture.release();
                this.mScreenCapture.stopCapture();
            }
            if (mBitmapSource != null) {
                mBitmapSource.release();
                mBitmapSource.stop();
            }
        }
    }

    /**
     * Ignored while a screen-capture start is pending or when the source is not the camera. The
     * camera object is kept, but the view is unbound and forgotten, so the next startPreview
     * rebinds it.
     */
    public void stopPreview() {
        if (mWaitPreviewSuccess) {
            return;
        }
        if (mVideoSourceType == 0) {
            if (this.mCamera != null) {
                ((RenderSource) mCamera).release();
                mCamera.pauseProcessing();
            }
            if (mBitmapSource != null) {
                mBitmapSource.release();
                mBitmapSource.stop();
            }
            if (mVideoView != null) {
                mVideoView.bindToFastImageSource(null);
                mVideoView = null;
            }
        }
    }

    /**
     * mAdapter must already exist; calling this before a graph is built throws
     * NullPointerException.
     */
    public void addTartget(TextureOutput target) {
        mAdapter.addTarget(target);
    }

    /**
     * Screen-capture counterpart of replaceFilter, with no filter stages. The bitmap source is
     * recycled and created again each time, while the capture object is reused and linked back to
     * the adapter.
     */
    private void replaceScreenCaptureFilter() {
        if (mScreenCapture != null) {
            mScreenCapture.release();
        }
        if (mBitmapSource != null) {
            mBitmapSource.release();
            mBitmapSource.stop();
            GlRenderer.getInstance().recycle(mBitmapSource);
            mBitmapSource = null;
        }

        if (mMuteVideo || mPaused) {
            mBitmapSource = new BitmapSource(mVideoMuteBitmap);
            mBitmapSource.addTarget(mAdapter);
            mBitmapSource.setFrameParams(mVideoWidth, mVideoHeight, mVideoMuteFps, mVideoMuteDuration);
        } else {
            if (mScreenCapture == null) {
                mScreenCapture = new AVFastImageScreenCapture(mContext, new AVFastImageScreenCapture.ScreenCaptureListener() {
                    @Override
                    public void onStartCaptureScreenResult(boolean result) {
                        mWaitPreviewSuccess = false;
                        if (mListener != null) {
                            mListener.onStartScreenCaptureResult(result);
                        }
                    }
                });
            }
            mScreenCapture.addTarget(mAdapter);
        }
    }

    /**
     * Releases every existing stage, then rebuilds the chain from the source. Stage objects are
     * reused rather than created again, except the bitmap source, which is recycled and replaced.
     * Any setting change after the camera exists comes through here.
     */
    private void replaceFilter() {
        if (mGreenScreenFilter != null) {
            mGreenScreenFilter.release();
        }

        if (this.mBitmapSource != null) {
            this.mBitmapSource.release();
            this.mBitmapSource.stop();
            GlRenderer.getInstance().recycle(this.mBitmapSource);
            this.mBitmapSource = null;
        }

        if (this.mCamera != null) {
            ((RenderSource) this.mCamera).release();
        }

        if (mBeautyFilter != null) {
            mBeautyFilter.release();
        }

        if (mAlphaBlendFilter != null) {
            mAlphaBlendFilter.release();
        }

        if (mLookupFilter != null) {
            mLookupFilter.release();
        }

        if (mHandeDrawFilter != null) {
            mHandeDrawFilter.release();
        }

        if (this.mEffectMovie != null) {
            this.mEffectMovie.release();
        }

        if (mEffectMixFilter != null) {
            mEffectMixFilter.release();
        }

        if (changeFilter != null) {
            changeFilter.release();
        }

        if (rotateFilter != null) {
            rotateFilter.release();
        }

        if (remoteFilter != null) {
            remoteFilter.release();
        }

        if (mVideoEffectFilter != null) {
            mVideoEffectFilter.release();
        }

        // The still-frame branch skips every filter. For stages 2 and 4 it still passes through
        // changeFilter so that remote pixels can be shown.
        if (mMuteVideo || mPaused) {
            this.mBitmapSource = new BitmapSource(mVideoMuteBitmap);
            if (mOpenAccountValue == 2 || mOpenAccountValue == 4) {
                if (this.changeFilter == null) {
                    this.changeFilter = new TextureDataOutput();
                    this.changeFilter.setDisplayMode(mOpenAccountValue);
                }
                this.mBitmapSource.addTarget(this.changeFilter);
                this.changeFilter.addTarget(this.mAdapter);
            } else {
                this.mBitmapSource.addTarget(this.mAdapter);
            }
            this.mBitmapSource.setFrameParams(mVideoWidth, mVideoHeight, mVideoMuteFps, mVideoMuteDuration);
        } else {
            // Camera2Source is used only on API 21 or later and only when mUseNewCameraApi is set;
            // otherwise Camera1Source is used.
            if (this.mCamera == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mUseNewCameraApi) {
                    this.mCamera = new Camera2Source(this.mContext, mCameraPos, mOritation, null);
                } else {
                    this.mCamera = new Camera1Source(mCameraPos, mOritation);
                }
            }

            // currentPlayer is the tail of the chain. Each enabled stage becomes a target of the
            // tail and then becomes the new tail, so the order of the blocks below is the order in
            // which frames are processed.
            RenderSource currentPlayer = (RenderSource) this.mCamera;
            if (mEMEffectResPath != null || mEffectResPath != null
                    || mFaceDetect || mEnlargeEye > 0f || mShrinkFace > 0f) {
            }
            // 美颜
            if (mNeedBeauty || mNeedWhitten) {
                if (mBeautyFilter == null) {
                    mBeautyFilter = new BeautyFilter();
                }
                // Example: mWhittenValue 4 and mBeautyValue 10 give levels 0.4 and 1.0.
                mBeautyFilter.setWhittenLevel(mWhittenValue / 10.0f);
                mBeautyFilter.setBeautyLevel(mBeautyValue / 10.0f);
                currentPlayer.addTarget(mBeautyFilter);
                currentPlayer = mBeautyFilter;
            }

            //绿幕处理
            if (mGreenScreenPath != null) {
                // On the first build a load failure is only logged and the filter is still linked.
                // setupGraphInternal, by contrast, skips the stage when load fails.
                if (mGreenScreenFilter == null) {
                    mGreenScreenFilter = new GreenScreenFilter(mGreenScreenPath);
                    // 对绿幕视频进行处理
                    if (!mGreenScreenFilter.load()) {
                        Log.e(logTag, "start process green screen movie failed.");
                    }
                    currentPlayer.addTarget(mGreenScreenFilter);
                    currentPlayer = mGreenScreenFilter;
                } else {
                    currentPlayer.addTarget(mGreenScreenFilter);
                    currentPlayer = mGreenScreenFilter;
                }
            }

            // Always present, created with effect -1. It is the fixed point where the writer
            // (stage 2), P2P, double-record and snapshot outputs attach, so it must exist before
            // those setters are called.
            if (mVideoEffectFilter == null) {
                mVideoEffectFilter = new EffectFilter(-1);
            }

            currentPlayer.addTarget(mVideoEffectFilter);
            currentPlayer = mVideoEffectFilter;

            //滤镜处理
            if (mVideoFilterBitmap != null) {
                // The bitmap is set again on every rebuild, so a reused filter always shows the
                // latest lookup image.
                if (mLookupFilter == null) {
                    this.mLookupFilter = new LookupFilter(mVideoFilterBitmap);
                }
                mLookupFilter.setBitmap(mVideoFilterBitmap);
                currentPlayer.addTarget(mLookupFilter);
                currentPlayer = mLookupFilter;
            }


            // The chain tail and the movie both feed the mix filter. mEffectMovie must be non-null
            // whenever mIsPlayMovie is true.
            if (mIsPlayMovie) {
                if (mEffectMixFilter == null) {
                    mEffectMixFilter = new MixFilter();
                }
                mEffectMixFilter.release();
                currentPlayer.addTarget(mEffectMixFilter);
                this.mEffectMovie.addTarget(mEffectMixFilter);
                currentPlayer = mEffectMixFilter;
            }

            if (mEnableHandleDraw) {
                if (mHandeDrawFilter == null) {
                    mHandeDrawFilter = new HandDrawFilter();
                    // Default stroke points and width, applied only when the filter is first
                    // created. setHandDrawProperty replaces them later.
                    mHandeDrawFilter.setPoints(new float[]{0.3f, 0.5f, 0.8f, 0.7f});
                    mHandeDrawFilter.setLineWidth(5);

                    if ((mVideoView != null) && (mVideoView.getWidth() > 0) && (mVideoView.getHeight() > 0)) {
                        // The canvas is one third of the view's size when the view has been
                        // measured; otherwise it falls back to the video size.
                        this.mHandeDrawFilter.setSize(mVideoView.getWidth() / 3, mVideoView.getHeight() / 3);
                    } else {
                        mHandeDrawFilter.setSize(mVideoWidth, mVideoHeight);
                    }
                    mHandeDrawFilter.clear();
                }
                if (mAlphaBlendFilter == null) {
                    this.mAlphaBlendFilter = new AlphaBlendFilter(1.0f);
                }

                // The video goes to input 0 of the blend and the drawing to input 1.
                currentPlayer.addTarget(mAlphaBlendFilter, 0);
                mHandeDrawFilter.addTarget(mAlphaBlendFilter, 1);
                currentPlayer = mAlphaBlendFilter;
            }

            if (mOpenAccountValue == 2 || mOpenAccountValue == 4) {
                if (this.changeFilter == null) {
                    this.changeFilter = new TextureDataOutput();
                    this.changeFilter.setDisplayMode(mOpenAccountValue);
                }
                currentPlayer.addTarget(this.changeFilter);
                this.changeFilter.addTarget(this.mAdapter);
            } else {
                currentPlayer.addTarget(this.mAdapter);
            }
        }
    }

    /**
     * Has no effect until hand drawing has been enabled and the filter built.
     */
    public void setHandDrawProperty(float[] points, int width, int color) {
        if (mHandeDrawFilter != null) {
            mHandeDrawFilter.setPoints(points);
            mHandeDrawFilter.setLineWidth(width);
            mHandeDrawFilter.setLineColor(color);
        }
    }

    /**
     * The rebuild runs only when the value changes and the camera exists. Otherwise the new value
     * is used at the next build.
     */
    public void enableHandDraw(boolean isEnable) {
        if (mEnableHandleDraw != isEnable) {
            mEnableHandleDraw = isEnable;
            if (mCamera != null) {
                this.replaceFilter();
            }
        }
    }

    public void clearHandDraw() {
        if (mHandeDrawFilter != null) {
            mHandeDrawFilter.clear();
        }
    }

    /**
     * An existing lookup filter is updated in place. Adding the first lookup needs a rebuild.
     * Removing it rebuilds without the stage first, since the stored bitmap is now null, and only
     * then recycles the filter.
     */
    public void setVideoFilter(Bitmap bm) {
        mVideoFilterBitmap = bm;
        if (mCamera != null) {
            if (mVideoFilterBitmap != null) {
                if (mLookupFilter == null) {
                    this.replaceFilter();
                } else {
                    mLookupFilter.setBitmap(mVideoFilterBitmap);
                }
            } else if (mLookupFilter != null) {
                this.replaceFilter();
                GlRenderer.getInstance().recycle(mLookupFilter);
                mLookupFilter = null;
            }
        }
    }

    public void setGreenScreenFilter(String movieFile) {
        // This branch handles the case where either value is null, so a reference comparison is
        // enough. Example: current null and argument "" differ, so the path becomes "", is turned
        // into null, and the graph is still rebuilt.
        if (mGreenScreenPath == null || movieFile == null) {
            if (movieFile != mGreenScreenPath) {
                if (mGreenScreenFilter != null) {
                    mGreenScreenFilter.release();
                    mGreenScreenFilter.stop();
                    GlRenderer.getInstance().recycle(mGreenScreenFilter);
                    mGreenScreenFilter = null;
                }
                mGreenScreenPath = movieFile;
                if (mGreenScreenPath != null && mGreenScreenPath.length() == 0) {
                    mGreenScreenPath = null;
                }
                if (mCamera != null) {
                    this.replaceFilter();
                }
            }
        } else if (!mGreenScreenPath.contentEquals(movieFile)) {
            if (mGreenScreenFilter != null) {
                mGreenScreenFilter.release();
                mGreenScreenFilter.stop();
                GlRenderer.getInstance().recycle(mGreenScreenFilter);
                mGreenScreenFilter = null;
            }
            mGreenScreenPath = movieFile;
            if (mGreenScreenPath.length() == 0) {
                mGreenScreenPath = null;
            }
            if (mCamera != null) {
                this.replaceFilter();
            }
        }
    }

    /**
     * Stores the levels and derives the flags from values above 0. With the camera present, (0, 0)
     * removes an existing filter by rebuilding and then recycling it. Otherwise a missing filter
     * triggers a rebuild, and an existing one has its levels updated in place, so (3, 0) gives 0.3
     * and 0.0.
     */
    public void setBeautyValue(int beautyLevel, int whittenLevel) {

        mBeautyValue = beautyLevel;
        mWhittenValue = whittenLevel;
        if (mBeautyValue > 0) {
            mNeedBeauty = true;
        } else {
            mNeedBeauty = false;
        }

        if (mWhittenValue > 0) {
            mNeedWhitten = true;
        } else {
            mNeedWhitten = false;
        }

        if (mCamera != null) {
            if (beautyLevel == 0 && whittenLevel == 0) {
                if (mBeautyFilter != null) {
                    this.replaceFilter();
                    GlRenderer.getInstance().recycle(mBeautyFilter);
                    mBeautyFilter = null;
                }
            } else {
                if (mBeautyFilter == null) {
                    this.replaceFilter();
                } else {
                    mBeautyFilter.setBeautyLevel(mBeautyValue / 10.0f);
                    mBeautyFilter.setWhittenLevel(mWhittenValue / 10.0f);
                }
            }
        }
    }

    /**
     * Only records the path; the graph is not changed here.
     */
    public void setFaceEffect(String faceEffectPath) {
        mEffectResPath = faceEffectPath;
        if (this.mCamera != null) {
        }
    }

    public void setEMFaceEffect(String path) {
        mEMEffectResPath = path;
        if (this.mCamera != null) {
        }
    }

    /**
     * Stored as floats; the graph is not changed here.
     */
    public void setFaceBeautyParam(int enlargeEye, int shrinkFace) {
        mEnlargeEye = enlargeEye;
        mShrinkFace = shrinkFace;
        if (this.mCamera != null) {
        }
    }

    /**
     * Stored so that an adapter created later receives it, and applied at once if the adapter
     * already exists.
     */
    public void setWaterMark(Bitmap wm, float x, float y, float width) {

        this.mWatermark = wm;
        this.mWatermarkX = x;
        this.mWatermarkY = y;
        this.mWatermarkWidth = width;

        if (mAdapter != null) {
            mAdapter.setWatermark(wm);
            mAdapter.setWatermarkParams(x, y, width);
        }
    }

    public void enablefaceDetect(boolean enableDetect, boolean showPoint) {
        mFaceDetect = enableDetect;
        mShowFacePoint = showPoint;
        if (this.mCamera != null) {
        }
    }

    /**
     * Ignored until the EffectFilter has been created by a build.
     */
    public void setupVideoEffect(int effect) {
        if (mVideoEffectFilter != null) {
            mVideoEffectFilter.setEffect(effect);
        }
    }

    /**
     * Only affects the next camera creation; an existing camera is not recreated.
     */
    public void setupCamera(int cameraPos, int oritation) {
        mCameraPos = cameraPos;
        mOritation = oritation;
    }

    /**
     * Builds the first screen-capture chain, or the still-frame chain when video is muted, ending
     * directly at the adapter with no changeFilter stage. The adapter is created here if needed
     * and gets any stored watermark.
     */
    private void setupScreenCaptureInternal() {
        RenderSource currentPlayer;
        if (mMuteVideo) {
            if (this.mBitmapSource == null) {
                this.mBitmapSource = new BitmapSource(mVideoMuteBitmap);
            } else {
                this.mBitmapSource.release();
            }
            currentPlayer = (RenderSource) this.mBitmapSource;
        } else {
            if (mScreenCapture == null) {
                mScreenCapture = new AVFastImageScreenCapture(mContext, new AVFastImageScreenCapture.ScreenCaptureListener() {
                    @Override
                    public void onStartCaptureScreenResult(boolean result) {
                        mWaitPreviewSuccess = false;
                        if (mListener != null) {
                            mListener.onStartScreenCaptureResult(result);
                        }
                    }
                });
            }
            mScreenCapture.configure(mVideoWidth, mVideoHeight, mFps);
            currentPlayer = (RenderSource) mScreenCapture;
        }

        if (this.mAdapter == null) {
            this.mAdapter = new ImageAdapter(mContext);
            if (mWatermark != null) {
                this.mAdapter.setWatermark(mWatermark);
                this.mAdapter.setWatermarkParams(mWatermarkX, mWatermarkY, mWatermarkWidth);
            }
        }

        currentPlayer.addTarget(this.mAdapter);
    }

    /**
     * Builds the first camera chain, or the still-frame chain when video is muted. Unlike
     * replaceFilter, it has no movie stage, it links green screen only when load succeeds, and it
     * adds hand drawing in both branches.
     */
    private void setupGraphInternal() {
        RenderSource currentPlayer;

        if (mMuteVideo) {
            if (this.mBitmapSource == null) {
                this.mBitmapSource = new BitmapSource(mVideoMuteBitmap);
            } else {
                this.mBitmapSource.release();
            }
            currentPlayer = (RenderSource) this.mBitmapSource;
        } else {
            if (mCamera == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mUseNewCameraApi) {
                    this.mCamera = new Camera2Source(this.mContext, mCameraPos, mOritation, null);
                } else {
                    this.mCamera = new Camera1Source(mCameraPos, mOritation);
                }
                this.mCamera.setMirrored(mEnableAutoFocus);
            } else {
                ((RenderSource) this.mCamera).release();
            }

            // 设置输出分辨率
            this.mCamera.setViewSize(mVideoWidth, mVideoHeight);
            this.mCamera.setScale(mFps);

            // 设置camera回调
            this.mCamera.setCameraListener(new CameraEventListener() {

                @Override
                public void onCameraPreviewSuccessListener() {
                    mWaitPreviewSuccess = false;
                    if (mListener != null) {
                        mListener.onStartCameraPreviewed(true);
                    }
                }

                @Override
                public void onCameraPreviewFailedListener() {
                    mWaitPreviewSuccess = false;
                    if (mListener != null) {
                        mListener.onStartCameraPreviewed(false);
                    }
                }

                // Audio failure is reported as a failed preview, and the pending flag is left
                // unchanged.
                @Override
                public void onAudioRecordFailedListener() {
    				if (mListener != null) {
    					mListener.onStartCameraPreviewed(false);
    				}
                }
            });

            currentPlayer = (RenderSource) this.mCamera;
            if (mNeedBeauty || mNeedWhitten) {
                if (mBeautyFilter == null) {
                    this.mBeautyFilter = new BeautyFilter();
                } else {
                    this.mBeautyFilter.release();
                }

                mBeautyFilter.setBeautyLevel(mBeautyValue / 10.0f);
                mBeautyFilter.setWhittenLevel(mWhittenValue / 10.0f);
                currentPlayer.addTarget(mBeautyFilter);
                currentPlayer = mBeautyFilter;
            }

            if (mGreenScreenPath != null) {
                if (mGreenScreenFilter == null) {
                    mGreenScreenFilter = new GreenScreenFilter(mGreenScreenPath);
                }

                if (mGreenScreenFilter.load()) {
                    currentPlayer.addTarget(mGreenScreenFilter);
                    currentPlayer = mGreenScreenFilter;
                }
            }

            if (mVideoEffectFilter == null) {
                mVideoEffectFilter = new EffectFilter(-1);
            }

            currentPlayer.addTarget(mVideoEffectFilter);
            currentPlayer = mVideoEffectFilter;

            //滤镜处理
            if (mVideoFilterBitmap != null) {
                if (mLookupFilter == null) {
                    this.mLookupFilter = new LookupFilter(mVideoFilterBitmap);
                }
                mLookupFilter.setBitmap(mVideoFilterBitmap);
                currentPlayer.addTarget(mLookupFilter);
                currentPlayer = mLookupFilter;
            }
        }

        // Outside the muted check, so drawing is also blended over the still frame.
        if (mEnableHandleDraw) {
            if (mHandeDrawFilter == null) {
                mHandeDrawFilter = new HandDrawFilter();
                mHandeDrawFilter.setPoints(new float[]{0.3f, 0.5f, 0.8f, 0.7f});
                mHandeDrawFilter.setLineWidth(5);
                // Sized to the video here, and cleared on every build.
                mHandeDrawFilter.setSize(mVideoWidth, mVideoHeight);
            }
            mHandeDrawFilter.clear();

            if (mAlphaBlendFilter == null) {
                this.mAlphaBlendFilter = new AlphaBlendFilter(1.0f);
            }

            // Linked without input indices, unlike replaceFilter, which passes 0 and 1.
            currentPlayer.addTarget(mAlphaBlendFilter);
            mHandeDrawFilter.addTarget(mAlphaBlendFilter);
            currentPlayer = mAlphaBlendFilter;
        }

        // 绑定到输出视图
        if (this.mAdapter == null) {
            this.mAdapter = new ImageAdapter(mContext);
            if (mWatermark != null) {
                this.mAdapter.setWatermark(mWatermark);
                this.mAdapter.setWatermarkParams(mWatermarkX, mWatermarkY, mWatermarkWidth);
            }
        }
        if (mOpenAccountValue == 2 || mOpenAccountValue == 4) {
            if (this.changeFilter == null) {
                this.changeFilter = new TextureDataOutput();
                this.changeFilter.setDisplayMode(mOpenAccountValue);
            }
            currentPlayer.addTarget(this.changeFilter);
            this.changeFilter.addTarget(this.mAdapter);
        } else {
            currentPlayer.addTarget(this.mAdapter);
        }
    }

    /**
     * The same flag is passed to setMirrored when the camera is created and in startPreview.
     */
    public void enableAutoFocus(boolean onOff) {
        mEnableAutoFocus = onOff;
        if (mCamera != null) {
            mCamera.setMirrored(mEnableAutoFocus);
        }
    }

    /**
     * Read only by the preview touch handler.
     */
    public void enableTouchFocus(boolean onOff) {
        mEnableTouchFocus = onOff;
    }

    /**
     * Takes effect at the next build or startPreview; the running graph is not changed.
     */
    public void setVideoParams(int width, int height, int fps) {
        mVideoWidth = width;
        mVideoHeight = height;
        mFps = fps;
    }

    /**
     * Accepts 1 or 2 channels, 22050, 44100 or 48000 Hz, and 8 or 16 bits. For example (2, 44100,
     * 16) is stored, while (1, 32000, 16) returns false and keeps the previous values. The values
     * apply only when a new AudioRecordSource is created.
     */
    public boolean setAudioParams(int channels, int sampleRate, int sampleBits) {
        if (channels < 1 || channels > 2 ||
                (sampleRate != 22050 && sampleRate != 44100 && sampleRate != 48000) ||
                (sampleBits != 8 && sampleBits != 16)) {
            return false;
        }
        mAudioChannels = channels;
        mAudioSampleRate = sampleRate;
        mAudioSampleBits = sampleBits;
        return true;
    }

    /**
     * Flips the index between 0 and 1 with 1 - pos, so 0 becomes 1, and passes the new value to
     * the P2P and rotate outputs so they follow the switch.
     */
    public void switchCamera() {
        if (this.mCamera != null) {
            this.mCamera.startProcessing();
            mCameraPos = 1 - mCameraPos;
            if (remoteFilter != null) {
                remoteFilter.setCameraPosition(mCameraPos);
            }
            if (rotateFilter != null) {
                rotateFilter.setMirrored(mCameraPos);
            }
        }
    }

    /**
     * Releases and recycles each graph node that exists. Hand drawing is destroyed rather than
     * recycled, and the movie is handled only while it is playing. The rotate, P2P and writer
     * references are simply dropped. Listeners are cleared last, and the static P2P flags are left
     * as they are.
     */
    public void destroy() {

        if (mWatermark != null) {
            mWatermark = null;
        }

        if (this.mAdapter != null) {
            this.mAdapter.release();
            GlRenderer.getInstance().recycle(this.mAdapter);
            this.mAdapter = null;
        }

        if (mBeautyFilter != null) {
            mBeautyFilter.release();
            GlRenderer.getInstance().recycle(mBeautyFilter);
            mBeautyFilter = null;
        }

        if (mGreenScreenFilter != null) {
            mGreenScreenFilter.release();
            GlRenderer.getInstance().recycle(mGreenScreenFilter);
            mGreenScreenFilter = null;
        }

        if (mLookupFilter != null) {
            mLookupFilter.release();
            GlRenderer.getInstance().recycle(mLookupFilter);
            mLookupFilter = null;
        }

        if (mAlphaBlendFilter != null) {
            mAlphaBlendFilter.release();
            GlRenderer.getInstance().recycle(mAlphaBlendFilter);
            mAlphaBlendFilter = null;
        }

        if (mHandeDrawFilter != null) {
            mHandeDrawFilter.release();
            mHandeDrawFilter.destroy();
            mHandeDrawFilter = null;
        }

        if (mVideoEffectFilter != null) {
            mVideoEffectFilter.release();
            GlRenderer.getInstance().recycle(mVideoEffectFilter);
            mVideoEffectFilter = null;
        }

        if (mIsPlayMovie && this.mEffectMovie != null) {
            this.mEffectMovie.setListener(null);
            this.mEffectMovie.release();
            this.mEffectMovie.stop();
            GlRenderer.getInstance().recycle(this.mEffectMovie);
            this.mEffectMovie = null;
            mIsPlayMovie = false;
        }

        if (this.mCamera != null) {
            ((RenderSource) this.mCamera).release();
            GlRenderer.getInstance().recycle((RenderSource)mCamera);
            this.mCamera = null;
        }

        if (mAudioSource != null) {
            mAudioSource.stop();
            mAudioSource = null;
        }

        if (this.mBitmapSource != null) {
            this.mBitmapSource.release();
            GlRenderer.getInstance().recycle(this.mBitmapSource);
            this.mBitmapSource = null;
        }

        if (this.mScreenCapture != null) {
            this.mScreenCapture.release();
            GlRenderer.getInstance().recycle(this.mScreenCapture);
            this.mScreenCapture = null;
        }

        if (this.mVideoView != null) {
            this.mVideoView = null;
        }

        if (this.mWriteTarget != null) {
            this.mWriteTarget = null;
        }

        if (this.remoteFilter != null) {
            this.remoteFilter = null;
        }

        if (this.rotateFilter != null) {
            this.rotateFilter = null;
        }

        if (this.mHardWriteTarget != null) {
            this.mHardWriteTarget = null;
        }

        if (this.changeFilter != null) {
            changeFilter.release();
            GlRenderer.getInstance().recycle(changeFilter);
            this.changeFilter = null;
        }

        if (mImageOutput != null) {
            mImageOutput.destroy();
        }

        mTakePictureListener = null;
        mListener = null;
    }

    public void setGraphManagerListener(EMLiveGraphManagerListener listener) {
        mListener = listener;
    }

    // 音频
    @Override
    public boolean openAudioInput() {
        // Once setP2pStatus has been called, the audio source class is switched to fixed frame
        // sizes. The call is static, so it affects every audio source.
        if (bSetP2p) {
            AudioRecordSource.setFixedFrameSize(bSetP2p);
        }
        // The source is created once and reused until closeAudioInput or a null audio target drops
        // it. A parameter error from its constructor makes this return false.
        if (mAudioSource == null) {
            try {
                mAudioSource = new AudioRecordSource(mAudioChannels, mAudioSampleRate, mAudioSampleBits);
            } catch (InvalidParameterException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Mute state and encoder are applied again on every open, so changes made while the source
        // was absent take effect here.
        mAudioSource.setMute(mMuteAudio);
        mAudioSource.setEncoder(mAudioEncodeTarget);
        return mAudioSource.start();
    }

    @Override
    public boolean muteAudio(boolean bValue) {
        mMuteAudio = bValue;
        if (mAudioSource != null) {
            mAudioSource.setMute(bValue);
        }
        return true;
    }

    @Override
    public void closeAudioInput() {
        if (mAudioSource != null) {
            mAudioSource.stop();
            mAudioSource = null;
        }
    }

    @Override
    public boolean muteVideo(boolean b, int fps, Bitmap bm, int duration) {
        mMuteVideo = b;
        return muteVideoInternal(b, fps, bm, duration);
    }

    public void setRecycleValue(int value) {
        if (remoteFilter!=null) {
            remoteFilter.setRecycleValue(value);
        }
    }

    @Override
    public void setMediaWriterVideoTarget(TextureOutput writeTarget) {
        if (mOpenAccountValue == 2) {
            if (writeTarget != null && this.mVideoEffectFilter != null) {
                if (rotateFilter == null) {
                    Log.w(logTag," rotateFilter = new AVFastRotateImageOutpu");
                    rotateFilter = new PixelDataTextureOutput();
                    rotateFilter.setUseBuffer(bP2pMaster);
                    rotateFilter.setMirrored(mCameraPos);
                }
                this.mVideoEffectFilter.addTarget(rotateFilter);
                if (this.mWriteTarget != null) {
                    this.rotateFilter.removeTarget(this.mWriteTarget);
                    this.mWriteTarget = null;
                }
                this.rotateFilter.addTarget(writeTarget);
                this.mWriteTarget = writeTarget;
            } else if (this.rotateFilter != null && this.mWriteTarget != null) {
                this.rotateFilter.removeTarget(this.mWriteTarget);
                Log.i(logTag, "remove video target:" + this.mWriteTarget.getClass().getName());
                this.mWriteTarget = null;
            }
        } else {
            // For other stages the writer hangs off the adapter with the same replace-or-detach
            // logic; nothing is attached before a graph exists.
            if (writeTarget != null && this.mAdapter != null) {
                if (this.mWriteTarget != null) {
                    this.mAdapter.removeTarget(this.mWriteTarget);
                    this.mWriteTarget = null;
                }
                this.mAdapter.addTarget(writeTarget);
                this.mWriteTarget = writeTarget;
            } else if (this.mAdapter != null && this.mWriteTarget != null) {
                this.mAdapter.removeTarget(this.mWriteTarget);
                Log.i(logTag, "remove video target:" + this.mWriteTarget.getClass().getName());
                this.mWriteTarget = null;
            }
        }
    }

    @Override
    public void setMediaP2pVideoTarget(TextureOutput writeTarget) {
        if (writeTarget != null && this.mVideoEffectFilter != null) {
            if (remoteFilter == null) {
                remoteFilter = new P2pOutput();
                remoteFilter.setCameraPosition(mCameraPos);
            }

            if (mSetYuvFormatOut) {
                remoteFilter.setOutputFormat(2);
            }
            this.mVideoEffectFilter.addTarget(remoteFilter);
            this.remoteFilter.addTarget((writeTarget));
            this.mHardWriteTarget = writeTarget;
        } else if (this.remoteFilter != null && this.mHardWriteTarget != null) {
            this.remoteFilter.removeTarget(this.mHardWriteTarget);
            Log.i(logTag, "remove video target:" + this.mHardWriteTarget.getClass().getName());
            this.mHardWriteTarget = null;
        }
    }

    @Override
    public void setMediaDoubleRecordTarget(DoubleRecordFilter target) {
        if ((mVideoEffectFilter != null) && (target != null)) {
            this.mVideoEffectFilter.addTarget(target);
            this.mDoubleRecordFilter = target;
        }
    }

    @Override
    public Bitmap captureVideoFrame(int width, int height, int quality, IAVEMLiveTakePictureListener listener) {
        if (mVideoEffectFilter == null) {
            return null;
        }
        if (mImageOutput == null) {
            mImageOutput = new ImageOutput(0, new ImageOutput.ImageOutputListener() {

                @Override
                public void imageOutput(int width, int height, int type, Object result) {
                    mVideoEffectFilter.removeTarget(mImageOutput);
                    if (mTakePictureListener != null) {
                        mTakePictureListener.onPictureTaked((Bitmap)result, height, type);
                    }
                }
            });
        }

        if(width > 0 && height > 0) {
            mImageOutput.setSize(width, height);
        }
        mTakePictureListener = listener;

        mImageOutput.setOrientation(1, 0);
        mVideoEffectFilter.addTarget(mImageOutput);
        mImageOutput.start();
        return null;
    }

    @Override
    public void setMediaWriterAudioTarget(AudioTrackSink writeTarget) {
        mAudioEncodeTarget = writeTarget;
        if (mAudioSource != null) {
            mAudioSource.setEncoder(writeTarget);
            if (writeTarget == null) {
                mAudioSource.stop();
                mAudioSource = null;
            }
        }
    }

    /** @see MovieSource.MovieListener#didMoviePlayFinished() */
    @Override
    public void didMoviePlayFinished() {
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    mIsPlayMovie = false;
                    replaceFilter();

                    mEffectMovie.stop();
                    GlRenderer.getInstance().recycle(mEffectMovie);
                }
                return false;
            }
        });
        handler.sendEmptyMessage(1);
    }

    /** @see MovieSource.MovieListener#didMoviePlayError(Exception) */
    @Override
    public void didMoviePlayError(Exception e) {
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    mIsPlayMovie = false;
                    replaceFilter();

                    mEffectMovie.stop();
                    GlRenderer.getInstance().recycle(mEffectMovie);
                }
                return false;
            }
        });
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean openP2pAudioInput() {

        if (mAudioSource == null) {
            try {
                mAudioSource = new AudioRecordSource(mAudioChannels, mAudioSampleRate, mAudioSampleBits);
            } catch (InvalidParameterException e) {
                e.printStackTrace();
                return false;
            }
        }

        mAudioSource.setMute(mMuteAudio);
        mAudioSource.setEncoder(null);
        mAudioSource.setMixer(this, bP2pMaster);
        return mAudioSource.start();
    }

    /**
     * bSetP2p stays true after any call, even setP2pStatus(false), so openAudioInput keeps using
     * fixed frame sizes from then on.
     */
    public static void setP2pStatus(boolean bEnable) {
        bSetP2p = true;
        bP2pMaster = bEnable;
    }

    @Override
    public void sendPcmBuffer(byte[] buf, int length) {
        if (mPcmOutput != null) {
            mPcmOutput.sendPcmBuffer(buf, length);
        }
    }

    @Override
    public byte[] mixPcmBuffer(byte[] buf, int length) {
        if (!bConnected || p2pMixPcm == null) {
            byte[] output = new byte[length];
            System.arraycopy(buf, 0, output, 0, length);
            return output;
        }
        return p2pMixPcm.mixPcmDirectAndOut(buf, length);
    }

    /**
     * Registers this object as the source's mixer while an output is set, and removes it when the
     * output is null.
     */
    public void setPcmOutputObject(PcmMixer output) {
        mPcmOutput = output;
        if (mAudioSource != null) {
            if (output == null) {
                mAudioSource.setMixer(null, bP2pMaster);
            } else {
                mAudioSource.setMixer(this, bP2pMaster);
            }
        }
    }

    /**
     * Remote PCM is dropped unless startP2pChat(true) has created the mixer.
     */
    public void putRemotePcmBuffer(byte[] buf, int length) {
        if (this.p2pMixPcm != null) {
            p2pMixPcm.setRecvData(buf, length);
        }
    }

    /**
     * Stage 2 sends remote pixels to changeFilter and rotateFilter; stage 4 sends them to
     * changeFilter and the double-record filter. Any other stage ignores them.
     */
    public void updateRemoteBytes(byte[] data, int width, int height) {
        if (mOpenAccountValue == 2) {
            if (changeFilter != null) {
                changeFilter.setPixelData(data, width, height);
            }
            if (rotateFilter != null) {
                rotateFilter.setPixelData(data, width, height);
            }
        } else if (mOpenAccountValue == 4) {
            if (changeFilter != null) {
                changeFilter.setPixelData(data, width, height);
            }

            if (mDoubleRecordFilter != null) {
                mDoubleRecordFilter.setPixelData(data, width, height);
            }
        }
    }

    /**
     * Disconnecting also removes the mixer from the audio source, and mixPcmBuffer falls back to
     * copying.
     */
    public void setRoomConnected(boolean value) {
        bConnected = value;
        if (!value) {
            if (mAudioSource != null) {
                mAudioSource.setMixer(null, bP2pMaster);
            }
        }
    }

    /**
     * Only the master creates the PCM mixer, using the current sample rate and channel count.
     * Pixel updates are then turned on for the nodes that the current stage uses.
     */
    public void startP2pChat(boolean isMaster) {
        bP2pMaster = isMaster;
        if (isMaster) {
            p2pMixPcm = new AVEMLiveP2pMixPCM();
            p2pMixPcm.startP2pMixPcm(mAudioSampleRate, mAudioChannels);
        }

        if (mOpenAccountValue == 2) {
            if (changeFilter != null) {
                changeFilter.setPixelUpdateEnabled(true);
            }
            if (rotateFilter != null) {
                rotateFilter.setUseBuffer(true);
                Log.w(logTag, "****rotateFilter.setP2pStatus*****");
            } else {
                Log.w(logTag, "*****rotateFilter null ******");
            }
        } else if (mOpenAccountValue == 4) {
            if (changeFilter != null) {
                changeFilter.setPixelUpdateEnabled(true);
            }

            if (mDoubleRecordFilter != null) {
                mDoubleRecordFilter.setP2pEnabled(true);
            }
        }
    }

    /**
     * Dropping the mixer makes mixPcmBuffer return copies, and pixel updates are switched off for
     * the current stage's nodes.
     */
    public void stopP2pChat() {
        if (p2pMixPcm != null) {
            p2pMixPcm = null;
        }

        if (mOpenAccountValue == 2) {
            if (changeFilter != null) {
                changeFilter.setPixelUpdateEnabled(false);
            }

            if (rotateFilter != null) {
                rotateFilter.setUseBuffer(false);
            }
        } else if (mOpenAccountValue == 4) {
            if (changeFilter != null) {
                changeFilter.setPixelUpdateEnabled(false);
            }

            if (mDoubleRecordFilter != null) {
                mDoubleRecordFilter.setP2pEnabled(false);
            }
        }
    }

    /**
     * Takes effect at the next rebuild or target change; an existing changeFilter keeps the
     * display mode it was created with.
     */
    public void setOpenAccountStage(int value) {
        mOpenAccountValue = value;
    }
}
