/*
 * Builds and runs the confirmation screen for converting shares of one fund into another. It has
 * two modes: an ordinary conversion (transferType 1) and a conversion titled 超级转换 (transferType
 * 2), which adds 90%/100% tabs, a frozen cash-balance amount and extra card checks. onCreate takes
 * the funds, the card and the type from FundTransferDelegate, initView picks the layout, and
 * initInputViews wires the inputs and sends the loading request. The loaded rule values reach
 * fields through httpCompleted or onPreviewLoaded, and the share input's watcher checks every edit
 * against them with FundTransferHints. The confirm button applies those results and the card
 * checks, then submitTransfer, onCleared or onAuthenticated passes the same values back to the
 * delegate.
 */
package com.elveza.android.fund.fundtrade.activity.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.BankSupportInfo;
import com.elveza.android.fund.fundtrade.bean.FundTransferRetrofitDataBean;
import com.elveza.android.fund.fundtrade.bean.FundTransferable;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundIsValidRedemptionBean;
import com.elveza.android.fund.fundtrade.util.FundTransferDelegate;
import com.elveza.android.fund.fundtrade.util.RedemptionCardValidator;
import com.elveza.android.fund.retrofit.bean.GetFundInfo;
import com.elveza.android.fund.ui.FundTopSelectTab;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundTradeHelper;
import com.elveza.android.fund.util.FundTransferHints;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TaxpayerValidator;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.TradeNoticeHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundTransferConfirmActivity extends HttpListenerActivity implements View.OnClickListener, RightButtonListener, RedemptionCardValidator.ValidationListener, FundTransferDelegate.FundTransferPreviewListener, FundTopTipView.ButtonProvider, PurchaseHelper.LoadingCallback, GoBackListener, FingerprintTradeController.VerifyResultCallback {

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_DONE = 2;

    //轉出列表
    private TextView outFundName;
    //转入列表
    private TextView inFundName;
    private View bankContainer;
    private ImageView bankIcon;
    //可赎回基金銀行名称
    private TextView availableBankName;
    //可赎回基金数目
    private TextView availableNumText;
    private TextView proName;
    private LinearLayout inputLayout;
    private EditText moneyInput;
    private View closeButton;
    //全部转出按钮
    private Button inputAllButton;
    private View titleDivider;
    private View bottomDivider;
    private TextView topNoticeHint;

    private LinearLayout wrongInfoLayout;
    private TextView bottomContentText;
    //確定
    private Button confirmButton;
    private ImageView tipImage;

    //顶部提示
    private FundTopTipView mFundTopTipView;

    private LinearLayout noticeLayout;

    private TextView unitText;
    private View unitDivider;

    /**
     * Created only by startMultiCardVerify, which only initTransferTabs calls, so on the ordinary
     * conversion screen this stays null and verifyMultiCard returns false.
     */
    private TaxpayerValidator multiCardVerifier;

    /**
     * Created at the end of initInputViews; submitTransfer asks it whether the entered share count
     * needs a fingerprint step before it goes to the password step.
     */
    private FingerprintTradeController transferChecker;//指纹转换验证
    /**
     * Used only when transferType is 2: onCreate starts its validation, and onResume and the
     * confirm button call ensureValidated on it.
     */
    private RedemptionCardValidator mergeValidator = new RedemptionCardValidator(this);// 多卡合并校验组件
    /**
     * Set to true by onAuthenticated and cleared by onLoadingChanged, so that a second
     * onAuthenticated call before loading ends sends nothing.
     */
    private boolean submitting;// 是否正在提交中

    private FundTransferDelegate transferService;

    // 基金业务须知栏
    private FundTradeNoticeView fundTradeNoticeView;
    private TradeNoticeHelper noticeHelper = new TradeNoticeHelper(this);

    /**
     * The value 1 selects the layout titled 基金转换 and the value 2 the layout titled 超级转换; onCreate
     * overwrites it from the delegate, and initView builds no layout for any other value.
     */
    private int transferType = 1;// 转换类型

    private FundTransferable outFund; // 转换转出基金结构
    private FundInfo inFund; // 转换转入基金结构
    private GetFundInfo fundDetail; // 基金详细信息(超级转换中使用)

    /**
     * Starts with the one card from the delegate and is replaced by the server list in
     * httpCompleted; its size decides whether the bank row opens the card chooser.
     */
    private ArrayList<BankInfo> bankInfoList = new ArrayList<>();
    /**
     * Index into bankInfoList read by refreshSelectedBank; it is 0 by default, is set by matching
     * the card number after loading, and is set from the chooser's "select" result.
     */
    private int selectedBankIndex = 0;
    private BankInfo selectedBank;
    /**
     * Stays "0" until onPreviewLoaded, which can also make it ""; show100PercentMode compares it
     * with the minimum freeze, and the 100% rule check receives it.
     */
    private String availableCashBag = "0";// 活期宝可用余额
    // 90%,100%转换Tab顶部
    private FundTopSelectTab percentTab;
    private LinearLayout percentTipLayout;
    private LinearLayout percentCannotTransLayout;
    /* 提示短语 */
    private String tipMessage;
    /* 接口返回的转出基金最新净值 */
    private String outFundNav;
    /* 接口返回的转入基金最小金额 */
    private String inMinBusinLimit;
    /* 接口返回的转入基金最大支付日期 */
    private String inMaxBuyDay;
    /* 接口返回的当前转出基金最小份额 */
    private String minSaleShares;
    /* 接口返回的当前转出基金最小保留份额 */
    private String minHoldShares;
    /**
     * Both values are passed unchanged to every FundTransferHints rule check used by the input
     * watcher.
     */
    private String ruleResult1;
    private String ruleResult2;
    private SwitchButton largeRedemptionSwitch;
    /* 是否是超级转换 */
    private boolean almightyMode;
    /* 转入基金的每日最大转入额度提示 */
    private String inFundMaxDayTip;
    /* 赎回校验返回的总可用份额 */
    private String availableVol;
    /**
     * Both dates start empty, so any bottom text built before loading shows a blank date.
     */
    String outPreDate = "";
    String inPreDate = "";
    /**
     * Written on every run of the input watcher and read only by the confirm button, which submits
     * only when it is true.
     */
    private boolean inputValid = false;
    private String validationMessage;
    /**
     * Set to true by both loading paths, even when onPreviewLoaded receives a null bean.
     */
    private boolean dataLoaded;
    /**
     * Set by initTransferTabs from isSpecialFund; when true, the 90% rule check is used even
     * though fullTransferMode is also true.
     */
    private boolean specialFundFlag = false;// 是否是特殊基金

    // whether it's a full transfer or 90% transfer
    private boolean fullTransferMode = false;
    private String sourceFlag;            // 从哪个页面进入
    /**
     * Holds the last result of updateFrozenAmount and keeps it after a switch back to the 90% tab;
     * it is passed as a string to goToTransferPwd and as a number to submitTransferWithAmount.
     */
    private double frozenAmount;//冻结金额
    /**
     * Hex form of R.color.f_c1, set in initInputViews and put into the font tags of the HTML
     * bottom texts.
     */
    private String highlightColor;  //高光颜色字段


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every value the screen starts from comes from the delegate, so it has to be created
        // before anything else reads the type, the funds or the card.
        transferService = new FundTransferDelegate(this, this);
        transferType = transferService.getTransferType();
        outFund = transferService.getTransferable();
        inFund = transferService.getFundInfo();

        BankInfo bank = transferService.getBankInfo();
        sourceFlag = transferService.getTraceId();


        // 银行卡数据
        bankInfoList = new ArrayList<>();
        // Without a card, bankInfoList stays empty and selectedBank stays null; the input watcher
        // then skips rule checks, and requestTransferInfo sends no conversion-preview request.
        if (bank != null) {
            selectedBank = bank;
            bankInfoList.add(bank);

            // Card validation starts before any view exists; its result arrives in onValidated and
            // fills availableVol, which the conversion-mode rule checks use.
            if (transferType == 2) {
                mergeValidator.setDialogHelper(fundDialogUtil);
                mergeValidator.requestValidation(outFund.getFundCode(),bank.getBankCardNo());
            }

            for(int i=0; i < bankInfoList.size(); i++ ){
                FundLogger.warn("FundTransferConfirmActivity mBankInfoList",
                        "mBankInfoList = " + bankInfoList.get(i).toString());
            }
        }else{
            FundLogger.warn("FundTransferConfirmActivity mBankInfoList",
                    "mBankInfoList null ");
        }
        // Runs last because both layouts read the type, the funds and the card set above.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Asks the card validator again on every resume, including a return from the card chooser
        // or a help page.
        if(transferType == 2){
            mergeValidator.ensureValidated();
        }
        // Runs on every resume, so a session that ended while the screen was hidden is handled
        // before the user can submit.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void initView() {
        // Each case sets its own layout and almightyMode; any other transferType leaves the
        // activity with no content view.
        switch (transferType) {
            case 1: {
                setContentView(R.layout.f_activity_fund_transfer_confirm);
                fundTradeNoticeView = (FundTradeNoticeView) mFindViewById(R.id.fundTradeNoticeView);
                almightyMode = false;
                //导航条
                GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_transfer_confirm);
                TitleBarHelper.setup(this, titleBar, 10, "基金转换");
                //超级转换时父布局才显示基金类型
                findViewById(R.id.layout_transTypr).setVisibility(View.GONE);
                initNoop();
                View marginView = findViewById(R.id.view_margin);
                /*普通转换topo间距*/
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) marginView.getLayoutParams();
                // setMargins takes pixels, so this top gap is 34 raw pixels and, unlike the 15 dp
                // gap in initInputViews, it does not scale with screen density.
                lp.setMargins(0, 34, 0, 0);
                marginView.setLayoutParams(lp);
                //基金业务须知
                fundTradeNoticeView.addNotice("转换费=转出基金的赎回费+转出与转入基金原申购费补差", 1);
                //购买货币市场基金并不等于将资金作为存款存放在银行或者存款类金融机构，不保证基金一定盈利，也不保证最低收益。
                String fcode = StockQueryHelper.getInstance(this).getFundCodeBase(inFund.getCode());
                // The money-market notice is added only when the incoming fund's type name ends
                // with the money-market constant and FundTypeChecker does not report the base code
                // as a second-segment code; initTransferTabs repeats the same check for the other
                // mode.
                if(inFund.getFundType().endsWith(FundConst.FundTypeNames.MONEY_MARKET) && !FundTypeChecker.getInstance().isSecondSegmentFCode(fcode)){
                    fundTradeNoticeView.addNotice("购买货币市场基金并不等于将资金作为存款存放在银行或者存款类金融机构，不保证基金一定盈利，也不保证最低收益。", 6);
                }
                // In ordinary mode the inputs are wired at once, because no fund detail is needed
                // first.
                initInputViews();
                break;
            }
            case 2: {
                setContentView(R.layout.f_activity_fund_transfer_almight_choose);
                fundTradeNoticeView = (FundTradeNoticeView) mFindViewById(R.id.fundTradeNoticeView);
                almightyMode = true;
                //导航条
                GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_transfer_confirm);
                TitleBarHelper.setup(this, titleBar, 10, "超级转换");
                // Shown while the fund detail loads; the failure callback closes it, and in the
                // success path requestTransferInfo shows its own progress dialog next.
                showProgressDialog("加载中...", false);

                // The callback fires later, so nothing that depends on fundDetail or the input
                // views may run in this case after the call.
                FundTradeHelper.getInstance(this).fetchFundInfo(outFund.getFundCode(), new FundTradeHelper.FundInfoListener() {
                    @Override
                    public void onFundInfo(GetFundInfo fund) {
                        fundDetail = fund;
                        // This order matters: initTransferTabs sets specialFundFlag, which
                        // initInputViews reads to choose the input margin, and isSpecialFund needs
                        // fundDetail to be set first.
                        initTransferTabs();
                        initInputViews();
                    }

                    @Override
                    public void onFailure(String message) {
                        // Without the fund detail the screen cannot be built, so showTipDialog
                        // offers only a button that leaves the screen.
                        closeProgressDialog();
                        showTipDialog(message);
                    }
                });

                break;
            }
            default:
                break;
        }
    }

    private void initInputViews() {

        // Shared by both layouts, so each of these ids must exist in both of them.
        TextView tvcName = (TextView) findViewById(R.id.tv_command_name);
        tvcName.setText("转出");
        outFundName = (TextView) findViewById(R.id.fund_out_name);
        outFundName.setText(outFund.getFundName());
        ((TextView) findViewById(R.id.fund_out_code)).setText(outFund.getFundCode());

        inFundName = (TextView) findViewById(R.id.fund_in_name);
        inFundName.setText(inFund.getName());
        ((TextView) findViewById(R.id.fund_in_code)).setText(inFund.getFund().getmFundCode());

        // 银行赎回列表
        bankContainer = findViewById(R.id.fund_bank_container);
        bankContainer.setOnClickListener(this);
        bankIcon = (ImageView) findViewById(R.id.f_redemption_available_bank_img);
        availableBankName = (TextView) findViewById(R.id.f_redemption_available_bank);
        availableNumText = (TextView) findViewById(R.id.f_redemption_available_num);

        //大额赎回开关
        largeRedemptionSwitch = (SwitchButton) findViewById(R.id.fund_transfer_large_redemption_switch);
        // Starts checked; the switch state is read only at submission, where it is passed to the
        // delegate as the large-redemption argument.
        largeRedemptionSwitch.setChecked(true);//转换默认勾选大额限制选项
        // The listener only logs the click; it changes no state of this screen.
        largeRedemptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogger.logClick(FundTransferConfirmActivity.this, "trade.zh.fene.switch");
            }
        });

        //输入区域上边距
        inputLayout = (LinearLayout) findViewById(R.id.layout_input);
        // Ordinary mode always gets the 15 dp top gap; in the other mode only a special fund gets
        // it, because the tab row is hidden for such a fund.
        if(transferType == 1){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
            params.setMargins(0, DisplayFormatUtil.dpToPx(this, 15.0F), 0, 0); //left, top, right, bottom
            inputLayout.setLayoutParams(params);
        }else{
            if(specialFundFlag){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
                params.setMargins(0, DisplayFormatUtil.dpToPx(this, 15.0F), 0, 0); //left, top, right, bottom
                inputLayout.setLayoutParams(params);
            }else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0); //left, top, right, bottom
                inputLayout.setLayoutParams(params);
            }
        }
        moneyInput = (EditText) findViewById(R.id.edittext_inputmoney);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                FundLogger.warn("FundTransferConfirmActivity---", "afterTextChanged = " + arg0.toString());
                // 规范输入格式
                DisplayFormatUtil.removeLeadingZero(arg0);
                DisplayFormatUtil.prefixZeroForDot(arg0);
                DisplayFormatUtil.trimDecimalDigits(arg0);
                // With no text, or with no selected card, no rule is checked and the else branch
                // resets the error display.
                if (!TextUtils.isEmpty(arg0) && selectedBank != null) {

                    if (transferType == 2) {
                        // 90% tab or special fund: 90% rule with the card volume and availableVol.
                        // 100% tab on a normal fund: 100% rule, which also takes the cash balance,
                        // plus the frozen-amount text. Ordinary conversion: redemption rule with
                        // only the share limits.
                        if (!fullTransferMode || specialFundFlag) {
                            validationMessage = FundTransferHints.checkTransferOutRule90p(arg0.toString(),
                                    selectedBank.getBankAvaVol(), availableVol, minSaleShares,
                                    minHoldShares, outFundNav, inMinBusinLimit, inMaxBuyDay, ruleResult1, ruleResult2);
                        } else {
                            //100%转换
                            validationMessage = FundTransferHints.checkTransferOutRule100p(arg0.toString(),
                                    availableCashBag, selectedBank.getBankAvaVol(), availableVol, minSaleShares,
                                    minHoldShares, outFundNav, inMinBusinLimit, inMaxBuyDay, ruleResult1, ruleResult2);
                            //冻结金额 = 转出基金最新净值 * 转出基金份额 * 0.1
                            updateFrozenAmount(arg0.toString());
                        }
                    } else {
                        //老转换
                        validationMessage = FundTransferHints.getRedeemTipByRule(arg0.toString(),
                                selectedBank.getBankAvaVol(), minSaleShares, minHoldShares, ruleResult1, ruleResult2);

                    }

                    // A non-empty message means a rule failed. It is shown as HTML above the
                    // input, the input turns red, and inputValid becomes false, so the confirm
                    // button shows a toast instead of submitting.
                    if (!TextUtils.isEmpty(validationMessage)) {
                        topNoticeHint.setText(Html.fromHtml(validationMessage));
                        wrongInfoLayout.setVisibility(View.VISIBLE);
                        confirmButton.setTextColor(getResources().getColor(R.color.red_ffa180));
                        moneyInput.setTextColor(getResources().getColor(R.color.red_ff0000));

                        inputValid = false;
                    } else {
                        wrongInfoLayout.setVisibility(View.GONE);
                        confirmButton.setTextColor(getResources().getColor(R.color.status_text));
                        moneyInput.setTextColor(getResources().getColor(R.color.f_c6));
                        inputValid = true;
                    }
                    closeButton.setVisibility(View.VISIBLE);

                    // Updates the magnitude label next to the entered number; see updateUnitLabel.
                    updateUnitLabel(arg0.toString());
                } else {
                    // Emptying the input in 100% mode on a normal fund rebuilds the bottom text
                    // for "" instead of leaving the last frozen amount on screen.
                    if (fullTransferMode && !specialFundFlag) {
                        updateFrozenAmount("");
                    }
                    wrongInfoLayout.setVisibility(View.GONE);
                    confirmButton.setTextColor(getResources().getColor(R.color.red_ffa180));
                    moneyInput.setTextColor(getResources().getColor(R.color.red_ff0000));

                    closeButton.setVisibility(View.GONE);
                    // An empty input counts as valid here; the confirm button checks for an empty
                    // input first and shows its own toast.
                    inputValid = true;

                }
            }
        });
        // Clicks on the input only log an event; onClick matches this view by its id.
        moneyInput.setOnClickListener(this);
        moneyInput.setHint("输入转出份额");

        // These views are found after the watcher is attached; the watcher only runs on later
        // edits, by which time all of them are assigned.
        closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(View.GONE);

        // 全部赎回按钮
        inputAllButton = (Button) findViewById(R.id.input_all_btn);
        inputAllButton.setOnClickListener(this);
        //上面不可轉換文字
        topNoticeHint = (TextView) findViewById(R.id.top_notice_hint);
        wrongInfoLayout = (LinearLayout) findViewById(R.id.llwrongInfo);
        //下面交易确认时间
        bottomContentText = (TextView) findViewById(R.id.tv_bottom_content);
        // 确认
        confirmButton = (Button) findViewById(R.id.fund_transfer_confirm_btn);
        // In this mode the button also confirms the agreement, so it gets a different label.
        if (transferType == 2) {
            confirmButton.setText("同意协议并提交");
        }
        confirmButton.setOnClickListener(this);
        // The button starts in the same red-tinted color the watcher uses for empty or failing
        // input.
        confirmButton.setTextColor(getResources().getColor(R.color.red_ffa180));
        mFundTopTipView = (FundTopTipView) findViewById(R.id.fundTopTipView);
        // The top tip view is told which view it sits below, here the title bar.
        mFundTopTipView.setViewBelow(findViewById(R.id.title_transfer_confirm));

        unitText = (TextView) findViewById(R.id.tv_center_tag_hint);
        unitDivider = findViewById(R.id.v_center_tag_divider);

        highlightColor = CommonUtils.toHexColor(getResources().getColor(R.color.f_c1));

        TextView subAccountTv = (TextView) findViewById(R.id.subAccount);

        // A sub-account name is shown only when the delegate has sub-account info; the same
        // condition also stops the card chooser in onClick.
        if (transferService.getSubAccountInfo()!=null){
            subAccountTv.setText(String.format("子账户：%s",transferService.getSubAccountInfo().getSubAccountName()));
            subAccountTv.setVisibility(View.VISIBLE);
        }else{
            subAccountTv.setVisibility(View.GONE);
        }
        transferChecker = new FingerprintTradeController(this,fundDialogUtil);

        // Sent only after all views are found, because both response paths write straight to the
        // input, the buttons and the bank row.
        requestTransferInfo();
        //顶部提示语接口调用
        mFundTopTipView.sendTopTipRequest(this, transferType == 2?"超级转换" : "转换", outFund.getFundCode());
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way to close it, and that button
     * leaves the screen through ActivityBackStack.
     */
    private void showTipDialog(String message) {
        Dialog mDialog = fundDialogUtil.showSingleButtonDialog("温馨提示", message, "知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityBackStack.goBack(FundTransferConfirmActivity.this);
            }
        });
        fundDialogUtil.showDialogNotCancelable(mDialog);
    }

    private void initTransferTabs() {
        noticeHelper.setNoticeView(fundTradeNoticeView);
        // A special fund is always in full mode: the tab row is hidden, and the notice title drops
        // the percentage.
        if (isSpecialFund()) {
            fullTransferMode = true;
            specialFundFlag = true;
            findViewById(R.id.layout_transTypr).setVisibility(View.GONE);
            fundTradeNoticeView.setTitleName("转换须知");
        } else {
            specialFundFlag = false;
            findViewById(R.id.layout_transTypr).setVisibility(View.VISIBLE);
            fundTradeNoticeView.setTitleName("90%转换须知");
        }
        //基金类型选择tab View
        percentTab = (FundTopSelectTab) findViewById(R.id.percent_trans_tab);
        // The first tab (90%) is shown as selected, even for a special fund whose full-mode flag
        // is already true.
        percentTab.setCurrentPosition(0);
        percentTab.setViewTitle(new String[]{"90%转换", "100%转换"});
        //tab点击增加log日志
        percentTab.setOnTabClick(new FundTopSelectTab.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (position == 0) {
                    fullTransferMode = false;
                    //90%转换状态显示
                    show90PercentMode();
                    EventLogger.logClick(FundTransferConfirmActivity.this, "trade.cjzh.label.90%");
                } else {
                    //100%转换
                    fullTransferMode = true;
                    //100%状态显示
                    show100PercentMode();
                    //log
                    EventLogger.logClick(FundTransferConfirmActivity.this, "trade.cjzh.label.100%");
                }
            }
        });

        percentTipLayout = (LinearLayout) findViewById(R.id.percent_cannot_toptip);
        // The tip stays hidden for good once "close" is stored under this preference key; both the
        // close button and the details link store it.
        boolean isClosed = SharedPrefsHelper.getPreferences(this).getString
                ("FundTransferConfirmActivityShare", "").equals("close");
        if (isClosed) {
            percentTipLayout.setVisibility(View.GONE);
        } else {
            percentTipLayout.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.percent_trans_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                percentTipLayout.setVisibility(View.GONE);
                SharedPrefsHelper.getPreferences(FundTransferConfirmActivity.this).edit().putString
                        ("FundTransferConfirmActivityShare", "close").apply();
                EventLogger.logClick(FundTransferConfirmActivity.this, "trade.cjzh.tip.close");
            }
        });
        findViewById(R.id.percent_trans_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this screen in the back stack before the help page opens, so the flow
                // can come back here.
                setGoBack();
                percentTipLayout.setVisibility(View.GONE);
                String url = FundApiUrls.helpMobUrl + "m/q_1045.html";
                FundNavigator.AdPageNavigator.openCommonUrl(FundTransferConfirmActivity.this, url);
                SharedPrefsHelper.getPreferences(FundTransferConfirmActivity.this).edit().putString
                        ("FundTransferConfirmActivityShare", "close").apply();
                EventLogger.logClick(FundTransferConfirmActivity.this, "trade.cjzh.tip.detail");
            }
        });

        // Hidden at first; show100PercentMode shows it in place of the input when the cash balance
        // is too low.
        percentCannotTransLayout = (LinearLayout) findViewById(R.id.percent_cannot_trans);
        percentCannotTransLayout.setVisibility(View.GONE);
        if (specialFundFlag) {
            addRuleNotice("转入金额 = 赎回份额 * 单位净值 * 100%", "查看规则", 2);
        } else {
            addRuleNotice("转入金额 = 赎回份额 * 收盘估值 * 90%", "查看规则", 0);
        }
        //业务须知
        noticeHelper.showBizNotice("811", 3, new FundTradeNoticeView.ProtocolDialogListener() {

            @Override
            public void onDisagree() {
                fundDialogUtil.showMessage("同意业务须知后即可超级转换");
                ActivityBackStack.goBack(FundTransferConfirmActivity.this);
            }

            @Override
            public void onCancel() {
                closeProgressDialog();
            }

            @Override
            public void onAgree() {

            }

        });

        //购买货币市场基金并不等于将资金作为存款存放在银行或者存款类金融机构，不保证基金一定盈利，也不保证最低收益。
        String fcode = StockQueryHelper.getInstance(this).getFundCodeBase(inFund.getCode());
        if(inFund.getFundType().endsWith(FundConst.FundTypeNames.MONEY_MARKET) && !FundTypeChecker.getInstance().isSecondSegmentFCode(fcode)){
            fundTradeNoticeView.addNotice("购买货币市场基金并不等于将资金作为存款存放在银行或者存款类金融机构，不保证基金一定盈利，也不保证最低收益。", 6);
        }

        // Multi-card verification starts only here, so only this mode has a verifier for the
        // confirm button to check.
        startMultiCardVerify(outFund.getFundCode());
        // Added only when the fund detail has a non-empty full-redemption tip.
        if(fundDetail!=null&&!TextUtils.isEmpty(fundDetail.getFullRedemptionTip())){
            fundTradeNoticeView.addNotice(fundDetail.getFullRedemptionTip(), 7);//100%转换提示语
        }
    }

    //判断是否是刚性兑付
    private boolean isSpecialFund() {
        // Reads fundDetail, so it may only run after the fund-info callback has set it; a null
        // ex-type gives false, and only "005" or "004" give true.
        String exType = fundDetail.getFundExType();
        return exType != null && (exType.equals("005") || exType.equals("004"));
    }

    /**
     * 动态修改底端提示内容。
     */
    private String updateFrozenAmount(String putInAmount) {
        String bottomNote = "";
        if (!(putInAmount == null)) {
            FundLogger.warn("FundTransferConfirmActivity---", "shuru = " + putInAmount);
            //frozenAmount(活期),发起赎回时需要提交
            frozenAmount = DisplayFormatUtil.parseDoubleSafe(outFundNav) * DisplayFormatUtil.parseDoubleSafe(putInAmount) * 0.1;
            FundLogger.warn("FundTransferConfirmActivity---","转出基金最新净值 = " + outFundNav + ",,,活期宝冻结额 = " + frozenAmount);
            bottomNote = "<font color='#666666'>预计冻结活期宝：</font>" +
                    "<font color=" + highlightColor + ">" +
                    DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatTwoDecimalsDouble(frozenAmount)) + "</font>" +
                    "<font color='#666666'>份（可用" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(availableCashBag)) + "份）</font><br>" +
                    "<font color='#666666'>解冻时间：" + outPreDate + "</font><br>" +
                    "<font color='#666666'>转换确认时间：" + outPreDate + "</font>";
            if (bottomNote != null) {
                bottomContentText.setText(Html.fromHtml(bottomNote));
            }
        }
        return bottomNote;
    }

    /**
     * 100%转换状态显示
     */
    private void show100PercentMode() {
        // The input is shown only when the cash balance is strictly greater than the minimum
        // incoming amount times 1.1 times 0.1; for example, a minimum of "10" gives 1.1, so a
        // balance of "1.10" hides the input and shows the cannot-convert layout.
        fundTradeNoticeView.setTitleName("100%转换须知");
        //活期宝可用余额需大于转入最小金额 * 1.1 * 10%
        double minFrozenAmount = DisplayFormatUtil.parseDoubleSafe(inMinBusinLimit) * 1.1 * 0.1;
        FundLogger.warn("FundTransferConfirmActivity", "最低冻结份额 = " + minFrozenAmount + ", 活期宝可用余额 = " + availableCashBag);
        if (DisplayFormatUtil.parseDoubleSafe(availableCashBag) > minFrozenAmount) {
            //显示金额录入框，不显示冻结不能转换的布局
            inputLayout.setVisibility(View.VISIBLE);
            percentCannotTransLayout.setVisibility(View.GONE);
            //金额录入框
            if (moneyInput != null) {
                // Setting the same text again runs the watcher, so the current input is checked
                // again under the 100% rule.
                moneyInput.setText(moneyInput.getText());
                moneyInput.setSelection(moneyInput.getText().length());
                // Builds the frozen-amount text at once, even when the watcher skipped the rule
                // checks because no card is selected.
                updateFrozenAmount(moneyInput.getText().toString());
            }
        } else {
            //显示转换不能转换的布局，隐藏 金额录入框
            inputLayout.setVisibility(View.GONE);
            percentCannotTransLayout.setVisibility(View.VISIBLE);
        }
        //规则提示语
        addRuleNotice("冻结金额 = 赎回份额 * 转出基金昨日净值 * 10%<br>转入金额 = 赎回份额 * 当日收盘估值 * 100%", "查看规则", 1);
    }

    /**
     * 90%转换状态显示
     */
    private void show90PercentMode() {
        // Switching back to 90% replaces the frozen-amount bottom text with the confirmation time
        // alone and always shows the input again.
        fundTradeNoticeView.setTitleName("90%转换须知");
        percentCannotTransLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        //金额录入框
        if (moneyInput != null) {
            // Setting the same text runs the watcher again, so the input is checked under the 90%
            // rule.
            moneyInput.setText(moneyInput.getText());
            moneyInput.setSelection(moneyInput.getText().length());
        }
        //底下的文字
        String bottomNote = "<font color='#666666'>转换确认时间：" + outPreDate + "</font>";
        bottomContentText.setText(Html.fromHtml(bottomNote));
        addRuleNotice("转入金额 = 赎回份额 * 收盘估值 * 90%", "查看规则", 0);
    }

    /**
     * type picks the help page the link opens: 0 for the 90% rule, 1 for the 100% rule, 2 for the
     * special-fund rule; only 0 and 1 also log a click event.
     */
    private void addRuleNotice(String content1, String content2, final int type) {
        fundTradeNoticeView.addNoticeWithLinkAtEnd(content1, content2,
                1, new FundTradeNoticeView.LinkClickListener() {
            @Override
            public void onClick2() {
                if (type == 0) {
                    EventLogger.logClick(FundTransferConfirmActivity.this, "trade.cjzh.rule.90%");
                    String url = FundApiUrls.helpMobUrl + "m/q_1046.html";
                    FundNavigator.AdPageNavigator.openCommonUrl(FundTransferConfirmActivity.this, url);
                } else if (type == 1) {
                    EventLogger.logClick(FundTransferConfirmActivity.this, "trade.cjzh.rule.100%");
                    String url = FundApiUrls.helpMobUrl + "m/q_1047.html";
                    FundNavigator.AdPageNavigator.openCommonUrl(FundTransferConfirmActivity.this, url);
                } else if (type == 2) {
                    String url = FundApiUrls.helpMobUrl + "m/q_1083.html";
                    FundNavigator.AdPageNavigator.openCommonUrl(FundTransferConfirmActivity.this, url);
                }
            }
        });
    }

    /**
     * 显示不同单位
     *
     * @param amount
     */
    private void updateUnitLabel(String amount) {
        try {
            double value = Double.parseDouble(amount);
            unitDivider.setVisibility(View.VISIBLE);
            if (value >= 10000.0 && value < 100000.0) {
                unitText.setText("万");
            } else if (value >= 100000.0 && value < 1000000.0) {
                unitText.setText("十万");
            } else if (value >= 1000000.0 && value < 10000000.0) {
                unitText.setText("百万");
            } else if (value >= 10000000.0 && value < 100000000.0) {
                unitText.setText("千万");
            } else if (value >= 100000000.0 && value < 1000000000.0) {
                unitText.setText("亿");
            } else {
                unitText.setText("");
                unitDivider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            unitText.setText("");
            unitDivider.setVisibility(View.GONE);
        }
    }

    /**
     * An empty tipMessage gives the fixed fee text; otherwise the server text is used with a
     * suffix that is added to the field itself, so each call adds one more.
     */
    private void addTotalFeeNotice() {
        // 使用接口返回的合计手续费提示语。否则加固定提示语
        if (DisplayFormatUtil.isEmptyValue(tipMessage)) {
            fundTradeNoticeView.addNotice( "超级转换总费用=转出基金赎回费+转入基金申购费"
                    , 2);
        } else {
            tipMessage = tipMessage + "&nbsp&nbsp";
            fundTradeNoticeView.addNotice(tipMessage, 2);
        }
    }

    /**
     * Fills the conversion-mode fields from the preview bean. Every empty value becomes "", which
     * the rule checks and the date comparison receive as is.
     */
    @Override
    public void onPreviewLoaded(FundTransferRetrofitDataBean dataBean) {
        dataLoaded = true;
        if (dataBean != null) {
            //是超级转换，获取输出基金信息和可转换金额
            availableCashBag = DisplayFormatUtil.isEmptyValue(dataBean.getCashBagTotal()) ? "" : dataBean.getCashBagTotal();
            ruleResult1 = DisplayFormatUtil.isEmptyValue(dataBean.getRuleResult1()) ? "" : dataBean.getRuleResult1();
            ruleResult2 = DisplayFormatUtil.isEmptyValue(dataBean.getRuleResult2()) ? "" : dataBean.getRuleResult2();
            tipMessage = DisplayFormatUtil.isEmptyValue(dataBean.getTipMessage()) ? "" : dataBean.getTipMessage();
            inFundMaxDayTip = DisplayFormatUtil.isEmptyValue(dataBean.getInFundMaxDayTipMessage()) ? "" : dataBean.getInFundMaxDayTipMessage();
            if (dataBean.getTranOutFund() != null) {
                outFundNav = DisplayFormatUtil.isEmptyValue(dataBean.getTranOutFund().getFundNav()) ? "" : dataBean.getTranOutFund().getFundNav();
                minSaleShares = DisplayFormatUtil.isEmptyValue(dataBean.getTranOutFund().getMinSaleShares()) ? "" : dataBean.getTranOutFund().getMinSaleShares();
                minHoldShares = DisplayFormatUtil.isEmptyValue(dataBean.getTranOutFund().getMinHoldShares()) ? "" : dataBean.getTranOutFund().getMinHoldShares();
                outPreDate = DisplayFormatUtil.isEmptyValue(dataBean.getTranOutFund().getFundOutPreDate()) ? "" : dataBean.getTranOutFund().getFundOutPreDate();
            }
            if (dataBean.getTranInFund() != null) {
                inMinBusinLimit = DisplayFormatUtil.isEmptyValue(dataBean.getTranInFund().getMinBusinLimit()) ? "" : dataBean.getTranInFund().getMinBusinLimit();
                inMaxBuyDay = DisplayFormatUtil.isEmptyValue(dataBean.getTranInFund().getMaxBuyDay()) ? "" : dataBean.getTranInFund().getMaxBuyDay();
                inPreDate = DisplayFormatUtil.isEmptyValue(dataBean.getTranInFund().getFundInPreDate()) ? "" : dataBean.getTranInFund().getFundInPreDate();
            }
            String bottomStr = "";
            // With equal dates, the 90% tab or a special fund shows one confirmation time, and the
            // 100% tab on a normal fund shows the frozen-amount text built from the current input.
            // With different dates, both times are shown.
            if (inPreDate.equals(outPreDate)) {
                //基金转换确认日期一样取输出日期
                if (!fullTransferMode || specialFundFlag) {
                    bottomStr = "<font color='#666666'>转换确认时间：" + outPreDate + "</font>";
                } else {
                    if (moneyInput != null) {
                        bottomStr = updateFrozenAmount(moneyInput.getText().toString());
                    }
                }
            } else {
                // 基金转出与转入确认日期不一致
                bottomStr = "<font color='#393636'>转出确认时间：</font>" +
                        "<font color=" + highlightColor + ">" + outPreDate + "</font>" +
                        "<br><font color='#393636'>转入确认时间：</font>" +
                        "<font color=" + highlightColor + ">" + inPreDate + "</font>";
            }

            final String transHtml = bottomStr;
            //加载完数据之后补充刷新下界面
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    moneyInput.setEnabled(true);
                    inputAllButton.setEnabled(true);
                    if (almightyMode) {
                        addTotalFeeNotice();
                    }
                    // updateBankSwitchable runs before refreshSelectedBank, and both run before
                    // the notices, so the bank row is correct when the input is enabled.
                    updateBankSwitchable();
                    refreshSelectedBank();
                    addInFundMaxDayNotice();
                    if (transHtml != null) {
                        bottomContentText.setText(Html.fromHtml(transHtml));
                    }
                }
            });
        }
    }

    @Override
    public void onPreviewFailed(String failure) {
        // Shows the failure text, or the fixed load-failure text when it is empty.
        showErrorMessage(failure);
    }

    @Override
    public void onSellAllConfirmed() {
        // 正式提交
        submitTransfer();
    }

    @Override
    public void onValidated(FundIsValidRedemptionBean validResult) {
        // The total available volume becomes a string and is later passed to both conversion-mode
        // rule checks.
        availableVol = String.valueOf(validResult.getTotalAvailableVol());
    }

    /**
     * 获取转换信息
     */
    private void requestTransferInfo() {
        // Both progress indicators are closed at the start of httpCompleted.
        startProgress();
        showProgressDialog("正在获取信息...", true);
        // Ordinary mode asks for the conversion check by fund codes alone. The other mode also
        // needs the selected card number, so with no card it sends no request.
        if (transferType == 1) {
            // 请求获取并查看银行列表接口
            transferService.requestTransferCheck(FundTransferConfirmActivity.this, outFund.getFundCode(), inFund.getCode());
        } else if (transferType == 2 && selectedBank != null) {
            //调用超级转换接口获取转出基金的信息
            transferService.requestTransferPreview(FundTransferConfirmActivity.this, outFund.getFundCode(), inFund.getCode(), selectedBank.getBankCardNo());
        }
    }

    @Override
    public void httpCompleted(ResponseHandler responseHandler) throws Exception {
        // Progress is closed before the response code is checked, so it also closes for codes this
        // method ignores and for responses that are not a NetworkResponse.
        closeProgress();
        closeProgressDialog();

        if (responseHandler != null && responseHandler instanceof NetworkResponse) {
            NetworkResponse networkResponse = (NetworkResponse) responseHandler;
            try {
                // Only codes 3 and 30013 are handled; any other code is ignored after the progress
                // indicators close.
                switch (networkResponse.code) {
                    case 3: {
                        BankSupportInfo supportInfo = transferService.parseTransferInfo(networkResponse);
                        dataLoaded = true;
                        // These four values become the share-limit and rule arguments that the
                        // watcher passes to getRedeemTipByRule in ordinary mode.
                        minSaleShares = supportInfo.getBankName();
                        minHoldShares = supportInfo.getBankCode();
                        ruleResult1 = supportInfo.getBankAccount();
                        ruleResult2 = supportInfo.getBankBranch();
                        tipMessage = supportInfo.getTipMessage();
                        inFundMaxDayTip = supportInfo.getInFundMaxDayTip();
                        // A non-null server list replaces the cards. The card from onCreate is
                        // then found again by card number; if no card matches, selectedBankIndex
                        // keeps its earlier value.
                        if (supportInfo.getBankList() != null) {
                            bankInfoList.clear();
                            bankInfoList.addAll(supportInfo.getBankList());
                            for (int i = 0; i < supportInfo.getBankList().size(); i++) {
                                FundLogger.warn("FundTransferConfirmActivity mBankInfoList","接口请求的银行卡信息 j= "+ i +" , "+supportInfo.getBankList().get(i).toString());
                            }
                            // find default bank card
                            if (selectedBank != null) {
                                for (int i = 0; i < bankInfoList.size(); i++) {
                                    if (selectedBank.getBankCardNo() != null &&
                                            selectedBank.getBankCardNo().equals(bankInfoList.get(i).getBankCardNo())) {
                                        selectedBankIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                        final BankSupportInfo finalSupportInfo = supportInfo;
                        //加载完数据之后补充刷新下界面
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                moneyInput.setEnabled(true);
                                inputAllButton.setEnabled(true);
                                if (almightyMode) {
                                    addTotalFeeNotice();
                                }
                                updateBankSwitchable();
                                refreshSelectedBank();
                                addInFundMaxDayNotice();

                                // The bean's account-name text is shown as HTML in the bottom
                                // area, and its notice is added as a notice only when it is
                                // non-empty.
                                if (finalSupportInfo.getAccountName() != null) {
                                    bottomContentText.setText(Html.fromHtml(finalSupportInfo.getAccountName()));
                                }
                                if (!TextUtils.isEmpty(finalSupportInfo.getNotice())) {
                                    fundTradeNoticeView.addNotice(finalSupportInfo.getNotice(), 7);
                                }
                            }
                        });
                        break;
                    }

                    case 30013: {
                        // 惩罚性提示
                        JSONObject jsonObject = new JSONObject(networkResponse.content);
                        boolean success = jsonObject.optBoolean("Success", false);
                        if (success) {
                            JSONArray tips = jsonObject.getJSONObject("Data").getJSONArray("Tips");
                            for (int j = 0; j < tips.length(); j++) {
                                JSONObject tip = tips.getJSONObject(j);
                                final String message = tip.getString("Message");
                                if (tip.getString("TipType").equals("Punitive")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fundTradeNoticeView.addNotice(message
                                                    , 5);
                                        }
                                    });
                                }
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
            } catch (JSONException e) {
                showErrorMessage(e.getMessage());
            }
        }
    }

    //-----------------------------------------多卡合并----------------------------------------
    public void startMultiCardVerify(String fundCode) {
        multiCardVerifier = new TaxpayerValidator(this, fundCode);
        multiCardVerifier.requestTaxpayerInfo();
    }

    /**
     * False when no verifier exists; the confirm button stops submitting whenever this returns
     * true.
     */
    public boolean verifyMultiCard() {
        return multiCardVerifier != null && multiCardVerifier.checkTaxpayerStatus(FundTransferConfirmActivity.this);
    }

    private void addInFundMaxDayNotice() {
        // Adds the incoming fund's daily maximum tip only when one was loaded.
        if (!TextUtils.isEmpty(inFundMaxDayTip)) {
            fundTradeNoticeView.addNotice(inFundMaxDayTip, 4);
        }
    }

    protected void showErrorMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An empty or null message falls back to the fixed load-failure text, so the alert
                // is never blank.
                if (message != null && message.length() > 0) {
                    fundDialogUtil.showAlert(message);
                } else {
                    fundDialogUtil.showAlert("数据加载失败，请稍后重试");
                }
            }
        });
    }

    /**
     * With one card or none the bank row is made unclickable; this method never makes it clickable
     * again, and onClick also requires more than one card.
     */
    private void updateBankSwitchable() {
        if (bankInfoList.size() <= 1) {
            bankContainer.setClickable(false);
        }
    }

    /**
     * Points selectedBank at selectedBankIndex and redraws the bank row; with an empty list
     * nothing changes and selectedBank keeps its old value.
     */
    private void refreshSelectedBank() {
        //大于零显示银行列表
        if (bankInfoList.size() > 0) {
            selectedBank = bankInfoList.get(selectedBankIndex);
            bankIcon.setImageResource(BankList.getBankIcon(selectedBank.getBankCode()));
            //超级转换
            if(transferType == 2){
                availableBankName.setText(selectedBank.getBankName());//显示全称
            }else{
                String shortName = selectedBank.getBankName();
                if (shortName != null && shortName.equals("浦东发展银行")) {
                    shortName = "浦发银行";
                } else if (shortName != null && shortName.equals("邮政储蓄银行")) {
                    shortName = "邮储银行";
                } else if (shortName != null && shortName.length() > 4 && shortName.startsWith("中国")) {
                    if(!shortName.startsWith("中国银行")) {//中国银行特例
                        shortName = shortName.substring(2);
                    }
                }
                availableBankName.setText(shortName);
            }
            // The card's available volume is shown with two decimals and thousands separators, in
            // the highlight color, followed by 份可用.
            availableNumText.setText(Html.fromHtml("<font color="
                    + CommonUtils.toHexColor(getResources().getColor(R.color.f_c1))
                    + ">"
                    + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatStringSuffixless(selectedBank.getBankAvaVol(), 2))
                    + "</font> 份可用"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 13667) { // select bank
            if (data != null) {
                // Keeps the current index when the result has no "select" extra; setting the same
                // text afterwards runs the watcher again against the new card's volume.
                selectedBankIndex = data.getIntExtra("select", selectedBankIndex);
                refreshSelectedBank();
                if (moneyInput != null) {
                    moneyInput.setText(moneyInput.getText());
                    moneyInput.setSelection(moneyInput.getText().length());
                }
            }
        } else if (requestCode == 13666) { // multi card
            // Calls multiCardVerifier directly, so it depends on startMultiCardVerify having
            // created it.
            multiCardVerifier.handleTaxpayerResult(data);
        }
    }

    @Override
    public void onRightButtonClick() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 6);
        intent.putExtra("title", "帮助中心");
        intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_837.html");
        intent.putExtra("style", 17);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == bankContainer && bankInfoList.size() > 1) {
            //通过银行卡选择list选择银行卡
            if(transferService.getSubAccountInfo()!=null){
                return;
            }
            Intent intent = new Intent(this, FundTransferBanksActivity.class);
            intent.putExtra("assets", bankInfoList);
            intent.putExtra("mSelectedBankIndex",selectedBankIndex);
            setGoBack();
            startActivityForResult(intent, 13667);
        } else if (v == inputAllButton && selectedBank != null) {
            EventLogger.logClick(FundTransferConfirmActivity.this, "trade.zh.fene.allbtn");
            //全部转出
            String bankAvaVol = selectedBank.getBankAvaVol();
            moneyInput.setText(DisplayFormatUtil.formatDoubleString(bankAvaVol));
            moneyInput.setSelection(moneyInput.getText().length());
            // Setting the text already runs the watcher; the explicit call builds the
            // frozen-amount text even when the watcher skipped its checks.
            if (fullTransferMode && !specialFundFlag) {
                updateFrozenAmount(DisplayFormatUtil.formatDoubleString(bankAvaVol));
            }
        } else if (v == closeButton) {
            // Clearing the text runs the watcher's empty branch; the unit label is also reset here
            // directly.
            moneyInput.setText("");
            unitDivider.setVisibility(View.GONE);
            unitText.setText("");
            if (fullTransferMode && !specialFundFlag) {
                updateFrozenAmount("");
            }
        } else if (v == confirmButton) { //确认
            EventLogger.logClick(FundTransferConfirmActivity.this, "trade.zh.fene.done");
            // An empty input gets a toast first, since the watcher marks empty input as valid.
            if (moneyInput.getText().toString().length() == 0) {
                ToastUtil.showDefaultToast(FundTransferConfirmActivity.this, "请输入转出份额");
            } else if (inputValid) {
                if (transferType == 2) {
                    // A true result from the taxpayer check stops submission here.
                    if (verifyMultiCard()) {
                        return;
                    }
                    if (transferType == 2) {
                        // Card validation must succeed before submission; if it fails, a message
                        // is shown and nothing is sent.
                        if (!mergeValidator.ensureValidated()) {
                            fundDialogUtil.showMessage("多卡合并验证失败");
                            return;
                        }

                        // 超级转换中，份额录入框录入数值 == 银行卡列表选中的银行卡份额 => 弹出提示
                        if (mergeValidator.showSellAllWarning(DisplayFormatUtil.parseDoubleNoComma(moneyInput.getText().toString())
                                , DisplayFormatUtil.parseDoubleNoComma(selectedBank.getBankAvaVol())))
                            return;
                    }
                }

                submitTransfer();
            } else {
                // The watcher's HTML message becomes plain text for the toast.
                ToastUtil.showDefaultToast(FundTransferConfirmActivity.this, DisplayFormatUtil.stripHtmlTags(validationMessage));
            }
        } else if (v.getId() == R.id.edittext_inputmoney) {
            EventLogger.logClick(FundTransferConfirmActivity.this, "trade.zh.fene.shuru");
        }
    }

    /**
     * 设置返回登录态页面，及返回页面后唤醒的程序
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public View getButtonView() {
        return findViewById(R.id.imageview_punitivetip);
    }

    /**
     * 提交转换请求
     */
    private void submitTransfer() {
        if(!transferChecker.shouldVerifyFingerprint(DisplayFormatUtil.parseDoubleNoComma(moneyInput.getText().toString()))){
            if(selectedBank!=null){
                transferService.goToTransferPwd(outFund,inFund,selectedBank,moneyInput.getText().toString(),largeRedemptionSwitch.isChecked(),sourceFlag,"" + frozenAmount,fullTransferMode);
                FundLogger.warn("FundTransferConfirmActivity","curSelectBank : " + selectedBank.toString());
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        submitting = false;
        closeProgressDialog();
    }

    @Override
    public void onCleared() {
        transferService.goToTransferPwd(outFund,inFund,selectedBank,moneyInput.getText().toString(),largeRedemptionSwitch.isChecked(),sourceFlag,"" + frozenAmount,fullTransferMode);
    }

    @Override
    public void onAuthenticated() {
        if (submitting) {
            return;
        }

        submitting = true;
        showProgressDialog("请稍候", true);
        transferService.submitTransferWithAmount(outFund,inFund,selectedBank,moneyInput.getText().toString(),largeRedemptionSwitch.isChecked(),sourceFlag,frozenAmount,fullTransferMode);
    }


    @Override
    public void toNeedFake() {
    }

    private void initNoop() {

    }


    /**
     * Clickable link span that opens the function-notice PDF viewer page in FundAdActivity.
     */
    private class FunctionNoticeSpan extends ClickableSpan {
        String notice;
        Context context;

        public FunctionNoticeSpan(String tclabel, Context mContext) {

            this.notice = tclabel;
            this.context = mContext;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets a fixed blue color and does not call super, so the span does not apply the
            // default link underline.
            ds.setColor(Color.parseColor("#FF007aff"));
        }

        @Override
        public void onClick(View widget) {
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(FundTransferConfirmActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "功能须知");
            // The current time is added as the t parameter, so each opening requests a different
            // URL.
            intent.putExtra("url", FundApiUrls.helpMobUrl + FundApiUrls.pdfViewerUrlTwo + "&t=" + System.currentTimeMillis());
            intent.putExtra("style", 17);
            startActivity(intent);
        }


    }

    /**
     * Clickable link span that opens the service-agreement PDF viewer page in FundAdActivity,
     * styled the same way as FunctionNoticeSpan.
     */
    private class ServiceAgreementSpan extends ClickableSpan {
        String label;
        Context context;

        public ServiceAgreementSpan(String tclabel, Context mContext) {

            this.label = tclabel;
            this.context = mContext;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF007aff"));
        }

        @Override
        public void onClick(View widget) {
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(FundTransferConfirmActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "服务协议");
            // As in FunctionNoticeSpan, the t parameter makes the URL different on each opening.
            intent.putExtra("url", FundApiUrls.helpMobUrl + FundApiUrls.pdfViewerUrlOne + "&t=" + System.currentTimeMillis());
            intent.putExtra("style", 17);
            startActivity(intent);
        }


    }


}
