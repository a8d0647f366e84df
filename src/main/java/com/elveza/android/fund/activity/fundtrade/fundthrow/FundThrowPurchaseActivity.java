/*
 * Collects the settings for a recurring fund purchase plan (cycle, debit day, amount and bank
 * card), checks them, and hands them to FundThrowPurchasePreviewActivity. onCreate reads the fund
 * from the intent and binds the views. When the user is logged in, onResume sends requests for the
 * risk level, bank cards, fee tiers and next debit date. httpCompleted routes each reply by its
 * flag to a handler that fills shared fields such as mBankList, mSelectedBank, mMinValue, mFeeList
 * and mNextDate. The pick dialogs and the checkbox change cycleSelectTag and dateSelect and ask
 * for the next debit date again, and the amount watcher reformats the input and reruns the fee
 * estimate. gotoNext only goes on once the bank, fee and next-date replies have all arrived, so
 * the order in which requests finish decides what the next-step button does.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.BankCardValidateActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.activity.fundtrade.MyAssetsActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.Fee;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.CheckTimeOver;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.FundList;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.AmountFormatter;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.text.TextUtils;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金定投发起页面
 */
public class FundThrowPurchaseActivity extends HttpListenerActivity
{
    public static final String TAG = FundThrowPurchaseActivity.class.getName();

    public static final String KEY_ACCOUNT = "ACCOUNT";

    public static final String KEY_BANK = "BANK";

    /**
     * getIntentData reads the Fund from this extra key. startThrow writes it, along with several
     * of the keys around it, into the preview intent.
     */
    public static final String KEY_FUND_OBJ = "fund";

    public static final String KEY_AMOUNT = "AMOUNT";

    public static final String KEY_CHINESE_AMOUNT = "CHINESE";

    public static final String KEY_CODE = "CODE";

    public static final String KEY_PAYMENT = "PAYMENT";

    public static final String PAYMENT_BANKCARD = "bankcard";

    public static final String KEY_BANK_CODE = "BANK_CODE";

    public static final String KEY_CHARGE = "CHARGE";

    public final static String KEY_PAY_DATE = "key_pay_date";
    
    public final static String KEY_TOTAY_PAY = "key_totay_pay";

    public final static String KEY_NEXT_PAY_DATE = "key_next_pay_date";

    public final static String KEY_PAY_TIME_TYPE = "key_pay_time_type";

    private TextView pFundCodeTextView;
    
    private TextView mCurrentDateTextView;

    private TextView mAutoDebitMonth;

    private TextView mAutoDebitDay;

    private TextView mTextView_minValue;

    private TextView mTextView_estimateFee;

    private TextView mTextView_chineseAmount;

    private EditText mInputEdit;

    /**
     * Holds the amount text as it was before the current edit, so afterTextChanged can put it back
     * when the new value is over mMaxDefault.
     */
    private String mInputBefore;
    
    private CheckBox mextDebitDateCBox;
    
    private TextView nextDebitDateTextView;

    private TextView fundMsgTextView;

    private Button mBankSelectBtn;

    private Button mNextStepBtn;
    
    private LinearLayout mMonthLayout;
    
    private LinearLayout mDateLayout;
    
    private LinearLayout mCurentDateLayout;

    private Fund mFund;
    
    private BankInfo mSelectedBank;

    /**
     * Becomes true only after a bank reply with succeed true. Until then the bank button and
     * gotoNext send the bank request again instead of moving on.
     */
    private boolean mBankRequestSuccess = false;
    
    /**
     * Set by onGetFeeResponse on any fee reply, including one with Success false, so gotoNext
     * stops waiting for fees even when the fee call failed.
     */
    private boolean bFeeRequestSuccess = false;
    
    /**
     * Set true by onGetNextDateResponse on any reply, success or failure, and never set back to
     * false in this class. gotoNext refuses to go on while it is still false.
     */
    private boolean mNextWorkDayRequesting = false;

    private boolean fromDefaultCharge;// 是否定期充值请求

    /**
     * 费率数组
     */
    private ArrayList<Fee> mFeeList = new ArrayList<Fee>();

    /**
     * 最低购买金额
     */
    private double mMinValue = 0.00;
    
    /**
     * NextDay string from the last successful next-date reply. It is shown as it is and passed to
     * the preview under KEY_PAY_DATE.
     */
    private String mNextDate;
    
    /**
     * IsToday from the same reply. When true, the current-date row is shown and the value goes to
     * the preview under KEY_TOTAY_PAY.
     */
    private boolean mIsToday;

    /**
     * 不存在时的默认值
     */
    private final double mMaxDefault = 9.999999999E7d; // 99999999.99
    
    /**
     * Used as a DecimalFormat pattern over mMinValue in onGetFeeResponse. The output goes through
     * TextUtils.stringFilter and is then rendered with Html.fromHtml, so the font tag takes effect
     * in the tip.
     */
    private final String MIN_TIP = "购买金额不能低于<font color='#dc0000'>#0.00</font>元";

    /**
     * DecimalFormat pattern: the text around #0.00 becomes its prefix and suffix, so formatting
     * mMaxDefault gives the message with 99999999.99 in place of #0.00.
     */
    private final String MAX_TIP = "购买金额不能高于 #0.00 元";
    
    /**
     * Same pattern style as MAX_TIP, used by the amount watcher's alert when typed input goes over
     * mMaxDefault.
     */
    private final String INPUT_TIP = "输入金额不能大于 #0.00";
    
    /**
     * Shown as the fee when there are no fee tiers, or when the computed discounted fee is exactly
     * zero.
     */
    private final String NO_FEE_TEXT= "0.00元";
    
    /**
     * Every pick dialog is created from the shared builder, and diagClickListener tells them apart
     * by comparing the clicked dialog with these three fields.
     */
    private AlertDialog  dialogCycle ;
    
