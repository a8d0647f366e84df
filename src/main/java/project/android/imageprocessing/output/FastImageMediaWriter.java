/*
 * Records OpenGL textures into an MPEG-4 file by drawing each frame onto the input Surface of an
 * H.264 MediaCodec encoder through a private EGL context, optionally adding AAC audio from
 * encodeAudioFrame, and muxing both streams with MediaMuxer. startRecording only sets flags. The
 * first queued frame captures the caller's current EGL context and schedules setupEncoders and
 * initEgl on a dedicated TaskQueue thread. After that, each frame and audio buffer is encoded and
 * drained on that same thread. Volatile flags (recording, starting, stopping, encoderReady,
 * muxerStarted) pass state between caller threads and the queue thread. stopRecording queues an
 * end-of-stream, drain and release task ahead of pending work.
 */
package project.android.imageprocessing.output;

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
import project.android.avimageprocessing.output.AudioTrackSink;
import project.android.imageprocessing.utils.StorageUtils;
import project.android.imageprocessing.util.TaskQueue;
import project.android.imageprocessing.util.TaskQueue.GLTask;
import project.android.imageprocessing.input.GLImageSource;

/**
 * Encoder, muxer and EGL objects are only touched inside tasks on the executor thread. Public
 * entry points only read or set the volatile flags and queue work.
 */
public class FastImageMediaWriter extends GLRenderer implements TextureReceiver, AudioTrackSink {
    /**
     * Attribute key passed to eglChooseConfig so the chosen config can render into a MediaCodec
     * input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /**
     * Track indices stay -1 until the matching encoder reports INFO_OUTPUT_FORMAT_CHANGED. The
     * muxer starts only once every needed track has an index.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    /**
     * Read by setupEncoders, the drain methods and stopRecording to decide whether an audio codec
     * exists. setupEncoders clears it when audio configuration fails.
     */
    private boolean hasAudioTrack = true;
    private  MediaMuxer mediaMuxer;
    private MediaCodec audioCodec;
    private MediaCodec videoCodec;
    private Surface inputSurface;
    private int frameCounter = 0;
    private String outputPath;
    private EGLContext parentContext;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLConfig eglConfig = null;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private MediaCodec.BufferInfo videoBufferInfo;
    private MediaCodec.BufferInfo audioBufferInfo;
    private ByteBuffer[] audioInputBuffers;
    private ByteBuffer[] audioOutputBuffers;
    private ByteBuffer[] videoOutputBuffers;
    /**
     * Set by the setup task once setupEncoders and initEgl have run. Cleared by releaseEncoders.
     */
    private volatile boolean encoderReady = false;
    private volatile boolean recording = false;
    /**
     * True from startRecording until the muxer starts. While it is true, stopRecording refuses to
     * stop.
     */
    private volatile boolean starting = false;
    /**
     * Set by stopRecording and cleared at the very end of releaseEncoders, so queued draw and
     * audio tasks turn into no-ops during shutdown.
     */
    private volatile boolean stopping = false;
    private volatile boolean muxerStarted = false;
    private SurfaceHolder surfaceHolder;
    private final String logTag = "TDFastImageMediaWriter";

    /**
     * Timestamp of the frame about to be drawn, in microseconds. It is written only by tasks on
     * the executor thread.
     */
    private long presentationTimeUs = 0;
    /**
     * Zero means no frame has been drawn yet, so drawFrame skips its frame-rate check for the
     * first frame.
     */
    private long lastFrameTimeUs = 0;

    private int frameRate = 25;

    private long lastAudioTimeUs = 0;
    /**
     * Presentation time of the last storage check. drawFrame checks free space again once
     * presentationTimeUs is more than five seconds past it.
     */
    private  long lastCheckTimeUs = 0;

    private final int defaultBitrate = 5000 * 1000;
    private int bitrate =  1000 * 1000;
    /**
     * One second in microseconds. It is divided by frameRate to get the minimum gap between
     * encoded frames.
     */
    private final long timeUnitUs = 1000000;

