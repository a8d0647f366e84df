/*
 * Syncs the user's self-selected fund list with the server and imports the funds the user holds
 * into that list, reporting progress to a caller-supplied Handler. syncFund or Login starts a
 * chain of four requests: the reply to each step (flags 1002 open, 1008 currency, 1009 financial,
 * 1010 closed-end) adds that category's funds and then sends the next request. The last step saves
 * and posts what=1. importFund sends a position query instead: its reply is deduplicated against
 * the current list, the new funds are added and saved, and what=3 reports the counts. Both flows
 * share mHandler, mHttpHandler and selfFundList, so a flow must not start while another is still
 * running.
 */
package com.elveza.android.fund.data.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.network.req.SyncRequest;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TextFileOperation;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncSelfFundManager implements HttpListener {
    private static final String TAG = "LoginManager";

    /**
     * completed treats a response whose flags equal this value as the held-fund reply.
     * sendGetPositionFundRequest sets this same value as the requestType.
     */
    public final static int REQ_MSG_PFUNDS = 7;

    /**
     * Holds the raw body of the most recent sync-step reply.
     */
    private String SourceFreeStock = "";

    private Handler mHandler;

    private HttpHandler mHttpHandler;

    private BaseActivity mCtx;

    private String mRet0;

    private Boolean isLogon = false;

    /**
     * Each entry is {code, type prefix + name}. addFund inserts at index 0.
     */
    private Vector<String[]> selfFundList = new Vector<String[]>();

    private int synchronization_times = 1;

    public boolean isLogon() {
        synchronized (isLogon) {
            return isLogon.booleanValue();
        }
    }

    public void setLogin() {
        synchronized (isLogon) {
            isLogon = true;
        }
    }

    /**
     * Clears the login flag and stops the HTTP handler. The next Login, syncFund or importFund
     * builds a new HttpHandler.
     */
    public synchronized void reset() {
        isLogon = false;
        if (mHttpHandler != null) {
            mHttpHandler.stop();
            mHttpHandler = null;
        }
    }

    private static SyncSelfFundManager mInstance;

    /**
     * Every call replaces mCtx, so database lookups and request parameters use whichever activity
     * called last.
     */
    public static synchronized SyncSelfFundManager getInstance(
            BaseActivity context) {
        if (mInstance == null) {
            mInstance = new SyncSelfFundManager();
        }
        mInstance.mCtx = context;
        return mInstance;
    }

    /**
     * Does nothing unless FundApp.mPassFlag is set. In that case the handler is not updated
     * either, so no messages arrive.
     */
    public void Login(Handler handler) {
        if (FundApp.mPassFlag) {
            mHandler = handler;

            if (mHttpHandler == null) {
                mHttpHandler = new HttpHandler(this);
            }

            Logger.d(TAG, "Start Login");
            mHttpHandler.sendRequest(SyncRequest.queryStockList());
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // A timeout posts what=88 and any other error posts what=66. An exception with a null
        // message posts what=66.
        if (e.getMessage() != null && e.getMessage().startsWith("timeout")) {
            Message msg = mHandler.obtainMessage();
            msg.what = 88;
            mHandler.sendMessage(msg);
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = 66;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return true;
    }

    @Override
    public void completed(ResponseHandler resp) {
        int iRequestID = 0;
        // Responses that are not NetworkResponse are ignored. msg_id selects the step.
        if (resp != null && resp instanceof NetworkResponse) {

            NetworkResponse response = (NetworkResponse) resp;
            iRequestID = response.flags;
            Message msg;
            switch (iRequestID) {

                case REQ_MSG_PFUNDS:// 查询客户持有的基金
                    try {
                        Logger.d("持仓基金>>>>>>>>", response.content);
                        JSONObject obj = new JSONObject(response.content);
                        // On success the held funds are deduplicated and imported. Otherwise
                        // what=2 carries FirstError. A JSONException prints its stack trace
                        // and posts what=0.
                        if (obj.optBoolean("Success")) {
                            JSONArray productArray = obj.getJSONArray("Data");
                            // Deduplication must fill fundcodelist before importToSelfList reads
                            // it.
                            getFundCodeAndName(productArray);
                            importToSelfList();
                        } else {
                            msg = mHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = obj.getString("FirstError");
                            mHandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        failPgs("持仓基金导入失败，请重试。", -2);
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    try {
                        /* 开放基金 */
                        SourceFreeStock = response.content;
                        Logger.e("=====content1111=====", SourceFreeStock
                                + ">>>>>>>>>>>");
                        if (!TextUtils.isEmpty(SourceFreeStock)) {
                            JSONObject json = new JSONObject(SourceFreeStock);
                            // Only the first step clears the list. The three later steps add to
                            // what this step rebuilt.
                            selfFundList.clear();
                            if (!TextUtils.isEmpty(json.getString("list"))) {
                                String[] temp = json.getString("list").split(
                                        "_");
                                String[] tempName = json.getString("name")
                                        .split("_");

                                if (!json.getString("name").trim().equals("")) {
                                    // The loop runs from the last index to the first, and addFund
                                    // inserts at the front, so order is kept within a step: list
                                    // "A_B_C" adds C, then B, then A, giving [A,B,C]. A later step
                                    // with "D_E" then gives [D,E,A,B,C]. The loop is bounded by
                                    // the name count, so a list with fewer codes than names throws
                                    // and ends in the catch below.
                                    for (int i = tempName.length - 1; i >= 0; i--) {
                                        Logger.e("======########======",
                                                temp[i] + "========="
                                                        + tempName[i] + "------"
                                                        + tempName.length);

                                        addFund(temp[i], tempName[i], "kf");
                                    }
                                }
                            }
                        }
                        // Sends the next step only after this reply is parsed. If an exception
                        // occurs, the chain stops here.
                        mHttpHandler
                                .sendRequest(SyncRequest.queryStockListForHb());
                    } catch (Exception e) {
                        failPgs("开放式自选基金同步失败，请重试。", -2);
                        e.printStackTrace();
                    }

                    break;

                case 1008:
                    try {
                        /* 货币基金 */
                        SourceFreeStock = response.content;
                        Logger.e("=====content1111=====", SourceFreeStock
                                + ">>>>>>>>>>>");
                        if (!TextUtils.isEmpty(SourceFreeStock)) {
                            JSONObject json = new JSONObject(SourceFreeStock);

                            if (!TextUtils.isEmpty(json.getString("list"))) {
                                String[] temp = json.getString("list").split(
                                        "_");
                                String[] tempName = json.getString("name")
                                        .split("_");

                                if (!json.getString("name").trim().equals("")) {
                                    for (int i = tempName.length - 1; i >= 0; i--) {
                                        Logger.e("======########======",
                                                temp[i] + "========="
                                                        + tempName[i] + "------"
                                                        + tempName.length);
                                        addFund(temp[i], tempName[i], "hb");
                                    }
                                }
                            }
                        }
                        // Third step: the financial-fund list.
                        mHttpHandler
                                .sendRequest(SyncRequest.queryStockListForLc());
                    } catch (Exception e) {
                        failPgs("货币型自选基金同步失败，请重试。", -2);
                        e.printStackTrace();
                    }

                    break;

                case 1009:
                    try {
                        /* 理财基金 */
                        SourceFreeStock = response.content;
                        Logger.e("=====content1111=====", SourceFreeStock
                                + ">>>>>>>>>>>");
                        if (!TextUtils.isEmpty(SourceFreeStock)) {
                            JSONObject json = new JSONObject(SourceFreeStock);

                            if (!TextUtils.isEmpty(json.getString("list"))) {
                                String[] temp = json.getString("list").split(
                                        "_");
                                String[] tempName = json.getString("name")
                                        .split("_");

                                if (!json.getString("name").trim().equals("")) {
                                    for (int i = tempName.length - 1; i >= 0; i--) {

                                        Logger.e("======########======",
                                                temp[i] + "========="
                                                        + tempName[i] + "------"
                                                        + tempName.length);
                                        addFund(temp[i], tempName[i], "lc");

                                    }
                                }
                            }
                        }
                        // Last request of the chain. Its reply arrives as flags 1010.
                        mHttpHandler
                                .sendRequest(SyncRequest.queryStockListForFb());

                    } catch (Exception e) {
                        failPgs("理财型自选基金同步失败，请重试。", -2);
                        e.printStackTrace();
                    }

                    break;

                case 1010:
                    try {
                        /* 封闭基金 */
                        SourceFreeStock = response.content;
                        Logger.e("=====content1111=====", SourceFreeStock
                                + ">>>>>>>>>>>");
                        if (!TextUtils.isEmpty(SourceFreeStock)) {
                            JSONObject json = new JSONObject(SourceFreeStock);

                            if (!TextUtils.isEmpty(json.getString("list"))) {
                                String[] temp = json.getString("list").split(
                                        "_");
                                String[] tempName = json.getString("name")
                                        .split("_");

                                if (!json.getString("name").trim().equals("")) {
                                    for (int i = tempName.length - 1; i >= 0; i--) {
                                        Logger.e("======########======",
                                                temp[i] + "========="
                                                        + tempName[i] + "------"
                                                        + tempName.length);

                                        addFund(temp[i], tempName[i], "fb");
                                    }
                                }
                            }
                        }
                        // Saving comes before the what=1 message, so the global list is already
                        // updated when the handler sees completion.
                        saveToFile();

                        msg = mHandler.obtainMessage();
                        msg.what = 1;
                        mHandler.sendMessage(msg);

                    } catch (Exception e) {
                        failPgs("封闭型自选基金同步失败，请重试。", -2);
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Counts every held-fund row, duplicates included. importFund resets it to zero.
     */
    private int fundSize;
    /*
     * 将持仓基金列表，去重一下，将结果保存到fundcodelist和fundnamelist中
     */
    private void getFundCodeAndName(JSONArray jsonArray) throws JSONException {
        int len = jsonArray.length();

        for (int i = 0; i < len; i++) {
            fundSize++;
            String fundCode = jsonArray.getJSONObject(i).getString("FundCode");
            String fundName = jsonArray.getJSONObject(i).getString("FundName");

            if (!fundcodelist.contains(fundCode)) {
                if (!alreadyAdded(fundCode)) {
                    fundcodelist.add(fundCode);
                    fundnamelist.add(fundName);
                }
            }
        }
    }

    /*
     * 检查原有自选基金列表是否包含该基金代码
     */
    private boolean alreadyAdded(String fundCode) {
        // Compares against the code slot only, so a fund already in the list under another type
        // prefix still counts as added.
        for (int i = 0; i < selfFundList.size(); i++) {
            if (fundCode.equals(selfFundList.get(i)[0])) {
                return true;
            }
        }
        return false;
    }

    /*
     * 将持仓基金中没有加入到自选中的基金导入到自选列表中，并同步到服务器
     */
    private ArrayList<String> fundcodelist = new ArrayList<String>(); // 持有的基金代码
    private ArrayList<String> fundnamelist = new ArrayList<String>(); // 持有的基金名称

    /**
     * index counts only funds that addFund accepted, meaning those whose type lookup returned
     * non-null. The server request still sends every code in fundcodelist.
     */
    private void importToSelfList() {
        int index = 0; // 同步成功的基金数
        if (fundcodelist.size() > 0) {
            for (int i = 0; i < fundcodelist.size(); i++) {
                if (addFund(fundcodelist.get(i), fundnamelist.get(i),
                        getFundTypeByCode(fundcodelist.get(i)))) {
                    index++;
                }
            }
            saveToFile();
            // Without mPassFlag, the import stays local.
            if (FundApp.mPassFlag)
                mHttpHandler.sendRequest(SyncRequest
                        .addStockSimple(getFundCodes()));
        }

        // Sent even when nothing was new, for example arg1=0 and arg2=3.
        Message msg = mHandler.obtainMessage();
        msg.arg1 = index; // 导入的基金数
        msg.arg2 = fundSize; // 持仓基金数
        msg.what = 3;
        mHandler.sendMessage(msg);
    }

    /*
     * 获取持仓基金列表，以逗号分隔 "600443,110031,519091,110001" 格式
     */
    private String getFundCodes() {
        // Joins the codes as "a,b," and cuts the last comma, giving "a,b". This needs a non-empty
        // list, which importToSelfList checks before calling.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fundcodelist.size(); i++) {
            sb.append(fundcodelist.get(i) + ",");
        }
        String temp = sb.substring(0, sb.length() - 1);
        Logger.d("自选基金：" + temp);
        return temp;
    }

    /*
     * 根据基金代码返回基金类型
     */
    private String getFundTypeByCode(String fundCode) {
        // Opens the fund database for each code looked up. A type missing from the database yields
        // null, which makes addFund reject the fund. Any type other than currency, financial or
        // closed-end maps to "kf".
        String fundType = null;
        fundType = StockQueryHelper.queryStockTypeByCode(
                StockQueryHelper.openDatabase(mCtx), fundCode);
        Logger.d("FundCode:" + fundCode + " FundType:" + fundType);
        if (fundType == null) {
            return null;
        } else if (fundType.equals(FundApp.FUND_TYPENAME_CURRENCY)) {
            return "hb";
        } else if (fundType.equals(FundApp.FUND_TYPENAME_FINANCIALSERVICE)) {
            return "lc";
        } else if (fundType.equals(FundApp.FUND_TYPENAME_CLOSEENDFUND)) {
            return "fb";
        } else {
            return "kf";
        }
    }

    private void failPgs(String string, int i) {
        // Posts what=0 with the text in msg.obj.
        Message msg = mHandler.obtainMessage();
        msg.what = 0;
        msg.obj = string;
        mHandler.sendMessage(msg);
    }

    /**
     * Unlike reset, this leaves the login flag unchanged.
     */
    public void close() {
        if (mHttpHandler != null) {
            mHttpHandler.stop();
            mHttpHandler = null;
        }
    }

    private boolean login1useIp = false;

    /**
     * Starts the four-step sync. The replies come back through completed on the given handler.
     */
    public void syncFund(Handler handler) {
        if (FundApp.mPassFlag) {
            mHandler = handler;

            if (mHttpHandler == null) {
                mHttpHandler = new HttpHandler(this);
            }

            Logger.d(TAG, "Start Login");
            mHttpHandler.sendRequest(SyncRequest.queryStockList());
        }
    }

    protected boolean addFund(String fundCode, String fundName,
                              String fundType) {
        // "hb", "lc" and "fb" pick their own FundApp prefix, and any other non-null type gets the
        // open-fund prefix. The name is stored with that prefix in front.
        if (!Functions.isNull(fundType)) {
            Logger.d("addFund:" + fundCode + " " + fundName + " " + fundType);
            String temp[] = new String[2];
            temp[0] = fundCode;
            if (fundType.equals("hb")) {
                temp[1] = FundApp.FUND_TYPE_CURRENCY + fundName;
            } else if (fundType.equals("lc")) {
                temp[1] = FundApp.FUND_TYPE_FINANCIALSERVICE + fundName;
            } else if (fundType.equals("fb")) {
                temp[1] = FundApp.FUND_TYPE_CLOSEENDFUND + fundName;
            } else {
                temp[1] = FundApp.FUND_TYPE_OPEN + fundName;
            }
            addToSelfStockList(temp);
            return true;
        } else {
            return false;
        }
    }

    public void addToSelfStockList(String[] stockInfo) {
        addToFirstSelfStockList(stockInfo);
    }

    public void addToFirstSelfStockList(String[] stockInfo) {
        // Front insertion makes the newest addition first. completed relies on this for its
        // reverse loops.
        selfFundList.add(0, stockInfo);
    }

    private void saveToFile() {
        // 保存到全局变量
        FundApp.getFundAppInstance().setSelfStockList(selfFundList);
        String s;
        if (FundApp.mPassFlag) {
            s = "syncstock.txt";
        } else {
            s = "blog.txt";
        }
        (new WriteToText(s)).start();
    }

    /**
     * 待写入文件的自选内容，格式为：代码1,名称1;代码2,名称2;
     *
     * @return 写入文件的内容
     */
    private String getNeedWriteContent() {
        // Writes each entry as "code,name;", with the type prefix still in the name.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < FundApp.getFundAppInstance().getSelfStockSize(); i++) {
            sb.append(FundApp.getFundAppInstance().getSelfStockList(i)[0]
                    + ",");
            sb.append(FundApp.getFundAppInstance().getSelfStockList(i)[1]
                    + ";");
        }
        return sb.toString();
    }

    class WriteToText extends Thread {
        private String mFileName;

        public WriteToText(String fileName) {
            this.mFileName = fileName;
        }

        /**
         * Builds the content when the thread runs, from whatever the global list holds at that
         * moment.
         */
        public void run() {
            try {
                sleep(0);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            try {
                TextFileOperation.save(mFileName, getNeedWriteContent());
            } catch (Exception e) {
            }
        }
    }

    public void importFund(HandlerManager.MessageHandler handler) {
        // Starts from the app's global list, so the duplicate checks see the current self-selected
        // funds. The accumulators are reset so each import counts from zero.
        selfFundList = FundApp.getFundAppInstance().getSelfStockList();
        fundcodelist.clear();
        fundnamelist.clear();
        fundSize = 0;
        mHandler = handler;
        if (mHttpHandler == null) {
            mHttpHandler = new HttpHandler(this);
        }

        sendGetPositionFundRequest();
    }

    /**
     * 查询持仓基金列表
     */
    private void sendGetPositionFundRequest() {
        // The customer number comes from FundApp.mUser, so a signed-in user must be present.
        // PostPamams wraps the parameters using mCtx.
        RequestFailure request = new RequestFailure(UrlParser.URL_PositionFunds);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("CustomerNo", FundApp.mUser.getUID());
        request.params = PostPamams.getParamsNew(mCtx, params);
        request.requestType = REQ_MSG_PFUNDS;
        mHttpHandler.sendRequest(request);
    }

}
