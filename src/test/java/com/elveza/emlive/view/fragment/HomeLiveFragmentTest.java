/*
 * Starts HomeActivity with an intent whose "segue" extra is a PageSegue parsed from JSON. It
 * checks the two tab labels, that the pager opens on the second tab, and that the life tab's hot
 * list loads its header and records. Clicking the first tab then moves the pager back. tearDown
 * logs out the account that LiveListTests.signIn logged in.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.view.activity.HomeActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live home (its own HomeActivity, which no first-commit file opens: the test opens it by
 * intent with the segue a link gives): two hot lists under the tabs 财经 and 生活, the segue's
 * type choosing the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLiveFragmentTest {

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void aHotLifeSegueOpensTheLifeTabWithItsList() throws Exception {
        LiveListTests.signIn("80012");
        // Gson fills the segue's page and type fields from the JSON. The type hot_life is what the
        // assertion below expects to select pager index 1.
        PageSegue segue = new Gson().fromJson("{\"page\":\"home_live_hot\",\"type\":\"hot_life\"}", PageSegue.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("segue", segue);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.sliding_tabs);
        assertEquals("财经", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("生活", ((TextView) tabs.getChildAt(1)).getText().toString());
        final ViewPager pager = (ViewPager) home.findViewById(R.id.live_viewpager);
        assertEquals(1, pager.getCurrentItem());

        // The first fragment in the activity's manager is assumed to be the HomeLiveFragment; the
        // cast fails if another fragment comes first.
        HomeLiveFragment homeLive = (HomeLiveFragment) home.getSupportFragmentManager().getFragments().get(0);
        final LiveHotFragment life = homeLive.hotLifeFragment;
        final android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) life.getView().findViewById(R.id.live_list_view);
        // Waits for at least three items: the header at position 0 and two records after it.
        LiveListTests.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        // the header, then topic 2's records, most viewed first
        assertEquals("券商板块复盘", LiveListTests.text(LiveListTests.row(list, 1), R.id.live_item_title));
        assertEquals("#5003", LiveListTests.text(LiveListTests.row(list, 2), R.id.live_item_title));

        ((TextView) tabs.getChildAt(0)).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
