package com.elveza.emlivesdkandroid.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.elveza.emlivesdkandroid.FrameListener;
import com.elveza.emlivesdkandroid.media.EMLiveVideoWriter;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;
import com.elveza.emlivesdkandroid.ui.VideoRenderView.RenderViewListener;

import project.android.imageprocessing.a.a.l;
import project.android.imageprocessing.a.b.p;
import project.android.imageprocessing.a.c.e;
import project.android.imageprocessing.input.g;
import project.android.imageprocessing.output.i;
import project.android.imageprocessing.output.m;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayerPresentBufferListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Feeds player frames into renderOutput in one of two modes. Surface mode sets surfaceImageInput's
 * Surface on the player. Buffer mode takes frames from onDrawFrameBuffer into inputSource. Also
 * receives captured frames through a(...).
 */
public class PlayerGraphManager implements PlayerGraph, RenderViewListener, project.android.imageprocessing.output.d.b_2, IMediaPlayerPresentBufferListener {
	public static final String TAG = "EMPlayerGraphManager";
	private Context context = null;
	private m audioEncoder = null;
	private project.android.imageprocessing.input.b_2 inputSource = null;
	private l renderOutput = null;
	//美颜需要
	private String faceModelPath = null;
	private Bitmap overlay = null;
	private boolean isBeautyEnable = false;
	private com.ytfaceimagefilter.b_2 faceFilter = null;
	private project.android.imageprocessing.a.e.p sf = null;
	private p ovFilter = null;
	private e multiInputFilter = null;
	private project.android.imageprocessing.a.a.b_2 inf = null;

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
	/**
	 * renderOutput exists from here until release() sets it to null.
	 */
	public PlayerGraphManager(Context con) {
		context = con;
		renderOutput = new l(context);
		videoTarget = null;
		emLiveView = null;
	}

	private int originalWidth = 0;
	private int originalHeight = 0;

	/**
	 * Read only when wiring the player, so set it before setMediaPlayer or
	 * onSurfaceTextureCreated.
	 */
	private boolean useSurfaceOutput = false;

	public void setUseSurfaceOutput(boolean set) {
		useSurfaceOutput = set;
	}

	/**
	 * Detaches every node first so repeated rebuilds never stack targets. It then chains, in this
	 * order: face filter, smoothing/whitening, overlay, beauty, renderOutput. Nodes are created
	 * once and reused.
	 */
	private void rebuildFilterChain() {
		if (surfaceImageInput != null) {
			surfaceImageInput.removeAllTarget();
		}
		if (inputSource != null) {
			inputSource.removeAllTarget();
		}
		if (sf != null) {
			sf.removeAllTarget();
		}
		if (ovFilter != null) {
			ovFilter.removeAllTarget();
		}
		if (multiInputFilter != null) {
			multiInputFilter.removeAllTarget();
		}
		if (inf != null) {
			inf.removeAllTarget();
		}
		if (faceFilter != null) {
			faceFilter.removeAllTarget();
		}
		// The surface input takes precedence over the buffer input.
		project.android.imageprocessing.input.i lastInput = null;
		if (surfaceImageInput != null) {
			lastInput = surfaceImageInput;
		} else if (inputSource != null) {
			lastInput = inputSource;
		}
		if (faceModelPath != null) {
			if (faceFilter == null) {
				faceFilter = new com.ytfaceimagefilter.b_2(context, "YTFaceSDK.licence");
			}
			faceFilter.a(faceModelPath);
			lastInput.addTarget(faceFilter);
			lastInput = faceFilter;
		}
		if ((smoothLevel > 0) || (whiteningLevel > 0)) {
			if (sf == null) {
				sf = new project.android.imageprocessing.a.e.p();
			}
			// Levels are scaled by a tenth: level 7 gives 0.7f.
			sf.a(smoothLevel / 10.0f);
			sf.b(whiteningLevel / 10.0f);
			lastInput.addTarget(sf);
			lastInput = sf;
		}
		if (overlay != null) {
			if (ovFilter == null) {
				ovFilter = new p(overlay);
			}
			lastInput.addTarget(ovFilter);
			lastInput = ovFilter;
		}
		if (isBeautyEnable) {
			if(multiInputFilter == null) {
				multiInputFilter = new e();
			}
			if(inf == null) {
				inf = new project.android.imageprocessing.a.a.b_2(1.0f);
			}
			lastInput.addTarget(inf);
			// inf also feeds texture location 1 of multiInputFilter.
			multiInputFilter.addTargetAtTextureLocation(inf, 1);
			lastInput = inf;
		}
		inf.addTarget(renderOutput);
	}

	private IMediaPlayer mp = null;
	private g surfaceImageInput = null;

