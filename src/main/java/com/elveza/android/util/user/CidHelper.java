package com.elveza.android.util.user;

import com.elveza.account.AccountManager;
import com.elveza.android.util.StringUtil;

/**
 * A user's passport uid as the id the self-stock adapter server takes ("u"): the signed-in user's
 * CID when uid is that user's and the account holds one; any other uid goes as it is.
 */
public class CidHelper {

    public static String toCid(String uid) {
        if (StringUtil.isNotEmpty(uid) && AccountManager.isLoggedIn() && uid.equals(AccountManager.user.getUID())
                && StringUtil.isNotEmpty(AccountManager.user.getCID())) {
            return AccountManager.user.getCID();
        }
        return uid;
    }
}
