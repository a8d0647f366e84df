package org.webrtc.voiceengine;

import java.nio.ByteBuffer;

/** Stand-in for WebRTC's audio recorder (an audio device): no recorder runs here. */
public class WebRtcAudioRecord {
    public interface IWebrtcAudioPcmCallback {
        void webrtcAudioPcmData(ByteBuffer pcm);
    }

    public static WebRtcAudioRecord getInstance() {
        return null;
    }

    public void setPcmData(byte[] pcm) {
    }

    public void setExternAudio(boolean extern) {
    }

    public void setWebrtcAudioCallback(IWebrtcAudioPcmCallback callback) {
    }
}
