/*
 * Feeds video from an IMediaPlayer into one render source that an EMLiveVideoViewOld displays. In
 * surface mode the player draws into a SurfaceSource's Surface. Otherwise decoded buffers arrive
 * through onDrawFrameBuffer and are uploaded to a ByteArrayTextureSource. renderOutput holds
 * whichever source is active, and both the view and captureFrame attach to it. setSurfaceMode must
 * be called before setMediaPlayer and onSurfaceTextureCreated, because both read it to pick the
 * source.
 */
package com.elveza.emlivesdkandroid.graph;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;
import com.elveza.emlivesdkandroid.ui.VideoRenderView.RenderViewListener;

import project.android.avimageprocessing.input.ByteArrayTextureSource;
import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.input.SurfaceSource;
import project.android.avimageprocessing.output.ImageOutput;
import project.android.avimageprocessing.util.GlRenderer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayerPresentBufferListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LitePlayerGraph implements RenderViewListener, ImageOutput.ImageOutputListener, IMediaPlayerPresentBufferListener {
	public static final String TAG = "EMPlayerGraphManager";
	private ByteArrayTextureSource inputSource = null;
	/**
	 * Alias of the active source, not a separate object; views and capture outputs attach here.
	 */
	private RenderSource renderOutput = null;

	//获取视频帧信息
	private Bitmap mbitmap = null;

	private LiteReadyListener graphManager = null;
	private EMLiveVideoViewOld emLiveView = null;

	/**
	 * Last size from setVideoSize2; 0 means unknown, and a newly created SurfaceSource is sized
	 * only when both values are non-zero.
	 */
	private int originalWidth = 0;
	private int originalHeight = 0;

	private boolean useSurfaceOutput = false;

	public void setSurfaceMode(boolean set) {
		useSurfaceOutput = set;
	}

	private IMediaPlayer mp = null;
	private SurfaceSource surfaceImageInput = null;

	/**
	 * In surface mode, a SurfaceSource that yields no Surface is released, recycled and dropped,
	 * which leaves renderOutput null. In buffer mode mp must be an IjkMediaPlayer, since it is
	 * cast to register this object for decoded buffers. A null mp only clears the field.
	 */
	public void setMediaPlayer(IMediaPlayer mp) {
		this.mp = mp;
		if (mp != null) {
			if (useSurfaceOutput) {
				if (surfaceImageInput == null) {
					surfaceImageInput = new SurfaceSource();
					if (originalWidth !=0 && originalHeight !=0) {
						surfaceImageInput.setSize(originalWidth , originalHeight);
					}
				}
				Surface tmp = surfaceImageInput.getSurface();
				if (tmp != null) {
					mp.setSurface(tmp);
				} else {
					surfaceImageInput.release();
					GlRenderer.getInstance().recycle(surfaceImageInput);
					surfaceImageInput = null;
				}
				renderOutput = surfaceImageInput;
			} else {
				if (inputSource == null) {
					inputSource = new ByteArrayTextureSource();
				}
				renderOutput = inputSource;
				((IjkMediaPlayer)mp).setMediaPlayerPresentBufferListener(this);
			}
			// Both first-frame log lines measure from here, and the one-time decode log is
			// re-armed for each new player.
			firstFrameStartTimeNanos= System.nanoTime();
			firstFrameIsDecoded = false;
		}
	}

	/**
	 * Stores the size even before a SurfaceSource exists, so the source can be sized when it is
	 * created; in buffer mode the size is only stored.
	 */
	public void setVideoSize2(int width,int height) {
		if (useSurfaceOutput) {
			if (surfaceImageInput != null) {
				surfaceImageInput.setSize(width, height);
			}
		}
		originalWidth = width;
		originalHeight = height;
	}

	public void release() {
		if (emLiveView != null) {
			emLiveView.bindToFastImageSource(null);
			emLiveView.setEMLiveViewCallback(null);
			emLiveView = null;
		}

		if (renderOutput != null) {
			renderOutput.release();
			GlRenderer.getInstance().recycle(renderOutput);
			renderOutput = null;
		}

		if (surfaceImageInput != null) {
			surfaceImageInput.release();
			GlRenderer.getInstance().recycle(surfaceImageInput);
			surfaceImageInput = null;
		}

		if (inputSource != null) {
			inputSource.release();
			GlRenderer.getInstance().recycle(inputSource);
			inputSource = null;
		}

	}

	/**
	 * Switching views moves the callback and the source binding from the old view to the new one.
	 * Passing null releases renderOutput but keeps the reference and does not recycle it.
	 */
	public void setLiveView(EMLiveVideoViewOld liveView) {
		if (emLiveView != liveView) {
			if (emLiveView != null) {
				emLiveView.setEMLiveViewCallback(null);
                emLiveView.bindToFastImageSource(null);
			}
		}
		emLiveView = liveView;
		if (emLiveView != null) {
			emLiveView.bindToFastImageSource(renderOutput);
			emLiveView.setEMLiveViewCallback(this);
			emLiveView.useAsCurrentView();
		} else {
			if (renderOutput != null) {
				renderOutput.release();
			}
		}
	}

	/**
	 * Blocks the caller until imageOutput delivers a Bitmap for the temporary window-0 output or
	 * processid seconds pass. Returns null if the player is not playing, or if the wait times out.
	 * degree and quality reach setSize only when both are positive.
	 */
	public Bitmap captureFrame(int degree, int quality, int processid) {
		if (mp == null || !mp.isPlaying()) {
			Log.e(TAG, "media player is not playing.");
			return null;
		}
		// Cleared first so that a bitmap left by an earlier capture cannot end the wait.
		mbitmap = null;
		ImageOutput output = new ImageOutput(0, this);
		if(degree > 0 && quality > 0) {
			output.setSize(degree, quality);
		}
		if(renderOutput != null) {
			renderOutput.addTarget(output);
		}
		output.start();

		int feedbacktime = 0 ;
		
		// poll every 100 ms until the frame arrives or processid seconds have passed
		while(true) {
			synchronized (this) {
				if (mbitmap != null) {
					break;
				}
			}
			feedbacktime++;
			// Example: with processid 2 the check first passes at feedbacktime 21 (2100 > 2000),
			// after 20 sleeps, about two seconds. With processid 0 or below it breaks on the first
			// pass without sleeping.
			if(feedbacktime * 100 > 1000 * processid) {
				Log.e(TAG, "read mbitmap timeout");
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		if(renderOutput != null) {
			renderOutput.removeTarget(output);
		}
		return mbitmap;
	}

	private long  firstFrameStartTimeNanos = 0;
	private boolean  firstFrameIsDecoded = false;

	@Override
	public void onSurfaceTextureCreated(int previewWidth, int previewHeight) {
		if(mp != null) {
			if (useSurfaceOutput) {
				if (surfaceImageInput == null) {
					surfaceImageInput = new SurfaceSource();

					Surface tmp = surfaceImageInput.getSurface();
					if (tmp != null) {
						mp.setSurface(tmp);
					}
					if (originalWidth != 0 && originalHeight != 0) {
						surfaceImageInput.setSize(originalWidth, originalHeight);
					}
					renderOutput = surfaceImageInput;
				}
			} else {
				if (inputSource == null) {
					inputSource = new ByteArrayTextureSource();
				}
				renderOutput = inputSource;
			}
		}
	}
	
	@Override
	public void onSurfaceTextureUpdated(int surfaceWidth, int surfaceHeight) {
	}

	@Override
	public void onSurfaceTextureDestroyed() {
	}

	@Override
	public void onFirstDrawFrame() {
		// Nanoseconds divided by 1,000,000 give milliseconds: 250,000,000 ns logs 250.
		Log.i(TAG, "first draw frame takes time:" + (System.nanoTime() - firstFrameStartTimeNanos) / 1000000);
		if (graphManager != null) {
			graphManager.onReady();
		}
	}

	@Override
	public boolean onSurfaceTextureViewTouched(int type, float x, float y) {
		return false;
	}

	@Override
	public void imageOutput(int winid, int processID, int code, Object data) {
		// Only window id 0, the id captureFrame uses, is stored, under the same monitor that the
		// capture poll checks.
		if(winid == 0) {
			synchronized (this) {
				mbitmap = (Bitmap) data;
			}
		}
	}

	@Override
	public void onPostAudioFrameBuffer(byte[] buffer, int offset, int size, int nbsample, int time) {
	}

	@Override
	public void onDrawFrameBuffer(int dataFormat, byte[] buffer, int offset, int size) {
		// Shares the monitor with the capture handoff. Buffers arriving while inputSource is null
		// are dropped and do not count as the first decoded frame.
		synchronized (this) {
			if (inputSource != null) {
				inputSource.uploadPixels(buffer, offset, size, dataFormat);

				if (!firstFrameIsDecoded) {
					Log.i(TAG, "first decoded frame buffer come takes time:" + (System.nanoTime() - firstFrameStartTimeNanos) / 1000000);
					firstFrameIsDecoded = true;
				}
			}
		}
	}

	public void setGraphManager(LiteReadyListener listener) {
		graphManager = listener;
	}

	public interface LiteReadyListener {
		void onReady();
	}

}
