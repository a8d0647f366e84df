/*
 * Calls the two PushRequests methods that feed the fund root screen's badges and checks both the
 * answers and what PushIndexManager keeps. The saved config makes C01 open and its child C0101
 * closed. Index messages are requested for both and both come back, but only C01's is kept, with
 * its corner and alert. The unread request returns per-category counts whose sum must equal the
 * total, and that total becomes the manager's total corner. The manager's beans, its total corner
 * and the category list are shared, so they are copied in setUp and restored in tearDown.
 */
package com.elveza.android.pm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.fund.bean.pushmessage.FundPMCategoryBean;
import com.elveza.android.fund.bean.pushmessage.FundPMIndexMessageBean;
import com.elveza.android.fund.bean.pushmessage.PushCategoryManager;
import com.elveza.android.fund.bean.pushmessage.PushIndexManager;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.pm.bean.BasePMBean;
import com.elveza.android.pm.bean.FundIndexUnReadBean;
import com.elveza.android.pm.bean.FundUnreadCountBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the fund root screen's badges read (FundRootActivity's MSG_CHECK_PUSH): the push server's
 * stand-in (PushStub, pm/messages.txt) gives each category's newest message and unread corner,
 * which PushIndexManager keeps for the open categories, and the unread total.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRequestsTest {

    private List<FundPMCategoryBean> saved;
    private int totalCorner;
    /**
     * A copy of the manager's map, taken before any request can change it.
     */
    private java.util.Map<String, FundPMIndexMessageBean> indexBeans;

    @Before
    public void setUp() {
        saved = new ArrayList<>(PushCategoryManager.getInstance().getCategories());
        totalCorner = PushIndexManager.getTotalCorner();
        indexBeans = new java.util.HashMap<>(PushIndexManager.getIndexBeans());
        FundGlobalConfigManager.getInstance().saveGlobalConfig(RuntimeEnvironment.getApplication(),
                "{\"resultCode\":\"0\",\"datas\":{\"PushCategory\":["
                        + "{\"Code\":\"C01\",\"Name\":\"交易提醒\"},"
                        + "{\"Code\":\"C0101\",\"Name\":\"分红提醒\",\"ParentCode\":\"C01\",\"IsClose\":true}]}}");
    }

    @After
    public void tearDown() {
        java.util.Map<String, FundPMIndexMessageBean> kept = PushIndexManager.getIndexBeans();
        kept.clear();
        kept.putAll(indexBeans);
        // Saves the restored map again so the manager's saved copy also returns to its earlier
        // contents.
        PushIndexManager.saveIndexBeans();
        PushIndexManager.setTotalCorner(totalCorner);
        PushCategoryManager.getInstance().getCategories().clear();
        PushCategoryManager.getInstance().getCategories().addAll(saved);
    }

    /**
     * Waits for the first answer. Each of up to 200 rounds sleeps 50 ms and runs main-thread work,
     * where the callbacks are expected to arrive, for about ten seconds in all. The assert then
     * names the cause instead of letting get(0) throw.
     */
    private static <T> T await(List<T> answers) throws InterruptedException {
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the push server's stand-in", !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void indexMessagesKeepTheOpenCategoriesNewestMessageAndCorner() throws InterruptedException {
        // Collects callback answers so await can poll for them from the test thread.
        final List<BasePMBean<List<FundPMIndexMessageBean>>> answers = new ArrayList<>();
        PushRequests.getIndexMessages(RuntimeEnvironment.getApplication(), new FundCallBack<BasePMBean<List<FundPMIndexMessageBean>>>() {
            @Override
            public void onSuccess(BasePMBean<List<FundPMIndexMessageBean>> bean) {
                answers.add(bean);
            }
        }, new String[]{"C01", "C0101"});
        BasePMBean<List<FundPMIndexMessageBean>> bean = await(answers);
        assertTrue(bean.isSucceed());
        assertEquals(2, bean.getResult().size());

        FundPMIndexMessageBean c01 = PushIndexManager.getIndexBean("C01");
        assertNotNull(c01);
        // The corner of 2 and the alert come from what the server holds for C01.
        assertEquals(2, c01.getCorner());
        assertEquals("赎回到账", c01.getAlert());
        // C0101 is closed in the config, so it is not kept.
        assertEquals(null, PushIndexManager.getIndexBeans().get("C0101"));
    }

    @Test
    public void unreadCountSetsTheTotalCorner() throws InterruptedException {
        final List<BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>>> answers = new ArrayList<>();
        PushRequests.getIndexUnreadCount(new FundCallBack<BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>>>() {
            @Override
            public void onSuccess(BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>> bean) {
                answers.add(bean);
            }
        });
        BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>> bean = await(answers);
        int total = bean.getResult().getTotalCount();
        assertTrue(total > 0);
        assertTrue(bean.getResult().isShowRedDot());
        // Adds up the per-category counts: for example, counts 1 and 2 give 3, which must equal
        // the reported total.
        int sum = 0;
        for (FundUnreadCountBean count : bean.getResult().getDatas()) {
            sum += count.getCount();
        }
        assertEquals(total, sum);
        // The request is expected to store its total as the manager's total corner.
        assertEquals(total, PushIndexManager.getTotalCorner());
    }
}
