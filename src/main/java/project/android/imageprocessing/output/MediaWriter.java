/*
 * Encodes frames from a GL image pipeline into an MP4 file, with H.264 video and optional AAC
 * audio that the caller supplies as PCM. After startWriting, the first texture that arrives
 * configures the codecs and muxer on the calling thread. It also captures that thread's current
 * EGL context. A task on the private glThread then builds an EGL context that shares it and
 * renders into the video encoder's input surface. Each later texture posts a draw to glThread,
 * which renders, stamps the frame with timestampUs, swaps it into the encoder and drains both
 * encoders into the muxer. stopWriting signals end of stream, drains what is left and releases
 * everything, so a new startWriting can begin a fresh file.
 */
package project.android.imageprocessing.output;

import android.content.Context;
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
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.util.TaskQueue;
import project.android.imageprocessing.input.GLImageSource;

/**
 * Acts as a terminal receiver of textures. It draws each received texture through the GLRenderer
 * base into an encoder surface rather than onto the screen.
 */
public class MediaWriter extends GLRenderer implements TextureReceiver {

    private static final String TAG = "test";
    /**
     * Worker thread that owns the encoder EGL context. EGL setup, drawing, draining and the final
     * release run here, while codec setup and audio input run on the caller's thread.
     */
    private TaskQueue glThread;
    private Context context;
    private SurfaceHolder surfaceHolder;

    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private MediaMuxer muxer;

    private MediaCodec.BufferInfo videoBufferInfo;
    private MediaCodec.BufferInfo audioBufferInfo;

    private ByteBuffer[] videoOutputBuffers;
    private ByteBuffer[] audioOutputBuffers;
    private ByteBuffer[] audioInputBuffers;

    /**
     * Track indices stay -1 until the matching encoder reports its output format. The muxer starts
     * only once the tracks it needs have valid indices.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;

    /**
     * Read by setupEncoders and by every audio path, so change it only before the first frame
     * after startWriting. Otherwise audioEncoder may be missing while withAudio is true.
     */
    private boolean withAudio = true;

    private String outputPath;
    private int frameCount = 0;

    private Surface inputSurface;

    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLConfig eglConfig = null;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    /**
     * The EGL context current on the thread that delivered the first texture. Sharing with it
     * makes texture_in, a name from that context, usable on glThread.
     */
    private EGLContext sharedContext;
    /**
     * Attribute key that chooseEglConfig requests so the chosen config can render into a
     * MediaCodec input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Set once codecs exist and EGL setup has been posted. Cleared by releaseCodecs so the next
     * session sets up again.
     */
    private boolean encodingReady = false;
    private boolean started = false;
    /**
     * Set by stopWriting so drawFrame and feedAudioSample stop submitting input while the encoders
     * drain.
     */
    private boolean stopping = false;
    /**
     * Samples dequeued while this is false are released without being written, so output before
     * the muxer starts is lost.
     */
    private boolean muxerStarted = false;

    /**
     * Presentation time in microseconds for the next frame. drawFrame converts it to nanoseconds
     * and drainEncoder copies it onto the final video samples.
     */
    private long timestampUs = 0;
    private long lastTimeUs = 0;

    /**
     * The worker thread starts here and keeps running until destroy quits it.
     */
    public MediaWriter(Context context) {
        this.context = context;
        glThread = new TaskQueue("fast image media writer");
        glThread.start();
        withAudio = true;
    }

