/*
 * Robolectric tests of UserPortfolioListActivity for another user's list, the signed-in user's own
 * empty list, and an intent with no user. setUp swaps AccountManager.user for a fresh User and
 * tearDown puts the saved one back, so UIDs set here stay out of other tests. The tests expect the
 * title and hint to differ depending on whether the arg_user extra matches the current UID.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A user's portfolio list (UserPortfolioListActivity), opened as the community page's "more"
 * opens it (IntentFactory.userPortfolios, tested in GubaPortfolioListFragmentTest): the rows are
 * the portfolios the portfolio server's stand-in (portfolio/userpf.txt) keeps for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPortfolioListActivityTest {

    /**
     * The user AccountManager held before each test, restored in tearDown.
     */
    private User savedUser;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        savedUser = AccountManager.user;
        AccountManager.user = new User();
    }

    @After
    public void tearDown() {
        AccountManager.user = savedUser;
    }

    /**
     * A null uid omits the arg_user extra entirely, which the last test relies on.
     */
    private static UserPortfolioListActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPortfolioListActivity.class);
        if (uid != null) {
            intent.putExtra("arg_user", uid);
        }
        return Robolectric.buildActivity(UserPortfolioListActivity.class, intent).setup().get();
    }

    /**
     * Waits at most 200 rounds of 50 ms while the given view stays visible; the tests pass the
     * pflv view, whose hiding marks the end of loading.
     */
    private static void waitFor(View loading) throws InterruptedException {
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void listsAnotherUsersPortfolios() throws Exception {
        UserPortfolioListActivity activity = open("5001");
        PortfolioTitleBar title = (PortfolioTitleBar) activity.findViewById(R.id.portfolio_title);
        assertEquals("他创建的组合", title.getTitileView().getText().toString());

        waitFor(activity.findViewById(R.id.pflv));
        ListView list = (ListView) activity.findViewById(R.id.portfolio_other_list_listview);
        // User 5001 is expected to have two portfolios, counted without header and footer rows.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        TextView count = (TextView) activity.findViewById(R.id.portfolio_other_list_account_num);
        assertTrue(count.getText().toString().contains("共2"));
        assertEquals(View.GONE, activity.findViewById(R.id.portfolio_other_bottom).getVisibility());

        // performItemClick needs the position including headers, so the second portfolio is
        // headers + 1. A null view is passed because only the position and id are used here.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, row, row);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail intent carries the chosen portfolio's fund account as the zjzh query
        // parameter of its data URI.
        assertEquals("80002002", detail.getData().getQueryParameter("zjzh"));
    }

    @Test
    public void ownEmptyListShowsTheHint() throws Exception {
        // Matching the UID to arg_user makes this the user's own list.
        AccountManager.user.setUID("5999");
        UserPortfolioListActivity activity = open("5999");
        PortfolioTitleBar title = (PortfolioTitleBar) activity.findViewById(R.id.portfolio_title);
        assertEquals("我创建的组合", title.getTitileView().getText().toString());

        waitFor(activity.findViewById(R.id.pflv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_follow_hint).getVisibility());
        assertEquals("还没有创建组合", ((TextView) activity.findViewById(R.id.v_follow_hint)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.portfolio_other_bottom).getVisibility());
    }

    @Test
    public void withoutAUserTheScreenCloses() {
        // Without arg_user the activity finishes during setup.
        assertTrue(open(null).isFinishing());
    }
}
