package com.elveza.emlivesdkandroid.media;

import java.nio.ByteBuffer;

/** Where EMLiveAudioSource hands the recorded PCM (the writers that encode it), and its errors. */
public interface IEMLiveAudioSourceListener {

    void audioCaptureError(int errorCode);

    void encodeAudioFrame(byte[] buff, int size, int offset, long timeStamp);

    void encodeAudioFrame(ByteBuffer buff, int size, long timeStamp);
}
