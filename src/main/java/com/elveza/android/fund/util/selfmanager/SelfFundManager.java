/*
 * Merges a server-supplied list of fund codes into the locally stored favorite list.
 * syncInBackground runs on a new thread and copies the current list from FundUserManager.
 * collectFunds then resolves each code through StockQueryHelper and gathers those not yet in the
 * list. addPendingFunds inserts them at the top, reports them to the server through
 * FundSyncManager and saves the list back. The syncing flag, the pending and synced code lists and
 * successCount are instance state reused by each run. As an HttpListener, it also checks responses
 * for a wrong login token and turns request exceptions into handler messages.
 */
package com.elveza.android.fund.util.selfmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.LoginTokenHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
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
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:自选基金管理，包括内存列表数据和sharedpreference数据（通过FundUserManager）
 */

public class SelfFundManager implements HttpListener {
    public static final int MAX_COUNT = 7;
    private static final String TAG = "LoginManager";

    private Context context;

    private String defaultType = "";
    private Boolean enabled = false;

    /**
     * Working copy that syncInBackground replaces with FundUserManager.copySelfFunds(); edits
     * reach storage only through persistSelfFunds.
     */
    private Vector<FundSelfOperBean> selfFunds = new Vector<>();
    private int pageIndex = 1; // 页码

    private DialogManager userHelper;

    /**
     * Set while a background sync runs, so a second call returns at once. It is reset both on the
     * early return and in the finally block.
     */
    private boolean syncing;
    private int successCount;
    private ArrayList<String> syncedCodes = new ArrayList<>();// 已同步过的基金(包含自选列表)
    /**
     * pendingCodes and pendingNames are parallel lists: index i in each describes the same fund.
     */
    private ArrayList<String> pendingCodes = new ArrayList<>(); // 同步/新增中的基金
    private ArrayList<String> pendingNames = new ArrayList<>(); // 同步/新增中的基金
    private String pendingMessage;
    private boolean paused = false;
    private Handler handler;
    private static SelfFundManager instance;

