package com.elveza.android.fund.fundmarket.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fund detail with its five tabs. The files that open it (the fund bar's home and post pages)
 * stay out of the build, so it is opened by intent with the extras they pass ("fund",
 * "whichScreen"). Its pages read the servers' stand-in: the net values (FundHisNetStub,
 * fund/hisnet.txt), the fund's detail (FundBasicInfoStub, fund/fundbasicinfo.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundDetailFragmentActivityTest {

    @Before
    public void clearFavorites() {
        SelectedFundCache.getInstance().getAll().clear();
    }

    private static FundDetailFragmentActivity open(FundBean fund, int whichScreen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Intent intent = new Intent().putExtra("fund", fund).putExtra("whichScreen", whichScreen);
        intent.setClassName(RuntimeEnvironment.getApplication(), FundDetailFragmentActivity.class.getName());
        return Robolectric.buildActivity(FundDetailFragmentActivity.class, intent).setup().get();
    }

    private static TabFragment page(FundDetailFragmentActivity detail) {
        return (TabFragment) detail.pagerAdapter.currentFragment;
    }

    private static ListView awaitRows(TabFragment tab) throws Exception {
        for (int i = 0; i < 600 && (tab.getView() == null || ((ListView) tab.getView()).getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return (ListView) tab.getView();
    }

    @Test
    public void showsTheNetValuesThenTheArchivesTab() throws Exception {
        FundDetailFragmentActivity detail = open(new FundBean("示例成长混合", "110011"), 0);
        GTitleBar title = (GTitleBar) detail.findViewById(R.id.TitleBar);
        assertEquals("示例成长混合", title.getTitleName());
        assertEquals("110011", title.getSubTitleNameView().getText().toString());
        assertEquals("+自选", title.getSecondRightBtn().getText().toString());

        ListView rows = awaitRows(page(detail));
        assertTrue(page(detail) instanceof TrendFragment);
        assertEquals(14, rows.getAdapter().getCount());
        assertEquals("2026-10-12  5.1454  5.5412  -1.05%", rows.getAdapter().getItem(0));

        GridView menu = (GridView) detail.findViewById(R.id.menubar);
        menu.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.vp_funddetail)).getCurrentItem());
        assertTrue(page(detail) instanceof ArchivesFragment);
        rows = awaitRows(page(detail));
        assertEquals("基金公司 示例基金管理有限公司", rows.getAdapter().getItem(4));
        assertEquals("基金经理 王示例", rows.getAdapter().getItem(5));
    }

    /** Money funds have no estimate tab: menu 2 (排名) is page 1, and menu 1 falls back to page 0. */
    @Test
    public void moneyFundsShiftTheMenuPastTheMissingEstimate() throws Exception {
        FundBean money = new FundBean("示例稳健债券", "000001", "货币型");
        FundDetailFragmentActivity detail = open(money, 2);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_funddetail)).getCurrentItem());
        assertTrue(page(detail) instanceof RankFragment);
        assertEquals("近1年 ", ((String) awaitRows(page(detail)).getAdapter().getItem(3)).substring(0, 4));

        detail = open(money, 1);
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.vp_funddetail)).getCurrentItem());
        assertEquals(0, detail.selectedIndex);
    }

    /** A link that carries only a data URI opens on the first page without a fund. */
    @Test
    public void aLinkWithoutExtrasOpensOnTheFirstPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fund://page/funddetail"));
        intent.setClassName(RuntimeEnvironment.getApplication(), FundDetailFragmentActivity.class.getName());
        FundDetailFragmentActivity detail = Robolectric.buildActivity(FundDetailFragmentActivity.class, intent).setup().get();
        assertEquals(0, detail.selectedIndex);
    }

    /**
     * The favorite button keeps the fund with its type mark; the search button opens the fund
     * search with the detail as its way back; back answers 187 with "isadd".
     */
    @Test
    public void favoriteIsKeptAndReportedOnBack() {
        FundDetailFragmentActivity detail = open(new FundBean("示例成长混合", "110011"), 0);
        GTitleBar title = (GTitleBar) detail.findViewById(R.id.TitleBar);
        title.getSecondRightBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删自选", title.getSecondRightBtn().getText().toString());
        assertEquals("0|示例成长混合", SelectedFundCache.getInstance().get(0)[1]);
        assertEquals("110011,0|示例成长混合;", detail.serializeFavorites());

        title.getQueryButton().performClick();
        assertEquals("com.elveza.android.fund.fundmarket.activity.FundSearchActivity",
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(FundDetailFragmentActivity.class.getName(), ActivityBackStack.peekRecord().getString("back2"));

        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(187, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isadd", false));
    }

    /** A fund kept before a restart is read back: its detail offers 删自选. */
    @Test
    public void aFundKeptBeforeARestartShowsAsSelected() {
        RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney", 0).edit()
                .putString("SelectedFunds", "110011,0|示例成长混合;").commit();
        FundDetailFragmentActivity detail = open(new FundBean("示例成长混合", "110011"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删自选", ((GTitleBar) detail.findViewById(R.id.TitleBar)).getSecondRightBtn().getText().toString());
    }
}
