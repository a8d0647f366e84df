package com.elveza.lkvideo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.elveza.lkvideo.contract.PushCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A recording's push: it ends once, telling the address and whether the recording is sent. */
@RunWith(RobolectricTestRunner.class)
public class PushControllerTest {
    private final List<String> told = new ArrayList<>();

    @Test
    public void aPushEndsOnceWithItsAddressAndWhetherItIsSent() {
        PushController push = new PushController(new PushCallback() {
            @Override public void onPushError() { told.add("error"); }
            @Override public void onRecordProgress(int progress) { told.add("progress " + progress); }
            @Override public void onPushStreamBitmap(Bitmap bitmap) { }
            @Override public void onPhotoTaken(Bitmap bitmap) { told.add("photo"); }
            @Override public void onPushStopped(String url, boolean isSend) { told.add(url + " " + isSend); }
        });
        push.stopPush(true);
        assertTrue(told.isEmpty());

        assertTrue(push.startPush("rtmp://127.0.0.1/record/1"));
        assertTrue(push.isPushing());
        push.stopPush(true);
        push.stopPush(false);
        assertFalse(push.isPushing());
        assertEquals("[rtmp://127.0.0.1/record/1 true]", told.toString());
        push.release();
    }
}
