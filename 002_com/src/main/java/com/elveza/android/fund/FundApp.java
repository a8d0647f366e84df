package com.elveza.android.fund;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.selfmanager.SelfFundManager2;
import com.elveza.android.util.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Process-wide state of the fund screens: the screen size measured by the first fund activity,
 * the fund activities alive now (from onCreate to onDestroy), the last one created, and the
 * pass flag read from FundPreferenceManager. The instance is the application context the fund
 * screens use, with the self-selected funds of SelfFundManager2 ({code, name, ...} rows).
 */
public class FundApp extends ContextWrapper {

    private static FundApp instance;

    private FundApp() {
        super(AppContext.getContext());
    }

    public static synchronized FundApp getFundAppInstance() {
        if (instance == null) {
            instance = new FundApp();
        }
        return instance;
    }

    /** Appends one line to the app's log file (fund_log.txt in the files folder). */
    public synchronized void WriteToText(String str) {
        java.io.FileWriter writer = null;
        try {
            writer = new java.io.FileWriter(new java.io.File(getFilesDir(), "fund_log.txt"), true);
            writer.write(str == null ? "" : str);
            writer.write("\n");
        } catch (IOException e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public Vector<String[]> getSelfStockList() {
        return SelfFundManager2.getInstance().getFunds();
    }

    public String[] getSelfStockList(int i) {
        return SelfFundManager2.getInstance().getFundAt(i);
    }

    public int getSelfStockSize() {
        return SelfFundManager2.getInstance().size();
    }

    public void setSelfStockList(Vector<String[]> funds) {
        SelfFundManager2.getInstance().setFunds(funds);
    }

    public void addToSelfStockList(String[] fund) {
        SelfFundManager2.getInstance().updateFund(this, fund);
    }

    public boolean removeSelfStockListByCode(String code) {
        return SelfFundManager2.getInstance().removeByCode(this, code);
    }

    public static int WIDTH = 0;
    public static int HEIGHT = 0;
    /** The height of the old fund screens' trend charts, set by the screen that lays them out. */
    public static int MINUTE_REAL_HEITHT = 0;

    public static Activity lastActivity;

    public static final List<Activity> activityList = new ArrayList<Activity>();

    public static boolean mPassFlag = false;
    /** Set once the network settings are loaded; cleared again by the crash handler. */
    public static boolean hasInitNetWork;

    /** The PhoneType the trade requests send (the phone_os string). */
    public static final String PhoneType = "Android";

    /** Fund type names as the fund data names them. */
    public static final String FUND_TYPENAME_OPEN = "开放式";
    public static final String FUND_TYPENAME_CURRENCY = FundConst.FundTypeNames.SIXTH_TYPE;
    public static final String FUND_TYPENAME_FINANCIALSERVICE = "理财型";
    public static final String FUND_TYPENAME_CLOSEENDFUND = "封闭式";

    /** The one-character type a self-list row's name field starts with. */
    public static final String FUND_TYPE_OPEN = "开";
    public static final String FUND_TYPE_CURRENCY = FundConst.FundTypeNames.SIXTH_TYPE_PREFIX;
    public static final String FUND_TYPE_FINANCIALSERVICE = "理";
    public static final String FUND_TYPE_CLOSEENDFUND = "封";

    public static boolean isFundTypeCurrency(String typedName) {
        return typedName != null && typedName.startsWith(FUND_TYPE_CURRENCY);
    }

    public static boolean isFundTypeFinancialService(String typedName) {
        return typedName != null && typedName.startsWith(FUND_TYPE_FINANCIALSERVICE);
    }

    public static boolean isFundTypeCloseEnd(String typedName) {
        return typedName != null && typedName.startsWith(FUND_TYPE_CLOSEENDFUND);
    }

    /** The fund user of this process: screens read its ids and keys and replace it after a login. */
    public static User mUser = new User();

    private static final String USER_KEY = "fund_user";

    /** The user saved by saveUser in these preferences, or null when none was saved or it can't be read. */
    public static User getUser(SharedPreferences pf) {
        String saved = pf == null ? null : pf.getString(USER_KEY, null);
        if (saved == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
            try {
                return (User) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveUser(SharedPreferences pf, User user) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(user);
            out.close();
            pf.edit().putString(USER_KEY, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
