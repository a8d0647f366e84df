/*
 * Builds the ranking main fragment inside the ranking test's Host, taps its filter image and finds
 * the filter dialog by tag. It then polls until the dialog's confirm button text starts with 查看.
 * The regular expression finally requires a positive fund count in that text.
 */
package com.elveza.android.fund.fundmarket.activity.rank;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ranking's filter dialog as its filter button opens it: it asks the fund market server's
 * stand-in how many funds the tab's filters leave and names that count on its confirm button.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFilterFragmentTest {

    @Test
    public void theFilterButtonOpensTheDialogWithTheFundCount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Sets the private static lastClickTime to 0 by reflection, so a value left in it by
        // earlier tests in the same JVM cannot affect the click below.
        java.lang.reflect.Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        ActivityController<FundRankingMainFragmentTest.Host> controller = Robolectric.buildActivity(FundRankingMainFragmentTest.Host.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        BaseActivity host = controller.setup().get();
        FundRankingMainFragment main = new FundRankingMainFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the click that
        // follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        main.getView().findViewById(R.id.top_filter_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up in the framework fragment manager under the tag
        // topFilterFragment, not in the support manager the main fragment uses.
        FundFilterFragment filter = (FundFilterFragment) host.getFragmentManager().findFragmentByTag("topFilterFragment");
        assertNotNull(filter);
        TextView confirm = null;
        // The view may be null until the dialog is created, so the button is re-read every round;
        // the wait ends once its text starts with 查看, or after 200 rounds.
        for (int i = 0; i < 200 && (confirm == null || !confirm.getText().toString().startsWith("查看")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            confirm = filter.getView() == null ? null : (TextView) filter.getView().findViewById(R.id.btn_yes);
        }
        assertNotNull(confirm);
        // The pattern requires a count of at least 1 with no leading zero: 查看25只基金 passes, while
        // 查看0只基金 and 查看只基金 fail.
        assertTrue(confirm.getText().toString(), confirm.getText().toString().matches("查看[1-9][0-9]*只基金"));
    }
}
