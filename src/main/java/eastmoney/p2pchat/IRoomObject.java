package eastmoney.p2pchat;

import java.nio.ByteBuffer;

/** What a p2pChat room reports to its owner: room state, the peer's picture and sound. */
public interface IRoomObject {
    void roomCreated(int roomNumber);

    void roomConnected();

    void roomClosed();

    void createOrEnterRoomFailed();

    void sendOutRgbaData(byte[] rgba, int width, int height);

    void sendOutPcmData(ByteBuffer pcm, int length);

    void sendLocalPcmData(ByteBuffer pcm);

    void internalPcmParam(int sampleRate, int channels, int bufferSize);
}
