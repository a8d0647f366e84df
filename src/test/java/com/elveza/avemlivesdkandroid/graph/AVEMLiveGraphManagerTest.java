package com.elveza.avemlivesdkandroid.graph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The capture graph's audio rules in a P2P call: the master mixes the peer's sound into its
 * microphone frames only while the room is connected, clipped to 16 bits, each peer sample once.
 */
@RunWith(RobolectricTestRunner.class)
public class AVEMLiveGraphManagerTest {

    /** 16-bit little-endian samples. */
    private static byte[] pcm(int... samples) {
        byte[] out = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }

    @Test
    public void theMasterMixesQueuedPeerSoundOnlyWhileConnectedAndClipsIt() {
        AVEMLiveGraphManager graph = new AVEMLiveGraphManager(RuntimeEnvironment.getApplication(), 640, 480, 25);
        graph.startP2pChat(true);
        graph.putRemotePcmBuffer(pcm(1000, 30000, -500), 6);
        byte[] mic = pcm(10, 5000, -20);

        byte[] beforeConnect = graph.mixPcmBuffer(mic, 6);
        graph.setRoomConnected(true);
        byte[] mixed = graph.mixPcmBuffer(mic, 6);
        byte[] peerUsedUp = graph.mixPcmBuffer(mic, 6);

        assertArrayEquals(mic, beforeConnect);
        assertArrayEquals(pcm(1010, 32767, -520), mixed);
        assertArrayEquals(mic, peerUsedUp);
    }

    @Test
    public void aPictureAskedForBeforeAnyPreviewIsRefused() {
        AVEMLiveGraphManager graph = new AVEMLiveGraphManager(RuntimeEnvironment.getApplication(), 640, 480, 25);

        assertNull(graph.captureVideoFrame(320, 240, 80, null));
    }
}
