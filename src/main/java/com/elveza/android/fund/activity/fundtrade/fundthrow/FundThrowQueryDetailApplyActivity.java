/*
 * Loads and shows the details of one recurring-investment application, identified by the
 * AppSheetSerialNo of the parcelable "Detail" extra. onCreate first gets a MessageHandler from
 * HandlerManager with this activity as the MessageCallback, then reads the serial number, binds
 * ten PreviewItem rows, and finally sends a request tagged 2216. httpCompleted stores the parsed
 * fields and posts MSG_REFRESH, and obtainMsg copies them into the rows. A reply whose Success is
 * false shows FirstError as a toast, and a parsing failure posts CREATE_TIPS_DIALOG, which also
 * ends in a toast.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.fundtrade.InvestmentApplyDetail;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.PreviewItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定投申请的交易详情
 */
public class FundThrowQueryDetailApplyActivity extends HttpListenerActivity implements GoBackListener, MessageCallback, View.OnClickListener {

    private GTitleBar mTitleBar;
    private InvestmentApplyDetail iDetail;

    /**
     * Set only from the "Detail" extra. The string fields below are filled only from a successful
     * response.
     */
    private String sno;// 申请流水号
    private String mAppTime;// 申请时间
    private String mAppWordDay;// 申请工作日
    private String mBusinType;// 业务类型
    private String mFundCode;// 基金代码
    private String mFundName;// 基金名称
    private String mChargeType;// 收费方式
    private String mReletiveBank;// 支付账户
    private String mAppAmount;// 申请金额
    private String mAppState;// 申请状态
    private String mRemarks;// 备注

    private PreviewItem piApplyDate;
    private PreviewItem piWorkday;
    private PreviewItem piBusinType;
    private PreviewItem piFundCode;
    private PreviewItem piFundName;
    private PreviewItem piChargeType;
    private PreviewItem piPayAccount;
    private PreviewItem piApplyAmount;
    private PreviewItem piStatus;
    private PreviewItem piRemark;
    /**
     * Message codes handled in obtainMsg. CREATE_TIPS_DIALOG carries the toast text in obj.
     */
    private final int MSG_REFRESH = 1002;
    private final int CREATE_TIPS_DIALOG = 1003;
    private HandlerManager.MessageHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundthrow_query_detail_apply);

        // The handler must exist before the request goes out, since httpCompleted posts to it. The
        // call order also ensures sno is set and the rows are bound before any reply arrives.
        mHandler = HandlerManager.getInstance().getMessageHandler(this);

        getIntentData();
        initView();
        sendApplyDetailRequest();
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {
        initTitleBar();

        piApplyDate = (PreviewItem) findViewById(R.id.pi_applydate);
        piWorkday = (PreviewItem) findViewById(R.id.pi_applyworkday);
        piBusinType = (PreviewItem) findViewById(R.id.pi_busintype);
        piFundCode = (PreviewItem) findViewById(R.id.pi_fundcode);
        piFundName = (PreviewItem) findViewById(R.id.pi_fundname);
        piChargeType = (PreviewItem) findViewById(R.id.pi_chargetype);
        piPayAccount = (PreviewItem) findViewById(R.id.pi_payaccount);
        piApplyAmount = (PreviewItem) findViewById(R.id.pi_applyamount);
        piStatus = (PreviewItem) findViewById(R.id.pi_status);
        piRemark = (PreviewItem) findViewById(R.id.pi_remark);
    }

    private void initTitleBar() {
        mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
        TitleBarHelper
                .setupTitleBar(this, mTitleBar, 10, "交易详情");
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without a "Detail" extra, sno stays null. sendApplyDetailRequest then puts null into
            // a Hashtable, which throws NullPointerException.
            iDetail = intent.getParcelableExtra("Detail");
            if (iDetail != null) {
                sno = iDetail.AppSheetSerialNo;
            }
        }

    }

    @Override
    protected void setIntentData() {

    }

    /**
     * Starts the progress indicator before sending. httpCompleted closes it first thing, whatever
     * the response.
     */
    private void sendApplyDetailRequest() {
        startProgress();
        RequestFailure request = new RequestFailure(UrlParser.URL_GetInvestmentApplyDetail);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("AppSheetSerialNo", sno);
        request.params = PostPamams.getParamsNew(this, params);
        request.requestType = 2216;
        sendRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler response) {
        closeProgress();
        if (response != null && response instanceof NetworkResponse) {
            NetworkResponse mSpecialResponse = (NetworkResponse) response;
            Logger.d("response = " + mSpecialResponse.content);
            // Only the 2216 tag set in sendApplyDetailRequest is handled. Any other flag just
            // closes the progress.
            switch (mSpecialResponse.flags) {
                case 2216:
                    try {
                        JSONObject obj = new JSONObject(mSpecialResponse.content);
                        if (obj.optBoolean("Success")) {
                            JSONObject jsonObj = obj.getJSONObject("Data");
                            // getString throws JSONException for any missing key, so a reply
                            // lacking even one of the ten fields skips MSG_REFRESH and shows the
                            // network tip instead.
                            mAppTime = jsonObj.getString("AppTime");
                            mAppWordDay = jsonObj
                                    .getString("AppWordDay");
                            mBusinType = jsonObj.getString("BusinType");
                            mFundCode = jsonObj.getString("FundCode");
                            mFundName = jsonObj.getString("FundName");
                            mChargeType = jsonObj.getString("ChargeType");
                            mReletiveBank = jsonObj
                                    .getString("ReletiveBank");
                            mAppAmount = jsonObj.getString("AppAmount");
                            mAppState = jsonObj.getString("AppState");
                            mRemarks = jsonObj.getString("Remarks");
                            // All ten fields are assigned before the message is posted, so the
                            // refresh reads a complete set.
                            mHandler.sendEmptyMessage(MSG_REFRESH);
                        } else {
                            Toaster.showToast(this,
                                    obj.optString("FirstError"));
                        }
                    } catch (JSONException e) {
                        Message m = mHandler.obtainMessage();
                        m.what = CREATE_TIPS_DIALOG;
                        m.obj = "网络不给力,请稍后重试";
                        mHandler.sendMessage(m);
                    }
                    break;

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back is consumed and routed through ActivityBackStack.
            case KeyEvent.KEYCODE_BACK: {
                ActivityBackStack.goBack(this);
                result = true;
                break;
            }

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Records this class name under "back2" for ActivityBackStack.
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Runs on the HandlerManager handler, so the row updates happen there rather than in the
     * network callback.
     */
    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {

            case MSG_REFRESH:
                piApplyDate.setContent(mAppTime);
                piWorkday.setContent(mAppWordDay);
                piBusinType.setContent(mBusinType);
                piFundCode.setContent(mFundCode);
                piFundName.setContent(mFundName);
                piChargeType.setContent(mChargeType);
                piPayAccount.setContent(mReletiveBank);
                // The amount is shown as the result of Formattion.format2Digitals followed by the
                // 元 unit. Every other field is shown exactly as the server sent it.
                piApplyAmount.setContent(new StringBuilder(String.valueOf(Formattion.format2Digitals(mAppAmount))).append("元").toString());
                piStatus.setContent(mAppState);
                piRemark.setContent(mRemarks);

                break;

            case CREATE_TIPS_DIALOG:
                Toaster.showToast(this, (String) msg.obj);
                break;

        }
    }

    @Override
    public void onClick(View v) {

    }

}