    public void setWithAudio(boolean b) {
        withAudio = b;
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public void newTextureReady(int texture_in, GLImageSource from, boolean needsRendering, long timestampUs) {
        if (!started) {
            return;
        }
        this.texture_in = texture_in;
        setWidth(from.getWidth());
        setHeight(from.getHeight());
        // Completes the pipeline's pending GL work in this context, so the shared texture holds
        // finished pixels when glThread samples it.
        GLES20.glFinish();
        if (!encodingReady) {
            setRenderSize(getWidth(), getHeight());
            // Must run on the thread whose context owns texture_in, because it is read from
            // whatever context is current here.
            sharedContext = EGL14.eglGetCurrentContext();
            // Runs before the EGL task is posted because setupEgl wraps inputSurface, which
            // setupEncoders creates. The setup task is also posted ahead of the first draw task.
            setupEncoders();
            glThread.post(new TaskQueue.GLTask() {
                @Override
                public void run() {
                    setupEgl();
                }
            });
            encodingReady = true;
        }
        glThread.post(new TaskQueue.GLTask() {
            @Override
            public void run() {
                onDrawFrame();
            }
        });
    }

    public void setTimestampUs(final long newTimeUs) {
        // Assigns the value on glThread, the same thread that reads it in drawFrame and
        // drainEncoder.
        glThread.postAndWait(new TaskQueue.GLTask() {
            @Override
            public void run() {
                timestampUs = newTimeUs;
            }
        });
    }

    /**
     * Calls the base drawFrame directly, bypassing this class's override, to render texture_in
     * into the current surface.
     */
    public void renderFrame() {
        super.drawFrame();
    }

    /**
     * Only records the path and arms the writer. The muxer opens this path later, when the first
     * frame after this call runs setupEncoders.
     */
    public void startWriting(String path) {
        this.outputPath = path;
        started = true;
    }

    /**
     * Expects at least one frame to have arrived since startWriting, since the encoders are
     * created then. Audio end of stream goes in as an empty buffer, and video end of stream is
     * signalled on the codec because its input is a surface. The drain and release then run on
     * glThread, and the caller blocks until they finish.
     */
    public void stopWriting() {
        if (!started) {
            Log.e(TAG, "is not start write");
            return;
        }
        Log.e(TAG, "stop media write");
        stopping = true;
        if (withAudio) {
            // A zero timeout means no waiting. If no input buffer is free, the audio end-of-stream
            // flag is never queued and the audio drain ends only through its wait limit.
            int inputBufferIndex = audioEncoder.dequeueInputBuffer(0);
            if (inputBufferIndex < 0) {
                Log.e(TAG, "no input buffer avalible");
            } else {
                ByteBuffer inputBuffer = audioInputBuffers[inputBufferIndex];
                inputBuffer.clear();
                audioEncoder.queueInputBuffer(inputBufferIndex,
                        0,
                        0,
                        0,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }
        // Surface-input encoders take end of stream through this call, because no input buffer can
        // be queued for them.
        videoEncoder.signalEndOfInputStream();

        glThread.postAndWait(new TaskQueue.GLTask() {
            @Override
            public void run() {
                drainEncoder(videoTrackIndex, videoEncoder);
                if (withAudio) {
                    drainEncoder(audioTrackIndex, audioEncoder);
                }
                releaseCodecs();
            }
        });
    }

    @Override
    protected void drawFrame() {
        if (stopping) {
            return;
        }

        if (!started || !encodingReady) return;

        makeCurrent();
        // The extension takes nanoseconds. For example, timestampUs 40000 becomes 40,000,000 ns.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, timestampUs * 1000);
        renderFrame();

        // Ensures rendering has finished before the swap hands the buffer to the encoder.
        GLES20.glFinish();
        swapBuffers();

        if (withAudio) {
            drainAudioEncoder();
        }
        drainVideoEncoder();
    }

    /**
     * Resets the flags first so that later calls to newTextureReady, drawFrame and feedAudioSample
     * stay idle. MediaMuxer.stop is only valid on a started muxer, hence the muxerStarted guard.
     * EGL is torn down before the encoder's input surface is released.
     */
    public void releaseCodecs() {
        encodingReady = false;
        started = false;
        stopping = false;
        if (withAudio) {
            audioEncoder.stop();
            audioEncoder.release();
        }
        videoEncoder.stop();
        videoEncoder.release();
        if (muxerStarted) {
            muxer.stop();
        }
        muxerStarted = false;
        muxer.release();
        muxer = null;
        videoTrackIndex = -1;
        audioTrackIndex = -1;
        audioBufferInfo = null;
        videoBufferInfo = null;
        releaseEgl();
        inputSurface.release();
    }

    /**
     * Configures H.264 at 1 Mbit/s, 25 fps, a key frame every second and surface input. With audio
     * it also configures AAC-LC at 44100 Hz, stereo, 128 kbit/s. It opens the MP4 muxer at
     * outputPath and starts the encoders. If the muxer cannot be created, it returns before
     * starting any encoder.
     */
    public void setupEncoders() {
        try {
            videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat vformat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                getWidth(), getHeight());
        vformat.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
        vformat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        vformat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        vformat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        videoEncoder.configure(vformat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec only allows createInputSurface between configure and start.
        inputSurface = videoEncoder.createInputSurface();

        if (withAudio) {
            try {
                audioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
            } catch (IOException e) {
                e.printStackTrace();
            }


            MediaFormat aformat = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            aformat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            aformat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);
            aformat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
            aformat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            audioEncoder.configure(aformat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (muxer == null) {
            Log.e(TAG, "media Muxer is null!");
            return;
        }

        if (withAudio) {
            audioEncoder.start();
            // The cached buffer arrays are indexed by the buffer indices that the dequeue calls
            // return.
            audioInputBuffers = audioEncoder.getInputBuffers();
            audioOutputBuffers = audioEncoder.getOutputBuffers();
            audioBufferInfo = new MediaCodec.BufferInfo();
        }
        videoEncoder.start();
        videoOutputBuffers = videoEncoder.getOutputBuffers();

        videoBufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Copies one PCM chunk into a free encoder input buffer. A zero timeout means the chunk is
     * dropped when none is free. timestampUs is in microseconds, the same unit as setTimestampUs.
     * If inputbuffer is null, nothing is copied but size bytes are still queued.
     */
    public void feedAudioSample(ByteBuffer inputbuffer, int size, long timestampUs) {
        if (!started || !encodingReady) return;
        if (stopping) {
            return;
        }
        int audioInputBufferIndex = audioEncoder.dequeueInputBuffer(0);
        if (audioInputBufferIndex < 0) {
            // no input buffer available, the sample is dropped
        } else {
            ByteBuffer audioInputBuffer = audioInputBuffers[audioInputBufferIndex];
            audioInputBuffer.clear();
            if (inputbuffer != null) {
                // Copies the remaining bytes of inputbuffer and advances its position. The size
                // argument below is what the encoder actually consumes.
                audioInputBuffer.put(inputbuffer);
            }
            audioEncoder.queueInputBuffer(audioInputBufferIndex,
                    0,
                    size,
                    timestampUs,
                    0);
        }
    }

    /**
     * Writes finished AAC samples until the encoder has no more output. Any status event or
     * codec-config buffer ends the call, so each call handles at most one such event. A format
     * change adds the audio track and starts the muxer only if the video track already exists.
     */
    private void drainAudioEncoder() {
        audioOutputBuffers = audioEncoder.getOutputBuffers();
        while (true) {
            int outputBufferIndex = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                //wait for data coming.
                return;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.e(TAG, "output buffer changed");
                audioOutputBuffers = audioEncoder.getOutputBuffers();
                return;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.e(TAG, "audio output format changed");
                // addTrack must come before muxer.start. It takes the output format, which carries
                // the codec configuration, so config buffers need not be written.
                audioTrackIndex = muxer.addTrack(audioEncoder.getOutputFormat());
                if (videoTrackIndex >= 0) {
                    muxer.start();
                    muxerStarted = true;
                }
                return;
            } else if (outputBufferIndex < 0) {
                Log.e(TAG, "other status.");
                return;
            } else {
                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e(TAG, "config data comes");
                    audioEncoder.releaseOutputBuffer(outputBufferIndex, false);
                    return;
                }
                ByteBuffer outputBuffer = audioOutputBuffers[outputBufferIndex];
                if (outputBuffer == null) {
                    Log.e(TAG, "outputbuffer is null");
                    return;
                }

                if (muxerStarted) {
                    muxer.writeSampleData(audioTrackIndex, outputBuffer, audioBufferInfo);
                    Log.e(TAG, "write one audio sample, size:" + audioBufferInfo.size + " pts:" + audioBufferInfo.presentationTimeUs);
                }

                audioEncoder.releaseOutputBuffer(outputBufferIndex, false);
                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.e(TAG, "end of audio stream comes.");
                    break;
                }
            }
        }
    }


    /**
     * Works like the audio drain, but a buffers-changed event or a codec-config buffer continues
     * the loop instead of returning. After a format change, the muxer starts once the audio track
     * exists, or right away when audio is disabled.
     */
    private void drainVideoEncoder() {
        videoOutputBuffers = videoEncoder.getOutputBuffers();

        while (true) {
            int outputBufferIndex = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                //no output
                return;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.e(TAG, "output buffer changed");
                videoOutputBuffers = videoEncoder.getOutputBuffers();
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.e(TAG, "video output format changed");
                videoTrackIndex = muxer.addTrack(videoEncoder.getOutputFormat());
                // the muxer starts once every expected track has been added
                if (audioTrackIndex >= 0 || !withAudio) {
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (outputBufferIndex < 0) {
                //let's ignore it
                Log.e(TAG, "other status.");
                return;
            } else {
                //pop out one sample
                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e(TAG, "config data comes");
                    videoEncoder.releaseOutputBuffer(outputBufferIndex, false);
                    continue;
                }

                // The cached array must be current for this index, which is why buffers-changed
                // refreshes it.
                ByteBuffer outputBuffer = videoOutputBuffers[outputBufferIndex];

                if (outputBuffer == null) {
                    Log.e(TAG, "outputbuffer is null");
                    return;
                }
                if (muxerStarted) {
                    muxer.writeSampleData(videoTrackIndex, outputBuffer, videoBufferInfo);
                    Log.e(TAG, "write one video sample, size:" + videoBufferInfo.size + " pts:" + videoBufferInfo.presentationTimeUs);
                }
                videoEncoder.releaseOutputBuffer(outputBufferIndex, false);
                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.e(TAG, "end of stream comes.");
                    break;
                }
            }
        }
    }

    /**
     * Blocking drain used after end of stream. Any negative status, including format or buffer
     * changes, counts as an empty poll. The counter is never reset when a sample arrives, so the
     * third empty poll ends the drain in total. For example: empty, sample, empty, empty returns
     * after about three seconds. Samples are released even when the muxer has not started.
     */
    private void drainEncoder(int trackIndex, MediaCodec encoder) {
        ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int times = 0;
        // poll until end of stream; give up after three empty one-second waits
        while (true) {
            int outputBufferIndex = encoder.dequeueOutputBuffer(info, 0);
            if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

                // the last video samples are stamped with the current timestamp
                if (trackIndex == videoTrackIndex) {
                    info.presentationTimeUs = timestampUs;
                }

                if (muxerStarted) {
                    muxer.writeSampleData(trackIndex, outputBuffer, info);
                }
                encoder.releaseOutputBuffer(outputBufferIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

                    Log.e(TAG, "EOS comes");
                    break;
                }
            } else {
                try {
                    Thread.sleep(1000, 0);

                    times++;
                    if (times > 2) {
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on glThread. Display, initialization or config failures throw inside the queued task.
     * The config is RGBA8888 with no depth buffer and is recordable. The context shares
     * sharedContext, and the window surface wraps the encoder's inputSurface.
     */
    private boolean setupEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed.");
        }

        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = null;
            throw new RuntimeException("eglInitialize failed.");
        }

        eglConfig = chooseEglConfig(false, true);

        if (eglConfig == null) {
            throw new RuntimeException("choose config failed");
        }

        eglContext = createEglContext(sharedContext);

        // Unbinds any context on this thread before the encoder surface is created and bound.
        if (!EGL14.eglMakeCurrent(eglDisplay,
                EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT)) {
            Log.e(TAG, "make default" + EGL14.eglGetError());
        }

        try {
            eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "eglCreateWindowSurface");
        }
        // The surface size is only logged, as a check that it matches the encoder dimensions.
        int[] yyy = new int[2];
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, yyy, 0);
        Log.e(TAG, "width:" + yyy[0]);
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, yyy, 0);
        Log.e(TAG, "height:" + yyy[0]);

        // Leaves the encoder context current on glThread, although drawFrame still rebinds it on
        // every frame.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.w(TAG, "eglMakeCurrent:" + EGL14.eglGetError());
            return false;
        }

