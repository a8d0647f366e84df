/*
 * Opens the bar home on a chosen tab through the iIndexState extra and, for the first tab, waits
 * for the hot list. The tests check the rows, the topic a click opens, the recent tab and the
 * favourite tab's warning.
 */
package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundbarListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fund bar's home (FundNavigator and LinkRouter open it): its first tab lists the hot topics
 * from the fund bar stand-in (FundBarStub, get_type_by_xml.aspx on fund/fundbar-topics.txt); a
 * tapped topic opens the topic page and its bar then shows on the recent tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FundbarHomeActivityTest {

    private static FundbarHomeActivity open(int tab) throws InterruptedException {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundbarHomeActivity.class.getName());
        intent.putExtra("iIndexState", tab);
        FundbarHomeActivity home = Robolectric.buildActivity(FundbarHomeActivity.class, intent).setup().get();
        // Only tab 0 waits for the hot list; for any other tab the loop condition fails at once
        // and open returns right after setup.
        for (int i = 0; i < 200 && tab == 0 && home.articleAdapter.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home;
    }

    @Test
    public void listsTheHotTopicsNewestFirstAndOpensOne() throws Exception {
        FundbarHomeActivity home = open(0);
        assertEquals(3, home.articleAdapter.getCount());
        View row = home.articleAdapter.getView(0, null, home.pullList);
        assertEquals("Liquor index rebounds", ((TextView) row.findViewById(R.id.listitem_title)).getText().toString());
        assertEquals("Liquor吧", ((TextView) row.findViewById(R.id.listitem_bar)).getText().toString());
        // 300/0 is the clicked topic's click count over its reply count, the same 300 and 0 that
        // FundbarListBean 9003 carries elsewhere.
        assertEquals("300/0", ((TextView) row.findViewById(R.id.listitem_info)).getText().toString());
        // The topic with three replies in the data file.
        assertEquals("3", home.articleAdapter.getArticle(2).getAnswer());

        // The header count is passed as the position because it is the first data row, so this
        // click opens row 0.
        home.onItemClick(home.pullList, row, home.pullList.getHeaderViewsCount(), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FundbarArticleActivity.class.getName(), next.getComponent().getClassName());
        // The row clicked is topic 9003.
        assertEquals("9003", ((FundbarListBean) next.getSerializableExtra("article")).getId());

        // After a topic has been opened, tab 2 lists that topic's bar with its code.
        home.onNavigateClick(2);
        // Footer views are subtracted so that only data rows are counted.
        assertEquals(1, home.pullList.getAdapter().getCount() - home.pullList.getFooterViewsCount());
        assertEquals("Liquor吧(161725)", ((java.util.Map) home.pullList.getAdapter().getItem(0)).get("showName"));
    }

    @Test
    public void withNoFavouritesTheFavouriteTabWarns() throws Exception {
        // With no saved favourites, tab 1 shows the warning text; no wait is needed because open
        // skips polling for this tab.
        FundbarHomeActivity home = open(1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.warningText).getVisibility());
    }
}
