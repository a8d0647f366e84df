/*
 * Encodes video frames to H.264 and audio samples to AAC with MediaCodec. Encoded bytes go to an
 * EncodedDataListener and, once an output path is set, into an MP4 through MediaMuxer. Video
 * arrives either as GL textures drawn into the codec's input surface through a private EGL
 * context, or as raw bytes queued into codec input buffers. Public calls only check the volatile
 * state flags and enqueue GLTask objects on a TaskQueue. Codec creation, EGL setup, draining and
 * teardown all run on that queue's thread. Setup is lazy: startRecording only raises flags, and
 * the first frame queues startEncoders (plus initEgl for textures); the muxer starts once every
 * enabled track has reported its output format.
 */
package project.android.imageprocessing.output;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import project.android.imageprocessing.GLRenderer;
import project.android.avimageprocessing.output.AudioTrackSink;
import project.android.imageprocessing.util.TaskQueue;
import project.android.imageprocessing.input.GLImageSource;

/**
 * Acts both as a GLRenderer, whose drawFrame output lands on the encoder surface, and as a sink
 * for textures and audio samples.
 */
public class FastImageEncoder extends GLRenderer implements TextureReceiver, AudioTrackSink{
    private static final String TAG = "FastImageEncoder";

    /**
     * One second, in microseconds; used only when waiting for an input buffer to carry the video
     * end-of-stream flag.
     */
    private static final  long TIMEOUT_US = 1000000;

	/**
	 * Microsecond timestamp of the latest texture from newTextureReady; multiplied by 1000 because
	 * eglPresentationTimeANDROID takes nanoseconds.
	 */
	private long frameTimestamp;
	/**
	 * Timestamp given to the empty end-of-stream input buffer when the codec takes byte-buffer
	 * input.
	 */
	private long lastVideoPts;

	private int frameRate;

	private int videoWidth;
	private int videoHeight;

	private EncoderStatusListener statusListener;

	private long timeBaseNs;

	/**
	 * task queue
	 */
	private TaskQueue taskQueue;

	/**
	 * encoding audio/video info
	 */
	private MediaCodec videoCodec;
	private MediaCodec audioCodec;
	/**
	 * Legacy buffer arrays indexed by the values that dequeueInputBuffer and dequeueOutputBuffer
	 * return; refreshed whenever a codec is started.
	 */
	private ByteBuffer[] videoInputBuffers;
	private ByteBuffer[] videoOutputBuffers;
	private MediaCodec.BufferInfo videoBufferInfo;
	private ByteBuffer[] audioInputBuffers;
	private ByteBuffer[] audioOutputBuffers;
	private MediaCodec.BufferInfo audioBufferInfo;
	private MediaMuxer muxer;

	/**
	 *  current track index
	 */
	private int videoTrackIndex = -1;
	private int audioTrackIndex = -1;


	/**
	 * this encoder recorder audio?
	 */
	private boolean audioEnabled = true;

	/**
	 * save filename string
	 */
	private String outputPath;

	/**
	 * encoding egl components
	 */
	private EGLContext eglSharedContext;
	private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
	private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLConfig eglConfig = null;
	private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;

	/**
	 * Attribute token of the Android recordable EGL extension; chooseEglConfig adds it so the
	 * config can render into a MediaCodec input surface.
	 */
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	/**
	 * Viddeo/Audio settings
	 */
	private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
	/**
	 * Color format the running video codec was started with. Stop and restart read this instead of
	 * colorFormat, which setColorFormat may change while a codec runs.
	 */
	private int activeColorFormat = colorFormat;
	private int videoBitrate;
	private Surface inputSurface;
	private EncodedDataListener encoderListener;
	/**
	 * state flags
	 */
	private volatile boolean eglReady = false;
	/**
	 * These flags are volatile because caller threads write them and the queue thread reads them.
	 */
	private volatile boolean encoderReady = false;
	private volatile boolean recording = false;
	private volatile boolean starting = false;
	private volatile boolean stopping = false;
	private volatile boolean paused = false;
	private volatile boolean muxerStarted = false;
    private volatile long lastAudioPts = 0;
    /**
     * Only setOutputPath sets this to true, and nothing in the class sets it back. While it is
     * false, no muxer is made and only the listener sees output.
     */
    private boolean saveToFile = false;
	/**
	 * audio/video offset, pts of the first encoded sample
	 */
	private volatile long firstPts = 0;

	/**
	 * Copy buffer shared by every listener call; it grows to the largest sample seen. Its contents
	 * are overwritten by the next output.
	 */
	private byte[] outputBytes;
	private int outputBytesCapacity = 0;
	private int[] scratchInts;

	/**
	 * Passed as KEY_I_FRAME_INTERVAL, which MediaCodec reads in seconds.
	 */
	private int iFrameInterval = 2;

	/**
	 * audio recording parameters
	 */
	private int audioChannels = 2;
	private int audioSampleRate = 44100;
	private int audioBitDepth = 16;
	private int audioBitrate = 128000;

	/**
	 * newTextureReady drops textures whose timestamp is not later than this value.
	 */
	private long startTimeUs = 0;

