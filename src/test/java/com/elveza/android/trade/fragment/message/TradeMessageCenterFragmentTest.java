package com.elveza.android.trade.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * The trade part's message centre (no first-commit file opens it: opened by intent in the trade
 * frame) shows, row by row, the newest message of each type that the stand-in holds for the
 * logged-in account; a row opens that type's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeMessageCenterFragmentTest {

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void rowsShowTheNewestMessagesAndARowOpensItsType() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        Fragment page = TradeMessagePages.open(TradeMessagePages.frameIntent(TradeMessageCenterFragment.class));
        assertTrue(page instanceof TradeMessageCenterFragment);
        final ListView list = (ListView) page.getView().findViewById(R.id.listview);
        TradeMessagePages.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TradeMessagePages.rowText(list, 0, R.id.content).contains("600000");
            }
        });
        assertTrue(TradeMessagePages.rowText(list, 0, R.id.content).contains("600000"));
        assertTrue(TradeMessagePages.rowText(list, 1, R.id.content).contains("10000.00"));
        assertTrue(TradeMessagePages.rowText(list, 2, R.id.content).contains("新股"));

        // the third row lists new-stock notes: type 3 of the list order, sent as 4
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent detail = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(TradeFrameActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(TradeMessageDetailFragment.class.getCanonicalName(),
                detail.getStringExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY));
        assertEquals(4, detail.getIntExtra("messagecentertype", -1));
    }
}
