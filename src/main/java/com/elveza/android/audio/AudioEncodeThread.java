/*
 * Encodes queued mono PCM frames to MP3 through LameUtil on its own looper thread and writes the
 * output to a file. queueFrame stores a copy of each recorded buffer in a synchronized list. Each
 * periodic notification from AudioRecord, delivered through this thread's handler, encodes one
 * queued frame. requestStop posts a stop message; handling it drains the remaining frames, flushes
 * the encoder, and quits the looper, which ends the thread. start must be called before getHandler
 * or requestStop.
 */
package com.elveza.android.audio;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.audio.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    
    private static final int MSG_STOP = 1;
    private EncodeHandler encodeHandler;
    /**
     * The recording thread fills this list and this thread empties it, which is why it is
     * synchronized. Frames are removed from index 0, so they are encoded oldest first.
     */
    private List<AudioFrame> pendingFrames = Collections.synchronizedList(new ArrayList<AudioFrame>());
    private FileOutputStream outputStream;
    /**
     * A single output buffer is reused for every encode call and for the final flush.
     */
    private byte[] mp3Buffer;

    /**
     * With bufferSize 3840, the output buffer holds 7200 + 3840 * 2 * 1.25 = 16800 bytes.
     */
    public AudioEncodeThread(File file, int bufferSize) throws FileNotFoundException {
        super("DataEncodeThread");
        outputStream = new FileOutputStream(file);
        //7200 + (1.25 * buffer_size))
        mp3Buffer = new byte[(int)(7200 + bufferSize * 2 * 1.25)];
    }

    
    /**
     * The handler needs the looper, and HandlerThread.getLooper waits until the looper exists. The
     * handler is therefore created right after the thread is started.
     */
    @Override
    public synchronized void start() {
        super.start();
        encodeHandler = new EncodeHandler(getLooper(), this);
    }
    
    /**
     * encodeHandler stays null until start runs, so getHandler or requestStop called earlier
     * throws IllegalStateException.
     */
    private void checkStarted() {
        if (encodeHandler == null) {
            throw new IllegalStateException();
        }
    }
    
    public void requestStop() {
        checkStarted();
        encodeHandler.sendEmptyMessage(MSG_STOP);
    }
    
    public Handler getHandler() {
        checkStarted();
        // 保证线程已经启动
        return encodeHandler;
    }
    
    private static class EncodeHandler extends Handler {
        
        private AudioEncodeThread encoder;

        public EncodeHandler(Looper looper, AudioEncodeThread encodeThread) {
            super(looper);
            encoder = encodeThread;
        }
        
        /**
         * On stop, frames are encoded until encodePendingFrame returns 0, meaning the queue is
         * empty. Then any messages still queued on this handler are dropped, the encoder is
         * flushed, and the looper quits. AudioRecorder only queues frames with a positive length,
         * so the drain does not stop early on its frames.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_STOP:
                int count;
                do {
                    count = encoder.encodePendingFrame();
                } while (count > 0);
                removeCallbacksAndMessages(null);
                encoder.flushEncoder();

                getLooper().quit();
                break;
            
            default:
                break;
            }
        }
    }



    @Override
    public void onMarkerReached(AudioRecord recorder) {}

    /**
     * Runs on the thread of the handler that was passed to AudioRecord. Only one frame is encoded
     * per notification, so any backlog is cleared by the drain in the stop message.
     */
    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        encodePendingFrame();
    }
    
    /**
     * Returns the sample count of the frame it encoded, or 0 when nothing is queued. If the write
     * fails, the error is printed and that frame's MP3 bytes are lost, but the count is still
     * returned.
     */
    private int encodePendingFrame() {
        if (pendingFrames.size() > 0) {
            AudioFrame audioFrame = pendingFrames.remove(0);
            short[] samples = audioFrame.getSamples();
            int len = audioFrame.getLength();
            /*
             * Mono recording: the same samples are passed for the left and the right channel.
             */
            int encodedSize = LameUtil.encode(samples, samples, len, mp3Buffer);
            if (encodedSize > 0) {
                try {
                    outputStream.write(mp3Buffer, 0, encodedSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return len;
        }
        return 0;
    }
    
    /**
     * The stream and LameUtil are closed in the finally block of the flush write. That block is
     * reached only when flush returns a positive byte count, and it runs even if the write throws.
     */
    private void flushEncoder() {
        int flushResult = LameUtil.flush(mp3Buffer);
        if (flushResult > 0) {
            try {
                outputStream.write(mp3Buffer, 0, flushResult);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                LameUtil.close();
            }
        }
    }
    
    public void queueFrame(short[] buffer, int length) {
        AudioFrame audioFrame = new AudioFrame(buffer, length);
        this.pendingFrames.add(audioFrame);
    }
    
    private class AudioFrame {
        private short[] samples;
        private int length;
        
        public AudioFrame(short[] samples, int length) {
            // The samples are cloned because the recorder reads into one shared buffer, and the
            // next read would otherwise overwrite a frame still waiting in the queue.
            this.samples = samples.clone();
            this.length = length;
        }

        public short[] getSamples() {
            return samples;
        }
        
        public int getLength() {
            return length;
        }
    }

}