        return true;
    }

    /**
     * Undoes setupEgl on this thread and resets the fields to their initial no-display, no-context
     * and no-surface values.
     */
    private void releaseEgl() {
        if (!EGL14.eglDestroyContext(eglDisplay, eglContext)) {
            Log.e(TAG, "eglDestroyContext:" + EGL14.eglGetError());
        }

        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        eglContext = EGL14.EGL_NO_CONTEXT;
        EGL14.eglTerminate(eglDisplay);
        EGL14.eglReleaseThread();

        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglConfig = null;
    }

    private boolean swapBuffers() {
        // On success, queues the rendered frame to the encoder's input surface with the
        // presentation time set earlier in drawFrame.
        if (!EGL14.eglSwapBuffers(eglDisplay, eglSurface)) {
            int error = EGL14.eglGetError();
            Log.e(TAG, "swap egl buffer failed.");
            return false;
        }
        return true;
    }

    private boolean makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.e(TAG, "eglMakeCurrent:" + EGL14.eglGetError());
            return false;
        }
        return true;
    }


    /**
     * The first 10 entries are five fixed key/value pairs. Optional pairs are written from index
     * 10 onward, and the tail is refilled with EGL_NONE as the terminator. With both options on,
     * indices 10 to 13 are used and 14 to 16 stay EGL_NONE. Only one config is requested. If
     * eglChooseConfig finds no match, configs[0] stays null and setupEgl throws.
     */
    private EGLConfig chooseEglConfig(boolean depthBuffer,
                                      boolean mediaRecorder) {
        int[] attributeList = new int[]{
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                // slots for the optional depth and recordable attributes
                EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE};
        int attrindex = 10;
        EGLConfig[] configs = new EGLConfig[1];
        int availableConfigs[] = new int[1];

        if (depthBuffer) {
            attributeList[attrindex++] = EGL14.EGL_DEPTH_SIZE;
            attributeList[attrindex++] = 16;
        }

        // The recordable attribute is only added on API level 18 and later.
        if (mediaRecorder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            attributeList[attrindex++] = EGL_RECORDABLE_ANDROID;
            attributeList[attrindex++] = 1;
        }

        for (int i = attributeList.length - 1; i >= attrindex; i--) {
            attributeList[i] = EGL14.EGL_NONE;
        }

        if (!EGL14.eglChooseConfig(eglDisplay, attributeList, 0, configs, 0, configs.length, availableConfigs, 0)) {
            Log.w(TAG, "unable to find RGBA8888 /  EGLConfig");
            return null;
        } else {
            return configs[0];
        }
    }

    private EGLContext createEglContext(EGLContext eglContext) {
        int[] contextAttrs = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // The sharedContext field is the share context, so the pipeline's textures are visible in
        // the new context. The context is an OpenGL ES 2 context.
        return EGL14.eglCreateContext(eglDisplay, eglConfig, sharedContext, contextAttrs, 0);
    }


    /**
     * Returns the monotonic clock in microseconds, but never less than lastTimeUs. For example,
     * with current 5000 and last 8000, the result is 8000 - 5000 + 5000 = 8000.
     */
    private long currentTimeUs() {
        long currentTime = System.nanoTime() / 1000;
        if (currentTime < lastTimeUs) {
            return lastTimeUs - currentTime + currentTime;
        }
        return currentTime;
    }

    @Override
    public void registerTextureIndices(int textureIndex, GLImageSource input) {

    }

    @Override
    public void unregisterTextureIndices(int textureIndex) {

    }

    @Override
    public void destroy() {
        super.destroy();
        glThread.post(new TaskQueue.GLTask() {
            @Override
            public void run() {
                if (encodingReady) {
                    releaseCodecs();
                }
            }
        });
        glThread.quit();
    }
}
