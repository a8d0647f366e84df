package com.elveza.avemlivesdkandroid.media;

/**
 * PCM work of a P2P call, on 16-bit little-endian samples: the master mixes the peer's sound into
 * its microphone frames, and sound is converted between the device's format and the 48 kHz mono
 * that both sides of the call send.
 */
public class AVEMLiveP2pMixPCM {
    private static final int P2P_RATE = 48000;
    /** At most one second of the peer's sound waits to be mixed; older sound is dropped. */
    private byte[] recv = new byte[0];
    private int sampleRate = P2P_RATE;
    private int channels = 1;

    /** The format of the microphone frames that will be mixed. */
    public void startP2pMixPcm(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        synchronized (this) {
            recv = new byte[0];
        }
    }

    /** The peer's sound (in the microphone's format), queued for mixing. */
    public synchronized void setRecvData(byte[] buf, int length) {
        int max = sampleRate * channels * 2;
        byte[] joined = new byte[Math.min(max, recv.length + length)];
        int keepOld = joined.length - length;
        if (keepOld > 0) {
            System.arraycopy(recv, recv.length - keepOld, joined, 0, keepOld);
            System.arraycopy(buf, 0, joined, keepOld, length);
        } else {
            System.arraycopy(buf, length - joined.length, joined, 0, joined.length);
        }
        recv = joined;
    }

    /**
     * The first length bytes of buf with as much queued peer sound added, sample by sample and
     * clipped to 16 bits; the peer sound used is taken off the queue. Without peer sound the frame
     * is returned as it is.
     */
    public synchronized byte[] mixPcmDirectAndOut(byte[] buf, int length) {
        byte[] out = new byte[length];
        System.arraycopy(buf, 0, out, 0, length);
        int n = Math.min(length, recv.length) & ~1;
        for (int i = 0; i < n; i += 2) {
            int sum = sample(out, i) + sample(recv, i);
            put(out, i, Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum)));
        }
        byte[] rest = new byte[recv.length - n];
        System.arraycopy(recv, n, rest, 0, rest.length);
        recv = rest;
        return out;
    }

    /** Device format (rate, channels) to 48 kHz mono; returns the bytes written to out. */
    public int resamplePcm48kIn(byte[] in, byte[] out, int rate, int channelCount) {
        return convert(in, rate, channelCount, out, P2P_RATE, 1);
    }

    /** 48 kHz mono to the device format (rate, channels); returns the bytes written to out. */
    public int resamplePcm48kOut(byte[] in, byte[] out, int rate, int channelCount) {
        return convert(in, P2P_RATE, 1, out, rate, channelCount);
    }

    /**
     * Channels are averaged to mono, resampled by linear interpolation, then copied to each output
     * channel. Output that does not fit in out is cut off.
     */
    private static int convert(byte[] in, int inRate, int inCh, byte[] out, int outRate, int outCh) {
        int inFrames = in.length / (2 * inCh);
        if (inFrames == 0) {
            return 0;
        }
        int outFrames = (int) ((long) inFrames * outRate / inRate);
        outFrames = Math.min(outFrames, out.length / (2 * outCh));
        for (int f = 0; f < outFrames; f++) {
            double pos = (double) f * inRate / outRate;
            int i0 = Math.min((int) pos, inFrames - 1);
            int i1 = Math.min(i0 + 1, inFrames - 1);
            double frac = pos - i0;
            double v = mono(in, i0, inCh) * (1 - frac) + mono(in, i1, inCh) * frac;
            int s = (int) Math.round(v);
            for (int c = 0; c < outCh; c++) {
                put(out, (f * outCh + c) * 2, s);
            }
        }
        return outFrames * outCh * 2;
    }

    private static double mono(byte[] pcm, int frame, int ch) {
        int sum = 0;
        for (int c = 0; c < ch; c++) {
            sum += sample(pcm, (frame * ch + c) * 2);
        }
        return (double) sum / ch;
    }

    private static int sample(byte[] pcm, int i) {
        return (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
    }

    private static void put(byte[] pcm, int i, int v) {
        pcm[i] = (byte) v;
        pcm[i + 1] = (byte) (v >> 8);
    }
}
