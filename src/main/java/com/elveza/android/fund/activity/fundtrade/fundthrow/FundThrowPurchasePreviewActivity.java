/*
 * Shows a preview of a recurring fund investment plan that an earlier screen built and passed in
 * as intent extras, then collects the trade password and submits the plan. onCreate reads the
 * extras through getIntentData, and initView fills eight PreviewItem rows through setLineText.
 * Tapping confirm disables the button, shows a non-cancelable progress dialog and sends a request
 * tagged 3213. httpCompleted turns the returned Data object into a String array and posts it to
 * mHandler, which opens FundThrowApplyAcceptedActivity with those values and pushes a back-stack
 * record. Every close of the progress dialog goes through the CLOSE_PROGRESS_DIALOG message, which
 * also re-enables the confirm button.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.data.manager.SpecialFundManager;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.PreviewItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.text.DecimalFormat;
import java.util.Hashtable;

import org.json.JSONObject;

public class FundThrowPurchasePreviewActivity extends HttpListenerActivity
        implements View.OnClickListener, GoBackListener
{

    public static final String FUND_NAME = "Ft_FUND_NAME";
    public static final String FUND_CODE = "Ft_FUND_CODE";



    private String mPayStyle;
    private String mPayment;

    private Fund mFund;
    private EditText mEditText_tradePassword;
    private Button mButton_purchaseConfirm;

    private AlertDialog mAlertDialog;


    /**
     * Message codes for mHandler. APPLY_ACCEPTED carries the response String[] in obj, and
     * CLOSE_PROGRESS_DIALOG carries nothing.
     */
    private final int APPLY_ACCEPTED = 1001;
    private final int CLOSE_PROGRESS_DIALOG = 1002;



    private double mAmount;

    private GTitleBar mTitleBar;


    private String mFundCode = "";
    private String mChargeType = "";
    private String mChineseAmount = "";
    private String mAccountNo = "";
    private String mBank = "";
    private String mBankCode = "";
    /**
     * Keeps 3 when the extra is absent. The values below stay "" until getIntentData runs, and a
     * missing string extra then replaces them with null.
     */
    private int mPayTimeType = 3;
    private String mPayDate = "";// 下一次扣款日
    private String mPayDateType = "";// 扣款周期(1、每周  2、双周, 其他、每月)
    private String mPayTypeDay = "";// 每周或每月的几号
    private String mPayTypeDayText = "";// 每周或每月的几号，显示用的文字
    private boolean mIsToday = false;// 是否今天扣款

    private String mPassword;
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundthrow_purchase_preview);
        getIntentData();
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        CheckCurrentTask.onResume(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void getIntentData()
    {
        // A missing string extra yields null and a missing amount yields 0. ft_pay_type defaults
        // to 1, so an intent without it is shown as weekly, and it is kept as text so it can be
        // compared and sent as PeriodType.
        Intent intent = getIntent();
        if (intent != null)
        {
            mFund = (Fund) intent.getSerializableExtra("fund");
            mFundCode = intent.getStringExtra("CODE");
            mChargeType = intent.getStringExtra("CHARGE");
            mBankCode = intent.getStringExtra("BANK_CODE");
            mPayTimeType = intent.getIntExtra("key_pay_time_type", 3);
            mPayDate = intent.getStringExtra("key_pay_date");
            mAmount = intent.getDoubleExtra("AMOUNT", 0);
            mChineseAmount = intent.getStringExtra("CHINESE");
            mAccountNo = intent.getStringExtra("ACCOUNT");
            mBank = intent.getStringExtra("BANK");
            mPayment = intent.getStringExtra("PAYMENT");
            mPayDateType = String.valueOf(intent.getIntExtra("ft_pay_type", 1));
            mIsToday = intent.getBooleanExtra("key_totay_pay", false);
            mPayTypeDay = intent.getStringExtra("ft_pay_type_day");
            mPayTypeDayText = intent.getStringExtra("ft_pay_type_day_text");
        }
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception
    {
        if(response != null)
        {
            if (response instanceof NetworkResponse)
            {
                NetworkResponse mSpecialResponse = (NetworkResponse) response;
                switch (mSpecialResponse.flags)
                {
                    // Matches the requestType that sendPurchaseRequest sets. Responses of other
                    // types or flags are ignored here.
                    case 3213:
                        // The dialog is closed before parsing, so it goes away whether or not
                        // PostPamams.hasError reports an error. If Data is missing, getJSONObject
                        // throws, and the exception leaves this method.
                        closeProgressDialog();
                        JSONObject obj = new JSONObject(mSpecialResponse.content);
                        Logger.d(mSpecialResponse.content);
                        Message msg = new Message();
                        if (!PostPamams.hasError(fundDialogUtil, obj))
                        {
                            JSONObject result = obj.getJSONObject("Data");
                            // The position of each field is the contract with the APPLY_ACCEPTED
                            // handler, which reads them by index, for example temp[1] as ApplyTime
                            // and temp[12] as NextWorkDate. Reordering this list would shift every
                            // value on the accepted screen.
                            String[] temp = new String[]{
                                    result.optString("OpenTime"),
                                    result.optString("ApplyTime"),
                                    result.optString("ApplyWorkDay"),
                                    result.optString("IsTodayApply"),
                                    result.optString("FundName"),
                                    result.optString("PeriodTypeName"),
                                    result.optString("PeriodName"),
                                    result.optString("AmountOrVol"),
                                    result.optString("Remark"),
                                    result.optString("Description"),
                                    result.optString("RationReminder"),
                                    result.optString("OpenTime"),
                                    result.optString("NextWorkDate")
                            };
                            msg.obj = temp;
                            msg.what = APPLY_ACCEPTED;
                            mHandler.sendMessage(msg);
                        }

                        break;
                }
            }
        }
        else
        {
            // A null response means no server reply at all: an error dialog is shown and the
            // pending close is posted.
            showErrorDialog("");
            closeProgressDialog();
        }
    }



    @Override
    protected void initView()
    {


        mEditText_tradePassword = (EditText) findViewById(R.id.edittext_tradePassword);
        mButton_purchaseConfirm = (Button) findViewById(R.id.button_purchaseConfirm);


        mTitleBar = (GTitleBar) findViewById(R.id.titlebar_purchasePreview);
        TitleBarHelper.setupTitleBar(this, mTitleBar, 10, "定投预览");

        // LINE_ID is an instance field, so it is already set when onCreate calls initView even
        // though it is declared below. Its eight ids map to cases 0 to 7 of setLineText.
        for (int i = 0; i < LINE_ID.length; i++)
        {
            setLineText(i);
        }

        mButton_purchaseConfirm.setOnClickListener(this);
    }

    private final int[] LINE_ID = new int[]{R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5,
            R.id.line6, R.id.line7};

    /**
     * Only arr[1] is sent to the row, through setContent. Row 0 reads mFund, so it needs the
     * "fund" extra to be present.
     */
    private void setLineText(int order)
    {
        PreviewItem mPreviewItem = (PreviewItem) findViewById(LINE_ID[order]);
        String[] arr = new String[2];
        switch (order)
        {
            case 0:
                arr[1] = mFund.getmFundName();
                break;
            case 1:
                // A null charge type shows an empty value. "0" shows the front-end charge label,
                // and any other value shows the back-end label.
                arr[1] = mChargeType != null ? mChargeType.equals("0") ? "前端收费" : "后端收费" : "";
                break;
            case 2:
                arr[1] = mBank;
                mPreviewItem.setBankIcon(mBankCode);
                break;
            case 3:
                arr[0] = "扣款周期：";
                // The int extra was turned into text, so "1" means weekly, "2" means every two
                // weeks, and anything else, such as "3", falls back to monthly.
                if (mPayDateType.equals("1"))
                    mPayStyle = "每周";
                else if (mPayDateType.equals("2"))
                    mPayStyle = "双周";
                else
                    mPayStyle = "每月";
                arr[1] = mPayStyle;
                break;
            case 4:
                arr[0] = "扣款日期：";
                arr[1] = mPayTypeDayText;
                break;
            case 5:
                arr[0] = "下一次扣款日：";
                arr[1] = mPayDate;
                break;
            case 6:
                arr[0] = "每期定投金额：";
                // With pattern "#0.00元", an amount of 1000 shows as "1000.00元" and 0.5 shows as
                // "0.50元". The leading 0 keeps a digit before the point.
                DecimalFormat df = new DecimalFormat("#0.00元");
                arr[1] = df.format(mAmount);
                break;
            case 7:
                arr[0] = "大写金额：";
                arr[1] = mChineseAmount;
                break;
        }
        mPreviewItem.setContent(arr[1]);
    }

    @Override
    protected void setIntentData()
    {
    }

    /**
     * This Handler is created without a Looper argument, so it binds to the thread that builds the
     * activity. That lets the network callbacks hand UI work back to that thread through messages.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case APPLY_ACCEPTED:
                    String[] temp = (String[]) msg.obj;
                    // The extras are copied from the response array by index. KEY_CHARGE_STATE and
                    // KEY_ISHQBRELATEDFUND come from this screen's own state, not from the
                    // response.
                    Intent intent = new Intent(FundThrowPurchasePreviewActivity.this, FundThrowApplyAcceptedActivity.class);
                    intent.putExtra("fund", mFund);
                    intent.putExtra(KEY_APPLY_TIME, temp[1]);
                    intent.putExtra(KEY_APPLY_WORK_DAY, temp[2]);
                    intent.putExtra(KEY_FUND_NAME, temp[4]);
                    intent.putExtra(KEY_PAY_STYLE, temp[5]);
                    intent.putExtra(KEY_PAY_DATE_PER, temp[6]);
                    intent.putExtra(KEY_AMOUNT, temp[7]);
                    intent.putExtra(KEY_REMARK, temp[8]);
                    intent.putExtra(KEY_DESCRIPTION, temp[9]);
                    intent.putExtra(KEY_ALERT, temp[10]);
                    intent.putExtra(KEY_CHARGE_STATE, mChargeType);
                    boolean ishqbfund = SpecialFundManager.getInstance().isXJBFund(mFundCode);
                    intent.putExtra(KEY_ISHQBRELATEDFUND, ishqbfund);
                    intent.putExtra(KEY_OPENTIME, temp[11]);
                    intent.putExtra(KEY_NEXTWORKDATE, temp[12]);
                    startActivity(intent);
                    // The back-stack record is pushed only after the next screen has been started.
                    setGoBack();
                    break;
                case CLOSE_PROGRESS_DIALOG:
                    // The button is re-enabled only when a showing dialog is actually closed.
                    // Clearing the reference makes the next confirm build a new dialog.
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                    {
                        mProgressDialog.cancel();
                        mProgressDialog = null;
                        mButton_purchaseConfirm.setEnabled(true);
                    }
                    break;
            }

        }

    };
    @Override
    public void closeProgressDialog()
    {
        mHandler.sendEmptyMessage(CLOSE_PROGRESS_DIALOG);

    }

    @Override
    public void onClick(View v)
    {
        // An empty password never sends a request. Instead it shows an alert that is built once
        // and reused.
        if (v.getId() == mButton_purchaseConfirm.getId())
        {
            if (mEditText_tradePassword.getText().length() > 0)
            {
                mPassword = mEditText_tradePassword.getText().toString();
                // The button is disabled before sending, so repeated taps cannot submit the plan
                // twice. It comes back only through CLOSE_PROGRESS_DIALOG.
                mButton_purchaseConfirm.setEnabled(false);
                sendPurchaseRequest();

                if (mProgressDialog == null)
                {
                    mProgressDialog = new ProgressDialog(this);
                    // The dialog cannot be dismissed by Back or by touching outside it, so the
                    // screen stays locked until the response or an exception closes it.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setMessage("指令正在提交中…");
                }
                mProgressDialog.show();
            }
            else
            {
                if (mAlertDialog == null)
                {
                    mAlertDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("请输入交易密码")
                            .setPositiveButton("确定", null).create();
                }
                mAlertDialog.show();
            }
        }
    }

    /**
     * Requires FundApp.mUser to be set. Every value put into the Hashtable must be non-null,
     * because Hashtable.put throws NullPointerException on a null value, for example when the
     * ACCOUNT or CODE extra is missing.
     */
    private void sendPurchaseRequest()
    {
        String customerNo = FundApp.mUser.getUID();
        RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.URL_AddRationPlan, null));
        // No retries, so a submitted plan is never sent again automatically. The timeout is 70,000
        // ms.
        request.setRetryCount(0);
        request.setTimeout(1000 * 70);
        request.requestType = 3213;
        Hashtable<String, String> parmas = new Hashtable<String, String>();
        DecimalFormat df = new DecimalFormat("#0.00");
        // Unlike the preview row, the amount is sent without the unit, so 1000 becomes "1000.00".
        parmas.put("AmountOrVol", df.format(mAmount));
        parmas.put("BankAccountNo", mAccountNo);
        parmas.put("CustomerNo", customerNo);
        parmas.put("DingTouRemark", "");
        parmas.put("FundCode", mFundCode);
        // The boolean becomes "true" or "false". Period carries the weekday or day-of-month text,
        // and PeriodType carries "1", "2" or another value for monthly.
        parmas.put("IsCurrWorkDayEffect", String.valueOf(mIsToday));
        parmas.put("Password", MD5.toMD5(mPassword));
        parmas.put("Period", mPayTypeDay);
        parmas.put("PeriodType", mPayDateType);

        request.params = PostPamams.getParamsNew(this, parmas);
        addRequest(request);
    }

    @Override
    public void exception(Exception exception, HttpHandler httphandler)
    {
        // An exception with a null message is not handled here, so the dialog stays open on that
        // path. A message starting with "timeout" switches the tip to the timeout wording.
        if (exception.getMessage() != null)
        {
            String tips = "网络连接失败，请重试。";
            mHandler.sendEmptyMessage(CLOSE_PROGRESS_DIALOG);
            if (exception.getMessage().startsWith("timeout"))
            {
                tips = "网络连接超时，请重试。";
            }
            Toaster.showDialog(this,tips);
            closeProgressDialog();
        }
    }

    @Override
    protected void closeProgressFromException()
    {
        closeProgressDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                // Back is consumed and handed to ActivityBackStack instead of the default finish.
                ActivityBackStack.goBack(FundThrowPurchasePreviewActivity.this);
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setGoBack()
    {
        Bundle bundle = new Bundle();
        // Records this class name under "back2" for ActivityBackStack.
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Extra keys used when the handler starts FundThrowApplyAcceptedActivity. The receiving screen
     * has to read these same strings to get the values.
     */
    public static final String KEY_APPLY_TIME = "ft_APPLY_time";
    public static final String KEY_PAY_STATE = "ft_STATE";
    public static final String KEY_APPLY_WORK_DAY = "ft_WORK";
    public static final String KEY_REMARK = "ft_REMARK";
    public static final String KEY_FUND_NAME = "ft_NAME";
    public static final String KEY_FUND_CODE = "ft_CODE";
    public static final String KEY_AMOUNT = "ft_AMOUNT";
    public static final String KEY_DESCRIPTION = "key_description";
    public static final String KEY_PAY_STYLE = "ft_pay_style";
    public static final String KEY_PAY_DATE_PER = "ft_pay_date_per";
    public static final String KEY_ALERT = "ft_ALERT";
    public static final String KEY_CHARGE_STATE = "ft_CHARGE_STATE";

    public static final String KEY_ISHQBRELATEDFUND = "ft_hqbfund"; // 是否是活期宝关联
    public static final String KEY_OPENTIME = "ft_opentime";
    public static final String KEY_NEXTWORKDATE = "ft_nextworkdate";

}
