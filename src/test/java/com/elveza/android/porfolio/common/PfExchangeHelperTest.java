/*
 * Robolectric tests of PfExchangeHelper.showExchangeHint on a bare Activity, with RPfDetailInfo
 * built by Gson from a small JSON text. The first test presses the dialog's OK and takes the
 * intent it starts. It then runs ExchangePortfolioAccountActivity on that intent and checks the
 * activity's result and the current account in PortfolioManager. tearDown sets the current
 * portfolio back to null, because the first test changes it through
 * PortfolioManager.getInstance().
 */
package com.elveza.android.porfolio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.elveza.android.porfolio.app.activity.ExchangePortfolioAccountActivity;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The switch of the portfolio account to a real portfolio: the confirm dialog's OK opens
 * ExchangePortfolioAccountActivity with the portfolio's account and name, which makes that
 * account the current one; a portfolio without a name asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PfExchangeHelperTest {

    @After
    public void tearDown() {
        PortfolioManager.getInstance().setCurrentPortfolio(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void confirmingSwitchesTheCurrentPortfolioAccount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only zjzh and zuheName are set; all other fields keep Gson's defaults.
        RPfDetailInfo info = new Gson().fromJson("{\"zjzh\":\"90001\",\"zuheName\":\"稳健一号\"}", RPfDetailInfo.class);
        PfExchangeHelper.showExchangeHint(activity, info);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click runs before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExchangePortfolioAccountActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("稳健一号", intent.getStringExtra("PORTFOLIO_ZHMC"));

        // The activity is built only from the captured intent, so reading 90001 back from
        // PortfolioManager shows the account was carried in that intent and then stored.
        ExchangePortfolioAccountActivity exchange = Robolectric.buildActivity(ExchangePortfolioAccountActivity.class, intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
        assertEquals("90001", PortfolioManager.getInstance().getPortfolioId(exchange));
    }

    @Test
    public void withoutANameNothingIsAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON has no zuheName, so showExchangeHint is expected to show no dialog at all.
        RPfDetailInfo info = new Gson().fromJson("{\"zjzh\":\"90001\"}", RPfDetailInfo.class);
        PfExchangeHelper.showExchangeHint(activity, info);
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
