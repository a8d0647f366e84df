/*
 * Builds the reminder page from intents with and without a FailReason and checks its texts, the
 * identity check it starts for a result, and the dialog its copy icon opens. The second test
 * builds FundBingoActivity from the captured intent, finishes it and feeds its result back to the
 * reminder, so the next click shows whether the time was kept. ActivityBackStack is reset after
 * each test.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The test-package reminder, opened by intent with why the check failed ("FailReason"; no file of
 * the app opens it): an expired package asks for an update, any other reason offers the
 * identity check, which gets the saved resend time and hands it back.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFriendlyRemindActivityTest {

    @After
    public void restore() {
        // ActivityBackStack is shared static state, so resetting it after each test keeps pages
        // from one test out of the next.
        ActivityBackStack.resetStack();
    }

    /**
     * Grants the fund permissions, sets the AppCompat theme before setup and drains posted work,
     * so callers get a resumed page with its texts already set.
     */
    private static FundFriendlyRemindActivity open(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<FundFriendlyRemindActivity> controller = Robolectric.buildActivity(FundFriendlyRemindActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFriendlyRemindActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * The cast assumes that the id names a TextView.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void anExpiredPackageAsksForAnUpdate() {
        // With FailReason 1 the page takes the expired branch: both hints change, the extra hint
        // is hidden and the button shows the update label.
        FundFriendlyRemindActivity page = open(new Intent(RuntimeEnvironment.getApplication(), FundFriendlyRemindActivity.class)
                .putExtra("FailReason", 1));
        assertEquals("您的测试包已经过时", text(page, R.id.tv_hint_one));
        assertEquals("请更新测试包", text(page, R.id.tv_hint_two));
        assertEquals(View.GONE, page.findViewById(R.id.tv_hint).getVisibility());
        assertEquals("更新测试包", text(page, R.id.tv_verify_identity));
    }

    @Test
    public void theIdentityCheckGetsAndReturnsTheResendTime() {
        // With no FailReason, the page takes the identity-check branch.
        FundFriendlyRemindActivity page = open(new Intent(RuntimeEnvironment.getApplication(), FundFriendlyRemindActivity.class));
        page.findViewById(R.id.tv_verify_identity).performClick();
        // The recorded startActivityForResult call is popped together with its request code, and
        // receiveResult uses that code later.
        Intent check = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(FundBingoActivity.class.getName(), check.getComponent().getClassName());
        // -1 is what the first visit sends, before any time has been handed back. A missing extra
        // would read as the default 0 instead.
        assertEquals(-1, check.getIntExtra("SavedResendTime", 0));

        // The check hands back the time it was given, and the next visit passes that on.
        ActivityController<FundBingoActivity> controller = Robolectric.buildActivity(FundBingoActivity.class,
                new Intent(check).putExtra("SavedResendTime", 42));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundBingoActivity bingo = controller.setup().get();
        // Finishing records the result the check page set. Its code and intent are read from the
        // shadow and delivered to the reminder under the original request.
        bingo.finish();
        shadowOf(page).receiveResult(check, shadowOf(bingo).getResultCode(), shadowOf(bingo).getResultIntent());
        page.findViewById(R.id.tv_verify_identity).performClick();
        // The second launch carries 42, which shows that the reminder kept the handed-back time.
        assertEquals(42, shadowOf(page).getNextStartedActivityForResult().intent.getIntExtra("SavedResendTime", 0));
    }

    @Test
    public void oneTapOnTheCopyIconShowsTheUniqueCode() throws Exception {
        FundFriendlyRemindActivity page = open(new Intent(RuntimeEnvironment.getApplication(), FundFriendlyRemindActivity.class));
        // CommonUtils' static lastClickTime is zeroed by reflection before the tap, so a time left
        // there by an earlier click in the same JVM cannot affect this tap.
        java.lang.reflect.Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // The count is taken relative to the dialogs already shown, so exactly one more means this
        // single tap opened one dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        page.findViewById(R.id.iv_icon).performClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}
