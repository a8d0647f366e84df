/*
 * Runs FullLogService where no logcat binary exists. Handling an intent must not throw and leaves
 * the static running flag set, and onDestroy clears it.
 */
package com.elveza.android.logevent.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullLogServiceTest {

    @Test
    public void withoutALogcatTheCopyEndsQuietlyAndDestroyStopsIt() {
        // Built through Robolectric so the service has its context before onHandleIntent is called
        // directly.
        FullLogService service = Robolectric.buildService(FullLogService.class).create().get();

        // There is no /system/bin/logcat here: starting it fails and the error is only logged.
        service.onHandleIntent(new Intent());
        assertTrue(FullLogService.running);

        service.onDestroy();
        assertFalse(FullLogService.running);
    }
}