    /**
     * Callbacks run on the executor thread, not on the thread that called startRecording or
     * stopRecording.
     */
    public interface WriterCallback {
        void onFrameAvailable(int frameCount);
        /**
         * Called once the muxer has started, from whichever drain method added the last required
         * track.
         */
        void onOutputStarted(String filename);
        /**
         * Called after releaseEncoders. Both name arguments receive outputPath, and the two counts
         * are the fixed values 1 and 0.
         */
        void onRecordingStopped(String filename, String filepath, int frameCount, int failFrameCount);
    }

    private TaskQueue executor;
    private WriterCallback listener = null;

    /**
     * Starts the single worker thread that owns all codec and EGL work, then applies the defaults.
     */
    public FastImageMediaWriter() {
        executor = new TaskQueue("td screen video writer");
        executor.start();
        resetDefaults();
    }

    /**
     * Overrides the field initializers: 25 fps, 512000 bps (1 * 500 * 1024), a 720x576 render size
     * and no audio track. Encoders read these values only when setupEncoders runs on the first
     * frame.
     */
    public void resetDefaults(){
        outputPath = "/sdcard/temp.mp4";
        frameRate = 25;
        bitrate = 1 * 500 * 1024;
        setRenderSize(720, 576);
        hasAudioTrack = false;
    }

    /**
     * Refused while recording because setupEncoders, the drain methods and the stop task all
     * branch on hasAudioTrack and would disagree mid-stream.
     */
    @Override
    public void setHasAudioTrack(boolean hasTrack){
        if(recording){
            Log.w(logTag, "not allowed change audio track when recording");
            return;
        }
        hasAudioTrack = hasTrack;
    }


    public void setListener(WriterCallback listener) {
        this.listener = listener;
    }

    /**
     * Must be called on a thread whose current EGL context owns the texture, because that context
     * becomes the share parent of the encoder context.
     */
    public void queueFrame(final int texture){
        if(!recording || stopping){
            return;
        }
        // Only the latest texture id is stored. A draw task that runs later uses whatever id is
        // current at that time.
        this.texture_in = texture;
        // Finishes pending GL work on the caller's context so the shared encoder context sees a
        // completed texture.
        GLES20.glFinish();
        if(!encoderReady){
            // Captured on every call until encoderReady is true. The setup task reads it later in
            // createEglContext.
            parentContext = EGL14.eglGetCurrentContext();
            // Several frames can arrive before the setup task runs, so several setup tasks may be
            // queued. The encoderReady check inside each task makes every one after the first
            // return at once.
            executor.queueTask(new GLTask(){
                @Override
                public void run(){
                    // Re-checked on the executor thread because stopRecording may have run between
                    // queueing this task and running it.
                    if(!recording || stopping || encoderReady) {return;}
                    try{
                        setupEncoders();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        initEgl();
                    }
                    catch (Exception e){
                    }
                    // Set even if either step threw, because both exceptions are caught above.
                    encoderReady = true;
                }
            });
        }
        // Queued behind the setup task on the same executor, so a draw for the first frame follows
        // encoder creation.
        executor.queueTask(new GLTask() {
            @Override
            public void run(){
                if(!recording || stopping){return;}
                onDrawFrame();
            }
        });
    }

    /**
     * Used both as the encoder's KEY_FRAME_RATE and as the divisor in drawFrame's throttle, so it
     * must be positive.
     */
    public void setFrameRate(int value){
        frameRate = value;
    }

    /**
     * The 200 kbps floor is enforced here only. A value set after the first frame of a recording
     * affects only the next setupEncoders.
     */
    public void setBitrate(int value) {
        if(value < 200 * 1000){
            throw new RuntimeException("bitrate must bigger than 200kbps");
        }
         bitrate = value;
    }

