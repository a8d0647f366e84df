/*
 * Shows a read-only preview of an edited periodic fund plan, takes the trading password and
 * submits the change to the server. Intent extras fill both the preview rows and the request
 * parameters, so getIntentData has to run before initView. A confirm with a non-empty password
 * sends request type 2213. httpCompleted parses a successful reply into fields and posts
 * MSG_SUCCESS to mHandler. obtainMsg then calls goToResult, which records this screen on
 * ActivityBackStack and opens FundThrowModifyResultActivity with the server's values.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.data.manager.SpecialFundManager;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.PreviewItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

public class FundThrowModifyPreviewActivity extends HttpListenerActivity implements GoBackListener, MessageCallback, View.OnClickListener {
    /**
     * What-value that httpCompleted posts on a successful reply and that obtainMsg matches to
     * start the result screen.
     */
    private final int MSG_SUCCESS = 1002;
    private final int CREATE_TIPS_DIALOG = 1003;

    /**
     * Handler bound to this activity as its MessageCallback, so messages sent to it arrive in
     * obtainMsg.
     */
    private HandlerManager.MessageHandler mHandler;

    private GTitleBar mTitleBar;
    private PreviewItem piFundName, piChargeType, piPayAccount, piChargeDate, piChargePeriod, piChargeAmount,
            piNextChargeDate;
    private Button btnConfirm;
    private EditText etPassword;

    /**
     * The plain display strings fill the preview rows, while the *Param pair is sent as Period and
     * PeriodType. mApplyTime through mAmountOrVol stay unset until a successful server reply fills
     * them.
     */
    private String mFundName, mChargeType, mPayAccount, mChargeDate, mChargePeriod, mChargeAmount,
            mChargeDateParam, mChargePeriodParam, mNextChargeDate,
            mRemark, mApplyTime, mApplyWorkDay, mReminder, mPeriodType, mPeriodName, mAmountOrVol,
            mFundCode, mPayBankCode;
    /**
     * Passed through unchanged from the intent extra of the same name into the BusinSerialNo
     * request parameter.
     */
    private String sno;// BusinSerialNo

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundthrow_modify_preview);

        // Must be set before any request goes out, because httpCompleted posts MSG_SUCCESS through
        // it.
        mHandler = HandlerManager.getInstance().getMessageHandler(this);

        // Fields are loaded first because initView reads mFundCode and every display string.
        getIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckCurrentTask.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onPause() {
        super.onPause();
        // Detaches this activity from requestManager while it is paused.
        requestManager.removeListener(this);
    }

    protected void initView() {
        initTitleBar();

        piFundName = (PreviewItem) findViewById(R.id.pi_fundname);
        // Only a fund that SpecialFundManager reports as XJB gets the replaced label; other funds
        // keep the layout's label.
        if (SpecialFundManager.getInstance().isXJBFund(mFundCode)) {
            piFundName.setLable("活期宝关联基金");
        }

        piChargeType = (PreviewItem) findViewById(R.id.pi_chargetype);
        piPayAccount = (PreviewItem) findViewById(R.id.pi_payaccount);
        piChargeDate = (PreviewItem) findViewById(R.id.pi_chargedate);
        piChargePeriod = (PreviewItem) findViewById(R.id.pi_chargeperiod);
        piChargeAmount = (PreviewItem) findViewById(R.id.pi_chargeamount);
        piNextChargeDate = (PreviewItem) findViewById(R.id.pi_nextchagedate);

        piFundName.setContent(mFundName);
        piChargeType.setContent(mChargeType);
        piPayAccount.setContent(mPayAccount);
        // The bank icon is added only when a bank code extra was present; otherwise the row shows
        // text only.
        if (!Functions.isNull(mPayBankCode)) {
            piPayAccount.setBankIcon(mPayBankCode);
        }
        piChargeDate.setContent(mChargeDate);
        piChargePeriod.setContent(Formattion.fontColorFundRed_DC0000(mChargePeriod));
        piChargeAmount.setContent(Formattion.format2Digitals(mChargeAmount) + "元");
        piNextChargeDate.setContent(mNextChargeDate);

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        etPassword = (EditText) findViewById(R.id.edt_pwd);
    }

    private void initTitleBar() {
        mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
        TitleBarHelper.setup(this, mTitleBar, 10, "定投预览");
    }

    protected void getIntentData() {
        Intent intent = getIntent();
        // With no intent every field stays null, including the ones later put into the request
        // table.
        if (intent != null) {
            mFundName = intent.getStringExtra("fundname");
            mChargeType = intent.getStringExtra("chargetype");
            mPayAccount = intent.getStringExtra("payaccount");
            mChargePeriod = intent.getStringExtra("chargeperiod");
            mChargeDate = intent.getStringExtra("chargedate");
            mChargeAmount = intent.getStringExtra("chargeamount");
            mChargeDateParam = intent.getStringExtra("chargedateparam");
            mChargePeriodParam = intent.getStringExtra("chargeperiodparam");
            mNextChargeDate = intent.getStringExtra("nextchargedate");
            mRemark = intent.getStringExtra("remark");
            sno = intent.getStringExtra("BusinSerialNo");
            mFundCode = intent.getStringExtra("fundcode");
            mPayBankCode = intent.getStringExtra("bankcode");
        }
    }

    protected void setIntentData() {
    }

    @Override
    public void httpCompleted(ResponseHandler resp) throws Exception {
        // Only a NetworkResponse whose flags equal 2213, the requestType set in sendModifyRequest,
        // is handled; any other flags value is ignored.
        if (resp != null && resp instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) resp;
            Logger.d("response = " + response.content);
            switch (response.flags) {
            case 2213:
                // The dialog is closed before parsing, so it is dismissed even if the JSON
                // constructor or getString throws out of this method.
                closeProgressDialog();
                JSONObject obj = new JSONObject(response.content);
                // A missing Success key reads as false and shows FirstError, which is an empty
                // string when absent. On success, getString throws if any of the seven keys is
                // missing, and MSG_SUCCESS is then never sent.
                if (obj.optBoolean("Success")) {
                    JSONObject data = obj.getJSONObject("Data");
                    mApplyTime = data.getString("ApplyTime");
                    mApplyWorkDay = data.getString("ApplyWorkDay");
                    mReminder = data.getString("RationReminder");
                    mFundName = data.getString("FundName");
                    mPeriodType = data.getString("PeriodTypeName");
                    mPeriodName = data.getString("PeriodName");
                    mAmountOrVol = data.getString("AmountOrVol");

                    mHandler.sendEmptyMessage(MSG_SUCCESS);
                } else {
                    fundDialogUtil.showDialog(obj.optString("FirstError"));
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        // Back is consumed and handed to ActivityBackStack.goBack; every other key gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // Closes the progress dialog opened by sendModifyRequest before the base class handles the
        // failure.
        closeProgressDialog();
        super.exception(e, handler);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
        case MSG_SUCCESS:
            goToResult();
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; an empty password shows a prompt and sends nothing.
        if (v.getId() == btnConfirm.getId()) {
            if (etPassword.getText().length() == 0) {
                Toaster.showDialog(this, "请输入交易密码");
            } else {
                sendModifyRequest();
            }
        }
    }

    private void goToResult() {
        // The result screen is fed the server's reply rather than the preview values.
        // PeriodTypeName goes under "chargeperiod" and PeriodName under "chargedate", the keys
        // FundThrowModifyResultActivity reads.
        setGoBack();

        Intent intent = new Intent(this, FundThrowModifyResultActivity.class);
        intent.putExtra("applytime", mApplyTime);
        intent.putExtra("applyworkday", mApplyWorkDay);
        intent.putExtra("rationreminder", mReminder);
        intent.putExtra("fundname", mFundName);
        intent.putExtra("chargeperiod", mPeriodType);
        intent.putExtra("chargedate", mPeriodName);
        intent.putExtra("amountorvol", mAmountOrVol);
        intent.putExtra("fundcode", mFundCode);
        startActivity(intent);
    }

    private void sendModifyRequest() {
        showProgressDialog("数据处理中...", false);

        // The request is built with retries set to zero.
        RequestFailure request = new RequestFailure(
                UrlParser.getUrl(UrlParser.URL_ModifyRationPlan, null));
        request.setRetryCount(0);
        // Must match the case value that httpCompleted switches on.
        request.requestType = 2213;
        // Hashtable rejects null values, so a missing extra such as sno, mChargeAmount or
        // mChargeDateParam makes put throw NullPointerException before the request is sent.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("AmountOrVol", mChargeAmount);
        params.put("BusinSerialNo", sno);
        try {
            // The remark is URL-encoded as UTF-8, a charset Java platforms must support. If the
            // exception were raised, it would only be printed and DingTouRemark left out.
            params.put("DingTouRemark", URLEncoder.encode(mRemark, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("IsCurrDayEffect", "false");
        // The typed password is sent as its MD5 digest, not as plain text.
        params.put("PassWord", MD5.toMD5(etPassword.getText().toString()));
        params.put("Period", mChargeDateParam);
        params.put("PeriodType", mChargePeriodParam);
        params.put("Uid", FundApp.mUser.getUID());
        // The parameter table goes through PostPamams.getParamsNew, and its result becomes the
        // request body.
        request.params = PostPamams.getParamsNew(this, params);
        addRequest(request);
    }
    
}
