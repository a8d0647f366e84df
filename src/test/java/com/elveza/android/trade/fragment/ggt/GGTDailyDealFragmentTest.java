package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.service.trade.bean.ggt.GGTDailyDeal;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The HK Connect deals of today (港股通当日成交; no file of the app opens it: opened here
 * in the trade frame by its fragment class name, which the frame reads from its intent) lists
 * the account's HK Connect deals of today that the trade socket stand-in holds, with amounts
 * worked out, and none of other days.
 */
@RunWith(RobolectricTestRunner.class)
public class GGTDailyDealFragmentTest {
    private ActivityController<TradeFrameActivity> frame;

    @After
    public void logOut() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTodaysHkConnectDeals() throws Exception {
        TradeStandInLogin.logIn("540600067890", "246801");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, GGTDailyDealFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment page = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof GGTDailyDealFragment);
        ListView list = (ListView) page.getView().findViewById(R.id.trade_list_view);
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the two deals of today; the one of two days ago is left out
        assertEquals(2, list.getAdapter().getCount());
        GGTDailyDeal first = (GGTDailyDeal) list.getAdapter().getItem(0);
        assertEquals("00700", first.mZqdm9);
        assertEquals("76960.00", first.mCjje32);
        assertEquals("B", first.mMmlb16);
        assertEquals("2", ((GGTDailyDeal) list.getAdapter().getItem(1)).mDwc33);
    }
}
