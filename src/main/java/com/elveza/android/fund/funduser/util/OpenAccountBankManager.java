/*
 * Fetches the list of banks for account opening from the server once per request and caches it in
 * a single shared instance. requestBankList posts the common trade parameters tagged with id
 * 15012. completed routes any NetworkResponse whose flags carry that id to parseBankList, which
 * refills the list and the information text only when the reply reports Success true. Nothing is
 * signalled when parsing ends, and failures are dropped, so callers simply read getBankList and
 * getBankListInformation later and see whatever the last successful reply left.
 */
package com.elveza.android.fund.funduser.util;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountBankManager implements HttpListener {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static OpenAccountBankManager mOpenAccountBankManager;
    /**
     * The same list object is cleared and refilled in place, so a reference from getBankList sees
     * later changes.
     */
    private ArrayList<OpenAccountBankInfo> bankList = new ArrayList<OpenAccountBankInfo>();
    /**
     * Stays empty until a successful reply sets it, or until the setter is called.
     */
    private String bankListInformation = "";


    private OpenAccountBankManager() {

    }

    public ArrayList<OpenAccountBankInfo> getBankList() {
        return bankList;
    }

    /**
     * synchronized so two threads calling this for the first time still share one instance.
     */
    public static synchronized OpenAccountBankManager getInstance() {
        if (mOpenAccountBankManager == null) {
            mOpenAccountBankManager = new OpenAccountBankManager();
        }
        return mOpenAccountBankManager;
    }

    private HttpHandler requestManager;

    public void requestBankList(BaseActivity context) {
        if (requestManager == null) {
            // Built on the first request and reused afterwards; 1000 is handed to HttpHandler
            // unchanged.
            requestManager = new HttpHandler(this, 1000);
        }
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.bankListAddUrl, null));
        // Must equal the case value in completed, or the reply is ignored.
        request.requestId = 15012;
        Hashtable<String, String> upparams = new Hashtable<String, String>();
        upparams = TradeUrlUtil.fillCommonParams(context, upparams);
        request.body = TradeUrlUtil.toQueryString(upparams);
        requestManager.sendRequest(request, true);
    }

    @Override
    public void completed(ResponseHandler resp) {
        // Null responses and any other ResponseHandler type are ignored silently.
        if (resp == null || !(resp instanceof NetworkResponse))
            return;
        NetworkResponse r = (NetworkResponse) resp;

        switch (r.flags) {
            case 15012:
                parseBankList(r);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        return true;
    }

    @Override
    public void exception(Exception e, HttpHandler httpHandler) {
    }

    private void parseBankList(NetworkResponse r) {
        try {
            JSONObject jo = new JSONObject(r.content);
            FundLogger.debug(r.content);
            // When Success is false, the earlier list and information are kept.
            if (jo.getBoolean("Success") == true) {
                // The clear comes before Data.BankList is read. If that array is missing, the
                // JSONException leaves an empty list while the information text keeps its old
                // value.
                bankList.clear();
                JSONArray joa = jo.getJSONObject("Data").getJSONArray("BankList");
                for (int i = 0; i < joa.length(); i++) {
                    // A bank is kept only when the fourth character of Platform is not "0": "1101"
                    // is kept, "1110" is dropped. An entry whose Platform is missing or shorter
                    // than four characters is kept.
                    String str = joa.getJSONObject(i).optString("Platform");
                    if (str.length() < 4 || !str.substring(3, 4).equals("0")) {
                        OpenAccountBankInfo bankInfo = new OpenAccountBankInfo(joa.getJSONObject(i));
                        bankList.add(bankInfo);
                    }
                }
                // Read only after the loop, so a missing BankListInformation still leaves the new
                // list filled.
                bankListInformation = jo.getJSONObject("Data").getString("BankListInformation");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBankListInformation() {
        return bankListInformation;
    }

    /**
     * Any value set here is overwritten by the next successful parse.
     */
    public void setBankListInformation(String bankListInformation) {
        this.bankListInformation = bankListInformation;
    }



}
