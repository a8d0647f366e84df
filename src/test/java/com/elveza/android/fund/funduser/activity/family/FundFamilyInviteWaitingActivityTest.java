/*
 * Robolectric test of the page shown after a family invite is sent. FamilyUtils.startInviteWaiting
 * builds the intent, which is then used to open the page. The test checks the expiry line, the
 * masked invitee and the manager label. It then presses back and checks the refresh flag the page
 * leaves in the shared GlobalDataHolder map, which @After removes.
 */
package com.elveza.android.fund.funduser.activity.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The page shown after an invite is sent, opened by FamilyUtils.startInviteWaiting: it shows the
 * expiry and the masked invitee; leaving it from the invite flow asks the family page to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFamilyInviteWaitingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The back stack and the refresh flag are process-wide, so both are cleared to keep later
     * tests independent.
     */
    @After
    public void restore() {
        ActivityBackStack.resetStack();
        GlobalDataHolder.getInstance().getDataMap().remove("familyshouldrefresh");
    }

    @Test
    public void showsTheExpiryAndAsksForARefreshOnLeaving() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Role 5, the expiry text, the invitee name, a false flag and manager role 3 are packed
        // into the intent, which the application shadow records.
        FamilyUtils.startInviteWaiting(app, 5, "2026-12-31 23:59", "王小明", false, 3);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<FundFamilyInviteWaitingActivity> controller = Robolectric.buildActivity(FundFamilyInviteWaitingActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFamilyInviteWaitingActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The expiry string is shown unchanged after a fixed prefix.
        assertEquals("本次邀请有效期截至2026-12-31 23:59", ((TextView) page.findViewById(R.id.tv_invite_expiretime)).getText().toString());
        // Masking replaces the first character of the invitee name with "*", so a three-character
        // name keeps only its last two.
        assertEquals("*小明", ((TextView) page.findViewById(R.id.tv_member_name)).getText().toString());
        // The manager side shows fixed text, not a name taken from the intent.
        assertEquals("我", ((TextView) page.findViewById(R.id.tv_manager_name)).getText().toString());

        // Back is delivered through onKeyDown directly, which is where the page sets the refresh
        // request.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Another page can read this flag to reload its family data.
        assertEquals(Boolean.TRUE, GlobalDataHolder.getInstance().getDataMap().get("familyshouldrefresh"));
    }
}
