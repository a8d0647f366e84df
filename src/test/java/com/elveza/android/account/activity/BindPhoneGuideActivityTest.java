/*
 * Builds the guide from an intent carrying only displaySkipFlag and checks the skip view's
 * visibility, whether the activity finishes, and the BIND_PHONE_STATE extra of its result.
 * tearDown resets the static user after each test.
 */
package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.account.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bind-phone guide, opened as the account module's "bindPhoneGuide" route opens it: the skip
 * button follows displaySkipFlag, every exit reports whether a phone is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneGuideActivityTest {

    @After
    public void tearDown() {
        AccountManager.user = new User();
    }

    private static Intent routeIntent(boolean displaySkip) {
        return new Intent(RuntimeEnvironment.getApplication(), BindPhoneGuideActivity.class)
                .putExtra("displaySkipFlag", displaySkip);
    }

    @Test
    public void skipReportsNoPhoneBound() {
        // With the flag true the skip view must be visible.
        BindPhoneGuideActivity activity = Robolectric.buildActivity(BindPhoneGuideActivity.class, routeIntent(true)).setup().get();
        View skip = activity.findViewById(R.id.skip_tv);
        assertEquals(View.VISIBLE, skip.getVisibility());

        // Skipping must finish with RESULT_OK and state false; the default true in getBooleanExtra
        // makes the check fail if the extra is missing.
        skip.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("BIND_PHONE_STATE", true));
    }

    @Test
    public void skipStaysHiddenWithoutTheFlagAndABoundUserLeavesAtOnce() {
        BindPhoneGuideActivity guide = Robolectric.buildActivity(BindPhoneGuideActivity.class, routeIntent(false)).setup().get();
        // With the flag false the skip view is gone, and a user without a bound phone keeps the
        // guide open.
        assertEquals(View.GONE, guide.findViewById(R.id.skip_tv).getVisibility());
        assertFalse(guide.isFinishing());

        // With a phone saved, the guide finishes during setup even though skip is allowed.
        AccountManager.saveBindPhone("13800000000", "1");
        BindPhoneGuideActivity bound = Robolectric.buildActivity(BindPhoneGuideActivity.class, routeIntent(true)).setup().get();
        assertTrue(bound.isFinishing());
        // The default false makes the check fail unless the result says the phone is bound.
        assertTrue(shadowOf(bound).getResultIntent().getBooleanExtra("BIND_PHONE_STATE", false));
    }
}
