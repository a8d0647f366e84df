package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Following active users (FollowActiveUserActivity), started by its intent (nothing in the program
 * links to it yet): a user without self-selected stocks gets the guba server's hot users (its
 * stand-in: the most followed first), each offered checked.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowActiveUserActivityTest {

    @Test
    public void theHotUsersAreOfferedMostFollowedFirst() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // A guest without self-selected stocks: the start's self-stock load (handed over on the main
        // looper) is let in first and then emptied, so the screen asks for the hot users from the start.
        StockHomeActivityTest.idle();
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowActiveUserActivity.class);
        ActivityController<FollowActiveUserActivity> controller = Robolectric.buildActivity(FollowActiveUserActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FollowActiveUserActivity screen = controller.setup().get();

        ListView list = (ListView) screen.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        // The screen listens for answers once resumed, so the answer to the request it sends while
        // created may be missed; it asks again every five seconds until a list comes.
        long end = System.currentTimeMillis() + 30000;
        while (names.isEmpty() && System.currentTimeMillis() < end) {
            StockHomeActivityTest.idle();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.item_stockbar_title)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("价值老股民", "短线快手", "茅台信徒"), names);
        controller.pause().stop().destroy();
    }
}
