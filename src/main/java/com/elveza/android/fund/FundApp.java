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

    /** The weibo accounts the share screens bind and post with. */
    public static com.elveza.android.fund.weibo.WeiboUser weiboUser = new com.elveza.android.fund.weibo.WeiboUser();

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

    /** Sign-in state of the sync (pass) account: its two cookies and whether it signed in. */
    public static String mSSOCookie1 = "";
    public static String mSSOCookie2 = "";
    public static boolean fPassAuLogin = false;
    /** Whether each of the three sync prompts was dismissed. */
    public static boolean[] SyncFlagDismiss = new boolean[3];
    /** Set when a bar has posts newer than the list last shown. */
    public static boolean mHasNewArticle = false;
    /** True until the first screen after a (re)start has shown. */
    public static boolean isFirstRun = true;

    /** The push message service, closed when the app exits. */
    public interface PushService {
        void Close();
    }

    public static PushService dmsc;

    /** Bar names whose bar lives under another address: {name, address} rows. */
    private String[][] repeatGubaStrings = new String[0][];

    public String[][] getRepeatGubaStrings() {
        return repeatGubaStrings;
    }

    public void setRepeatGubaStrings(String[][] table) {
        repeatGubaStrings = table == null ? new String[0][] : table;
    }

    /** Whether the own funds hold the fund with this code. */
    public boolean vecFreeStockHasStock(String code) {
        Vector<String[]> funds = getSelfStockList();
        if (funds == null || code == null) return false;
        for (String[] f : funds) {
            if (f != null && f.length > 0 && code.equals(f[0])) return true;
        }
        return false;
    }

    public boolean removeFund(String code) {
        return removeSelfStockListByCode(code);
    }

    public Vector<String[]> getSelfStock() {
        return getSelfStockList();
    }

    public int getSelfStockListSize() {
        return getSelfStockSize();
    }

    /** The own funds whose typed name (field 1) starts with the given type prefix. */
    private Vector<String[]> getSelfStockOfType(String prefix) {
        Vector<String[]> out = new Vector<String[]>();
        Vector<String[]> funds = getSelfStockList();
        for (int i = 0; funds != null && i < funds.size(); i++) {
            String[] f = funds.get(i);
            if (f != null && f.length > 1 && f[1] != null && f[1].startsWith(prefix)) out.add(f);
        }
        return out;
    }

    public Vector<String[]> getSelfStockTypeOpen() {
        return getSelfStockOfType(FUND_TYPE_OPEN);
    }

    public Vector<String[]> getSelfStockTypeCurrency() {
        return getSelfStockOfType(FUND_TYPE_CURRENCY);
    }

    public Vector<String[]> getSelfStockTypeFinancialService() {
        return getSelfStockOfType(FUND_TYPE_FINANCIALSERVICE);
    }

    public Vector<String[]> getSelfStockTypeCloseEnd() {
        return getSelfStockOfType(FUND_TYPE_CLOSEENDFUND);
    }

    /** The funds last looked up in the fund search (prefs recordqueryList, name/code/type/added). */
    public static java.util.List<com.elveza.android.fund.bean.Fund> getRecordContent(android.content.Context ctx) {
        java.util.List<com.elveza.android.fund.bean.Fund> list = new ArrayList<com.elveza.android.fund.bean.Fund>();
        String data = ctx.getSharedPreferences("recordqueryList", android.content.Context.MODE_PRIVATE).getString("Content", "");
        if (data.length() == 0) return list;
        for (String str : data.split(",")) {
            String[] fund = str.split("/");
            if (fund.length < 4) continue;
            com.elveza.android.fund.bean.Fund f = new com.elveza.android.fund.bean.Fund();
            f.setmFundName(fund[0]);
            f.setmFundCode(fund[1]);
            f.setmFundType(fund[2]);
            f.setmIsAdd(Boolean.parseBoolean(fund[3]));
            list.add(f);
        }
        return list;
    }

    /** Marks the looked-up fund with this code as added to (or dropped from) the own funds. */
    public static void replaceSelfRecordShare(android.content.Context ctx, String code, boolean isAdd) {
        SharedPreferences sp = ctx.getSharedPreferences("recordqueryList", android.content.Context.MODE_PRIVATE);
        String data = sp.getString("Content", "");
        if (data.length() == 0) return;
        StringBuilder sb = new StringBuilder();
        for (String str : data.split(",")) {
            String[] fund = str.split("/");
            if (fund.length >= 4 && fund[1].equals(code)) {
                str = fund[0] + "/" + fund[1] + "/" + fund[2] + "/" + isAdd;
            }
            if (sb.length() > 0) sb.append(',');
            sb.append(str);
        }
        sp.edit().putString("Content", sb.toString()).commit();
    }

    /** Forgets the signed-in users when the app exits. */
    public void exitClient() {
        mUser = new User();
        mPassFlag = false;
        fPassAuLogin = false;
        activityList.clear();
    }
}
