package org.webrtc;

/** Stand-in for WebRTC's EGL wrapper (a GL renderer's context). */
public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
