/*
 * Account-verification screen for the A-share market, built on VerifyAccountBaseFragment with an
 * AShareVerifyPresenter and the market-A notice 1. Submission waits until that notice is
 * confirmed, then shows a progress dialog and hands account, password and time position to the
 * presenter. Each time the page is ready it also sends a protocol-signing request through
 * TradeRequestImpl, but only when the inherited protocol field is set. Failures and network errors
 * both close the progress dialog before an error dialog appears.
 */
package com.elveza.android.common.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.presenter.AShareVerifyPresenter;
import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUrlUtil;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.api.TradeRequestImpl;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class HSVerifyAccountFragment extends VerifyAccountBaseFragment{

    @Override
    public void onResume() {
        super.onResume();
        com.elveza.android.message.layerednotic.NoticeUtils.getInstance().showNotice(mActivity, 1,
                true, com.elveza.android.message.layerednotic.NoticeUtils.MarketType.A);
    }

    @Override
    protected void createPresenter() {
        presenter = new AShareVerifyPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onVerifyCleared() {

    }

    @Override
    protected int[] getSupportedTypes(){
        // The time choices come from MarketCodes.REFRESH_INTERVALS rather than the base class's
        // default set.
        return MarketCodes.REFRESH_INTERVALS;
    }

    @Override
    public void verifyAccount(String account, String password) {
        // The market notice has to be confirmed before the account can be verified
        if (!com.elveza.android.message.layerednotic.NoticeUtils
                .getInstance().isNoticeConfirmed(1)) {
            // Unconfirmed notice: the notice is shown again and the request is not sent.
            com.elveza.android.message.layerednotic.NoticeUtils.getInstance().showNotice(mActivity, 1, true,
                    com.elveza.android.message.layerednotic.NoticeUtils.MarketType.A);
        } else {
            showProgressDialog(R.string.dlg_progress_loading);
            presenter.requestVerify(account, password, getSelectedTimePosition());
        }
    }

    public static VerifyAccountBaseFragment newInstance(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("verify_account", account);
        VerifyAccountBaseFragment fragment = new HSVerifyAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showError(String msg) {
        hideProgressDialog();
        showErrorDialog(msg, (View.OnClickListener) null);
    }

    @Override
    public void onPageReady() {
        super.onPageReady();
        updateViews();
        // The signing request follows updateViews and repeats on every page-ready call.
        requestSignProtocol();
    }

    @Override
    public void showNetworkError() {
        hideProgressDialog();
        // A fixed Chinese message about a network failure, asking the user to check the connection
        // and retry later.
        showErrorDialog("网络异常，请检查您的网络，稍后再试", (View.OnClickListener) null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Builds the signing parameters from the logged-in user's mobile number and hardware info, the
     * device model and OS release, the inherited account and its branch code from
     * TradeRule.getBranchCode, plus fixed values. It then posts them with the protocol's id, name
     * and version. With no protocol the map is built and dropped, and nothing is sent.
     */
    protected void requestSignProtocol() {
        Map<String, Object> namedParameters = new HashMap<>();

        namedParameters.put("Sblx", "1");
        namedParameters.put("Sjhm", UserInfo.getInstance().getUser().getMobile());
        namedParameters.put("Yjxx", UserInfo.getInstance().getUser().getHardwareinfo());
        // No space separates the two parts: model "X" with release "12" gives "X Android12".
        namedParameters.put("Czxt", Build.MODEL + " Android" + Build.VERSION.RELEASE);
        namedParameters.put("Version", 100207);
        namedParameters.put("User_id", account);
        namedParameters.put("Type", "131");
        namedParameters.put("Yybdm", TradeRule.getBranchCode(account));
        namedParameters.put("Czdz", "A");
        // The session id of the account's current user is used, or an empty string when UserInfo
        // has no current user for that account.
        String mobile = UserInfo.getInstance().getCurrentUser(account)!= null ?
                UserInfo.getInstance().getCurrentUser(account).getSessionId() : "";
        if (protocol != null) {
            // The request URL is the configured host plus "/external/SignProtocol?" and the shared
            // query parameters from TradeUrlUtil.
            String serverUrl = TradeAppConfig.hostUrl + "/external/SignProtocol?" + TradeUrlUtil.getQueryParams();
            TradeRequestImpl.getInstance().modifyOrder(serverUrl, account, mobile, protocol.Protocalid, protocol.Protocalname, protocol.Pversion, namedParameters);
        }
    }
}
