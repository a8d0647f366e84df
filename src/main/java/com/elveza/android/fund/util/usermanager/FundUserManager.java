/*
 * Keeps the in-memory list of self-selected funds and a second list of sub-customer entries,
 * stores each as JSON in shared preferences, and handles passport login, logout and login checks.
 * Edits to the fund list change only memory until saveFunds writes them. saveFunds picks its
 * preference key from the stored passport flag, so the flag must be set before saving or
 * reloading. Login state comes from AccountManager: checkLoginAndNavigate returns true only for
 * successful account states and otherwise may start a login screen. While the user is not logged
 * in, fund codes are uploaded whenever no successful upload is recorded for today.
 */
package com.elveza.android.fund.util.usermanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.user.UserEM;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundRealNameUtil;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.selfmanager.FundSyncManager2;
import com.elveza.android.fund.util.selfmanager.SelfFundManager2;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 本地自选基金、通行证用户信息管理，包括自选基金文件的读写、登录、退出等
 */
public class FundUserManager {
    /**
     * 通行证用户信息
     */
    public UserEM user = new UserEM();
    /**
     * Cached copy of the passport login flag. loadPassFlag rereads it from preferences and
     * setPassFlag writes both, so callers that need the stored value call loadPassFlag.
     */
    public boolean passFlag = false;
    public static final String LOGIN_STATUS_KEY = "loginstatus";

    /**
     * Preference key holding the passport flag, read with a default of false.
     */
    private static final String PASS_FLAG_KEY = "PassFlag";

    /**
     * Set to true by every setPassFlag call; this class never sets it back to false.
     */
    public boolean needRefresh;

    /**
     * Single instance, created eagerly and shared by all callers through getInstance; its lists
     * live as long as the process.
     */
    private static FundUserManager instance = new FundUserManager();
    /**
     * Self-selected funds, with index 0 as the most recently added; edits here are not persisted
     * until saveFunds.
     */
    private Vector<FundSelfOperBean> selfFunds = new Vector<>();

    private FundUserManager() {

    }

    public UserEM getUser() {
        return user;
    }

    public static FundUserManager getInstance() {
        return instance;
    }

