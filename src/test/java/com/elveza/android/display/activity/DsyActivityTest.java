/*
 * Builds DsyActivity with Robolectric, attaches an observer to its segment manager's lifecycle,
 * drives the activity through the remaining steps to destroy, and compares the events heard with
 * the expected order.
 */
package com.elveza.android.display.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elveza.android.display.lifecycle.Lifecycle;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The display screen hands each of its lifecycle steps to the observers of its segments'
 * lifecycle, and stops handing them on once it is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class DsyActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void segmentsHearTheScreensLifecycle() {
        // Only created at this point, so the observer added below cannot hear ON_CREATE.
        ActivityController<DsyActivity> controller = Robolectric.buildActivity(DsyActivity.class).create();
        DsyActivity activity = controller.get();
        // The request model manager already exists after onCreate.
        assertNotNull(activity.getReqModelManager());
        final List<Lifecycle.Event> heard = new ArrayList<>();
        activity.getSegmentManager().getLifecycle().addObserver(new Lifecycle.Observer() {
            @Override
            public void onEvent(Lifecycle.Event event) {
                heard.add(event);
            }
        });

        // Each step runs the matching activity callback, which forwards the event to the segments.
        controller.start().resume().pause().stop().destroy();

        // The list starts at ON_START because the observer was added after create.
        assertEquals(Arrays.asList(Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME,
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY), heard);
    }
}
