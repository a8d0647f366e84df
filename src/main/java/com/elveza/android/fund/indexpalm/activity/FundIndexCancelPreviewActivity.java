/*
 * Shows a cancel-order confirmation screen built from a CancelPreviewBean passed in the launching
 * Intent, asks for the trade password and submits the cancellation. onCreate sets up the views,
 * reads the bean and then fills the views from it. The commit button gets a ConfirmClickListener,
 * and checkPasswordAndSubmit sends a request tagged 5687 and shows a wait dialog that cannot be
 * cancelled. httpCompleted or exception hides that dialog and posts a success or failure Message
 * through messageHandler. obtainMsg then either shows a failure toast or records a back-stack
 * entry and opens FundIndexCancelResultActivity with a CancelResultBean.
 */
package com.elveza.android.fund.indexpalm.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.cancel.CancelPreviewBean;
import com.elveza.android.fund.bean.cancel.CancelResultBean;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FundIndexCancelPreviewActivity extends HttpListenerActivity implements MessageCallback, GoBackListener {
    private LinearLayout
            accountLayout,
            amountLayout,
            shareLayout;

    private TextView
            confirmDateText,
            confirmWorkdayText,
            confirmTypeText,
            confirmNameText,
            bankCardText,
            bottomOneLeft,
            bottomOneRight,
            bottomTwoLeft,
            bottomTwoRight;


    private TextView
            moneyText,
            shareText;

    private EditText passwordInput;


    private ImageView bonusIcon;

    private Button commitButton;

    private HandlerManager.MessageHandler messageHandler;

    /**
     * Message codes that obtainMsg switches on; because they are compile-time constants they can
     * serve as case labels, and any other what value is ignored there.
     */
    private final int
            successWhat = 888,
            failureWhat = 666;

    /**
     * Set from the Intent in getIntentData; bindData, sendCancelRequest and obtainMsg all
     * dereference it, so it must be non-null by the time they run.
     */
    private CancelPreviewBean previewInfo;

    private GTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_index_cancel_preview);
        // The handler is obtained for this MessageCallback, so Messages sent by postResult come
        // back to obtainMsg.
        messageHandler = HandlerManager.getInstance().getMessageHandler(this);
        initView();
        // The order matters: initView must find the views before bindData writes to them, and
        // getIntentData must set previewInfo before bindData reads it.
        getIntentData();
        bindData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login check runs on every resume, not only on first creation.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.title_fund);

        TitleBarHelper.init(this, titleBar, 10, "撤单确认");
    }


    @Override
    protected void getIntentData() {


        previewInfo = (CancelPreviewBean) getIntent().getSerializableExtra(CancelPreviewBean.EXTRA_INFO);
    }

    /**
     * Calls equals on the confirm type and contains on the bank card name, so a null in either
     * throws NullPointerException.
     */
    protected void bindData() {

        confirmDateText.setText(previewInfo.getConfirmDate());
        confirmWorkdayText.setText(previewInfo.getConfirmWorkday());
        confirmTypeText.setText(previewInfo.getConfirmType());

        confirmNameText.setText(previewInfo.getConfirmName());
        bankCardText.setText(previewInfo.getBankCardName());

        // Units are appended to the raw values, so an amount of "100.00" is shown as "100.00元" and
        // a share of "50" as "50份".
        moneyText.setText(previewInfo.getAmount() + "元");
        shareText.setText(previewInfo.getShare() + "份");

        // The confirm type picks the labels of the two bottom rows; any type other than the two
        // compared strings falls to the last branch.
        if (previewInfo.getConfirmType().equals("定期宝取款")) {
            bottomOneLeft.setText("预计到账时间:");
            bottomOneRight.setText(previewInfo.getDealDate());
            bottomTwoLeft.setText("巨额赎回处理:");
            bottomTwoRight.setText(previewInfo.getLargeRedeemHandle());
        } else if (previewInfo.getConfirmType().equals("设置分红")) {
            // For this type the account, amount and share rows are hidden, and the second bottom
            // row keeps its layout text.
            accountLayout.setVisibility(View.GONE);
            amountLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            bottomOneLeft.setText("状态:");
            bottomOneRight.setText(previewInfo.getStatus());
        } else {
            bottomOneLeft.setText("确认扣款状态:");
            bottomOneRight.setText(previewInfo.getStatus());
            bottomTwoLeft.setText("确认日期:");
            // The deal date is shown only when it is neither null nor the literal text "null";
            // otherwise bottomTwoRight keeps its layout text.
            if (previewInfo.getDealDate() != null && !previewInfo.getDealDate().equals("null")) {
                bottomTwoRight.setText(previewInfo.getDealDate());
            }
        }

        // The icon is only ever made visible here, never hidden again.
        if (previewInfo.getBankCardName().contains("活期宝")) {
            bonusIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        initTitleBar();
        accountLayout = (LinearLayout) findViewById(R.id.llzfzh);
        amountLayout = (LinearLayout) findViewById(R.id.llsqje);
        shareLayout = (LinearLayout) findViewById(R.id.llsqfe);
        confirmDateText = (TextView) findViewById(R.id.txt_confirm_date);// 确认日期
        confirmWorkdayText = (TextView) findViewById(R.id.txt_confirm_workday);// 确认交易日
        confirmTypeText = (TextView) findViewById(R.id.txt_confirm_type);// 确认类型
        confirmNameText = (TextView) findViewById(R.id.txt_confirm_name);// 确认基金名称
        bankCardText = (TextView) findViewById(R.id.txt_confirm_bank_card);// 银行卡
        moneyText = (TextView) findViewById(R.id.txt_confirm_money);// 金额
        shareText = (TextView) findViewById(R.id.txt_confirm_share);// 份额
        passwordInput = (EditText) findViewById(R.id.txt_confirm_pwd_input);
        bottomOneLeft = (TextView) findViewById(R.id.bottom_one_left);
        bottomOneRight = (TextView) findViewById(R.id.bottom_one_right);
        bottomTwoLeft = (TextView) findViewById(R.id.bottom_two_left);
        bottomTwoRight = (TextView) findViewById(R.id.bottom_two_right);

        bonusIcon = (ImageView) findViewById(R.id.iv_hqbicon);

        commitButton = (Button) findViewById(R.id.btn_confirm_commit);
        commitButton.setOnClickListener(new ConfirmClickListener(this));
    }


    final void checkPasswordAndSubmit() {
        String pwdStr = passwordInput.getText().toString();
        // Only an empty field is refused, so a password made of spaces is still sent. On refusal
        // an alert is shown and no request goes out.
        if (pwdStr.length() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示").setMessage("请输入交易密码").setPositiveButton("确定", null)
                    .create().show();
            return;
        }
        sendCancelRequest(pwdStr);
    }

    private void sendCancelRequest(String pwdStr) {
        FundUser account = AccountManager.getInstance().getUser();

        // The URL is built with null as its replacement params; the form fields travel in
        // request.params instead.
        RequestFailure request = new RequestFailure(FundApiUrls.replaceParams(
                FundApiUrls.execIndexBagRevokeUrl, null));
        // With no retries the cancel request is sent at most once per tap.
        request.setRetryCount(0);
        request.setTimeout(70000L);

        Hashtable<String, String> params = new Hashtable<String, String>();
        // The password is encrypted before it is added. Hashtable rejects null values, so a null
        // customer number or serial number throws here.
        params.put("Pwd", CryptoUtil.encrypt(pwdStr));
        params.put("Uid", account.getCustomerNo(this));
        params.put("Sno", previewInfo.getSerialNo());

        // httpCompleted compares jsonRes.flags with this same value to recognise the reply.
        request.requestType = 5687;
        request.params = TradeUrlUtil.toQueryStringForContext(this, params);
        sendRequest(request);
        // The wait dialog is dismissed in httpCompleted and in exception.
        showWaitDialog();
    }

    @Override
    public void httpCompleted(ResponseHandler res) {
        // Both progress indicators are hidden before the response is inspected, so they close even
        // for a null or unrecognised response.
        closeProgress();
        hideWaitDialog();
        if (res != null) {
            closeProgress();
            if (res instanceof NetworkResponse) {
                NetworkResponse jsonRes = (NetworkResponse) res;
                // Only replies tagged 5687 are handled; any other flag leaves the screen
                // unchanged.
                switch (jsonRes.flags) {
                    case 5687:
                        Logger.log("AAA", "指数宝撤单受理>>>>>>>>" + jsonRes.content);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonRes.content);
                            // getBoolean and getJSONObject throw if Success or Data is missing.
                            // The catch prints the trace and posts the failure code, so the user
                            // sees a message in that case.
                            boolean isSuccess = jsonObject.getBoolean("Success");
                            if (isSuccess) {
                                JSONObject dataObject = jsonObject.getJSONObject("Data");
                                postResult(successWhat, dataObject);
                            } else {
                                // On a refused cancel, no Message is posted, so the user stays
                                // here and can retry; optString gives an empty string when
                                // FirstError is absent.
                                ToastUtil.show(this, jsonObject.optString("FirstError"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            postResult(failureWhat, null);
                        }
                        break;
                }
            }
        }
    }


    private void postResult(int what, Object obj) {

        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        // Delivery goes through the handler from onCreate, so results are shown in obtainMsg
        // rather than in the HTTP callback.
        messageHandler.sendMessage(msg);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed here and handled by ActivityBackStack.goBack.
            ActivityBackStack.goBack(this);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Records this class name under "back2" so the back stack can later refer to this screen.
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void exception(Exception res, HttpHandler error) {
        hideWaitDialog();
        // Any transport error ends in the same "撤单失败" toast as a JSON parse error.
        postResult(failureWhat, null);
    }

    AlertDialog.Builder dialogBuilder;
    AlertDialog progressDialog;

    private void showWaitDialog() {

        // Each call creates a new builder and dialog and overwrites the fields, so only the latest
        // dialog can be dismissed by hideWaitDialog.
        dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.f_dialog, null);
        dialogBuilder.setView(dialogView);

        progressDialog = dialogBuilder.create();

        // Not cancellable, so it stays up until a response or error arrives; key presses go to
        // DialogKeyListener.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setOnKeyListener(new DialogKeyListener(this));
    }

    private void hideWaitDialog() {
        // The null check covers the case where a response arrives before any dialog was created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case failureWhat:
                ToastUtil.show(this, "撤单失败");
                break;
            case successWhat:
                JSONObject jsonObject = (JSONObject) msg.obj;
                CancelResultBean resultBean = new CancelResultBean();
                // The result bean combines the server's Data object with the preview details.
                resultBean.fillFromJson(jsonObject, previewInfo);
                // The key joins code and name with a bar, e.g. code "000001" and name "Alpha" give
                // "000001|Alpha".
                resultBean.setFundKey(previewInfo.getFundCode() + "|" + previewInfo.getFundName());

                // The back-stack record is pushed before the result screen starts.
                setGoBack();

                Intent intent = new Intent(this, FundIndexCancelResultActivity.class).putExtra(CancelResultBean.EXTRA_RESULT, resultBean);
                startActivity(intent);
                break;
        }
    }
}
