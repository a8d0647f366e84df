package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.common.ActivityClassNames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old screens' fund home (opened by intent: the screens that open it are out of the build)
 * hands on to the fund root with its extras, and the first entry to the home is then over.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHomeActivityTest {

    @After
    public void restore() {
        FundHomeActivity.FIRST_TIME = true;
    }

    @Test
    public void handsOnToTheFundRootWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        FundHomeActivity.FIRST_TIME = true;
        ActivityController<FundHomeActivity> controller = Robolectric.buildActivity(FundHomeActivity.class,
                new Intent(app, FundHomeActivity.class).putExtra("tab", 2));
        FundHomeActivity home = controller.create().get();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityClassNames.FUND_ROOT_ACTIVITY, next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("tab", 0));
        assertTrue(home.isFinishing());
        assertFalse(FundHomeActivity.FIRST_TIME);
    }
}
