/*
 * Captures mono 44.1 kHz microphone PCM on a dedicated high-priority thread and hands each read to
 * an Mp3EncodeThread writing to the given file, while tracking an RMS volume level. startRecording
 * configures the AudioRecord, LAME and the encoder thread, then loops reading until stopRecording
 * clears the volatile flag. The reading thread itself then stops and releases the recorder and
 * asks the encoder to finish.
 */
package com.elveza.android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.elveza.android.audio.util.LameUtil;

import java.io.File;
import java.io.IOException;

/**
 * 描述：pcm 录音器
 */
public class PcmRecorder {
    private static final PCMFormat PCM_FORMAT = PCMFormat.PCM_16BIT;  //配置编码参数

    private File outputFile; // 编码输出文件
    private AudioRecord audioRecord = null;
    private short[] readBuffer; // 读取PCM数据
    private int bufferSize; // 缓冲区大小
    /**
     * Volatile so the reading thread sees the false written by stopRecording and leaves its loop.
     */
    private volatile boolean recording = false;

    private int volumeLevel; // 音量值  0~32767
    private Mp3EncodeThread encoder; //pcm数据编码线程

    public PcmRecorder(File pcmFile) {
        this.outputFile = pcmFile;
    }

    /**
     * 开始录音
     */
    public void startRecording() throws IOException {
        // A second call while recording does nothing.
        if (recording) {
            return;
        }
        recording = true;
        try {
            configure();
        } catch (IOException e) {
            // Reset so a later call can retry; configure can throw when the encoder's output file
            // cannot be opened.
            recording = false;
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            throw e;
        }
        audioRecord.startRecording();
        new Thread() { //读取录音数据线程
            @Override
            public void run() {
                //设置线程优先级
                android.os.Process
                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                int readSize;
                while (recording) {
                    readSize = audioRecord.read(readBuffer, 0, bufferSize);
                    if (readSize > 0) {
                        encoder.enqueue(readBuffer, readSize); //压缩准备
                        computeLevel(readBuffer, readSize);
                    }
                }
                // Cleanup runs on the reading thread after its last read, and stopEncoding is
                // posted after the final enqueue, so the encoder's drain sees every frame.
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                encoder.stopEncoding();
            }

            /**
             * 计算平均音量值
             */
            private void computeLevel(short[] buffer, int readSize) {
                double amplitude = 0;
                for (int i = 0; i < readSize; i++) {
                    // Sum of squares, then the root of the mean; samples 3 and 4 give (9 + 16) / 2
                    // = 12.5, and the square root truncates to 3.
                    amplitude += buffer[i] * buffer[i];
                }
                if (readSize > 0) {
                    volumeLevel = (int) Math.sqrt(amplitude / readSize);
                }
            }

        }.start();
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        recording = false;
    }

    private void configure() throws IOException {
        // 初始化录音的缓冲区大小
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO, PCM_FORMAT.getAudioFormat());
        int bytesPerFrame = PCM_FORMAT.getBytesPerFrame();
        int frameSize = bufferSizeInBytes / bytesPerFrame;
        // Example, if bytes per frame were 2 and the minimum 3584 bytes: 1792 frames, remainder
        // 32, plus 128 gives 1920 frames and 3840 bytes. The multiple of 160 matches the
        // notification period set below.
        if (frameSize % 160 != 0) { // 保证帧数是160的倍数
            frameSize += (160 - frameSize % 160);
            bufferSizeInBytes = frameSize * bytesPerFrame;
        }
        // 创建录音器
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, PCM_FORMAT.getAudioFormat(),
                bufferSizeInBytes);
        bufferSize = bufferSizeInBytes;
        // The array length is the byte count, and each read asks for up to that many shorts.
        readBuffer = new short[bufferSize]; // PCM数据
        LameUtil.init(44100, 1, 44100, 32, 7); // MP3编码配置
        // 创建编码线程
        encoder = new Mp3EncodeThread(outputFile, bufferSize);
        // Must start before getHandler, which throws otherwise; the listener's callbacks then run
        // on the encoder thread.
        encoder.start();
        // 设置录音监听
        audioRecord.setRecordPositionUpdateListener(encoder,
                encoder.getHandler());
        audioRecord.setPositionNotificationPeriod(160);

    }
}
