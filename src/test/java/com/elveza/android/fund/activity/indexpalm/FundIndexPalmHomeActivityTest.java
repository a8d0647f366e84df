/*
 * Signs a customer in, both in FundApp.mUser and in the shared preferences, then opens the
 * index-bag home page. The test polls the main looper until the product list has two children or
 * the time runs out. It then checks the first row's amount and that the content area is visible.
 * After each test the saved user key is removed and both static fields are restored.
 */
package com.elveza.android.fund.activity.indexpalm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.util.SharedPrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The older index-bag home, as the old trade page opens it: for a signed-in customer its list shows
 * one row a holding of the index-fund stand-in (fund/indexbags.txt), with its market value.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexPalmHomeActivityTest {

    private final boolean loggedInBefore = LoginActivity.bHasLogined;
    private final User userBefore = FundApp.mUser;

    @Before
    public void logIn() {
        User customer = new User();
        customer.setUID("880012345");
        FundApp.mUser = customer;
        // Also written to the preferences; logOut removes the fund_user key from those same
        // preferences.
        FundApp.saveUser(SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()), customer);
        LoginActivity.bHasLogined = true;
    }

    @After
    public void logOut() {
        // commit() writes synchronously, so the key is gone before the next test starts.
        SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().remove("fund_user").commit();
        LoginActivity.bHasLogined = loggedInBefore;
        FundApp.mUser = userBefore;
    }

    @Test
    public void listsTheCustomersHoldings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<FundIndexPalmHomeActivity> controller = Robolectric.buildActivity(FundIndexPalmHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundIndexPalmHomeActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundIndexPalmHomeActivity page = controller.setup().get();
        LinearLayout list = (LinearLayout) page.findViewById(R.id.listview_myProduct);
        // At most 200 rounds of idling plus 50 ms of sleep, about 10 s in all. The list fills from
        // work that idling alone does not finish, so the thread also sleeps. The loop stops as
        // soon as two children appear.
        for (int i = 0; i < 200 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails here if the 10 s ran out before the list filled.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        // The first row's amount, shown as text with two decimals.
        assertEquals("2469.00", ((TextView) first.findViewById(R.id.fixed_home_list_item_todate)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.list_layout_Content).getVisibility());
    }
}
