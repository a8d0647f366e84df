/*
 * Opens today's featured posts page and reads its list fragment. One test checks the post ids the
 * list loads; the other checks that recreating the activity leaves exactly one list fragment, not
 * one for each creation.
 */
package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.product.FundBarTodaysEssenceFragment;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's featured posts, as the fund bar's find page's "more" opens them (FundBarItemView):
 * titled 今日精华帖, the list holds the featured posts of the community server's stand-in
 * (FundBarStub, fund/fundbar-posts.txt), newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarTodaysEssenceActivityTest {

    @Test
    public void theFeaturedPostsFillTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBarTodaysEssenceActivity.class);
        FundBarTodaysEssenceActivity page = Robolectric.buildActivity(FundBarTodaysEssenceActivity.class, intent).setup().get();
        assertEquals("今日精华帖", ((TextView) page.findViewById(R.id.titlebar).findViewById(R.id.titleName)).getText().toString());
        // Idling once lets the fragment transaction commit, so getFragments already holds the list
        // fragment at index 0.
        shadowOf(Looper.getMainLooper()).idle();
        FundBarListFragment fragment = (FundBarTodaysEssenceFragment) page.getSupportFragmentManager().getFragments().get(0);
        // Polls the adapter returned by createAdapter until it holds posts, for up to 200 rounds
        // of 50 ms.
        for (int i = 0; i < 200 && fragment.createAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> posts = new ArrayList<String>();
        // Items come back untyped, so each one is cast to FundBarListBean to read its post id.
        for (Object bean : fragment.createAdapter().getItems()) {
            posts.add(((FundBarListBean) bean).getPostId());
        }
        // Exactly these two ids are expected, in this order.
        assertEquals("[90010001, 90010004]", posts.toString());
    }

    @Test
    public void aRecreatedPageShowsOneList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBarTodaysEssenceActivity.class);
        ActivityController<FundBarTodaysEssenceActivity> controller = Robolectric.buildActivity(FundBarTodaysEssenceActivity.class, intent).setup();
        // recreate destroys and rebuilds the activity as a configuration change would. The
        // fragment manager restores the old fragment, so a page that added its list again on every
        // create would end up holding two.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FundBarTodaysEssenceFragment) {
                lists++;
            }
        }
        // Only FundBarTodaysEssenceFragment instances are counted; any other fragments the manager
        // holds are ignored.
        assertEquals(1, lists);
    }
}
