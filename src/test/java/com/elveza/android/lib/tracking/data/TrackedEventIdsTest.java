/*
 * Builds an AppTrackEventEntity with no arguments and checks that its keyChainId and productId are
 * filled from DeviceIdentifier and ThreadUtil. It also checks that BasicInfoEntity reports the
 * same channel as AppUtil.
 */
package com.elveza.android.lib.tracking.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elveza.android.util.AppUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.device.DeviceIdentifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After the program's start (TrackingInitializer) a tracked event names the app's channel, product and install. */
@RunWith(RobolectricTestRunner.class)
public class TrackedEventIdsTest {

    @Test
    public void aTrackedEventCarriesTheChannelProductAndInstallIds() {
        AppTrackEventEntity event = new AppTrackEventEntity();
        // Checking for null first gives a clearer failure than the equality check when no id was
        // set at all.
        assertNotNull(event.keyChainId);
        assertEquals(DeviceIdentifier.getDeviceId(), event.keyChainId);
        assertEquals(String.valueOf(ThreadUtil.getProductId()), event.productId);
        assertEquals(AppUtil.getChannelId(), BasicInfoEntity.get().getChannel());
    }
}
