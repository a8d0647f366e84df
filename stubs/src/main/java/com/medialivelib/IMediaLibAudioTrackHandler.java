package com.medialivelib;

/**
 * Stand-in for the native media library's pull of an added audio track's PCM: the library asks
 * for bufSize bytes of the track with this handle at ptsTimeUs; the answer is the bytes given.
 */
public interface IMediaLibAudioTrackHandler {
    int fetchAudioTrackPCM(int trackHandle, byte[] pcmBuf, int bufSize, long ptsTimeUs);
}
