/*
 * Keeps a user's self-selected fund list in step with the user's holdings and with server copies
 * of that list, reporting every outcome as a Handler message identified by its what value.
 * loadFunds clears the working lists, sends the holdings request and marks a sync as running. The
 * network layer then calls completed, which parses the returned codes into allCodes, pendingCodes
 * and pendingNames and either imports the pending funds or, in fetch-only mode, only reports the
 * codes. syncFunds and mergeFundsFromServer instead fetch a list through FundSyncManager and
 * replace the local funds Vector with it on a new thread. The syncing flag, the shared funds
 * Vector and the handler saved by loadFunds link these paths.
 */
package com.elveza.android.fund.util.selfmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.LoginTokenHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.net.EmNetManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance serves every caller; as the HttpListener passed to sendRequest, it receives
 * the holdings reply through completed or exception.
 */
public class FundSyncManager2 implements HttpListener {
    public static final String TAG = "FundSync";
    /**
     * Set as the holdings request's requestId; completed() only handles responses whose type equals
     * this value.
     */
    public static final int TYPE_HOLD_FUNDS = 7;

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static FundSyncManager2 instance;
    /**
     * Saved by loadFunds; completed and exception post their results here, so they rely on an
     * earlier loadFunds call.
     */
    private Handler handler;
    private Context context;
    /**
     * Rebuilt on every getInstance call from the newest context, then passed to LoginTokenHelper
     * by importJson.
     */
    private DialogManager selfFundStore;
    /**
     * When true, completed only posts the collected codes (what 6) instead of importing them; it
     * also picks which error text completed reports.
     */
    private boolean fetchOnly;
    /**
     * Set after loadFunds sends the holdings request and cleared by completed or exception; while
     * it is true, loadFunds, syncFunds and mergeFundsFromServer return at once, and background
     * merge results are dropped.
     */
    private boolean syncing;
    /**
     * Cleared on failure; loadFunds will not start while it is true.
     */
    private boolean pending;
    /**
     * Count of pending funds accepted by addFundToday in the latest importFunds or addPendingFunds
     * run; sent as arg1 of message 3.
     */
    private int addedCount;
    /**
     * Number of entries in the last holdings array, skipped ones included; sent as arg2 of message
     * 3.
     */
    private int processedCount;
    /**
     * Every distinct resolved code from the holdings reply, or the defaults, including codes
     * already in the local list; sent as obj of messages 3 and 6.
     */
    private ArrayList<String> allCodes;
    /**
     * pendingCodes and pendingNames are parallel: index i in each describes the same fund, which
     * was not yet in funds when it was parsed.
     */
    private ArrayList<String> pendingCodes;
    private ArrayList<String> pendingNames;
    /**
     * Local list with the newest entry at index 0, because insertFundBean always inserts at the
     * front.
     */
    private Vector<FundSelfOperBean> funds = new Vector<FundSelfOperBean>();//本地缓存基金数据
    private Boolean enabled = false;
    /**
     * Only the three code lists are created here; context and selfFundStore come from getInstance
     * and handler from loadFunds.
     */
    public FundSyncManager2() {
        super();
        allCodes = new ArrayList<String>();
        pendingCodes = new ArrayList<String>();
        pendingNames = new ArrayList<String>();
    }

