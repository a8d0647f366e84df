package com.elveza.android.fund.util.user;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.bean.user.User;

/**
 * The fund account's user of the older pages: the one FundApp holds.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public User getUser() {
        return FundApp.mUser;
    }
}
