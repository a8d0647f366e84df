/*
 * Shows one fund investment plan, fetched by serial number, and lets the user open modify,
 * suspend, terminate or deduction-history screens for it. onCreate takes the plan's serial number
 * and fund code from the parcelable "Detail" extra, binds views, then sends the detail request.
 * httpCompleted parses the reply's Data object into string fields and posts MSG_REFRESH. obtainMsg
 * then copies those fields into PreviewItem rows. The same fields are forwarded as extras by
 * onClick. Each forward navigation calls setGoBack so ActivityBackStack can return to this class.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.data.manager.SpecialFundManager;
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
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FundThrowDetailActivity extends HttpListenerActivity implements GoBackListener, MessageCallback, View.OnClickListener {
    /**
     * Message codes that obtainMsg switches on; they must stay distinct.
     */
    private final int MSG_REFRESH = 1002;
    private final int CREATE_TIPS_DIALOG = 1003;
    private GTitleBar mTitleBar;
    private PreviewItem piFundName, piChargeType, piPayAccount, piChargeDate, piChargePeriod, piChargeAmount, piRemark;// 基金名称，扣款方式，支付账户，扣款日期，扣款周期，扣款金额，备注
    private TextView tvSuspend, tvTerminate, tvModify;// 暂停，终止，修改
    private InvestmentPlanDetail iDetail;
    /**
     * Sent as the "Sno" request parameter and forwarded to the next screens as "BusinSerialNo".
     */
    private String sno; // 当前定投的流水号
    private String mFundName, mFundCode, mChargetype, mPayBankName, mPayBankCard, mAmountOrVol, mPeriodName, mPeriodType, mPayBankCode,
            mRemark; // 基金名称，基金代码，扣款方式，支付账户，充值日期，充值金额，备注
    /**
     * Obtained for this activity, which implements MessageCallback; the messages posted from
     * httpCompleted are handled in obtainMsg.
     */
    private HandlerManager.MessageHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundthrow_detail);
        mHandler = HandlerManager.getInstance().getMessageHandler(this);
        // getIntentData must come first, because initView reads mFundCode and sendGetDetailRequest
        // sends sno.
        getIntentData();
        initView();
        sendGetDetailRequest();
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
        piFundName = (PreviewItem) findViewById(R.id.pi_fundname);
        // Only for fund codes that SpecialFundManager reports as XJB funds is the row relabeled.
        // Without a "Detail" extra, mFundCode is null here.
        if (SpecialFundManager.getInstance().isXJBFund(mFundCode)) {
            piFundName.setLable("活期宝关联基金");
        }
        piChargeType = (PreviewItem) findViewById(R.id.pi_chargetype);
        piPayAccount = (PreviewItem) findViewById(R.id.pi_payaccount);
        piChargeDate = (PreviewItem) findViewById(R.id.pi_chargedate);
        piChargePeriod = (PreviewItem) findViewById(R.id.pi_chargeperiod);
        piChargeAmount = (PreviewItem) findViewById(R.id.pi_chargeamount);
        piRemark = (PreviewItem) findViewById(R.id.pi_remark);
        tvSuspend = (TextView) findViewById(R.id.tv_suspend);
        tvTerminate = (TextView) findViewById(R.id.tv_terminate);
        tvModify = (TextView) findViewById(R.id.tv_modify);

        tvSuspend.setOnClickListener(this);
        tvTerminate.setOnClickListener(this);
        tvModify.setOnClickListener(this);
    }

    // 标题栏
    private void initTitleBar() {
        mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
        TitleBarHelper.setup(this, mTitleBar, 10, "定投详情");
        mTitleBar.setRightButtonVisibility(View.VISIBLE);
        // Records this screen on the back stack before opening the history list for the same
        // serial number.
        mTitleBar.setCustomRightButton(R.color.transparent, "历史扣款", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoBack();
                Intent intent = new Intent(FundThrowDetailActivity.this, FundThrowHistoricalDeductionActivity.class);
                intent.putExtra("BusinSerialNo", FundThrowDetailActivity.this.sno);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        } else {
            iDetail = intent.getParcelableExtra("Detail");
            // Without a "Detail" extra, sno and mFundCode stay null.
            if (iDetail != null) {
                sno = iDetail.BusinSerialNo;
                mFundCode = iDetail.FundCode;
            }
        }
    }

    @Override
    protected void setIntentData() {
    }

    private void sendGetDetailRequest() {
        // The progress indicator opened here is closed in both exception and httpCompleted, so
        // every outcome dismisses it.
        startProgress();
        RequestFailure request = new RequestFailure(UrlParser.URL_GetInvestmentDetail);

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Sno", sno);
        // Sno is the only parameter added here; PostPamams.getParamsNew builds the final parameter
        // set from it and this activity.
        request.params = PostPamams.getParamsNew(this, params);
        // The same 2211 is the case in httpCompleted's switch on flags, which routes this reply to
        // the parsing branch.
        request.requestType = 2211;
        sendRequest(request);
    }

    @Override
    public void exception(Exception exception, HttpHandler handler) {
        // Closes progress before delegating, so a failed request does not leave the indicator
        // showing.
        closeProgress();
        super.exception(exception, handler);
    }

    @Override
    public void httpCompleted(ResponseHandler resp) {
        // Closing before the null and type checks keeps the indicator from staying up when the
        // reply is ignored.
        closeProgress();
        if (resp == null) {
            return;
        }
        if (resp instanceof NetworkResponse) {
            NetworkResponse mResp = (NetworkResponse) resp;
            Logger.d("response = " + mResp.content);
            switch (mResp.flags) {
                case 2211:
                    JSONObject obj;
                    try {
                        obj = new JSONObject(mResp.content);
                        // A missing or false "Success" goes to the FirstError toast. Each
                        // getString below throws JSONException when its key is absent, which sends
                        // the whole reply to the catch block, so no partial refresh is posted.
                        if (obj.optBoolean("Success")) {
                            JSONObject data = obj.getJSONObject("Data");
                            mFundName = data.getString("FundName");
                            mChargetype = data.getString("Chargetype");
                            mPayBankName = data.getString("PayBankName");
                            mPayBankCard = data.getString("PayBankCard");
                            mPeriodType = data.getString("PeriodType");
                            mPeriodName = data.getString("PeriodName");
                            mAmountOrVol = data.getString("AmountOrVol");
                            mRemark = data.getString("Remark");
                            mPayBankCode = data.getString("PayBankCode");
                            // 发消息到界面更新
                            mHandler.sendEmptyMessage(MSG_REFRESH);
                        } else {
                            // httpCompleted runs on the network thread; the toast needs the main one.
                            final String error = obj.optString("FirstError");
                            // optString gives "" when FirstError is absent, so the toast can be
                            // empty.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toaster.showToast(FundThrowDetailActivity.this, error);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Parse errors are shown through the handler as CREATE_TIPS_DIALOG with a
                        // fixed message; obtainMsg shows it as a toast.
                        Message m = mHandler.obtainMessage();
                        m.what = CREATE_TIPS_DIALOG;
                        m.obj = "网络不给力,请稍后重试";
                        mHandler.sendMessage(m);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so ActivityBackStack.goBack decides the destination
        // instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setGoBack() {
        // Stores this class name under "back2" as a record that ActivityBackStack can use to
        // return here.
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                // Runs from the handler after httpCompleted has set the fields. The account row
                // joins name and card, e.g. "A" and "6222" give "A|6222".
                piFundName.setContent(mFundName);
                piChargeType.setContent(mChargetype);
                piPayAccount.setContent(mPayBankName + "|" + mPayBankCard);
                // The date row shows PeriodName and the period row shows PeriodType in red;
                // onClick forwards them the same way, as "chargedate" and "chargeperiod".
                piChargeDate.setContent(mPeriodName);
                piChargePeriod.setContent(Formattion.fontColorFundRed_DC0000(mPeriodType));
                piChargeAmount.setContent(Formattion.format2Digitals(mAmountOrVol) + "元");
                piRemark.setContent(mRemark);
                break;
            case CREATE_TIPS_DIALOG:
                Toaster.showToast(this, (String) msg.obj);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. Before the detail reply arrives, the forwarded fields
        // are still null.
        if (v.getId() == tvModify.getId()) {// 点击修改
            setGoBack();
            Intent intent = new Intent(this, FundThrowModifyActivity.class);
            intent.putExtra("fundname", mFundName);
            intent.putExtra("fundcode", mFundCode);
            intent.putExtra("payaccount", mPayBankName + "|" + mPayBankCard);
            intent.putExtra("chargetype", mChargetype);
            intent.putExtra("BusinSerialNo", sno);
            intent.putExtra("chargeperiod", mPeriodType);
            intent.putExtra("chargedate", mPeriodName);
            intent.putExtra("chargeamount", mAmountOrVol);
            // Only the modify screen also receives the bank code and remark.
            intent.putExtra("bankcode", mPayBankCode);
            intent.putExtra("remark", mRemark);
            startActivity(intent);
        } else if (v.getId() == tvSuspend.getId()) {// 点击暂停
            Intent intent = new Intent(this, FundThrowSuspendActivity.class);
            intent.putExtra("fundname", mFundName);
            intent.putExtra("fundcode", mFundCode);
            intent.putExtra("chargetype", mChargetype);
            intent.putExtra("payaccount", mPayBankName + "|" + mPayBankCard);
            intent.putExtra("chargeperiod", mPeriodType);
            intent.putExtra("chargedate", mPeriodName);
            intent.putExtra("chargeamount", mAmountOrVol);
            intent.putExtra("BusinSerialNo", sno);
            startActivity(intent);
            // Here the back record is pushed after startActivity, while the modify and terminate
            // branches push it before.
            setGoBack();
        } else if (v.getId() == tvTerminate.getId()) {// 点击终止
            setGoBack();
            Intent intent = new Intent(this, FundThrowTerminateActivity.class);
            intent.putExtra("fundname", mFundName);
            intent.putExtra("fundcode", mFundCode);
            intent.putExtra("chargetype", mChargetype);
            intent.putExtra("payaccount", mPayBankName + "|" + mPayBankCard);
            intent.putExtra("chargeperiod", mPeriodType);
            intent.putExtra("chargedate", mPeriodName);
            intent.putExtra("chargeamount", mAmountOrVol);
            intent.putExtra("BusinSerialNo", sno);
            startActivity(intent);
        }
    }

}