    private AlertDialog  dialogDate ;
    
    private AlertDialog  dialogWeek ;
    
    /**
     * Indexed by cycleSelect. diagClickListener maps index 0, 1 and 2 to the PeriodType tags 3, 1
     * and 2.
     */
    private String[]  processCycle= {"每月","每周","双周"};
    
    /**
     * Thirty day-of-month labels. For monthly plans, the chosen index plus one is sent as
     * RationDate, so "15日" at index 14 is sent as "15".
     */
    private String[]  dateList={"1日","2日","3日","4日","5日","6日","7日","8日","9日","10日","11日","12日","13日","14日","15日","16日","17日","18日","19日","20日"
        ,"21日","22日","23日","24日","25日","26日","27日","28日","29日","30日"};
    
    /**
     * Five weekday labels shared by the weekly and bi-weekly cycles. Index plus one is sent as
     * RationDate, so "星期三" is sent as "3".
     */
    private String[]  weekList={ "星期一", "星期二", "星期三", "星期四", "星期五"};
    
    private boolean bRiskWarning = false;
    
    /**
     * Charge type from the matched FundInfo or from preferences. Only "0" makes onGetFeeResponse
     * load fee tiers and calculateFee compute a fee.
     */
    private String mChargeType="";
    
    /**
     * Stays an empty FundInfo when no FundList entry has the fund's code, and getFundInfoString
     * and gotoNext read it either way.
     */
    private FundInfo mSelectFInfo = new FundInfo();

