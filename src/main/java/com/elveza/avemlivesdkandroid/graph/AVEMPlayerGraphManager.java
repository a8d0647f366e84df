/*
 * Connects a media player's decoded video to a GL image-processing source and a video view, and
 * captures single frames from that chain. With hardware decoding the player draws into the Surface
 * of a SurfaceSource; with software decoding it pushes pixel buffers through onDrawFrameBuffer
 * into a ByteArrayTextureSource. mAdapter points at whichever source is active, and both the view
 * and frame capture attach to it. bindMediaPlayer and EMViewCreated build the source on demand,
 * setPlayerImageSize remembers a size for SurfaceSources made later, and destroy detaches the view
 * before it releases the sources.
 */
package com.elveza.avemlivesdkandroid.graph;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;
import com.elveza.avemlivesdkandroid.ui.IAVRenderView;

import project.android.avimageprocessing.input.ByteArrayTextureSource;
import project.android.avimageprocessing.input.SurfaceSource;
import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.output.ImageOutput;
import project.android.avimageprocessing.util.GlRenderer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayerPresentBufferListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 *
 * Management The live player drawing graphics class
 *
 */
public class AVEMPlayerGraphManager implements IAVRenderView.IAVEMViewCallback,
        ImageOutput.ImageOutputListener, IMediaPlayerPresentBufferListener {
    public static final String logTag = "EMPlayerGraphManager";

    private Bitmap mCaptureBitmap = null;
    private SurfaceSource mSurfaceInput = null;
    private ByteArrayTextureSource mBufferinput;
    private RenderSource mAdapter = null;
    private AVEMLiveVideoView mVideoView = null;
    private IMediaPlayer mMediaPlayer = null;
    /**
     * Last size from setPlayerImageSize; 0 means unset, and a new SurfaceSource is sized only when
     * both values are non-zero.
     */
    private int mVWidth = 0;
    private int mVHeight = 0;
    private boolean mHardwareDecode = false;
    private long mBindMediaPlayerTime = 0;
    /**
     * Set once the first software-decoded buffer has been logged and reset on every bind, so each
     * binding logs its own latency.
     */
    private boolean mFirstFrameBufferTimeStatistic = false;

    private EMPlayerGraphListener mPlayerListener;

    public interface EMPlayerGraphListener {

        void onEMViewDrawFirstFrame();
    }

    /**
     * Enable hardware decoding or software decoding
     *
     * @param enable For True, turn on hardware decoding
     */
    public void enableHardwareDecode(boolean enable) {
        // Read only by bindMediaPlayer, EMViewCreated and setPlayerImageSize, so it must be set
        // before binding to choose the source type.
        mHardwareDecode = enable;
    }

    /**
     * Bind MediaPlayer. Associated player input drawing module
     */

    public void bindMediaPlayer(IMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        if (mMediaPlayer != null) {
            if (mHardwareDecode) {
                if (mSurfaceInput == null) {
                    mSurfaceInput = new SurfaceSource();
                    if (mVWidth != 0 && mVHeight != 0)
                        mSurfaceInput.setSize(mVWidth, mVHeight);
                }
                // The player gets the source's Surface; if there is none the field is cleared, so
                // mAdapter below becomes null and the view gets no source.
                Surface surface = mSurfaceInput.getSurface();
                if (surface != null) {
                    mMediaPlayer.setSurface(surface);
                } else {
                    mSurfaceInput = null;
                }
                mAdapter = mSurfaceInput;
            } else {
                if (mBufferinput == null) {
                    mBufferinput = new ByteArrayTextureSource();
                }
                // The next line assumes the player is an IjkMediaPlayer and registers this object,
                // so its decoded buffers reach onDrawFrameBuffer.
                mAdapter = mBufferinput;
                ((IjkMediaPlayer) mMediaPlayer).setMediaPlayerPresentBufferListener(this);
            }
            if (mVideoView != null)
                mVideoView.bindToFastImageSource(mAdapter);
            mBindMediaPlayerTime = System.nanoTime();
            mFirstFrameBufferTimeStatistic = false;
        }
    }

    /**
     * Set image size. With hardware decoding the size is also applied to the SurfaceSource.
     */

    public void setPlayerImageSize(int width, int height) {
        // Only an existing SurfaceSource is resized now; the stored size covers sources created
        // later, and the software path takes its size from each buffer instead.
        if (mHardwareDecode) {
            if (mSurfaceInput != null) {
                mSurfaceInput.setSize(width, height);
            }
        }
        mVWidth = width;
        mVHeight = height;
    }

    /**
     * Manual destruction
     */
    public void destroy() {
        // The view is detached first, so it no longer points at the sources released below.
        if (mVideoView != null) {
            mVideoView.bindToFastImageSource(null);
            mVideoView.setEMLiveViewCallback(null);
            mVideoView = null;
        }

        // mAdapter is the same object as one of the two sources below; each non-null reference is
        // released, removed from the shared GlRenderer and cleared.
        if (mAdapter != null) {
            mAdapter.release();
            GlRenderer.getInstance().removeSource(mAdapter);
            mAdapter = null;
        }
        if (mSurfaceInput != null) {
            mSurfaceInput.release();
            GlRenderer.getInstance().removeSource(mSurfaceInput);
            mSurfaceInput = null;
        }
        if (mBufferinput != null) {
            mBufferinput.release();
            GlRenderer.getInstance().removeSource(mBufferinput);
            mBufferinput = null;
        }
    }

    /**
     * Set up a player view
     */
    public void setPlayerView(AVEMLiveVideoView videoView) {
       // The old view loses its callback and source only when a different view is passed.
       if(mVideoView != videoView) {
            if (mVideoView != null) {
                mVideoView.setEMLiveViewCallback(null);
                mVideoView.bindToFastImageSource(null);
            }
        }
        mVideoView = videoView;
        if (mVideoView != null) {
            mVideoView.bindToFastImageSource(mAdapter);
            mVideoView.setEMLiveViewCallback(this);
            mVideoView.useAsCurrentView();
        } else {
            // With no view the source is released, but mAdapter keeps its reference.
            if (mAdapter != null)
                mAdapter.release();
        }
    }

    /**
     * Capture current video frames
     * @param second                The timeout waits for seconds
     */
    public Bitmap captureVideoFrame(int captureWidth, int captureHeight, int second) {
        if (!mMediaPlayer.isPlaying()) {
            Log.e(logTag, "media player is not playing.");
            return null;
        }

        // Cleared before the output starts, so a bitmap from an earlier capture can't end the wait
        // early.
        mCaptureBitmap = null;

        // Texture id 0 matters, since imageOutput stores only images reported with id 0.
        ImageOutput output = new ImageOutput(0, this);
        if (captureWidth > 0 && captureHeight > 0) {
            output.setSize(captureWidth, captureHeight);
        }
        if (mAdapter != null)
            mAdapter.addTarget(output);

        output.start();
        int count = 0;
        // poll every 100 ms until the bitmap arrives or the timeout is reached
        while (true) {
            // imageOutput never calls notify, so each wait runs its full 100 ms. With second = 2
            // the loop gives up when count reaches 21, after 20 waits (about 2 s); with second = 0
            // it gives up before any wait.
            synchronized (this) {
                if (mCaptureBitmap != null) {
                    break;
                }
                count++;
                if(count * 100 > second * 1000) {
                    Log.e(logTag, "read mbitmap timeout");
                    break;
                }
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // The output is detached whether or not a bitmap arrived; null is returned on timeout.
        if (mAdapter != null)
            mAdapter.removeTarget(output);

        return mCaptureBitmap;
    }

    /**
     * GlSurfaceView callback
     */
    @Override
    public void EMViewCreated(int width, int height) {
        // Builds the source for a bound player if bindMediaPlayer hasn't. Unlike bindMediaPlayer,
        // it keeps a SurfaceSource even without a Surface, and it doesn't rebind the view.
        if (mMediaPlayer != null) {
            if (mHardwareDecode) {
                if (mSurfaceInput == null) {
                    mSurfaceInput = new SurfaceSource();
                    Surface surface = mSurfaceInput.getSurface();
                    if (surface != null) {
                        mMediaPlayer.setSurface(surface);
                    }
                    if (mVWidth != 0 && mVHeight != 0)
                        mSurfaceInput.setSize(mVWidth, mVHeight);
                    mAdapter = mSurfaceInput;
                }
            } else {
                if (mBufferinput == null) {
                    mBufferinput = new ByteArrayTextureSource();
                }
                mAdapter = mBufferinput;
            }
        }
    }
    @Override
    public void EMViewUpdated(int width, int height) {

    }

    @Override
    public void EMViewDestroyed() {
    }

    @Override
    public boolean onViewTouched(int pointerCount, float x, float y) {
        return false;
    }

    @Override
    public void EMViewFirstDrawFrame() {
        long nanotime = System.nanoTime();
        // Nanoseconds divided by 1,000,000 give milliseconds: 350,000,000 ns logs 350.
        Log.i(logTag, "first draw frame takes time:" + (nanotime - mBindMediaPlayerTime) / (1000 * 1000));
        if (this.mPlayerListener != null) this.mPlayerListener.onEMViewDrawFirstFrame();
    }

    @Override
    public void imageOutput(int textId, int imageWidth, int imageHeight, Object img) {
        // Only id 0, which captureVideoFrame uses, is kept; the lock pairs with the polling loop
        // there.
        if (textId == 0) {
            synchronized (this) {
                mCaptureBitmap = (Bitmap) img;
            }
        }
    }

    public void onPostAudioFrameBuffer(byte[] buffer, int width, int height) {

    }

    /**
     * Decoded frame from the player in software decoding mode
     *
     * @param pixelFormat       Pixel format
     * @param data              Pixel data
     * @param imgWidth          Image width
     * @param imgHeight         Image height
     */
    @Override
    public void onDrawFrameBuffer(int pixelFormat, byte[] data, int imgWidth, int imgHeight) {

        // Buffers are dropped when no buffer source exists, as in hardware mode or after destroy.
        if (mBufferinput == null) return;
        if (!mFirstFrameBufferTimeStatistic) {
            long nanotime = System.nanoTime();
            Log.i(logTag, "first decoded frame buffer come takes time:" +
                    (nanotime - mBindMediaPlayerTime) / (1000 * 1000));
            mFirstFrameBufferTimeStatistic = true;
        }
        mBufferinput.uploadPixels(data, imgWidth, imgHeight, pixelFormat);
    }


    public void setGraphManagerListener(EMPlayerGraphListener playerListener) {
        this.mPlayerListener = playerListener;
    }
}
