/*
 * Loads a chosen list of self-selected funds into FundUserManager, opens
 * FundPorfolioManagerActivity by an explicit intent, and checks the tabs and rows it shows and the
 * result it gives when left with back. fund builds each bean with a code, a name and a self type.
 * open installs the list and builds the activity with an empty holdingFunds extra, and texts
 * gathers the text of visible views. The manager's list is shared singleton state, so it is copied
 * before each test and set back after.
 */
package com.elveza.android.fund.fundmarket.activity.self.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.usermanager.FundUserManager;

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
 * The self-selected funds' manager (its opener, the self list's page, is out of the build,
 * so it opens by intent): one tab for each category that holds a fund, in the fixed order, each
 * listing its funds by name and code.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPorfolioManagerActivityTest {

    /**
     * A copy of the self list taken before the test, so the setFunds call in open doesn't change
     * what is restored.
     */
    private List<FundSelfOperBean> saved;

    @Before
    public void keepSelfList() {
        saved = new ArrayList<FundSelfOperBean>(FundUserManager.getInstance().getSelfFunds());
    }

    @After
    public void restoreSelfList() {
        FundUserManager.getInstance().setFunds(saved);
    }

    /**
     * Every bean gets reminders off ("0") and the same end time; only the code, name and type vary
     * between tests.
     */
    private static FundSelfOperBean fund(String code, String name, String selfType) {
        FundSelfOperBean bean = new FundSelfOperBean();
        bean.setFcode(code);
        bean.setFname(name);
        bean.setSelfType(selfType);
        bean.setIsRemind("0");
        bean.setEitime("2026-12-01");
        return bean;
    }

    private static FundPorfolioManagerActivity open(List<FundSelfOperBean> funds) {
        FundUserManager.getInstance().setFunds(funds);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, FundPorfolioManagerActivity.class.getName());
        // The activity is given an empty holdingFunds list rather than no extra at all.
        intent.putStringArrayListExtra("holdingFunds", new ArrayList<String>());
        FundPorfolioManagerActivity page = Robolectric.buildActivity(FundPorfolioManagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Collects text depth-first and skips any view that isn't VISIBLE together with its whole
     * subtree, so text in a hidden tab or row doesn't count, even when the view holding it is
     * itself visible.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void eachCategoryHoldingAFundBecomesATab() {
        List<FundSelfOperBean> funds = new ArrayList<FundSelfOperBean>();
        // With a general fund and a bond fund, the asserts below expect the tab labels "开放" and
        // "货币" and no "理财" tab.
        funds.add(fund("000001", "华夏成长", FundConst.FundTypeNames.SELF_TYPE_GENERAL));
        funds.add(fund("000003", "中海可转债", FundConst.FundTypeNames.SELF_TYPE_BOND));
        FundPorfolioManagerActivity page = open(funds);
        List<String> shown = new ArrayList<String>();
        texts(page.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("自选管理"));
        assertTrue(shown.toString(), shown.contains("开放"));
        assertTrue(shown.toString(), shown.contains("货币"));
        assertFalse(shown.toString(), shown.contains("理财"));
        // The first tab lists the open fund by name and code.
        assertTrue(shown.toString(), shown.contains("华夏成长") && shown.contains("000001"));
        // each tab is a FundPorfolioManagerFragment of the shared FundPorfolioManangerBaseActivity
        assertTrue(page instanceof FundPorfolioManangerBaseActivity);
        // Looks at the fragments in the activity's own manager; anyMatch passes when at least one
        // of them is a FundPorfolioManagerFragment.
        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FundPorfolioManagerFragment));
    }

    @Test
    public void leavingWithoutAnEditReturnsNoChange() {
        List<FundSelfOperBean> funds = new ArrayList<FundSelfOperBean>();
        funds.add(fund("000001", "华夏成长", FundConst.FundTypeNames.SELF_TYPE_GENERAL));
        FundPorfolioManagerActivity page = open(funds);
        // Back is sent straight to onKeyDown, with no edit made beforehand.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // A result code of 0 is the value of Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
