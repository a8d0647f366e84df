/*
 * Connects a media player to the image-processing graph that an EMLiveVideoView draws.
 * setUseSurface picks the path before attachPlayer: in surface mode the player writes into the
 * Surface taken from surfaceTextureInput, otherwise it pushes decoded frames to onDrawFrameBuffer,
 * which feeds bufferSource. Whichever input is active is kept in currentTarget and bound to the
 * view whenever the player, the view or the view's surface changes. The view reports its surface
 * events back through RenderCallback, and release unbinds the view and passes each input to
 * a_2.e().a before dropping it.
 */
package com.elveza.emlivesdkandroid.graph;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.emlivesdkandroid.ui.RenderView;

import project.android.imageprocessing.input.b_2;
import project.android.imageprocessing.input.c;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayerPresentBufferListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerGraphManager implements RenderView.RenderCallback, project.android.imageprocessing.output.a_2.b_2, IMediaPlayerPresentBufferListener {
    /**
     * Written only by a(width, height, size, data), under this object's lock.
     */
    private Bitmap lastBitmap = null;

    /**
     * Last size given to setVideoSize, where 0 means not yet known, so a newly created
     * surfaceTextureInput is only given a size once both values are nonzero.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    private boolean useSurface = false;

    /**
     * Set by attachPlayer; both first-frame log lines report the time elapsed since it, in
     * milliseconds.
     */
    private long startTimeNanos = 0;
    private boolean firstFrameLogged = false;

    private IMediaPlayer mediaPlayer = null;
    private b_2 surfaceTextureInput = null;
    private project.android.imageprocessing.input.a_2 bufferSource;
    private c currentTarget = null;
    private EMLiveVideoView videoView = null;

    public void setUseSurface(boolean useSurface) {
        this.useSurface = useSurface;
    }

    /**
     * Call setUseSurface and, if known, setVideoSize first, since both decide how the input is
     * built here. A null player is stored and nothing else happens.
     */
    public void attachPlayer(IMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        if (mediaPlayer == null) {
            return;
        }
        if (useSurface) {
            if (surfaceTextureInput == null) {
                surfaceTextureInput = new b_2();
                if (videoWidth != 0 && videoHeight != 0) {
                    surfaceTextureInput.a(videoWidth, videoHeight);
                }
            }
            // If no Surface is available yet, the input is discarded, so currentTarget becomes
            // null and the view is unbound; onSurfaceChanged builds a new input once the view's
            // surface exists.
            Surface surface = surfaceTextureInput.a();
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            } else {
                surfaceTextureInput = null;
            }
            currentTarget = surfaceTextureInput;
        } else {
            if (bufferSource == null) {
                bufferSource = new project.android.imageprocessing.input.a_2();
            }
            // Buffer mode casts the player to IjkMediaPlayer to register this object as the
            // receiver of decoded frame buffers.
            currentTarget = bufferSource;
            ((IjkMediaPlayer)mediaPlayer).setMediaPlayerPresentBufferListener(this);
        }
        if (videoView != null) {
            videoView.bindSource(currentTarget);
        }

        // Resetting the clock and the flag makes the first-buffer log fire once per attach; a
        // first buffer arriving 250,000,000 ns later logs 250.
        startTimeNanos = System.nanoTime();
        firstFrameLogged = false;
    }

    public void setVideoSize(int width, int height) {
        // Only an existing input is resized, and only in surface mode; the stored size is applied
        // to inputs created later.
        if (useSurface && surfaceTextureInput != null) {
            surfaceTextureInput.a(width, height);
        }

        videoWidth = width;
        videoHeight = height;
    }

    /**
     * The view is detached first so it stops drawing from the inputs that are freed below.
     */
    public void release() {
        if (videoView != null) {
            videoView.bindSource(null);
            videoView.setEMLiveViewCallback(null);
            videoView = null;
        }

        if (currentTarget != null) {
            currentTarget.removeAllTarget();
            project.android.imageprocessing.b.a_2.e().a(currentTarget);
            currentTarget = null;
        }

        if (surfaceTextureInput != null) {
            surfaceTextureInput.removeAllTarget();
            project.android.imageprocessing.b.a_2.e().a(surfaceTextureInput);
            surfaceTextureInput = null;
        }

        if (bufferSource != null) {
            bufferSource.removeAllTarget();
            project.android.imageprocessing.b.a_2.e().a(bufferSource);
            bufferSource = null;
        }
   }

    /**
     * Notified from onFirstFrame, after the view reports its first drawn frame.
     */
    public interface FrameListener {
        void onFrame();
    }

    private FrameListener frameListener;

    public PlayerGraphManager() {

    }

    /**
     * Replacing a view stops the old one from calling back here, and binding currentTarget to the
     * new view lets an already attached player show there. Passing null detaches every target of
     * currentTarget.
     */
    public void setVideoView(EMLiveVideoView videoView) {
        if (this.videoView != videoView) {
            if (this.videoView != null) {
                this.videoView.setEMLiveViewCallback(null);
            }
        }

        this.videoView = videoView;
        if (this.videoView != null) {
            videoView.bindSource(currentTarget);
            videoView.setEMLiveViewCallback(this);
        } else {
            if (currentTarget != null) {
                currentTarget.removeAllTarget();
            }
        }

    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (mediaPlayer == null) {
            return;
        }

        if (useSurface) {
            if (surfaceTextureInput == null) {
                surfaceTextureInput = new b_2();
                Surface surface = surfaceTextureInput.a();
                if (surface != null) {
                    mediaPlayer.setSurface(surface);
                }

                if (videoWidth != 0 && videoHeight != 0) {
                    surfaceTextureInput.a(videoWidth, videoHeight);
                }
                currentTarget = surfaceTextureInput;
                if (videoView != null) {
                    videoView.bindSource(currentTarget);
                }
            }
        } else {
            if (bufferSource == null) {
                bufferSource = new project.android.imageprocessing.input.a_2();
            }
            if (videoView != null && currentTarget != bufferSource) {
                videoView.bindSource(bufferSource);
            }

            currentTarget = bufferSource;
        }



    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onSurfaceDestroyed() {

    }

    @Override
    public void onFirstFrame() {
        // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds.
        Log.i("EMPlayerGraphManager", "first draw frame takes time:" + (System.nanoTime() - startTimeNanos)/1000000);
        if (frameListener != null) {
            frameListener.onFrame();
        }
    }

    @Override
    public boolean onTouch(int action, float x, float y) {
        return false;
    }

    @Override
    public void a(int width, int height, int size, Object data) {
        if (width == 0) {
            synchronized (this) {
                lastBitmap = (Bitmap) data;
            }
        }
    }

    @Override
    public void onDrawFrameBuffer(int type, byte[] buffer, int width, int height) {
        if (bufferSource != null) {
            if (!firstFrameLogged) {
                Log.i("EMPlayerGraphManager", "first decoded frame buffer come takes time:" + (System.nanoTime() - startTimeNanos)/1000000);
                firstFrameLogged = true;
            }
            bufferSource.a(buffer, width, height, type);
        }
    }

    @Override
    public void onPostAudioFrameBuffer(byte[] data, int pos, int size) {

    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }
}
