/*
 * Builds the introduction page twice, once for each value of the white-list key, and counts the
 * child views of the step container. steps builds a fresh activity on each call, so the two counts
 * come from separate pages: 3 for false and 4 for true.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The change-card introduction lays out the flow's steps: three for the paper voucher route, four
 * (ID card upload and face recognition in place of the voucher) when the white-list key is set.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardIntroActivityTest {

    /**
     * Counts only the direct children of the container, so each step must be one child view for
     * the count to equal the number of steps.
     */
    private static int steps(boolean white) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundChangeCardIntroActivity.class);
        intent.putExtra(ChangeCardNavigator.typeIsWhiteKey, white);
        ActivityController<FundChangeCardIntroActivity> controller = Robolectric.buildActivity(FundChangeCardIntroActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangeCardIntroActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((LinearLayout) page.findViewById(R.id.f_changecard_step_container)).getChildCount();
    }

    @Test
    public void theWhiteListRouteSwapsTheVoucherForTwoSteps() {
        // Granted once on the shared application before either page is built, so both builds see
        // the permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        assertEquals(3, steps(false));
        assertEquals(4, steps(true));
    }
}
