/*
 * Start and stop do nothing, so no audio device change is ever reported.
 */
package org.appspot.apprtc;

import android.content.Context;

import java.util.Set;

/** Stand-in for the AppRTC audio router (audio devices): routes nothing. */
public class AppRTCAudioManager {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager();
    }

    public void start(AudioManagerEvents events) {
    }

    public void stop() {
    }
}
