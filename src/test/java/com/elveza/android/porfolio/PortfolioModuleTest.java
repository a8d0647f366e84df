/*
 * Drives the portfolio module end to end under Robolectric. Each test routes a name through
 * Modules.route or resolves the search service, checks the intent that was started, builds
 * PfShellActivity from it and reads what the hosted fragment shows. The helpers share one flow:
 * open asserts the route and rebuilds the started screen, page fetches the fragment in
 * fl_container, and names runs the main looper until the list adapter has rows, then reads each
 * row's name view. setUp must run before any of them, because it hands the application to
 * AppContext before a route or view is built.
 */
package com.elveza.android.porfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.navigation.FragmentRoute;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchInputView;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.fragment.CreatePfFragment;
import com.elveza.android.porfolio.app.fragment.PfHomeFragment;
import com.elveza.android.porfolio.app.fragment.PfRankListFragment;
import com.elveza.android.porfolio.app.fragment.UserCreatePfListFragment;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The portfolio module's routes, as the program opens them through Modules.route: each opens the
 * shell screen with its page, which shows what the portfolio server's stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioModuleTest {

    /**
     * Set again in setUp before each test; shadowOf(app) records the activities a route starts, so
     * open reads the started intent from here.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test body, so each Modules call and each view inflation in the test
        // finds the application already given to AppContext.
        AppContext.init(app);
    }

    /** Routes name under the module and opens the screen it started. */
    private PfShellActivity open(String name, Bundle params, Class<?> page) {
        // The route must report that it handled the name. The next started intent is then expected
        // to target PfShellActivity and to carry the page class as the serializable fragment_class
        // extra.
        assertTrue(Modules.route(app, ModuleNames.portfolioModule, name, params));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PfShellActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getSerializableExtra("fragment_class"));
        // setup() takes the rebuilt screen through create, start and resume with the started
        // intent, so its layout exists when it is returned and the tests can read the page from
        // fl_container.
        return Robolectric.buildActivity(PfShellActivity.class, started).setup().get();
    }

    private static Fragment page(PfShellActivity activity) {
        // Looks up whatever fragment the shell placed in fl_container; it is null if nothing was
        // added there.
        return activity.getSupportFragmentManager().findFragmentById(com.elveza.android.porfolio.R.id.fl_container);
    }

    /** The names in the page's list once the stand-in answered. */
    private static List<String> names(PfShellActivity activity) throws InterruptedException {
        ListView list = (ListView) page(activity).getView().findViewById(com.elveza.android.porfolio.R.id.v_list);
        List<String> names = new ArrayList<>();
        // Polls at most 100 times with a 50 ms sleep each, about 5 seconds in all. Each round runs
        // pending main-looper work so the page's answer can reach the adapter, and the loop stops
        // as soon as the adapter has a row.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            ListAdapter adapter = rows(list);
            if (adapter != null && !adapter.isEmpty()) {
                break;
            }
            Thread.sleep(50);
        }
        // Read again after the wait; an adapter that stayed empty gives an empty list, and the
        // caller's size checks report it.
        ListAdapter adapter = rows(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh with a null convertView, so the names follow the
            // adapter's data, not the children the ListView has laid out.
            android.view.View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(com.elveza.android.porfolio.R.id.pf_tv_rank_name)).getText().toString());
        }
        return names;
    }

    /** The list's own rows, without the header and footer views. */
    private static ListAdapter rows(ListView list) {
        // ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added;
        // unwrapping keeps index 0 on the first data row, not on a header.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void homeRouteShowsTodaysRanking() throws Exception {
        // The empty name is the route to the module's home page, which must arrive as
        // PfHomeFragment.
        PfShellActivity activity = open("", new Bundle(), PfHomeFragment.class);
        assertTrue(page(activity) instanceof PfHomeFragment);
        List<String> names = names(activity);
        assertEquals(2, names.size());
        assertEquals("今日领涨", names.get(0));
    }

    @Test
    public void rankRouteShowsTheRankingOfItsCode() throws Exception {
        Bundle params = new Bundle();
        // pf_rank_code chooses which ranking the rank page loads. The checks use contains, so they
        // hold whatever order the rows come in.
        params.putString("pf_rank_code", "164011");
        PfShellActivity activity = open("rank", params, PfRankListFragment.class);
        List<String> names = names(activity);
        assertTrue(names.contains("价值精选"));
        assertTrue(!names.contains("稳健成长"));
    }

    @Test
    public void userCreatePfListRouteShowsOnlyThatUsersPortfolios() throws Exception {
        Bundle params = new Bundle();
        // uid chooses whose created portfolios are listed: two names are expected, and a name
        // belonging to another user must be absent.
        params.putString("uid", "5001");
        PfShellActivity activity = open("userCreatePFList", params, UserCreatePfListFragment.class);
        List<String> names = names(activity);
        assertEquals(2, names.size());
        assertTrue(names.contains("消费龙头"));
        assertTrue(!names.contains("红利低波"));
    }

    @Test
    public void createPfRouteCreatesANamedPortfolioAndOpensIt() throws Exception {
        PfShellActivity activity = open("createPF", new Bundle(), CreatePfFragment.class);
        EditText name = (EditText) activity.findViewById(com.elveza.android.porfolio.R.id.pf_et_name);
        // Consumes every intent the screen started while opening, so later getNextStartedActivity
        // calls see only what the create button starts. The empty loop body is intended.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the screen itself started on opening (the permission request)
        }

        // An empty name sends nothing.
        activity.findViewById(com.elveza.android.porfolio.R.id.pf_btn_create).performClick();
        // Runs posted main-thread work, so anything the click would start has had its chance
        // before the null check.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        name.setText("新能源组合");
        activity.findViewById(com.elveza.android.porfolio.R.id.pf_btn_create).performClick();
        Intent detail = null;
        // At most 100 rounds of a 50 ms sleep followed by looper idling, about 5 seconds, ending
        // once the detail intent appears. The sleep leaves time for work off the main thread to
        // post its answer.
        for (int i = 0; i < 100 && detail == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            detail = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(detail);
        assertTrue(detail.getData().toString().startsWith("dfcft://zuhedetail"));
        // The new portfolio's account id travels as the zjzh query parameter of the detail link
        // and must start with 8000.
        assertTrue(detail.getData().getQueryParameter("zjzh").startsWith("8000"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchServiceListsThePortfoliosWhoseNameHoldsTheText() throws Exception {
        final EditText input = new EditText(app);
        // resolveTarget takes the search input and returns the callback whose getSearchFragment
        // builds a result page for a given text. The anonymous input only writes into a plain
        // EditText.
        SearchCallback search = Modules.getService(FragmentRoute.class).resolveTarget(new SearchInputView() {
            @Override
            public void setSearchText(String text) {
                input.setText(text);
            }

            @Override
            public EditText getEditText() {
                return input;
            }
        });
        Intent intent = new Intent(app, PfShellActivity.class);
        // No fragment_class extra is given here. Instead the search fragment is added to
        // fl_container by hand, and commitNow ensures it exists before names looks it up.
        PfShellActivity activity = Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(com.elveza.android.porfolio.R.id.fl_container, search.getSearchFragment("精选")).commitNow();
        List<String> names = names(activity);
        // Three names are expected, and the loop checks that each holds the searched text, passing
        // the name as the failure message.
        assertEquals(3, names.size());
        for (String name : names) {
            assertTrue(name, name.contains("精选"));
        }
    }
}
