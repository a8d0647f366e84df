package com.elveza.android.audio.util;

/**
 * The JNI binding of the LAME MP3 encoder (native library "mp3lame", shipped with the app's
 * native code; it is loaded on first use).
 */
public class LameUtil {

    static {
        System.loadLibrary("mp3lame");
    }

    /** Sets the encoder up: input rate and channels, output rate, bitrate (kbit/s), quality 0-9. */
    public static native void init(int inSampleRate, int inChannels, int outSampleRate, int outBitrate, int quality);

    /** Encodes samples of both channels; returns the number of MP3 bytes written, or a negative error. */
    public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf);

    /** Writes the last frames; returns the number of bytes written. */
    public static native int flush(byte[] mp3buf);

    public static native void close();
}
