package com.elveza.emlivesdkandroid.media;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The writer gives audio and video one time origin (the first frame of either) and writes them in
 * milliseconds from it; frames older than the origin are written at 0.
 */
@RunWith(RobolectricTestRunner.class)
public class EMLiveVideoWriterTest {

    @Test
    public void audioAndVideoShareTheFirstFramesOrigin() {
        EMLiveVideoWriter writer = new EMLiveVideoWriter(RuntimeEnvironment.getApplication(), 640, 480, 1,
                EMLiveVideoWriter.MEDIA_VIDEO_ENCODER_SURFACE_ENCODER, EMLiveVideoWriter.MEDIA_AUDIO_ENCODER_FDK_AAC);
        writer.startWrite(RuntimeEnvironment.getApplication().getCacheDir() + "/rec.mp4");

        writer.onPCMFrame(new byte[4096], 4096, 2_000_000L);   // origin: 2 s
        writer.textureOut(5, 640, 480, 1_000_000L);            // older than the origin: at 0 ms
        writer.textureOut(5, 640, 480, 2_480_000L);            // 480 ms after it
        assertEquals(1, writer.getVideoSegmentCount());
        assertEquals(480, writer.getVideoSegmentDuration(0));

        // Paused (file mode), nothing is written: the segment ends at 480 ms, the next starts anew.
        writer.pauseWrite();
        writer.textureOut(5, 640, 480, 3_000_000L);
        writer.resumeWrite();
        writer.textureOut(5, 640, 480, 3_000_000L);
        writer.textureOut(5, 640, 480, 3_200_000L);
        assertEquals(2, writer.getVideoSegmentCount());
        assertEquals(480, writer.getVideoSegmentDuration(0));
        assertEquals(200, writer.getVideoSegmentDuration(1));
    }

    @Test
    public void nativeEncoderFailuresAreReportedAsTheWritersEncoderCodes() {
        EMLiveVideoWriter writer = new EMLiveVideoWriter(RuntimeEnvironment.getApplication(), 640, 480, 0,
                EMLiveVideoWriter.MEDIA_VIDEO_ENCODER_SURFACE_ENCODER, EMLiveVideoWriter.MEDIA_AUDIO_ENCODER_FDK_AAC);
        final java.util.List<Integer> failed = new java.util.ArrayList<Integer>();
        writer.setVideoWriterListener(new IEMVideoWriterListener() {
            public void onOpenEncoderFailed(int id) { failed.add(id); }
            public void onOpenAudioInputFailed() { }
            public void onRtmpConnectSuccess() { }
            public void onRtmpConnectFailed() { }
            public void onRtmpDropFrames() { }
            public void onRtmpDisconnected() { }
            public void onEncodeVideoFrameTooSlow() { }
            public void onVideoRecordProcess(int ms) { }
        });
        writer.onMessageCallback(-2, 17);
        writer.onMessageCallback(-2, 2);
        writer.onMessageCallback(-2, 4);
        assertEquals(java.util.Arrays.asList(EMLiveVideoWriter.MEDIA_AUDIO_ENCODER_FDK_AAC,
                EMLiveVideoWriter.MEDIA_VIDEO_ENCODER_X264, 4), failed);
    }
}
