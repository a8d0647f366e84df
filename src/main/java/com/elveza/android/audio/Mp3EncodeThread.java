/*
 * Encodes queued 16-bit PCM frames to MP3 on its own looper thread and appends the output to one
 * file. The recorder pushes copies of each read into a synchronized queue with enqueue. Each
 * AudioRecord periodic notification posted to the handler from getHandler encodes at most one
 * queued frame. stopEncoding posts message 1; handling it drains the rest of the queue, discards
 * pending messages, flushes the encoder and quits the looper. start must run before getHandler or
 * stopEncoding, and LameUtil must already be initialised.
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

/**
 * 描述：编码线程
 */
public class Mp3EncodeThread extends HandlerThread implements
        AudioRecord.OnRecordPositionUpdateListener {

    /**
     * Opened in the constructor, so a bad path fails with FileNotFoundException before the thread
     * exists.
     */
    private FileOutputStream outputStream; // 文件输出流
    /**
     * Reused by every encode and flush call; each writes from offset 0 and is written out before
     * the next call. Sized from the sample count, e.g. bufferSize 3840 gives 7200 + 9600 = 16800
     * bytes.
     */
    private byte[] mp3Buffer; //mp3数据
    /**
     * Filled by the reading thread and drained from the front here, so frames are encoded in
     * arrival order.
     */
    private List<PcmFrame> pendingFrames = Collections
            .synchronizedList(new ArrayList<PcmFrame>());  //存放pcm数据（未压缩过的）
    private EncodeHandler encodeHandler;  //handler消息线程

    public Mp3EncodeThread(File file, int bufferSize)
            throws FileNotFoundException {
        super("DataEncodeThread");
        outputStream = new FileOutputStream(file);
        // 7200 + (bufferSize * 2 * 1.25) 缓冲区
        mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    @Override
    public synchronized void start() {
        super.start();
        // getLooper waits until the started thread has prepared its looper, so the handler can
        // only be built after super.start(); until then encodeHandler is null and ensureStarted
        // throws.
        encodeHandler = new EncodeHandler(getLooper(), this);
    }

    private void ensureStarted() {
        if (encodeHandler == null) {
            throw new IllegalStateException();
        }
    }

    public void stopEncoding() {
        ensureStarted();
        // Message 1 is the only what value EncodeHandler acts on.
        encodeHandler.sendEmptyMessage(1);
    }

    public Handler getHandler() {
        ensureStarted();
        return encodeHandler;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        // Do nothing
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Each notification encodes at most one frame, so frames can build up if reads outpace
        // notifications; the stop message drains whatever is left.
        encodeNextFrame();
    }

    /**
     * 压缩
     */
    private int encodeNextFrame() {
        int length = 0;
        if (pendingFrames.size() > 0) {
            // An empty queue returns 0, which is what ends the drain loop in handleMessage.
            PcmFrame frame = pendingFrames.remove(0);
            short[] buffer = frame.getSamples();
            length = frame.getLength();
            // The same mono buffer is passed for both channel arguments. A write failure is only
            // printed, so that frame's MP3 bytes are lost and encoding carries on.
            int bytesEncoded = LameUtil.encode(buffer, buffer, length,
                    mp3Buffer);
            if (bytesEncoded > 0) {
                try {
                    outputStream.write(mp3Buffer, 0, bytesEncoded);  //写入mp3编码数据
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return length;
    }

    /**
     * 释放缓冲区数据
     */
    private void finishEncoding() {
        // The flush writes the encoder's remaining output into mp3Buffer; the stream and LameUtil
        // are closed inside this branch, which runs when the flush returned bytes.
        int flushResult = LameUtil.flush(mp3Buffer); //释放编码相关的缓冲区数据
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

    /**
     * 添加缓存pcm数据
     */
    public void enqueue(short[] buffer, int length) {
        pendingFrames.add(new PcmFrame(buffer, length));
    }

    private class PcmFrame {
        private short[] samples;
        private int length;

        public PcmFrame(short[] samples, int length) {
            // Cloned because the recorder reuses one read buffer for every read; without the copy,
            // queued frames would be overwritten by later audio.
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

    /**
     * Static, so it holds only the explicit encoder reference and no implicit outer one.
     */
    private static class EncodeHandler extends Handler {

        private Mp3EncodeThread encoder;

        public EncodeHandler(Looper looper, Mp3EncodeThread encoder) {
            super(looper);
            this.encoder = encoder;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //循环编码数据
                while (encoder.encodeNextFrame() > 0) {
                }
                // Drops notification messages still queued so none encode after the stream is
                // closed; quit then lets the thread end.
                removeCallbacksAndMessages(null);
                encoder.finishEncoding();
                getLooper().quit();
            }
        }
    }

}
