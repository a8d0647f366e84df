package eastmoney.p2pchat;

import java.io.IOException;

import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

/**
 * Stand-in for the P2P chat's offscreen GL renderer of the peer's video (a GL renderer): draws
 * nothing, so no RGBA frame comes back.
 */
public class VideoTextureRenderer implements VideoRenderer.Callbacks {
    public interface IOutRgbaBuffer {
        void sendRbgaBuffer(byte[] image, int width, int height);
    }

    public static void setRgbaOutObject(IOutRgbaBuffer out) {
    }

    public VideoTextureRenderer(String outputFile, int width, int height, EglBase.Context sharedContext)
            throws IOException {
    }

    public void release() {
    }
}
