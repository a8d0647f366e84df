/*
 * Sets a made-up signed-in user on the FundApp static, stores a pattern under that user's
 * preference key and opens the gesture check with "to" set. A pattern is then fed to the lock
 * view's listener, and the test checks the service started and the next activity. The listener is
 * fetched by reflection from a private field of the view, and the static user is put back after
 * each test.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.TradeMainActivity;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.tradefp.view.LockPatternView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fund gesture check: with the customer's stored pattern it greets the customer; the right
 * pattern starts the token refresh service and goes on to the page named by "to".
 */
@RunWith(RobolectricTestRunner.class)
public class GesturePatternComfirmActivityTest {

    /**
     * Captured when the test instance is built, before the test replaces it, so restore puts back
     * the earlier user, null included.
     */
    private final User userBefore = FundApp.mUser;

    @After
    public void restore() {
        FundApp.mUser = userBefore;
    }

    @Test
    public void theStoredPatternUnlocksAndGoesOnToTheNamedPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        User customer = new User();
        // The same UID begins the preference key below (UID followed by "lock_pwd"); the two must
        // match for the check to find this pattern.
        customer.setUID("880012345");
        customer.setmLoginName("张三");
        // The screen reads this static user for the name label shown and for the pattern's key.
        FundApp.mUser = customer;
        // 0-4-8: the diagonal of the 3x3 grid
        SharedPrefsHelper.getPreferences(app).edit().putString("880012345lock_pwd", "048").commit();

        GesturePatternComfirmActivity screen = Robolectric.buildActivity(GesturePatternComfirmActivity.class,
                new Intent(app, GesturePatternComfirmActivity.class).putExtra("to", "trademain")).setup().get();
        assertEquals("请输入手势密码", ((TextView) screen.findViewById(R.id.tips)).getText().toString());
        assertEquals("张三", ((TextView) screen.findViewById(R.id.name)).getText().toString());

        // Touch drawing is bypassed: the listener the screen installed on the lock view is read
        // from its private field and called with the cells directly.
        Field listener = LockPatternView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((LockPatternView.PatternListener) listener.get(screen.findViewById(R.id.lpv_lock))).onPatternDetected(
                Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2)));
        // Idling runs work posted by the pattern check before the starts are asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(UpdateInfoService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Read from the screen's own shadow, as the screen starts the next page itself.
        assertEquals(TradeMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The check page finishes itself once the pattern matches.
        assertTrue(screen.isFinishing());
    }
}
