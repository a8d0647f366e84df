/*
 * Tests the my-assets page for a signed-in customer: the totals text and the two section headers
 * built from the network answers. The test sets the static user and login flag in @Before and
 * restores the earlier values in @After, so later tests start from the same state. The page is
 * registered with the network manager before setup, so answers to requests made during onCreate
 * reach it. The test then runs the main looper until the totals and both section counts have
 * arrived, and compares the text.
 */
package com.elveza.android.fund.activity.fundtrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.net.EmNetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old "my assets" page (opened by intent: no file of the app opens it) for the
 * signed-in customer 880012345: the value and profit of each kind from the stand-in's totals
 * (fund/myassets.txt), total last but one, and its sections with the count of fixed-term bags
 * (fund/myassetbags.txt) and of funds held (fund/holdings.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class MyAssetsActivityTest {

    private final boolean loggedInBefore = LoginActivity.bHasLogined;
    /**
     * Keeps the earlier static user so logOut can put it back.
     */
    private final User userBefore = FundApp.mUser;

    @Before
    public void logIn() {
        User customer = new User();
        customer.setUID("880012345");
        // The page reads the current customer from this static field, so the assignment must
        // happen before the activity is built.
        FundApp.mUser = customer;
        LoginActivity.bHasLogined = true;
    }

    @After
    public void logOut() {
        // Restores both statics even when the test fails, because @After always runs.
        LoginActivity.bHasLogined = loggedInBefore;
        FundApp.mUser = userBefore;
    }

    @Test
    public void showsTheTotalsAndTheProductsHeld() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<MyAssetsActivity> controller = Robolectric.buildActivity(MyAssetsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAssetsActivity.class));
        // The listener is added to the created activity before setup() runs onCreate, where the
        // requests are sent. The cast throws if the page does not implement HttpListener.
        EmNetManager.getInstance().registerListener((HttpListener) controller.get());
        MyAssetsActivity page = controller.setup().get();
        // Child 0 of the data list is the totals text and child 1 the section container. These
        // indices must follow the page's layout order.
        ViewGroup list = (ViewGroup) page.findViewById(R.id.my_assets_data);
        TextView totals = (TextView) list.getChildAt(0);
        ViewGroup sections = (ViewGroup) list.getChildAt(1);
        // the three answers come in any order; each redraws the sections
        for (int i = 0; i < 100 && (totals.getText().length() == 0 || !both(sections)); i++) {
            // Each idle runs the main-thread work that the answers posted. The sleep gives network
            // threads time. After at most 100 rounds of 50 ms (about 5 seconds), the assertions
            // run anyway.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // There are five lines of "value  profit". The fourth is the sum of the other four:
        // 20000.00+103650.32+0.00+5000.00 = 128650.32, and 156.75+8481.27+0.00+12.30 = 8650.32.
        assertEquals("20000.00  156.75\n103650.32  8481.27\n0.00  0.00\n128650.32  8650.32\n5000.00  12.30",
                totals.getText().toString());
        assertEquals("定期宝余额明细 (1)", ((TextView) sections.getChildAt(0)).getText().toString());
        assertEquals("基金产品 (2)", ((TextView) sections.getChildAt(1)).getText().toString());
    }

    private static boolean both(ViewGroup sections) {
        // Checks the child count before reading index 1. Both headers must carry their counts, (1)
        // and (2), because an answer that arrives alone redraws the sections without the other
        // count.
        return sections.getChildCount() > 1 && ((TextView) sections.getChildAt(0)).getText().toString().endsWith("(1)")
                && ((TextView) sections.getChildAt(1)).getText().toString().endsWith("(2)");
    }
}
