/*
 * Lets the user sell shares of one index fund to either the linked bank card ("card") or a
 * cash-bag fund ("cash"), checks the amount, and asks the server for a preview before confirming.
 * onCreate reads the fund bean from the intent and finds the fund's minimum sell and minimum
 * holding limits in FundList. It then sends a work-day query, whose reply decides whether the cash
 * option stays visible, and a cash-bag query, whose reply sets the cash minimum and the default
 * recharge fund. The text watcher keeps surplus and hqbPlus current, and Next routes to
 * bankRestraint or hqbRestraint. Replies reach httpCompleted keyed by request type, and the view
 * updates they cause are posted through mHandler.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundDetailActivityGroup;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionHqbSelectActivity;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmFundBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundHqb;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.CheckTimeOver;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.FundList;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.AmountFormatter;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class FundIndexRedeemActivity extends HttpListenerActivity implements GoBackListener {
    /**
     * Value of bankMethod when the cash-bag destination is selected; it is sent as the paytype
     * parameter, goes into the p2 hash, and decides whether the recharge fund code is attached.
     */
    public static final String HQB_FLAG = "cash";
    private GTitleBar mTitleBar;

    /**
     * Fund position passed in by the caller. Most of this class reads it without a null check, so
     * the activity needs the extra to be present.
     */
    private FundIndexPalmFundBean mAssetsData;
    private String mBankName;

    private TextView txtName;
    private TextView txtUsableShare;
    private TextView txtTip;
    private EditText edtRedempShare;
    private Button btnAllShare;
    private RadioGroup rdgMethod;
    private Button btnNext;
    private TextView bankTip;

    private ProgressDialog requestProgressDialog;
    private AlertDialog dialog;
    
  //标识 卖出到活期宝
    private TextView mFeeTextView;
    private LinearLayout hqbSelectFundLayout;
    /**
     * Default hint for the cash option. It is replaced when the work-day reply gives a non-zero
     * day count below 3, and hqbAlertHint colours one character of it by fixed position.
     */
    private String HQB_ALERT_HINT = "选择回活期宝比回银行卡再充值活期宝可提前2个工作日";
    /**
     * Minimum share for selling to the cash bag, as returned by the server and formatted "#0.00".
     * It stays empty until the first successful cash-bag reply, so parsing it before then throws
     * NumberFormatException.
     */
    private String hqbShareMount = "";
    /**
     * Cash-bag fund that receives the money. It is filled from the server reply or from the picker
     * result, is sent with the preview and confirm steps, and once set it is also passed back in
     * later cash-bag queries.
     */
    private String hqbDefaultFundCode = "";
    private String hqbDefaultFundName = "";
    private Button hqbSelectBtn;
    //mMark的值 ,关于返佣手续费，增加说明性文字
    private String mMarkText;
    private TextView mMarkTextView;

    private TextView mWorkDayTextView;

    private FundInfo fundInfo;
    /**
     * Redemption flag sent as "redemptionflag" and hashed into p2. The radio group sets "1" for
     * one button and "0" for the other.
     */
    private String method = "1";
    /**
     * Chosen destination: "0" means nothing chosen yet, which Next rejects. BANK_FLAG and HQB_FLAG
     * are written only by changeListener.
     */
    private String bankMethod = "0";

    private final String BANK_FLAG = "card";
    private final String SPECIAL_CODE = "000009";
    /**
     * The what-codes below are handled by mHandler. The work-day reply posts the CAN and SPECIAL
     * codes, and the cash-bag reply posts GETHQB_MSG_TEXT_SUCCESS.
     */
    private final int GETWORKDAY_SUCCESS_ZERO = 888;
    private final int GETWORKDAY_SUCCESS_CAN = 899;
    private final int GETWORKDAY_SUCCESS_SPECIAL = 999;
    private final int GETHQB_MSG_TEXT_SUCCESS = 666;
    /**
     * Set by successful work-day and cash-bag replies. hqbRestraint refuses to continue until both
     * are true, and the retry paths use them to pick which request to send again.
     */
    private boolean hasGetWorkDate;
    private boolean hasGetHQBShare;
    /* Logo */
    private RelativeLayout hqbLayout;
    private LinearLayout bankLayout;
    private TextView bankInfo;
    private ImageView hqbIcon;
    private ImageView bankIcon;
    /* Buttons */
    private RadioButton huoQiBaoBtn;
    private RadioButton bankInfoBtn;
    
    /**
     * Extra server text ("OtherMessage") appended to the cash tip by hqbAlertShow unless it is
     * empty or the literal "null".
     */
    private String allertWordHint="";
    /**
     * Request code for the cash-bag fund picker, matched in onActivityResult.
     */
    private final int QUEST_CODE = 170;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The intent data must be read before initFundInfo, because the lookup
        // uses the fund code. The views must exist before the two requests, because their replies
        // write to those views through mHandler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_index_redeem);
        getIntentData();
        initFundInfo();
        initView();
        sendRequestGetNextDate();
        sendHqbMiniShareRequest();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the intent has no extra, mAssetsData stays null, and later calls such as
            // initRadioBtns dereference it directly.
            mAssetsData = (FundIndexPalmFundBean) intent.getSerializableExtra(FundIndexPalmFundBean.KEY);
            mBankName = intent.getStringExtra("bankName");
        }
        Logger.i("mAssetsData:", mAssetsData + "");
        Logger.i("mBankName:", mBankName);
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity with CheckCurrentTask each time it comes to the front.
        CheckCurrentTask.onResume(this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        txtName = (TextView) findViewById(R.id.txt_name);
        txtUsableShare = (TextView) findViewById(R.id.txt_usable_share);
        txtTip = (TextView) findViewById(R.id.txt_tip);
        edtRedempShare = (EditText) findViewById(R.id.edt_redemp_share);
        btnAllShare = (Button) findViewById(R.id.btn_all_share);
        rdgMethod = (RadioGroup) findViewById(R.id.rdg_method);
        bankTip = (TextView) findViewById(R.id.activity_redemption_bankInfo);
        btnNext = (Button) findViewById(R.id.btn_next);
        hqbSelectFundLayout = (LinearLayout) findViewById(R.id.hqb_select_layout);
        
        //标识 卖出到活期宝
        mWorkDayTextView=(TextView)findViewById(R.id.text_hqb_workday_allert);
      
        mFeeTextView=(TextView)findViewById(R.id.fee);
        mFeeTextView.setOnClickListener(clickListener);
        // Fund name and available share are shown only when the bean is present. The share is
        // wrapped in a red font tag and then the share unit.
        if (mAssetsData != null) {
            txtName.setText(mAssetsData.getFundName());
            txtUsableShare.setText(Html.fromHtml("<font color=#dc0000>" + mAssetsData.getAvailableVol() + "</font>份"));
        }
        // The watcher recomputes surplus on every edit, so the checks on Next always use the
        // latest input.
        edtRedempShare.addTextChangedListener(textWatcher);
        rdgMethod.setOnCheckedChangeListener(checkedChangeListener);
        btnAllShare.setOnClickListener(clickListener);
        btnNext.setOnClickListener(clickListener);
        //标识 卖出到活期宝
        hqbSelectBtn=(Button)findViewById(R.id.select_hqb_fund);
        hqbSelectBtn.setOnClickListener(clickListener);
        
        initRadioBtns();
    }
    

    /**
     * Binds the two destination radio buttons and the bank hint, indenting all three so they line
     * up after the "卖出资金到：" label.
     */
    private void initRadioBtns() {
        /* RadioButtons */
        huoQiBaoBtn = (RadioButton) findViewById(R.id.hqb_post);
        bankInfoBtn = (RadioButton) findViewById(R.id.bank_post);
        // The indent is 2/5 of the screen width minus the label's measured width at the normal
        // text size. Example: a 1080 px screen gives 432 px; with a label 150 px wide the left
        // margin is 282 px.
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textSize_normal));
        int witdh = (int) paint.measureText("卖出资金到：");
        /* 总宽度的2/5 */
        int totalWith = ((getFundAPPScreenSize() * 2) / 5);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        para.setMargins(totalWith - witdh, 0, 0, 0);
        // The same LayoutParams object is shared by the two buttons and the bank hint, so all
        // three get the same margin.
        huoQiBaoBtn.setLayoutParams(para);
        bankInfoBtn.setLayoutParams(para);
        bankTip.setLayoutParams(para);

        // Both buttons use changeListener, which is where bankMethod actually changes. Clicks on
        // the surrounding layouts only toggle these buttons.
        huoQiBaoBtn.setOnCheckedChangeListener(changeListener);
        bankInfoBtn.setOnCheckedChangeListener(changeListener);

        /* TexView */
        hqbTextHint = (TextView) findViewById(R.id.hqb_text_hint);
        mMarkTextView=(TextView) findViewById(R.id.hqb_text_mount);

        bankInfo = (TextView) findViewById(R.id.bank_info);
        // Bank row shows "bank name|card number" from the fund bean, and the icon is looked up by
        // bank code.
        bankInfo.setText(mAssetsData.getBankName() + "|" + mAssetsData.getBankCardNo());
        /* ImageView */
        hqbIcon = (ImageView) findViewById(R.id.hqb_icon);
        bankIcon = (ImageView) findViewById(R.id.bank_icon);
        bankIcon.setBackgroundResource(BankList.getBankIcon(mAssetsData.getBankCode()));

        hqbLayout = (RelativeLayout) findViewById(R.id.hqb_layout);
        bankLayout = (LinearLayout) findViewById(R.id.bank_layout);
        hqbLayout.setOnClickListener(clickListener);
        bankLayout.setOnClickListener(clickListener);
    }
    private TextView hqbTextHint;

    /**
     * Converts dp to px by multiplying by the display density and truncating. Example: 10 dp at
     * density 2.75 gives 27.5, which becomes 27 px.
     */
    private int dip2px(int dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) ((dpValue * (double) scale));
    }

    private TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The three Formattion calls edit the text in place, removing leading zeros, prefixing a
        // bare "." with 0, and capping decimals at 2. The arithmetic below therefore sees cleaned
        // input.
        public void afterTextChanged(Editable s) {
            Formattion.deleteStartZero(s);// 去掉起始为0的数
            Formattion.addZero(s);// 当以.开头时，自动补0
            Formattion.get2Digitals(s);// 保留小数点后最多2位小数
            try {
                // Empty input counts as 0 and ".5" becomes "0.5". Example: available "100.00" and
                // input "30.5" gives surplus 69.5. Selling everything gives 0, and a negative
                // value means the input is more than is available.
                BigDecimal temp = new BigDecimal(s.toString().equals("") ? "0" : s.toString().startsWith(".") ? "0"
                        + s.toString() : s.toString());
                BigDecimal first = new BigDecimal(mAssetsData.getAvailableVol());
                surplus = first.subtract(temp).doubleValue();
                // hqbPlus is input minus the cash minimum and is only updated while the cash
                // destination is selected. Before the cash-bag reply, hqbShareMount is empty, the
                // parse throws, the catch swallows it, and hqbPlus keeps its old value.
                if (bankMethod.equals(HQB_FLAG)) {
                    //对活期宝处理
                    BigDecimal tempDqb = new BigDecimal(s.toString().equals("") ? "0" : s.toString().startsWith(".") ? "0"
                            + s.toString() : s.toString());
                    BigDecimal firstDqb = new BigDecimal(hqbShareMount);
                    hqbPlus = tempDqb.subtract(firstDqb).doubleValue();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Effective minimum share for the cash destination: the larger of the server cash minimum and
     * the fund's minimum sell share. Every successful cash-bag reply resets it to -1 so it is
     * worked out again from the new minimum.
     */
    double biggerMount = -1;

    /**
     * Available share minus entered share, kept by the text watcher. It starts at 0 until the
     * first edit.
     */
    double surplus;
    double hqbPlus;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            // Tapping a whole row checks its radio button and unchecks the other. The buttons'
            // listener then sets bankMethod and the tip.
            case R.id.hqb_layout:
                {                  
                    hqbSelectFundLayout.setVisibility(View.VISIBLE);
                    //标识 卖出到活期宝
                    huoQiBaoBtn.setChecked(true);
                    bankInfoBtn.setChecked(false);
                }
                break;
            case R.id.bank_layout:
                {
                	
                    hqbSelectFundLayout.setVisibility(View.GONE);
                    bankInfoBtn.setChecked(true);
                    huoQiBaoBtn.setChecked(false);
                }
                break;
            // Next checks, in this order, that a destination is chosen and that a share was
            // entered, then applies the limits for that destination. Only those limit checks can
            // send the preview request.
            case R.id.btn_next:
                if (bankMethod.equals("0")) {
                    Toaster.showDialog(FundIndexRedeemActivity.this, "请选择卖出资金到活期宝或关联银行卡!");
                } else {
                    if (edtRedempShare.getText().toString().trim().equals("")) {
                        Toaster.showDialog(FundIndexRedeemActivity.this, "请输入卖出份额");
                    } else {
                        if (bankMethod.equals(BANK_FLAG)) {
                            bankRestraint();
                        } else if (bankMethod.equals(HQB_FLAG)) {
                        	hqbRestraint();
                        }
                    }
                }
                break;

            case R.id.btn_all_share:
                // Fills in the whole available share. The watcher then sets surplus to 0, which
                // the checks treat as a full sale.
                edtRedempShare.setText(mAssetsData.getAvailableVol());
                break;
              //标识 卖出到活期宝
            case R.id.select_hqb_fund:
            	// A back-stack record is pushed before leaving, so that the picker's back
            	// navigation returns here. The picker's result comes back in onActivityResult.
            	setGoBack();
            	startActivityForResult(new Intent(FundIndexRedeemActivity.this, FundRedemptionHqbSelectActivity.class), QUEST_CODE);
            	break;
            case R.id.fee:
            	Fund fund = new Fund();
                setGoBack();
                Intent intent = new Intent(FundIndexRedeemActivity.this, FundDetailActivityGroup.class);
                Bundle bundle = new Bundle();
                String fundCode = mAssetsData.getFundCode();
                fund.setmFundCode(fundCode);
                fund.setmFundName(mAssetsData.getFundName());
                // The fund type comes from the local stock database by fund code. Without it the
                // detail screen is not opened and a "no data" toast is shown instead.
                String fundType = StockQueryHelper.queryStockTypeByCode(StockQueryHelper.openDatabase(FundIndexRedeemActivity.this),
                        fundCode);// 从数据库中根据基金代码取出基金类型
                if (Functions.isNull(fundType)) {
                    fundDialogUtil.showToast("暂无数据");
                } else {
                    fund.setmFundType(fundType);
                    bundle.putInt("whichScreen", 3);
                    bundle.putSerializable("fund", fund);
                    bundle.putInt("showItem", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
            case R.id.hqb_post:
                // Choosing cash shows the recharge-fund row. It then either shows the tip at once
                // (cash data already loaded), fetches the cash data (work days already known), or
                // starts again from the work-day query.
                if (isChecked) {
                	//标识 卖出到活期宝
                    hqbSelectFundLayout.setVisibility(View.VISIBLE);
                	bankMethod = HQB_FLAG;
                    bankInfoBtn.setChecked(false);
                    if (hasGetHQBShare) {
                        hqbAlertShow();
                    } else if (hasGetWorkDate) {
                    	sendHqbMiniShareRequest();
                    } else {
                        sendRequestGetNextDate();
                    }
                }
                break;

            case R.id.bank_post:
               //标识 卖出到活期宝
            	txtTip.setVisibility(View.VISIBLE);
                if (isChecked) {
                	hqbSelectFundLayout.setVisibility(View.GONE);
                    bankMethod = BANK_FLAG;
                    huoQiBaoBtn.setChecked(false);
                    // A minimum holding of 0 means no remaining-share limit, so only the minimum
                    // sell share is shown. Otherwise both limits are shown.
                    if (fundInfo.getMinChicang()==0) {
                     txtTip.setText(Html.fromHtml("部分卖出时最低卖出份额不能低于<font color=#dc0000>" + fundInfo.getMinShuhui() + "</font>份 "));
                    }else {
                    	txtTip.setText(Html.fromHtml("部分卖出时最低卖出份额不能低于<font color=#dc0000>" + fundInfo.getMinShuhui() + "</font>份 且剩余份额不得低于<font color=#dc0000>" + fundInfo.getMinChicang() + "</font>份"));
					}
                }
                break;
            }
        }
    };

    // 预览请求
    private void sendPerviewRequest() {
        // Builds the preview call. p1 hashes key|time|uid and p2 hashes
        // uid|shareid|amount|paytype|flag. The amount, paytype and flag therefore appear both in
        // plain parameters and inside p2, and must match.
        startProgressDialog("处理中...");
        User mUser;
        // Uses the stored user when one is found, otherwise FundApp.mUser. sendRequestGetNextDate
        // and sendHqbMiniShareRequest pick the user the same way.
        if (FundApp.getUser(pf) != null) {
            mUser = FundApp.getUser(pf);
        } else {
            mUser = FundApp.mUser;
        }
        String ID = mUser.getID();
        String key = mUser.getKey();
        String uid = mUser.getUID();
        String time = TimeManager.getTimeForFund();
        String shareid = mAssetsData.getShareId();
        String famount = edtRedempShare.getText().toString();
        String p1 = MD5.toMD5(key + "|" + time + "|" + uid);
        String p2 = MD5.toMD5(uid + "|" + shareid + "|" + famount + "|" + bankMethod + "|" + method);
        RequestFailure sp = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_BI_URL, null));
        // No retries and a 70 s timeout. The progress dialog opened above is closed either by the
        // 18989 reply or by exception().
        sp.setRetryCount(0);
        sp.setTimeout(70 * 1000);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("bi", "shpv");
        params.put("p0", ID);
        params.put("p1", p1);
        params.put("p2", p2);
        params.put("paytype", bankMethod);
        params.put("vol", famount);
        params.put("uid", uid);
        params.put("shareid", shareid);
        params.put("redemptionflag", method);
        //活期宝回库基金参数
        if (bankMethod.equals(HQB_FLAG)) {
        	// The cash destination also sends the chosen recharge fund code. gotoIntentConfirm
        	// passes the same code on to the confirm screen.
        	params.put("rechargeCashBagFundCode", hqbDefaultFundCode);
    	}
        sp.params = PostPamams.getParams(params);
        sp.requestType = 18989;
        Logger.i("re:", sp.params);
        addRequest(sp);
    }

    /**
     * Called only after a successful preview reply. It hands the confirm screen the bean, the
     * entered share, that share written out in Chinese by AmountFormatter, and the same flag and
     * paytype used in the preview.
     */
    private void gotoIntentConfirm() {
        Intent intent = new Intent(this, FundIndexRedeemPreviewActivity.class);
        intent.putExtra("assetsData", mAssetsData);
        intent.putExtra("chargeType", fundInfo != null ? fundInfo.getChargeMethod() : "");
        intent.putExtra("bankName", mBankName);
        intent.putExtra("redempShare", edtRedempShare.getText().toString());
        intent.putExtra("upperShare", AmountFormatter.toChineseAmount(edtRedempShare.getText().toString(), "份"));
        intent.putExtra("method", method);
        intent.putExtra("paytype", bankMethod);
      //活期宝回库基金参数
        if (bankMethod.equals(HQB_FLAG)) {
        	intent.putExtra("RechargeCashBagFund", hqbDefaultFundCode);
    	}
        startActivity(intent);
        // The back-stack record is pushed after starting the confirm screen, so going back from it
        // returns here.
        setGoBack();
    }

    public void startProgressDialog(String content) {
        // Any dialog still showing is cancelled first, so only one spinner exists. It is
        // cancelable, so the user can dismiss it while the request is still running.
        if (requestProgressDialog != null && requestProgressDialog.isShowing()) {
            requestProgressDialog.cancel();
        }
        requestProgressDialog = new ProgressDialog(this);
        requestProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        requestProgressDialog.setMessage(content);
        requestProgressDialog.setIndeterminate(false);
        requestProgressDialog.setCancelable(true);
        requestProgressDialog.show();
    }

    @Override
    public void closeProgressDialog() {
        // The reference is cleared only when the dialog was showing. A dismissed dialog object is
        // kept until the next startProgressDialog replaces it.
        if (requestProgressDialog != null && requestProgressDialog.isShowing()) {
            requestProgressDialog.cancel();
            requestProgressDialog = null;
        }
    }

    /**
     * 卖出资金到关联银行卡的限制
     */
    private void bankRestraint() {
        try {
            // Parsing an empty or malformed input throws NumberFormatException, which is caught
            // below and shown as "enter a share".
            BigDecimal num1 = new BigDecimal(edtRedempShare.getText().toString());
            BigDecimal num2 = new BigDecimal(1);
            // The quotient is not kept. The division is there so that an input of zero throws
            // ArithmeticException, which is caught below and shown as "share must be above 0".
            num2.divide(num1, 2, RoundingMode.HALF_UP);
            BigDecimal availableShare = new BigDecimal(mAssetsData.getAvailableVol());
            // An amount below the minimum sell share is allowed only when it equals the whole
            // available share. Example: minimum 10 and available 8 accepts 8 (or 8.00, since
            // compareTo ignores scale) but rejects 5.
            if (num1.compareTo(new BigDecimal(fundInfo.getMinShuhui())) < 0
                    && num1.compareTo(availableShare) != 0) {

                Toaster.showDialog(FundIndexRedeemActivity.this, "卖出份额不能低于" + fundInfo.getMinShuhui()
                        + "份");
                return;
            } else if (surplus < 0) {
                Toaster.showDialog(FundIndexRedeemActivity.this, "超出可用份额，请修改卖出份额");
                return;
            }
        } catch (ArithmeticException e) {
            Toaster.showDialog(FundIndexRedeemActivity.this, "卖出份额必须大于0份");
            return;
        } catch (NumberFormatException ne) {
            Toaster.showDialog(FundIndexRedeemActivity.this, "请输入卖出份额");
            return;
        }
        // A partial sale must leave at least the minimum holding. Example: available 100, minimum
        // holding 10 and input 95 leaves 5, which is rejected. Input 100 leaves 0, which passes.
        if (surplus > 0 && surplus < fundInfo.getMinChicang()) {
            Toaster.showDialog(FundIndexRedeemActivity.this, "剩余份额不能低于" + fundInfo.getMinChicang()
                    + "份");
        } else {
            sendPerviewRequest();
        }
    }

    /**
     * 卖出资金到活期宝的限制
     */
    private void hqbRestraint() {
        try {
			// Both the work-day reply and the cash-bag reply must have succeeded. If not, Retry
			// sends again only the first request still missing, and both requests show the loading
			// indicator.
			if (!(hasGetWorkDate && hasGetHQBShare)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setMessage("相关信息获取失败")
			         .setPositiveButton("重试", new DialogInterface.OnClickListener() {
			             public void onClick(DialogInterface dialog, int id) {
			                 dialog.cancel();
			                 if (hasGetWorkDate) {
			                     startProgress();
			                     sendHqbMiniShareRequest();
			                 } else {
			                     startProgress();
			                     sendRequestGetNextDate();
			                 }
			             }
			         })
			        .setNeutralButton("关闭", new DialogInterface.OnClickListener() {
			             public void onClick(DialogInterface dialog, int which) {
			                 dialog.cancel();
			             }
			         });
			    AlertDialog alert = builder.create();
			    alert.show();
			    return;
			}
			// For a full sale only the server cash minimum applies. Example: minimum "100.00" and
			// the whole 80 share entered gives hqbPlus -20, which is rejected.
			if (surplus == 0) {
                String input = edtRedempShare.getText().toString();
                BigDecimal tempDqb = new BigDecimal(input.toString().equals("") ? "0" : input.toString()
                        .startsWith(".") ? "0" + input.toString() : input.toString());
                BigDecimal miniHqb = new BigDecimal(hqbShareMount);
                hqbPlus = tempDqb.subtract(miniHqb).doubleValue();
                if (hqbPlus < 0) {
                	Toaster.showDialog(FundIndexRedeemActivity.this, "不允许小于最低卖出份额");
                	return;
				}
             } else {
            	BigDecimal num1;
     			num1 = new BigDecimal(edtRedempShare.getText().toString());
     			BigDecimal num2 = new BigDecimal(1);
     			// As in bankRestraint, this division exists only to make a zero input throw
     			// ArithmeticException.
     			num2.divide(num1, 2, RoundingMode.HALF_UP);
     			BigDecimal availableShare = new BigDecimal(mAssetsData.getAvailableVol());
     			// -1 means not yet computed. Once set, the value is kept for later checks and
     			// tips until the next share response.
     			if (biggerMount==-1) {
     				// Example: cash minimum "100.00" and minimum sell share 10 give biggerMount
     				// 100. An input of 50 out of 500 available is then rejected, while 500 out of
     				// 500 would be accepted.
     				biggerMount=(Double.parseDouble(hqbShareMount) > fundInfo.getMinShuhui()) ? Double.parseDouble(hqbShareMount):fundInfo.getMinShuhui();
     			}
     			if (surplus < 0) {
     				Toaster.showDialog(FundIndexRedeemActivity.this, "超出可用份额，请修改卖出份额");
     				return;
     			}else if (num1.compareTo(new BigDecimal(biggerMount)) < 0
     			        && num1.compareTo(availableShare) != 0) {
     				Toaster.showDialog(FundIndexRedeemActivity.this, "不允许小于最低卖出份额");
     				return;
     			}
			}
		   // Repeats the overflow check for the full-sale branch, which did not test surplus.
		   if (surplus < 0) {
			Toaster.showDialog(FundIndexRedeemActivity.this, "超出可用份额，请修改卖出份额");
			return;
		  }
        } catch (ArithmeticException e) {
            Toaster.showDialog(FundIndexRedeemActivity.this, "卖出份额必须大于0份");
            return;
        } catch (NumberFormatException ne) {
            Toaster.showDialog(FundIndexRedeemActivity.this, "请输入卖出份额");
            return;
        }
		// The same minimum-holding rule as for the bank card. After it, a recharge fund marked as
		// not accepting money stops the request until the user picks another fund.
		if (surplus > 0 && surplus < fundInfo.getMinChicang()) {
			Toaster.showDialog(FundIndexRedeemActivity.this, "剩余份额不能低于" + fundInfo.getMinChicang() + "份");
		} else {
			if (bankMethod.equals("cash") && !hqbCodeISCanSale) {
				Toaster.showDialog(this, "选择的活期宝充值基金暂停，请更换。");
			}else {
				sendPerviewRequest();
			}  	
		}
    }

    private void initTitleBar() {
        mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
        // Sets up the shared title bar with this screen's title. The 10 is passed as given to
        // TitleBarHelper.
        TitleBarHelper.setup(this, mTitleBar, 10, "卖出指数宝");
    }

    /**
     * Asks which work day the sale would settle on for this fund. p2 hashes uid|fundCode. The
     * reply (type 18956) decides whether the cash option is offered and which hint it shows.
     */
    protected void sendRequestGetNextDate() {
        User mUser;
        if (FundApp.getUser(pf) != null) {
            mUser = FundApp.getUser(pf);
        } else {
            mUser = FundApp.mUser;
        }
        String ID = mUser.getID();
        String key = mUser.getKey();
        String uid = mUser.getUID();
        String fundCode = mAssetsData.getFundCode();
        String time = TimeManager.getTimeForFund();
        String p1 = MD5.toMD5(key + "|" + time + "|" + uid);
        String p2 = MD5.toMD5(uid + "|" + fundCode);
        RequestFailure sp = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("type", "getworkdaybyfcode");
        params.put("p0", ID);
        params.put("p1", p1);
        params.put("p2", p2);
        params.put("uid", uid);
        params.put("fcode", fundCode);
        sp.requestType = 18956;
        sp.params = PostPamams.getParams(params);
        addRequest(sp);
        // The loading indicator started here is closed at the top of httpCompleted or in
        // exception().
        startProgress();
    }

    /**
     * Fetches the cash minimum share, the default recharge fund and the tip texts (type 19999).
     * This request uses getParamsNew, while the other requests use PostPamams.getParams.
     */
    protected void sendHqbMiniShareRequest() {
        User mUser;
        if (FundApp.getUser(pf) != null) {
            mUser = FundApp.getUser(pf);
        } else {
            mUser = FundApp.mUser;
        }
        RequestFailure sp = new RequestFailure(UrlParser.getUrl(UrlParser.URL_GetRedemptionHqbMsg, null));
        sp.setRetryCount(0);
        sp.setTimeout(70 * 1000);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("CustomerNo", mUser.getUID());
        params.put("uid", mUser.getUID());
        params.put("FundCode", mAssetsData.getFundCode());
        params.put("MethodType", "T2Recharge");
        // Once a recharge fund has been chosen, its code is sent so the reply describes that fund
        // rather than the default one.
        if (!hqbDefaultFundCode.equals("")) {
            params.put("HqbRechargeFundCode", hqbDefaultFundCode);
        }
        sp.requestType = 19999;
        sp.params = PostPamams.getParamsNew(this, params);
        addRequest(sp);
    }

    /**
     * HTTP 异常。
     */
    public void exception(Exception e, HttpHandler handler) {
        // Both the loading indicator and the preview dialog are closed, whichever request failed.
        closeProgress();
        closeProgressDialog();
        Message msg = new Message();
        // A failure whose message is null shows nothing. A message starting with "timeout" gets
        // the timeout text, and any other message gets the generic network-failure text.
        if (e.getMessage() != null) {

            if (e.getMessage().startsWith("timeout")) {
                Logger.d(">>>>>>>>>>>>>>>>>", "超时>>>>>");
                String message = "网络连接超时，请重试。";
                msg.obj = message;
                loginNotNetHandler.sendMessage(msg);
            } else {
                String message = "网络连接失败，请重试。";
                msg.obj = message;
                loginNotNetHandler.sendMessage(msg);
            }
        }

    }

    /**
     * HTTP 结束。
     */
    public void httpCompleted(ResponseHandler resp) throws Exception {
        // Replies are routed by the request type set when sending. Any other type is treated as
        // the fund-list reply.
        closeProgress();
        JSONObject jsonObject;
        
        if (resp != null && resp instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) resp;
            if (response.flags == 18956) {
                Logger.v("AAA", ">>>>>.获取基金code工作日>>" + response.content);
                jsonObject = new JSONObject(response.content);
                // The body is read only when CheckTimeOver reports the session still valid. The
                // cash-bag reply uses checkToken and capitalised keys ("Success", "Data") instead.
                if (!CheckTimeOver.check(FundIndexRedeemActivity.this, jsonObject)) {

                    if (jsonObject.getBoolean("succeed")) {
                        hasGetWorkDate = true;
                        JSONObject innerJsonObject = jsonObject.getJSONObject("result");
                        // If cash is not allowed, or the day count is 3 or more, the SPECIAL
                        // message hides the cash option. A count of 1 or 2 rewrites the hint with
                        // that count and posts CAN. A count of 0 posts nothing.
                        boolean isCanSaleHqb = innerJsonObject.getBoolean("isCanSaleToCashBag");
                        if (isCanSaleHqb) {
                            int redemptionDay = innerJsonObject.getInt("redemptionDay");
                            if (redemptionDay < 3) {
                            	if (redemptionDay==0) {
                                 }else {
                                	HQB_ALERT_HINT = "选择回活期宝比回银行卡再充值活期宝可提前" + redemptionDay + "个工作日";
                                    mHandler.sendEmptyMessage(GETWORKDAY_SUCCESS_CAN);
								}
                            } else {
                                mHandler.sendEmptyMessage(GETWORKDAY_SUCCESS_SPECIAL);
                            }
                        } else {
                            mHandler.sendEmptyMessage(GETWORKDAY_SUCCESS_SPECIAL);
                        }
                    } else {
                        Toaster.showDialog(FundIndexRedeemActivity.this, jsonObject.getString("desc"));
                   
                    }
                }
            }//活期宝份额
            else if (response.flags == 19999) {
                Logger.v("AAA", ">>>>>.获取基金活期宝份额>>>>>" + response.content);
                jsonObject = new JSONObject(response.content);
                if (!CheckTimeOver.checkToken(FundIndexRedeemActivity.this, jsonObject)) {

                    if (jsonObject.getBoolean("Success")) {
                        hasGetHQBShare = true;
                        JSONObject innerJsonObject = jsonObject.getJSONObject("Data");
                        // The minimum is reformatted to two decimals, e.g. "50" becomes "50.00",
                        // before being stored as a string for later BigDecimal and double parsing.
                        hqbShareMount = new DecimalFormat("#0.00").format(Double.parseDouble(innerJsonObject.getString("MinVol")));
                        // Resetting biggerMount to -1 makes the next check or tip use the new
                        // minimum.
                        biggerMount = -1;
                        hqbDefaultFundCode = innerJsonObject.getString("CashBagFundCode");
                        hqbDefaultFundName = innerJsonObject.getString("CashBagFundName");
                        allertWordHint=innerJsonObject.getString("OtherMessage");
                        // optBoolean and optString fall back to false and "" when the keys are
                        // missing. In that case the fund is shown as paused and the preview is
                        // blocked.
                        hqbCodeISCanSale=innerJsonObject.optBoolean("CashBagFundCanIn");
                        mMarkText=innerJsonObject.optString("MarkText");
                        mHandler.sendEmptyMessage(GETHQB_MSG_TEXT_SUCCESS);
                    } else {
                        Toaster.showDialog(FundIndexRedeemActivity.this, jsonObject.getString("ErrorMessage"));
                    }
                }

            }
         // 预览 
            else if (response.flags == 18989) {
            	// Only the preview reply closes the "processing" dialog here. The other replies
            	// rely on closeProgress above.
            	closeProgressDialog();
                Logger.v("AAA", ">>>>>.预览请求数据>>>>>" + response.content);
                JSONObject obj = new JSONObject(response.content);
                if (!CheckTimeOver.check(FundIndexRedeemActivity.this, obj)) {
                    if (obj.getBoolean("succeed")) {
                        gotoIntentConfirm();
                    } else {
                        Toaster.showDialog(FundIndexRedeemActivity.this, obj.getString("desc"));
                    }
                }

            }
                else {
                // FundList consumes the reply first, then the limits are looked up again, so the
                // tip reflects the newly loaded minimums.
                FundList.onGetResponse(this, resp);
                initFundInfo();
                txtTip.setText("最低卖出份额不能低于" + fundInfo.getMinShuhui() +"份 且剩余份额不得低于" + fundInfo.getMinChicang()+"份");
            }
        }
    }

    // 处理异常提示
    private final Handler loginNotNetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every network error marks the request as failed. Any earlier error dialog is removed
            // so that only one non-cancelable dialog is ever showing.
            requestSuccess = false;
            String message = (String) msg.obj;
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(FundIndexRedeemActivity.this);
                builder.setMessage(message).setCancelable(false)
                        .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                dialog = builder.create();
                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }

    };
    // 卖出指数宝最低份额
    private void initFundInfo() {
        // Linear search by fund code. If nothing matches, an empty FundInfo is used so the limit
        // getters still have an object to read.
        ArrayList<FundInfo> fundList = FundList.getList();
        for (FundInfo info : fundList) {
            if (info.getCode().equals(mAssetsData.getFundCode())) {
                fundInfo = info;
                break;
            }
        }
        if (fundInfo == null) {
            fundInfo = new FundInfo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        // Back is handled by ActivityBackStack, using the records that setGoBack pushes. Other
        // keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public void setGoBack() {
        // Records this class name under "back2", so ActivityBackStack can return to this screen.
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The two radio buttons map to the "1" and "0" flags. Any other id leaves method
            // unchanged.
            if (checkedId == R.id.rdb_post) {
                method = "1";
            } else if (checkedId == R.id.rdb_cancle) {
                method = "0";
            }
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GETWORKDAY_SUCCESS_SPECIAL:
                {
                    // 不支持卖出到活期宝时只保留银行卡
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (FundApp.WIDTH < 640) {
                        para.setMargins(0, 0, 0, 5);
                    } else {
                        para.setMargins(0, 0, 0, 8);
                    }
                    bankLayout.setLayoutParams(para);
                    hqbLayout.setVisibility(View.GONE);
                    bankTip.setVisibility(View.VISIBLE);
                }
                break;
            case GETWORKDAY_SUCCESS_CAN:
            	// Shows the day-count hint. It also requests the cash data if it has not arrived
            	// yet, so a work-day reply that comes first still leads to the cash query.
            	mWorkDayTextView.setVisibility(View.VISIBLE);
            	mWorkDayTextView.setText(hqbAlertHint());
            	if (!hasGetHQBShare) {
            		sendHqbMiniShareRequest();
				}
                break;
            case GETHQB_MSG_TEXT_SUCCESS:
            	// 充值基金暂停时在名称后标注暂停
            	if (hqbCodeISCanSale) {
                	hqbSelectBtn.setText(hqbDefaultFundName);
            	}else {
            		hqbSelectBtn.setText(Html.fromHtml(hqbDefaultFundName+"<font color=grey> 暂停</font>"));	
            	}
            	mMarkTextView.setText(mMarkText);
                if (bankMethod.equals(HQB_FLAG)) {
                    hqbAlertShow();
                }
                break;
            case GETWORKDAY_SUCCESS_ZERO:
            	// Disables the cash hint, icon and radio button together, so the option cannot be
            	// picked.
            	hqbTextHint.setEnabled(false);
                hqbIcon.setEnabled(false);
                huoQiBaoBtn.setEnabled(false);
                break;
            }
        }
    };
    private boolean hqbCodeISCanSale;
    private boolean hqbDefaultIsBuy;

    /**
     * Builds the cash tip from biggerMount, which is worked out here if it was reset. It chooses
     * one of four texts, depending on whether a minimum holding applies and whether the server
     * sent extra text.
     */
    private void hqbAlertShow() {
    	txtTip.setVisibility(View.VISIBLE);
        if (biggerMount==-1) {
    		biggerMount=(Double.parseDouble(hqbShareMount) > fundInfo.getMinShuhui()) ? Double.parseDouble(hqbShareMount):fundInfo.getMinShuhui();
		}
        if (fundInfo.getMinChicang()==0) {// 无最低持有份额限制
        	 if (allertWordHint.equals("") || allertWordHint==null || allertWordHint.equals("null"))  	
        		 txtTip.setText(Html.fromHtml("最低卖出份额不能低于<font color=#dc0000>" + biggerMount + "</font>份 "));
        	else
        		 txtTip.setText(Html.fromHtml("最低卖出份额不能低于<font color=#dc0000>" + biggerMount + "</font>份， "+allertWordHint));
		}else {
	        if (allertWordHint.equals("") || allertWordHint==null || allertWordHint.equals("null")) 	 
	        txtTip.setText(Html.fromHtml("部分卖出时最低卖出份额不能低于<font color=#dc0000>" + biggerMount + "</font>份 且剩余份额不得低于<font color=#dc0000>" + fundInfo.getMinChicang() + "</font>份"));
	        else
		    txtTip.setText(Html.fromHtml("部分卖出时最低卖出份额不能低于<font color=#dc0000>" + biggerMount + "</font>份 且剩余份额不得低于<font color=#dc0000>" + fundInfo.getMinChicang() + "</font>份，"+allertWordHint));
	    }
	}
    // 将提示中的工作日天数标红
    private SpannableString hqbAlertHint(){
        // Colours the character at index 20, which in the hint text is the single-digit day count.
        // This relies on the count having one digit, as the 1-to-2 range set in httpCompleted
        // gives.
        SpannableString msp = new SpannableString(HQB_ALERT_HINT);
        ForegroundColorSpan span = new ForegroundColorSpan(
                getResources().getColor(R.color.datecolor_red));
        msp.setSpan(span, 20, 21,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }
    /**
     * 获取屏幕宽度
     * @return 屏幕宽度（像素）
     */
    private int getFundAPPScreenSize()
    {
    	//获取当前屏幕信息
    	DisplayMetrics dm = new DisplayMetrics();
        // Returns the width in pixels of the default display. initRadioBtns uses it to line up the
        // radio buttons.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获得屏幕宽
        return dm.widthPixels;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        case QUEST_CODE:
            // Only a fund different from the current one changes anything. In that case it is
            // assumed able to accept money, and the cash data is fetched again for it, which
            // resets the minimum and the tip.
            if (data != null) {
                FundHqb fundHqb = (FundHqb) data
                        .getSerializableExtra("FundHqb");
                if (!hqbDefaultFundCode.equals(fundHqb.getFundCode())) {
                    hqbDefaultFundCode = fundHqb.getFundCode();
                    hqbSelectBtn.setText(fundHqb.getFundName());
                    hqbCodeISCanSale=true;
                    startProgress();
                    sendHqbMiniShareRequest();
                }
            }
            break;
        }
    }
}
