/*
 * Checks that InvestmentMasterActivity, opened by a plain intent, lists the followed users in the
 * expected order and shows the first user's account age. The test polls the activity's person list
 * until rows appear. It then reads each row's name and the first row's age label, and compares
 * them with the users the server returns.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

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
 * The investment masters (InvestmentMasterActivity), started by its intent (nothing in the program
 * links to it yet), over the guba server's stand-in: the users someone follows, the most followed
 * first, each with the age of the account.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestmentMasterActivityTest {

    @Test
    public void theMostFollowedUsersComeFirst() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentMasterActivity.class);
        ActivityController<InvestmentMasterActivity> controller = Robolectric.buildActivity(InvestmentMasterActivity.class, intent);
        // Gives the activity an AppCompat theme before setup() creates it, so the theme is in
        // place before its layout is inflated.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        InvestmentMasterActivity screen = controller.setup().get();

        ListView list = (ListView) screen.findViewById(R.id.person_listview);
        List<String> names = new ArrayList<>();
        String firstAge = null;
        // Polls at most 100 times and stops at the first pass that reads any row. The adapter may
        // still be null, or empty, before the server's answer arrives, and then the pass adds
        // nothing.
        for (int wait = 0; wait < 100 && names.isEmpty(); wait++) {
            StockHomeActivityTest.idle();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.txt_name);
                names.add(name.getText().toString());
                if (i == 0) {
                    // A fresh row view is built for position 0 to read the age label next to the
                    // name read just above.
                    firstAge = ((TextView) adapter.getView(i, null, list).findViewById(R.id.user_age)).getText().toString();
                }
            }
        }
        // The expected order puts the user with the most followers first.
        assertEquals(Arrays.asList("价值老股民", "短线快手", "茅台信徒"), names);
        assertEquals("6年", firstAge);
    }
}