    public boolean loadPassFlag() {
        // A missing key yields false, meaning not logged in through the passport.
        passFlag = SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).getBoolean(PASS_FLAG_KEY, false);
        return passFlag;
    }

    public void setPassFlag(boolean passFlag) {
        // Any call marks the data for refresh, even when the flag keeps the same value.
        setNeedRefresh(true);
        // The preference write uses apply; the field is updated right after it.
        SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putBoolean(PASS_FLAG_KEY, passFlag).apply();
        this.passFlag = passFlag;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /************** 自选基金本地、或服务器读写操作 **********************/

    /**
     * 判断当前基金是否为通用
     *
     * @param fund
     * @return
     */
    public boolean isGeneralFund(FundSelfOperBean fund) {
        // The comparison is on the selfType string, so a fund whose selfType is null throws here,
        // and the same holds for the other isXFund checks.
        return fund.getSelfType().equals(FundConst.FundTypeNames.SELF_TYPE_GENERAL);
    }

    // 是否为全部债券基金
    public boolean isBondFund(FundSelfOperBean fund) {
        return fund.getSelfType().equals(FundConst.FundTypeNames.SELF_TYPE_BOND);
    }

    // 是否为全部混合基金
    public boolean isHybridFund(FundSelfOperBean fund) {
        return fund.getSelfType().equals(FundConst.FundTypeNames.SELF_TYPE_HYBRID);
    }

    // 是否为全部指数基金
    public boolean isIndexFund(FundSelfOperBean fund) {
        return fund.getSelfType().equals(FundConst.FundTypeNames.SELF_TYPE_INDEX);
    }

    // 是否为全部QDII基金
    public boolean isQdiiFund(FundSelfOperBean fund) {
        return fund.getSelfType().equals(FundConst.FundTypeNames.SELF_TYPE_QDII);
    }

    // 是否为 未收录基金
    public boolean isOtherFund(FundSelfOperBean fund) {
        return fund.getSelfType().equals(FundConst.FundTypeNames.SELF_TYPE_OTHER);
    }

    // 获得所有通用型基金
    public Vector<FundSelfOperBean> getGeneralFunds() {
        Vector<FundSelfOperBean> operBeans = new Vector<>();
        // Filters in list order, so the result keeps the newest-first order of selfFunds; the
        // returned Vector is new but holds the same bean objects.
        for (int i = 0; i < selfFunds.size(); i++) {
            if (isGeneralFund(selfFunds.get(i))) {
                operBeans.add(selfFunds.get(i));
            }
        }
        return operBeans;
    }

    // 获得所有债券基金
    public Vector<FundSelfOperBean> getBondFunds() {
        Vector<FundSelfOperBean> operBeans = new Vector<>();
        for (int i = 0; i < selfFunds.size(); i++) {
            if (isBondFund(selfFunds.get(i))) {
                operBeans.add(selfFunds.get(i));
            }
        }
        return operBeans;
    }

    // 获得所有混合基金
    public Vector<FundSelfOperBean> getHybridFunds() {
        Vector<FundSelfOperBean> operBeans = new Vector<>();
        for (int i = 0; i < selfFunds.size(); i++) {
            if (isHybridFund(selfFunds.get(i))) {
                operBeans.add(selfFunds.get(i));
            }
        }
        return operBeans;
    }

    // 获得所有指数基金
    public Vector<FundSelfOperBean> getIndexFunds() {
        Vector<FundSelfOperBean> operBeans = new Vector<>();
        for (int i = 0; i < selfFunds.size(); i++) {
            if (isIndexFund(selfFunds.get(i))) {
                operBeans.add(selfFunds.get(i));
            }
        }
        return operBeans;
    }

    /**
     * 将列表中的基金逐个移至自选基金头部，并保存到本地
     *
     * @param context
     * @param deletList
     */
    public void removeFunds(Context context, List<FundSelfOperBean> deletList) {
        // Walks from the end to the start because each addFund puts its bean at index 0. For a
        // list [A, B, C] the adds go C, B, A, which leaves A, B, C at the head in their original
        // order, each with any older copy removed first.
        for (int i = deletList.size() - 1; i >= 0; i--) {
            addFund(deletList.get(i));
        }
        // Persisted once after all moves rather than once per item.
        saveFunds(context);
    }

    /**
     * 添加一只自选基金，在集合头部，需手动调用saveFunds()进行保存
     *
     * @param
     */
    public void addFund(FundSelfOperBean fundSelfBean) {
        addFundAtTop(fundSelfBean);
    }

    /**
     * 添加一只自选基金，在集合头部，需手动调用saveFunds()进行保存
     *
     * @param fundSelfBean
     */
    public void addFundAtTop(FundSelfOperBean fundSelfBean) {
        if (fundSelfBean == null)
            return;
        // Removing by code first keeps codes unique for funds added this way: re-adding an
        // existing code moves it to the top instead of duplicating it.
        removeFund(fundSelfBean);
        // Index 0 makes this fund the newest entry, which also puts it first in the upload list
        // built by buildFavorCodes.
        selfFunds.add(0, fundSelfBean);
    }

    /**
     * 删除一只自选基金，需手动调用saveFunds()进行保存
     *
     * @param code
     * @return
     */
    public boolean removeFundByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // Stops at the first matching code, so at most one entry is removed per call; a code
        // placed twice through setFunds would leave one copy behind.
        for (int i = 0; i < selfFunds.size(); i++) {
            // getFcode is called on each stored bean, so a stored bean with a null code throws
            // here.
            if (selfFunds.get(i).getFcode().equals(code)) {
                selfFunds.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * 删除一只自选基金，需手动调用saveFunds()进行保存
     *
     * @param fundSelfBean
     * @return
     */
    public boolean removeFund(FundSelfOperBean fundSelfBean) {
        if (fundSelfBean == null)
            return false;
        // Delegates to matching by code, so any bean with the same fund code is removed, not only
        // this exact object.
        return removeFundByCode(fundSelfBean.getFcode());
    }

    /**
     * 获取指定自选基金
     *
     * @param index
     * @return
     */
    public FundSelfOperBean getFund(int index) {
        // elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to getFundCount()
        // - 1.
        FundSelfOperBean fundOperbean = selfFunds.elementAt(index);
        return fundOperbean;
    }

    /**
     * 获取本地自选基金列表
     *
     * @return
     */
    public Vector<FundSelfOperBean> getSelfFunds() {
        // Returns the live Vector, so changes made by the caller alter the manager's list.
        // setFunds replaces the field, and after that a Vector returned earlier no longer follows
        // it.
        return selfFunds;
    }

    /**
     * 自选基金列表是否包含指定基金代码
     *
     * @return
     */
    /** A fund's state for the self list: FundConst.FundState.SELECTED once it is in it, else NORMAL. */
    public static String getFundState(android.content.Context context, String code) {
        // The context is not used; membership is tested by fund code on the singleton's list.
        return getInstance().containsFund(code) ? com.elveza.android.fund.util.FundConst.FundState.SELECTED
                : com.elveza.android.fund.util.FundConst.FundState.NORMAL;
    }

    public boolean containsFund(String code) {
        // Linear scan by code. A null argument simply never matches, because equals is called on
        // the stored code.
        for (int i = 0; i < selfFunds.size(); i++) {
            if (selfFunds.get(i).getFcode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拷贝一份自选基金
     *
     * @return
     */
    public Vector<FundSelfOperBean> copySelfFunds() {
        // Shallow copy: the Vector is new, so adding to it or removing from it leaves selfFunds
        // alone, but the beans are shared and edits to them show in both.
        Vector<FundSelfOperBean> funds = new Vector<>();
        funds.addAll(selfFunds);
        return funds;
    }

    /**
     * 获取一个用于服务器端同步字段，格式为"fundcode1|zixuantime1,fundcode2|zixuantime2..."
     *
     * @return
     */
    public String getFundCodeTimeString(Context context) {
        // The funds come from getBlogFunds in SelfFundManager2, not from selfFunds, so the string
        // reflects that manager's list.
        List<FundSelfOperBean> unSyncFunds = SelfFundManager2.getInstance().setContext(context).getBlogFunds();
        // No funds gives an empty string rather than null.
        if (unSyncFunds.size() == 0) {
            return "";
        }

        StringBuilder fundsString = new StringBuilder();
        // For two funds the loop yields "code1|time1,code2|time2": a comma goes only between
        // entries, never after the last one.
        for (int i = 0; i < unSyncFunds.size(); i++) {
            fundsString.append(unSyncFunds.get(i).getFcode());
            fundsString.append("|");
            fundsString.append(unSyncFunds.get(i).getEitime());
            if (i != unSyncFunds.size() - 1) {
                fundsString.append(",");
            }
        }
        return fundsString.toString();
    }

    /**
     * 对比本地和服务器自选基金并合并同步
     *
     * @param context
     */
    public void syncSelfFunds(Context context) {
        // The sync funds in SelfFundManager2 are cleared before either path runs.
        SelfFundManager2.getInstance().setContext(context).clearSyncFunds();
        // The onlysync entry is put by saveOnlySyncFlag with the passport flag at that moment; a
        // missing entry or false takes the merge path.
        if (GlobalDataHolder.getInstance().getDataMap().get("onlysync") != null
                && (Boolean) GlobalDataHolder.getInstance().getDataMap().get("onlysync")) {

            // When the flag is true, a plain sync runs with no handler.
            FundSyncManager2.getInstance(context).syncFunds((Handler) null);
        } else {
            // Otherwise the server list is merged, with no callback.
            FundSyncManager2.getInstance(context).mergeFundsFromServer(null);
        }

    }

    /**
     * 取得自选基金数量
     *
     * @return
     */
    public int getFundCount() {
        return selfFunds.size();
    }

    /**
     * 查找指定的基金代码
     *
     * @param code 基金代码
     * @return
     */
    public FundSelfOperBean getFundByCode(String code) {
        // Returns the first bean whose code equals the argument, or null when none match or the
        // list is empty.
        for (int i = 0; i < selfFunds.size(); i++) {
            if (selfFunds.get(i).getFcode().equals(code)) {
                return selfFunds.get(i);
            }
        }
        return null;
    }

    /**
     * 覆盖更新自选数据
     *
     * @param situFunds
     */
    public void setFunds(List<FundSelfOperBean> situFunds) {
        // A null argument leaves the current list untouched. Otherwise a fresh Vector gets every
        // element in order, duplicates included, and nothing is saved.
        if (situFunds != null) {
            selfFunds = new Vector<>();
            if (situFunds != null) {
                for (int i = 0; i < situFunds.size(); i++) {
                    selfFunds.add(situFunds.get(i));
                }
            }
        }
    }

    // 自选基金
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean removeFundAndSave(Context context, String fundCode) {
        // Saves only when a fund was actually removed, and the return value says whether that
        // happened.
        if (removeFundByCode(fundCode)) {
            saveFunds(context);
            return true;
        }
        return false;
    }

    public void addFund(Context context, String fundCode, String fundName, String fundPinyin) {
        // The add time is the current date string from TimeManager2, and the remind flag starts as
        // "0".
        addFundAndSave(context, fundCode, fundName, fundPinyin, TimeManager2.getDateString(), "0");
    }

    public void addFundAndSave(Context context, String fundCode, String fundName, String fundPinyin, String eitime, String isRemind) {
        // Builds the bean and inserts it at the head, replacing any entry with the same code, then
        // persists the list.
        createFundBean(fundCode, fundName, fundPinyin, eitime, isRemind);
        saveFunds(context);
    }

    public void addFundByCode(Context context, String fundCode) {
        addFund(context, fundCode, queryFundPinyin(context, fundCode), queryFundName(context, fundCode));
    }

    /**
     * Key for a view tag that runIfLoggedInWithCode reads and clears.
     */
    private static final int REQUEST_TAG_KEY = 2147474759;

    /**
     * 通过传入参数，创建自选基金对象，并添加到自选基金集合
     *
     * @param
     */
    public void createFundBean(String fundCode, String fundName, String fundPinyin, String eitime, String isRemind) {
        FundSelfOperBean fundBean = new FundSelfOperBean();
        fundBean.setFcode(fundCode);
        fundBean.setFname(fundName);

        String fundType;
        // This default covers any value that matches none of the FUND_TYPE constants, so unknown
        // values become general.
        fundType = FundConst.FundTypeNames.SELF_TYPE_GENERAL;
        // fundPinyin is compared with the FUND_TYPE values that classifyFundType returns; it must
        // not be null, since equals is called on it.
        if (fundPinyin.equals(FundConst.FundTypeNames.FUND_TYPE_BOND)) {
            fundType = FundConst.FundTypeNames.SELF_TYPE_BOND;
        } else if (fundPinyin.equals(FundConst.FundTypeNames.FUND_TYPE_GENERAL)) {
            fundType = FundConst.FundTypeNames.SELF_TYPE_GENERAL;
        } else if (fundPinyin.equals(FundConst.FundTypeNames.FUND_TYPE_HYBRID)) {
            fundType = FundConst.FundTypeNames.SELF_TYPE_HYBRID;
        } else if (fundPinyin.equals(FundConst.FundTypeNames.FUND_TYPE_INDEX)) {
            fundType = FundConst.FundTypeNames.SELF_TYPE_INDEX;
        } else if (fundPinyin.equals(FundConst.FundTypeNames.FUND_TYPE_QDII)) {
            fundType = FundConst.FundTypeNames.SELF_TYPE_QDII;
        } else if (fundPinyin.equals(FundConst.FundTypeNames.FUND_TYPE_OTHER)) {
            fundType = FundConst.FundTypeNames.SELF_TYPE_OTHER;
        }

        // This one code always gets the general type, overriding whatever the branches above
        // chose.
        if (fundCode.equals("511880")) {// 特殊情况处理
            fundType = FundConst.FundTypeNames.SELF_TYPE_GENERAL;
        }
        fundBean.setSelfType(fundType);
        fundBean.setEitime(eitime);
        fundBean.setIsRemind(isRemind);
        // Goes through addFundAtTop, so an existing entry with this code is replaced and the new
        // bean lands at index 0.
        addFund(fundBean);
    }

    /**
     * 保存自选基金列表
     */
    public void saveFunds(Context context) {
        // Not logged in writes to "fund_blog" and logged in through the passport writes to
        // "fund_sync". The two states therefore keep separate lists, and the flag must be right
        // before saving.
        String key = "fund_blog";
        // Reads the flag from preferences rather than from the cached field.
        if (getInstance().loadPassFlag()) {
            key = "fund_sync";
        }
        String content = serializeFunds();
        FundLogger.debug("StockManager", "saveSelfFundListToFile: key:" + key + "content:" + content);
        // The whole list is stored as one JSON string, replacing the previous value under that
        // key.
        SharedPrefsHelper.getPreferences(context).edit().putString(key,content).apply();
    }

    /**
     * 通行证登录，保存用户信息
     *
     * @param user
     */
    public void copyUser(UserEM user) {
        // The existing user object is kept and cloneUser is called on it with the given user, so
        // the reference returned by getUser does not change.
        this.user.cloneUser(user);
    }

    public void updateRemind(Context ctx, String code, String isRemind) {
        // Updates every entry with the code, not only the first, and then saves even when none
        // matched.
        int len = selfFunds.size();
        for (int i = 0; i < len; i++) {
            if (selfFunds.get(i).getFcode().equals(code)) {
                selfFunds.get(i).setIsRemind(isRemind);
            }
        }

        saveFunds(ctx);
    }

    /**
     * 存储本次操作为，同步
     */
    public void saveOnlySyncFlag() {
        // Stores the passport flag as read now; syncSelfFunds reads it later to choose between a
        // plain sync and a merge.
        GlobalDataHolder.getInstance().getDataMap().put("onlysync", FundUserManager.getInstance().loadPassFlag());
    }

    /********************************** 基金相关辅助函数 ***********************************/

    private String serializeFunds() {
        return JsonUtil.toJson(selfFunds);
    }

    /** The fund's name in the code table. */
    public static String getFundName(Context context, String fundCode) {
        return StockQueryHelper.getInstance(context).getFundName(fundCode);
    }

    /** The fund's type name in the code table (e.g. 股票型). */
    public static String getFundType(Context context, String fundCode) {
        return StockQueryHelper.getInstance(context).getFundCode(fundCode);
    }

    /** The fund's type code in the code table. */
    public static String getFundTypeCode(Context context, String fundCode) {
        return StockQueryHelper.getInstance(context).getFundCodeBase(fundCode);
    }

    public static String queryFundName(Context context, String fundCode) {
        return StockQueryHelper.getInstance(context).getUserFundCode(fundCode);
    }

    public static String queryFundAlias(Context context, String fundCode) {
        return StockQueryHelper.getInstance(context).getFundCodeBase(fundCode);
    }

    public static String queryFundPinyin(Context context, String fundCode) {
        return StockQueryHelper.getInstance(context).getFundName(fundCode);
    }

    /**
     * 公募基金原分类 --根据基金代码判断基金类型
     *
     * @param fundCode
     */
    public static String classifyFundType(String fundCode) {
        // A value that DisplayFormatUtil judges empty counts as general.
        if (DisplayFormatUtil.isEmptyValue(fundCode)) {
            return FundConst.FundTypeNames.FUND_TYPE_GENERAL;
        }
        FundTypeChecker typeChecker = FundTypeChecker.getInstance();
        // The checks run in order and the first match wins: bond, hybrid, index, QDII, then other,
        // with general as the fallback. A code that matches several checks gets the earliest type.
        if (typeChecker.isSecondSegmentCCode(fundCode)) {
            return FundConst.FundTypeNames.FUND_TYPE_BOND;
        }
        // 混合型基金
        else if (typeChecker.isSecondSegmentFCode(fundCode)) {
            return FundConst.FundTypeNames.FUND_TYPE_HYBRID;
        }
        // 指数型基金
        else if (typeChecker.isSecondSegmentPCode(fundCode)
                || FundTypeChecker.getInstance().isThirdSegmentECode(fundCode)) {
            return FundConst.FundTypeNames.FUND_TYPE_INDEX;
        }
        // QDII基金
        else if (typeChecker.isFirstSegmentHCode(fundCode)) {
            return FundConst.FundTypeNames.FUND_TYPE_QDII;
        }
        else if (typeChecker.isHighEndWealthCode(fundCode)) {
            return FundConst.FundTypeNames.FUND_TYPE_OTHER;
        } else {
            return FundConst.FundTypeNames.FUND_TYPE_GENERAL;
        }
    }

    /**
     * Preference key for the sub-customer list. It is public and static and not final, so
     * assigning it elsewhere changes where that list is read and written.
     */
    public static String selfZhbKey = "key_selfzhb";
    /**
     * Sub-customer entries, newest at index 0, loaded by loadZhbFunds and written back after each
     * change.
     */
    private Vector<FundSelfZhbOperBean> zhbFunds = new Vector<>();

    /**
     * 覆盖更新自选数据
     */
    public void setZhbFunds(Context context, List<FundSelfZhbOperBean> funds) {
        // Null leaves the list alone and skips the save. Otherwise the list is replaced and saved
        // at once, unlike setFunds.
        if (funds != null) {
            zhbFunds = new Vector<>();
            for (int i = 0; i < funds.size(); i++) {
                zhbFunds.add(funds.get(i));
            }
            FundLogger.debug("zhbpass", "save:" + zhbFunds);
            saveZhbFunds(context);
        }
    }

    /**
     * 列表中是否包含指定的子客户号
     */
    public boolean hasZhbCustomer(String subCode) {
        for (FundSelfZhbOperBean fundBean : zhbFunds) {
            // Entries with a null sub-customer number never match.
            if (fundBean.getSubCustomerNO() != null && fundBean.getSubCustomerNO().equals(subCode))
                return true;
        }
        return false;
    }

    public Vector<FundSelfZhbOperBean> getZhbFunds() {
        FundLogger.debug("zhbpass", "get:" + zhbFunds);
        return zhbFunds;
    }

    /**
     * 添加一只自选基金，在集合头部，并保存至本地缓存
     *
     * @param context
     * @param
     */
    public void addZhbFund(Context context, FundSelfZhbOperBean zhbBean) {
        if (zhbBean == null)
            return;
        // Unlike addFundAtTop, no entry with the same sub-customer number is removed first, so
        // duplicates can build up.
        zhbFunds.add(0, zhbBean);
        saveZhbFunds(context);
    }

    /**
     * 删除一只自选基金
     *
     * @param context
     * @param fundSelfZhbOperbean
     */
    public void removeZhbFund(Context context, FundSelfZhbOperBean fundSelfZhbOperbean) {
        if (fundSelfZhbOperbean == null)
            return;
        removeZhbFundByNo(context, fundSelfZhbOperbean.getSubCustomerNO());
    }

    /**
     * 删除一只自选基金
     *
     * @param context
     * @param subCustomerNo 子客户号
     */
    public void removeZhbFundByNo(Context context, String subCustomerNo) {
        // Removes only the first match, and saves whether or not one was found.
        for (int i = 0; i < zhbFunds.size(); i++) {
            if (zhbFunds.get(i).getSubCustomerNO().equals(subCustomerNo)) {
                zhbFunds.remove(i);
                break;
            }
        }
        saveZhbFunds(context);
    }

    public void saveZhbFunds(Context context) {
        SharedPrefsHelper.getPreferences(context).edit().putString(selfZhbKey,serializeZhbFunds()).apply();

    }

    public void loadZhbFunds(Context context) {
        // A missing key reads as an empty string.
        String content = SharedPrefsHelper.getPreferences(context).getString(selfZhbKey,"");
        FundLogger.debug("zhbpass", "get content:" + content);
        // Empty content keeps whatever list is already in memory; otherwise the parsed Vector
        // replaces it.
        if (!TextUtils.isEmpty(content)) {
            zhbFunds = JsonUtil.fromJsonWithToken(content,new TypeToken<Vector<FundSelfZhbOperBean>>() {
            });
        }
        FundLogger.debug("zhbpass", "init:" + zhbFunds);
    }

    private String serializeZhbFunds() {
        String content = JsonUtil.toJson(zhbFunds);

        FundLogger.debug("zhbpass", "save content:" + content);
        return content;
    }

    /**
     * 未登录时将收藏上传服务器,每天同步一次
     */
    private static final String FAVOR_NO_LOGIN_KEY = "fundfavornologin";

    public void checkFavorSync() {
        // The upload is only for users without a passport login.
        if (loadPassFlag()) {
            return;
        }
        if (needFavorSync()) {
            uploadFavors();
        }
    }

    private boolean needFavorSync() {
        // The stored value is the date of the last successful upload. A missing key gives "",
        // which never equals today's date, so the first check uploads.
        String record = SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).getString(FAVOR_NO_LOGIN_KEY,"");
        // Any stored date other than today's triggers an upload, so after a successful upload
        // today, further checks skip it until the date changes.
        return record == null || !record.equals(TimeManager2.getNowDate());
    }

    private void markFavorSynced() {
        // Called only from the success callback, so a failed request leaves the old date in place
        // and the next check retries.
        SharedPrefsHelper.getPreferences(AppContextHolder.getContext()).edit().putString(FAVOR_NO_LOGIN_KEY, TimeManager2.getNowDate()).apply();
    }

    private FundCallBack<BaseSearchBean> favorCallback = new FundCallBack<BaseSearchBean>() {
        @Override
        public void onSuccess(BaseSearchBean result) {
            FundLogger.debug("FundFavour", result.toString());
            // ErrCode 0 is the only outcome that records today's date.
            if (result.ErrCode == 0) {
                markFavorSynced();
            }
        }

        @Override
        public void onError(Response call, Throwable t) {

        }
    };

    private void uploadFavors() {
        Hashtable<String, String> params = new Hashtable<>();
        // FCODES carries the comma-joined codes from buildFavorCodes.
        params.put("FCODES", buildFavorCodes());


        FundLogger.debug("FundFavour", params.get("FCODES"));

        // TradeUrlUtil adds the common parameters, and its result replaces the table.
        params = TradeUrlUtil.fillCommonParams(AppContextHolder.getContext(), params);
        Call call = FundRetrofit.getService(FundApi.class).queryBaseSearch(UrlConfig.getFundHandlerApiUrl() + "FundFavorNLgoin.ashx", params);
        // The request runs asynchronously, and favorCallback handles the outcome.
        new FundCall(call, favorCallback).enqueue();

    }

    private String buildFavorCodes() {
        StringBuilder builder = new StringBuilder();
        // Caps the upload at the first 200 funds, which are the newest, since adds go to index 0.
        int length = selfFunds.size() > 200 ? 200 : selfFunds.size();
        for (int i = 0; i < length; i++) {
            builder.append(selfFunds.get(i).getFcode());
            builder.append(",");
        }
        // Drops the trailing comma: for codes A, B, C the builder holds "A,B,C," and "A,B,C" is
        // returned, while an empty list gives "".
        if (builder.length() > 0) {
            return builder.substring(0, builder.length() - 1);
        } else {
            return "";
        }

    }

    public void logout(Context context, boolean hasPassPortFund) {
        //通行证标识
        FundUserManager.getInstance().setPassFlag(false);
        // The passport flag was cleared just above, before the user data is removed and before the
        // reload below, which reads the flag back as false and so loads the not-logged-in list.
        FundUserManager.getInstance().getUser().delEastInfo(AppContextHolder.getContext(), hasPassPortFund);
        //删除KEY
        FundUserManager.getInstance().getUser().clearPassportData(context, "");
        //重新装入自选
        SelfFundManager2.getInstance().setContext(context).loadFunds(FundUserManager.getInstance().loadPassFlag());

        // Clears the user info kept in EmSdkUtil after the local state has been reset.
        EmSdkUtil.clearEmUserInfo();
    }

    public void loginPassport(Context context) {
        //更新通行证标记
        FundUserManager.getInstance().setPassFlag(true);

        // By this point the passport flag is already true, so saves go to the logged-in key from
        // here on.
        UserEM.setPassportLogin();

        UserEM user = FundUserManager.getInstance().getUser();

        // Passes the id and tokens read from the shared user object to EmSdkUtil.
        EmSdkUtil.initEmUserInfo(user.getUid(), user.getPI(context), user.getPassportctoken(context),
                user.getPassportutoken(context), user.getSSO(context));

    }

    public void restoreLogin(Context context) {
        // The unified id stored by AccountManager decides the path: an empty id means logging out,
        // with true passed as hasPassPortFund.
        String uid = AccountManager.getInstance().getUser().getPassUnifiedId(context);
        if (DisplayFormatUtil.isEmptyValue(uid)) {
            FundUserManager.getInstance().logout(context, true);
        } else {
            // Once the key is set, a non-empty uid on the user object counts as logged in and
            // starts a fund sync; otherwise the flag and the key are reset.
            FundUserManager.getInstance().getUser().setCurrentKey(context, uid);
            if (!DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().getUid())) {
                FundUserManager.getInstance().setPassFlag(true);
                FundUserManager.getInstance().syncSelfFunds(context);
            } else {
                FundUserManager.getInstance().setPassFlag(false);
                FundUserManager.getInstance().getUser().setCurrentKey(context, "");
            }
        }

        // Runs on every path, whether the user is logged in or not.
        FundSyncManager2.getInstance(context).syncZhbFunds(null);
    }

    public boolean checkLogin(Context context, int requestCode) {
        // These wrappers differ only in whether a source page or a view is passed.
        return checkLoginAndNavigate(context, null, requestCode, null);
    }

    public boolean checkLoginWithView(Context context, int requestCode, View requestLoginView) {
        return checkLoginAndNavigate(context, null, requestCode, requestLoginView);
    }

    public boolean checkLoginAndNavigate(Context context, String fromPage, int requestCode, View requestLoginView) {
        // The outcome depends only on the account state, and the return value is true only for the
        // three SUCCESS states.
        FundConst.AccStateType accStateType = AccountManager.getInstance().getAccStateType(context);

        Bundle bundle = new Bundle();
        switch (accStateType) {
            case FAIL_UNLOGIN_JJ_NO_PASS:
                // A null or empty fromPage falls back to the class name of the calling context.
                if (fromPage != null && fromPage.length() > 0) {
                    bundle.putString("FROM_PAGE", fromPage);
                } else {
                    bundle.putString("FROM_PAGE", context.getClass().getName());
                }
                // 传入调用登录的view
                putLoginCallback(context, requestLoginView, bundle);

                // Starts the login flow for a result with requestCode. Callers learn the outcome
                // in onActivityResult, so this path returns false.
                NavigationHelper.startActivityForResultWithIntent(context, context.getClass().getName(), bundle, requestCode);
                FundNavigator.notifyGoBack(context);

                return false;
            case FAIL_LOGIN_JJ_NO_PASS:
                // Logged in but without passport info: only a toast is shown, with no navigation.
                Toast.makeText(context, "通行证信息获取失败，请稍候重试", Toast.LENGTH_SHORT).show();

                return false;
            case FAIL_STOP_BASE:
                return false;
            case SUCCESS_BOTH:
            case SUCCESS_BOTH_UNVALID:
            case SUCCESS_ONLY_PASS:
                return true;
            // 未登录，引导至登录
            case FAIL_NOTHING:
                if (fromPage != null && fromPage.length() > 0) {
                    bundle.putString("FROM_PAGE", fromPage);
                } else {
                    bundle.putString("FROM_PAGE", context.getClass().getName());
                }
                // 传入调用登录的view
                putLoginCallback(context, requestLoginView, bundle);

                // Same extras as the first case, but started through
                // startActivityForResultChecked.
                NavigationHelper.startActivityForResultChecked(context, context.getClass().getName(), bundle, requestCode);
                FundNavigator.notifyGoBack(context);

                return false;
            default:
                return false;
        }
    }

    /**
     * 登录回调
     *
     * @param context
     * @param requestLoginView
     * @param bundle
     */
    public void putLoginCallback(Context context, View requestLoginView, Bundle bundle) {
        // Only a BaseActivity can store the view. The key is attached under login_callback only
        // when putView returns a non-empty key; otherwise the bundle is unchanged.
        if (null != context && null != requestLoginView && context instanceof BaseActivity) {
            Bundle loginCallbackBundle = new Bundle();

            String viewKey = ((BaseActivity) context).putView(requestLoginView);
            if (!DisplayFormatUtil.isEmptyValue(viewKey)) {
                loginCallbackBundle.putString("fundbar_request_login_view", viewKey);
                bundle.putBundle("login_callback", loginCallbackBundle);
            }
        }
    }

    public boolean checkLoginFrom(Context context, String fromPage, int requestCode) {
        return checkLoginAndNavigate(context, fromPage, requestCode, null);
    }

    public void runIfLoggedIn(View view, boolean checkRealName, String logKey, Runnable runnable) {
        Activity activity = CommonUtils.getActivityFromView(view);
        // null is passed as the view, so no login callback is stored. The real-name check is
        // skipped without notice when the activity is not a BaseActivity.
        if (activity != null && getInstance().checkLoginWithView(activity, ACCOUNT_LOGIN_REQUEST, null)) {
            if (checkRealName) {
                if (activity instanceof BaseActivity) {
                    checkRealName((BaseActivity) activity, runnable);
                }
            } else {
                activity.runOnUiThread(runnable);
            }
        }

        // The click is logged even when the user is not logged in or no activity is found.
        if (!TextUtils.isEmpty(logKey))
            EventLogger.logClick(view.getContext(), logKey);
    }

    public void runIfLoggedInDefault(View view, boolean checkRealName, String logKey, Runnable runnable) {
        // Uses the fixed ACCOUNT_LOGIN_REQUEST code, which isLoginResultOk and
        // onLoginActivityResult also expect.
        runIfLoggedInWithCode(view, checkRealName, logKey, ACCOUNT_LOGIN_REQUEST, runnable);
    }

    /**
     * The request code that isLoginResultOk and onLoginActivityResult match; results for other
     * codes are not treated as a login.
     */
    private static final int ACCOUNT_LOGIN_REQUEST = 1006;

    public void runIfLoggedInWithCode(View view, boolean needCheckRealName, String logKey, int requestCode,
                                      Runnable runnable) {
        if (view.getTag(REQUEST_TAG_KEY) != null) {
            view.setTag(REQUEST_TAG_KEY, null);//have gone through this procedure, and now clear the tag to reset but will not log click event.
        } else if (!TextUtils.isEmpty(logKey))// first run this procedure, to log click event.
            EventLogger.logClick(view.getContext(), logKey);

        // Logging happens before the activity lookup, so it runs even when the view has no
        // activity.
        final Activity activity = CommonUtils.getActivityFromView(view);
        if (activity == null) {
            return;
        }
        // The caller's requestCode is used here, but onLoginActivityResult reacts only to
        // ACCOUNT_LOGIN_REQUEST.
        if (getInstance().checkLoginWithView(activity, requestCode, null)) {
            if (needCheckRealName) {
                if (activity instanceof BaseActivity) {
                    checkRealName((BaseActivity) activity, runnable);
                }
            } else {
                activity.runOnUiThread(runnable);
            }
        }
    }

    public void checkRealName(final BaseActivity activity, final Runnable runnable) {
        // 是否已通过实名制验证
        if (!getInstance().getUser().getValided()) {
            // Not yet validated: a progress dialog is shown and the status is fetched, and the
            // runnable runs only for some results.
            activity.startDialogProgress(0);
            activity.addRequest(FundRealNameUtil.getInstance().checkUserStatus(activity), new FundCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    activity.closeProgress();
                    try {
                        String json = result;
                        FundRealNameUtil.RealNameBean realNameBean = FundRealNameUtil.getInstance().parseResult(json);
                        // Validated and failed checks run the runnable. NEED_TO_VALID shows a
                        // dialog during trading time and runs it otherwise. Any other result type
                        // closes the progress and runs nothing.
                        if (realNameBean.getResultType() == FundRealNameUtil.RealNameResultType.VALIDED
                                || realNameBean.getResultType() == FundRealNameUtil.RealNameResultType.FAIL) {
                            // 已认证或者失败的情况下放行
                            activity.runOnUiThread(runnable);
                        } else if (realNameBean.getResultType() == FundRealNameUtil.RealNameResultType.NEED_TO_VALID) {
                            // 是否交易时间
                            if (realNameBean.isTime()) {
                                // Neither button runs the runnable; the positive one starts
                                // verification.
                                AlertDialog builder = new AlertDialog.Builder(activity).setMessage(realNameBean.getMessage()).setPositiveButton("立即验证", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //立即验证
                                        FundRealNameUtil.getInstance().startRealNameVerify(activity);
                                        dialog.cancel();
                                        return;
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        return;
                                    }
                                }).show();
                                // AlertDialog returns its buttons only after show(), so the
                                // colours are set after it.
                                builder.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).setTextColor(
                                        activity.getResources().getColor(R.color.f_c7));
                                builder.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setTextColor(
                                        activity.getResources().getColor(R.color.f_c2));
                            } else { // 非交易时间
                                activity.runOnUiThread(runnable);
                            }
                        }
                    } catch (Exception e) {
                        // A failure while parsing lets the action through.
                        activity.runOnUiThread(runnable);
                    }
                }

                @Override
                public void onError(Response call, Throwable t) {
                    // A network error blocks the action and shows a toast.
                    activity.closeProgress();
                    Toast.makeText(activity, "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // A user who is already validated runs the action at once on the UI thread.
            activity.runOnUiThread(runnable);
        }
    }

    public boolean isAccountSuccess() {
        FundConst.AccStateType type = AccountManager.getInstance().getAccStateType(AppContextHolder.getContext());
        // These are the same three SUCCESS states that checkLoginAndNavigate accepts.
        if (type == FundConst.AccStateType.SUCCESS_ONLY_PASS || type == FundConst.AccStateType.SUCCESS_BOTH || type == FundConst.AccStateType.SUCCESS_BOTH_UNVALID) {
            return true;
        }
        return false;
    }

    public boolean isLoginResultOk(int requestCode, int resultCode) {
        // All three conditions must hold, so a result for another request code is false even if
        // the user is now logged in.
        return resultCode == Activity.RESULT_OK && requestCode == ACCOUNT_LOGIN_REQUEST && isAccountSuccess();
    }

    public boolean onLoginActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (!(context instanceof BaseActivity)) {
            return false;
        }
        boolean callbackFinish = true;
        // Returns true for an OK result with this code even when the account is not in a SUCCESS
        // state or the context is not a LoginCallback; in those cases only onLoginSuccess is
        // skipped.
        if (resultCode == Activity.RESULT_OK && requestCode == ACCOUNT_LOGIN_REQUEST) {
            if (isAccountSuccess() && context instanceof LoginCallback) {
                ((LoginCallback) context).onLoginSuccess();
            }
        } else {
            callbackFinish = false;
        }
        return callbackFinish;
    }

    /**
     * Implemented by an activity that wants onLoginSuccess called from onLoginActivityResult.
     */
    public interface LoginCallback {
        // after Login completed successfully
        void onLoginSuccess();
    }
}
