package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.event.HkTradeEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import skin.lib.BaseSkinActivity;

/**
 * The HK customer test page (no file opens it; it is hosted here as the HK trade pages are): it
 * shows its customer button, and a customer answer on the event bus is shown with the first
 * customer's user id.
 */
@RunWith(RobolectricTestRunner.class)
public class TestHKTradeFragmentTest {

    @Test
    public void showsTheCustomerButtonAndTheAnsweredUserId() {
        ActivityController<BaseSkinActivity> controller = Robolectric.buildActivity(BaseSkinActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        TestHKTradeFragment page = new TestHKTradeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Customer", ((Button) activity.findViewById(R.id.test_hk_customer)).getText().toString());

        Customer customer = new Customer();
        customer.setmUserId("A0012345");
        HkTradeEvent event = new HkTradeEvent();
        event.type = 1;
        event.success = true;
        event.data = new Customer[]{customer};
        EventBus.getDefault().post(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("getCustomer success userId is : A0012345", ShadowToast.getTextOfLatestToast());

        // the page leaves the event bus with its activity
        controller.pause().stop().destroy();
    }
}
