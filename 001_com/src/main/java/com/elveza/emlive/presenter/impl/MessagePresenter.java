package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;

/** The direct messages of the signed-in user. */
public class MessagePresenter {

    /** Starts the direct messages over for the account now signed in. */
    public static void reset() {
        DirectMessageManager.init(AccountManager.getAccount2().getUid());
    }
}
