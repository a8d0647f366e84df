/*
 * Keeps a user's selected funds in two forms: a bean list handed to FundUserManager when loading,
 * and an in-memory Vector of string records. The add, remove and filter methods edit that Vector,
 * and background threads write it to a text file. loadFunds decodes JSON stored under BLOG_KEY or
 * SYNC_KEY once the preference flag is set. Otherwise it parses blog.txt or syncstock.txt, passes
 * the beans on, and then sets the flag so later loads use preferences. The pass flag picks both
 * the preference key and the file name. The shared instance comes from getInstance, and a context
 * must be set through setContext or initialize before any method reads preferences or files.
 */
package com.elveza.android.fund.util.selfmanager;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.FileUtil;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * 自选股管理器类
 */
public class SelfFundManager2 {
    /**
     * Preference key for the JSON list read when the pass flag is false; clearBlogFunds removes it
     * together with blog.txt.
     */
    public static final String BLOG_KEY = "fund_blog";
    /**
     * Preference key used instead of BLOG_KEY when the pass flag is true, paired with
     * syncstock.txt.
     */
    public static final String SYNC_KEY = "fund_sync";
    /**
     * Boolean preference that switches loadFunds from the text files to the JSON keys; it defaults
     * to false, and enableSpStorage sets it after the file path has run.
     */
    public static final String USE_SP_KEY = "use_sp_save_selffund";
    public static final String TAG = "StockManager";
    /**
     * Records built here hold code, type prefix plus name, eitime and isRemind, in that order.
     * Methods that read element 3, such as setFundRemark and buildSyncPayload, need all four.
     */
    private Vector<String[]> funds = new Vector<String[]>();
    private Context context;

    /**
     * Created lazily by getInstance; setContext and getCachedInstance return this field.
     */
    private static SelfFundManager2 instance;

    /**
     * Synchronized so that two threads calling for the first time create a single instance.
     */
    public static synchronized SelfFundManager2 getInstance() {
        if (instance == null) {
            instance = new SelfFundManager2();
        }
        return instance;
    }

    /**
     * Returns the static instance rather than this, which is the same object when the receiver
     * came from getInstance.
     */
    public SelfFundManager2 setContext(Context context) {
        this.context = context;
        return instance;
    }

    public SelfFundManager2 getCachedInstance() {
        return instance;
    }

    /**
     * A context that is already set is kept, and the argument is used only when none is set; the
     * flag goes to loadFunds to pick the key or file.
     */
    public void initialize(Context context, boolean sdcard_has_passflag) {
        if (this.context == null)
            this.context = context;

        loadFunds(sdcard_has_passflag);
    }

    public boolean isSpStorageEnabled() {
        return SharedPrefsHelper.getPreferences(context).getBoolean(USE_SP_KEY, false);
    }

    public void enableSpStorage() {
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(USE_SP_KEY, true).apply();
    }

