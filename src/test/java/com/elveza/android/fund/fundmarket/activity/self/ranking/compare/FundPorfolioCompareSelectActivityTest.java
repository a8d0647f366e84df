/*
 * Checks the compare picker as it is opened with a preset fund list and "select_first" set to
 * true. Both given funds should come selected, and the tip should count two of a maximum of three.
 * Pressing confirm should start FundAdActivity with a compare URL built from
 * UrlConfig.fundsCompareH5Url, a fund type and the codes joined by commas. A second case forces
 * the adapter to rebind and checks that the count does not change.
 */
package com.elveza.android.fund.fundmarket.activity.self.ranking.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The compare picker as the similar-funds search row opens it ("fund_list", "select_first"): the first
 * funds come chosen, the tip counts them, and confirming opens the compare page for their codes.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPorfolioCompareSelectActivityTest {

    /**
     * Creates a list entry that holds only a fund code; the confirm URL is built from these codes.
     */
    private static FundPorfolioBean fund(String code) {
        FundPorfolioBean bean = new FundPorfolioBean();
        bean.setFCODE(code);
        return bean;
    }

    @Test
    public void thePreselectedFundsAreCompared() {
        // Grants the permissions up front, so opening the page does not stop on a permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ArrayList<FundPorfolioBean> funds = new ArrayList<FundPorfolioBean>();
        funds.add(fund("000961"));
        funds.add(fund("519674"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundPorfolioCompareSelectActivity.class)
                .putExtra("fundtype", "35").putExtra("fund_list", funds).putExtra("select_first", true)
                .putStringArrayListExtra("holdingFunds", new ArrayList<String>());
        // Fund type "35" is passed here, but the URL expected on confirm carries fundtype=3, so
        // the page is expected to derive the URL's type from the extra instead of copying it.
        FundPorfolioCompareSelectActivity page = Robolectric.buildActivity(FundPorfolioCompareSelectActivity.class, intent).setup().get();
        // Measures and lays out the window at 480 by 800 so the list binds its rows before the tip
        // is read.
        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        // The tip reads back the selection limit of 3 and the 2 funds preselected through
        // "select_first".
        assertEquals("最多选择 3 只基金，已选 2 只。", ((TextView) page.findViewById(R.id.selectTxt)).getText().toString());

        // Confirm is expected to start an activity directly; getNextStartedActivity returns null
        // if nothing was started, which the next check catches.
        page.findViewById(R.id.comfirm).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.elveza.android.fund.fundmore.activity.FundAdActivity", started.getComponent().getClassName());
        // The codes appear in the order they were given, joined by a comma, e.g. 000961 then
        // 519674 gives "fundcode=000961,519674".
        assertEquals(UrlConfig.fundsCompareH5Url + "fundCompare?fundtype=3&fundcode=000961,519674",
                started.getStringExtra("url"));
    }

    @Test
    public void thePreselectedFundsStayChosenWhenTheListRedraws() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ArrayList<FundPorfolioBean> funds = new ArrayList<FundPorfolioBean>();
        funds.add(fund("000961"));
        funds.add(fund("519674"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundPorfolioCompareSelectActivity.class)
                .putExtra("fundtype", "35").putExtra("fund_list", funds).putExtra("select_first", true)
                .putStringArrayListExtra("holdingFunds", new ArrayList<String>());
        FundPorfolioCompareSelectActivity page = Robolectric.buildActivity(FundPorfolioCompareSelectActivity.class, intent).setup().get();
        View decor = page.getWindow().getDecorView();
        // The first pass binds the rows; the second calls notifyDataSetChanged and lays out again,
        // so every row is rebound while the preselection is already in place.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                ((RecyclerView) page.findViewById(R.id.list)).getAdapter().notifyDataSetChanged();
            }
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The count must still be 2, so rebinding neither adds nor drops a selection.
        assertEquals("最多选择 3 只基金，已选 2 只。", ((TextView) page.findViewById(R.id.selectTxt)).getText().toString());
    }
}
