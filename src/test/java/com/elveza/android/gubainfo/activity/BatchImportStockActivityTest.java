/*
 * Opens BatchImportStockActivity and clears what it started on opening. It then taps its controls
 * and feeds picker answers through receiveResult, checking which answers start recognition. The
 * second test covers the sample link, and SelectPhotosActivity opened on its own with maxCount 1
 * and no photos. AppContext is initialised before each test.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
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

/**
 * The batch import of self-stocks from a screenshot: the photo picker is asked for one picture,
 * and only a picker answer (code 8) with exactly one path goes on to the recognition screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchImportStockActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a result the way the picker returns it. The ArrayList of paths goes into the "list"
     * extra; Java's overload rules put it as a Serializable.
     */
    private static Intent pickerAnswer(String... paths) {
        return new Intent().putExtra("list", new ArrayList<>(Arrays.asList(paths)));
    }

    /** Forgets what the screen started so far (on opening it asks for permissions). */
    private static void drain(Activity screen) {
        // Each call removes the intent it returns, so the loop ends once the queue is empty.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // skip
        }
    }

    @Test
    public void onePickedScreenshotGoesToRecognitionAndOthersDoNot() {
        BatchImportStockActivity screen = Robolectric.buildActivity(BatchImportStockActivity.class).setup().get();
        drain(screen);
        screen.findViewById(R.id.txt_go_photos).performClick();
        // The ForResult entry keeps the request, which receiveResult needs in order to route the
        // answer back to this screen.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotosActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("maxCount", 0));
        drain(screen); // the picker itself is listed as started too

        // Result code 8 but two paths starts nothing.
        shadowOf(screen).receiveResult(picker, 8, pickerAnswer("/sdcard/a.png", "/sdcard/b.png"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // One path but the plain OK code starts nothing either; the path count and the code must
        // both match.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, pickerAnswer("/sdcard/a.png"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Only this pairing, code 8 with exactly one path, starts recognition, and the single path
        // is passed on as "path".
        shadowOf(screen).receiveResult(picker, 8, pickerAnswer("/sdcard/shot.png"));
        Intent recognize = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizeStockActivity.class.getName(), recognize.getComponent().getClassName());
        assertEquals("/sdcard/shot.png", recognize.getStringExtra("path"));
    }

    @Test
    public void theSampleOpensAndAnEmptyGalleryGivesNothingToReturn() {
        BatchImportStockActivity screen = Robolectric.buildActivity(BatchImportStockActivity.class).setup().get();
        drain(screen);
        screen.findViewById(R.id.txt_look).performClick();
        Intent sample = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizeSampleActivity.class.getName(), sample.getComponent().getClassName());

        // The picker is built on its own, with the same maxCount the import screen asked for.
        ActivityController<SelectPhotosActivity> picker = Robolectric.buildActivity(SelectPhotosActivity.class,
                new Intent().putExtra("maxCount", 1)).setup();
        TextView done = (TextView) picker.get().findViewById(R.id.txt_done);
        // The button reads picked over allowed, 0 of 1, and stays disabled while nothing is
        // picked.
        assertEquals("完成(0/1)", done.getText().toString());
        assertFalse(done.isEnabled());
        assertEquals(View.VISIBLE, picker.get().findViewById(R.id.txt_empty).getVisibility());
    }
}
