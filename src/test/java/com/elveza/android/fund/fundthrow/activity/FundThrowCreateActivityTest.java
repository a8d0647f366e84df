package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A new investment plan, opened as the fund detail's plan button opens it
 * (FundNavigator.startThrowCreate): the page loads the fund's plan limits, the next deduction day
 * and the customer's cards from the trade server's stand-in, takes an amount and hands the plan on
 * to the password page, which sets the plan up on the stand-in (FundRationPlanStub) and opens the
 * result page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowCreateActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        AccountManager.getInstance().setUser(userBefore);
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the page starts another one, at most 10 s. */
    private static Intent nextStarted(Activity page, Runnable action) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            action.run();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aNewPlanIsSetUpThroughThePasswordPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Fund fund = new Fund("示例成长混合", "110011");
        FundNavigator.startThrowCreate(app, fund);
        // Without a stored account the navigator goes through the login page, which names the page.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(login.getExtras()), String.valueOf(login.getExtras()).contains(FundThrowCreateActivity.class.getName()));

        final FundThrowCreateActivity create = open(FundThrowCreateActivity.class,
                new Intent(app, FundThrowCreateActivity.class).putExtra("fund", fund));
        assertEquals("示例成长混合", ((TextView) create.findViewById(R.id.textview_name)).getText().toString());
        ((TextView) create.findViewById(R.id.edittext)).setText("500");
        // The button is tapped until the limits, the deduction day and the cards are in.
        Intent pwd = nextStarted(create, new Runnable() {
            @Override
            public void run() {
                create.findViewById(R.id.button_create).performClick();
            }
        });
        assertNotNull(pwd);
        assertEquals(FundThrowPurchasePwdActivity.class.getName(), pwd.getComponent().getClassName());
        assertEquals("110011", pwd.getStringExtra("CODE"));
        assertEquals("500.00", pwd.getStringExtra("AMOUNT"));

        final FundThrowPurchasePwdActivity password = open(FundThrowPurchasePwdActivity.class, pwd);
        assertEquals("示例成长混合", ((TextView) password.findViewById(com.elveza.android.fund.base.R.id.name)).getText().toString());
        assertEquals("500.00", ((TextView) password.findViewById(com.elveza.android.fund.base.R.id.sum)).getText().toString());
        ((TextView) password.findViewById(com.elveza.android.fund.base.R.id.et_pwd)).setText("135790");
        password.findViewById(com.elveza.android.fund.base.R.id.btn_comfirm).performClick();
        Intent result = nextStarted(password, new Runnable() {
            @Override
            public void run() {
            }
        });
        assertNotNull(result);
        assertEquals(FundThrowCreateResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("计划设置成功", result.getStringExtra("ft_result"));
        assertEquals("示例成长混合", result.getStringExtra("ft_NAME"));
        assertEquals("500.00", result.getStringExtra("ft_AMOUNT"));
    }
}
