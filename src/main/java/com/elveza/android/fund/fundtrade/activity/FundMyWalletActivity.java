/*
 * Wallet screen with three entries: the bank card row opens the bank card management activity, and
 * the caifubi and kaquan rows open FundAdActivity as an HTML5 page, kaquan with jf_gopage set to
 * coupons. On each resume that passes the login checks, requestBankList posts the user's customer
 * number under request id 26520. httpCompleted picks that response out by its flags, closes the
 * progress indicator, and then either signals mHandler with MSG_BANK_CARDS_LOADED or shows the
 * server's first error. Before every navigation the activity records its class name on
 * ActivityBackStack so the opened page can come back here.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 我的钱包
 */
public class FundMyWalletActivity extends HttpListenerActivity implements
        View.OnClickListener, GoBackListener {
    /**
     * Message code sent to mHandler only after a successful bank list response has been parsed;
     * obtainMsg switches on it.
     */
    private static final int MSG_BANK_CARDS_LOADED = 82837;
    private GTitleBar titleBar;
    private RelativeLayout bankCardLayout;
    private RelativeLayout caifubiLayout;
    private RelativeLayout kaquanLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_my_wallet);
        initView();
    }

    @Override
    protected void onResume() {
        // Both checks must pass before the list is requested. Because this runs on every resume,
        // returning from any page opened here requests the list again.
        if (AppStatusHelper.checkLoginAndRedirect(this)) {
            if (AccountManager.getInstance().hasLogined(this)) {
                this.requestBankList();
            }
        }
        super.onResume();
    }

    @Override
    protected void initView() {
        this.titleBar = (GTitleBar) this.findViewById(R.id.TitleBar);
        TitleBarHelper.setup(this, this.titleBar, 10, "我的钱包");
        this.bankCardLayout = (RelativeLayout) this
                .findViewById(R.id.layout_bankCard);
        this.caifubiLayout = (RelativeLayout) this
                .findViewById(R.id.layout_caifubi);
        this.kaquanLayout = (RelativeLayout) this
                .findViewById(R.id.layout_kaquan);
        this.bankCardLayout.setOnClickListener(this);
        this.caifubiLayout.setOnClickListener(this);
        this.kaquanLayout.setOnClickListener(this);
    }

    // 请求银行卡列表
    private void requestBankList() {
        TextRequest request = new TextRequest(FundApiUrls.banksWithOpenTimeUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        // The Uid table is encoded into the request body by TradeUrlUtil using this context, not
        // appended to the URL.
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        // This id comes back as flags on the NetworkResponse. httpCompleted ignores responses
        // carrying any other value.
        request.requestId = 26520;
        super.sendRequest(request);
        // The indicator started here is closed only in httpCompleted, when the response with the
        // matching flags arrives.
        this.startProgress();

    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        if (response != null && response instanceof NetworkResponse) {
            NetworkResponse responese = (NetworkResponse) response;
            if (responese.flags == 26520) {
                // Progress is closed before any parsing, so the indicator is gone even when the
                // JSON calls below throw; such exceptions leave httpCompleted through its throws
                // clause.
                this.closeProgress();
                FundLogger.debug(responese.content);
                JSONObject obj = new JSONObject(responese.content);
                if (obj.getBoolean("Success")) {
                    JSONObject returnObj = obj.getJSONObject("Data");
                    // getJSONArray throws if Data has no BankCardList array, so the loaded message
                    // is sent only when that array is present.
                    returnObj.getJSONArray("BankCardList");
                    mHandler.sendEmptyMessage(MSG_BANK_CARDS_LOADED);
                } else {
                    // getString throws if the failure response has no FirstError field, in which
                    // case no dialog appears.
                    this.fundDialogUtil.showMessageDialog(obj.getString("FirstError"));
                }
            }
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_BANK_CARDS_LOADED:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The back record is pushed before the target activity starts, so the opened page can find
        // this activity on ActivityBackStack.
        setGoBack();
        if (v.getId() == this.bankCardLayout.getId()) {
            Intent intent = new Intent();
            // The target is named by a string through setClassName, so this module needs no
            // compile-time reference to the bank card module.
            String clazz = "com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity";
            intent.setClassName(this, clazz);
            this.startActivity(intent);
        } else if (v.getId() == this.caifubiLayout.getId()) {
            Intent intent = new Intent();
            // caifubi and kaquan open the same activity with html5type 3; only the kaquan branch
            // adds jf_gopage to pick the coupons page.
            String clazz = "com.elveza.android.fund.fundmore.activity.FundAdActivity";
            intent.setClassName(this, clazz);
            intent.putExtra("html5type", 3);
            this.startActivity(intent);
        } else if (v.getId() == this.kaquanLayout.getId()) {
            Intent intent = new Intent();
            String clazz = "com.elveza.android.fund.fundmore.activity.FundAdActivity";
            intent.setClassName(this, clazz);
            intent.putExtra("html5type", 3);
            intent.putExtra("jf_gopage", "coupons");
            this.startActivity(intent);
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Stored under the key back2 with the full class name, the same shape every setGoBack in
        // these activities pushes.
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void toNeedFake() {
    }
}
