/*
 * Shows the confirmation details of one fund trade record. onCreate takes the record from the
 * launching intent, binds the twelve PreviewItem rows, then posts a detail request keyed by the
 * record's confirmation serial number. httpCompleted parses the JSON reply into the m-prefixed
 * string fields and sends MSG_REFRESH, and obtainMsg copies those fields into the rows. A parse
 * failure or an unsuccessful reply ends in a toast instead. The back key is routed through
 * ActivityBackStack rather than the default finish.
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
import com.elveza.android.fund.bean.fundtrade.InvestmentConfirmDetail;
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

public class FundThrowQueryDetailConfirmActivity extends HttpListenerActivity implements GoBackListener, MessageCallback,View.OnClickListener{

    /**
     * Message codes handled by obtainMsg: MSG_REFRESH fills the rows from the parsed fields, and
     * CREATE_TIPS_DIALOG toasts the String carried in msg.obj.
     */
    private final int MSG_REFRESH = 1002;
    private final int CREATE_TIPS_DIALOG = 1003;

    private PreviewItem piConfirmDate,piBusinType,piFundCode,piFundName,piChargeType,piCharge,piConfirmNav,piConfirmVol,piPayAccount,piPayAmount,piStatus,piRemark;
    private InvestmentConfirmDetail iDetail;
    /**
     * Serial number sent as AppSheetSerialNo. It is copied from the detail's CfmSheetSerialNo and
     * stays null if the intent carries no Detail.
     */
    private String sno;
    
    private GTitleBar mTitleBar;

    /**
     * Values parsed from the reply's Data object. httpCompleted writes them and obtainMsg reads
     * them, and they stay null until a successful reply arrives.
     */
    private String mConfirmDate,mBusinType,mFundCode,mFundName,mChargeType,mPayAmount,mCharge,mConfirmNav,mConfirmVol,mStatus,mRemarks,mReletiveBank;
    private HandlerManager.MessageHandler mHandler;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundthrow_query_detail_confirm);
        // The handler must exist before the request goes out, because httpCompleted posts both of
        // its outcomes through it.
        mHandler = HandlerManager.getInstance().getMessageHandler(this);
        // Order matters here. sno must be read before the request is built, and the rows must be
        // bound before MSG_REFRESH can arrive, or obtainMsg would call setContent on null views.
        getIntentData();
        initView();
        sendApplyConfirmRequest();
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
        piConfirmDate = (PreviewItem) findViewById(R.id.pi_confirmdate);
        piBusinType = (PreviewItem) findViewById(R.id.pi_busintype);
        piFundCode = (PreviewItem) findViewById(R.id.pi_fundcode);
        piFundName = (PreviewItem) findViewById(R.id.pi_fundname);
        piChargeType = (PreviewItem) findViewById(R.id.pi_chargetype);
        piCharge = (PreviewItem) findViewById(R.id.pi_charge);
        piConfirmNav = (PreviewItem) findViewById(R.id.pi_confirmNav);
        piConfirmVol = (PreviewItem) findViewById(R.id.pi_confirmVol);
        piPayAccount = (PreviewItem) findViewById(R.id.pi_payaccount);
        piPayAmount = (PreviewItem) findViewById(R.id.pi_payamount);
        piStatus = (PreviewItem) findViewById(R.id.pi_status);
        piRemark = (PreviewItem) findViewById(R.id.pi_remark);
    }
    
    private void initTitleBar(){
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 10, "交易详情");
	}


    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if(intent != null) {
            iDetail = (InvestmentConfirmDetail) intent.getParcelableExtra("Detail");
            if(iDetail != null){
            	sno = iDetail.CfmSheetSerialNo;
            }
        }
    }

    @Override
    protected void setIntentData() {
    }

    private void sendApplyConfirmRequest() {
        startProgress();
        RequestFailure request = new RequestFailure(UrlParser.URL_GetInvestmentCfmsDetail);
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        // Hashtable rejects null values, so a missing Detail or serial number makes this put throw
        // NullPointerException before any request is sent.
        hashtable.put("AppSheetSerialNo", sno);
        request.params = PostPamams.getParamsNew(this, hashtable);
        // 2217 tags the request, and httpCompleted only handles responses whose flags equal this
        // value.
        request.requestType = 2217;
        sendRequest(request);
    }



    @Override
    public void httpCompleted(ResponseHandler resp) {
        // The progress started in sendApplyConfirmRequest is closed first, whatever the response
        // type or flags turn out to be.
        closeProgress();
        if (resp != null && resp instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) resp;
            Logger.d("response = " + response.content);
            switch (response.flags) {
                case 2217:
                    try {
                        JSONObject obj = new JSONObject(response.content);
                        // optBoolean yields false when Success is absent, so such a reply takes
                        // the failure branch. That branch toasts FirstError, which optString turns
                        // into an empty string if the key is missing.
                        boolean success = obj.optBoolean("Success");
                        if (success) {
                            JSONObject data = obj.getJSONObject("Data");
                            // getString throws JSONException if any of these twelve keys is
                            // absent. In that case MSG_REFRESH is not sent and the catch queues
                            // the generic retry tip instead.
                            mConfirmDate = data.getString("TransactionCfmDate");
                            mBusinType = data.getString("BusinType");
                            mFundCode = data.getString("FundCode");
                            mFundName = data.getString("FundName");
                            mChargeType = data.getString("ChargeType");
                            mReletiveBank = data.getString("ReletiveBank");
                            mPayAmount = data.getString("CfmAmount");
                            mCharge = data.getString("Charge");
                            mConfirmNav = data.getString("Nav");
                            mConfirmVol = data.getString("CfmVol");
                            mStatus = data.getString("CfmState");
                            mRemarks = data.getString("Remarks");
                            // The rows are filled later in obtainMsg through the handler, not
                            // directly in this callback.
                            mHandler.sendEmptyMessage(MSG_REFRESH);
                        }  else {
                            Toaster.showToast(this, obj.optString("FirstError"));
                        }
                    } catch (JSONException e) {
                        // A parse error goes to the handler as CREATE_TIPS_DIALOG with the message
                        // text in obj, and obtainMsg shows that text as a toast.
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
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and handed to ActivityBackStack. Returning true keeps the framework
            // from doing its own back handling.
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
        // Pushes a record naming this class under the key back2 onto ActivityBackStack.
        gobackBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                piConfirmDate.setContent(mConfirmDate);
                piBusinType.setContent(mBusinType);
                piFundCode.setContent(mFundCode);
                piFundName.setContent(mFundName);
                piChargeType.setContent(mChargeType);
                piPayAccount.setContent(mReletiveBank);
                piPayAmount.setContent(mPayAmount);
                piCharge.setContent(mCharge);
                // Nav is shown as received with a 元 suffix. The volume is first passed through
                // Formattion.format2Digitals and then gets a 份 suffix.
                piConfirmNav.setContent(mConfirmNav+"元");
                piConfirmVol.setContent(Formattion.format2Digitals(mConfirmVol)+"份");
                piStatus.setContent(mStatus);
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
