/*
 * Saves a global config with four push categories through FundGlobalConfigManager, then opens
 * FundNotificationCenterV2 and checks its list, title and item click. Of the three root categories
 * one is closed, so the root list holds two. C0101 names C01 as its parent, so opening for C01
 * lists only that child. PushCategoryManager's category list is shared, so it is copied before the
 * config is saved and refilled after each test.
 */
package com.elveza.android.pm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.bean.pushmessage.FundPMCategoryBean;
import com.elveza.android.fund.bean.pushmessage.PushCategoryManager;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification centre lists the push categories of the global config: the open root ones,
 * or, opened for a category, its children; a tap opens the category's message page. No file of
 * the build opens it (its callers are out of the build), so it is opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class FundNotificationCenterV2Test {

    private List<FundPMCategoryBean> saved;

    @Before
    public void setUp() {
        // A copy is needed because saving the config changes the manager's own list and tearDown
        // clears it.
        saved = new ArrayList<>(PushCategoryManager.getInstance().getCategories());
        FundGlobalConfigManager.getInstance().saveGlobalConfig(RuntimeEnvironment.getApplication(),
                "{\"resultCode\":\"0\",\"datas\":{\"PushCategory\":["
                        + "{\"Code\":\"C01\",\"Name\":\"交易提醒\",\"Description\":\"申购赎回确认\"},"
                        + "{\"Code\":\"C02\",\"Name\":\"活动消息\",\"Description\":\"最新活动\"},"
                        + "{\"Code\":\"C03\",\"Name\":\"已关闭\",\"IsClose\":true},"
                        + "{\"Code\":\"C0101\",\"Name\":\"分红提醒\",\"ParentCode\":\"C01\"}]}}");
    }

    @After
    public void tearDown() {
        // Clears and refills the manager's own list object rather than swapping in a new one.
        PushCategoryManager.getInstance().getCategories().clear();
        PushCategoryManager.getInstance().getCategories().addAll(saved);
    }

    @Test
    public void listsTheOpenRootCategoriesAndOpensOne() {
        FundNotificationCenterV2 activity = Robolectric.buildActivity(FundNotificationCenterV2.class).setup().get();
        // Runs posted main-thread work so the list has its data before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.f_pm_center_list);
        // Gives the list a size before its rows are built and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Two of the three root categories remain: C03 is closed, and C0101 has a parent so it is
        // not a root.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("消息中心", ((TextView) activity.findViewById(R.id.f_pm_center_title)).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("交易提醒", ((TextView) first.findViewById(R.id.f_pm_center_item_name)).getText().toString());
        assertEquals("申购赎回确认", ((TextView) first.findViewById(R.id.f_pm_center_item_alert)).getText().toString());

        // Position 1 is the second open root, C02, so the message page must open for C02. The
        // first row's view only serves as the clicked view.
        list.performItemClick(first, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.pm.activity.FundNotificationListActivity", next.getComponent().getClassName());
        assertEquals("C02", ((FundPMCategoryBean) next.getSerializableExtra("targetCategory")).getCategoryCode());
    }

    @Test
    public void opensForACategoryWithItsChildren() {
        // The manager's category object goes in as the serializable "targetCategory" extra, the
        // same key the activity puts on the intent for the message page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundNotificationCenterV2.class)
                .putExtra("targetCategory", PushCategoryManager.getInstance().getCategoryByCode("C01"));
        FundNotificationCenterV2 activity = Robolectric.buildActivity(FundNotificationCenterV2.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.f_pm_center_list);
        // Opened for a category, the title shows that category's name instead of the centre's
        // default title.
        assertEquals("交易提醒", ((TextView) activity.findViewById(R.id.f_pm_center_title)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("C0101", ((FundPMCategoryBean) list.getAdapter().getItem(0)).getCategoryCode());
    }
}
