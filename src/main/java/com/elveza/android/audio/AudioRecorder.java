/*
 * Records mono audio from the microphone at 44100 Hz and passes it to an AudioEncodeThread, which
 * writes MP3 into the given file. start prepares AudioRecord, LAME and the encode thread, then
 * runs a reader thread. That thread queues each read and updates an RMS volume level. stop only
 * clears the recording flag; the reader thread then stops and releases AudioRecord and asks the
 * encode thread to drain and finish.
 */
package com.elveza.android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.elveza.android.audio.util.LameUtil;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    // Number of channels (MONO = 1, STEREO = 2)
    private static final int CHANNEL_COUNT = 1;
    private static final int MP3_QUALITY = 7;
    private static final int MP3_BITRATE = 32;
    /**
     * The period, in frames, between AudioRecord position notifications; the buffer size is also
     * rounded up to a multiple of it. At 44100 Hz, 160 frames is about 3.6 ms.
     */
    private static final int FRAME_SIZE = 160;
    /**
     * The upper bound returned by getMaxVolume and used by getClampedVolume.
     */
    private static final int MAX_LEVEL = 2000;

    private static final PCMFormat PCM_FORMAT = PCMFormat.PCM_16BIT;

    private int bufferSize;
    private short[] buffer;

    private AudioRecord audioRecord = null;
    private AudioEncodeThread encodeThread;
    /**
     * Written by start and stop on the caller's thread and read in the reader thread's loop, so it
     * is volatile for the loop to see changes.
     */
    private volatile boolean recording = false;

    private File outputFile;
    private int volume;

    public AudioRecorder(File file) {
        outputFile = file;
    }
    
    public void start() throws IOException {
        if (recording) {
            // avoid middle state
            return;
        }
        // The flag is set before prepare, so a second start call during setup returns early. If
        // prepare throws, the flag is reset and the recorder released, so a later start can try
        // again.
        recording = true;
        try {
            prepare();
        } catch (IOException e) {
            recording = false;
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            throw e;
        }
        audioRecord.startRecording();
        new Thread() {
            
            @Override
            public void run() {
                // try to change the thread priority as high as possible
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                // Each read overwrites buffer. queueFrame copies the data before the next read,
                // and only reads with a positive count are queued or measured.
                while (recording) {
                    int readCount = audioRecord.read(buffer, 0, bufferSize);
                    if (readCount > 0) {
                        encodeThread.queueFrame(buffer, readCount);
                        computeRms(buffer, readCount);
                    }
                }
                
                // Cleanup runs on the reader thread after the flag clears, so stop returns before
                // the device is released. requestStop comes last, so every frame read has already
                // been queued before the drain starts.
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                encodeThread.requestStop();
            }


            /**
             * compute the rms value of this frame and store in the class field volume
             * @param buffer
             * @param readCount
             */
            private void computeRms(short[] buffer, int readCount) {
                double tmp = 0;
                for (int i=0; i<readCount; i++) {
                    // The square of a 16-bit sample fits in an int (at most 32768 squared =
                    // 1073741824) before it is added to the double sum. For samples 300 and -400,
                    // the mean square is 125000 and volume becomes 353.
                    tmp += buffer[i]*buffer[i];
                }

                if(readCount > 0)
                    volume = (int)Math.sqrt(tmp/readCount);
            }
        }
        .start();;
    }

    public int getVolume() {
        return volume;
    }

    public int getMaxVolume() {
        return MAX_LEVEL;
    }

    public int getClampedVolume() {
        // Any level above 2000 is reported as 2000.
        return volume >= MAX_LEVEL ? MAX_LEVEL : volume;
    }

    public void stop() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    private void prepare() throws IOException {

        //get buffer size
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, this.PCM_FORMAT.getAudioFormat());
        int bytePerframe = this.PCM_FORMAT.getBytesPerFrame();
        // Example with 2 bytes per frame and a minimum buffer of 3528 bytes: that is 1764 frames,
        // which round up to 1920 (the next multiple of 160), giving a 3840-byte buffer.
        int frameSize = bufferSize / (bytePerframe);

        if (frameSize % FRAME_SIZE != 0) {
            frameSize = frameSize + (FRAME_SIZE - frameSize % FRAME_SIZE);
            bufferSize = frameSize * bytePerframe;
        }

        //init Audio Recorder and start
        audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, 
                this.PCM_FORMAT.getAudioFormat(), bufferSize);
        buffer = new short[bufferSize];

        //init Lame Encoder
        LameUtil.init(SAMPLE_RATE, CHANNEL_COUNT, SAMPLE_RATE, MP3_BITRATE, MP3_QUALITY);
        
        //init Audio Encode Thread
        encodeThread = new AudioEncodeThread(outputFile, bufferSize);
        // The encode thread must be started first, because getHandler throws until start has
        // created the handler.
        encodeThread.start();
        // AudioRecord callbacks go to the encode thread's handler, so onPeriodicNotification
        // encodes on that thread and not on the reader thread.
        audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());
        audioRecord.setPositionNotificationPeriod(FRAME_SIZE);
    }


}