    /**
     * Each call registers the instance with EmNetManager again and replaces the context and the
     * DialogManager. The latest caller's context is therefore used for token dialogs and fund
     * lookups.
     */
    public static synchronized SelfFundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SelfFundManager();
        }
        EmNetManager.getInstance().registerListener(instance);
        instance.context = context;
        instance.userHelper = new DialogManager(context);
        return instance;
    }

    /**
     * Accepts every response routed to this listener.
     */
    @Override
    public boolean acceptResponse(Request2 httpRequest) {
        return true;
    }

    protected void sendRequest(TextRequest request) {
        EmNetManager.getInstance().sendRequest(request, false, this);

    }

    /**
     * Handles only NetworkResponse results, and only to check for a wrong token through
     * parseAndSave.
     */
    @Override
    public void completed(ResponseHandler responseHandler) {
        final NetworkResponse response;
        if (responseHandler != null && responseHandler instanceof NetworkResponse) {
            response = (NetworkResponse) responseHandler;
            // 检测token是否过期
            if (parseAndSave(response.content)) {
                return;
            }
            short opera = response.code;
        }
    }

    @Override
    public void exception(Exception e, HttpHandler httpHandler) {
        syncing = false;
        // Exceptions without a message, or with no handler set, send nothing. A message starting
        // with "timeout" sends what 88, and any other sends 66.
        if (e.getMessage() != null && handler != null) {
            if (e.getMessage().startsWith("timeout")) {
                Message msg = handler.obtainMessage();
                msg.what = 88;
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 66;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns true only when the user is logged in and handleWrongToken reports the token as
     * handled. A body that is not a JSON object gives false, and so does a user who is not logged
     * in.
     */
    public boolean parseAndSave(String response) {
        try {
            // 检查token是否过期
            if (AccountManager.getInstance().hasLogined(context)) {
                return LoginTokenHelper.handleWrongToken(context, new JSONObject(response), userHelper, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A call made while syncing returns without sending any message. If the copied list already
     * holds 200 or more funds, the thread stops before the try block, so neither message 4 nor
     * message 5 is sent.
     */
    public void syncInBackground(final JSONArray myfund, final HandlerManager.MessageHandler loginHandler) {
        if (syncing) {
            return;
        }
        syncing = true;
        new Thread(new Runnable() {
            public void run() {
                selfFunds = FundUserManager.getInstance().copySelfFunds();
                if (selfFunds != null && selfFunds.size() >= 200) {
                    syncing = false;
                    return;
                }
                // Cleared first so that codes from an earlier run do not carry over.
                pendingCodes.clear();
                pendingNames.clear();
                syncedCodes.clear();

                try {
                    collectFunds(myfund);
                    addPendingFunds();
                    // Message 4 is sent only when at least one fund was added, with the count in
                    // arg1; adding 3 new codes gives arg1 = 3.
                    if (successCount > 0) {
                        Message msg = loginHandler.obtainMessage();
                        msg.arg1 = successCount;
                        msg.what = 4;
                        loginHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Message 5 is sent in every run that reaches the try block, including one
                    // that hits a JSONException, with successCount in arg1.
                    syncing = false;
                    Message msg = loginHandler.obtainMessage();
                    msg.arg1 = successCount;
                    msg.what = 5;
                    loginHandler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * 智能合成从服务端获取的自选的CODE
     */
    public void collectFunds(JSONArray myfund) throws JSONException {
        // Every entry must have a FundCode string, or the JSONException stops the whole merge
        // before anything is added. Codes that resolve to no fund, or to one without a code or
        // name, are skipped, and so are codes already pending. The input [A, A] with A not yet a
        // favorite yields pendingCodes [A]. If A is already a favorite, it goes into syncedCodes
        // once per occurrence but never into pendingCodes.
        String[] codes = new String[myfund.length()];

        for (int i = 0; i < myfund.length(); i++) {
            codes[i] = myfund.getJSONObject(i).getString("FundCode");
            // Later checks and lists use the resolved fund's code, not the raw input code.
            Fund sfund = StockQueryHelper.getInstance(context).getFundByAnyCode(codes[i]);
            if (sfund == null || sfund.getmFundCode() == null || sfund.getmFundCode().trim().equals("")
                    || sfund.getmFundName() == null) {
                continue;
            }
            if (pendingCodes.contains(sfund.getmFundCode())) {
                continue;
            }
            syncedCodes.add(sfund.getmFundCode());
            if (!isInSelfList(sfund.getmFundCode())) {
                pendingCodes.add(sfund.getmFundCode());
                pendingNames.add(sfund.getmFundName());
            }
        }
    }

    /**
     * 判断基金是否已在自选列表
     *
     * @param code
     * @return
     */
    private boolean isInSelfList(String code) {
        // Linear scan of the working copy, comparing Fcode.
        for (int i = 0; i < selfFunds.size(); i++) {
            if (code.equals(selfFunds.get(i).getFcode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将待添加的基金加入自选列表，并同步保存
     */
    public void addPendingFunds() {
        // Resets successCount on each run. With no pending codes, it returns before any server
        // call or save.
        successCount = 0;
        if (pendingCodes.size() <= 0) {
            return;
        }
        for (int i = 0; i < pendingCodes.size(); i++) {
            // Checked on every pass because each add grows the list by one. Reaching 200 stops
            // adding, and the server add and the save below still run.
            if (selfFunds != null && selfFunds.size() >= 200) {
                break;
            }
            String fcode = pendingCodes.get(i);
            // Code and name are read at the same index, which relies on the lists being parallel.
            String fname = pendingNames.get(i);
            String fundType = getFundType(pendingCodes.get(i));

            if (addFund(fcode, fname, fundType)) {
                successCount++;
            }
        }
        // The server is told only when loadPassFlag holds, the same condition sendFunds checks.
        // The local save below runs either way.
        if (FundUserManager.getInstance().loadPassFlag()) {
            FundSyncManager.getInstance(context).addFunds(null, joinPendingCodes());
        }
        persistSelfFunds();
    }

    /**
     * joining by ","
     *
     * @return
     */
    private String joinPendingCodes() {
        // Joins the codes with commas and drops the trailing one: ["000001", "110022"] gives
        // "000001,110022", and an empty list gives "".
        StringBuffer fcodes = new StringBuffer();
        for (int i = 0; i < pendingCodes.size(); i++) {
            fcodes.append(pendingCodes.get(i) + ",");
        }
        String s = "";
        if (fcodes.length() > 0) {
            s = fcodes.substring(0, fcodes.length() - 1);
        }
        FundLogger.debug("自选基金：" + s);
        return s;
    }

    /**
     * 根据Code获取，基金类型值
     *
     * @param code
     * @return fundtype
     */
    private String getFundType(String code) {
        // The type comes from StockQueryHelper.getFundCode for the code. addFundWithDetails calls
        // equals on it, so it must not be null.
        String fundtype = StockQueryHelper.getInstance(context).getFundCode(code);
        FundLogger.debug("FundCode:" + code + " FundType:" + fundtype);
        return fundtype;
    }

    /**
     * 增基金...必须有名称检查
     *
     * @param fcode
     * @param fname
     * @param fundtype
     * @return
     */
    protected boolean addFund(String fcode, String fname, String fundtype) {
        // Passes TimeManager2.getDateString() as editType, which is stored through setEitime, and
        // "0" as isRemind.
        return addFundWithDetails(fcode, fname, fundtype, TimeManager2.getDateString(), "0");
    }

    /**
     * 添加基金
     *
     * @param fcode
     * @param fname
     * @param fundtype
     * @param editType
     * @param isRemind
     * @return
     */
    protected boolean addFundWithDetails(String fcode, String fname, String fundtype, String editType, String isRemind) {
        // An empty name adds nothing and returns false. Any other call adds the fund and returns
        // true, which is what successCount counts.
        if (DisplayFormatUtil.isEmptyValue(fname)) {
            return false;
        }

        FundLogger.debug("addFund:" + fcode + " " + fname + " " + fundtype);
        FundSelfOperBean fbase = new FundSelfOperBean();
        fbase.setFcode(fcode);
        fbase.setFname(fname);

        // Known fund types map to their self types; any type not listed stays SELF_TYPE_GENERAL.
        String selfType = FundConst.FundTypeNames.SELF_TYPE_GENERAL;
        if (fundtype.equals(FundConst.FundTypeNames.FUND_TYPE_BOND)) {
            selfType = FundConst.FundTypeNames.SELF_TYPE_BOND;
        } else if (fundtype.equals(FundConst.FundTypeNames.FUND_TYPE_HYBRID)) {
            selfType = FundConst.FundTypeNames.SELF_TYPE_HYBRID;
        } else if (fundtype.equals(FundConst.FundTypeNames.FUND_TYPE_INDEX)) {
            selfType = FundConst.FundTypeNames.SELF_TYPE_INDEX;
        } else if (fundtype.equals(FundConst.FundTypeNames.FUND_TYPE_OTHER)) {
            selfType = FundConst.FundTypeNames.SELF_TYPE_OTHER;
        } else if (fundtype.equals(FundConst.FundTypeNames.FUND_TYPE_QDII)) {
            selfType = FundConst.FundTypeNames.SELF_TYPE_QDII;
        }

        // 511880固定为通用类型，与其他添加自选的入口一致
        if (fcode.equals("511880")) {
            selfType = FundConst.FundTypeNames.SELF_TYPE_GENERAL;
        }

        fbase.setSelfType(selfType);
        fbase.setEitime(editType);
        fbase.setIsRemind(isRemind);

        addSelfFund(fbase);
        return true;
    }

    /**
     * 添加到最新列表
     *
     * @param fs
     */
    public void addSelfFund(FundSelfOperBean fs) {
        insertSelfFund(fs);
    }

    /**
     * 在顶部添加基金
     */
    public void insertSelfFund(FundSelfOperBean fs) {
        // Removing any entry with the same code first keeps one entry per code, with the newest at
        // index 0: inserting A into [B, A] gives [A, B].
        if (fs == null) {
            return;
        }
        removeSelfFund(fs.getFcode());
        selfFunds.add(0, fs);
    }

    /**
     * 删除自选
     *
     * @param fcode
     */
    public void removeSelfFund(String fcode) {
        // Removes only the first entry with a matching code. A null code or an empty list does
        // nothing.
        if (fcode == null || selfFunds == null || selfFunds.size() < 1)
            return;
        for (int i = 0; i < selfFunds.size(); i++) {
            if (fcode.equals(selfFunds.get(i).getFcode())) {
                selfFunds.remove(i);
                break;
            }
        }
    }

    /**
     * 保存基金显示数据
     */
    private void persistSelfFunds() {
        // Hands the working list to FundUserManager and then saves it, so storage matches the
        // merged list.
        FundUserManager.getInstance().setFunds(selfFunds);
        FundUserManager.getInstance().saveFunds(context);
    }

    /**
     * Plain holder for a code, a name and a type.
     */
    class SelfFundInfo {
        private String code;
        private String name;
        private String type;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
