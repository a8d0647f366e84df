package com.elveza.android.fund.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.fund.util.StringEncryptor;

/** The passport account the fund market's sync pages work with. */
public class SelectedFundCache {

    private static final SelectedFundCache INSTANCE = new SelectedFundCache();

    private final Account account = new Account();

    public static SelectedFundCache getInstance() {
        return INSTANCE;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * The signed-in passport, kept in the "eastmoney" preferences: its PI ("PassPI") and its
     * password ("PassUsrPswd", DES-encrypted as the password page stores it).
     */
    public static class Account {
        static final String PREFS = "eastmoney";
        private final StringEncryptor encryptor = new StringEncryptor("YOUR_SYNC_LOGIN_KEY");

        private SharedPreferences prefs(Context context) {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        public String getPi(Context context) {
            return prefs(context).getString("PassPI", "");
        }

        public String getPassword(Context context) {
            return encryptor.decrypt(prefs(context).getString("PassUsrPswd", ""));
        }

        public void setPassword(Context context, String password) {
            prefs(context).edit().putString("PassUsrPswd", encryptor.encrypt(password)).commit();
        }
    }
}