    /**
     * Synchronized, so concurrent first calls still create one instance. Each call registers the
     * listener with EmNetManager again and replaces context and selfFundStore, so the most recent
     * caller's context is used for all later work.
     */
    public static synchronized FundSyncManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new FundSyncManager2();
        }
        EmNetManager.getInstance().registerListener(instance);
        instance.context = context;
        instance.selfFundStore = new DialogManager(context);
        return instance;
    }

    @Override
    public void exception(Exception reason, HttpHandler request) {
        syncing = false;
        pending = false;

        if (reason.getMessage() != null) {
            if (reason.getMessage().startsWith("timeout")) {
                Message message = handler.obtainMessage();
                message.what = 88;
                handler.sendMessage(message);
            } else {
                Message message = handler.obtainMessage();
                message.what = 66;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Resets the flags in the same way as exception but posts what 66 to the handler it is given;
     * a null handler only resets the flags.
     */
    private void sendFailure(Handler callback) {
        syncing = false;
        pending = false;

        if (callback == null) {
            return;
        }

        Message message = callback.obtainMessage();
        message.what = 66;
        callback.sendMessage(message);
    }

    /**
     * 已登录时交由 LoginTokenHelper 检查返回的数据，返回其处理结果
     */
    public boolean importJson(String json) {
        try {
            if (AccountManager.getInstance().hasLogined(context)) {
                JSONObject jObj = new JSONObject(json);
                boolean hasPro = LoginTokenHelper.handleWrongToken(context, jObj, selfFundStore, false);
                if (hasPro)
                    return true;
            }

            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void completed(ResponseHandler request) {
        if (request == null || !(request instanceof NetworkResponse)) {
            return;
        }

        NetworkResponse response = (NetworkResponse) request;
        // The login helper took charge of this reply, so syncing is cleared and no message reaches
        // the handler.
        if (importJson(response.content)) {
            syncing = false;
            return;
        }

        if (response.flags == TYPE_HOLD_FUNDS) {
            try {

                FundLogger.debug("持仓基金>>>>>>>>", response.content);
                JSONObject result = new JSONObject(response.content);
                JSONObject jsonObject;
                // On success the Data.Funds array fills the three code lists, which must already
                // have been cleared by loadFunds.
                if (result.optBoolean("Success")) {
                    jsonObject = result.optJSONObject("Data");
                    JSONArray jary = jsonObject.optJSONArray("Funds");
                    parseFundCodes(jary);

                    if (!fetchOnly) {
                        importFunds(handler);
                    } else {
                        notifySynced(handler);
                    }
                } else {
                    // getString throws when FirstError is absent; the catch below then reports the
                    // generic text instead.
                    String firsterror = result.getString("FirstError");
                    notifyError(handler, firsterror);
                }
            } catch (JSONException e) {
                notifyError(handler, fetchOnly ? "获取持仓发生异常" : "导入持仓发生异常");
                e.printStackTrace();
            } finally {
                // This runs on every path through the holdings branch, so syncing is already false
                // while the server call started by importFunds may still be pending.
                syncing = false;
            }
        }
    }

    /**
     * 导入基金数据完毕后通知更新UI显示
     */
    private void notifyImported(Handler callback) {
        if (callback == null) {
            return;
        }

        Message message = callback.obtainMessage();
        message.arg1 = addedCount;
        message.arg2 = processedCount;
        message.what = 3;
        message.obj = allCodes;

        callback.sendMessage(message);
    }

    /**
     * Posts what 6 with allCodes as obj and no counts.
     */
    private void notifySynced(Handler callback) {
        if (callback == null) {
            return;
        }

        Message message = callback.obtainMessage();
        message.what = 6;
        message.obj = allCodes;
        callback.sendMessage(message);
    }

    /**
     * 出现异常的通知
     */
    private void notifyError(Handler callback, String message) {
        if (callback == null) {
            return;
        }

        Message msg = callback.obtainMessage();
        msg.what = 2;
        msg.obj = message;
        callback.sendMessage(msg);
    }

    /**
     * 用服务器返回的基金列表替换本地缓存，已通过验证时保存
     *
     * @param list 服务器返回的基金列表
     */
    private synchronized boolean mergeFunds(List<FundSelfOperBean> list) {
        funds.clear();

        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                String fundcode = list.get(i).getFcode();

                FundLogger.debug(TAG, "addFund-->" + fundcode);
                addFund(fundcode, StockQueryHelper.getInstance(context).getFundName(fundcode), StockQueryHelper.getInstance(context).getUserFundCode(fundcode), list.get(i).getEitime(), list.get(i).getIsRemind());
            }
        }

        if (!FundUserManager.getInstance().loadPassFlag()) {
            return false;
        }
        saveFunds();

        return true;
    }

    /**
     * Resets processedCount but not the lists. Example: holdings [X, Y, X] with Y already local
     * gives processedCount 3, allCodes [X, Y] and pending [X].
     */
    public void parseFundCodes(JSONArray funds) throws JSONException {
        processedCount = 0;
        String[] thirdCode = new String[funds.length()];
        for (int i = 0, len = funds.length(); i < len; i++) {
            processedCount++;

            JSONObject fund = funds.getJSONObject(i);
            String allcode = fund.getString("FundCode");
            thirdCode[i] = allcode;
            Fund fundObj = StockQueryHelper.getInstance(context).getFundByAnyCode(allcode);
            // Entries that cannot be resolved to a code and name are skipped. A code already
            // in allCodes is skipped entirely, so a repeated code is not added to allCodes twice.
            if (fundObj == null
                    || fundObj.getmFundCode() == null
                    || fundObj.getmFundCode().trim().equals("")
                    || fundObj.getmFundName() == null
                    || allCodes.contains(fundObj.getmFundCode())) {
                continue;
            }
            allCodes.add(fundObj.getmFundCode());

            // Already stored locally: still reported through allCodes but not added again.
            if (containsFund(fundObj.getmFundCode())) {
                continue;
            }

            pendingCodes.add(fundObj.getmFundCode());
            pendingNames.add(fundObj.getmFundName());
        }
    }

    /**
     * Clears the pending lists but not allCodes, so the two default codes are appended to it. Each
     * code is resolved with getFirstCode, and its name comes from getFund. addPendingFunds then
     * inserts them locally and saves, leaving the second one at index 0.
     */
    public void loadDefaultFunds() {
        pendingCodes.clear();
        pendingNames.clear();
        // 默认加入自选的两只基金
        String hxCode = StockQueryHelper.getInstance(context).getFirstCode("000011");
        Fund defaultFund = StockQueryHelper.getInstance(context).getFund("000011");
        allCodes.add(hxCode);
        pendingCodes.add(hxCode);
        pendingNames.add(defaultFund.getmFundName(context));
        String rtCode = StockQueryHelper.getInstance(context).getFirstCode("000001");
        Fund defaultFund2 = StockQueryHelper.getInstance(context).getFund("000001");
        allCodes.add(rtCode);
        pendingCodes.add(rtCode);
        pendingNames.add(defaultFund2.getmFundName(context));
        addPendingFunds();
    }

    /**
     * Returns true when the code or its base code is empty; otherwise returns true only if the
     * base code passes one of the two FundTypeChecker tests.
     */
    private boolean isFundAvailable(String fundcode) {
        if (DisplayFormatUtil.isEmptyValue(fundcode)) {
            return true;
        }

        String fundcodeBase = StockQueryHelper.getInstance(context).getFundCodeBase(fundcode);
        if (DisplayFormatUtil.isEmptyValue(fundcodeBase)) {
            return true;
        }

        return FundTypeChecker.getInstance().isHighEndWealthCode(fundcodeBase)
                || FundTypeChecker.getInstance().isFirstSegmentHCode(fundcodeBase);
    }

    /**
     * Linear scan by exact code match; the code must not be null.
     */
    private boolean containsFund(String code) {
        for (int index = 0; index < funds.size(); index++) {
            if (code.equals(funds.get(index).getFcode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the cap of 200 before each add, and re-adding a code that is already present does not
     * grow the list. With the pass flag it sends all pending codes to the server, including any
     * skipped locally, and saves and posts 3 only on success, or 2 with the error. Without the
     * flag it saves and posts 3 at once. With no pending codes it posts 3 with addedCount 0 and
     * does not save.
     */
    public void importFunds(final Handler callback) {
        addedCount = 0;

        if (pendingCodes.size() > 0) {

            for (int i = 0; i < pendingCodes.size(); i++) {
                if (funds != null && funds.size() < 200
                        && addFundToday(pendingCodes.get(i), pendingNames.get(i), getFundType(pendingCodes.get(i)), "0")) {
                    addedCount++;
                }
            }
            if (FundUserManager.getInstance().loadPassFlag()) {
                FundSyncManager.getInstance(context).addFunds(new FundSyncManager.SyncCallback() {
                    @Override
                    public void onSuccess3(Object data) {
                        FundLogger.debug(TAG, "import add success");
                        saveFunds();

                        notifyImported(callback);
                    }

                    @Override
                    public void onFailure(Object data, String status, String error) {
                        FundLogger.debug(TAG, "import add error");
                        notifyError(callback, error);
                    }
                }, joinPendingCodes());
            } else {
                saveFunds();
                notifyImported(callback);
            }

        } else {
            notifyImported(callback);
        }
    }

    /**
     * Same local insert as importFunds, but it breaks out once funds reaches 200 entries. It
     * always saves when anything was pending, and it sends no server request or message.
     */
    public void addPendingFunds() {
        addedCount = 0;

        if (pendingCodes.size() > 0) {
            for (int i = 0; i < pendingCodes.size(); i++) {
                if (funds != null && funds.size() >= 200) {
                    break;
                }

                if (addFundToday(pendingCodes.get(i), pendingNames.get(i), getFundType(pendingCodes.get(i)), "0")) {
                    addedCount++;
                }

            }
            saveFunds();
        }
    }

    /**
     * 将获取持仓接口中返回的基金代码用，隔开组成字符串以调用导入自选接口
     */
    private String joinPendingCodes() {
        String tmpCodes = "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pendingCodes.size(); i++) {
            sb.append(pendingCodes.get(i) + ",");
        }
        if (sb.length() > 0) {
            tmpCodes = sb.substring(0, sb.length() - 1);
        }
        FundLogger.debug("自选基金：" + tmpCodes);
        return tmpCodes;
    }

    /**
     * addFund compares this value against the FundConst type names to choose the self type.
     */
    private String getFundType(String fundcode) {
        String type = StockQueryHelper.getInstance(context).getUserFundCode(fundcode);
        FundLogger.debug("FundCode:" + fundcode + " FundType:" + type);

        return type;
    }

    /**
     * Posts what 0 with the text as obj.
     */
    private void notifySyncError(Handler callback, String message) {
        if (callback == null) {
            return;
        }

        Message msg = callback.obtainMessage();
        msg.what = 0;
        msg.obj = message;
        callback.sendMessage(msg);
    }

    /**
     * 同步自选
     */
    public void syncFunds(final Handler callback) {
        if (!FundUserManager.getInstance().loadPassFlag()
                || syncing) {
            return;
        }
        FundLogger.debug(TAG, "SyncFund");
        FundSyncManager.SyncCallback scallback = new FundSyncManager.SyncCallback<List<FundSelfOperBean>>() {
            @Override
            public void onSuccess3(final List<FundSelfOperBean> data) {
                // mergeFunds, which does name lookups and saves, runs on a new thread instead of
                // the thread that delivers the callback; the Handler carries the result back.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FundLogger.debug(TAG, "SyncFund success");
                        try {
                            if (!FundUserManager.getInstance().loadPassFlag()) {
                                return;
                            }
                            if (syncing) {
                                return;
                            }

                            if (mergeFunds(data)) {
                                if (!FundUserManager.getInstance().loadPassFlag()) {
                                    return;
                                }

                                if (callback != null) {
                                    Message message = callback.obtainMessage();
                                    message.what = 1;
                                    callback.sendMessage(message);
                                }

                            }
                        } catch (Exception e) {
                            notifySyncError(callback, "自选基金同步失败，请重试。");
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            }

            @Override
            public void onFailure(List<FundSelfOperBean> data, String state, String errormsg) {
                FundLogger.debug(TAG, "sync error");
                if (syncing) {
                    return;
                }
                if (!FundUserManager.getInstance().loadPassFlag()) {
                    return;
                }
                notifySyncError(callback, "自选基金同步失败，请重试。");
            }
        };

        FundLogger.debug("zhbpass", "syncFund callback:" + scallback);
        FundSyncManager.getInstance(context).queryFunds(scallback);
    }


    /**
     * Unlike syncFunds, this sends the local codes with their times through updateFunds. Success
     * replaces the list, posts 1 and sets the account's merge flag to "true"; an exception posts 0
     * and sets it to "false".
     */
    public void mergeFundsFromServer(final Handler callback) {
        if (!FundUserManager.getInstance().loadPassFlag()
                || syncing) {
            return;
        }

        FundLogger.debug(TAG, "merge fund:" + callback);
        FundSyncManager.SyncCallback<List<FundSelfOperBean>> scallback = new FundSyncManager.SyncCallback<List<FundSelfOperBean>>() {
            @Override
            public void onSuccess3(final List<FundSelfOperBean> data) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FundLogger.debug(TAG, "merge success" + String.valueOf(callback));
                        try {
                            if (syncing) {
                                return;
                            }

                            if (!FundUserManager.getInstance().loadPassFlag()) {
                                return;
                            }

                            if (mergeFunds(data)) {
                                FundLogger.debug(TAG, "merge over" + String.valueOf(callback));
                                if (callback != null) {
                                    Message message = callback.obtainMessage();
                                    message.what = 1;
                                    callback.sendMessage(message);
                                }

                                //标记本帐号合并成功
                                FundUserManager.getInstance().getUser().setMergeSuccessFlag(context, "true");
                            }
                        } catch (Exception e) {
                            notifySyncError(callback, "自选基金同步失败");
                            e.printStackTrace();

                            //标记合并失败
                            FundUserManager.getInstance().getUser().setMergeSuccessFlag(context, "false");
                        }
                    }
                });
                thread.start();
            }

            @Override
            public void onFailure(final List<FundSelfOperBean> data, String state, String errormsg) {
                // Even on failure the returned data is merged, and a null list empties the local
                // one. Message 1 is posted only when data and callback are both present, otherwise
                // message 0. The flag is set to "false" whenever the merge saved.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FundLogger.debug(TAG, "merge error" + String.valueOf(data));
                        if (syncing) {
                            return;
                        }
                        if (!FundUserManager.getInstance().loadPassFlag()) {
                            return;
                        }

                        if (mergeFunds(data)) {
                            if (callback != null && data != null) {
                                FundLogger.debug(TAG, "merge error sync success");
                                callback.sendEmptyMessage(1);
                            } else {
                                notifySyncError(callback, "自选基金同步失败，请重试。");
                            }

                            //标记合并失败
                            FundUserManager.getInstance().getUser().setMergeSuccessFlag(context, "false");
                        }
                    }
                });
                thread.start();
            }
        };

        FundSyncManager.getInstance(context).updateFunds(scallback, FundUserManager.getInstance().getFundCodeTimeString(context));
    }

    /**
     * Stamps the entry with TimeManager2's current date string.
     */
    protected boolean addFundToday(String fundcode, String fundname,
                                   String fundtype, String isRemind) {
        return addFund(fundcode, fundname, fundtype, TimeManager2.getDateString(), isRemind);
    }

    /**
     * An empty name returns false and changes nothing. fundtype must not be null, since equals is
     * called on it. Unrecognised types map to the general self type, and the code 511880 is always
     * general. The result is true even when an existing entry with the same code was replaced.
     */
    protected boolean addFund(String fundcode, String fundname,
                              String fundtype, String timestring, String isRemind) {
        if (DisplayFormatUtil.isEmptyValue(fundname)) {
            return false;
        }
        FundLogger.debug("addFund:" + fundcode + " " + fundname + " " + fundtype + " isRemind:" + isRemind);
        FundSelfOperBean fid = new FundSelfOperBean();
        fid.setFcode(fundcode);
        fid.setFname(fundname);
        String selfFundType;
        if (fundtype.equals(FundConst.FundTypeNames.FUND_TYPE_BOND)) {
            selfFundType = FundConst.FundTypeNames.SELF_TYPE_BOND;
        } else if (fundtype.equals(FundConst.FundTypeNames.FUND_TYPE_HYBRID)) {
            selfFundType = FundConst.FundTypeNames.SELF_TYPE_HYBRID;
        } else if (fundtype.equals(FundConst.FundTypeNames.FUND_TYPE_INDEX)) {
            selfFundType = FundConst.FundTypeNames.SELF_TYPE_INDEX;
        } else if (fundtype.equals(FundConst.FundTypeNames.FUND_TYPE_OTHER)) {
            selfFundType = FundConst.FundTypeNames.SELF_TYPE_OTHER;
        } else if (fundtype.equals(FundConst.FundTypeNames.FUND_TYPE_QDII)) {
            selfFundType = FundConst.FundTypeNames.SELF_TYPE_QDII;
        } else {
            selfFundType = FundConst.FundTypeNames.SELF_TYPE_GENERAL;
        }

        if (fundcode.equals("511880")) {
            selfFundType = FundConst.FundTypeNames.SELF_TYPE_GENERAL;
        }
        fid.setSelfType(selfFundType);
        fid.setEitime(timestring);
        fid.setIsRemind(isRemind);
        addBean(fid);

        return true;
    }

    public void addBean(FundSelfOperBean bean) {
        insertFundBean(bean);
    }


    /**
     * Removing the first entry with this code before inserting keeps a code that was stored once
     * stored once, now at index 0.
     */
    public void insertFundBean(FundSelfOperBean bean) {
        if (bean == null)
            return;

        removeFund(bean.getFcode());//先删除
        funds.add(0, bean);//然后插入到最前面
    }

    /**
     * A null code or an empty list does nothing; only the first match is removed.
     */
    public void removeFund(String fundcode) {
        if (fundcode == null || funds == null || funds.size() < 1)
            return;
        for (int i = 0; i < funds.size(); i++) {
            if (fundcode.equals(funds.get(i).getFcode())) {
                funds.remove(i);
                break;
            }
        }
    }

    /**
     * Hands the funds Vector to FundUserManager and then asks it to persist.
     */
    private void saveFunds() {
        FundUserManager.getInstance().setFunds(funds);
        FundUserManager.getInstance().saveFunds(context);
    }

    /**
     * Full import mode: completed adds the pending funds and posts message 3.
     */
    public void loadFunds(HandlerManager.MessageHandler callback) {
        loadFunds(callback, false);
    }

    /**
     * Returns while a sync is running. For an import it reloads funds from FundUserManager, so
     * containsFund compares the holdings against the stored list; in fetch-only mode the in-memory
     * list is kept. The saved callback is what completed and exception post to.
     */
    public void loadFunds(HandlerManager.MessageHandler callback, boolean fetchOnly) {
        this.fetchOnly = fetchOnly;
        if (syncing || pending) {
            return;
        }

        if (!fetchOnly) {
            funds = FundUserManager.getInstance().copySelfFunds();
        }
        pendingCodes.clear();
        pendingNames.clear();
        allCodes.clear();

        handler = callback;

        requestHoldings();

        syncing = true;
    }


    /**
     * 请求持仓基金列表
     */
    private void requestHoldings() {
        // The customer number is sent under both CustomerNo and UserId, and requestId marks the
        // reply for completed.
        TextRequest request = new TextRequest(FundApiUrls.holdingFundsUrl);
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(context));
        headers.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        request.body = TradeUrlUtil.toQueryStringForContext(context, headers);
        request.requestId = TYPE_HOLD_FUNDS;

        sendRequest(request);
    }

    /**
     * Passing this as the listener routes the reply to completed or exception.
     */
    protected void sendRequest(TextRequest request) {
        EmNetManager.getInstance().sendRequest(request, false, this);
    }

    /**
     * Needs a current key and does nothing otherwise. Success posts what 7 from a new thread;
     * failure is ignored, and neither the local list nor the flags are touched.
     */
    public void syncZhbFunds(final Handler callback) {
        if (!AccountManager.getInstance().hasCurrentKey(context)) {
            return;
        }

        FundLogger.debug(TAG, "Sync zhb");
        FundSyncManager.SyncCallback<List<FundSelfZhbOperBean>> scallback = new FundSyncManager.SyncCallback<List<FundSelfZhbOperBean>>() {
            @Override
            public void onSuccess3(final List<FundSelfZhbOperBean> data) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FundLogger.debug(TAG, "Sync zhb success");
                        if (callback != null) {
                            Message message = callback.obtainMessage();
                            message.what = 7;
                            callback.sendMessage(message);
                        }
                    }
                });
                thread.start();
            }

            @Override
            public void onFailure(List<FundSelfZhbOperBean> data, String state, String errormsg) {

            }
        };

        FundLogger.debug("zhbpass", "synczhb callback:" + scallback);
        FundSyncManager.getInstance(context).queryZhbFunds(scallback);
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return true;
    }
}
