/*
 * Drives the gesture setting page for a current account without any touch input: the page's
 * pattern listener is read out of its LockPatternView by reflection and fed cell lists directly.
 * After each drawing the test checks the tip text, in this order: a 3-dot pattern, a valid 4-dot
 * first drawing, a second drawing that differs, and one that matches. The stored pattern is then
 * read back for the same account. The current key is reset after the test.
 */
package com.elveza.android.fund.funduser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.tradefp.view.LockPatternView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Setting a gesture from the security settings ("setting" hides "skip"): a pattern under 4 dots
 * is refused, a second drawing that differs is refused, the same one is stored for the current
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class FundGesturePatternActivityTest {

    @After
    public void noCurrentAccount() {
        // Runs even when an assertion fails, so the account made current in the test does not stay
        // current for later tests.
        AccountManager.getInstance().getUser().setCurrentKey(RuntimeEnvironment.getApplication(), "");
    }

    @Test
    public void aGestureIsSetOnlyWhenDrawnTwiceAlike() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The address manager is made before an account is current: made after, it recurses.
        ServerAddressManager.getInstance(RuntimeEnvironment.getApplication());
        // The account under which the page stores the pattern and from which getLockPatten reads
        // it back below.
        AccountManager.getInstance().getUser().setCurrentKey(RuntimeEnvironment.getApplication(), "880100001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundGesturePatternActivity.class)
                .putExtra("from", "setting");
        ActivityController<FundGesturePatternActivity> controller = Robolectric.buildActivity(FundGesturePatternActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundGesturePatternActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.jump).getVisibility());

        // The listener field is private to LockPatternView, so it is read by reflection. This
        // lookup breaks if that field is renamed.
        Field field = LockPatternView.class.getDeclaredField("listener");
        field.setAccessible(true);
        LockPatternView.PatternListener listener = (LockPatternView.PatternListener) field.get(page.findViewById(R.id.lpv_lock));
        TextView tips = (TextView) page.findViewById(R.id.tips);

        // Three cells in row 0 are one short of the four-dot minimum.
        listener.onPatternDetected(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2)));
        assertEquals("手势密码至少需要连接4个点", tips.getText().toString());
        // A valid first drawing: all of row 0, then (1,2). The page now waits for the same pattern
        // again.
        listener.onPatternDetected(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
                LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
        assertEquals("再次绘制解锁图案", tips.getText().toString());
        // Ends at (2,2) instead of (1,2), so it differs from the first drawing.
        listener.onPatternDetected(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
                LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(2, 2)));
        assertEquals("与上次绘制不一致,请重新绘制", tips.getText().toString());
        // Repeats the first drawing. This succeeds, so the refused drawing above did not replace
        // the first one as the pattern to match.
        listener.onPatternDetected(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
                LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
        assertEquals("设置成功", tips.getText().toString());
        // Stored as cell indexes row*3+column: (0,0),(0,1),(0,2),(1,2) give 0,1,2,5, hence "0125".
        assertEquals("0125", AccountManager.getInstance().getUser().getLockPatten(page));
    }
}