	/**
	 * The queue thread is started here, so tasks can be added before recording begins.
	 */
	public FastImageEncoder() {
		super();
		taskQueue = new TaskQueue("td screen video writer",3);
		taskQueue.start();
		initDefaults();
	}
	/**
	 * Leaves audio off, overriding the field initializer. setRenderSize sets both the renderer
	 * size and the encode size.
	 */
	private void initDefaults() {
		outputPath = "/sdcard/temp.mp4";
		frameRate = 25;
		videoBitrate = 3000000;
		setRenderSize(720, 576);
		audioEnabled = false;
		audioChannels = 2;
		audioSampleRate = 44100;
		audioBitDepth = 16;
		audioBitrate = 128000;
		iFrameInterval = 2;
    }

    public void setIFrameInterval(int iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
    }
    /**
     * Ignored while recording, because the audio codec and its muxer track are only decided in
     * startEncoders.
     */
    @Override
    public void setHasAudioTrack(boolean hasAudioTrack){
        if (recording) {
            Log.w(TAG, "not allowed change audio track when recording");
            return;
        }
        audioEnabled = hasAudioTrack;
    }
    /**
     * Read at the next startEncoders. A channel count of 1 picks the mono mask; any other count
     * picks stereo.
     */
    public void setAudioParams(int signalChannelNum,int sampleRate,int bitDepth,int aacBitrate){
        audioChannels = signalChannelNum;
        audioSampleRate = sampleRate;
        audioBitDepth = bitDepth;
        audioBitrate = aacBitrate;
    }
    public void setEncoderListener(EncodedDataListener encoderListener) {
        this.encoderListener = encoderListener;
    }
    public void setStatusListener(EncoderStatusListener statusListener) {
		this.statusListener = statusListener;
	}

	/**
	 * create encoders and egl context on the task thread
	 */
	private TaskQueue.GLTask videoEncodeTask = new TaskQueue.GLTask() {
		@Override
		public void run() {
			if(!recording || stopping){
				return;
			}
			if(!encoderReady){
				try {
					startEncoders();
					encoderReady =true;
				} catch (Exception e) {
					e.printStackTrace();
					recording = false;
					starting = false;
					if(statusListener!=null){
						statusListener.onError(1);
					}
					return;
				}
			}

			if(!eglReady){
				try {
					initEgl();
					eglReady = true;
				} catch (Exception e) {
					recording = false;
					starting = false;
					if(statusListener!=null){
						statusListener.onError(2);
					}
				}
			}
		}
	};
	/**
	 * Also reused for every frame. The same recording and stopping guard drops frames still queued
	 * when a stop begins.
	 */
	private TaskQueue.GLTask videoDrawTask = new TaskQueue.GLTask() {
		@Override
		public void run() {
			if(!recording || stopping){
				return;
			}
			onDrawFrame();
		}
	};
	
	/**
	 * Must be called on the thread whose GL context produced the texture: that context is captured
	 * as the share context for the encoder's EGL context. The texture index is stored even while
	 * paused, so the next draw uses the newest texture. glFinish makes the producer's rendering
	 * complete before the other context samples the texture.
	 */
	public void encodeTexture(int textureIndex) {
		if(!recording || stopping){
			return;
		}
		this.texture_in = textureIndex;
		if(paused){
			return;
		}
        GLES20.glFinish();
		if(!encoderReady||!eglReady){
			eglSharedContext = EGL14.eglGetCurrentContext();
			taskQueue.addTask(videoEncodeTask);
		}

		taskQueue.addFrameTask(videoDrawTask);
	}

	/**
	 * config encoder parameters,call it before startRecording
	 * @param videoWidth
	 * @param videoHeight
	 * @param frameRate
	 * @param bitrate
	 * @param format
	 */
	public void setEncoderParams(int videoWidth,int videoHeight,int frameRate, int bitrate, int format){
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		setFrameRate(frameRate);
		setBitrate(bitrate);
		setColorFormat(format);
	}


