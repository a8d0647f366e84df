/*
 * Opens the followed-portfolio home list in the shell screen by intent and waits for its loading
 * view to go away. It then checks three cases: the rows listed for a logged-in user, the
 * device-kept follows listed when logged out, and the empty state. Each test leaves the uid and
 * the follow flags reset in tearDown, and unregisters the hosted fragment from the default
 * EventBus. The two tests that never set a uid rely on that reset.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.CreateNewPortfolioActivity;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.util.AppContext;
import com.elveza.service.portfolio.bean.Portfolio;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home list of followed portfolios (FollowPortfolioHomeFragment). No file of the app
 * opens it, so it is opened in the portfolio shell screen by intent (fragment_class): logged in it
 * lists the user's portfolios from the portfolio server's stand-in (portfolio/userpf.txt), logged
 * out the ones whose ids the device keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowPortfolioHomeFragmentTest {

    /**
     * Kept so tearDown can reach the fragment this test registered on the bus.
     */
    private PfShellActivity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Logs out again; the logged-out and nothing-followed tests set no uid and depend on this.
        AccountManager.user.setUID(null);
        // Writes "0" for both ids so a follow saved on the device by one test does not show up in
        // the next one.
        PortfolioManager.getInstance().saveFollowState(RuntimeEnvironment.getApplication(), "80002001", "0");
        PortfolioManager.getInstance().saveFollowState(RuntimeEnvironment.getApplication(), "80002003", "0");
        if (activity != null) {
            // The default EventBus lives as long as the process, so a fragment left registered
            // would go on receiving events after its test.
            EventBus.getDefault().unregister(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container));
        }
    }

    private ListView open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class)
                .putExtra("fragment_class", FollowPortfolioHomeFragment.class);
        activity = Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.loading);
        // Polls for up to 200 × 50 ms = 10 s and stops as soon as the loading view is no longer
        // VISIBLE.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return (ListView) activity.findViewById(R.id.list);
    }

    private static int rows(ListView list) {
        // Counts data rows only; for example, 4 adapter items with one header and one footer give
        // 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String nameAt(ListView list, int row) {
        // Item positions count the headers too, so data row 0 sits at position
        // getHeaderViewsCount().
        return ((Portfolio) list.getItemAtPosition(list.getHeaderViewsCount() + row)).getZhuheName();
    }

    @Test
    public void listsTheLoggedInUsersPortfoliosAndOpensTheCreatePage() throws Exception {
        AccountManager.user.setUID("5001");
        ListView list = open();
        assertEquals(2, rows(list));
        assertEquals("消费龙头", nameAt(list, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bar_create).getVisibility());

        // The click is only recorded on the shadow; the next started intent names the create
        // screen.
        activity.findViewById(R.id.btn_create_vpf).performClick();
        assertEquals(CreateNewPortfolioActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutListsThePortfoliosKeptOnTheDevice() throws Exception {
        // Marks one id as followed on the device while no uid is set, which is the logged-out
        // source of rows.
        PortfolioManager.getInstance().saveFollowState(RuntimeEnvironment.getApplication(), "80002003", "1");
        ListView list = open();
        assertEquals(1, rows(list));
        assertEquals("红利低波", nameAt(list, 0));
    }

    @Test
    public void withNothingFollowedTheCreateBarHidesAndTheHintShows() throws Exception {
        ListView list = open();
        assertEquals(0, rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.bar_create).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_follow_hint).getVisibility());
    }
}
