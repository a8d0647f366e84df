/*
 * Tests the service message page, hosted in a plain FragmentActivity. The test waits for three
 * message rows, checks the first row's id and title, and checks the loading and empty-tip states.
 * Clicking that row must add its id to the repository's read ids. A second test detaches and
 * re-attaches the page, then waits for the rebuilt view to load the same three rows again.
 */
package com.elveza.android.berlin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.ui.loading.EmLoadingLayout;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;
import com.elveza.sdk.home.request.HomeFlowRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServiceMessageFragmentTest {

    /** Lets the request to the servers' stand-in come back to the main thread. */
    private static void waitFor(ListView list, int count) throws InterruptedException {
        // On timeout this returns without failing; the caller's assertions report the shortfall.
        for (int i = 0; i < 100 && rows(list) < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The message rows, without the list's load-more footer. */
    private static int rows(ListView list) {
        // With no adapter yet the count is 0. Otherwise headers and footers are taken away from
        // the adapter count, so one footer over three messages counts as 3, not 4.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void showsTheServiceMessagesOfTheStandInAndMarksAnOpenedOneRead() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        // commitNow creates the view at once, so getView on the next line is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        ListView list = root.findViewById(R.id.list_view);

        waitFor(list, 3);

        // the stand-in's messages for everyone (the one addressed to another user is left out)
        assertEquals(3, rows(list));
        ServiceMessageReply.Item first = (ServiceMessageReply.Item) list.getAdapter().getItem(0);
        assertEquals("sm-001", first.getThirdMsgID());
        // The loading layout in the done state and the empty tip gone together mean the load ended
        // with messages.
        assertEquals(EmLoadingLayout.STATUS_DONE, ((EmLoadingLayout) root.findViewById(R.id.loading_layout)).getStatus());
        assertEquals(View.GONE, root.findViewById(R.id.no_message_tip).getVisibility());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("账户安全提醒", ((TextView) row.findViewById(R.id.msg_title)).getText().toString());

        // performItemClick goes through the list's item-click listener, the same path a tap takes.
        list.performItemClick(row, 0, 0);
        assertTrue(HomeFlowRepository.getInstance().getReadItemIds().contains("sm-001"));
    }

    @Test
    public void aRebuiltViewLoadsTheMessagesAgain() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor((ListView) fragment.getView().findViewById(R.id.list_view), 3);

        // as on leaving for the back stack and coming back: the view is rebuilt, onCreate is not run
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The loading layout comes from the new view; the one from before the detach is no longer
        // shown.
        EmLoadingLayout loading = (EmLoadingLayout) fragment.getView().findViewById(R.id.loading_layout);
        for (int i = 0; i < 100 && loading.getStatus() != EmLoadingLayout.STATUS_DONE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(EmLoadingLayout.STATUS_DONE, loading.getStatus());
        // The list is looked up again in the rebuilt view, which must load three rows again,
        // without onCreate running again.
        assertEquals(3, rows((ListView) fragment.getView().findViewById(R.id.list_view)));
    }
}
