/*
 * Encodes GL textures to H.264 and PCM audio to AAC with MediaCodec. Once setOutputPath has been
 * called, it also writes the result to an MP4 file through MediaMuxer, and it hands each encoded
 * buffer to an optional EncodedDataListener. Public methods mostly set flags and queue tasks;
 * codec, muxer and EGL work runs on writerThread, which owns an EGL context sharing objects with
 * the caller's context and, in surface mode, draws into the video codec's input surface, while
 * queueVideoFrame instead copies raw frames into codec input buffers. The expected order is
 * startRecording, then frames and audio, then stopRecording: the first frame queues codec creation
 * and then EGL setup, and the muxer starts only after each expected track has reported its output
 * format. Output timestamps are rebased on the first sample seen after that start, and the stop
 * task sends end of stream, drains both codecs and releases everything.
 */
package project.android.avimageprocessing.output;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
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

import project.android.avimageprocessing.ImageProcessingBase;
import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.util.GlTaskThread;
import project.android.avimageprocessing.util.GlTaskThread.GlTask;

public class EglMediaEncoder extends ImageProcessingBase implements TextureOutput, AudioTrackSink, TimestampListener {

	/**
	 * EGL config attribute asking for surfaces that can feed a video encoder; chooseEglConfig adds
	 * it with value 1 on API 18 and later.
	 */
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;
	/**
	 * One second in microseconds: how long the stop and reset tasks wait for a free video input
	 * buffer to queue an end-of-stream buffer when the codec is not in surface mode.
	 */
	private static final long TIMEOUT_US = 1000000;
	
	/**
	 * Color format the running video codec was configured with; the stop and reset tasks choose
	 * how to end the stream from this rather than colorFormat, which setColorFormat may have
	 * changed since the codec started.
	 */
	private int activeColorFormat = CodecCapabilities.COLOR_FormatSurface;
	/**
	 * Context current on the calling GL thread while setup is pending; the encoder context is
	 * created sharing with it, so texture ids from that thread are valid on the writer thread.
	 */
	private EGLContext shareContext;
	
	// default transportation configs
	private int videoBitrate, iFrameInterval, outputBufferSize;
	/**
	 * Byte array reused for each buffer handed to dataListener, shared by both tracks and grown to
	 * the largest size seen, with outputBufferSize holding its length; the next output overwrites
	 * it, so a listener must copy whatever it keeps.
	 */
	private byte[] transferBuffer;
	// audio configs
	private boolean hasAudioTrack = true;
	private int audioBitrate, audioSampleRate, audioChannelCount, audioBitDepth;
	/**
	 * Timestamp of the first non-config sample seen after the muxer started, with 0 meaning not
	 * set yet; later timestamps are shifted by it and cut to whole milliseconds, e.g. 5,033,367
	 * with a base of 5,000,000 gives 33 ms, stored as 33,000.
	 */
	private volatile long firstPtsUs;
	private EncodedDataListener dataListener;
	
	private final String TAG = "FastImageEncoder";
	
	// working properties
	private volatile boolean eglReady, codecsReady, recording, starting, stopping, paused;
	/**
	 * Timestamp of the last audio input queued to the codec; the stop task gives it to the audio
	 * end-of-stream buffer.
	 */
	private volatile long lastAudioPtsUs;
	/**
	 * Timestamp given to the video end-of-stream buffer in byte-input mode by the stop and reset
	 * tasks.
	 */
	private long lastVideoPtsUs;
	
	/**
	 * The EGL_NO_* values mean not created; releaseEgl puts them back, and the stop task compares
	 * eglDisplay with its sentinel before releasing.
	 */
	private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
	private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLConfig eglConfig = null;
	private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
	/**
	 * Set only by setOutputPath; while false no MP4 is written and encoded data reaches only
	 * dataListener.
	 */
	private boolean muxerEnabled;
	
	private MediaCodec videoCodec, audioCodec;
	/**
	 * Codec input surface made by createCodecs in surface mode; initEgl wraps it in the EGL window
	 * surface.
	 */
	private Surface inputSurface;
	private MediaMuxer muxer;
	/**
	 * -1 means no track yet; without a muxer the drain methods store 1 for video and 2 for audio
	 * as markers, so drainCodec can still tell the tracks apart.
	 */
	private int videoTrackIndex = -1, audioTrackIndex = -1;

	/**
	 * True once each expected track has its output format; until then the drain methods release
	 * non-config output without passing it on.
	 */
	private volatile boolean muxerStarted;
	private int[] scratchInts;
	
	// codec input/output buffers
	private ByteBuffer[] videoOutputBuffers, videoInputBuffers, audioInputBuffers, audioOutputBuffers;
	private MediaCodec.BufferInfo videoBufferInfo, audioBufferInfo;
	
	/**
	 * Timestamp of the latest texture from newTextureReady; drawFrame gives EGL this value times
	 * 1000 for the frame it swaps.
	 */
	private long presentationTimeNs = 0;
	
	private int frameRate = 25;
	
	private int width = 0, height = 0, colorFormat = CodecCapabilities.COLOR_FormatSurface;
	private String outputPath;
	
