/*
 * Hosts ContributionFragment in a bare FragmentActivity and polls the main looper until the
 * ranking it loads on its own has shown. One test waits for three rows, gives the RecyclerView a
 * fixed size so the rows exist as child views, and reads rank, name and amount texts. The other
 * test uses a host with no givers and waits for the empty tip instead, then checks that the list
 * is hidden.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A host's contribution ranking (no screen of this build hosts the page, so a plain activity
 * does), from the stand-in's stub-server/live/contributions.txt: best first, numbered from 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ContributionFragmentTest {

    @Test
    public void theGiversAreRankedByWhatTheyGave() throws Exception {
        FragmentActivity host = open("80012");
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recycle_contribution);
        // Polls for up to 250 rounds of about 20 ms each, roughly 5 s in all, and stops as soon as
        // three items are in the adapter. A timeout is not reported here; it shows up as a count
        // mismatch in the assertion below.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < 3; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // Without an explicit measure and layout the RecyclerView binds no child views, so
        // getChildAt would return null. A height of 2000 px leaves room for all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals("1", text(list.getChildAt(0), R.id.contribution_rank));
        assertEquals("Mei's desk", text(list.getChildAt(0), R.id.contribution_name));
        assertEquals("贡献 5600 票", text(list.getChildAt(0), R.id.contribution_amount));
        assertEquals("价值投资小白", text(list.getChildAt(1), R.id.contribution_name));
        assertEquals("3", text(list.getChildAt(2), R.id.contribution_rank));
        // With rows shown, the empty tip must stay GONE.
        assertEquals(View.GONE, host.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void aHostNobodyGaveToGetsTheEmptyTip() throws Exception {
        FragmentActivity host = open("80014");
        TextView tip = (TextView) host.findViewById(R.id.tv_empty);
        // Waits on the tip's visibility instead of an item count, because an empty result adds no
        // rows to wait for.
        for (int i = 0; i < 250 && tip.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("还没有人送礼物", tip.getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.recycle_contribution).getVisibility());
    }

    /**
     * Builds and resumes a bare activity, then commits the fragment with commitNow so its view
     * exists when this returns. The host id is the first constructor argument and 0 is passed as
     * the second.
     */
    private static FragmentActivity open(String hostId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ContributionFragment(hostId, 0)).commitNow();
        return host;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
