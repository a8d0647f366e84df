package project.android.avimageprocessing.input;

/**
 * Takes the microphone's PCM in a P2P call: mixes in the peer's sound and passes frames on.
 */
public interface PcmMixer {
    /** A PCM frame to send on (to the peer). */
    void sendPcmBuffer(byte[] pcm, int length);

    /** The local frame with the peer's sound mixed in (null when the mixer does not mix). */
    byte[] mixPcmBuffer(byte[] localPcm, int length);
}
