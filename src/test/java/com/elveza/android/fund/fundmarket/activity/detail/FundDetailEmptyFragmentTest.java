package com.elveza.android.fund.fundmarket.activity.detail;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.loading.FundRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The placeholder page the special fund detail shows beside its loaded pages: it shows the loading
 * view, and a second page view taken from it is the same view, moved out of its first parent.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDetailEmptyFragmentTest {

    @Test
    public void showsLoadingAndHandsOutOneViewAtATime() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FrameLayout first = new FrameLayout(host);
        first.setId(View.generateViewId());
        host.setContentView(first);
        FundDetailEmptyFragment fragment = new FundDetailEmptyFragment();
        host.getSupportFragmentManager().beginTransaction().add(first.getId(), fragment).commitNow();

        View page = fragment.getView();
        assertTrue(((FundRefreshView) page.findViewById(R.id.f_detail_empty_loading)).isLoading());

        FrameLayout second = new FrameLayout(host);
        View again = fragment.onCreateView(host.getLayoutInflater(), second, null);
        assertSame(page.findViewById(R.id.f_detail_empty_loading), again.findViewById(R.id.f_detail_empty_loading));
        assertTrue(again.getParent() == null);
    }
}
