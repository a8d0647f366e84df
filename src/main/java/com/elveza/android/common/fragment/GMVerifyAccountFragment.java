/*
 * Account-verification screen that fills VerifyAccountBaseFragment with the HK market's pieces. An
 * HkVerifyPresenter carries the request, and the online-time position is read and stored per
 * account through HkTradeLocalManager. The HK notice 103 is shown on every resume, and
 * verifyAccount refuses to send anything until that notice is confirmed. The presenter is attached
 * in createPresenter and detached in onDestroy, so it only calls back while the view exists.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.presenter.HkVerifyPresenter;
import com.elveza.android.trade.R;

public class GMVerifyAccountFragment extends VerifyAccountBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        com.elveza.android.message.layerednotic.NoticeUtils.getInstance().showNotice(mActivity,
                103, true, com.elveza.android.message.layerednotic.NoticeUtils.MarketType.HK);
    }

    @Override
    protected void createPresenter() {
        presenter = new HkVerifyPresenter();
        presenter.attachView(this);
    }

    @Override
    protected int getAccountType() {
        return 3;
    }

    @Override
    public void showError(String msg) {
        hideProgressDialog();
        // Any pending progress dialog is closed first, so a failed request never leaves the
        // spinner over the error dialog.
        showErrorDialog(msg, (View.OnClickListener) null);
    }

    @Override
    public void onVerifyCleared() {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void onPageReady() {
        super.onPageReady();
        // The page state is refreshed each time the base class reports the page ready.
        updateViews();
    }

    @Override
    public void verifyAccount(String account, String password) {
        // The market notice has to be confirmed before the account can be verified
        if (!com.elveza.android.message.layerednotic.NoticeUtils
                .getInstance().isNoticeConfirmed(103)) {
            // Unconfirmed notice: the notice is shown again and nothing is sent; the user has to
            // submit once more after confirming.
            com.elveza.android.message.layerednotic.NoticeUtils.getInstance().showNotice(mActivity, 103, true,
                    com.elveza.android.message.layerednotic.NoticeUtils.MarketType.HK);
        } else {
            showProgressDialog(R.string.dlg_progress_loading);
            // The selected online-time position from the base class travels with the credentials.
            presenter.requestVerify(account, password, getSelectedTimePosition());
        }
    }

    public static VerifyAccountBaseFragment newInstance(String account) {
        Bundle bundle = new Bundle();
        // Both verification fragments store the account under the same key "verify_account".
        bundle.putString("verify_account", account);
        VerifyAccountBaseFragment fragment = new GMVerifyAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getTitleText() {
        return mActivity.getResources().getString(R.string.verify_account_title_hk_usa);
    }

    @Override
    protected int getSavedTimePosition(String account) {
        return com.elveza.service.hk.trade.manager.HkTradeLocalManager.getTradeOnlineTimePosition(mActivity,
                account);
    }

    @Override
    protected void saveTimePosition(String account, int position) {
        com.elveza.service.hk.trade.manager.HkTradeLocalManager.saveTradeOnlineTimePosition(mActivity,
                account, position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching after super.onDestroy stops the presenter from calling back into a destroyed
        // fragment.
        presenter.detachView();
    }
}
