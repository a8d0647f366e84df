package project.android.avimageprocessing.input;

import java.security.InvalidParameterException;

import project.android.avimageprocessing.output.AudioTrackSink;

/**
 * Stand-in for the image library's microphone source (an audio device): it checks the format it is
 * asked for and opens no microphone, so no PCM frames come.
 */
public class AudioRecordSource {

    public AudioRecordSource(int channels, int sampleRate, int sampleBits) {
        if (channels < 1 || channels > 2 || sampleRate <= 0 || (sampleBits != 8 && sampleBits != 16)) {
            throw new InvalidParameterException("audio " + channels + " ch, " + sampleRate + " Hz, " + sampleBits + " bits");
        }
    }

    public static void setFixedFrameSize(boolean fixed) {
    }

    public void setMute(boolean mute) {
    }

    public void setEncoder(AudioTrackSink encoder) {
    }

    public void setMixer(PcmMixer mixer, boolean master) {
    }

    public boolean start() {
        return true;
    }

    public void stop() {
    }
}
