/*
 * Builds the playback graph for an IMediaPlayer around a fixed ImageAdapter created in the
 * constructor. A SurfaceSource (surface mode) or a ByteArrayTextureSource filled by
 * onDrawFrameBuffer is attached to that adapter. The view, an optional TextureOutput and temporary
 * capture outputs all hang off the adapter rather than off a source. Decoded audio is forwarded to
 * an AudioTrackSink when one is set. setUseSurfaceOutput must be called before setMediaPlayer or
 * onSurfaceTextureCreated, and after release the adapter is null and is not recreated.
 */
package com.elveza.emlivesdkandroid.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.elveza.emlivesdkandroid.FrameListener;
import com.elveza.emlivesdkandroid.media.EMLiveVideoWriter;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;
import com.elveza.emlivesdkandroid.ui.VideoRenderView.RenderViewListener;

import project.android.avimageprocessing.filter.MixFilter;
import project.android.avimageprocessing.filter.base.AlphaBlendFilter;
import project.android.avimageprocessing.filter.base.ImageAdapter;
import project.android.avimageprocessing.filter.beauty.BeautyFilter;
import project.android.avimageprocessing.filter.color.LookupFilter;
import project.android.avimageprocessing.input.ByteArrayTextureSource;
import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.input.SurfaceSource;
import project.android.avimageprocessing.output.AudioTrackSink;
import project.android.avimageprocessing.output.ImageOutput;
import project.android.avimageprocessing.output.TextureOutput;
import project.android.avimageprocessing.util.GlRenderer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayerPresentBufferListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerGraphManager implements PlayerGraph, RenderViewListener, ImageOutput.ImageOutputListener, IMediaPlayerPresentBufferListener {
	public static final String TAG = "EMPlayerGraphManager";
	private Context context = null;
	private AudioTrackSink audioEncoder = null;
	private ByteArrayTextureSource inputSource = null;
	/**
	 * Created once in the constructor and nulled by release; sources feed it, and every consumer
	 * attaches to it.
	 */
	private ImageAdapter renderOutput = null;
	//美颜需要
	private String faceModelPath = null;
	private Bitmap overlay = null;
	private boolean isBeautyEnable = false;
	private com.ytfaceimagefilter.FaceTrackFilter faceFilter = null;
	private BeautyFilter sf = null;
	private LookupFilter ovFilter = null;
	private MixFilter multiInputFilter = null;
	private AlphaBlendFilter inf = null;

	/**
	 * Levels are divided by 10 in rebuildFilterChain, so 5 becomes 0.5f; the beauty stage is added
	 * only when either level is above 0.
	 */
	private int smoothLevel = 0;
	private int whiteningLevel = 0;

	//获取视频帧信息
	private Bitmap mbitmap = null;
	//录制
	private EMLiveVideoWriter videoWriter = null;

	private PlayerReadyListener readyListener = null;

	private EMLiveVideoViewOld emLiveView = null;
	public interface PlayerReadyListener {
		void onReady();
	}
	public PlayerGraphManager(Context con) {
		context = con;
		renderOutput = new ImageAdapter(context);
		videoTarget = null;
		emLiveView = null;
	}

	private int originalWidth = 0;
	private int originalHeight = 0;

	private boolean useSurfaceOutput = false;

	public void setUseSurfaceOutput(boolean set) {
		useSurfaceOutput = set;
	}

	/**
	 * Releases every existing stage, then chains from the surface source if present, else from the
	 * buffer source, through optional stages in a fixed order. The order is face tracking when
	 * faceModelPath is set, beauty when either level is positive, lookup when overlay is set, then
	 * alpha blend when isBeautyEnable is set. Each added stage becomes lastInput, so the next
	 * stage attaches after it. Stages already built are reused rather than recreated, and the
	 * chain ends by attaching inf to the adapter.
	 */
	private void rebuildFilterChain() {
		if (surfaceImageInput != null) {
			surfaceImageInput.release();
		}
		if (inputSource != null) {
			inputSource.release();
		}
		if (sf != null) {
			sf.release();
		}
		if (ovFilter != null) {
			ovFilter.release();
		}
		if (multiInputFilter != null) {
			multiInputFilter.release();
		}
		if (inf != null) {
			inf.release();
		}
		if (faceFilter != null) {
			faceFilter.release();
		}
		RenderSource lastInput = null;
		if (surfaceImageInput != null) {
			lastInput = surfaceImageInput;
		} else if (inputSource != null) {
			lastInput = inputSource;
		}
		if (faceModelPath != null) {
			if (faceFilter == null) {
				faceFilter = new com.ytfaceimagefilter.FaceTrackFilter(context, "YTFaceSDK.licence");
			}
			faceFilter.setModelPath(faceModelPath);
			lastInput.addTarget(faceFilter);
			lastInput = faceFilter;
		}
		if ((smoothLevel > 0) || (whiteningLevel > 0)) {
			if (sf == null) {
				sf = new BeautyFilter();
			}
			// Integer levels become fractions: smoothLevel 7 gives 0.7f, and whiteningLevel 3
			// gives 0.3f.
			sf.setBeautyLevel(smoothLevel / 10.0f);
			sf.setWhittenLevel(whiteningLevel / 10.0f);
			lastInput.addTarget(sf);
			lastInput = sf;
		}
		if (overlay != null) {
			if (ovFilter == null) {
				ovFilter = new LookupFilter(overlay);
			}
			lastInput.addTarget(ovFilter);
			lastInput = ovFilter;
		}
		if (isBeautyEnable) {
			if(multiInputFilter == null) {
				multiInputFilter = new MixFilter();
			}
			if(inf == null) {
				inf = new AlphaBlendFilter(1.0f);
			}
			lastInput.addTarget(inf);
			multiInputFilter.addTarget(inf, 1);
			lastInput = inf;
		}
		inf.addTarget(renderOutput);
	}

	private IMediaPlayer mp = null;
	private SurfaceSource surfaceImageInput = null;

	/**
	 * Attaches the source for the current mode to the adapter. In surface mode, a SurfaceSource
	 * with no Surface is dropped without release or recycle, and nothing is attached. The chosen
	 * source is released just before the adapter is attached, on every call, including when an
	 * existing source is reused. In buffer mode mp must be an IjkMediaPlayer because of the cast
	 * that registers this object for decoded buffers; a null mp only clears the field.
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
					surfaceImageInput = null;
				}
				if (surfaceImageInput != null) {
					surfaceImageInput.release();
					surfaceImageInput.addTarget(renderOutput);
				}
			} else {
				if (inputSource == null) {
					inputSource = new ByteArrayTextureSource();
				}
				if (inputSource != null) {
					inputSource.release();
					inputSource.addTarget(renderOutput);
				}
				((IjkMediaPlayer)mp).setMediaPlayerPresentBufferListener(this);
			}
		}
	}

	/**
	 * Stores the size even with no SurfaceSource, so either creation path can apply it later; in
	 * buffer mode the size is only stored.
	 */
	public void setSurfaceSize(int width,int height) {
		if (useSurfaceOutput) {
			if (surfaceImageInput != null) {
				surfaceImageInput.setSize(width, height);
			}
		}
		originalWidth = width;
		originalHeight = height;
	}

	/**
	 * Detaches the view first, then releases and recycles the adapter and both sources.
	 * videoTarget is only dropped, not removed, since the adapter it hung from is already gone.
	 * Afterwards setVideoTarget and captureFrame no longer attach anything, because the adapter is
	 * null.
	 */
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

		if (videoTarget != null) {
			videoTarget = null;
		}
	}

	/**
	 * On a change of view only the previous view's callback is cleared; its source binding is left
	 * untouched. The new view is bound to the adapter rather than to a source. Passing null
	 * releases the adapter but keeps the reference and does not recycle it.
	 */
	public void setLiveView(EMLiveVideoViewOld liveView) {
		if (emLiveView != liveView) {
			if (emLiveView != null) {
				emLiveView.setEMLiveViewCallback(null);
			}
		}
		emLiveView = liveView;
		if (emLiveView != null) {
			emLiveView.bindToFastImageSource(renderOutput);
			emLiveView.setEMLiveViewCallback(this);
		} else {
			if (renderOutput != null) {
				renderOutput.release();
			}
		}
	}
	
	private TextureOutput videoTarget = null;
	
	@Override
	public void setVideoTarget(TextureOutput videoCatcher) {
		if (videoCatcher != null && renderOutput != null) {
			if(videoTarget != null) {
				renderOutput.removeTarget(videoTarget);
				videoTarget = null;
			}
			renderOutput.addTarget(videoCatcher);
			videoTarget = videoCatcher;
		} else if(renderOutput != null && videoTarget != null) {
			renderOutput.removeTarget(videoTarget);
			Log.i(TAG, "remove video target:" + videoTarget.getClass().getName());
			videoTarget = null;
		}
	}

	@Override
	public void setAudioEncoder(AudioTrackSink audioCatcher) {
		this.audioEncoder = audioCatcher;
	}

	@Override
	public Bitmap captureFrame(int degree, int quality, int processid, FrameListener listener) {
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

	public void setReadyListener(PlayerReadyListener listener) {
		readyListener = listener;
	}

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
					surfaceImageInput.release();
					surfaceImageInput.addTarget(renderOutput);
				}
			} else {
				if (inputSource == null) {
					inputSource = new ByteArrayTextureSource();
				}
				inputSource.release();
				inputSource.addTarget(renderOutput);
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
		if (readyListener != null) {
			readyListener.onReady();
		}
	}

	@Override
	public boolean onSurfaceTextureViewTouched(int type, float x, float y) {
		return false;
	}

	@Override
	public void imageOutput(int winid, int processID, int code, Object data) {
		// Only window id 0, the id captureFrame uses, is stored, under the lock that the capture
		// poll checks.
		if(winid == 0) {
			synchronized (this) {
				mbitmap = (Bitmap) data;
			}
		}
	}

	@Override
	public void onDrawFrameBuffer(int dataFormat, byte[] buffer, int offset, int size) {
		// Uploads each decoded buffer without taking the monitor; buffers arriving while
		// inputSource is null are dropped.
		if (inputSource != null) {
			inputSource.uploadPixels(buffer, offset, size, dataFormat);
		}
	}

	@Override
	public void onPostAudioFrameBuffer(byte[] buffer, int offset, int size, int nbsample, int time) {
		// Forwards decoded audio only when an AudioTrackSink is set. The literal 0 goes before
		// offset and size, and nbsample and time are not passed on.
		if(audioEncoder != null) {
			audioEncoder.encodeAudioFrame(buffer, 0, offset, size);
		}
	}

	@Override
	public boolean saveSnapshot(boolean isScreenShotSuffix, int frameRotate, Bitmap mbitmap, int ext) {
		return false;
	}

	@Override
	public boolean isRecording() {
		return false;
	}

	@Override
	public boolean setMirrored(boolean mirror) {
		return false;
	}

	@Override
	public boolean applyFaceEffect(int type, int arg1, int arg2) {
		return false;
	}

	@Override
	public void resetGraph() {
	}
}
