package com.elveza.android.im;

import static org.junit.Assert.assertEquals;

import com.elveza.android.im.stub.LogUploadEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * The IM log switch the server sends: "ON_OFF":1 uploads every Times minutes until the forced
 * close at ten minutes, which uploads once more; "ON_OFF":0 closes and uploads at once; a reply
 * that doesn't parse changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogTest {

    private int uploads;

    public void onEvent(LogUploadEvent event) {
        uploads++;
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        RemoteLog.handleRemoteConfig("{\"ON_OFF\":0}");
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void onUploadsEveryTimesMinutesUntilTheForcedClose() {
        RemoteLog.handleRemoteConfig("{\"ON_OFF\":1,\"Times\":3}");
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals(0, uploads);
        ShadowLooper.idleMainLooper(7, TimeUnit.MINUTES);
        assertEquals(3, uploads);
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(4, uploads);
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(4, uploads);
    }

    @Test
    public void offUploadsAtOnceAndABadReplyChangesNothing() {
        RemoteLog.handleRemoteConfig("not json");
        assertEquals(0, uploads);
        RemoteLog.handleRemoteConfig("{\"ON_OFF\":1,\"Times\":3}");
        RemoteLog.handleRemoteConfig("{\"ON_OFF\":0}");
        assertEquals(1, uploads);
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(1, uploads);
    }
}
