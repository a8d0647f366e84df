/*
 * Opens the NEEQ list screen with a title extra and checks the first two rows it fills from quote
 * data read over the socket. Before any activity is built, the setup initialises the app context
 * and points the server list at QuoteStandIn, so that the screen's requests go there.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragmentTest;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The NEEQ list screen: its extras reach the list as arguments ("titleName"), and it shows the
 * NEEQ market's stocks from the quote stand-in's ranking list (5068) by change.
 */
@RunWith(RobolectricTestRunner.class)
public class NeeqListActivityTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // This must run before the activity is built, because the screen starts its request during
        // setup.
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheNeeqStocksByChange() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeeqListActivity.class);
        intent.putExtra("titleName", "新三板");
        NeeqListActivity activity = Robolectric.buildActivity(NeeqListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.tableview);
        // Rows arrive asynchronously, so this waits until the list holds two rows before reading
        // them.
        RankingListFragmentTest.await(list, 2);
        // Each row is one string made of the name, the code with its market prefix, the price and
        // the signed percent change. Here the rising stock comes first and the falling one second.
        assertEquals("艾融软件 SB830799 27.50 +4.36%", list.getAdapter().getItem(0));
        assertEquals("诺思兰德 SB430047 12.68 -2.15%", list.getAdapter().getItem(1));
    }
}
