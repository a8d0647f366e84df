/*
 * Builds module JSON with a chosen number of items and sets it on the feature view inside a plain
 * activity. It then checks the view pager's page count, the indicator's visibility and the title
 * of the first cell. That title is read by asking the pager's adapter to build page 0 directly.
 */
package com.elveza.android.fund.centralis.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fund home's horizontal feature list (FundHomeFeatureHorizontalView, one module of the home
 * template): four items a page, the page dots only when there is more than one page, and the new
 * user's item ("XS") first for a user without an account.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHomeFeatureHorizontalViewTest {

    /**
     * Items are numbered from 1 with codes F1, F2 and on. With the flag, the XS item is appended
     * last, so the view and not the JSON order must put it first. count must be at least 1,
     * because the XS item is appended with a leading comma.
     */
    private static String module(int count, boolean withNewUserItem) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            items.append(items.length() == 0 ? "" : ",")
                    .append("{\"Code\":\"F").append(i).append("\",\"Title\":\"特色").append(i).append("\",\"SubTitle\":\"说明\"}");
        }
        if (withNewUserItem) {
            items.append(",{\"Code\":\"XS\",\"Title\":\"新手专区\",\"SubTitle\":\"新人福利\"}");
        }
        return "{\"ModuldType\":5,\"Title\":\"特色服务\",\"Items\":[" + items + "]}";
    }

    private static FundHomeFeatureHorizontalView show(String json) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FundHomeFeatureHorizontalView view = new FundHomeFeatureHorizontalView(activity);
        activity.setContentView(view);
        view.setData(json);
        return view;
    }

    private static String firstTitle(ViewPager pager) {
        // instantiateItem builds page 0 in the pager and returns its page object, which the cast
        // treats as the page's ViewGroup.
        ViewGroup page = (ViewGroup) ((FundHomeFeatureHorizontalView.PagesAdapter) pager.getAdapter())
                .instantiateItem(pager, 0);
        View cell = page.getChildAt(0);
        return ((TextView) cell.findViewById(R.id.tv_item_featurelist_title)).getText().toString();
    }

    @Test
    public void fiveItemsMakeTwoPagesWithDotsAndTheNewUserItemFirst() {
        // 4 items plus XS make 5; at four a page that is ceil(5/4) = 2 pages, so the dots show.
        FundHomeFeatureHorizontalView view = show(module(4, true));
        ViewPager pager = (ViewPager) view.findViewById(R.id.container);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.flexibleIndicator).getVisibility());
        assertEquals("新手专区", firstTitle(pager));
    }

    @Test
    public void oneFullPageHasNoDots() {
        FundHomeFeatureHorizontalView view = show(module(4, false));
        ViewPager pager = (ViewPager) view.findViewById(R.id.container);
        // Exactly four items fill one page, so there are no dots and the first title is F1's.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, view.findViewById(R.id.flexibleIndicator).getVisibility());
        assertEquals("特色1", firstTitle(pager));
    }

    @Test
    public void aSecondSetDataReplacesTheFirstList() {
        FundHomeFeatureHorizontalView view = show(module(4, false));
        // Eight items give ceil(8/4) = 2 pages. A single child shows that the new list replaced
        // the old one and was not added beside it.
        view.setData(module(8, false));
        assertEquals(1, view.getChildCount());
        assertEquals(2, ((ViewPager) view.findViewById(R.id.container)).getAdapter().getCount());
    }
}