    /**
     * Queued at the front so the timestamp update can run before draw tasks already waiting in the
     * queue.
     */
    public void setPresentationTimeUs(final long pts) {
        executor.queueTaskAtFront(new GLTask() {
            @Override
            public void run(){
                presentationTimeUs = pts;
            }
        });
    }


    /**
     * Calls the base class drawing directly, because drawFrame is overridden here with throttling
     * and encoder draining. Calling drawFrame would recurse.
     */
    public void renderFrame(){
        super.drawFrame();
    }

    /**
     * Encoders and EGL are created lazily on the first queueFrame, not here. A null or empty path
     * falls back to a fixed default.
     */
    public void startRecording(String path) {
        if(StorageUtils.getAvailableExternalSpace() < 20){
            throw new RuntimeException("the external storage space is not enough");
        }
        outputPath = (path == null || path.isEmpty()) ? "/sdcard/test.mp4" : path;
        if(recording){
            throw new RuntimeException("video writer is already started.");
        }
        // starting stays true until a drain method starts the muxer.
        recording = true;
        starting = true;
    }

    /**
     * Allowed only after the muxer has started, because starting is cleared only in the drain
     * methods.
     */
    public void stopRecording()
    {
        // An exception here means either no recording is active or the muxer has not started yet.
        if(!recording || starting){
            Log.e(logTag, "is not start write or is now starting...");
            throw new RuntimeException("video writer is not started");
        }
        Log.e(logTag, "stop media write");
        // Setting these flags first makes queueFrame, encodeAudioFrame and any queued draw or
        // audio tasks skip their work from now on.
        stopping = true;
        recording = false;

        // Queued at the front so shutdown runs before frames and audio already waiting in the
        // queue.
        executor.queueTaskAtFront(new GLTask() {
            @Override
            public void run(){
                int inputBufIndex;
                // Audio uses ByteBuffer input, so end of stream is sent as an empty buffer flagged
                // END_OF_STREAM and stamped with the last audio timestamp. If no input buffer is
                // free, no end-of-stream flag reaches the audio codec.
                if(hasAudioTrack) {
                    inputBufIndex = audioCodec.dequeueInputBuffer(0);
                    if (inputBufIndex < 0) {
                        Log.e(logTag, "no input buffer avalible");
                    } else {
                        ByteBuffer inputBuffer = audioInputBuffers[inputBufIndex];
                        inputBuffer.clear();

                        audioCodec.queueInputBuffer(inputBufIndex, 0, 0, lastAudioTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }
                // The video encoder is fed by a Surface, so end of stream has to be signalled on
                // the codec rather than through an input buffer.
                videoCodec.signalEndOfInputStream();

                // manually drain every encoder
                drainEncoder(videoTrackIndex, videoCodec);
                if(hasAudioTrack) {
                    drainEncoder(audioTrackIndex, audioCodec);
                }
                // Releasing clears recording, encoderReady and muxerStarted, then resets stopping
                // last.
                releaseEncoders();
                if(listener != null) {
                    listener.onRecordingStopped(outputPath, outputPath, 1, 0);
                }
            }
        });


    }

    /**
     * Runs on the executor thread. It draws the current texture into the encoder surface, submits
     * it, then pulls encoded output into the muxer.
     */
    @Override
    protected void drawFrame() {
        if(stopping || !recording || !encoderReady){
            return ;
        }
        // Throttle: at 25 fps the minimum gap is 1000000 / 25 = 40000 us. A frame 30000 us after
        // the last one is dropped, one 40000 us after it is encoded, and a timestamp earlier than
        // the last is dropped.
        if(lastFrameTimeUs != 0) {
            if (presentationTimeUs - lastFrameTimeUs < timeUnitUs / frameRate || presentationTimeUs - lastFrameTimeUs < 0) {
                return;
            }
        }
        // Binds the encoder's window surface to the private context so the render below targets
        // the codec input.
        makeEglCurrent();
        // EGL expects nanoseconds, so the microsecond timestamp is multiplied by 1000. The encoder
        // carries this time onto the encoded sample.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTimeUs * 1000);
        renderFrame();
        GLES20.glFinish();
        // Swapping hands the drawn frame to the video encoder.
        swapEglBuffers();
        lastFrameTimeUs = presentationTimeUs;
        // Audio is drained first. Either drain can add the last track and start the muxer.
        if(hasAudioTrack) {
            drainAudioEncoder();
        }
        drainVideoEncoder();

        // stop recording when external storage runs low
        if(presentationTimeUs - lastCheckTimeUs > timeUnitUs * 5) {
            // Low space ends the recording from the executor thread through the same path as a
            // caller's stopRecording.
            if(StorageUtils.getAvailableExternalSpace() < 20){
                stopRecording();
            }
            lastCheckTimeUs = presentationTimeUs;
        }
    }

    /**
     * Must run on the executor thread after the codecs were started. The order is: flags, codecs,
     * muxer, EGL, input surface. stopping is cleared last so new frames stay rejected until
     * teardown is complete.
     */
    public void releaseEncoders()
    {
        // Cleared first so tasks still in the queue see the writer as idle and skip codec access.
        encoderReady = false;
        recording = false;
        muxerStarted = false;
        if(hasAudioTrack){
            audioCodec.stop();
            audioCodec.release();
        }
        Log.e("test", "I will stop video codec");
        videoCodec.stop();
        Log.e("test", "stop video codec success");
        videoCodec.release();

        // Stopping the muxer writes the container, using the samples already written for the added
        // tracks.
        mediaMuxer.stop();
        mediaMuxer.release();
        videoTrackIndex = -1;
        audioTrackIndex = -1;
        audioBufferInfo = null;
        videoBufferInfo = null;

        // EGL is torn down before the codec input surface it renders into is released.
        releaseEgl();
        inputSurface.release();
        stopping = false;
    }

    /**
     * Creates and starts the encoders and the muxer. Any exception reaches the setup task in
     * queueFrame, which catches it. createInputSurface has to sit between configure and start, as
     * MediaCodec requires for surface input.
     */
    public void setupEncoders() throws Exception{
        Log.e(logTag, "Create media codec context.");
        videoCodec = MediaCodec.createEncoderByType("video/avc");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", getWidth(), getHeight());
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // COLOR_FormatSurface makes the encoder take frames from its input surface instead of from
        // byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Requests one key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try
        {
            videoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        catch (Exception ex){
            Log.e(logTag, "configure video codec err, stop.");
            throw new RuntimeException("configure video codec error,stop.");
        }
        inputSurface = videoCodec.createInputSurface();

        if(hasAudioTrack) {
            audioCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            // The format is created with one channel, then the mask and count below make it
            // stereo. The input is 48 kHz AAC LC at 128 kbps.
            MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 1);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            try
            {
                audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            }
            catch (Exception ex){
                Log.e(logTag, "configure audio codec err:" + ex.getMessage() + "use no audio");
                // A failed audio configure downgrades the whole recording to video only instead of
                // aborting it.
                hasAudioTrack = false;
                audioCodec.release();
            }
        }
        try
        {
            // The file at outputPath is opened here. On failure the recording flags are cleared so
            // a new startRecording is allowed.
            mediaMuxer = new MediaMuxer(outputPath,  MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        catch (IOException ex) {
            starting = false;
            recording = false;
            ex.printStackTrace();
            throw new RuntimeException("create mediaMuxer failed,");
        }

        if(mediaMuxer == null){
            Log.e(logTag, "media Muxer is null!");
            recording = false;
            starting = false;
            return;
        }
        // The buffer arrays fetched here are indexed by the buffer indices that dequeue calls
        // return in encodeAudioFrame and the drain methods.
        if(hasAudioTrack) {
            audioCodec.start();
            audioInputBuffers = audioCodec.getInputBuffers();
            audioOutputBuffers = audioCodec.getOutputBuffers();
            audioBufferInfo = new MediaCodec.BufferInfo();
        }
        videoCodec.start();
        videoOutputBuffers = videoCodec.getOutputBuffers();
        videoBufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Copies PCM from a ByteBuffer into a free codec input buffer on the executor thread. If the
     * codec has no free input buffer at that moment, the chunk is dropped.
     */
    @Override
    public void encodeAudioFrame(final ByteBuffer input, final int readByteBufNum, final long pts)  {
        // Checked twice: once here to avoid queueing useless tasks, and again inside the task
        // because the state may change before it runs.
        if(!recording || !encoderReady || !hasAudioTrack){
            return;
        }

        executor.queueTask(new GLTask() {
            @Override
            public void run(){
                if(stopping || !recording || !encoderReady){
                    return;
                }
                // A timeout of 0 polls without blocking, so the executor thread never waits for
                // audio input space.
                int inputBufIndex = audioCodec.dequeueInputBuffer(0);

                if (inputBufIndex < 0) {
                    return;
                }
                ByteBuffer inputBuffer = audioInputBuffers[inputBufIndex];
                inputBuffer.clear();

                // put consumes the source buffer's remaining bytes. The size reported to the codec
                // is readByteBufNum, not the number of bytes copied.
                if(input != null) {
                    inputBuffer.put(input);
                }
                audioCodec.queueInputBuffer(inputBufIndex, 0, readByteBufNum, pts, 0);
                // Remembered so the end-of-stream buffer in stopRecording carries the last audio
                // timestamp.
                lastAudioTimeUs = pts;
            }
        });
    }

    /**
     * Same flow as the ByteBuffer variant, but copies length bytes starting at offset from an
     * array.
     */
    @Override
    public void encodeAudioFrame(final byte[] input, final int offset, final int length, final long pts)  {
        if(!recording || !encoderReady || !hasAudioTrack){
            return;
        }

        executor.queueTask(new GLTask(){
            @Override
            public void run(){
                if(!recording || !encoderReady || stopping){
                    return;
                }
                int inputBufIndex = audioCodec.dequeueInputBuffer(0);
                if (inputBufIndex < 0) {
                    return;
                }
                ByteBuffer inputBuffer = audioInputBuffers[inputBufIndex];
                inputBuffer.clear();
                if (input != null) {
                    // When input is null the buffer is still queued with the given length, after
                    // clear has reset its position.
                    inputBuffer.put(input, offset, length);
                }
                audioCodec.queueInputBuffer(inputBufIndex, 0, length, pts, 0);
                lastAudioTimeUs = pts;
            }
        });
    }

    /**
     * Pulls every ready AAC packet without blocking and writes it once the muxer has started.
     * Packets that arrive earlier are released unwritten. A buffers-changed event, a format change
     * or codec config data ends this pass, leaving any further output for the next call.
     */
    private void drainAudioEncoder(){
        if (!hasAudioTrack){
            return ;
        }
        // Re-fetched each pass because dequeue indices refer to the codec's current output buffer
        // array.
        audioOutputBuffers = audioCodec.getOutputBuffers();
        while (true) {
            int outputBufferIndex = audioCodec.dequeueOutputBuffer(audioBufferInfo, 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;// out of while
            }
            else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.e(logTag, "output buffer changed");
                audioOutputBuffers = audioCodec.getOutputBuffers();
                break;
            }
            else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.e(logTag, "audio output format changed");

                // The audio track is added when the encoder reports its final format. The muxer
                // starts now only if the video track already exists, and otherwise waits for
                // drainVideoEncoder.
                audioTrackIndex = mediaMuxer.addTrack(audioCodec.getOutputFormat());
                if(videoTrackIndex >= 0){
                    mediaMuxer.start();
                    muxerStarted = true;
                    starting = false;
                    if(listener != null) {
                        listener.onOutputStarted(outputPath);
                    }
                }
                break;
            }
            else if(outputBufferIndex < 0 ) {
                Log.e(logTag, "other status.");
                break;
            }
            else{
                // Codec config data is not written as a sample. The muxer gets it from the format
                // passed to addTrack.
                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e(logTag, "config data comes");
                    audioCodec.releaseOutputBuffer(outputBufferIndex, false);
                    break;
                }
                ByteBuffer outputBuffer = audioOutputBuffers [outputBufferIndex];
                if(outputBuffer == null) {
                    Log.e(logTag, "outputbuffer is null");
                    break;
                }
                // Before the muxer starts, encoded audio is released without being written, so
                // early samples are lost.
                if(muxerStarted) {
                    mediaMuxer.writeSampleData(audioTrackIndex, outputBuffer, audioBufferInfo);
                    Log.e(logTag, "write one audio sample, size:" + audioBufferInfo.size + " pts:" + audioBufferInfo.presentationTimeUs);
                }
                audioCodec.releaseOutputBuffer(outputBufferIndex, false);
                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.e(logTag, "end of audio stream comes.");
                    break;
                }
            }
        }
    }

    /**
     * Same drain as audio, except that buffers-changed, format-changed and codec config data keep
     * the loop running. Only INFO_TRY_AGAIN_LATER, another negative status, a null buffer or end
     * of stream stops it.
     */
    private void drainVideoEncoder(){
        videoOutputBuffers = videoCodec.getOutputBuffers();
        while (true) {
            int outputBufferIndex = videoCodec.dequeueOutputBuffer(videoBufferInfo, 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;// out of while
            }
            else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.e(logTag, "output buffer changed");
                // No break here: the loop continues and dequeues again against the refreshed
                // array.
                videoOutputBuffers = videoCodec.getOutputBuffers();
            }
            else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.e(logTag, "video output format changed");
                videoTrackIndex = mediaMuxer.addTrack(videoCodec.getOutputFormat());
                // Without audio, the video track alone is enough to start the muxer. With audio,
                // the muxer waits until drainAudioEncoder has added its track too.
                if(audioTrackIndex >= 0 || !hasAudioTrack) {
                    mediaMuxer.start();
                    muxerStarted = true;
                    starting = false;
                    if(listener != null) {
                        listener.onOutputStarted(outputPath);
                    }
                }
            }
            else if(outputBufferIndex < 0 ) {
                Log.e(logTag, "other status.");
                break;
            }
            else{
                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e(logTag, "config data comes");
                    videoCodec.releaseOutputBuffer(outputBufferIndex, false);
                    // continue rather than break, so video output that follows config data is
                    // drained in the same pass.
                    continue;
                }
                ByteBuffer outputBuffer = videoOutputBuffers[outputBufferIndex];
                if(outputBuffer == null) {
                    Log.e(logTag, "outputbuffer is null");
                    break;
                }
                // Frames encoded before the muxer starts are released without being written.
                if(muxerStarted){
                   mediaMuxer.writeSampleData(videoTrackIndex, outputBuffer, videoBufferInfo);
                   Log.e(logTag, "write one video sample, size:" + videoBufferInfo.size + " pts:" + videoBufferInfo.presentationTimeUs);
                }
                videoCodec.releaseOutputBuffer(outputBufferIndex, false);
                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.e(logTag, "end of stream comes.");
                    break;      // out of while
                }
            }
        }
    }

    /**
     * Used only during shutdown, after end of stream was signalled. It writes to the muxer without
     * checking muxerStarted. Each empty poll sleeps 100 ms, and the drain gives up after three
     * empty polls in total, since tryCount is never reset.
     */
    private void drainEncoder(int trackIndex, MediaCodec mediaCodec)
    {
        ByteBuffer[] bufferArray = mediaCodec.getOutputBuffers();
        // A fresh BufferInfo, separate from the one the per-frame drain methods use.
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int tryCount = 0;
        while (true) {
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            if(outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = bufferArray[outputBufferIndex];
                if(trackIndex == videoTrackIndex) {
                    // For the video track, every drained sample is stamped with the last frame
                    // timestamp instead of the encoder's value.
                    bufferInfo.presentationTimeUs = presentationTimeUs;;
                }
                mediaMuxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.e(logTag, "EOS comes");
                    break;
                }
            }
            else{
                try {
                    Thread.sleep(100, 0);
                    // Example: polls that return empty at 100, 200 and 300 ms raise tryCount to 3,
                    // which exceeds 2 and ends the loop, even if samples were written between
                    // them.
                    tryCount++;
                    if(tryCount > 2) {
                        // encoder returned no data after three waits, give up
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the executor thread after setupEncoders, because it wraps inputSurface. It leaves
     * the new context current with the encoder surface bound.
     */
    private boolean initEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed.");
        }

        // Major version goes into slot 0 and minor into slot 1 of the same array.
        int[] version = new int[2];
        // init
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = null;
            throw new RuntimeException("eglInitialize failed.");
        }

        // No depth buffer is needed; the config must be usable for recording.
        eglConfig = chooseEglConfig(false, true);
        if (eglConfig == null) {
            throw new RuntimeException("choose config failed");
        }


        // The new context shares objects with parentContext, which is why textures from the
        // caller's thread can be sampled here.
        eglContext = createEglContext(parentContext);


        // Unbinds any current surface and context before the window surface is created.
        if (!EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE,EGL14.EGL_NO_SURFACE,EGL14.EGL_NO_CONTEXT)) {
            Log.e(logTag, "make default" + EGL14.eglGetError());
            recording = false;
            starting = false;
            throw new RuntimeException("egl make default failed.");
        }

        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        try {
            // Wraps the codec's input Surface in an EGL window surface, so buffer swaps feed the
            // encoder.
            eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, inputSurface, surfaceAttribs, 0);
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "eglCreateWindowSurface");
            starting = false;
            recording = false;
            throw new RuntimeException("egl create window surface failed.");
        }

        // One array is reused to query width and then height, and each value is read from slot 0
        // only for logging.
        int[] width=new int[2];
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, width, 0);
        Log.e(logTag, "width:" + width[0]);
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, width, 0);
        Log.e(logTag, "height:" + width[0]);

        // Leaves the encoder surface current on this thread, so the first drawFrame finds it
        // already bound.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.w(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
            recording = false;
            starting = false;
            throw new RuntimeException("eglMake current failed.");
        }

        return true;
    }

    /**
     * Releases everything initEgl created and resets each field to its EGL "none" sentinel.
     */
    private void releaseEgl() {
        if (!EGL14.eglDestroyContext(eglDisplay, eglContext)) {
            Log.e(logTag, "eglDestroyContext:" + EGL14.eglGetError());
        }
        EGL14.eglMakeCurrent(
                eglDisplay, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        // The surface is destroyed after the context is unbound from this thread.
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        eglContext = EGL14.EGL_NO_CONTEXT;
        // Terminates the display connection, then frees EGL's per-thread state on the executor
        // thread.
        EGL14.eglTerminate(eglDisplay);
        EGL14.eglReleaseThread();
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglConfig = null;
    }

    /**
     * Returns false on a failed swap after logging it. drawFrame ignores the result and still
     * drains the encoders.
     */
    private boolean swapEglBuffers() {
        boolean ret = EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        if(!ret){
            int err = EGL14.eglGetError();
            Log.e(logTag, "swap egl buffer failed.");
            return false;
        }
        return true;
    }

    /**
     * drawFrame calls this before every frame, because base class rendering may change the current
     * binding.
     */
    private boolean makeEglCurrent() {
        boolean ret = EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        if(!ret){
            int err = EGL14.eglGetError();
            Log.e(logTag, "eglMakeCurrent:" + err);
            return false;
        }
        return true;
    }


    /**
     * Builds an attribute list for RGBA8888 with ES 2 rendering, appending optional depth and
     * recordable pairs at the end, and returns the first matching config.
     */
    private EGLConfig chooseEglConfig(boolean withDepth, boolean isRecordable) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] configsCount = new int[1];
        // slots from index 10 on are filled with optional attributes, the rest stays EGL_NONE
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE,
                EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE , EGL14.EGL_NONE,
                EGL14.EGL_NONE , EGL14.EGL_NONE,
                EGL14.EGL_NONE , EGL14.EGL_NONE,
                EGL14.EGL_NONE
        };
        // The fixed part fills indices 0 to 9, so optional pairs start at 10. With only the
        // recordable pair, indices 10 and 11 are used and offset ends at 12.
        int offset = 10;
        if(withDepth) {
            attribList[offset++] = EGL14.EGL_DEPTH_SIZE;
            attribList[offset++] = 16;
        }
        // The recordable attribute is added only on API 18 and above.
        if (isRecordable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            attribList[offset++] = EGL_RECORDABLE_ANDROID;
            attribList[offset++] = 1;
        }
        // Re-terminates the tail from offset to the end (indices 12 to 16 in the example above),
        // so the list always ends with EGL_NONE.
        for (int i = attribList.length - 1; i >= offset; i--) {
            attribList[i] = EGL14.EGL_NONE;
        }

        // Only one config is requested. configs[0] is returned without checking configsCount.
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0,
                configs, 0, configs.length, configsCount, 0)) {
            Log.w(logTag, "unable to find RGBA8888 /  EGLConfig");
            return null;
        }
        return configs[0];
    }

    /**
     * Requests an OpenGL ES 2 context. The share context passed to EGL is the parentContext field
     * captured in queueFrame.
     */
    private EGLContext createEglContext(EGLContext sharedContext) {
        int[] attrib_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        EGLContext rc = EGL14.eglCreateContext(eglDisplay, eglConfig, parentContext, attrib_list,0);
        return rc;
    }

    /**
     * Converts System.nanoTime to microseconds.
     */
    private long nextTimestamp() {
        long timeStamp = System.nanoTime() / 1000;
        // When the clock reads below lastTimestampUs, the expression reduces to lastTimestampUs.
        // For example, a last value of 500 and a clock of 400 give 500 - 400 + 400 = 500.
        if (timeStamp < lastTimestampUs)
            timeStamp = lastTimestampUs - timeStamp + timeStamp;
        return timeStamp;
    }

    private long lastTimestampUs = 0;

    /**
     * Release is queued rather than called directly because codec and EGL objects belong to the
     * executor thread.
     */
    @Override
    public void destroy() {
        super.destroy();
        // releaseEncoders runs as an executor task, only while the codecs and muxer are set up.
        executor.queueTask(new GLTask() {
            @Override
            public void run() {
                if (encoderReady) {
                    releaseEncoders();
                }
            }
        });
        executor.quit();
    }

    /**
     * Entry point for each upstream texture. The frame is queued first, then the timestamp update
     * goes to the front of the queue.
     */
    @Override
    public void newTextureReady(int texture, GLImageSource source, boolean fromCamera, long timestamp) {
        queueFrame(texture);
        // The timestamp is used by the encoder draws and by the five-second storage check in
        // drawFrame.
        setPresentationTimeUs(timestamp);
    }

    /**
     * Only one input slot is exposed. queueFrame keeps just the latest texture id.
     */
    @Override
    public int nextAvalibleTextureIndices()
    {
        return 0;
    }

    /**
     * Nothing is tracked per source. Each queueFrame call passes the texture directly.
     */
    @Override
    public void registerTextureIndices(int texture, GLImageSource source){

    }

    @Override
    public void unregisterTextureIndices(int texture){

    }

    /**
     * Audio capture errors are ignored. The audio track keeps whatever input has already been
     * queued.
     */
    @Override
    public void audioCaptureError(int i){

    }
}
