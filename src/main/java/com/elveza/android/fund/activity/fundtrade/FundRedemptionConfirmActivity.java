/*
 * Shows the redemption details passed in by the previous screen, takes the trading password and
 * submits the redemption. getIntentData must run before initView, because initView reads the
 * fields it fills, including payType and mAssetsData. A confirm tap disables the button, sends
 * request 18899 and shows a blocking dialog. httpCompleted, or exception when the exception has a
 * message, closes that dialog, and the close handler turns the button back on. A successful 18899
 * reply opens FundRedemptionAcceptActivity with the accepted values and then records this screen
 * on the back stack.
 */
package com.elveza.android.fund.activity.fundtrade;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.fundtrade.util.RedemptionConfirmBean;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.CheckTimeOver;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.decode.MD5;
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

/**
 * 赎回确认界面
 *
 */
public class FundRedemptionConfirmActivity extends HttpListenerActivity implements GoBackListener {

    private GTitleBar mTitleBar;
    /**赎回确认界面显示信息相关**/
    private TextView txtFundName, //基金名称
    txtUpperMoney, //赎回金额（上）
    txtMethod, //赎回方式
    txtBankCard, //接收银行卡
    txtRedempShare, //赎回份额
    txtChargeType,//费用类型
    saleWhereTxt;//销售去处

    private ImageView bankIcon;
    private AssetsData mAssetsData;
    /**
     * payType is "card" or "cash", as put by the previous screen under the key "paytype";
     * initView, getIntentData and sendRequest all branch on it.
     */
    private String chargeType, bankName, redempShare, upperShare, method, payType;
    /**
     * Filled only when payType is "cash", and then sent as RechargeCashBagFundCode.
     */
    private String hqbChargeCode;


