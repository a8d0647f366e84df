/*
 * Base for screens reached after logging in: handleSessionExit sets up direct messages for the
 * current account's uid, then on a background thread refreshes push and starts the IM socket with
 * that account's tokens, and opens the home screen.
 */
package com.elveza.emlive.view.activity;

import android.content.Context;

import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.android.im.ImSocketConfig;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.push.logic.common.MessageParser;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.util.PageNavigator;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

public class LoginBaseActivity extends BaseActivity {

    @Override
    public void setTitleConfig() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    /**
     * The home screen opens without waiting for the background push refresh and IM start.
     */
    protected void handleSessionExit() {
        isFromH5();
        IntentNavigator.openHome((Context) this);
    }

    /**
     * Does nothing when there is no account; otherwise builds socket parameters from the device
     * id, the account's u and c tokens and the configured host and port.
     */
    public static void isSpecialPage() {
        Account account = AccountManager.getAccount2();
        if (account != null) {
            final SocketStartParams params = new SocketStartParams();
            params.setDevice(DeviceIdentifier.getDeviceId());
            params.setuToken(account.getUtoken());
            params.setcToken(account.getCtoken());
            params.setHost(ImSocketConfig.host);
            params.setPort(ImSocketConfig.port);
            params.setProductType("emlive");
            params.setUniqueID(EuidUtil.getUniqueId());

            ImManager.start(params);
        }
    }

    /**
     * AccountManager.getAccount2() is read here without a null check, so an account must already
     * exist.
     */
    public void isFromH5() {
        DirectMessageManager.init(AccountManager.getAccount2().getUid());

        // The push refresh and IM start run off the UI thread, in that order.
        EMThreadFactory.newThread( ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                MessageParser.refreshPush(false, AccountManager.getAccount2().getUid());
                isSpecialPage();

            }
        });
    }

    /**
     * Navigates to the segue's page and then closes this one.
     */
    protected void openPage(PageSegue segue) {
        new PageNavigator(this).navigate(segue);
        finish();
    }
}
