package com.elveza.avemlivesdkandroid.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elveza.stub.server.StubServer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The peer's sound in a P2P chat: passed on as it came (48 kHz mono) while the device speaks that
 * format, and converted to the device's format once the call reported another one.
 */
@RunWith(RobolectricTestRunner.class)
public class AVEMLiveP2pChatTest {

    static class Listener implements AVEMLiveP2pChat.AVEMLiveP2pChatListener {
        final List<Object> pcm = new ArrayList<Object>();

        public void p2pRoomCreated(int roomId) { }
        public void p2pRoomConnected() { }
        public void p2pRoomClosed() { }
        public void p2pEnterRoomFailed() { }
        public void sendPcmData(ByteBuffer buffer, int length) { pcm.add(buffer); }
        public void recvRgbaData(byte[] rgba, int width, int height) { }
        public void sendPcmData(byte[] converted) { pcm.add(converted); }
    }

    /** 16-bit little-endian mono samples. */
    private static byte[] pcm(int... samples) {
        byte[] out = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }

    @Test
    public void peerSoundIsPassedOnAsItCameUntilAnotherDeviceFormatIsReported() throws IOException {
        AVEMLiveP2pChat.setRoomServer(StubServer.shared().baseUrl());
        AVEMLiveP2pChat chat = new AVEMLiveP2pChat(RuntimeEnvironment.getApplication(), "room-1", false);
        Listener listener = new Listener();
        chat.setP2pChatObject(listener);

        ByteBuffer asItCame = ByteBuffer.wrap(pcm(100, 200));
        chat.sendOutPcmData(asItCame, 4);
        chat.internalPcmParam(48000, 1, 960);          // the same format: still passed on as it came
        chat.sendOutPcmData(asItCame, 4);
        chat.internalPcmParam(24000, 2, 960);          // half the rate, stereo
        chat.sendOutPcmData(ByteBuffer.wrap(pcm(100, 300, -200, -400)), 8);
        chat.leaveRoom();

        assertEquals(3, listener.pcm.size());
        assertSame(asItCame, listener.pcm.get(0));
        assertSame(asItCame, listener.pcm.get(1));
        // Every other 48 kHz sample, each put on both channels.
        assertArrayEquals(pcm(100, 100, -200, -200), (byte[]) listener.pcm.get(2));
    }
}