    /**交易密码**/
    private EditText edtPwd;
    /**确定**/
    private Button btnConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_redemption_confirm);
        // The fields must be filled before initView reads them to fill the views.
        getIntentData();
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        CheckCurrentTask.onResume(this);
    }
    @Override
    protected void initView() {
        initTitleBar();
        txtFundName = (TextView) findViewById(R.id.txt_fund_name);
        txtChargeType = (TextView) findViewById(R.id.txt_charge_type);
        txtBankCard = (TextView) findViewById(R.id.txt_bank_card);
        txtRedempShare = (TextView) findViewById(R.id.txt_redemp_share);
        txtUpperMoney = (TextView) findViewById(R.id.txt_upper_money);
        txtMethod = (TextView) findViewById(R.id.txt_method);
        edtPwd = (EditText) findViewById(R.id.edt_pwd);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(clickListener);
        if(mAssetsData != null){
            txtFundName.setText(mAssetsData.getFundName());
        }
        if(chargeType != null){
            txtChargeType.setText(chargeType);
        }
        if(bankName != null){
            txtBankCard.setText(bankName);

        }
        if(redempShare != null){
            txtRedempShare.setText(Formattion.FormatDecData(redempShare, 2)+"份");
        }
        if(upperShare != null){
            txtUpperMoney.setText(upperShare);
        }
        if(method != null){
            // "1" shows 连续赎回 and any other value shows 取消赎回. The previous screen's radio group
            // sets "1" or "0".
            txtMethod.setText(method.equals("1")?"连续赎回":"取消赎回");
        }

        bankIcon  = (ImageView) findViewById(R.id.bank_icon);
        saleWhereTxt = (TextView) findViewById(R.id.txt_sale_go);
        // "card" shows the bank name, the card number and the bank's icon. Any other payType shows
        // the cash-bag line naming the linked card, and no icon is set.
        if(payType.equals("card")) {
            saleWhereTxt.setText(bankName+"|"+mAssetsData.getBankCardNo());
            bankIcon.setBackgroundResource( BankList.getBankIcon(mAssetsData.getBankCode()));
        } else {
            saleWhereTxt.setText( "活期宝(关联账户:" + bankName + "|" +mAssetsData.getBankCardNo() +")");
        }
    }

    private SpannableString hqbAlertHint(){
        // The leading "图" is only a placeholder. The ImageSpan over index 0 to 1 draws the
        // cash-bag icon in its place.
        SpannableString msp = new SpannableString("图活期宝(关联账户:" + bankName + "|" +mAssetsData.getBankCardNo() +")");
        ImageSpan span = new ImageSpan(this,R.drawable.huoqibao_icon);
        msp.setSpan(span, 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }


    private void initTitleBar() {
        mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
        TitleBarHelper.setup(this, mTitleBar, 10, "预览确认");
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if(intent != null){
            mAssetsData = (AssetsData) intent.getSerializableExtra("assetsData");
            chargeType = intent.getStringExtra("chargeType");
            bankName = intent.getStringExtra("bankName");
            redempShare = intent.getStringExtra("redempShare");
            upperShare = intent.getStringExtra("upperShare");
            method = intent.getStringExtra("method");
            payType = intent.getStringExtra("paytype");
            // The cash-bag fund code exists only for payType "cash", so it is read only then.
            if(payType.equals("cash")){
                hqbChargeCode = intent.getStringExtra("RechargeCashBagFund");
            }
        }
    }

    @Override
    protected void setIntentData() {

    }
    /**
     * 向服务请求基金赎回
     *
     *
     */
    private void sendRequest() {

        String uid = FundApp.mUser.getUID();
        String shareid = mAssetsData.getShareID();
        String famount = redempShare;
        String pwd = edtPwd.getText().toString();

        RequestFailure request = new RequestFailure(UrlParser.URL_MakeRedemption);
        // With zero retries and a 70 second timeout, a redemption that times out is never sent
        // again by itself; the user has to confirm again.
        request.setRetryCount(0);
        request.setTimeout(70000);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("PayType", payType);
        if(payType.equals("cash"))
            params.put("RechargeCashBagFundCode", hqbChargeCode);
        params.put("CustomerNo", uid);
        params.put("Vol", famount);
        params.put("ShareID", shareid);
        params.put("RedemptionFlag", method);
        // The typed password goes out only as its MD5 hash.
        params.put("Password", MD5.toMD5(pwd));
        request.params = PostPamams.getParamsNew(this, params);
        // 18899 routes the reply to the confirm branch of httpCompleted.
        request.requestType = 18899;
        sendRequest(request);
        // The dialog opens after the request is queued and stays until dismissDialog runs from
        // httpCompleted or exception.
        showDialog();
    }


    @Override
    public void httpCompleted(ResponseHandler resp) throws Exception {

        // Every reply closes the dialog and turns the button back on through the handler, whatever
        // its flag, before the flag is checked.
        dismissDialog();
        closeProgress();
        if (resp != null && resp instanceof NetworkResponse) {
                NetworkResponse response = (NetworkResponse) resp;
                Logger.d("response = " + response.content);
                switch (response.flags) {
                    // The parsed bean goes to perviewHandler, which only logs it.
                    case 18890: {
                        JSONObject objConfirm = new JSONObject(response.content);
                        RedemptionConfirmBean redemptionConfirmBean = new RedemptionConfirmBean(objConfirm);
                        Message confirmMsg = new Message();
                        confirmMsg.obj = redemptionConfirmBean;
                        perviewHandler.sendMessage(confirmMsg);
                        break;
                    }
                    case 18989://预览请求
                        Logger.d(">>>>>>.预览请求数据>>>>>>>>>>>>>>>>", response.content);
                        JSONObject obj = new JSONObject(response.content);
                        // A failed reply shows its desc through perViewFailedHandler, but only
                        // when CheckTimeOver.check returns false.
                        if (!CheckTimeOver.check(this, obj)) {
                            if (obj.getBoolean("succeed")) {
                                obj.getJSONObject("result");
                            } else {
                                Message msg = new Message();
                                msg.obj = obj.getString("desc");
                                perViewFailedHandler.sendMessage(msg);
                            }
                        }
                        break;
                    case 18899://预览请求确认
                        JSONObject obj1 = new JSONObject(response.content);
                        Logger.d(response.content);
                        // The screen moves on only when PostPamams.hasError returns false for the
                        // reply.
                        if(!PostPamams.hasError(fundDialogUtil, obj1)){
                            // Every field is read with getString, so a missing key throws
                            // JSONException out of httpCompleted and no screen opens.
                            JSONObject result = obj1.getJSONObject("Data");
                            String PredInfo = result.getString("PredInfo");
                            String ExceptConfirmTime = result.getString("ExceptConfirmTime");
                            String fundName = result.getString("FundName");

                            String applyAmount = result.getString("ApplyAmount");
                            String ApplyUpperAmount = result.getString("ApplyUpperAmount");
                            String applyTime = result.getString("ApplyTime");
                            String applyWorkDay = result.getString("ApplyWorkDay");
                            String RedeemForRecharge = result.getString("RedeemForRecharge");
                            String ApplyWorkDay2 = result.getString("ApplyWorkDay2");

                            // The extra keys must match those read by
                            // FundRedemptionAcceptActivity.getIntentData. That method reads
                            // neither PredInfo, ApplyUpperAmount nor ApplyWorkDay2.
                            Intent intent = new Intent(this, FundRedemptionAcceptActivity.class);
                            intent.putExtra("PredInfo", PredInfo);
                            intent.putExtra("exceptConfirmTime", ExceptConfirmTime);
                            intent.putExtra("fundName", fundName);
                            intent.putExtra("applyAmount", applyAmount);
                            intent.putExtra("ApplyUpperAmount", ApplyUpperAmount);
                            intent.putExtra("applyTime", applyTime);
                            intent.putExtra("applyWorkDay", applyWorkDay);
                            intent.putExtra("RedeemForRecharge", RedeemForRecharge);
                            intent.putExtra("ApplyWorkDay2", ApplyWorkDay2);
                            // upperShare is this screen's own value from the previous screen, not
                            // the ApplyUpperAmount from the reply.
                            intent.putExtra("upperShare", upperShare);
                            startActivity(intent);
                            // Runs after startActivity, so the back stack gets this class name
                            // under "back2" and can return here.
                            setGoBack();

                        }
                        break;
                    default:
                        break;
                }
        }
    }
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean onKeyDownResult;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handed to the app's own back stack instead of finishing this activity.
            ActivityBackStack.goBack(this);
            onKeyDownResult = true;
        } else {
            onKeyDownResult = super.onKeyDown(keyCode, event);
        }
        return onKeyDownResult;
    }
    @Override
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        // The record holds only this class's name, under the key "back2".
        gobackBundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.btn_confirm) {
                // Only an empty string is refused, since the text is not trimmed and a password of
                // spaces counts as entered.
                if (edtPwd.getText().toString().equals("")) {
                    Toaster.showDialog(FundRedemptionConfirmActivity.this, "请输入交易密码");
                } else {
                    // The button is disabled before sending, so repeat taps cannot queue a second
                    // redemption. closeDialogHandler turns it back on.
                    btnConfirm.setEnabled(false);
                    sendRequest();
                }
            }
        }
    };

    @Override
    public void exception(final Exception e, final HttpHandler handler) {
        if (e.getMessage() != null) {
            dismissDialog();
            closeProgress();
            String msg = null;
            // A message starting with "timeout" gets the timeout text. Any other message gets the
            // general network-failure text.
            if (e.getMessage().startsWith("timeout")) {
                msg = "网络连接超时，请重试。";
            } else {
                msg = "网络连接失败，请重试。";
            }
            Toaster.showDialog(this, msg);
        }

    }




    private final Handler perViewFailedHandler = new Handler() {
        public void handleMessage(Message msg) {
            String failedMsg = (String) msg.obj;
            try {
                // The dialog cannot be cancelled by back or by touching outside it, and only its
                // close button dismisses it. Any error while building or showing it is printed.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        FundRedemptionConfirmActivity.this);
                builder.setMessage(failedMsg).setCancelable(false).setPositiveButton(
                        "关闭", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    private Handler perviewHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj must be a RedemptionConfirmBean, as the 18890 branch of httpCompleted puts
            // there.
            RedemptionConfirmBean bean  = (RedemptionConfirmBean)msg.obj;
            Logger.d("perviewHandler>>>>>>>", bean.toString());
        }
    };

    private void getComfirmGoto(JSONObject jsonObject){
        try{
            String bankShortName = jsonObject.getString("PredInfo");
            String bankShortName1 = jsonObject.getString("PredInfo");
            String fundName1 = jsonObject.getString("FundName");
            String Value = jsonObject.getString("ApplyAmount");
            String ApplyUpperAmount = jsonObject.getString("ApplyUpperAmount");
            String ApplyTime = jsonObject.getString("ApplyTime");
            String ApplyWorkDay = jsonObject.getString("ApplyWorkDay");
            String RedeemForRecharge = jsonObject.getString("RedeemForRecharge");
            String ApplyWorkDay2 = jsonObject.getString("ApplyWorkDay2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shared by showDialog, which creates them, and closeDialogHandler, which dismisses the
     * dialog.
     */
    AlertDialog dialog;
    AlertDialog.Builder builder;
    private void showDialog() {
        builder = new AlertDialog.Builder(this);
        builder.setView(View.inflate(this, R.layout.dialog, null));
        dialog = builder.create();
        // setCancelable(false) stops back and outside touches from closing the dialog while the
        // redemption is pending.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed while the dialog is up, so it never reaches the
                // activity's own back handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }


    /**
     * 当dialogHandler 收到消息就将 会关闭dialog
     */
    private void dismissDialog(){
        // The close goes through closeDialogHandler, so the dismissal runs on the thread that
        // created the handler, the one that built this activity, wherever the caller is.
        closeDialogHandler.sendEmptyMessage(0);
    }

    private Handler closeDialogHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Before any request has shown the dialog, the field is null and nothing is done, so
            // the button keeps its current state.
            if(dialog!=null){
                dialog.dismiss();
                btnConfirm.setEnabled(true);
            }
        }
    };
}
