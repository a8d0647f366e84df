/*
 * Tests for the filter activity, each built through an ActivityController. Before setup, a theme
 * is set on the bare instance and the instance is registered with the EmNetManager singleton.
 * freshState resets the preference and AppSettings statics before each test: no stored company
 * list, the switch on, and one chosen code. row() renders a row as "header:name", showing the
 * header only when its section header is visible, and adds "*" when selected_state is visible. The
 * first test waits until the server's answer is stored and then opens a second page to see it. The
 * others cover a stored company with an empty abbreviation, the right button's result and
 * selection, and the left button's rollback of the switch.
 */
package com.elveza.android.fund.fundmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.util.AppSettings;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The market's filter page ("筛选"): the old ranking page's right button opens it, and that page is
 * out of the build, so it is opened by intent. It lists the fund companies it has (the last
 * list the market server sent, else the bundled one) in letter sections, and asks the server's
 * stand-in (FundCompanyStub, fund/companies.txt) for the list the next visit shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSelectedActivityTest {

    /**
     * An empty "fund_companys_data" makes the page fall back to the bundled list, which has three
     * rows in the first test. The can-buy state is set in both the preference and the static,
     * because the cancel test checks that both are put back.
     */
    @Before
    public void freshState() {
        PreferenceUtil.putString("fund_companys_data", "");
        PreferenceUtil.putBoolean("fund_selected_buy", true);
        AppSettings.canBuyState = true;
        AppSettings.savedPosition = 0;
        // A new mutable list for each test, so a selection changed by one test does not carry into
        // the next.
        AppSettings.selectedCodes = new ArrayList<String>(Arrays.asList("80000013"));
    }

    static ActivityController<FundSelectedActivity> open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FundSelectedActivity.class.getName());
        ActivityController<FundSelectedActivity> controller = Robolectric.buildActivity(FundSelectedActivity.class, intent);
        // controller.get() returns the activity before onCreate has run, so the AppCompat theme is
        // already in place when the layout is inflated.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The request goes out in onCreate; the page must hear its answer from the start.
        EmNetManager.getInstance().registerListener(controller.get());
        // setup() runs create through resume, which sends the company request while the listener
        // is already registered.
        return controller.setup();
    }

    /**
     * Each call inflates a fresh row for that position, so reading a row has no effect on the
     * list's own views.
     */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView header = (TextView) row.findViewById(R.id.pinnedheaderlistview_header);
        String mark = row.findViewById(R.id.selected_state).getVisibility() == View.VISIBLE ? "*" : "";
        return (header.getVisibility() == View.VISIBLE ? header.getText() + ":" : "")
                + ((TextView) row.findViewById(R.id.brand_name)).getText() + mark;
    }

    @Test
    public void showsTheBundledCompaniesThenTheServersListOnTheNextVisit() throws Exception {
        FundSelectedActivity page = open().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) page.findViewById(R.id.pinnedheader_listview);
        // Three bundled rows. S and C each head a section, and the section order follows the list
        // rather than the alphabet.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("S:示例基金", row(list, 0));
        assertEquals("C:测试资产", row(list, 1));

        // Polls at most 400 × 50 ms, about 20 s, until the answer has been written to the
        // preference. The page that is open now is not checked again.
        for (int i = 0; i < 400 && PreferenceUtil.getString("fund_companys_data", "").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A new activity reads the stored server list, five rows, in place of the bundled three.
        page = open().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) page.findViewById(R.id.pinnedheader_listview);
        assertEquals(5, list.getAdapter().getCount());
        // The server orders by abbreviation; the sections follow its order, a chosen company marked.
        assertEquals("北:北辰基金管理有限公司", row(list, 0));
        assertEquals("华:华信基金管理有限公司", row(list, 1));
        assertEquals("博:博远基金管理有限公司*", row(list, 2));
    }

    @Test
    public void aStoredCompanyWithoutAbbreviationIsLeftOutAndTheOthersShow() throws Exception {
        // Two stored companies, the first with an empty CompanyAbbName. Only the second makes it
        // into the list, under section 乙.
        PreferenceUtil.putString("fund_companys_data", "{\"Datas\":["
                + "{\"CompanyId\":\"1\",\"CompanyName\":\"甲基金管理有限公司\",\"CompanyAbbName\":\"\"},"
                + "{\"CompanyId\":\"2\",\"CompanyName\":\"乙基金管理有限公司\",\"CompanyAbbName\":\"乙基金\"}]}");
        FundSelectedActivity page = open().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) page.findViewById(R.id.pinnedheader_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("乙:乙基金管理有限公司", row(list, 0));
    }

    @Test
    public void theRightButtonKeepsTheMarkedCompaniesAndReturns100() throws Exception {
        FundSelectedActivity page = open().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) page.findViewById(R.id.pinnedheader_listview);
        // This row view is not attached to the list, yet clicking its brand layout still changes
        // the selection that the right button saves. Afterwards selectedCodes holds only 80000002
        // instead of the initial 80000013.
        View second = list.getAdapter().getView(1, null, list);
        second.findViewById(R.id.rlayout_brand).performClick();
        ((GTitleBar) page.findViewById(R.id.TitleBar)).getRightButton().performClick();
        assertEquals(Arrays.asList("80000002"), AppSettings.selectedCodes);
        assertEquals(100, shadowOf((Activity) page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancelPutsTheSwitchBackAndSetsNoResult() throws Exception {
        FundSelectedActivity page = open().get();
        // Unchecking writes false to both the static and the preference at once, before any
        // confirm. The left button then sets both back to true.
        page.canBuySwitch.setChecked(false);
        assertFalse(AppSettings.canBuyState);
        assertFalse(PreferenceUtil.getBoolean("fund_selected_buy", true));
        ((GTitleBar) page.findViewById(R.id.TitleBar)).getLeftButton().performClick();
        assertTrue(AppSettings.canBuyState);
        assertTrue(PreferenceUtil.getBoolean("fund_selected_buy", false));
        // RESULT_CANCELED is the Activity default when setResult is never called, which matches
        // the test name: cancel sets no result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf((Activity) page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