	public void setMediaPlayer(IMediaPlayer mp) {
		this.mp = mp;
		if (mp != null) {
			if (useSurfaceOutput) {
				if (surfaceImageInput == null) {
					surfaceImageInput = new g();
					// A stored size applies only once both dimensions are nonzero.
					if (originalWidth !=0 && originalHeight !=0) {
						surfaceImageInput.a(originalWidth , originalHeight);
					}
				}
				Surface tmp = surfaceImageInput.a();
				if (tmp != null) {
					mp.setSurface(tmp);
				} else {
					// Dropping the input without a Surface lets the next call create it again.
					surfaceImageInput = null;
				}
				if (surfaceImageInput != null) {
					// Clearing first keeps repeat calls from attaching renderOutput twice.
					surfaceImageInput.removeAllTarget();
					surfaceImageInput.addTarget(renderOutput);
				}
			} else {
				// Buffer mode. The cast below needs mp to be an IjkMediaPlayer.
				if (inputSource == null) {
					inputSource = new project.android.imageprocessing.input.b_2();
				}
				if (inputSource != null) {
					inputSource.removeAllTarget();
					inputSource.addTarget(renderOutput);
				}
				((IjkMediaPlayer)mp).setMediaPlayerPresentBufferListener(this);
			}
		}
	}

	/**
	 * The size is kept even without a surface input, so one created later picks it up.
	 */
	public void setSurfaceSize(int width,int height) {
		if (useSurfaceOutput) {
			if (surfaceImageInput != null) {
				surfaceImageInput.a(width, height);
			}
		}
		originalWidth = width;
		originalHeight = height;
	}

	/**
	 * The view is unbound before the nodes it was bound to are torn down. Afterwards renderOutput
	 * is null, so video targets and captures no longer attach.
	 */
	public void release() {
		if (emLiveView != null) {
			emLiveView.bindToFastImageSource(null);
			emLiveView.setEMLiveViewCallback(null);
			emLiveView = null;
		}

		if (renderOutput != null) {
			renderOutput.removeAllTarget();
			project.android.imageprocessing.b.b_2.i().a(renderOutput);
			renderOutput = null;
		}

		if (surfaceImageInput != null) {
			surfaceImageInput.removeAllTarget();
			project.android.imageprocessing.b.b_2.i().a(surfaceImageInput);
			surfaceImageInput = null;
		}

		if (inputSource != null) {
			inputSource.removeAllTarget();
			project.android.imageprocessing.b.b_2.i().a(inputSource);
			inputSource = null;
		}

		if (videoTarget != null) {
			videoTarget = null;
		}
	}

	/**
	 * null unbinds by clearing all of renderOutput's targets, a video target included.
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
				renderOutput.removeAllTarget();
			}
		}
	}
	
	private i videoTarget = null;
	
	@Override
	public void setVideoTarget(i videoCatcher) {
		// Holds at most one video target; passing null removes the current one.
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
	public void setAudioEncoder(m audioCatcher) {
		// null stops audio forwarding in onPostAudioFrameBuffer.
		this.audioEncoder = audioCatcher;
	}

	@Override
	public Bitmap captureFrame(int degree, int quality, int processid, FrameListener listener) {
		// Returns null unless the player is playing. Otherwise it blocks the caller while polling.
		// With processid 2 it gives up after 21 checks and 20 sleeps, about 2 s. With processid 0
		// or less it gives up after a single check.
		if (mp == null || !mp.isPlaying()) {
			Log.e(TAG, "media player is not playing.");
			return null;
		}
		// Cleared so a bitmap from an earlier capture is not returned.
		mbitmap = null;
		project.android.imageprocessing.output.d output = new project.android.imageprocessing.output.d(0, this);
		// Rotation and quality apply only when both are positive.
		if(degree > 0 && quality > 0) {
			output.a(degree, quality);
		}
		if(renderOutput != null) {
			renderOutput.addTarget(output);
		}
		output.a();
		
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
		
		// The temporary output is removed on success and on timeout alike.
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
		// In surface mode an existing input is kept as is. In buffer mode this does not register
		// the buffer listener; setMediaPlayer does.
		if(mp != null) {
			if (useSurfaceOutput) {
				if (surfaceImageInput == null) {
					surfaceImageInput = new g();

					Surface tmp = surfaceImageInput.a();
					if (tmp != null) {
						mp.setSurface(tmp);
					}
					if (originalWidth != 0 && originalHeight != 0) {
						surfaceImageInput.a(originalWidth, originalHeight);
					}
					surfaceImageInput.removeAllTarget();
					surfaceImageInput.addTarget(renderOutput);
				}
			} else {
				if (inputSource == null) {
					inputSource = new project.android.imageprocessing.input.b_2();
				}
				inputSource.removeAllTarget();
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
	public void a(int winid, int processID, int code, Object data) {
		if(winid == 0) {
			synchronized (this) {
				mbitmap = (Bitmap) data;
			}
		}
	}

	@Override
	public void onDrawFrameBuffer(int dataFormat, byte[] buffer, int offset, int size) {
		// Ignored when there is no buffer input, as in surface mode or after release.
		if (inputSource != null) {
			inputSource.a(buffer, offset, size, dataFormat);
		}
	}

	@Override
	public void onPostAudioFrameBuffer(byte[] buffer, int offset, int size, int nbsample, int time) {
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
