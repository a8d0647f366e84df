package project.android.avimageprocessing.output;

import java.nio.ByteBuffer;

/**
 * Receives captured audio as a ByteBuffer or a byte array slice, along with whether an audio track
 * exists and capture failures by reason code.
 */
public interface AudioTrackSink {

    /**
     * 得到音频数据
     *
     * @param data      数据buffer
     * @param dataLenth data length
     * @param timestamp 时间戳
     */
    void encodeAudioFrame(ByteBuffer data, int dataLenth, long timestamp);

    /**
     * 得到音频数据
     *
     * @param data      数据buffer
     * @param offset    数据偏移
     * @param len       数据长度
     * @param timestamp 时间戳
     */
    void encodeAudioFrame(byte[] data, int offset, int len, long timestamp);

    /**
     * 是否有效
     *
     * @param hasAudioTrack 是否有效
     */
    void setHasAudioTrack(boolean hasAudioTrack);

    /**
     * 音频采集失败
     *
     * @param reason which reason the audio record failed
     */
    void audioCaptureError(int reason);

}
