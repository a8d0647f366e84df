/*
 * Shows the expired-login dialog through LoginTokenHelper, passing the fragment's activity, its
 * loading helper, the current user's login name and a re-login message.
 */
package com.elveza.android.fund.fundtrade.activity;

import com.elveza.android.fund.util.LoginTokenHelper;
import com.elveza.android.fund.util.usermanager.AccountManager;

/** A wrong-token answer: the login-expired dialog, whose confirm leads back to the login. */
class LoginDialogConfirmListener implements Runnable {
    private final FundTradeMainFragment fragment;

    LoginDialogConfirmListener(FundTradeMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The login name is read from AccountManager's current user, with the fragment's activity
        // as context.
        LoginTokenHelper.showExpiredDialog(fragment.getActivity(), fragment.getLoadingHelper(),
                AccountManager.getInstance().getUser().getmLoginName(fragment.getActivity()), "登录状态已过期，请重新登录");
    }
}