    /**
     * The result goes to FundUserManager.setFunds; the field funds is not changed, because the
     * local list shadows it.
     */
    public void loadFunds(boolean y_passflag) {
        if (isSpStorageEnabled()) {
            String key = BLOG_KEY;
            if (y_passflag)
                key = SYNC_KEY;
            // A null default means a missing key and an empty string both fail isEmpty and leave
            // the empty Vector.
            String json = SharedPrefsHelper.getPreferences(context).getString(key, null);
            FundLogger.debug(TAG, "从sp中获取自选：" + key + ":" + json);
            List<FundSelfOperBean> funds = new Vector<FundSelfOperBean>();
            if (!TextUtils.isEmpty(json)) {
                funds = JsonUtil.fromJsonWithToken(json, new TypeToken<Vector<FundSelfOperBean>>() {
                });
            }
            FundLogger.debug(TAG, "新的list:" + funds);
            FundUserManager.getInstance().setFunds(funds);
        } else {
            FundLogger.debug(TAG, "老的流程中获取基金");
            // File path: reads from the app's files directory, creating the directory if it is
            // absent.
            File filesDir = context.getFilesDir();
            if (!filesDir.exists())
                filesDir.mkdir();
            if (y_passflag) {
                FundLogger.debug(TAG, "已登录 syncstock.txt中获取基金");
                File sync_file = new File(filesDir, "syncstock.txt");
                try {
                    if (!sync_file.exists()) {
                        FundLogger.debug(TAG, "syncstock.txt不存在");
                        // No file means nothing to read, so FundUserManager gets an empty list.
                        resetUserFunds(0);
                    } else {
                        FundLogger.debug(TAG, "读取syncstock.txt");
                        loadFundsFromFile("syncstock.txt");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                FundLogger.debug(TAG, "未登录 blog.txt中获取基金");
                File blog_file = new File(filesDir, "blog.txt");
                try {
                    if (!blog_file.exists()) {
                        FundLogger.debug(TAG, "blog.txt不存在");
                        resetUserFunds(0);
                    } else {
                        FundLogger.debug(TAG, "blog.txt");
                        loadFundsFromFile("blog.txt");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after either file branch, even when the file was missing or reading threw, so
            // the next loadFunds reads the JSON keys instead.
            enableSpStorage();
        }
    }


    /**
     * 获取非登录状态下的自选
     */
    public List<FundSelfOperBean> getBlogFunds() {
        // Always reads BLOG_KEY whatever the pass flag; returns an empty Vector if the key is
        // absent or empty.
        String json = SharedPrefsHelper.getPreferences(context).getString(BLOG_KEY, null);
        List<FundSelfOperBean> funds = new Vector<FundSelfOperBean>();
        if (!TextUtils.isEmpty(json)) {
            funds = JsonUtil.fromJsonWithToken(json, new TypeToken<Vector<FundSelfOperBean>>() {
            });
        }
        return funds;
    }

    public void clearBlogFunds() {
        // Passing null to putString removes the key on Android, so getBlogFunds afterwards returns
        // an empty list.
        SharedPrefsHelper.getPreferences(context).edit().putString(BLOG_KEY, null).apply();
        File filesDir = context.getFilesDir();
        if (!filesDir.exists())
            filesDir.mkdir();
        File blog_file = new File(filesDir, "blog.txt");
        if (blog_file.exists())
            blog_file.delete();
    }

    public void clearSyncFunds() {
        SharedPrefsHelper.getPreferences(context).edit().putString(SYNC_KEY, null).apply();
        File filesDir = context.getFilesDir();
        if (!filesDir.exists())
            filesDir.mkdir();

        File sync_file = new File(filesDir, "syncstock.txt");
        // There is no existence check here; File.delete just returns false when the file is
        // absent.
        sync_file.delete();
    }

    /**
     * Parses the semicolon and comma layout that buildSyncPayload writes. For example,
     * "000001,Pabc,t,0;" gives code "000001", name "abc", type "P", eitime "t" and isRemind "0".
     * The list then replaces FundUserManager's, and saveFunds stores it.
     */
    public void loadFundsFromFile(String filename) {
        List<FundSelfOperBean> funds = new Vector<FundSelfOperBean>(); // 临时的自选列表
        String content = FileUtil.readFile(context, filename);
        FundLogger.debug(TAG, "老的读取内容：" + content);
        // A null read leaves the list empty, and that empty list still replaces FundUserManager's
        // list below.
        if (content != null) {
            // String.split drops trailing empty strings, so the semicolon after the last record
            // adds no entry; empty content still yields one empty entry.
            String[] entries = content.split(";");
            for (String fund : entries) {
                FundSelfOperBean item = new FundSelfOperBean();
                String[] s = fund.split(",");
                // Entries with a field count other than 2 to 4 are still added, as beans with no
                // fields set.
                if (s.length == 2) {
                    item.setFcode(s[0]);
                    item.setFname(getNameFromRaw(s[1]));
                    item.setSelfType(getTypeFromRaw(s[1]));
                } else if (s.length == 3) {
                    item.setFcode(s[0]);
                    item.setFname(getNameFromRaw(s[1]));
                    item.setSelfType(getTypeFromRaw(s[1]));
                    item.setEitime(s[2]);
                } else if (s.length == 4) {
                    item.setFcode(s[0]);
                    item.setFname(getNameFromRaw(s[1]));
                    item.setSelfType(getTypeFromRaw(s[1]));
                    item.setEitime(s[2]);
                    item.setIsRemind(s[3]);
                }
                FundLogger.debug(TAG, "老的里拿-->" + TextUtils.join(" ", s));
                funds.add(item);
            }

        }
        FundUserManager.getInstance().setFunds(funds);
        FundUserManager.getInstance().saveFunds(context);
    }

    /**
     * 重置缓存和内存中的基金列表
     */
    public void resetUserFunds(int sync_cache_state) {

        // Only 0 has an effect; 1 and any other value leave FundUserManager unchanged.
        if (sync_cache_state == 0) {
            Vector<FundSelfOperBean> vector = new Vector();
            FundUserManager.getInstance().setFunds(vector);
        } else if (sync_cache_state == 1) {

        }
    }


    /**
     * Strips the one-character type prefix: "Pabc" gives "abc", and an empty string is returned as
     * is.
     */
    private String getNameFromRaw(String raw) {
        if (raw.length() > 0)
            return raw.substring(1);
        return raw;
    }

    /**
     * Keeps only the prefix: "Pabc" gives "P".
     */
    private String getTypeFromRaw(String raw) {
        if (raw.length() > 0)
            return raw.substring(0, 1);
        return raw;
    }

    /**
     * Only the first character is compared with the prefix, so type must be non-empty; the filters
     * pass element 1 of each record.
     */
    public boolean isFirstType(String type) {
        if (type.substring(0, 1).equals(FundConst.FundTypeNames.FIRST_TYPE_PREFIX))
            return true;
        return false;
    }

    public boolean isSecondType(String type) {
        if (type.substring(0, 1).equals(FundConst.FundTypeNames.SECOND_TYPE_PREFIX))
            return true;
        return false;
    }

    public boolean isThirdType(String type) {
        if (type.substring(0, 1).equals(FundConst.FundTypeNames.THIRD_TYPE_PREFIX))
            return true;
        return false;
    }

    public boolean isFourthType(String type) {
        if (type.substring(0, 1).equals(FundConst.FundTypeNames.FOURTH_TYPE_PREFIX))
            return true;
        return false;
    }

    public boolean isFifthType(String type) {
        if (type.substring(0, 1).equals(FundConst.FundTypeNames.FIFTH_TYPE_PREFIX))
            return true;
        return false;
    }

    public boolean isSixthType(String type) {
        if (type.substring(0, 1).equals(FundConst.FundTypeNames.SIXTH_TYPE_PREFIX))
            return true;
        return false;
    }

    /**
     * 注意：对这个过滤出来的grfunds中元素删除不会影响funds的
     */
    public Vector<String[]> filterFirstType() {
        // The new Vector shares its array objects with funds, so editing an element of a returned
        // record changes the stored one.
        Vector<String[]> grfunds = new Vector<String[]>();
        for (int i = 0; i < funds.size(); i++) {
            if (isFirstType(funds.get(i)[1]))
                grfunds.add(funds.get(i));
        }
        return grfunds;
    }

    /**
     * 注意：对这个过滤出来的grfunds中元素删除不会影响funds的
     */
    public Vector<String[]> filterSecondType() {
        Vector<String[]> grfunds = new Vector<String[]>();
        for (int i = 0; i < funds.size(); i++) {
            if (isSecondType(funds.get(i)[1]))
                grfunds.add(funds.get(i));
        }
        return grfunds;
    }

    /**
     * 注意：对这个过滤出来的grfunds中元素删除不会影响funds的
     */
    public Vector<String[]> filterThirdType() {
        Vector<String[]> grfunds = new Vector<String[]>();
        for (int i = 0; i < funds.size(); i++) {
            if (isThirdType(funds.get(i)[1]))
                grfunds.add(funds.get(i));
        }
        return grfunds;
    }

    /**
     * 注意：对这个过滤出来的grfunds中元素删除不会影响funds的
     */
    public Vector<String[]> filterFourthType() {
        Vector<String[]> grfunds = new Vector<String[]>();
        for (int i = 0; i < funds.size(); i++) {
            if (isFourthType(funds.get(i)[1]))
                grfunds.add(funds.get(i));
        }
        return grfunds;
    }


    /**
     * Walks from last to first because each full record is inserted at the front: for input [A,
     * B], B goes in first and then A, leaving A, B at the head in input order. One background
     * write follows, though short records also trigger their own writes through addFundByCode.
     */
    public void removeFunds(Context context, List<String[]> unlisted_funds) {
        for (int i = unlisted_funds.size() - 1; i >= 0; i--) {
            updateFund(context, unlisted_funds.get(i));
        }
        syncToStorage(context);
    }

    /**
     * 完整记录插到列表最前，否则按代码添加
     */
    public void updateFund(Context context, String[] f) {
        // Records longer than two go to the front directly. For shorter ones only the code is
        // used, and addFundByCode looks up the rest before re-entering here with a four-element
        // record.
        if (f.length > 2) {
            insertFirst(f);
        } else {
            addFundByCode(context, f[0]);
        }
    }

    /**
     * Removing an entry with the same code first keeps codes unique and moves a re-added fund to
     * the top.
     */
    private void insertFirst(String[] fund) {
        if (fund == null || fund.length < 1)
            return;
        // Locks the vector that buildSyncPayload also locks, so a payload never sees the removal
        // without the insertion.
        synchronized (funds) {
            removeFromList(fund[0]);// if list contains it , remove first
            funds.add(0, fund);
        }
    }

    /**
     * 删除自选(只删除列表中的)
     */
    public boolean removeByCode(Context context, String code) {
        // Removes only the first match and writes nothing; removeAndSync adds the file write.
        for (int i = 0; i < funds.size(); i++) {
            if (code.equals(funds.get(i)[0])) {
                funds.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as removeByCode, but a null code is tolerated and nothing is reported.
     */
    public void removeFromList(String code) {
        if (code == null || funds == null || funds.size() < 1)
            return;
        for (int i = 0; i < funds.size(); i++) {
            if (code.equals(funds.get(i)[0])) {
                funds.remove(i);
                break;
            }
        }
    }

    public String[] getFundAt(int i) {
        return funds.elementAt(i);
    }

    /**
     * Returns the live vector; after setFunds, a vector returned earlier no longer follows the
     * manager's changes.
     */
    public Vector<String[]> getFunds() {
        return funds;
    }

    /**
     * code must be non-null, since equals is called on it.
     */
    public boolean containsCode(String code) {
        for (int i = 0; i < funds.size(); i++) {
            if (code.equals(funds.get(i)[0]))
                return true;
        }
        return false;
    }

    /**
     * 返回列表的浅拷贝
     */
    public Vector<String[]> copyFunds() {
        // A new container holding the same array objects, as with the filters.
        Vector<String[]> queueList = new Vector<String[]>();
        for (int i = 0; i < funds.size(); i++) {
            queueList.add(funds.get(i));
        }
        return queueList;
    }

    /**
     * Joins each code, plus "|" and element 2 when present, with commas. Records
     * ["000001","Pabc","t","0"] and ["000002","Pdef"] give "000001|t,000002", and an empty list
     * gives "".
     */
    public String toStorageString() {
        if (funds.size() == 0)
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < funds.size(); i++) {
            builder.append(funds.get(i)[0]);
            if (funds.get(i).length > 2) {
                builder.append("|").append(funds.get(i)[2]);
            }
            if (i != funds.size() - 1)
                builder.append(",");
        }
        return builder.toString();
    }

    /**
     * 获得自选股数目
     */
    public int size() {
        return funds.size();
    }

    /**
     * 由代码获得基金记录
     *
     * @param code 基金代码
     * @return 基金
     */
    public String[] getFundByCode(String code) {
        // The stored code is the receiver of equals, so a null argument returns null instead of
        // throwing, provided stored codes are non-null.
        for (int i = 0; i < funds.size(); i++) {
            if (funds.get(i)[0].equals(code)) {
                return funds.get(i);
            }
        }
        return null;
    }

    /**
     * 由vector加载自选股<br>
     * 若funds有旧数据则会被清除
     */
    public void setFunds(Vector<String[]> vector) {
        // Assigns a fresh vector instead of clearing, so vectors handed out earlier by getFunds
        // keep their old contents.
        funds = new Vector<String[]>();
        funds.addAll(vector);
    }

    /**
     * 自选删除并保持同步
     */
    public boolean removeAndSync(Context context, String code) {
        // Writes only when a record was removed; the file is chosen by the pass flag, as in
        // syncToStorage.
        if (removeByCode(context, code)) {
            String filename = FundUserManager.getInstance().loadPassFlag() ? "syncstock.txt" : "blog.txt";
            new Thread(new FundSaveThread(context, filename)).start();
            return true;
        }
        return false;
    }

    /***
     * 添加自选的包装方法
     *
     * @param name    基金名称
     * @param code    基金代码
     */
    public void addFund(Context context, String code, String name, String bonus) {
        // Stamps the add with TimeManager2.getDateString() as eitime and "0" as isRemind; the
        // bonus argument is passed as the type.
        addFundWithInfo(context, code, name, bonus, TimeManager2.getDateString(), "0");
    }

    /***
     * 添加自选的包装方法
     */
    public void addFundWithInfo(Context context, String code, String name, String type, String eitime, String isRemind) {
        // Code 511880 is always stored with the first-type prefix, whatever type is passed.
        if (code.equals("511880"))
            type = FundConst.FundTypeNames.FIRST_TYPE;
        String[] fund = new String[4];
        fund[0] = code;
        // When type matches none of the six names, fund[1] stays null.
        if (type.equals(FundConst.FundTypeNames.SECOND_TYPE))
            fund[1] = FundConst.FundTypeNames.SECOND_TYPE_PREFIX + name;
        else if (type.equals(FundConst.FundTypeNames.FIRST_TYPE))
            fund[1] = FundConst.FundTypeNames.FIRST_TYPE_PREFIX + name;
        else if (type.equals(FundConst.FundTypeNames.THIRD_TYPE))
            fund[1] = FundConst.FundTypeNames.THIRD_TYPE_PREFIX + name;
        else if (type.equals(FundConst.FundTypeNames.FOURTH_TYPE))
            fund[1] = FundConst.FundTypeNames.FOURTH_TYPE_PREFIX + name;
        else if (type.equals(FundConst.FundTypeNames.FIFTH_TYPE))
            fund[1] = FundConst.FundTypeNames.FIFTH_TYPE_PREFIX + name;
        else if (type.equals(FundConst.FundTypeNames.SIXTH_TYPE))
            fund[1] = FundConst.FundTypeNames.SIXTH_TYPE_PREFIX + name;
        fund[2] = eitime;
        fund[3] = isRemind;
        // A four-element record always takes the insertFirst path, and a background write follows.
        updateFund(context, fund);
        syncToStorage(context);
    }

    /**
     * 按代码查询名称和类型后添加自选
     */
    public void addFundByCode(Context context, String code) {
        // Passes the queryFundPinyin result as the name and the queryFundName result as addFund's
        // type argument.
        addFund(context, code, FundUserManager.queryFundPinyin(context, code), FundUserManager.queryFundName(context, code));
    }

    /**
     * 添加自选但不写入文件
     */
    public void addFundQuietly(Context context, String code, String name, String type, String eitime, String isRemind) {
        // Returns without adding when DisplayFormatUtil.isEmpty reports the name empty, and never
        // starts a write; a later syncToStorage call puts the change in the file.
        if (DisplayFormatUtil.isEmpty(name))
            return;
        String[] fund = new String[4];
        fund[0] = code;

        if (type.equals(FundConst.FundTypeNames.SECOND_TYPE))
            fund[1] = FundConst.FundTypeNames.SECOND_TYPE_PREFIX + name;
        else if (type.equals(FundConst.FundTypeNames.FIRST_TYPE))
            fund[1] = FundConst.FundTypeNames.FIRST_TYPE_PREFIX + name;
        else if (type.equals(FundConst.FundTypeNames.THIRD_TYPE))
            fund[1] = FundConst.FundTypeNames.THIRD_TYPE_PREFIX + name;
        else if (type.equals(FundConst.FundTypeNames.FOURTH_TYPE))
            fund[1] = FundConst.FundTypeNames.FOURTH_TYPE_PREFIX + name;
        else if (type.equals(FundConst.FundTypeNames.FIFTH_TYPE))
            fund[1] = FundConst.FundTypeNames.FIFTH_TYPE_PREFIX + name;
        else if (type.equals(FundConst.FundTypeNames.SIXTH_TYPE))
            fund[1] = FundConst.FundTypeNames.SIXTH_TYPE_PREFIX + name;
        // The 511880 override runs after the type mapping and replaces fund[1] directly, so it
        // applies even when type matches none of the six names.
        if (code.equals("511880"))
            fund[1] = FundConst.FundTypeNames.FIRST_TYPE_PREFIX + name;
        fund[2] = eitime;
        fund[3] = isRemind;
        updateFund(context, fund);
    }


    /**
     * 在后台线程中将自选列表写入文件
     */
    public void syncToStorage(Context context) {
        // Each call starts its own thread, and writes from successive calls are not ordered
        // relative to each other.
        String filename = FundUserManager.getInstance().loadPassFlag() ? "syncstock.txt" : "blog.txt";
        new Thread(new FundSaveThread(context, filename)).start();
    }

    /**
     * An inner class, so run can call buildSyncPayload on the enclosing manager; the payload
     * reflects the list when run executes, not when the object was created.
     */
    class FundSaveThread extends Thread {
        private String fileName;
        private Context context;

        public FundSaveThread(Context context, String fileName) {
            this.fileName = fileName;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                sleep(0);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            try {
                // Exceptions from building or writing the payload are swallowed, so no failure
                // reaches the caller.
                FileUtil.writeFile(context, fileName, buildSyncPayload());
            } catch (Exception e) {
                // write failures are ignored
            }
        }
    }

    /**
     * 设置自选提醒标记
     */
    public void setFundRemark(Context context, String code, String remark) {
        // Updates every record with this code, not only the first, and then writes in the
        // background.
        for (int i = 0; i < funds.size(); i++) {
            if (funds.get(i)[0].equals(code)) {
                funds.get(i)[3] = remark;
            }
        }
        syncToStorage(context);
    }

    /**
     * 创建写入文件的自选内容
     */
    private String buildSyncPayload() {
        // Each record needs at least four elements, or reading element 3 throws and run drops the
        // write. Element 1 is written with its type prefix, matching what loadFundsFromFile
        // expects.
        StringBuffer sels = new StringBuffer();
        // Iterating under the vector's lock matches insertFirst, so a move in progress isn't seen
        // half done. For example, ["000001","Pabc","t","0"] becomes "000001,Pabc,t,0;".
        Vector<String[]> list = funds;
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {// 将自选转进字符串，
                sels.append(list.get(i)[0] + ","); // 代码
                sels.append(list.get(i)[1] + ","); // 名称
                sels.append(list.get(i)[2] + ","); // 日期
                sels.append(list.get(i)[3] + ";"); // 提示
            }
        }
        return sels.toString();
    }

    /**
     * @return 前200个代码，逗号分隔的字符串
     */
    private String buildCodeList() {
        StringBuilder sb = new StringBuilder();
        // Caps the count at 200: with 250 funds, only indices 0 to 199 are joined.
        int end = funds.size() > 200 ? 200 : funds.size();
        for (int i = 0; i < end; i++) {
            sb.append(funds.get(i)[0]).append(",");
        }
        // Drops the trailing comma, so codes a, b and c give "a,b,c"; an empty list returns "".
        if (sb.length() > 0)
            return sb.substring(0, sb.length() - 1);
        else
            return "";
    }
}
