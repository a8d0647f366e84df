/*
 * Drives RecogManager from a Robolectric application and checks the activity intent it starts: the
 * component class taken from RecogConsts, the app key copied from the extras bundle, and the scan
 * mode. The scan helper builds the manager, starts a scan whose callback appends to a list, and
 * pops the next started activity from the application's shadow. The ID-card test then creates that
 * activity from the intent and drains the main looper so the delivered result reaches the list.
 * After each test the singleton is cleared, so the next test builds a fresh manager with its own
 * extras.
 */
package com.elveza.recognize.facade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.recognize.beans.RecognizeResult;
import com.elveza.recognize.consts.RecogConsts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A scan opens the screen RecogConsts names for its type; its result broadcast reaches the callback once. */
@RunWith(RobolectricTestRunner.class)
public class RecogManagerTest {

    @After
    public void dropSingleton() throws Exception {
        // getInstance caches one manager in the static field instance. Nulling it by reflection
        // keeps one test's extras (key k1, or null) from leaking into the next test.
        Field f = RecogManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private Intent scan(RecogConsts.RECOG_TYPE type, List<RecognizeResult> results) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString(RecogConsts.EXTRA_APP_KEY, "k1");
        // The callback is results::add, so every result delivered for this scan lands in the
        // caller's list.
        RecogManager.getInstance(app, extras).startScan(type, results::add);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bankCardScanOpensTheBankCardScreenWithTheCallersKey() {
        List<RecognizeResult> results = new ArrayList<>();
        Intent started = scan(RecogConsts.RECOG_TYPE.BC_SCAN, results);

        assertEquals(RecogConsts.BC_ACTIVITY_CLASS, started.getComponent().getClassName());
        assertEquals("k1", started.getStringExtra(RecogConsts.EXTRA_APP_KEY));
        // startScan names no mode, yet the bank-card screen is still started with FRONT.
        assertEquals(RecogConsts.RECOG_MODE.FRONT, started.getSerializableExtra(RecogConsts.EXTRA_SCAN_MODE));
    }

    @Test
    public void idCardScanOpensTheIdCardScreenWithItsMode() throws Exception {
        List<RecognizeResult> results = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // the ID-card scanner is a device stand-in: it reports a scan that read no card, then that it finished
        RecogManager.getInstance(app, null).startScanWithMode(RecogConsts.RECOG_TYPE.ID_SCAN,
                RecogConsts.RECOG_MODE.REAR, results::add);
        Intent started = shadowOf(app).getNextStartedActivity();

        assertEquals(RecogConsts.ID_ACTIVITY_CLASS, started.getComponent().getClassName());
        assertEquals(RecogConsts.RECOG_MODE.REAR, started.getSerializableExtra(RecogConsts.EXTRA_SCAN_MODE));

        // Building the activity by class name from the started intent runs its onCreate. Idling
        // the main looper then delivers the posted result, which brings the list to exactly one
        // entry.
        Robolectric.buildActivity(Class.forName(RecogConsts.ID_ACTIVITY_CLASS).asSubclass(android.app.Activity.class), started).create();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(RecogConsts.RECOG_TYPE.ID_SCAN, results.get(0).getType());
        assertEquals("", results.get(0).getImagePath()); // no picture was taken
    }
}
