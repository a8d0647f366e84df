/*
 * Opens FundNotificationListActivity for category C01 and checks the messages it loads from the
 * push server, their order, the empty view and the settings icon. It also checks how
 * FundPMCategoryMsgView renders a message of an unknown category and one with no trade data. The
 * config saved in setUp defines C01, its child C0101 and an unrelated C02, so messages of C01 and
 * C0101 should show and those of C02 should not. Messages arrive asynchronously, so the first test
 * polls the rendered text. The category list and the server's push messages are shared and are
 * reset after each test.
 */
package com.elveza.android.pm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.bean.pushmessage.FundPMCategoryBean;
import com.elveza.android.fund.bean.pushmessage.PushCategoryManager;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.pm.ui.FundPMCategoryMsgView;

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
 * A category's message list shows the push server's messages of the category and its children,
 * newest first; its settings icon opens the push switch.
 */
@RunWith(RobolectricTestRunner.class)
public class FundNotificationListActivityTest {

    private List<FundPMCategoryBean> saved;

    @Before
    public void setUp() {
        saved = new ArrayList<>(PushCategoryManager.getInstance().getCategories());
        FundGlobalConfigManager.getInstance().saveGlobalConfig(RuntimeEnvironment.getApplication(),
                "{\"resultCode\":\"0\",\"datas\":{\"PushCategory\":["
                        + "{\"Code\":\"C01\",\"Name\":\"交易提醒\",\"PageSize\":20},"
                        + "{\"Code\":\"C02\",\"Name\":\"活动消息\",\"PageSize\":20},"
                        + "{\"Code\":\"C0101\",\"Name\":\"分红提醒\",\"ParentCode\":\"C01\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        // Puts StubServer's push messages back as they were, so anything read or changed here
        // cannot affect the next test.
        com.elveza.stub.server.StubServer.shared().resetPushMessages();
        PushCategoryManager.getInstance().getCategories().clear();
        PushCategoryManager.getInstance().getCategories().addAll(saved);
    }

    @Test
    public void showsTheCategoryAndChildMessagesOfThePushServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundNotificationListActivity.class)
                .putExtra("targetCategory", PushCategoryManager.getInstance().getCategoryByCode("C01"));
        FundNotificationListActivity activity = Robolectric.buildActivity(FundNotificationListActivity.class, intent)
                .setup().get();
        List<String> texts = new ArrayList<>();
        // Loops until the expected newest message is on screen. Each round runs main-thread work,
        // sleeps 50 ms and re-reads the visible text, giving up after 100 rounds, about five
        // seconds.
        for (int i = 0; i < 100 && !texts.contains("赎回到账"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            texts = shown(activity);
        }
        // The collected texts are passed as the failure message, so a failing run shows what was
        // on screen.
        assertTrue(texts.toString(), texts.contains("赎回到账"));
        assertTrue(texts.toString(), texts.contains("分红提醒"));
        assertFalse("another category's message", texts.contains("活动消息"));
        // Texts are collected top-down through the view tree, so the message expected to be newer
        // must appear at a lower index.
        assertTrue("newest first", texts.indexOf("赎回到账")
                < texts.indexOf("申购确认"));
        // The empty placeholder must be hidden once messages are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());

        // The title bar's icons share a parent with the right button, and the last child of that
        // parent is taken as the settings icon.
        ViewGroup bar = (ViewGroup) ((GTitleBar) activity.findViewById(R.id.titleBar)).getRightButton().getParent();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FundPMSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMessageOfAnUnknownCategoryShowsWithoutANameBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundNotificationListActivity.class)
                .putExtra("targetCategory", PushCategoryManager.getInstance().getCategoryByCode("C01"));
        FundNotificationListActivity activity = Robolectric.buildActivity(FundNotificationListActivity.class, intent)
                .setup().get();
        // showName is turned on so that a known category would show its name bar; the unknown C99
        // must still hide it.
        activity.getCategory().setShowName(true);
        FundPMBeanV2 bean = new FundPMBeanV2();
        bean.setCategoryCode("C99");
        bean.setTemplateType("T03");
        bean.setAlert("新功能上线");
        FundPMCategoryMsgView view = new FundPMCategoryMsgView(activity);
        view.setBean(bean);
        assertEquals(View.GONE, view.findViewById(R.id.NameLayout).getVisibility());
    }

    @Test
    public void anHtmlMessageWithoutTradeDataShowsWithoutTheTradeBlock() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundNotificationListActivity.class)
                .putExtra("targetCategory", PushCategoryManager.getInstance().getCategoryByCode("C01"));
        FundNotificationListActivity activity = Robolectric.buildActivity(FundNotificationListActivity.class, intent)
                .setup().get();
        FundPMBeanV2 bean = new FundPMBeanV2();
        bean.setCategoryCode("C01");
        // A T13 message carrying only an alert and no trade fields is expected to leave the trade
        // block hidden.
        bean.setTemplateType("T13");
        bean.setAlert("交易提醒");
        FundPMCategoryMsgView view = new FundPMCategoryMsgView(activity);
        view.setBean(bean);
        assertEquals(View.GONE, view.findViewById(R.id.layout_trade).getVisibility());
    }

    /**
     * Measures and lays out the whole window at exactly 480 by 1600 pixels so list rows get
     * created and isShown reflects their visibility. It then gathers their text.
     */
    private static List<String> shown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /**
     * Depth-first walk that adds a parent before its children and children in index order, so the
     * result follows the layout order.
     */
    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any of its ancestors is not visible, so hidden views
        // add no text.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
