package org.webrtc;

/** Stand-in for WebRTC's hardware video decoder (a codec): only its hook for received H.264. */
public class MediaCodecVideoDecoder {
    public interface IOutH264Buffer {
        void sendOutH264Data(byte[] h264Data, int size);

        void InitH264wh(int width, int height);
    }

    public static void setH264OutObject(IOutH264Buffer out) {
    }
}