	/**
	 * Set by onTimestamp; newTextureReady skips textures whose timestamp is not above it.
	 */
	private long minTimestampNs = 0;
	
	
	private EncoderStatusListener statusListener = null;
	/**
	 * One shared instance, possibly queued several times before setup succeeds; the ready flags
	 * turn repeats into no-ops. Codecs come first because initEgl wraps the input surface that
	 * createCodecs makes. A codec failure reports error 1 and skips EGL; an EGL failure reports
	 * error 2.
	 */
	private GlTask encoderInitTask = new GlTask(){
			@Override
			public void excute() {
				if(recording && !stopping){
					if(!codecsReady){
						// create audio/video media codecs.
						try {
							createCodecs();
							codecsReady = true;
						} catch (Exception e) {
							e.printStackTrace();
							recording = false;
							starting = false;
							if(statusListener != null){
								statusListener.onEncoderError(1);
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
							if(statusListener != null){
								statusListener.onEncoderError(2);
							}
							
						}
					}
				}
			}
	};
	
	/**
	 * One shared instance whose flags are checked again when it runs, because recording may have
	 * stopped between queuing and running.
	 */
	private GlTask renderTask = new GlTask(){
		@Override
		public void excute() {
			if(recording && !stopping){
				onDrawFrame();
			}
		}
	};
	/**
	 * A new instance is queued for every call, so each task keeps the values it was given.
	 */
	private class AudioBufferTask implements GlTask {

		
		private ByteBuffer buffer;
		private int size;
		private long presentationTimeUs;
		public void setBuffer(ByteBuffer b,int s,long p)
		{
			buffer = b;
			size = s;
			presentationTimeUs = p;
		}
		@Override
		public void excute() {
			if(stopping || !recording || !codecsReady){
				// if something has changed, do not handle this data anymore.
				return;
			}
			// Audio arriving while paused is discarded, not kept for later.
			if(paused){
				return;
			}
			
			// Zero timeout: when the codec has no free input buffer these samples are dropped
			// instead of blocking the writer thread.
			int inputBufIndex = audioCodec.dequeueInputBuffer(0);
			if (inputBufIndex < 0) {
				return;
			}
			ByteBuffer dstBuf = audioInputBuffers[inputBufIndex];
			dstBuf.clear();
			if(buffer != null)
				dstBuf.put(buffer);
			audioCodec.queueInputBuffer(inputBufIndex, 0, size, presentationTimeUs, 0);
			if(hasAudioTrack){
				drainAudioEncoder();
			}
			// Kept for the end-of-stream buffer the stop task queues.
			lastAudioPtsUs = presentationTimeUs;
		}
		
	}
	/**
	 * Same as AudioBufferTask for byte arrays; when no audio track is encoded it instead forwards
	 * the raw bytes to dataListener with a rebased timestamp, and only once the muxer has started.
	 */
	private class AudioBytesTask implements GlTask {

		
		private byte[] data;
		private int offset;
		private int size;
		private long presentationTimeUs;
		public void setData(byte[] d, int o, int s,long p)
		{
			offset = o;
			data = d;
			presentationTimeUs = p;
			size = s;
		}
		@Override
		public void excute() {
			if(stopping || !recording || !codecsReady){
				// if something has changed, do not handle this data anymore.
				return;
			}
			if(paused){
				return;
			}
			if(hasAudioTrack){
				int inputBufIndex = audioCodec.dequeueInputBuffer(0);
				if (inputBufIndex < 0) {
					return;
				}
				ByteBuffer dstBuf = audioInputBuffers[inputBufIndex];
				dstBuf.clear();
				if(data != null)
					dstBuf.put(data, offset, size);
				audioCodec.queueInputBuffer(inputBufIndex, 0, size, presentationTimeUs,0);
				if(hasAudioTrack){
					drainAudioEncoder();
				}
				dstBuf.clear();
				lastAudioPtsUs = presentationTimeUs;
			} else {
				// Raw audio can also fix the timestamp base; e.g. with a base of 2,000,000 an
				// input at 2,046,500 gives 46 ms, sent as 46,000.
				if(firstPtsUs == 0 && muxerStarted && presentationTimeUs != 0){
					firstPtsUs = presentationTimeUs;
				}
				long pts = (presentationTimeUs - firstPtsUs > 0) ? (presentationTimeUs - firstPtsUs) / 1000 : 0;
				// send to data listener
				if (muxerStarted && dataListener != null){
					dataListener.onAudioDataOutput(data, size,false, pts * 1000);
				}
			}
		}
		
	}

	private GlTaskThread writerThread;
	
	
	/**
	 * The writer thread starts here, so tasks can be queued as soon as the object exists.
	 */
	public EglMediaEncoder(){
		writerThread = new GlTaskThread("td screen video writer", 3);
		writerThread.startThread();
		setDefaults();
	}
	/**
	 * Defaults are 720x576 at 25 fps, 3 Mbit/s, a key frame every 2 s and no audio track,
	 * overriding the field's initial true; outputPath gets a value, but muxerEnabled stays false
	 * until setOutputPath.
	 */
	private void setDefaults(){
		outputPath = "/sdcard/temp.mp4";
		frameRate = 25;
		videoBitrate = 3000000;
		setRenderSize(720, 576);
		hasAudioTrack = false;
		audioChannelCount = 2;
		audioSampleRate = 44100;
		audioBitDepth = 16;
		audioBitrate = 128 * 1000;
		iFrameInterval = 2;
	}
	
	/**
	 * Passed as KEY_I_FRAME_INTERVAL and read only when a video codec is created.
	 */
	public void setIFrameInterval(int intervalSeconds){
		iFrameInterval = intervalSeconds;
	}
	
	@Override
	public void setHasAudioTrack(boolean has){
		if(recording){
			Log.w(TAG, "not allowed change audio track when recording");
			return;
		}
		hasAudioTrack = has;
	}
	
	/**
	 * audio encoding params; the bit depth is stored but not passed to the encoder.
	 * @param audioChannelCount
	 * @param audioSampleRate
	 * @param audioBitDepth
	 * @param audioBitrate
	 */
	public void setAudioParams(int audioChannelCount, int audioSampleRate,int audioBitDepth, int audioBitrate){
		this.audioChannelCount =audioChannelCount;
		this.audioSampleRate = audioSampleRate;
		this.audioBitDepth = audioBitDepth;
		this.audioBitrate =audioBitrate;
	}
	
	
	/**
	 * Callbacks come from the writer thread.
	 */
	public void setDataListener(EncodedDataListener listener){
		dataListener = listener;
	}
	/**
	 * onEncoderReady, onEncoderError and onEncoderStopped are called from the writer thread.
	 */
	public void setStatusListener(EncoderStatusListener listener){
		statusListener = listener;
	}
	
	public void renderFrame(int texIndex){
		if(!recording || stopping){
			return;
		}
		inputTextureId = texIndex;
		// While paused no frame is queued at all; the codecs and muxer stay open.
		if(!paused){
			// Finishes the caller's GL work, so drawing into the texture is complete before the
			// writer thread's shared context reads it.
			GLES20.glFinish();
			if(!codecsReady || !eglReady){
				// in case of video input using texture
				shareContext = EGL14.eglGetCurrentContext();
				writerThread.queueTask(encoderInitTask);
			}		
			writerThread.queueFrameTask(renderTask);
		}
	}
	
	/**
	 * setup video encoding params, only valid before encoder start
	 * @param w
	 * @param h
	 * @param frameRate
	 * @param bitrate, > 200kbps
	 */
	
	public void setVideoParams(int w, int h,int frameRate,int bitrate,int colorFormat){
		// Width and height are stored first, so they stay changed even if the bitrate or color
		// format check below throws.
		width = w;
		height = h;
		setFrameRate(frameRate);
		setVideoBitrate(bitrate);
		setColorFormat(colorFormat);
	}
	
	/**
	 * use the given color format if the avc encoder supports it, else throw
	 * @param colorFormat
	 */
	public void setColorFormat(int colorFormat){
		// Creates a throwaway AVC encoder only to read its supported color formats and releases it
		// before the check; if that encoder cannot be created, the method throws just as for an
		// unsupported format.
		MediaCodec codec = null;
		try {
			codec = MediaCodec.createEncoderByType("video/avc");
		} catch (IOException e) {
			e.printStackTrace();
		}
		MediaCodecInfo.CodecCapabilities capabilities = null;
		if(codec != null){
			capabilities = codec.getCodecInfo().getCapabilitiesForType("video/avc");
			codec.release();
			for(int i = 0; i < capabilities.colorFormats.length; i++){
				Log.e(TAG, "support color format:"+capabilities.colorFormats[i]);
				if(colorFormat == capabilities.colorFormats[i]){
					// supported.
					Log.e(TAG, "ok, support this colorformat");
					this.colorFormat = colorFormat;
					return ;
				}
			}
		}
		// failed
		throw new RuntimeException("Could not support this color format:"+colorFormat);
	}

   @Override
   public void setRenderSize(int x, int y) {
        // The codec size follows the base render size, so the encoded frame matches what the base
        // class draws.
        super.setRenderSize(x, y);
        this.width = x;
        this.height = y;
    }
	
	public void setFrameRate(int rate){
		// Read only when a video codec is created.
		frameRate = rate;
	}
	
	public void setVideoBitrate(int bitrate){
		// Anything below 200,000 bit/s throws and keeps the previous value.
		if(bitrate < 200000){
			throw new RuntimeException("bitrate must bigger than 200kbps");
		}
		videoBitrate = bitrate;
	 }

	private void drawBaseFrame(){
		super.drawFrame();
	}
	
	public void setOutputPath(String path){
		// createCodecs opens a MediaMuxer for MPEG-4 at this path.
		muxerEnabled = true;
		outputPath = path;
	}
	
	/**
	 * Only sets flags; codecs are created when the first frame arrives through renderFrame or
	 * queueVideoFrame, and starting stays true until the muxer starts or setup fails.
	 */
	public void startRecording() {
		if(recording){
			throw new RuntimeException("video writer is already started.");
		}
		recording = true;
		starting = true;
	}
	
	public void pauseRecording(){
		// Frames and audio are dropped while set; codecs and muxer keep running.
		paused = true;
	}
	
	public void resumeRecording(){
		paused = false;
	}
	
	/**
	 * Throws while starting is set, so it fails until the muxer has started. The flags change at
	 * once on the calling thread, and waiting tasks that check recording do nothing; the teardown
	 * itself runs later on the writer thread.
	 */
	public void stopRecording(){
		if(!recording || starting){
			Log.e(TAG, "is not start write or is now starting...");
			throw new RuntimeException("video writer is not started");
		}
		
		Log.e(TAG, "stop media write");
		stopping = true;
		recording = false;
		// stop media codec and release all resources, flush remain data
		writerThread.queueTask(new GlTask(){

			@Override
			public void excute() {
				if(videoCodec == null){
					Log.e(TAG, "already stopped");
				}
				
				// Surface input is ended with signalEndOfInputStream; byte input needs an empty
				// buffer flagged end of stream, waiting up to TIMEOUT_US for one.
				if(activeColorFormat != CodecCapabilities.COLOR_FormatSurface){
					// prepare end of stream buffer
					int inputBufIndex = videoCodec.dequeueInputBuffer(TIMEOUT_US);
					if (inputBufIndex >= 0) {
						videoCodec.queueInputBuffer(inputBufIndex, 0, 0, lastVideoPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					}
				} else {
					videoCodec.signalEndOfInputStream();
				}
				// Writes the remaining video output; it returns at end of stream or after three
				// empty polls.
				drainCodec(videoTrackIndex, videoCodec);
				// If no audio input buffer is free, no end of stream is queued and the drain below
				// ends on its timeout.
				if(hasAudioTrack){
					int inputBufIndex = audioCodec.dequeueInputBuffer(0);
					if (inputBufIndex >= 0) {
						audioInputBuffers[inputBufIndex].clear();
						audioCodec.queueInputBuffer(inputBufIndex, 0, 0, lastAudioPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					} else {
						Log.e(TAG, "no input buffer avalible");
					}
				}		
				if(hasAudioTrack){
					drainCodec(audioTrackIndex, audioCodec);
				}
				// stop mediaMuxer.
				if(muxerEnabled ){
					muxer.stop();
					muxer.release();
					muxer = null;
				}
				if(hasAudioTrack && audioCodec != null){
					audioCodec.stop();
					audioCodec.release();
					audioCodec = null;
				}
				if(videoCodec != null){
					Log.e("test", "I will stop video codec");
					videoCodec.stop();
					Log.e("test", "stop video codec success");
					videoCodec.release();
					videoCodec = null;
				}
				// Skipped when EGL was never set up or was already released, since releaseEgl
				// resets the display to EGL_NO_DISPLAY.
				if(eglDisplay != EGL14.EGL_NO_DISPLAY){
					releaseEgl();
				}
				audioBufferInfo = null;
				videoBufferInfo = null;
				if(statusListener != null){
					statusListener.onEncoderStopped(0);
				}
			}});
		// Cleared right after queuing, so the first frame of a new recording queues setup again.
		stopping = false;
		codecsReady = false;
		eglReady = false;
	} 
	
	@Override
	protected void drawFrame(){
		if(stopping || !recording || !eglReady || !codecsReady){
			return;
		}
		// encode to surface codec
		makeCurrent();
		// Sets the timestamp the codec sees for the frame delivered by the next swap.
		EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTimeNs * 1000);
		drawBaseFrame();
		GLES20.glFinish();
		swapBuffers();
		lastVideoPtsUs = presentationTimeNs;
		drainVideoEncoder();
	}
	
	/**
	 * Holds the thread-bound EGL release, so it is meant to run on the writer thread; destroy
	 * queues it there.
	 */
	public void releaseResources() {
        super.destroy();
        releaseEgl();
        eglReady = false;
	}
	
	/**
	 * Swaps the EGL window surface onto a new codec input surface when the video codec is
	 * recreated: the old surface is destroyed first, then the context is made current on the new
	 * one.
	 */
	private void setEglSurface(Surface surface){
		EGL14.eglDestroySurface(eglDisplay, eglSurface);
		inputSurface = surface;
		int[] surfaceAttribs = {
		        EGL14.EGL_NONE
		        };
		    
		    try{
		    	eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, inputSurface,
		    		    surfaceAttribs, 0);
				}catch(IllegalArgumentException e){
					Log.e(TAG, "eglCreateWindowSurface");
					starting = false;
					recording = false;
					throw new RuntimeException("egl create window surface failed.");
				}
		    // One array is reused for width and then height; both values are only logged.
		    int[] surfaceWidth = new int[2];
		    EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, surfaceWidth, 0);
		    Log.e(TAG, "width:"+surfaceWidth[0]);
		    EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, surfaceWidth, 0);
		    Log.e(TAG, "height:"+surfaceWidth[0]);
		    if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface,
		            eglContext)) {
		        Log.w(TAG, "eglMakeCurrent:"+EGL14.eglGetError());
				recording = false;
				starting = false;
				throw new RuntimeException("eglMake current failed.");
		    } 
		    
			EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTimeNs * 1000);
	}
	
	/**
	 * Queues a task that ends and drains the current video codec, then builds a new one from the
	 * current fields and starts it. No muxer track is added, because the new codec's format change
	 * arrives with muxerStarted already true.
	 */
	public void resetVideoCodec() throws Exception{
			// create media codec
			Log.e(TAG, "reset media codec context:");
			writerThread.queueTask(new GlTask(){

				@Override
				public void excute() {
					if(videoCodec != null){
						// prepare end of stream buffer
						if(activeColorFormat == CodecCapabilities.COLOR_FormatSurface){
							videoCodec.signalEndOfInputStream();
						} else {
							// queue a end of stream buffer
							int inputBufIndex = videoCodec.dequeueInputBuffer(TIMEOUT_US);
							if (inputBufIndex < 0) {
								Log.e(TAG, "Error, reset video codec ,but video encoder input buffer full.");
							} else {
								videoCodec.queueInputBuffer(inputBufIndex, 0, 0, lastVideoPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							}
						}
						// drain remain data
						drainCodec(videoTrackIndex, videoCodec);
						videoCodec.release();
						videoCodec = null;
					}
					 
			        try {
			        	videoCodec = MediaCodec.createEncoderByType("video/avc");
			        } catch (IOException e) {
			        	
			            e.printStackTrace();
			        }
			        MediaFormat format = null;
			        format = MediaFormat.createVideoFormat("video/avc", width, height);
			        
			        // set some properties
			        format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
			        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
			        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
			        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
			        try{
			        	videoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			        } catch(Exception e){
			        	Log.e(TAG, "configure video codec err, stop.");
			        	throw new RuntimeException("configure video codec error,stop.");
			        }
					if(colorFormat == CodecCapabilities.COLOR_FormatSurface){
						// using surface buffer
						Surface surface = videoCodec.createInputSurface();
						setEglSurface(surface);
					}
					videoCodec.start();
					
					activeColorFormat = colorFormat;
					videoOutputBuffers = videoCodec.getOutputBuffers();
					if(colorFormat != CodecCapabilities.COLOR_FormatSurface){
						videoInputBuffers = videoCodec.getInputBuffers();
					}
					drainVideoEncoder();
				}});
	}
	/**
	 * The bitrate field changes at once, but the codec swap runs later on the writer thread.
	 */
	public void changeBitrate(int newBitrate) throws Exception{
		// Returns without change unless recording is on and codecs and EGL are ready.
		if(!recording || !codecsReady 
				|| !eglReady){
			Log.e(TAG, "video encode not started, can not change new bitrate");
			return;
		}
		this.videoBitrate = newBitrate;
		resetVideoCodec();
	}
	@TargetApi(21)
	private boolean logCodecCapabilities(MediaCodec codec){
		if(codec == null){
			return false;
		}
		MediaCodecInfo codecInfo = codec.getCodecInfo();
		MediaCodecInfo.VideoCapabilities capabilities = null;
		if(codecInfo != null){
			CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType("video/avc");
			if(codecCapabilities != null){
				capabilities =  codecCapabilities.getVideoCapabilities();
			} 
		} 
		if(capabilities != null){
			Log.e(TAG, "width range:" + capabilities.getSupportedWidths());
			Log.e(TAG, "height range:" + capabilities.getSupportedHeights());
			Log.e(TAG, " alinment height:" + capabilities.getHeightAlignment());
			Log.e(TAG, "alinment width:" + capabilities.getWidthAlignment());
		} 
		return true;
			
	}
	/**
	 * Runs on the writer thread: configures the video encoder, creates its input surface,
	 * configures audio (falling back to video only on failure), opens the muxer and then starts
	 * audio and video. Throws on video configure or muxer failure, and the caller reports error 1.
	 */
	private void createCodecs() throws Exception {
		// create video codec, must for record
		Log.e(TAG, "Create media codec context.");
		// A new recording adds its tracks and starts its muxer anew.
		muxerStarted = false;
		videoTrackIndex = -1;
		audioTrackIndex = -1;
        videoCodec = MediaCodec.createEncoderByType("video/avc");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        // set some properties
        format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        try{
        	videoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch(Exception e){
        	Log.e(TAG, "configure video codec err, stop.");
        	throw new RuntimeException("configure video codec error,stop.");
        }
		if(colorFormat == CodecCapabilities.COLOR_FormatSurface){
			// MediaCodec requires the input surface to be created after configure and before
			// start.
			inputSurface = videoCodec.createInputSurface();
		}
		
		// setup audio codec if has audio channel
		if(hasAudioTrack){
			audioCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
			// One channel maps to the mono mask; any other count maps to stereo.
			int audioChannelMaro = (audioChannelCount == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
			MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", audioSampleRate, audioChannelCount);
			// only selected aac low complexity  object type
			audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, audioChannelMaro);
			audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioChannelCount);
			audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
			try{
				audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			} catch(Exception e){
				Log.e(TAG, "configure audio codec err:"+e.getMessage() + "use no audio");
				// Recording continues as video only; the muxer will then start without waiting for
				// an audio track.
				hasAudioTrack = false;
				audioCodec.release();
			}
		}
		// setup muxer.
		
		if(muxerEnabled){
			try {
				muxer = new MediaMuxer(outputPath,MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The muxer is null here only when its constructor threw.
			if(muxer == null){
				Log.e("test", "media Muxer is null!");
				recording = false;
				starting = false;
				throw new RuntimeException("create media muxer failed.");
			}
		}
		// start audio codec
		if(hasAudioTrack){
			audioCodec.start();
			audioInputBuffers = audioCodec.getInputBuffers();
			audioOutputBuffers = audioCodec.getOutputBuffers();
			audioBufferInfo = new MediaCodec.BufferInfo();	
			
		}
		// start video codec
		videoCodec.start();
		// Remembered so the stop and reset tasks end the stream in the way this codec was
		// configured for.
		activeColorFormat = colorFormat;
		videoOutputBuffers = videoCodec.getOutputBuffers();
		if(colorFormat != CodecCapabilities.COLOR_FormatSurface){
			videoInputBuffers = videoCodec.getInputBuffers();
		} 
		// Reused by drainVideoEncoder for every output buffer.
		videoBufferInfo = new MediaCodec.BufferInfo();
	}

	@Override
	public void onTimestamp(long timeStampNs) {
		// Texture timestamps at or below this are skipped by newTextureReady.
		minTimestampNs = timeStampNs;
	}
	
	/**
	 * Byte-input path: raw frame bytes are copied into codec input buffers on the writer thread;
	 * no EGL is set up.
	 */
	public void queueVideoFrame(int textureIndex, final byte[] data, final int size,  final long presentationTimeUs){
		if(recording && !stopping){
			if(!codecsReady){
				writerThread.queueTask(new GlTask(){

					@Override
					public void excute() {
						// create audio/video media codecs.
						try {
							createCodecs();
						} catch (Exception e) {
							e.printStackTrace();
							recording = false;
							starting = false;
							if(statusListener != null){
								statusListener.onEncoderError(1);
							}
						} 
					}});
				// Set before the task runs so later calls do not queue creation again; if creation
				// fails, the task clears recording instead.
				codecsReady = true;
			}
			writerThread.queueTask(new GlTask(){

				@Override
				public void excute() {
					int inputBufIndex;
					try {
						// Zero timeout: the frame is dropped when no input buffer is free.
						inputBufIndex = videoCodec.dequeueInputBuffer(0);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						return;
					}
					if (inputBufIndex < 0) {
						Log.w(TAG, "Warning, video encoder input buffer full, drop this frame.");
						return ;
					}
					ByteBuffer dstBuf = videoInputBuffers[inputBufIndex];

					dstBuf.put(data, 0, size);
					try{
						videoCodec.queueInputBuffer(inputBufIndex, 0, size,
								presentationTimeUs, 0);
						drainVideoEncoder();
					} catch(IllegalStateException e) {
						e.printStackTrace();
					}
					dstBuf.clear();
				}});
			// Updated on the calling thread when the frame is queued, not when it is encoded.
			lastVideoPtsUs = presentationTimeUs;
		}
	}

	@Override
	public void encodeAudioFrame(ByteBuffer buffer, int size,
			long presentationTimeUs) {
		// Queued only when codecs are ready and audio is encoded; earlier samples are dropped.
		if(recording && codecsReady && hasAudioTrack){
			AudioBufferTask task = new AudioBufferTask();
			task.setBuffer(buffer, size, presentationTimeUs);
			writerThread.queueTask(task);
		}
	}

	@Override
	public void encodeAudioFrame(byte[] data, int offset, int size,
			long presentationTimeUs) {
		// Queued even without an audio track, so AudioBytesTask can forward raw samples.
		if(recording && codecsReady){
			AudioBytesTask task = new AudioBytesTask();
			task.setData(data, offset, size, presentationTimeUs);
			writerThread.queueTask(task);
		}
	}

	/**
	 * Pulls all encoded audio that is ready without waiting and sends it to the listener and
	 * muxer; it stops on no data, a buffer or format change, another status, or end of stream.
	 */
	private void drainAudioEncoder(){
		if(!hasAudioTrack){
			return;
		}

		audioOutputBuffers = audioCodec.getOutputBuffers();
		for(;;){
			int outputBufferIndex = audioCodec.dequeueOutputBuffer(audioBufferInfo, 0);
			if(outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER){
				// has no available data
				break;
			} else if(outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
				Log.e(TAG, "output buffer changed");
				audioOutputBuffers = audioCodec.getOutputBuffers();
				break;
			}else if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
				Log.e(TAG, "audio output format changed");
				if(muxerEnabled){
					// MediaMuxer needs every track before it starts, so it starts here only if the
					// video track already exists; otherwise drainVideoEncoder starts it.
					audioTrackIndex = muxer.addTrack(audioCodec.getOutputFormat());
				} else {
					audioTrackIndex = 2;
				}
				if(videoTrackIndex >= 0){
					muxerStarted = true;
					starting = false;
					if(statusListener != null){
						statusListener.onEncoderReady();
					} 
					if(muxerEnabled){
						muxer.start();
					}
				} 
				break;
			}else if(outputBufferIndex < 0){
				Log.e(TAG, "other status.");
				break;
			} else {
				boolean isConfigData = false;
				// Codec config data goes to the listener with timestamp 0 but is never written to
				// the muxer, which takes it from the track format.
				if((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0){
					isConfigData = true;
					Log.e(TAG, "config data comes");
				} 
				
				ByteBuffer buf = audioOutputBuffers[outputBufferIndex];
				if(buf == null){
					Log.e(TAG, "outputbuffer is null");
					break;
				}
				if(firstPtsUs == 0 && !isConfigData && muxerStarted && audioBufferInfo.presentationTimeUs != 0){
					firstPtsUs = audioBufferInfo.presentationTimeUs;
				}
				
				// Before the muxer starts, non-config output is released without being used.
				if(!muxerStarted && !isConfigData){
					Log.e(TAG, "encode not started.");
				} else {
					long pts = 0;
					if(!isConfigData)
						pts = ((audioBufferInfo.presentationTimeUs - firstPtsUs) > 0) ? (audioBufferInfo.presentationTimeUs - firstPtsUs) / 1000 : 0;
					// The rebased timestamp replaces the codec's in audioBufferInfo before the
					// listener and muxer see it.
					audioBufferInfo.presentationTimeUs = pts * 1000;
					if(dataListener != null ){
						// Grows the shared transfer array, e.g. from 0 to the size of the first
						// non-empty buffer.
						if(audioBufferInfo.size > outputBufferSize){
							transferBuffer = new byte[audioBufferInfo.size];
							outputBufferSize = audioBufferInfo.size;
							
						}
						buf.get(transferBuffer, 0, audioBufferInfo.size);
						dataListener.onAudioDataOutput(transferBuffer, audioBufferInfo.size, isConfigData, audioBufferInfo.presentationTimeUs);
					}
					
					if(muxerEnabled && !isConfigData){
						muxer.writeSampleData(audioTrackIndex, buf, audioBufferInfo);
						Log.e(TAG, "write one audio sample, size:"+audioBufferInfo.size +" pts:"+audioBufferInfo.presentationTimeUs);
					}
				}
				audioCodec.releaseOutputBuffer(outputBufferIndex, false);
				if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					
		            Log.e(TAG, "end of audio stream comes.");
		            break;
		        }
			}
		}
	}
	
	/**
	 * Pulls all encoded video that is ready without waiting; a buffer change refreshes the array
	 * and keeps going, while no data, another status or end of stream ends the loop.
	 */
	private void drainVideoEncoder(){
		while(true){
			int outputBufferIndex = videoCodec.dequeueOutputBuffer(videoBufferInfo, 0);
			if(outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER){
				// has no available data
				break;
			} else if(outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
				Log.e(TAG, "output buffer changed");
				videoOutputBuffers =videoCodec.getOutputBuffers();
				continue;
			}else if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
				Log.e(TAG, "video output format changed");
				// A video track is added only during startup; later format changes, such as after
				// resetVideoCodec, add none.
				if(starting && !muxerStarted ){
					if(muxerEnabled){
						videoTrackIndex = muxer.addTrack(videoCodec.getOutputFormat());
					} else {
						videoTrackIndex = 1;
					}
					// Starts the muxer when the audio track already exists or no audio is encoded;
					// otherwise drainAudioEncoder starts it.
					if(audioTrackIndex >= 0 || !hasAudioTrack){
						muxerStarted = true;
						starting = false;
						if(muxerEnabled){
							muxer.start();
						}
						if(statusListener != null){
							statusListener.onEncoderReady();
						} 
					}
				} 
			}else if(outputBufferIndex < 0){
				Log.e(TAG, "other status.");
				break;
			} else {
				boolean isConfigData = false;
				// check if config 
				if((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0){
					isConfigData = true;
					Log.e(TAG, "config data comes");
				} 
				ByteBuffer buf = videoOutputBuffers[outputBufferIndex];
				if(buf == null){
					Log.e(TAG, "outputbuffer is null");
					break;
				}
				if(firstPtsUs == 0 && muxerStarted && !isConfigData && videoBufferInfo.presentationTimeUs != 0){ 
					firstPtsUs = videoBufferInfo.presentationTimeUs;
				} 
				if(muxerStarted || isConfigData){
					long pts = 0;
					if(!isConfigData)
						pts = ((videoBufferInfo.presentationTimeUs - firstPtsUs) > 0) ? (videoBufferInfo.presentationTimeUs - firstPtsUs) / 1000: 0;
					if(dataListener != null){
						if(videoBufferInfo.size > outputBufferSize){
							transferBuffer = new byte[videoBufferInfo.size];
							outputBufferSize = videoBufferInfo.size;
							
						}
						buf.get(transferBuffer, 0, videoBufferInfo.size);
						dataListener.onVideoDataOutput(transferBuffer, videoBufferInfo.size, isConfigData, 
								((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0), pts * 1000, pts * 1000);
						// Rewinds so the muxer reads the same bytes the listener was given.
						buf.position(0);
					}
					if(muxerEnabled && !isConfigData){
						// In the video path the timestamp is rewritten only for the muxer; the
						// listener already got pts*1000.
						videoBufferInfo.presentationTimeUs = pts * 1000;
						muxer.writeSampleData(videoTrackIndex, buf, videoBufferInfo);
						Log.e(TAG, "write one video sample, size:"+videoBufferInfo.size+" pts:"+videoBufferInfo.presentationTimeUs);
					}
				}

				videoCodec.releaseOutputBuffer(outputBufferIndex, false);
				if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
		            Log.e(TAG, "end of stream comes.");
		            break;
		        }
			}
		}
	}
	
	/**
	 * Final drain at stop or codec reset. It polls without waiting; each negative result,
	 * including buffer or format change codes, sleeps 100 ms, and the third one ends the loop. A
	 * codec that never signals end of stream is therefore given about 300 ms of empty polls.
	 */
	private void drainCodec(int trackIndex, MediaCodec codec){ 
		
		ByteBuffer[] outputBuffers = codec.getOutputBuffers();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int pendingCount = 0;
		for(;;){
			int outputBufferIndex = codec.dequeueOutputBuffer(info, 0);

			if(outputBufferIndex < 0){
				try {
					Thread.sleep(100, 0);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupted sleep retries without counting as an empty poll.
					continue;
				}
				pendingCount++;
				if(pendingCount> 2){
					break;
				}
			} else {
				ByteBuffer buffer = outputBuffers[outputBufferIndex];
				long pts = (info.presentationTimeUs - firstPtsUs) > 0 ? (info.presentationTimeUs - firstPtsUs) / 1000: 0;
				if(muxerEnabled) {
					info.presentationTimeUs = pts * 1000;
					muxer.writeSampleData(trackIndex, buffer, info);
				}
				if(dataListener != null){
					// Listener routing compares trackIndex with the current track indices, which
					// also works with the marker values used without a muxer.
					if(trackIndex == videoTrackIndex){
						if(info.size > 0){
							if(info.size > outputBufferSize){
								transferBuffer = new byte[info.size];
								outputBufferSize = info.size;
							}
							buffer.get(transferBuffer, 0 , info.size);
							dataListener.onVideoDataOutput(transferBuffer, info.size, false, (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0, 
									pts * 1000, pts * 1000);
						}
					} else if(trackIndex == audioTrackIndex){
						if(info.size > 0){
							if(info.size > outputBufferSize){
								transferBuffer = new byte[info.size];
								outputBufferSize = info.size;
							}
							buffer.get(transferBuffer, 0 , info.size);
							dataListener.onAudioDataOutput(transferBuffer, info.size, false, pts * 1000);
						}
					}
				}
				codec.releaseOutputBuffer(outputBufferIndex, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
		            Log.e(TAG, "EOS comes");
		            break;
		        }
			}
		}
	}
	
	
	// return true: egl ready, can make context
	private boolean initEgl() {

		// Runs on the writer thread after createCodecs: display, config, shared context, window
		// surface over inputSurface, then makes it current. Each failure throws, and
		// encoderInitTask turns that into error 2.
		eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
			throw new RuntimeException("eglGetDisplay failed.");
		}
		int[] version = new int[2];
		// The major version goes to index 0 and the minor to index 1.
		if(!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)){
			eglDisplay = null;
			throw new RuntimeException("eglInitialize failed.");
		}
		
		// No depth buffer, and recordable where the platform supports it.
		eglConfig = chooseEglConfig(false, true);
		if(eglConfig == null){
			throw new RuntimeException("choose config failed");
		}
		eglContext = createEglContext(shareContext);
		// make the context currently unused.
		if(!EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT)){
			Log.e(TAG, "make default"+EGL14.eglGetError());
			recording = false;
			starting = false;
			throw new RuntimeException("egl make default failed.");
		}
		int[] surfaceAttribs = {
				EGL14.EGL_NONE
		};
		try{
			// The window surface sits on the codec's input surface, so swaps feed the encoder.
			eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, inputSurface,
					surfaceAttribs, 0);
		}catch(IllegalArgumentException e){
			Log.e(TAG, "eglCreateWindowSurface");
			starting = false;
			recording = false;
			throw new RuntimeException("egl create window surface failed.");
		}
		int[] surfaceSize = new int[2];
		EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, surfaceSize, 0);
		Log.e(TAG, "width:"+surfaceSize[0]);
		EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, surfaceSize, 0);
		Log.e(TAG, "height:"+surfaceSize[0]);
		if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface,
				eglContext)) {
			Log.w(TAG, "eglMakeCurrent:"+EGL14.eglGetError());
			recording = false;
			starting = false;
			throw new RuntimeException("eglMake current failed.");
		}
		// Sets an initial timestamp before any frame is drawn.
		EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTimeNs * 1000);
		return true;
	}
	
	/**
	 * Destroys the context and surface, unbinds, terminates the display and frees this thread's
	 * EGL state, then resets the handles to their sentinels. eglReleaseThread acts on the calling
	 * thread, which is why teardown runs on the writer thread.
	 */
	private void releaseEgl(){
		if(!EGL14.eglDestroyContext(eglDisplay, eglContext)){
			Log.e(TAG, "eglDestroyContext:"+EGL14.eglGetError());
		} 
		EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(eglDisplay, eglSurface);
		eglSurface = EGL14.EGL_NO_SURFACE;
		eglContext = EGL14.EGL_NO_CONTEXT;
		
		EGL14.eglTerminate(eglDisplay);
		EGL14.eglReleaseThread();
		eglDisplay = EGL14.EGL_NO_DISPLAY;
		eglConfig = null;
	}
	
	private boolean swapBuffers(){
		if(!EGL14.eglSwapBuffers(eglDisplay, eglSurface)){
			// Reading the error clears EGL's error state; the return value is ignored by
			// drawFrame.
			EGL14.eglGetError();
			Log.e(TAG, "swap egl buffer failed.");
			return false;
		}
		return true;
	}
	
	/**
	 * Binds the encoder context and surface to the current thread; it logs the EGL error and
	 * returns false on failure.
	 */
	private boolean makeCurrent(){
		if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface,
                eglContext)) {
			Log.e(TAG, "eglMakeCurrent:"+EGL14.eglGetError());
			return false;
		}
		return true;
	}

	// Chooses an appropriate EGLConfig for our surface, enabling the depth buffer if needed.
	private EGLConfig chooseEglConfig(boolean useDepthBuffer, boolean tryRecordable){
		// The first ten entries are fixed; optional pairs are written from index 10 and the rest
		// is filled with EGL_NONE.
		int[] attribList = new int[] {
	            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
	            EGL14.EGL_RED_SIZE, 8,
	            EGL14.EGL_GREEN_SIZE, 8,
	            EGL14.EGL_BLUE_SIZE, 8,
	            EGL14.EGL_ALPHA_SIZE, 8,
	            EGL14.EGL_NONE, EGL14.EGL_NONE,          //  placeholder for depth bits
	            EGL14.EGL_NONE, EGL14.EGL_NONE,          //  placeholder for recordable
	            EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE,
	            EGL14.EGL_NONE, EGL14.EGL_NONE
	    };
		// E.g. without depth but recordable on API 18+, entries 10 and 11 get the recordable
		// attribute and 1, offset becomes 12, and entries 12 to 18 are set to EGL_NONE.
		int offset = 10;
		if(useDepthBuffer){
			attribList[offset++] = EGL14.EGL_DEPTH_SIZE;
			attribList[offset++] = 16;
		}
		if(tryRecordable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			attribList[offset++] = EGL_RECORDABLE_ANDROID;
			attribList[offset++] = 1;
		}
		
		for(int i = attribList.length - 1; i >= offset; i--){
			attribList[i] = EGL14.EGL_NONE;
		}
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		// Asks for at most one matching config and returns the first.
		if(!EGL14.eglChooseConfig(eglDisplay, 
				attribList, 
				0, 
				configs, 
				0, 
				configs.length, 
				numConfigs, 
				0)
				){
			Log.w(TAG, "unable to find RGBA8888 / "+" EGLConfig");
			return null;
		}
		return configs[0];
	}
	
	/**
	 * Creates an OpenGL ES 2 context that shares objects with the shareContext field, so the
	 * caller's textures are visible to it.
	 */
	private EGLContext createEglContext(EGLContext sharedContext){
		int[] contextAttrs = {
				EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
	            EGL14.EGL_NONE
	        };
		return EGL14.eglCreateContext(eglDisplay, eglConfig, shareContext,
				contextAttrs,  0);
	}
	
	private long lastNanoTime = 0;
	private long monotonicTimeNs(){
		long ts = System.nanoTime() / 1000;
		if(ts < lastNanoTime){
			ts = lastNanoTime - ts + ts;
		}
		return ts;
	}

	/**
	 * Both callbacks run on the writer thread with the shared transfer array, valid for size bytes
	 * until the next callback. pts and dts are equal, in microseconds, rebased and cut to whole
	 * milliseconds.
	 */
	public static interface EncodedDataListener {
		public void onVideoDataOutput(byte[] data, int size, boolean isConfigData,
				boolean isKeyFrame, long pts, long dts);
		public void onAudioDataOutput(byte[] data, int size, boolean isConfigData, 
				long pts);
	}
	
	/**
	 * Error 1 means codec setup failed and 2 means EGL setup failed; the stop task reports
	 * onEncoderStopped(0).
	 */
	public static interface EncoderStatusListener {
		public void onEncoderReady();
		public void onEncoderStopped(int reason);
		public void onEncoderError(int errCode);
	}

	@Override
	public void destroy() {
		// EGL release is queued onto the writer thread, where the context lives, before that
		// thread is told to stop.
		writerThread.queueTask(new GlTask(){

			@Override
			public void excute() {
				releaseResources();
			}});
		writerThread.stopThread();
	}

	@Override
	public void newTextureReady(int idx,
			RenderSource resourceOwner, boolean newData,long nsTimeStamp) {
		// Only surface mode draws textures; byte-mode frames come through queueVideoFrame.
		if(colorFormat == CodecCapabilities.COLOR_FormatSurface){
			presentationTimeNs = nsTimeStamp;
			if(presentationTimeNs > minTimestampNs){
				renderFrame(idx);
			}
		}
	}

	@Override
	public void registerTextureIndices(int idx, RenderSource owner) {
		
	}

	@Override
	public void unregisterTextureIndices(int idx) {
		
	}

	@Override
	public int nextAvalibleTextureIndices() {
		return 0;
	}

	@Override
	public void audioCaptureError(int errorType) {
		
	}
}