	/**
	 * set encoder color format
	 * @param format
	 */
	public void setColorFormat(int format) {
		MediaCodec mcodec = null;
        try {
			mcodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        if(mcodec != null){
        	MediaCodecInfo codecInfo = mcodec.getCodecInfo();
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mcodec.release();
            for(int i = 0; i < capabilities.colorFormats.length; i++) {
            	Log.e(TAG, "support color format:"+capabilities.colorFormats[i]);
            	if (format == capabilities.colorFormats[i]) {
            		Log.e(TAG, "ok, support this colorformat");
            		colorFormat = format;
                    return;
            	}
            }
        }
		throw new RuntimeException("Could not support this color format:"+format);
    }

    /**
     *  set target encode size.
     * @param videoWidth the width of video frame
     * @param videoHeight  the height of video frame
     */
    @Override
	public void setRenderSize(int videoWidth,int videoHeight){
    	super.setRenderSize(videoWidth, videoHeight);
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}

	/**
	 * set frame rate
	 * @param frameRate
	 */
	public void setFrameRate(final int frameRate){
		this.frameRate = frameRate;
	}

	/**
	 * set bitrate
	 * @param bitrate
	 */
	public void setBitrate(final int bitrate){
		if(bitrate < 200000){
			throw new RuntimeException("bitrate must bigger than 200kbps");
		}
		videoBitrate = bitrate;
	}

	/**
	 * render one frame
	 */
	private void renderFrame() {
        super.drawFrame();
	}
	/**
	 * set output file path.
	 * @param pathStr
	 */
	public void setOutputPath(final String pathStr){
        saveToFile = true;
		outputPath = pathStr;
	}

	/**
	 * start encode
	 */
	public void startRecording(){
		if(recording){
			throw new RuntimeException("video writer is already started.");
		}
		recording = true;
		starting = true;
	}

	/**
	 * encodeTexture and both audio tasks drop input while paused; encodeVideoFrame does not check
	 * this flag.
	 */
	public void pauseRecording(){
		paused = true;
	}

	public void resumeRecording(){
		paused = false;
	}

	/**
	 * stop encoder
	 */
	public void stopRecording(){
		if(!recording || starting){
			Log.e(TAG, "is not start write or is now starting...");
			throw new RuntimeException("video writer is not started");
		}
		Log.e(TAG, "stop media write");
		stopping = true;
		recording = false;
		taskQueue.addTask(new TaskQueue.GLTask() {
			@Override
			public void run() {
				// A null codec means the stop work already ran or no codec was ever created.
				if(videoCodec==null){
					Log.e(TAG, "already stopped");
					return;
				}
                // Surface-input codecs end their input with signalEndOfInputStream; byte-buffer
                // codecs need an empty input buffer flagged end-of-stream instead.
                if(activeColorFormat!=MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface){
                	int inIndex = videoCodec.dequeueInputBuffer(TIMEOUT_US);
                	if (inIndex >= 0) {
                       videoCodec.queueInputBuffer(inIndex, 0, 0, lastVideoPts,MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }else{
                    videoCodec.signalEndOfInputStream();
                }
                // Pulls the remaining output until end-of-stream, or until three empty polls of
                // about 100 ms each.
                drainCodec(videoTrackIndex,videoCodec);
				if(audioEnabled){
					 // No wait here: if no input buffer is free, the end-of-stream flag is not
					 // sent, and the following drain gives up after its empty polls.
					 int inIndex = audioCodec.dequeueInputBuffer(0);
					 if (inIndex < 0) {
	                     Log.e(TAG, "no input buffer avalible");
	                 } else {
					 ByteBuffer inputBuffer = audioInputBuffers[inIndex];
	                 inputBuffer.clear();
	                 audioCodec.queueInputBuffer(inIndex, 0, 0, lastAudioPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
	                 }
				}				
				if(audioEnabled){
					drainCodec(audioTrackIndex,audioCodec);
				}
                // The muxer is finalized before the codecs are stopped and released.
                if(saveToFile){
					muxer.stop();
					muxer.release();
					muxer = null;
                }
				if(audioEnabled && audioCodec!=null){
					audioCodec.stop();
					audioCodec.release();
					audioCodec = null;
				}
				if(videoCodec!=null){
					Log.e("test", "I will stop video codec");
					videoCodec.stop();
					Log.e("test", "stop video codec success");

					videoCodec.release();
					videoCodec = null;
				}
				// Releasing EGL here keeps the teardown on the queue thread that made the encoder
				// context current. releaseEgl resets eglDisplay, so a repeated stop skips this.
				if(eglDisplay != EGL14.EGL_NO_DISPLAY){
					releaseEncoder();
				}
				audioBufferInfo = null;
				videoBufferInfo = null;
				if(statusListener!=null){
					statusListener.onStopped(0);
				}
			}
		});
		// These flags are cleared before the queued stop task runs. encoderReady and eglReady false
		// make the next recording build new codecs and a new EGL surface.
		stopping = false;
		encoderReady = false;
		eglReady = false;
	}

	/**
	 * Skips any frame that arrives before both setup steps finish or after a stop begins. Order
	 * matters: stamp the surface (for example 40,000 µs becomes 40,000,000 ns), render, finish,
	 * then swap. The swap submits the frame to the codec, and the drain afterwards collects any
	 * output that is ready.
	 */
	@Override
	protected void drawFrame() {
		if(stopping||!recording||!eglReady||!encoderReady){
			return;
		}

		makeEglCurrent();
		EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, frameTimestamp*1000);
		renderFrame();

        GLES20.glFinish();

		swapEglBuffers();
        lastVideoPts = frameTimestamp;
        drainVideoEncoder();
	}


	/**
	 * release renderer and egl resources
	 */
	public void releaseEncoder(){
		super.destroy();
		releaseEgl();
		eglReady = false;
	}
	/**
	 * Used when a restarted codec brings a new input surface: the old window surface is destroyed
	 * and the existing context is rebound to the new one.
	 */
	private void createEglSurface(Surface inputSurface) {
		EGL14.eglDestroySurface(eglDisplay, eglSurface);
        this.inputSurface = inputSurface;
		int[] surfaceAttribs = {
				EGL14.EGL_NONE
        };
        try{
        eglSurface =  EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, this.inputSurface,
                surfaceAttribs, 0);
        }catch (IllegalArgumentException e){
              Log.e(TAG, "eglCreateWindowSurface");
            starting = false;
            recording = false;
            throw new RuntimeException("egl create window surface failed.");
        }

        int[] value = new int[1];
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, value, 0);
        Log.e(TAG, "width:"+value[0]);
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, value, 0);
        Log.e(TAG, "height:"+value[0]);

        if(!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)){
			Log.w(TAG, "eglMakeCurrent:"+EGL14.eglGetError());
			recording = false;
			starting = false;
			throw new RuntimeException("eglMake current failed.");
		}
		EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, frameTimestamp*1000);

	}

	/**
	 * Runs entirely on the queue: ends and drains the old codec, releases it, then builds a new
	 * one from the current settings. Muxer tracks are kept: drainVideoEncoder adds a track only
	 * while starting is true and the muxer is not running, so the new codec's format change does
	 * not add a second track.
	 */
	public void restartVideoCodec() throws Exception {
		Log.e(TAG, "reset media codec context:");

        taskQueue.addTask(new TaskQueue.GLTask() {
            @Override
			public void run() {
                if(videoCodec != null){
                    if(activeColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface){
                        videoCodec.signalEndOfInputStream();
                    }else{
                        int inputBufferIndex = videoCodec.dequeueInputBuffer(TIMEOUT_US);
                        if(inputBufferIndex < 0){
                            Log.e(TAG, "Error, reset video codec ,but video encoder input buffer full.");
                        }else{
                            videoCodec.queueInputBuffer(inputBufferIndex, 0, 0, lastVideoPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                    drainCodec(videoTrackIndex,videoCodec);
					videoCodec.release();
					videoCodec = null;
				}
				try {
					videoCodec = MediaCodec.createEncoderByType("video/avc");
				} catch (IOException e) {
					e.printStackTrace();
				}
				MediaFormat videoFtm = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,videoWidth, videoHeight);
				videoFtm.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
				videoFtm.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
				videoFtm.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
				videoFtm.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
				try{
					videoCodec.configure(videoFtm, null, null,
							MediaCodec.CONFIGURE_FLAG_ENCODE);
				}catch (Exception e){
					Log.e(TAG, "configure video codec err, stop.");
                    throw new RuntimeException("configure video codec error,stop.");
				}
				// A surface codec's input surface must be created between configure and start, and
				// EGL is rebound to it before the first new frame is drawn.
				if(colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface){
					Surface encoderSurface = videoCodec.createInputSurface();
					createEglSurface(encoderSurface);
				}
				videoCodec.start();
                activeColorFormat = colorFormat;
				videoOutputBuffers = videoCodec.getOutputBuffers();
				if(colorFormat!=MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface){
					videoInputBuffers = videoCodec.getInputBuffers();
				}
				drainVideoEncoder();
			}
        });
	}

	/**
	 * Applies the new bitrate by rebuilding the video codec; calls made before both setup steps
	 * finish are ignored.
	 */
	public void changeBitrate(int bitrate) throws Exception {
		if(!recording || !encoderReady || !eglReady){
				Log.e(TAG, "video encode not started, can not change new bitrate");
				return;
		}
		videoBitrate = bitrate;
		restartVideoCodec();
	}

	/**
	 * Logs supported sizes and alignments. It returns false only for a null codec.
	 * VideoCapabilities needs API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean logCodecCapabilities(MediaCodec mediaCodec){
		if(mediaCodec == null){
			return false;
		}
		MediaCodecInfo codecInfo = mediaCodec.getCodecInfo();
		if(codecInfo != null){
			MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
			MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities != null ? capabilities.getVideoCapabilities() : null;
			if(videoCapabilities != null){
				Log.e(TAG, "width range:"+videoCapabilities.getSupportedWidths());
				Log.e(TAG, "height range:" + videoCapabilities.getSupportedHeights());
				Log.e(TAG, " alinment height:"+videoCapabilities.getHeightAlignment());
				Log.e(TAG, "alinment width:"+videoCapabilities.getWidthAlignment());
			}
		}
		return true;
	}
	/**
	 * start encoders
	 * @throws Exception
	 */
	private void startEncoders() throws Exception{
        Log.e(TAG, "Create media codec context.");
		// A new recording adds its tracks and starts its muxer anew.
		muxerStarted = false;
		videoTrackIndex = -1;
		audioTrackIndex = -1;
		videoCodec = MediaCodec.createEncoderByType("video/avc");

		MediaFormat videoFtm = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,videoWidth, videoHeight);
		videoFtm.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
		videoFtm.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		videoFtm.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
		videoFtm.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
		try{
			videoCodec.configure(videoFtm, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
		}catch (Exception e){
			Log.e(TAG, "configure video codec err, stop.");
            throw new RuntimeException("configure video codec error,stop.");
		}

		if(colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface){
            inputSurface = videoCodec.createInputSurface();
		}
		if(audioEnabled){
			audioCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
			int channelConfig = audioChannels == 1?  AudioFormat.CHANNEL_OUT_MONO:AudioFormat.CHANNEL_OUT_STEREO;
			MediaFormat audioFtm = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, audioSampleRate, audioChannels);
			audioFtm.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			audioFtm.setInteger(MediaFormat.KEY_CHANNEL_MASK,channelConfig);
			audioFtm.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioChannels);
			audioFtm.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
			try{
				audioCodec.configure(audioFtm, null, null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
			}catch(Exception e){
				Log.e(TAG, "configure audio codec err:"+e.getMessage()+"use no audio");
				audioEnabled = false;
				audioCodec.release();
			}
		}
        if(saveToFile){
			try {
				muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(muxer == null){
				Log.e("test", "media Muxer is null!");
				throw new RuntimeException("media muxer create failed.");
			}
        }
		if(audioEnabled){
			audioCodec.start();
			audioInputBuffers = audioCodec.getInputBuffers();
			audioOutputBuffers = audioCodec.getOutputBuffers();
			audioBufferInfo = new MediaCodec.BufferInfo();
		}

		videoCodec.start();
        activeColorFormat = colorFormat;
		videoOutputBuffers = videoCodec.getOutputBuffers();
		if(colorFormat!=MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface){
			videoInputBuffers = videoCodec.getInputBuffers();
		}
		videoBufferInfo = new MediaCodec.BufferInfo();
	}

    @Override
    public void startAtPresentTimeUs(long nsUs) {
       startTimeUs = nsUs;
    }

	/**
	 * Byte-buffer path: no EGL is involved, and width is used as the number of bytes copied from
	 * pixels. encoderReady is raised as soon as setup is queued, so later calls only queue frame
	 * tasks. When no input buffer is free, the frame is dropped. lastVideoPts is updated on the
	 * caller thread when the frame is queued, not when it is encoded.
	 */
	public void encodeVideoFrame(final int textureId, final byte[] pixels, final int width,final long ptsUs) {
		if(!recording || stopping){
			return;
		}
		if(!encoderReady){
			taskQueue.addTask(new TaskQueue.GLTask(){
				@Override
				public void run(){
                   try {
					   startEncoders();
				   } catch (Exception e) {
					   e.printStackTrace();
					   recording = false;
					   starting = false;
					   if(statusListener!=null){
						   statusListener.onError(1);
					   }
				   }
				}				
			});
			encoderReady = true;
		}
		taskQueue.addTask(new TaskQueue.GLTask(){

			@Override
			public void run(){
				int inputBufferIndex = 0;
				try{
				 inputBufferIndex = videoCodec.dequeueInputBuffer(0);
				}catch(IllegalStateException e){
					e.printStackTrace();
					 return;
				}
				if (inputBufferIndex < 0) {
                    Log.w(TAG, "Warning, video encoder input buffer full, drop this frame.");
                    return;
                }
                ByteBuffer inputBuffer = videoInputBuffers[inputBufferIndex];
                inputBuffer.put(pixels, 0, width);
                try{
                    videoCodec.queueInputBuffer(inputBufferIndex, 0, width , ptsUs, 0);
					drainVideoEncoder();
                }catch(IllegalStateException e){
					e.printStackTrace();
                }
                inputBuffer.clear();
			}
		});
		lastVideoPts = ptsUs;
	}
	
	@Override
	public void encodeAudioFrame(final ByteBuffer buf, final int length,final long pts){
		if(!recording || !encoderReady || !audioEnabled){
			return;
		}
		AudioBufferTask task = new AudioBufferTask();
		task.setSample(buf, length, pts);
		taskQueue.addTask(task);
	}

	@Override
	public void audioCaptureError(int error) {

	}

	@Override
	public void encodeAudioFrame(byte[] buffer, int offset, int byteCount,long presentTimeUs) {
		if(!recording || !encoderReady){
			return;
		}	
		AudioBytesTask task = new AudioBytesTask();
		task.setSample(buffer, offset, byteCount, presentTimeUs);
		taskQueue.addTask(task);
	}
	/**
	 * setSample stores the caller's array reference without copying it, so the bytes are read only
	 * when the task runs.
	 */
	private class AudioBytesTask implements TaskQueue.GLTask{
		private byte[] sampleData;
		private int sampleOffset;
		private int sampleSize;
		private long samplePtsUs;
		public void setSample(byte[] sampleData, int sampleOffset, int sampleSize,long samplePtsUs) {
			this.sampleOffset = sampleOffset;
			this.sampleData = sampleData;
			this.samplePtsUs = samplePtsUs;
			this.sampleSize = sampleSize;
		}
		@Override
		public void run() {
			if(!recording || !encoderReady || stopping){
				return;
			}

			if(paused){
				return;
			}

            if(audioEnabled){
                int inputBufferIndex = audioCodec.dequeueInputBuffer(0);
                if (inputBufferIndex < 0) {
                    // no input buffer available, drop this sample
                    return;
                }
                ByteBuffer inputBuffer = audioInputBuffers[inputBufferIndex];
                inputBuffer.clear();
                if(sampleData != null){
                    inputBuffer.put(sampleData,sampleOffset,sampleSize);
                }
                audioCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, samplePtsUs, 0);
                drainAudioEncoder();
                inputBuffer.clear();
                lastAudioPts = samplePtsUs;

            }else{
                // With audio off, the first sample after muxer start can set the shared firstPts.
                // The pts passed on is in milliseconds. Example: firstPts 2,000,000 and sample
                // 2,500,000 give 500.
                if(firstPts == 0 && muxerStarted &&samplePtsUs != 0){
                    firstPts = samplePtsUs;
                }
                if(samplePtsUs - firstPts > 0){
                    samplePtsUs = (samplePtsUs - firstPts)/1000;
                }else{
                    samplePtsUs = 0;
                }
                if(muxerStarted && encoderListener != null){
                    encoderListener.onAudioDataOutput(sampleData, sampleSize, false, samplePtsUs);
                }
            }
		}		
	}
	/**
	 * put copies the bytes remaining in sampleBuffer and advances its position. sampleSize, not
	 * the number of bytes copied, is what queueInputBuffer receives.
	 */
	private class AudioBufferTask implements TaskQueue.GLTask{
		private ByteBuffer sampleBuffer;
		private int sampleSize;
		private long samplePtsUs;

		public void setSample(ByteBuffer sampleBuffer, int sampleSize, long samplePtsUs) {
			this.sampleBuffer = sampleBuffer;
			this.sampleSize = sampleSize;
			this.samplePtsUs = samplePtsUs;
		}
		@Override
		public void run() {
			if(stopping || !recording || !encoderReady){
				return;
			}

			if(paused){
				return;
			}

			int inputBufferIndex = audioCodec.dequeueInputBuffer(0);
            if (inputBufferIndex < 0) {
                // no input buffer available, drop this sample
                return;
            }
            ByteBuffer inputBuffer = audioInputBuffers[inputBufferIndex];
            inputBuffer.clear();
            if(sampleBuffer != null){
                inputBuffer.put(sampleBuffer);
            }
            audioCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, samplePtsUs, 0);
            if(audioEnabled){
				drainAudioEncoder();
			}
            lastAudioPts = samplePtsUs;
        }
	}

	/**
	 * drain encoded audio output, add the audio track when the format is known
	 */
	private void drainAudioEncoder(){
		if(!audioEnabled){
			return;
		}
        ByteBuffer[] bufferArray = audioCodec.getOutputBuffers();
        audioOutputBuffers = bufferArray;
        while(true) {
            int outputBufferIndex = audioCodec.dequeueOutputBuffer(
                    audioBufferInfo, 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.e(TAG,"output buffer changed");
                audioOutputBuffers = audioCodec.getOutputBuffers();
                break;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.e(TAG,"audio output format changed");
                if(saveToFile){
                    audioTrackIndex = muxer.addTrack(audioCodec.getOutputFormat());
                }else{
                    audioTrackIndex = 2;
                }

                if (videoTrackIndex >= 0) {
                    muxerStarted = true;
                    starting = false;
					if(statusListener!=null){
						statusListener.onStarted();
					}
                    if(saveToFile){
                        muxer.start();
                    }
                }
				break;
            }else if(outputBufferIndex < 0){
				Log.e(TAG,"other status.");
				break;
			}

			boolean isConfig = (audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
			if(isConfig){
				Log.e(TAG, "config data comes");
			}
			ByteBuffer bb = audioOutputBuffers[outputBufferIndex];
			if(bb == null){
				Log.e(TAG, "outputbuffer is null");
				return;
			}
			if (firstPts == 0 && !isConfig && muxerStarted && audioBufferInfo.presentationTimeUs != 0) {
				firstPts = audioBufferInfo.presentationTimeUs;
			}
			// Until the muxer starts, encoded audio is released unread; config data still reaches
			// the listener, but never the muxer.
			if(!muxerStarted && !isConfig){
				Log.e(TAG, "encode not started.");
			}else{
                long ptsAudioUs = 0;
				if(!isConfig){
					if(audioBufferInfo.presentationTimeUs - firstPts > 0){
						ptsAudioUs = (audioBufferInfo.presentationTimeUs - firstPts)/1000;
					}
				}
				// Rebasing then scaling back truncates to whole milliseconds. Example: firstPts
				// 1,000,000 and raw pts 1,023,456 give 23, which is stored as 23,000 µs.
				audioBufferInfo.presentationTimeUs = ptsAudioUs*1000;
                if (encoderListener != null) {
                    if(audioBufferInfo.size > outputBytesCapacity){
                        outputBytes = new byte[audioBufferInfo.size];
                        outputBytesCapacity = audioBufferInfo.size;
                    }
                    bb.get(outputBytes, 0, audioBufferInfo.size);
                    encoderListener.onAudioDataOutput(outputBytes,audioBufferInfo.size,isConfig,audioBufferInfo.presentationTimeUs);
                }
                if (saveToFile && !isConfig){
                    muxer.writeSampleData(audioTrackIndex, bb, audioBufferInfo);
                    Log.e(TAG, "write one audio sample, size:"+audioBufferInfo.size+" pts:"+audioBufferInfo.presentationTimeUs);
                }
			} 
            
            audioCodec.releaseOutputBuffer(outputBufferIndex, false);
			if((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
				Log.e(TAG, "end of audio stream comes.");
                break;
            }
        }
	}

	/**
	 * Unlike the audio drain, buffer-array and format changes continue the loop, so one call can
	 * consume everything ready. Whichever codec reports its format second starts the muxer; with
	 * audio disabled, video starts it alone.
	 */
	private void drainVideoEncoder(){
		while (true) {

			int outputBufferIndex = videoCodec.dequeueOutputBuffer(videoBufferInfo, 0);
			if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				break;
			} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.e(TAG,"output buffer changed");
                videoOutputBuffers = videoCodec.getOutputBuffers();
                continue;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.e(TAG,"video output format changed");
				if(starting && !muxerStarted){
					if(saveToFile){
                        videoTrackIndex = muxer.addTrack(videoCodec.getOutputFormat());
					}else{
						videoTrackIndex = 1;
					}


					if (audioTrackIndex >= 0 || !audioEnabled) {
						muxerStarted = true;
						starting = false;
						if(saveToFile){
                            muxer.start();
                        
                        }
						if(statusListener!=null){
							statusListener.onStarted();
						}
					}


				}
				continue;
            }else if(outputBufferIndex < 0){
				Log.e(TAG,"other status.");
				break;
			}

			boolean isConfig = (videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
			if(isConfig){
				Log.e(TAG, "config data comes");
			}
			ByteBuffer bb = videoOutputBuffers[outputBufferIndex];
			if(bb == null){
				Log.e(TAG, "outputbuffer is null");
				return;
			}
			if (firstPts == 0 && muxerStarted && !isConfig &&
					videoBufferInfo.presentationTimeUs !=0 ) {
				firstPts = videoBufferInfo.presentationTimeUs;
			}

			// Frames that come out before the muxer starts are released and lost; only config data
			// passes through early.
			if (muxerStarted || isConfig) {
                long ptsTimeUs = 0;
                if (!isConfig){
                    if (videoBufferInfo.presentationTimeUs - firstPts > 0){
                        ptsTimeUs = (videoBufferInfo.presentationTimeUs - firstPts)/1000;
                    }
                }
                if(encoderListener!=null){
					if(videoBufferInfo.size > outputBytesCapacity){
						outputBytes = new byte[videoBufferInfo.size];
						outputBytesCapacity = videoBufferInfo.size;
					}
					bb.get(outputBytes, 0, videoBufferInfo.size);
					// The listener gets the encoder's raw presentationTimeUs, because the relative
					// rewrite is applied later and only for the muxer.
					encoderListener.onVideoDataOutput(outputBytes,videoBufferInfo.size,isConfig,(videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0,
							videoBufferInfo.presentationTimeUs,videoBufferInfo.presentationTimeUs);
					// Rewinds the buffer that the copy above advanced.
					bb.position(0);
                }
				if (saveToFile && !isConfig){ 
					// Example: firstPts 3,000,000 and raw pts 3,040,123 are written as 40,000 µs.
					videoBufferInfo.presentationTimeUs = ptsTimeUs*1000;
					muxer.writeSampleData(videoTrackIndex, bb, videoBufferInfo);
					Log.e(TAG, "write one video sample, size:"+videoBufferInfo.size+" pts:"+videoBufferInfo.presentationTimeUs);
				}
			}
			videoCodec.releaseOutputBuffer(outputBufferIndex, false);

			if((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
				Log.e(TAG, "end of stream comes.");
                break;
            }
        }		
	}
	/**
	 * Used only at end-of-stream. Empty polls sleep 100 ms and are counted across the whole call,
	 * so the third one ends it. An interrupted sleep retries without counting. Every negative
	 * status, including format or buffer changes, counts as empty. When saving to a file, the
	 * muxer write rewrites info.presentationTimeUs first, so the listener gets the rebased pts;
	 * without a file, it gets the raw pts.
	 */
	private void drainCodec(int trackIndex,MediaCodec codec){
        ByteBuffer[] bufferArray = codec.getOutputBuffers();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int trycount = 0;
		while(true){
            int outputBufferIndex = codec.dequeueOutputBuffer(info, 0);
            if (outputBufferIndex < 0) {
            	try {
					Thread.sleep(100,0);
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
                trycount++;
                if(trycount > 2){
                    return;
                }
                continue;
            }
            ByteBuffer bb = bufferArray[outputBufferIndex];
            long ptsTimeUs = 0;
			if (info.presentationTimeUs - firstPts > 0){
				ptsTimeUs = (info.presentationTimeUs - firstPts)/1000;
			}
			if(saveToFile){
				info.presentationTimeUs = ptsTimeUs * 1000;
				muxer.writeSampleData(trackIndex, bb, info);
			}

			if(encoderListener != null) {
				if(trackIndex == videoTrackIndex){
					if (info.size > 0) {
						if(info.size > outputBytesCapacity){
							outputBytes = new byte[info.size];
							outputBytesCapacity = info.size;
						}
						bb.get(outputBytes, 0, info.size);

						encoderListener.onVideoDataOutput(outputBytes,info.size,false,
								(info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0,info.presentationTimeUs,info.presentationTimeUs);
					}
				}else if(trackIndex == audioTrackIndex) {
					if (info.size > 0) {
						if(info.size > outputBytesCapacity){
							outputBytes = new byte[info.size];
							outputBytesCapacity = info.size;
						}
						bb.get(outputBytes, 0, info.size);

						encoderListener.onAudioDataOutput(outputBytes,info.size,false,info.presentationTimeUs);
					}
				}
			}
			codec.releaseOutputBuffer(outputBufferIndex, false);

			if (((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)) {
				Log.e(TAG,"EOS comes");
                return;
            }
        }
	}
	/**
	 * The new context shares objects with the context captured in encodeTexture, which lets it
	 * sample the caller's textures. Unbinding first clears whatever was current on the queue
	 * thread before the window surface is built on the codec's inputSurface.
	 */
	private boolean initEgl() {
		eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if(eglDisplay == EGL14.EGL_NO_DISPLAY){
			throw new RuntimeException("eglGetDisplay failed.");
		}

		int[] version = new int[2];
		if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
			eglDisplay = null;
			throw new RuntimeException("eglInitialize failed.");
		}
		eglConfig = chooseEglConfig(false, true);
		if(eglConfig == null){
			throw new RuntimeException("choose config failed");
			
		}
		eglContext = createEglContext(eglSharedContext);

		if(!EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)){
			Log.e(TAG, "make default"+EGL14.eglGetError());
			recording = false;
			starting = false;
			throw new RuntimeException("egl make default failed.");
		}

        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        try{
        eglSurface =  EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, inputSurface,
                        surfaceAttribs, 0);
        }catch (IllegalArgumentException e){
             Log.e(TAG, "eglCreateWindowSurface");
            starting = false;
            recording = false;
        throw new RuntimeException("egl create window surface failed.");
	}

        int[] value = new int[1];
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, value, 0);
        Log.e(TAG, "width:"+value[0]);
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, value, 0);
        Log.e(TAG, "height:"+value[0]);
		if(!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)){
			Log.w(TAG, "eglMakeCurrent:"+EGL14.eglGetError());
			recording = false;
			starting = false;
			throw new RuntimeException("eglMake current failed.");
		}
		EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, frameTimestamp*1000);
		return true;
	}
	/**
	 * Fields are reset to the EGL "no" values, so later checks against EGL_NO_DISPLAY see the
	 * display as released.
	 */
	private void releaseEgl() {
		if(!EGL14.eglDestroyContext(eglDisplay, eglContext)){
			Log.e(TAG, "eglDestroyContext:"+EGL14.eglGetError());
		}
		EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(eglDisplay, eglSurface);
		eglSurface = EGL14.EGL_NO_SURFACE;
		eglContext = EGL14.EGL_NO_CONTEXT;
		EGL14.eglTerminate(eglDisplay);
		EGL14.eglReleaseThread();
		eglDisplay = EGL14.EGL_NO_DISPLAY;
		eglConfig = null;
	}
	/**
	 * With a codec input surface, a successful swap is what hands the frame to the encoder.
	 * eglGetError clears the pending error after a failure.
	 */
	private boolean swapEglBuffers() {

		if(!EGL14.eglSwapBuffers(eglDisplay, eglSurface)) {
			EGL14.eglGetError();
			Log.e(TAG, "swap egl buffer failed.");
			return false;

		}

		return true;
	}
	private boolean makeEglCurrent() {
		
		if(!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)){
			
			Log.e(TAG, "eglMakeCurrent:"+EGL14.eglGetError());
			return false;
		}
		return true;
	}
	/**
	 * The first ten entries hold five attribute pairs, so the placeholders start at index 10.
	 * Example: no depth and SDK 18 or later put the recordable pair at 10 and 11, then indices 12
	 * through 16 are reset to EGL_NONE. Only one config is requested, and null is returned when
	 * the call fails.
	 */
	private EGLConfig chooseEglConfig(boolean hasDepthBuffer,boolean canRecoder) {
		int[] attribs = {
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_RED_SIZE, 8,
				EGL14.EGL_GREEN_SIZE, 8,
				EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_ALPHA_SIZE, 8,
				EGL14.EGL_NONE, EGL14.EGL_NONE, //placeholders for depth size and recordable flag
				EGL14.EGL_NONE, EGL14.EGL_NONE,
				EGL14.EGL_NONE, EGL14.EGL_NONE,
				EGL14.EGL_NONE
			};

		int offset = 10;
		if(hasDepthBuffer){
			attribs[offset++] = EGL14.EGL_DEPTH_SIZE;
			attribs[offset++] = 16;
		}

		if(canRecoder && Build.VERSION.SDK_INT >= 18){
			attribs[offset++] = EGL_RECORDABLE_ANDROID;
			attribs[offset++] = 1;
		}

		for(int i=attribs.length -1; i>=offset; i--){
			attribs[i] = EGL14.EGL_NONE;
		}

		EGLConfig[] configs = new EGLConfig[1];
		int[] nnumConfigs = new int[1];
		if(!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, configs.length,nnumConfigs, 0)){
			Log.w(TAG, "unable to find RGBA8888 /  EGLConfig");
			return null;
		}
		return configs[0];
	}
	/**
	 * Creates an OpenGL ES 2 context; the share context passed to EGL is the eglSharedContext
	 * field.
	 */
	private EGLContext createEglContext(EGLContext sharedContext) {
		int[] attribList = {
				EGL14.EGL_CONTEXT_CLIENT_VERSION,2,
				EGL14.EGL_NONE
		};
		return EGL14.eglCreateContext(eglDisplay, eglConfig, eglSharedContext, attribList, 0);
	}
	/**
	 * Converts System.nanoTime to microseconds. When that is below timeBaseNs, the expression
	 * reduces to timeBaseNs, so the result is never below it.
	 */
	private long getPresentationTimeUs(){
		long timemse = System.nanoTime()/1000;
		if(timemse<timeBaseNs){
			return (timeBaseNs - timemse + timemse);
		}
		return timemse;
	}
	@Override
	public void destroy(){
		taskQueue.addTask(new TaskQueue.GLTask() {			
			@Override
			public void run() {
				releaseEncoder();
			}
		});
        taskQueue.stop();
    }

	@Override
	public void newTextureReady(int index, GLImageSource source, boolean needsTrigger, long timeUs) {
		if(colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface){
			frameTimestamp = timeUs;
			if (frameTimestamp > startTimeUs) {
				encodeTexture(index);
			}
		}
	}

	@Override
	public int nextAvalibleTextureIndices() {
		return 0;
	}

	@Override
	public void registerTextureIndices(int inex, GLImageSource img) {

	}

    @Override
    public void unregisterTextureIndices(int index) {
        
    }

	/**
	 * pts and dts always receive the same value. Units depend on the path: raw µs from
	 * drainVideoEncoder, µs rounded to milliseconds from drainAudioEncoder, and milliseconds for
	 * unencoded audio. data is the shared outputBytes array.
	 */
	public interface EncodedDataListener{
        void onVideoDataOutput(byte[] data, int length, boolean isConfigData,
                               boolean isKeyFrame, long pts, long dts);
        void onAudioDataOutput(byte[] data, int length, boolean isConfigData, long pts);
    }
	 
    /**
     * onError receives 1 for codec or muxer setup failure and 2 for EGL setup failure.
     * onStopped(0) is called after the stop task finishes teardown.
     */
    public interface EncoderStatusListener{    	 
        void onError(int errcode);
        void onStarted();
        void onStopped(int reason);
   }
}
