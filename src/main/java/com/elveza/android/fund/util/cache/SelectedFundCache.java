package com.elveza.android.fund.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.StringEncryptor;
import com.elveza.android.fund.util.data.FundDataManager;

import java.util.Vector;

/** The passport account the fund market's sync pages work with, and the self-selected funds. */
public class SelectedFundCache {

    private static final SelectedFundCache INSTANCE = new SelectedFundCache();

    private final Account account = new Account();

    public static SelectedFundCache getInstance() {
        INSTANCE.load(AppContextHolder.getContext());
        return INSTANCE;
    }

    public Account getAccount() {
        return account;
    }

    /** The self-selected funds, each {code, name}, in the order they were added. */
    private final Vector<String[]> funds = new Vector<String[]>();
    /** Whether the self-selected funds sync with the self-selected stocks. */
    private boolean syncStock;

    public Vector<String[]> getAll() {
        return funds;
    }

    /** The favourites the fund bar lists as bars, each {code, name}: the self-selected funds. */
    public Vector<String[]> getFavorFundList() {
        return funds;
    }

    /** Stocks, indexes and blocks are not kept among the fund favourites. */
    public Vector<String[]> getFavorStockList() {
        return new Vector<String[]>();
    }

    public Vector<String[]> getFavorIndexList() {
        return new Vector<String[]>();
    }

    public Vector<String[]> getFavorBlockList() {
        return new Vector<String[]>();
    }

    /** Whether a passport is signed in (its PI is kept): the self-selected funds then sync with it. */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private boolean loggedIn;

    /** All the self-selected funds, each {code, name}. */
    public Vector<String[]> getAllFunds() {
        return funds;
    }

    /** The self-selected money funds (named 货币). */
    public Vector<String[]> getCurrencyFunds() {
        return ofKind(1);
    }

    /** The self-selected wealth-management funds (named 理财). */
    public Vector<String[]> getFinancialFunds() {
        return ofKind(2);
    }

    /** The self-selected closed-end funds (named 封闭 or 封基). */
    public Vector<String[]> getClosedFunds() {
        return ofKind(3);
    }

    /** The other self-selected funds: the open funds. */
    public Vector<String[]> getOpenFunds() {
        return ofKind(0);
    }

    private Vector<String[]> ofKind(int kind) {
        Vector<String[]> found = new Vector<String[]>();
        for (String[] fund : funds) {
            String name = fund.length > 1 && fund[1] != null ? fund[1] : "";
            int k = name.contains("货币") ? 1 : name.contains("理财") ? 2 : name.contains("封闭") || name.contains("封基") ? 3 : 0;
            if (k == kind) {
                found.add(fund);
            }
        }
        return found;
    }

    public int size() {
        return funds.size();
    }

    public String[] get(int index) {
        return funds.get(index);
    }

    public boolean isSyncStock() {
        return syncStock;
    }

    /** The fund's type in the local fund tables (StockQueryHelper), or null when they lack it. */
    public String getFundType(String code) {
        return com.elveza.android.fund.util.stockquery.StockQueryHelper.queryStockTypeByCode(
                com.elveza.android.fund.util.stockquery.StockQueryHelper.openDatabase(null), code);
    }

    public boolean isSelected(String code) {
        for (String[] fund : funds) {
            if (fund[0].equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Adds {code, name} unless the code is in already; kept in the "eastmoney" preferences. */
    public void add(Context context, String[] codeAndName) {
        load(context);
        if (!isSelected(codeAndName[0])) {
            funds.add(codeAndName);
            save(context);
        }
    }

    /** Adds the code under its kept name (or the code); true when it was not in yet. */
    public boolean addCode(Context context, String code) {
        load(context);
        if (isSelected(code)) {
            return false;
        }
        String name = FundDataManager.getInstance(context).getName(code);
        add(context, new String[] { code, name.length() == 0 ? code : name });
        return true;
    }

    public void remove(Context context, String code) {
        load(context);
        for (int i = funds.size() - 1; i >= 0; i--) {
            if (funds.get(i)[0].equals(code)) {
                funds.remove(i);
            }
        }
        save(context);
    }

    /** Reads the kept self-selected funds back while the list is empty, as after a restart. */
    private void load(Context context) {
        if (context == null || !funds.isEmpty()) {
            return;
        }
        String stored = context.getSharedPreferences(Account.PREFS, Context.MODE_PRIVATE)
                .getString("SelectedFunds", "");
        for (String entry : stored.split(";")) {
            String[] fund = entry.split(",", 2);
            if (fund.length == 2 && !isSelected(fund[0])) {
                funds.add(fund);
            }
        }
    }

    private void save(Context context) {
        StringBuilder sb = new StringBuilder();
        for (String[] fund : funds) {
            sb.append(fund[0]).append(',').append(fund[1]).append(';');
        }
        context.getSharedPreferences(Account.PREFS, Context.MODE_PRIVATE).edit()
                .putString("SelectedFunds", sb.toString()).commit();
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

        /** The signed-in passport's user name ("PassUsrName"). */
        public String getUserName(Context context) {
            return prefs(context).getString("PassUsrName", "");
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
