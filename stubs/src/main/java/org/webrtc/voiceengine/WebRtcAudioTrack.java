package org.webrtc.voiceengine;

import java.nio.ByteBuffer;

/** Stand-in for WebRTC's audio player (an audio device): only its hook for played-out PCM. */
public class WebRtcAudioTrack {
    public interface IOutPcmBuffer {
        void sendOutPcmData(ByteBuffer pcm, int size);

        void OutPcmParameter(int sampleRate, int channels, int bufferSize);
    }

    public static void setPcmOutObject(IOutPcmBuffer out) {
    }
}
