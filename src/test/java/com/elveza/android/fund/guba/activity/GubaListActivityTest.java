package com.elveza.android.fund.guba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The fund bar screen of the fund detail group (its last tab, 基金吧): it asks the fund data host
 * (here the fund bar stand-in, FundBarStub, get_code_by_xml.aspx on fund/fundbar-topics.txt) for
 * the topics of the fund's bar and lists each with its time, replies and clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaListActivityTest {

    @Test
    public void listsTheTopicsOfTheFundsBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The group's LocalActivityManager does not run under Robolectric; the screen is set up as
        // FundDetailActivityGroup.showScreen sets it up: created with the fund, then handed the
        // group's title bar and menu.
        Intent intent = new Intent(app, GubaListActivity.class).putExtra("fund", new Fund("示例成长混合", "000001"));
        ActivityController<GubaListActivity> controller = Robolectric.buildActivity(GubaListActivity.class, intent);
        GubaListActivity page = controller.create().get();
        page.initView(null, new GTitleBar(page), new BottomMenu(page));
        page.setFund(null);
        page.setView();
        controller.start().resume().visible();
        ListView list = (ListView) page.findViewById(android.R.id.list);
        for (int i = 0; i < 200 && rows(list) == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, rows(list));
        Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Growth fund outlook for next year", row.get("title"));
        assertEquals("2026-12-01 09:30;回复:3/120", row.get("info"));
    }

    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
