/*
 * Stores the account as rows of the ORM's account table. Saving delegates to the model's own save,
 * and clearing deletes every row with raw SQL on live.db. Loading reads one row back, giving null
 * if the query throws.
 */
package com.elveza.emlive.sdk.account.storage;

import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.orm.EmOrm;
import com.elveza.orm.query.Select;

public class AccountStorage {
    public static void saveAccount(Account account) {
        if (account != null) {
            account.save();
        }
    }

    public static void clearAccounts() {
        try {
            EmOrm.execRawSQL("live.db", "DELETE FROM account");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static Account loadAccount() {
        Account account = null;
        try {
            Select select = new Select(Account.class);
            account = (Account) select.executeSingle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }
}
