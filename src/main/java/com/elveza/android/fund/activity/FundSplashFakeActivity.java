package com.elveza.android.fund.activity;

/**
 * The splash shown again over a fund screen resumed after the app was away longer than the
 * config's splash interval ({@code AppStatusHelper.onResumeCheckStatus}): it shows the splash ad
 * the same way, then closes onto the screen it covers instead of opening the fund home.
 */
public class FundSplashFakeActivity extends FundSplashActivity {

    @Override
    protected void startSplashAdService() {
    }

    @Override
    protected void goOn() {
        finish();
        overridePendingTransition(0, 0);
    }
}
