/*
 * Loads a bank list from the server and shows it in one of two modes chosen by the incoming
 * optype: picking a bank for a card, or listing banks that support opening an account on a phone.
 * onCreate reads the extras and builds a hidden, empty list. Each onResume may send request 15012
 * and start a progress indicator. httpCompleted closes the progress and parses the reply into
 * bankList and bankListInfo, then messages updateHandler to show the list. In selection mode,
 * tapping a bank either returns it to the caller or opens the card-number screen.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.bankcard.FundAddBankcardInputNumberAcitivity;
import com.elveza.android.fund.funduser.ui.OpenAccountBankCardListView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundBankCardListActivity extends HttpListenerActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, BaseNavigationCallback,
        GoBackListener {

    private GTitleBar titleBar;
    private OpenAccountBankCardListView bankCardListView;
    private int optype;
    private String titleText;
    private boolean rechoose;

    /**
     * Shared by the parser, the list view and onItemClick; it is cleared and refilled on every
     * successful reply, so positions match the list last parsed.
     */
    private ArrayList<OpenAccountBankInfo> bankList = new ArrayList();
    private String bankListInfo = "";
    /**
     * The parser sends an empty message here so that the view update runs through this handler
     * instead of inside the response callback; the message content is ignored.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bankCardListView.setVisibility(View.VISIBLE);
            bankCardListView.setAdapter(bankList, bankListInfo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_bankcardlist);
        // Must run before initView, which reads optype and titleText.
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        if (getIntent() != null) {
            rechoose = getIntent().getBooleanExtra("rechoose", false);
            // optype defaults to 0 when the extra is missing, and any value other than the two
            // known constants gets the fallback title.
            optype = getIntent().getIntExtra(CashCache.KEY_OPTYPE, 0);
            if (optype == CashCache.OPTYPE_SELECT_BANK)
                titleText = "请选择银行卡";
            else if (optype == CashCache.OPTYPE_OPEN_ACCOUNT_BANKS)
                titleText = "支持手机开户的银行";
            else
                titleText = "未知";
        }
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean check = true;

        if (optype == CashCache.OPTYPE_SELECT_BANK) {
            check = AppStatusHelper.checkLoginAndRedirect(this);
        }

        // The status check only gates the logged-in bank selection case
        if (check && AccountManager.getInstance().hasLogined(this)
                && optype == CashCache.OPTYPE_SELECT_BANK
                || !AccountManager.getInstance().hasLogined(this)
                || optype == CashCache.OPTYPE_OPEN_ACCOUNT_BANKS) {
            // Because && binds tighter than ||, the request is sent for a logged-out user in
            // either mode, or in open-account mode, or when a logged-in user in selection mode
            // passes the check. For example, a logged-in user in selection mode whose check
            // returns false gets no request.
            requestBankList();
            // This runs on every resume, so returning to the screen fetches and rebuilds the list
            // again.
            startProgress();
        }
    }

    private void requestBankList() {
        String url = FundApiUrls.replaceParams(FundApiUrls.bankListAddUrl,
                null);
        TextRequest req = new TextRequest(url);
        // The id tags the reply, and httpCompleted acts only on 15012, so the two values must stay
        // equal.
        req.requestId = 15012;
        req.body = TradeUrlUtil.toQueryStringForContext(FundBankCardListActivity.this,
                new Hashtable());
        this.sendRequest(req);
    }

    @Override
    public void httpCompleted(ResponseHandler result) throws Exception {
        if (result != null) {
            if (result instanceof NetworkResponse) {
                NetworkResponse res = (NetworkResponse) result;
                FundLogger.debug(res.content);
                // Replies with other ids are ignored, and the progress indicator is not closed for
                // them.
                if (res.requestId == 15012) {
                    this.closeProgress();
                    parseBankListResponse(res);
                }
            }
        } else {
            showMessage("");
        }
    }

    private void parseBankListResponse(NetworkResponse res) throws Exception {
        JSONObject jo = new JSONObject(res.content);
        FundLogger.debug(res.content);
        // getBoolean and the later getJSONObject and getString calls throw if a key is missing,
        // and the exception leaves through httpCompleted's throws clause.
        final boolean isSuccess = jo.getBoolean("Success");
        if (isSuccess) {
            bankList.clear();
            JSONArray ja = jo.getJSONObject("Data").getJSONArray("BankList");
            for (int i = 0; i < ja.length(); i++) {
                // optString gives an empty string for a missing key, so a bank is kept when the
                // flag string is shorter than four characters. For example, "1110" is dropped,
                // while "1111" and "11" are kept.
                String platform = ja.getJSONObject(i).optString("Platform");
                // Banks whose fourth platform flag is "0" are left out
                if (platform.length() < 4 || !platform.substring(3, 4).equals("0")) {
                    OpenAccountBankInfo bankInfo = new OpenAccountBankInfo(
                            ja.getJSONObject(i));
                    bankList.add(bankInfo);
                }
            }
            bankListInfo = jo.getJSONObject("Data").getString(
                    "BankListInformation");
            // The list stays hidden until this message reaches updateHandler.
            updateHandler.sendEmptyMessage(0);

        } else {
            final String firstError = jo.getString("FirstError");
            // On failure the existing list is left as it was, and only the server's first error is
            // shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fundDialogUtil.showErrorDialog(firstError);
                }
            });

        }

    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar_bankcard_invalidate);
        TitleBarHelper.setup(this, titleBar, 10, titleText);
        // In open-account mode the back button is hidden and a right-hand close button goes back
        // through ActivityBackStack.
        if (optype == CashCache.OPTYPE_OPEN_ACCOUNT_BANKS) {
            titleBar.setLeftButtonVisibility(View.GONE);
            titleBar.setCustomRightButton(0, "关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityBackStack.goBack(FundBankCardListActivity.this);
                }
            });
            titleBar.setRightButtonVisibility(View.VISIBLE);
        }

        bankCardListView = (OpenAccountBankCardListView) findViewById(R.id.lv_openaccount_bankcards);
        if (optype == CashCache.OPTYPE_OPEN_ACCOUNT_BANKS)
            bankCardListView.setOptype(CashCache.OPTYPE_OPEN_ACCOUNT_BANKS);
        else
            bankCardListView.setOptype(CashCache.OPTYPE_SELECT_BANK);
        // Item clicks are registered only in selection mode; open-account mode is read-only.
        if (optype == CashCache.OPTYPE_SELECT_BANK) {
            bankCardListView.setonItemClickListener(this);
        }
        // Binds the still-empty list and hides it, so no stale content shows before the first
        // reply.
        bankCardListView.setAdapter(bankList, bankListInfo);
        bankCardListView.setVisibility(View.GONE);
    }

    // Event Listeners
    @Override
    public void onClick(View anchor) {

    }

    // 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed and routed through ActivityBackStack after logging, rather than falling
        // through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                EventLogger.logClick(this, "bk.yhkxz.return");
                ActivityBackStack.goBack(this);
                return true;

        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public void setGoBack() {
        // Records this class under "back2" so the back stack can return here from the next screen;
        // it is pushed just before that screen starts.
        Bundle bdl = new Bundle();
        bdl.putString("back2", FundBankCardListActivity.this
                .getClass().getName());
        ActivityBackStack.pushRecord(bdl);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (optype == CashCache.OPTYPE_SELECT_BANK) {
            EventLogger.logClick(this, "bk.yhkxz.yhk");
            // Taps on banks that are not available do nothing.
            if(!bankList.get(position).isAvalable()) return;
            Intent intent = new Intent();
            intent.setClass(FundBankCardListActivity.this,
                    FundAddBankcardInputNumberAcitivity.class);
            // The pay channel must be initialised before getSelectedPayChannel is read; a bank
            // without a selected channel is not passed on.
            bankList.get(position).initSeletedPayChannel();
            if (bankList.get(position) == null) {
                return;
            } else if (bankList.get(position).getSelectedPayChannel() == null) {
                return;
            }
            intent.putExtra("OpenAccountBankInfo",
                    bankList.get(position));
            // When re-choosing, the bank is returned to the caller with result code 1 and a
            // fromBank flag, and no back record is pushed.
            if (rechoose) {
                intent.putExtra("fromBank", true);
                setResult(1, intent);
                ActivityBackStack.goBack(FundBankCardListActivity.this);
            } else {
                this.setGoBack();
                this.startActivity(intent);
            }
        }
    }

    @Override
    public void onLeftButtonClick() {
        // The title-bar back button uses the same event label and back path as the hardware back
        // key.
        EventLogger.logClick(this, "bk.yhkxz.return");
        ActivityBackStack.goBack(this);
    }

}
