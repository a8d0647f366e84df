package com.elveza.emlive.view.activity;

import android.content.Context;

import com.elveza.android.im.ImManager;
import com.elveza.android.im.ImServer;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.push.logic.common.MessageParser;
import com.elveza.android.util.common.DeviceIdUtil;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.push.LivePushHelper;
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

    protected void handleSessionExit() {
        isFromH5();
        IntentNavigator.openMainPage((Context) this);
    }

    public static void isSpecialPage() {
        Account account = AccountManager.getAccount();
        if (account != null) {
            final SocketStartParams params = new SocketStartParams();
            params.setDevice(DeviceIdUtil.getDeviceId());
            params.setuToken(account.getUtoken());
            params.setcToken(account.getCtoken());
            params.setHost(ImServer.HOST);
            params.setPort(ImServer.PORT);
            params.setProductType("emlive");
            params.setUniqueID(DeviceIdUtil.getUniqueId());

            ImManager.start(params);
        }
    }

    public void isFromH5() {
        DirectMessageSender.getClient().init(AccountManager.getAccount().getUid());

        EMThreadFactory.newThread( ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                MessageParser.sendPushMessage(false, LivePushHelper.pushUserInfo(AccountManager.getAccount()));
                isSpecialPage();

            }
        });
    }

    protected void openPage(PageSegue segue) {
        new PageNavigator(this).navigate(segue);
        finish();
    }
}