    /**
     * Each toggle shows the progress dialog and asks for the next debit date again, with
     * IsCurworkdayEffect set to the new checked state and the current period tag and 1-based day.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener =new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            showProgressDialog("扣款日期获取中...", true);
            sendGetNextDate(isChecked,String.valueOf(cycleSelectTag),String.valueOf(dateSelect+1));
            
        }
    };
    
    /**
     * One listener serves the cycle row, the date row, the bank button and the next-step button,
     * and picks the action by view id.
     */
    View.OnClickListener clickListener =new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if(i == R.id.month_layout){
                dialogCycle = builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择周期").setItems(processCycle, diagClickListener).create();
                dialogCycle.show();
                
            }else if(i == R.id.date_layout){
                // Monthly plans (cycleSelect 0) choose from the 30-day list. Weekly and bi-weekly
                // plans choose from the weekday list.
                if(cycleSelect == 0){
                    dialogDate =  builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择日期").setItems(dateList, diagClickListener).create();
                    dialogDate.show();
                }else{
                    dialogWeek =  builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择日期").setItems(weekList, diagClickListener).create();
                    dialogWeek.show();
                }
                
            }else if(i == R.id.bank_select_btn){
                // Before a bank reply has succeeded there is no list to show, so a tap sends the
                // bank request again instead of opening the picker.
                if(mBankRequestSuccess)
                {
                    setGoBack();
                    Intent intent = new Intent();
                    intent.setClass(FundThrowPurchaseActivity.this, FundThrowSelectBankListActivity.class);
                    // The picker gets the whole list and the current index, and its choice comes
                    // back through onActivityResult under REQUEST_CODE.
                    intent.putExtra(KEY_BANK_LIST, mBankList);
                    intent.putExtra("item_select", bankItem);
                    startActivityForResult(intent, REQUEST_CODE);
                }
                else
                {
                    sendBankInfoRequest();
                    Toaster.showDialog(FundThrowPurchaseActivity.this, "获取银行卡中...");
                }
            }else if(i == R.id.button_next){
                gotoNext();
            }
        }
    };
    
    /**
     * Index of the chosen cycle in processCycle: 0 monthly, 1 weekly, 2 bi-weekly.
     */
    private int cycleSelect =0;
    
    /**
     * 0-based index of the chosen day in dateList or weekList, depending on the cycle. Requests
     * and the preview send dateSelect + 1.
     */
    private int dateSelect = 0;

    /**
     * PeriodType sent to the server and to the preview. The default 3 matches the default monthly
     * cycleSelect of 0.
     */
    private int cycleSelectTag = 3;
    
    /**
     * Maps each PeriodType tag, as a string, to the last day index picked for it. Switching cycles
     * can then restore the earlier day for that cycle instead of always resetting to the first
     * entry.
     */
    private HashMap<String, String> recordMap = new HashMap<String, String>();
    
    /**
     * Extra keys for the preview: KEY_PAY_TYPE carries cycleSelectTag, KEY_PAY_TYPE_DAY the
     * 1-based day, and KEY_PAY_TYPE_DAY_TEXT the day label shown on screen.
     */
    public static final String KEY_PAY_TYPE = "ft_pay_type";

    public static final String KEY_PAY_TYPE_DAY = "ft_pay_type_day";

    public static final String KEY_PAY_TYPE_DAY_TEXT = "ft_pay_type_day_text";
    
    public static final String KEY_BANK_LIST = "key_bank_list";
    
    /**
     * Handles picks from all three dialogs. Each pick updates the labels, the day memory and cycle
     * state, then sends a fresh next-date request with IsCurworkdayEffect true.
     */
    DialogInterface.OnClickListener  diagClickListener = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(dialog == dialogCycle){
                // A different choice hides the today's-debit row and resets the date row
                // background. The next-date reply shows the row again if the new schedule debits
                // today.
                if(which!=cycleSelect){
                    mCurentDateLayout.setVisibility(View.GONE);
                    mDateLayout.setBackgroundResource(R.drawable.fixed_home_item_down_bg_selector);
                }
                cycleSelect = which;
                // Falls back to index 0 when this cycle has no recorded day. For example, the
                // first switch to weekly shows "星期一" and sends RationDate "1", while a recorded
                // "2" shows "星期三" and sends "3".
                int recordDate = 0;
                if(which ==0){
                    cycleSelectTag = 3;
                    if(recordMap.containsKey(String.valueOf(cycleSelectTag))){
                        recordDate = Integer.parseInt(recordMap.get(String.valueOf(cycleSelectTag)));
                    }
                    mAutoDebitDay.setText(dateList[recordDate]);
                }else if(which ==1){
                    cycleSelectTag = 1;
                    if(recordMap.containsKey(String.valueOf(cycleSelectTag))){
                        recordDate = Integer.parseInt(recordMap.get(String.valueOf(cycleSelectTag)));
                    }
                    mAutoDebitDay.setText(weekList[recordDate]);
                }else{
                    cycleSelectTag = 2;
                    if(recordMap.containsKey(String.valueOf(cycleSelectTag))){
                        recordDate = Integer.parseInt(recordMap.get(String.valueOf(cycleSelectTag)));
                    }
                    mAutoDebitDay.setText(weekList[recordDate]);
                }
                dateSelect = recordDate;
                sendGetNextDate(true,String.valueOf(cycleSelectTag),String.valueOf(recordDate+1));
                mAutoDebitMonth.setText(processCycle[which]);
            }else if(dialog == dialogDate){
                // The pick is recorded under the current tag before anything else, so switching
                // away and back to this cycle restores it.
                recordMap.put(String.valueOf(cycleSelectTag), String.valueOf(which));
                if(dateSelect!=which){
                    mCurentDateLayout.setVisibility(View.GONE);
                    mDateLayout.setBackgroundResource(R.drawable.fixed_home_item_down_bg_selector);
                }
                dateSelect = which;
                sendGetNextDate(true,String.valueOf(cycleSelectTag),String.valueOf(which+1));
                mAutoDebitDay.setText(dateList[which]);
            }else if(dialog == dialogWeek){
                recordMap.put(String.valueOf(cycleSelectTag), String.valueOf(which));
                if(dateSelect!=which){
                    mCurentDateLayout.setVisibility(View.GONE);
                    mDateLayout.setBackgroundResource(R.drawable.fixed_home_item_down_bg_selector);
                }
                dateSelect = which;
                sendGetNextDate(true,String.valueOf(cycleSelectTag),String.valueOf(which+1));
                mAutoDebitDay.setText(weekList[which]);
            }
            
        }
    };

    /**
     * 构造
     */
    public FundThrowPurchaseActivity() {
        super();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntentData has to run before initView, which reads mFund, mSelectFInfo and
        // fromDefaultCharge.
        setContentView(R.layout.activity_fund_throw_purchase_layout);
        getIntentData();
        initView();
    }

    @Override
    protected void initView() {
        // A true fromDefaultCharge extra switches the title from 基金定投 to 定期充值. The rest of the
        // screen is the same.
        if(fromDefaultCharge){
            TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10, "定期充值");
        }else{
            TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10, "基金定投");
        }

        pFundCodeTextView = (TextView) findViewById(R.id.fund_name);
        // String.valueOf shows the text "null" when the fund name is missing, followed by the code
        // in brackets.
        pFundCodeTextView.setText(new StringBuilder(String.valueOf(mFund.getmFundName())).append("(").append(mFund.getmFundCode())
                .append(")").toString());
        
        mAutoDebitMonth = (TextView) findViewById(R.id.buy_month_select_txt);
        mAutoDebitDay = (TextView) findViewById(R.id.buy_day_select_txt);
        
        mInputEdit = (EditText) findViewById(R.id.money_input);
        mInputEdit.addTextChangedListener(textWatcher);

        nextDebitDateTextView = (TextView) findViewById(R.id.next_debit_date);
        mextDebitDateCBox = (CheckBox) findViewById(R.id.radio_next_debit_date);
        mextDebitDateCBox.setOnCheckedChangeListener(checkedChangeListener);
        mTextView_minValue = (TextView) findViewById(R.id.money_alert);
        mTextView_estimateFee = (TextView) findViewById(R.id.textview_estimateFees);
        mTextView_chineseAmount = (TextView) findViewById(R.id.textview_chineseAmount);
        fundMsgTextView = (TextView) findViewById(R.id.fund_msg);
        fundMsgTextView.setText(getFundInfoString(mSelectFInfo));

        mBankSelectBtn = (Button) findViewById(R.id.bank_select_btn);
        mBankSelectBtn.setOnClickListener(clickListener);

        mNextStepBtn = (Button) findViewById(R.id.button_next);
        mMonthLayout =   (LinearLayout) findViewById(R.id.month_layout);
        mMonthLayout.setOnClickListener(clickListener);
        
        mDateLayout = (LinearLayout) findViewById(R.id.date_layout);
        mDateLayout.setOnClickListener(clickListener);
        mCurentDateLayout = (LinearLayout) findViewById(R.id.curent_pay_date_layout);
        
        mNextStepBtn.setOnClickListener(clickListener);
        
        mCurrentDateTextView = (TextView) findViewById(R.id.current_buy_date);

        // One builder is shared by the cycle, day and weekday dialogs. Each show calls create() on
        // it again with new items.
        builder= new AlertDialog.Builder(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean canResume = CheckCurrentTask.onResume(this);// 判断是否要返回登录界面
        // When the resume check fails or no user is logged in, none of the requests below are
        // sent.
        if (!canResume || !LoginActivity.bHasLogined)
        {
            return;
        }

        {
            // The risk level is cached in static fields of MyAssetsActivity, so it is only
            // requested here while no risk name is cached.
            if(MyAssetsActivity.mRiskName == null)
            {
                sendRiskRequest();
            }
        }

        // Bank cards and fees are fetched again on every resume, so coming back from the bank
        // picker, the branch page or the preview refreshes them.
        sendBankInfoRequest();
        
        sendFeeRequest();
        
        // Every resume asks for the next debit date with IsCurworkdayEffect true and the chosen
        // day of the current period type.
        sendGetNextDate(true,String.valueOf(cycleSelectTag),String.valueOf(dateSelect+1));
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mFund = (Fund) intent.getSerializableExtra(KEY_FUND_OBJ);
            Logger.v("AAA","wddd:::::"+mFund.getmFundCode());
            // Takes the first FundList entry whose code equals the fund's code and copies its
            // charge type. If nothing matches, the defaults stay.
            ArrayList<FundInfo> fundList= FundList.getList();
            for (FundInfo temp : fundList) {
                if(temp.getCode().equals(mFund.getmFundCode())){
                    mSelectFInfo=temp;
                    mChargeType=mSelectFInfo.getChargeType();
                    break;
                }
            }
            // The boolean extra is keyed by FundThrowFundSelectActivity.TAG and only chooses the
            // title in initView.
            fromDefaultCharge =intent.getBooleanExtra(FundThrowFundSelectActivity.TAG,false);
            
        } else {
        	// Without an intent, the fund name, code and charge type come from the default
        	// SharedPreferences under FP_FUND_NAME, FP_FUND_CODE and KEY_CHARGE, and mSelectFInfo
        	// stays empty.
        	SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(this);

        	String fundName = sp.getString("FP_FUND_NAME", "");
	        String fundCode = sp.getString("FP_FUND_CODE", "");
	
	        mFund = new Fund(fundName, fundCode);
	        mChargeType=  sp.getString(KEY_CHARGE, "");
        }
    }

    /**
     * 点击下一步
     */
    private void gotoNext() {
        // 请求用户银行卡信息
        if (!mBankRequestSuccess) {
            // Only the first failing check acts, in this order: bank reply, fee reply, a selected
            // card, a next-date reply, a non-empty amount, minimum, maximum, branch info, then
            // risk level.
            sendBankInfoRequest();
            Toaster.showDialog(this, "获取银行卡中...");
        
        } else if (!bFeeRequestSuccess) {
            sendFeeRequest();
            Toaster.showDialog(this, "获取费率中...");
        }
        else if (mSelectedBank==null)
        {
            Toaster.showDialog(this, "请选择银行卡");
        }
        else if (!mNextWorkDayRequesting) {
            // Reached until onGetNextDateResponse has run at least once. Whatever that reply said,
            // later taps get past this check.
            Toaster.showDialog(this, "扣款日期获取中...");
        }else if (mInputEdit.length() == 0) {
            Toaster.showDialog(this, "请输入买入金额");
        } else if (Double.parseDouble(mInputEdit.getText().toString()) < mMinValue) {
            Toaster.showDialog(this, "不允许小于最低购买金额");
        } else if (Double.parseDouble(mInputEdit.getText().toString()) > mMaxDefault) {
            DecimalFormat df = new DecimalFormat(MAX_TIP);
            Toaster.showDialog(this, df.format(mMaxDefault));
        } else if (!mSelectedBank.getHasBranch()) {
            final BankInfo bankInfo = mSelectedBank;


            if (mDialog == null) {
                mDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
                        .setMessage("您选择的银行卡尚未填写开户支行，填写支行信息后方可进行交易。")
                        .setPositiveButton("填写支行", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setGoBack();
                                // Request code 11. onActivityResult treats resultCode 1 as the
                                // branch having been filled and marks the selected card.
                                startActivityForResult(new Intent(FundThrowPurchaseActivity.this,
                                        BankCardValidateActivity.class).putExtra(BankInfo.CLASSNAME, bankInfo), 11);

                            }
                        }).setNegativeButton("我知道了", null).create();

            }

            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        } else{
            // Money-market funds (货币型) skip the risk check, so they go on even without a cached
            // risk name.
            if( MyAssetsActivity.mRiskName == null && !mSelectFInfo.getFundType().equals("货币型"))
            {
                // bRiskRequesting keeps taps from sending a second risk request while one is
                // pending. onGetMyAssetsResponse clears it.
                if(!bRiskRequesting)
                {
                    sendRiskRequest();
                }

                Toaster.showDialog(this, "正在获取风险等级");
            }
            else

            {
                // Warns when the user's level is below the fund's. For example, user level 2 and
                // fund level "4" give 2 < 4, so the warning is shown.
                bRiskWarning  =  MyAssetsActivity.iRiskLevel  < Integer.parseInt(mSelectFInfo.getRiskLevel());
                
                if(mSelectFInfo.getFundType().equals("货币型"))
                {//货币型基金不需要进行“风险提示”
                    bRiskWarning  =  false;
                }
                
                if(bRiskWarning)
                {
                    // A still-visible earlier warning is cancelled first, so only one risk dialog
                    // is ever on screen.
                    if(mRiskDialog != null && mRiskDialog.isShowing())
                    {
                        mRiskDialog.cancel();
                        mRiskDialog = null;
                    }

                    // setCancelable(false) makes the user press 继续购买 or 取消. Only 继续购买 goes on to
                    // startThrow.
                    mRiskDialog = new AlertDialog.Builder(this) 
                            .setTitle("风险提示")
                            .setMessage("当前所选基金风险等级为“" + mSelectFInfo.getRisk() + "”，您的风险等级为“" + MyAssetsActivity.mRiskName + "”。")
                            .setPositiveButton("继续购买",new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    startThrow();
                                }
                            })
                            .setNegativeButton("取消", null).setCancelable(false)
                            .create();

                    mRiskDialog.show();

                }
                else
                {
                 // 跳到预览
                    startThrow();
                }
            }

        
    }

       
    }

    /**
     * Pushes a bundle whose "back2" entry is this class name onto ActivityBackStack. It is called
     * before opening the bank picker, the branch page or the preview.
     */
    public void setGoBack()
    {
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }
    
    /**
     * Relies on gotoNext's checks: mSelectedBank is non-null and the amount text parses as a
     * double when this runs.
     */
    private void startThrow()
    {
        setGoBack();
        Intent intent1 = new Intent(this, FundThrowPurchasePreviewActivity.class);
        intent1.putExtra(KEY_FUND_OBJ, mFund);
        intent1.putExtra(KEY_CODE, mFund.getmFundCode());
        intent1.putExtra(KEY_CHARGE, mChargeType);
        intent1.putExtra(KEY_BANK_CODE, mSelectedBank.getBankCode());
        intent1.putExtra(KEY_PAY_DATE, mNextDate);
        intent1.putExtra(KEY_ACCOUNT, mSelectedBank.getAccountNo());
        // The amount goes as a double, while the Chinese amount and bank label go as the
        // CharSequences shown on screen.
        intent1.putExtra(KEY_AMOUNT, Double.parseDouble(mInputEdit.getText().toString()));
        intent1.putExtra(KEY_CHINESE_AMOUNT, mTextView_chineseAmount.getText());
        intent1.putExtra(KEY_BANK, mSelectedBank.getText());
        intent1.putExtra(KEY_PAYMENT, PAYMENT_BANKCARD);
        // The preview gets the same PeriodType tag (3, 1 or 2) and 1-based day that the next-date
        // requests use.
        intent1.putExtra(KEY_PAY_TYPE, cycleSelectTag);
        intent1.putExtra(KEY_PAY_TYPE_DAY, String.valueOf(dateSelect+1));
        intent1.putExtra(KEY_TOTAY_PAY, mIsToday);
        intent1.putExtra(KEY_PAY_TYPE_DAY_TEXT, mAutoDebitDay.getText().toString());
        startActivity(intent1);
    }

    @Override
    public void httpCompleted(ResponseHandler resp) throws Exception {
        if (resp instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) resp;
            switch (response.flags) {
                case 3214:
                    onGetNextDateResponse(response);
                    break;
                case 10009: {
                    onGetBankResponse(response);
                    break;
                }
                   
                case 10010: {
                    onGetFeeResponse(response);
                    break;
                }
                case 10090:
                {
                    onGetMyAssetsResponse(response);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * True from sendRiskRequest until its reply is handled, which keeps gotoNext from sending
     * another request.
     */
    private boolean bRiskRequesting = false;

    private AlertDialog mRiskDialog;
    
    /**
     * Asks for the user's asset info, which carries the risk name and level, with the user's UID
     * as the only parameter.
     */
    private void sendRiskRequest()
    {
        bRiskRequesting = true;
        String url = UrlParser.getUrl(UrlParser.URL_GetMyAssetUserInfo, null);
        RequestFailure request = new RequestFailure(url);
        request.requestType = 10090;
        Hashtable<String,String> params = new Hashtable<String,String>();
        params.put("uid", FundApp.mUser.getUID());

        request.params = PostPamams.getParamsNew(this,params);

        sendRequest(request);
    }

    /**
     * 风险等级测评分数
     */
    private void onGetMyAssetsResponse(NetworkResponse response) throws Exception {
        bRiskRequesting = false;
        closeProgress();
        JSONObject obj = new JSONObject(response.content);
        if (obj.getBoolean("Success")) {
            JSONObject userInfo = obj.getJSONObject("Data");
            
            // Fills the static risk fields that onResume and gotoNext read. On Success false,
            // FirstError is shown and the cache is left as it was.
            MyAssetsActivity.mRiskName = userInfo.getString("RiskName");
            MyAssetsActivity.iRiskLevel =  Integer.parseInt( userInfo.getString("Risk"));
            
            
        } else {
            fundDialogUtil.showWarning(obj.getString("FirstError"));
        }
    }

    /**
     * Cards from the last successful bank reply, also passed whole to
     * FundThrowSelectBankListActivity.
     */
    private ArrayList<BankInfo> mBankList = new ArrayList<BankInfo>();

    /**
     * p1 is the MD5 of the user key, the fund time and the UID joined by "|", and p2 is the MD5 of
     * the UID alone.
     */
    private void sendBankInfoRequest() {
        User user = null;
        if (FundApp.getUser(pf) != null) {
            user = FundApp.getUser(pf);
        } else {
            user = FundApp.mUser;
        }
        String uid = FundApp.mUser.getUID();
        String url = UrlParser.getUrl(UrlParser.FUND_DO_URL, null);
        RequestFailure request = new RequestFailure(url);
        request.requestType = 10009;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("type", "banksWithOpenTime");
        params.put("p0", FundApp.mUser.getID());
        params.put("p1", MD5.toMD5(FundApp.mUser.getKey() + "|" + TimeManager.getTimeForFund() + "|" + uid));
        params.put("p2", MD5.toMD5(uid));
        params.put("uid", uid);
        
        request.params = PostPamams.getParams(params);
        addRequest(request);
    }

    /**
     * 用户银行卡信息
     */
    private String bankArray[] = new String[0];

    /**
     * Index in mBankList of the selected card. The picker result sets it, and onGetBankResponse
     * resets it to 0 when a new list is too short.
     */
    private int bankItem = 0;

    private void onGetBankResponse(NetworkResponse response) {
        
            try {
                JSONObject obj = new JSONObject(response.content);
                Logger.d(response.content);

                // 判断网络时间是否登录已过期，是的话退出登录
                boolean isTimeOver = CheckTimeOver.check(this, obj); // 判断网络时间是否已过期
                // On an expired session, the method returns before closeProgress and leaves
                // mBankRequestSuccess unchanged.
                if (isTimeOver) {
                    return;
                }

                // This reply uses lowercase "succeed" and "desc", while the risk, fee and
                // next-date replies use "Success" and "FirstError".
                if (obj.getBoolean("succeed")) {
                    // 获取到用户银行卡信息，解锁交易功能区
                    mBankRequestSuccess = true;
                    // The list is rebuilt on each reply, and the card at bankItem stays the
                    // selection, or the first card when that index is out of range.
                    mBankList.clear();
                    JSONArray datas = obj.getJSONArray("banks");
                    for (int i = 0; i < datas.length(); i++) {
                        BankInfo bankInfo = new BankInfo(datas.getJSONObject(i));
                        mBankList.add(bankInfo);
                    }

                    if (mBankList.size() > 0) {
                        // For example, with bankItem 2 and a reply holding two cards, the index
                        // resets to 0 and the first card becomes selected.
                        if (bankItem >= mBankList.size()) {
                            bankItem = 0;
                        }
                        mSelectedBank = mBankList.get(bankItem);
                        // The button label is posted to the UI thread and shows the short bank
                        // name, "|", and the card's last four digits.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBankSelectBtn.setText(new StringBuilder(String.valueOf(mSelectedBank.getShortBankName())).append("|")
                                        .append(mSelectedBank.getBankCardNoLast4Digitals()).toString());

                            }
                        });
                    }
                } else {
                    Toaster.showDialog(this, obj.getString("desc"));
                }
            } catch (JSONException e) {
                // A malformed reply is only printed. closeProgress still runs, and
                // mBankRequestSuccess keeps its earlier value.
                e.printStackTrace();
            }
            closeProgress();

        
    }
    
    /**
     * iscurrent becomes the text "true" or "false" for IsCurworkdayEffect. RationDate is the
     * 1-based day or weekday. The progress dialog opened here is closed in onGetNextDateResponse.
     */
    private void sendGetNextDate(boolean iscurrent,String PeriodType,String RationDate) {
        User user = null;
        if (FundApp.getUser(pf) != null) {
            user = FundApp.getUser(pf);
        } else {
            user = FundApp.mUser;
        }
        showProgressDialog("扣款日期获取中...", true);
        String url = UrlParser.getUrl(UrlParser.URL_AddRationPlanGetNextDate, null);
        RequestFailure request = new RequestFailure(url);
        request.requestType = 3214;

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("IsCurworkdayEffect", String.valueOf(iscurrent));
        params.put("PeriodType", PeriodType);
        params.put("RationDate", RationDate);
        request.params = PostPamams.getParamsNew(this,params);
        addRequest(request);
    }
    
    private void onGetNextDateResponse(final NetworkResponse response) throws Exception{
            // Set before parsing, so even a failed or malformed reply unblocks the next-date check
            // in gotoNext.
            mNextWorkDayRequesting = true;
            Logger.d(response.content);
            final JSONObject obj = new JSONObject(response.content);
            if(obj.getBoolean("Success")){
                JSONObject result = obj.getJSONObject("Data");
                mNextDate = result.getString("NextDay");
                mIsToday = result.getBoolean("IsToday");
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        nextDebitDateTextView.setText(mNextDate);
                        // When IsToday is true, the current-date row is shown and the checkbox is
                        // checked. If the box was unchecked, setChecked fires
                        // checkedChangeListener, which sends one more next-date request with true.
                        if(mIsToday){
                            mCurrentDateTextView.setText("("+mNextDate+")");
                            mCurentDateLayout.setVisibility(View.VISIBLE);
                            mextDebitDateCBox.setChecked(true);
                            mDateLayout.setBackgroundResource(R.drawable.fixed_home_item_middle_bg_selector);
                        }
                    }
                });    
            }else{
                // optString gives an empty message when FirstError is missing, rather than
                // throwing.
                fundDialogUtil.showDialog(obj.optString("FirstError"));
            }
            closeProgressDialog();
    }

    /**
     * 获取买入费率及最低金额
     */
    private void sendFeeRequest() {
        User user = null;
        if (FundApp.getUser(pf) != null) {
            user = FundApp.getUser(pf);
        } else {
            user = FundApp.mUser;
        }
        String uid = FundApp.mUser.getUID();
        String code = mFund.getmFundCode();
        // Ttype代表交易类型，定投为dt
        String url = UrlParser.URL_GetFundRateList;
        RequestFailure request = new RequestFailure(url);
        request.requestType = 10010;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Uid", uid);
        params.put("Fcode", code);
        params.put("Ttype", "dt");
        request.params = PostPamams.getParamsNew(this,params);

        addRequest(request);
        // closeProgressDialog runs as soon as the request is queued, not when the reply arrives.
        closeProgressDialog();
    }

    private void onGetFeeResponse(NetworkResponse response) throws Exception {
        bFeeRequestSuccess = true;
        Logger.d(response.content);
        final JSONObject obj = new JSONObject(response.content);
        if(obj.getBoolean("Success")){

            final JSONObject result = obj.getJSONObject("Data");
            // MinBusinLimit sets mMinValue, which drives the minimum tip and gotoNext's
            // lower-limit check.
            mMinValue = result.getDouble("MinBusinLimit");
            final String mOtherMessage = result.optString("OtherMessage");
            
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DecimalFormat df= new DecimalFormat(MIN_TIP);
                    // A non-empty OtherMessage is appended after a comma to the formatted minimum
                    // tip before the HTML is rendered.
                    if(!Functions.isNull(mOtherMessage)){
                        mTextView_minValue.setText(Html.fromHtml(new StringBuilder(String.valueOf(TextUtils.stringFilter(df.format(mMinValue))))
                                .append(",").append(mOtherMessage).toString()));
                    }else{
                        mTextView_minValue.setText(Html.fromHtml(TextUtils.stringFilter(df.format(mMinValue))));
                    }
                }
            });
            
            // Fee tiers are loaded only for charge type "0", and a fresh list replaces the old
            // one. For any other type mFeeList stays empty, so calculateFee shows NO_FEE_TEXT for
            // any amount.
            if(mChargeType.equals("0")){

                mFeeList = new ArrayList<Fee>();
                JSONArray fee =  result.getJSONArray("DiscountRateList");
                for (int i = 0;i < fee.length();i++){
                    mFeeList.add(new Fee(fee.getJSONObject(i)));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The estimate is recomputed once the tiers arrive, so an amount typed
                        // before the reply gets a fee too.
                        calculateFee();
                    }
                });
            }
        }else{
            fundDialogUtil.showWarning(obj.getString("FirstError"));
        }
        closeProgress();
    }     
    /**
     * 按输入金额估算手续费
     */
    private  void calculateFee(){
        // Empty input shows "--", an empty tier list shows NO_FEE_TEXT, and only charge type "0"
        // goes on to compute a fee.
        if(mFeeList!=null){
            if(mInputEdit.getText().length()==0){
                mTextView_estimateFee.setText("--");
            }else if(mFeeList != null && mFeeList.size() == 0){
                mTextView_estimateFee.setText(NO_FEE_TEXT);
            }else if(mChargeType.equals("0"))
            {// 前收费
                double amount = Double.parseDouble(mInputEdit.getText().toString());
                Fee fee = null;
                if(mFeeList!=null&&mFeeList.size()>0){
                    // Tier bounds are inclusive on both ends and later tiers override earlier
                    // ones. With tiers [0,500] and [500,1000], an amount of 500 takes the second
                    // tier.
                    for (Fee feeTmp : mFeeList) {
                        if(amount >= feeTmp.getLowerLimit() && amount <=feeTmp.getUpperLimit()){
                                fee = feeTmp;
                        }
                    }
                }
                if(fee!=null && mInputEdit.getText().length() > 0){
                    DecimalFormat df=new DecimalFormat("#0.00");
                    double rate = fee.getRate();
                    double discount = fee.getDiscount();
                    double sf = -1;
                    // A rate up to 1 is a fraction charged on the net amount: fee = amount −
                    // amount/(1 + rate×discount). A larger rate is used as a fixed fee in yuan.
                    if(rate<=1){
                        sf = amount - amount/(1+rate*discount);
                        if(sf==0){
                            mTextView_estimateFee.setText(NO_FEE_TEXT);
                        }else{
                            // A positive discount shows the full-rate fee struck through in grey,
                            // then the discounted fee, then the saving in red.
                            if(discount>0){
                                double fullRateFee = amount - amount/(1+rate);
                                try {
                                    Double fullF = Double.parseDouble(df.format(fullRateFee));
                                    Double disF = Double.parseDouble(df.format(sf));
                                    StringBuffer bufer=new StringBuffer();
                                    // For example, amount 1000, rate 0.015 and discount 0.1 give a
                                    // full fee of 14.78, a discounted fee of 1.50 and the text
                                    // "14.78元   1.50元   (省13.28元)".
                                    String string = bufer.append(df.format(fullRateFee)).append("元   ").append(df.format(sf)).append("元   ").append("(省").append(df.format(fullF-disF)).append("元)").toString();
                                    SpannableString ss = new SpannableString(string);
                                    if (ss.length() > 1)
                                    {// 防止崩溃
                                        // The first span covers the text up to and including the
                                        // first 元, which is the full-rate fee such as "14.78元".
                                        ss.setSpan(new StrikethroughSpan(), 0, string.indexOf("元") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        int textSize =getResources().getDimensionPixelSize(R.dimen.sp_14);
                                        ColorStateList color =ColorStateList.valueOf(Color.GRAY);
                                        ColorStateList link = ColorStateList.valueOf(Color.GRAY);
                                        ss.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, textSize, color, link), 0, string.indexOf("元") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                        int textSize2 =getResources().getDimensionPixelSize(R.dimen.sp_14);
                                        ColorStateList color2 =ColorStateList.valueOf(Color.RED);
                                        ColorStateList link2 = ColorStateList.valueOf(Color.RED);
                                        // The red span runs from just after 省 up to the last 元, so
                                        // only the saved amount, such as "13.28", turns red.
                                        ss.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, textSize2, color2, link2), string.indexOf("省")+1, string.lastIndexOf("元"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                    mTextView_estimateFee.setText(ss);
                                   
                                    StringBuffer feeBuffer=new StringBuffer();
                                    // Builds the full and discounted rates as percentages. Rate
                                    // 0.015 with discount 0.1 gives "1.50%   0.15%", and the first
                                    // rate gets strikethrough and grey.
                                    String r = feeBuffer.append(df.format(rate*100)).append("%   ").append(df.format(rate*discount*100)).append("%").toString();
                                    SpannableString rs = new SpannableString(r);
                                    rs.setSpan(new StrikethroughSpan(), 0, r.indexOf("%") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    int textSize =getResources().getDimensionPixelSize(R.dimen.sp_14);
                                    ColorStateList color =ColorStateList.valueOf(Color.GRAY);
                                    ColorStateList link = ColorStateList.valueOf(Color.GRAY);
                                    rs.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, textSize, color, link), 0, r.indexOf("%") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                } catch (Exception e) {
                                    // Any failure while building the styled text falls back to
                                    // showing only the discounted fee, such as "1.50元".
                                    e.printStackTrace();
                                    mTextView_estimateFee.setText(new StringBuilder(df.format(sf)).append("元").toString());
                                }
                            }else{
                                // A discount of zero or less uses the full rate. For example, 1000
                                // at rate 0.015 gives 1000 − 985.22 = 14.78, shown as "14.78元".
                                sf = amount - amount/(1+rate);
                                mTextView_estimateFee.setText(new StringBuilder(df.format(sf)).append("元").toString());
                            }
                            
                        }
                    }else{
                        // For example, a tier rate of 5 is shown as the fixed fee "5.00元",
                        // whatever the amount.
                        sf = rate;
                        mTextView_estimateFee.setText(new StringBuilder(df.format(sf)).append("元").toString());
                    }
                }
            }
        }
        
        
    }
    
    /**
     * Uses the same guards and tier lookup as calculateFee but ignores the discount, always
     * computing fee = amount − amount/(1 + rate).
     */
    private void calculateFee2()
    {
        if( mFeeList != null )
        {
            if( mInputEdit.getText().length() == 0)
            {
                mTextView_estimateFee.setText("--");
            }
            else if( mFeeList != null && mFeeList.size() == 0)
            {
                mTextView_estimateFee.setText(NO_FEE_TEXT);
            }
            else if(  mChargeType.equals("0") )
            {// 前收费
                double amount = Double.parseDouble(mInputEdit.getText().toString());
                Fee fee = null;
                if( mFeeList != null && mFeeList.size() > 0 )
                {
					for (Fee feeTmp : mFeeList) {
						if (amount >= feeTmp.getLowerLimit()
								&& amount <= feeTmp.getUpperLimit()) {
							fee = feeTmp;
						}
					}
                }
                
                if( fee != null && mInputEdit.getText().length() > 0 )
                {
                    DecimalFormat df = new DecimalFormat("#0.00");
                    double rate = fee.getRate();
                    // For example, 1000 at rate 0.015 gives a net amount of 985.22, so the fee is
                    // shown as "14.78元".
                    double amount_no_fee = amount/(1 + rate);
                    double sf = amount - amount_no_fee;
                    mTextView_estimateFee.setText(new StringBuilder(df.format(sf)).append("元").toString());
                }
            }
        }
    }
    

    @Override
    public boolean closeProgress() {
        return false;
    }

    /**
     * Shifts today back to Monday. Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) minus one gives
     * 0 for Sunday, which becomes 7. A Wednesday (4 → 3) moves back 2 days, and a Sunday moves
     * back 6.
     */
    public static String getMondayOfThisWeek() {
        Calendar c = Calendar.getInstance();
        int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_of_week == 0) {
            day_of_week = 7;
        }
        c.add(Calendar.DATE, -day_of_week + 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(c.getTime());
    }

    /**
     * 拼接基金类型、风险等级与收费方式
     */
    private String getFundInfoString(FundInfo fundInfo) {
        StringBuilder ret = new StringBuilder();
        String append = fundInfo.getFundType();
        if (!Functions.isNull(append)) {
            ret.append(append + " / ");
        }
        append = fundInfo.getRisk();
        if (!Functions.isNull(append)) {
            ret.append(append + " / ");
        }
        append = fundInfo.getChargeMethod();
        if (!Functions.isNull(append)) {
            ret.append(append);
        }
        // A trailing separator is left when the charge method is missing. For example, "股票型 / 高风险
        // / " is trimmed to "股票型 / 高风险".
        if (ret.toString().endsWith(" / ")) {
            ret.setLength(ret.length() - 3);
        }
        return ret.toString();
    }

    
    /**
     * Normalises the amount as it is typed, keeps it within mMaxDefault, and keeps the Chinese
     * amount and fee estimate in step with it.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot of the text before each edit, used to undo an edit that goes over the
            // limit.
            mInputBefore = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            
            
            Formattion.deleteStartZero(s); // 去掉起始的0，不允许显示"0123"
            Formattion.addZero(s); // 当输入点时，且前面没有输入数字时，前面自动添加零
            Formattion.get2Digitals(s); // 输入框中应该是2位小数点
            
            // Empty text skips the limit check. A NumberFormatException is only printed and the
            // method goes on to the label updates.
            if(s.length() > 0) {
                try {
                    double value = Double.parseDouble(s.toString());
                    if (value > mMaxDefault) {
                        new AlertDialog.Builder(FundThrowPurchaseActivity.this).setTitle("温馨提示")
                                .setMessage(new DecimalFormat(INPUT_TIP).format(mMaxDefault))
                                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                        // Clearing and appending inside afterTextChanged runs the watcher again
                        // with the restored text, and that second run updates the labels. The
                        // early return keeps the too-large value out of them. For example, typing
                        // a ninth "9" after "99999999" shows the alert and brings back "99999999".
                        String before = mInputBefore;
                        s.clear();
                        s.append(before);
                        return;
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            
            // Runs after each accepted edit, so the Chinese amount and fee estimate always match
            // the current text.
            mTextView_chineseAmount.setText(AmountFormatter.toChineseAmount(s.toString(), "元"));
            calculateFee();
        }
    };
    
    private AlertDialog.Builder builder;

    private AlertDialog mDialog;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0xBB from the bank picker returns the chosen index and BankInfo, and the
        // button label is rebuilt from them.
        if(requestCode == REQUEST_CODE && resultCode == 0xBB) {
            bankItem = data.getIntExtra("item_select", 0);
            mSelectedBank = (BankInfo) data.getSerializableExtra("key_bank_info");
            mBankSelectBtn.setText(new StringBuilder(String.valueOf(mSelectedBank.getShortBankName())).append("|").append(mSelectedBank.getBankCardNoLast4Digitals()).toString());
        }
        else if (resultCode == 1 && mSelectedBank != null) {
            mSelectedBank.setHasBranch(true);
        }
    }
    
    /**
     * Request code for the bank picker, checked with result code 0xBB in onActivityResult.
     */
    public static final int REQUEST_CODE = 170;
    
}
