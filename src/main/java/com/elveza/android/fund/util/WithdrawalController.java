/*
 * Drives cancelling a pending fund application on behalf of a hosting activity. It builds the
 * query for the cancellable list, turns the reply into FundWithdrawalsData objects, sends the
 * revoke-option and cancel requests, and shows the option dialog. businessModule, taken from the
 * launching intent or passed in, picks URLs, parameter names and JSON keys. Values 3, 4 and 5 get
 * their own handling, and every other value shares one default path. withdrawalData is shared
 * state: the revoke request stores the chosen item, and the dialog and submitCancel read it later.
 * Each request carries a distinct requestId: 10, 11 or 12.
 */
package com.elveza.android.fund.util;

import android.content.Intent;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.FundWithdrawalsData;
import com.elveza.android.fund.ui.trade.WithdrawalsDialog;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalController {

    /**
     * Distinct ids stamped on the list, revoke-option and cancel requests respectively.
     */
    public static final int REQUEST_TYPE_QUERY = 10;
    public static final int REQUEST_TYPE_REVOKE = 11;
    public static final int REQUEST_TYPE_CANCEL = 12;

    /**
     * Both values fall to the default branch of every check on businessModule, since only 3, 4 and
     * 5 are singled out.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_BUSINESS = 1;

    /**
     * Created on first use in showCancelDialog on the UI thread and reused afterwards.
     */
    private WithdrawalsDialog resultDialog;

    private HttpListenerActivity activity;
    /**
     * Stays MODE_BUSINESS when the intent has no business_module extra.
     */
    private int businessModule = MODE_BUSINESS;
    /**
     * Item being cancelled. It is null until the intent's data extra or createRevokeRequest
     * supplies it.
     */
    private FundWithdrawalsData withdrawalData;
    /**
     * Sent as CancelBackTo. Only the first constructor reads it from the intent; otherwise it
     * stays 0.
     */
    private int targetType = 0;

    /**
     * Reads all three intent extras. A missing int extra keeps the field default, and a missing
     * data extra leaves withdrawalData null.
     */
    public WithdrawalController(HttpListenerActivity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        if (intent != null) {
            businessModule = intent.getIntExtra("business_module", businessModule);
            targetType = intent.getIntExtra("target", targetType);
            withdrawalData = (FundWithdrawalsData) intent.getSerializableExtra("data");
        }
    }

    /**
     * Takes the module from templateIndex instead of the intent and never reads the target extra,
     * so targetType stays 0.
     */
    public WithdrawalController(HttpListenerActivity activity, int templateIndex) {
        this.activity = activity;
        businessModule = templateIndex;

        Intent intent = activity.getIntent();
        if (intent != null) {
            withdrawalData = (FundWithdrawalsData) intent.getSerializableExtra("data");
        }
    }

    public int getBusinessModule() {
        return businessModule;
    }

    /**
     * Builds the list query but does not send it; sending the returned request is left to the
     * caller.
     */
    public TextRequest createListRequest() {
        Hashtable<String, String> keyValuePairs;
        TextRequest request;
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(activity);
        keyValuePairs = new Hashtable<String, String>();
        String url;

        // Modules 3, 4 and 5 each post only Uid to their own list URL. Any other module, including
        // MODE_DEFAULT and MODE_BUSINESS, posts CustomerNo, UserId and type=cdlist to the shared
        // URL. Example: businessModule 4 gives indexBagRevokeListUrl with the single Uid key.
        switch (businessModule) {
            case 3:
                url = FundApiUrls.dqbRevokeListUrl;
                keyValuePairs.put("Uid", customerNo);
                break;
            case 4:
                url = FundApiUrls.indexBagRevokeListUrl;
                keyValuePairs.put("Uid", customerNo);
                break;
            case 5:
                url = FundApiUrls.investmentCancelListUrl;
                keyValuePairs.put("Uid", customerNo);
                break;
            default:
                url = FundApiUrls.appsWithPayCancelUrl;
                keyValuePairs.put("CustomerNo", customerNo);
                keyValuePairs.put("UserId", customerNo);
                keyValuePairs.put("type", "cdlist");
                break;
        }
        url = FundApiUrls.replaceParams(url, null);
        request = new TextRequest(url);
        // Parameters travel in the request body as a query string built with the activity as
        // context, not in the URL.
        request.body = TradeUrlUtil.toQueryStringForContext(activity, keyValuePairs);
        request.requestId = REQUEST_TYPE_QUERY;

        return request;
    }

    /**
     * Parses the list reply with the same module split as the request, except that module 5 falls
     * to the default branch, which reads the Apps array with lowercase keys. getJSONArray and
     * getString throw JSONException when a key is absent, so one incomplete entry aborts the whole
     * parse and no partial list is returned. An empty array yields an empty list.
     */
    public ArrayList<FundWithdrawalsData> parseWithdrawalList(JSONObject object) throws JSONException {

        ArrayList<FundWithdrawalsData> appResultList = new ArrayList<FundWithdrawalsData>();

        switch (businessModule) {
            // Revoke lists use capitalized keys and read SerialNo as the sheet serial number. They
            // also fill Workday, which the default branch leaves unset.
            case 3:
            case 4:
                JSONArray listDataL = object.getJSONArray("RevokeList");
                int count = listDataL.length();
                for (int j = 0; j < count; j++) {
                    JSONObject app = listDataL.getJSONObject(j);
                    FundWithdrawalsData fwd = new FundWithdrawalsData();
                    fwd.setAppSheetSerialNo(app.getString("SerialNo"));
                    fwd.setAppAmount(app.getString("AppAmount"));
                    fwd.setAppVol(app.getString("AppVol"));
                    fwd.setFundName(app.getString("FundName"));
                    fwd.setFundCode(app.getString("FundCode"));
                    fwd.setAppTime(app.getString("AppTime"));
                    fwd.setWorkday(app.getString("Workday"));
                    fwd.setBusinType(app.getString("BusinType"));
                    fwd.setBankName(app.getString("BankName"));
                    fwd.setBankCardNo(app.getString("BankCardNo"));
                    fwd.setAppState(app.getString("AppState"));
                    fwd.setAppStateType(app.getString("AppStateType"));
                    appResultList.add(fwd);
                }
                break;

            default:
                JSONArray listData = object.getJSONArray("Apps");
                int countApp = listData.length();
                for (int i = 0; i < countApp; i++) {
                    JSONObject app = listData.getJSONObject(i);

                    FundWithdrawalsData fwd = new FundWithdrawalsData();
                    // Here serialNo becomes the sheet serial number, which later revoke and cancel
                    // requests send as AppSheetSerialNo.
                    fwd.setAppSheetSerialNo(app.getString("serialNo"));
                    fwd.setFundCode(app.getString("fundCode"));
                    fwd.setFundName(app.getString("fundName"));
                    fwd.setBankName(app.getString("bankName"));
                    fwd.setBankCardNo(app.getString("bankCardNo"));
                    fwd.setBusinType(app.getString("businType"));
                    fwd.setAppAmount(app.getString("appAmount"));
                    fwd.setAppVol(app.getString("appVol"));
                    fwd.setAppState(app.getString("appState"));
                    fwd.setAppTime(app.getString("appTime"));
                    fwd.setAppStateType(app.getString("appStateType"));
                    appResultList.add(fwd);
                }
                break;
        }


        return appResultList;
    }


    /**
     * Unlike createListRequest, this both sends the request and returns it, so sending the
     * returned object again would post a second revoke query. It also replaces withdrawalData,
     * which showCancelDialog and submitCancel read afterwards. A null argument throws at the
     * serial-number lookup.
     */
    public TextRequest createRevokeRequest(FundWithdrawalsData withdrawalData) {
        this.withdrawalData = withdrawalData;
        TextRequest nvp = new TextRequest(FundApiUrls.cancelOptionUrl);
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("AppSheetSerialNo", this.withdrawalData.getAppSheetSerialNo());
        // Only module 5 is tagged investment; every other module, including 3 and 4, sends other.
        // submitCancel applies the same rule.
        data.put("BusinessCategory", businessModule == 5 ? "investment" : "other");
        nvp.body = TradeUrlUtil.toQueryStringForContext(activity, data);

        nvp.requestId = REQUEST_TYPE_REVOKE;

        activity.sendRequest(nvp);

        return nvp;
    }


    /**
     * Reads the option reply and forwards it to showCancelDialog. Missing fields do not throw:
     * optInt gives 0, which leads to the direct password path, and optString gives an empty
     * string.
     */
    public void showCancelOptions(JSONObject object) throws JSONException {
        int cancelOptions = object.optInt("CancelOption"); //撤单类型 1：银行卡  2：零钱包
        String iconName = object.optString("ReletiveBank");
        // replaceAll takes a regex, so the pipe is escaped. Each | becomes an HTML line break, so
        // "a|b" becomes "a<br />b".
        String optionCancelBackToBank = object.optString("CancelOptionCancelBackToBank").replaceAll("\\|", "<br />");
        String optionCancelBackToCashBag = object.optString("CancelOptionCancelBackToCashBag").replaceAll("\\|", "<br />");
        String optionOnlyBackToCashBag = object.optString("CancelOptionOnlyBackToCashBag").replaceAll("\\|", "<br />");
        String optionCashBagBenifit = object.optString("CancelOptionCashBagBenifit").replaceAll("\\|", "<br />");

        showCancelDialog(cancelOptions, iconName,
                optionCancelBackToBank,
                optionCancelBackToCashBag,
                optionOnlyBackToCashBag,
                optionCashBagBenifit);
    }

    /**
     * withdrawalData must already be set, either from the intent or by createRevokeRequest.
     * Otherwise getAppSheetSerialNo() throws.
     */
    public void submitCancel(String password) {
        TextRequest request = new TextRequest(FundApiUrls.cancelUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("AppSheetSerialNo", withdrawalData.getAppSheetSerialNo());
        // targetType is sent as text, so 0 becomes "0" when no target extra was read.
        params.put("CancelBackTo", targetType + "");
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(activity));
        params.put("BusinessCategory", businessModule == 5 ? "investment" : "other");
        // logged before the password is added so it never reaches the log
        FundLogger.debug(params.toString());
        // The plain password is replaced by CryptoUtil's output before it is added, so only that
        // output goes into the request body.
        password = CryptoUtil.encrypt(password);
        params.put("Password", password);
        request.body = TradeUrlUtil.toQueryStringForContext(activity, params);
        request.requestId = REQUEST_TYPE_CANCEL;
        activity.sendRequest(request);
    }

    /**
     * The parameters are final so the anonymous Runnable below can capture them.
     */
    public void showCancelDialog(final int cancelOptions, final String iconName,
                                 final String optionCancelBackToBank,
                                 final String optionCancelBackToCashBag,
                                 final String optionOnlyBackToCashBag,
                                 final String optionCashBagBenifit) {
        // All dialog work is posted to the activity's UI thread, as Android requires for views, so
        // this method may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call creates the dialog for the current module. Later calls hide both
                // sections first, so options from an earlier reply do not linger.
                if (resultDialog == null) {
                    resultDialog = new WithdrawalsDialog(activity, businessModule);
                } else {
                    resultDialog.hideBankSection();
                    resultDialog.hideHqbSection();
                }

                // An open dialog is dismissed before it is refilled and shown again.
                if (resultDialog.isShowing()) {
                    resultDialog.dismiss();
                }

                // Binds whatever withdrawalData holds at this moment, which may be the item from
                // the latest createRevokeRequest.
                resultDialog.setWithdrawalsData(withdrawalData);
                // Option 1 shows both sections: the cash-bag section with its benefit text and
                // back-to-cash-bag text, and the bank section with its text.
                if (cancelOptions == 1) {
                    resultDialog.setLinkedAccountText(iconName);
                    resultDialog.showHqbSection(true, optionCashBagBenifit, optionCancelBackToCashBag);
                    resultDialog.showBankSection(optionCancelBackToBank);
                    resultDialog.show();
                } else if (cancelOptions == 2) {
                    resultDialog.setLinkedAccountText(iconName);
                    resultDialog.showHqbSection(true, optionCashBagBenifit, optionOnlyBackToCashBag);
                    resultDialog.show();
                } else {
                    // Any other value, including 0 from a missing CancelOption, skips the choice
                    // and opens password entry with 0.
                    resultDialog.startWithdrawalsPassword(0);
                }
            }
        });
    }
}
