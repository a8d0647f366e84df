/*
 * Runs the cash-withdrawal screen for both normal and fast withdrawal, with the mode fixed at
 * creation from the "key_message" intent extra. On creation it builds the views and requests the
 * withdrawable bank cards. The card callback fills the bank picker dialog and selects a default
 * card. In fast mode it also decides whether to offer a switch to normal withdrawal. Every amount
 * edit or card change re-runs checkAmount, stores the outcome in amountValid and recolours the
 * submit button. Submitting validates again with toasts, then goes to the password screen unless
 * the fingerprint controller asks for verification, in which case onAuthenticated sends the
 * request through CashWithdrawBiz.
 */
package com.elveza.android.fund.cashpalm.activity.withdraw;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundTopNoticeBean;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.transfer.FundCashMultTransferActivity;
import com.elveza.android.fund.cashpalm.api.CashPalmApi;
import com.elveza.android.fund.cashpalm.bean.FundCashBankData;
import com.elveza.android.fund.cashpalm.bean.FundCashBanksResult;
import com.elveza.android.fund.cashpalm.util.FundBiz.CashWithdrawBiz;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.FundBaseConfigBean;
import com.elveza.android.fund.retrofit.bean.RedemptionFundRate;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.FundTopTipsButtonView;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.FundTradeNoticeView.CashWithdrawListener;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator.AdPageNavigator;
import com.elveza.android.fund.util.TradeNoticeHelper;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.password.PurchaseHelper.LoadingCallback;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import retrofit2.Response;

/**
 * <pre>
 * 基金：现金账户取现
 * 	普通取现和快速取现都在这里
 *
 * </pre>
 */
public class FundCashWithdrawActivity extends BaseActivity implements CashWithdrawListener, LoadingCallback,
    GoBackListener, FingerprintTradeController.VerifyResultCallback {
    /**
     * Holds the card list and the current selection and renders into bankCardLayout; almost every
     * check and the final request read the selected card from it.
     */
    private PurchasePayTypeDialog bankDialog;// 选择银行列表Dialog
    private FrameLayout bankCardLayout;
    private FundTradeNoticeView noticeView;// 通告
    private LinearLayout numTipsLayout, errorLayout;// 金额单位提示、输入错误提示
    private TextView errorText;// 错误提示内容
    private FundTopTipView topTipView;
    private EditText amountInput;
    private LinearLayout deleteLayout;// 清空
    private TextView maxAllText;// 最大
    private TextView numTipsText;// 金额提示
    private FundTopTipsButtonView topTipsButtonView;
    private TextView bottomTipsText;// 底部提示区域
    private Button okButton;// 确认按钮
    /** 取现金额校验提示 */
    private final String overBalanceTip = "取现金额不能高于可用余额";
    /**
     * Shown by checkQuickAmount when a fast amount is under quickMinAmount.
     */
    private final String quickBelowMinTip = "快取额度小于100元时，请用普通取现";
    public final String singleLimitTip = "单笔取现金额不超过5万";
    /**
     * Public and static; checkNormalAmount shows it for an amount of exactly zero.
     */
    public static final String AMOUNT_ZERO_TIP = "取现金额必须大于0元";
    public final String selectBankTip = "请选择取现银行卡";
    public final String inputAmountTip = "请输入取现金额";
    /** 快速取现最低金额和最高金额 */
    private final double quickMinAmount = 100.0;
    /**
     * Single-transaction cap for fast withdrawal; it is checked before any balance check, so 60000
     * reports singleLimitTip even when the balance is also too low.
     */
    private final double quickMaxAmount = 50000;
    private final String overQuickQuotaTip = "输入金额超出快取额度";
    /**
     * Used when the amount fits the card's available balance but exceeds that card's remaining
     * fast quota.
     */
    private final String overDailyQuotaTip = "超出当日快取额度，可使用普通取现或明日0点后再快取。";
    private final String insufficientBalanceTip = "可用余额不足";
    /** 是否为快取：是true否false */
    private boolean isFast = false;
    private FundInfo fundInfo;

    /**
     * Created lazily on the first onFastCashProtocol call and reused after that.
     */
    private AgreementDialog agreementDialog; // 快速取现协议弹框

    /**
     * 银行卡列表是否尚未获取；输入金额是否校验通过
     */
    private boolean bankListPending = true, amountValid = false;
    /**
     * Built in onCreate after initView, with this activity as its callback target for
     * onAuthenticated.
     */
    private FingerprintTradeController fingerprintController;

    /**
     * Guards onAuthenticated against sending a second withdrawal while one is in flight;
     * onLoadingChanged clears it.
     */
    private boolean withdrawRequesting;
    /**
     * Receives the selected card through setBankInfo before each requestWithdraw call.
     */
    private CashWithdrawBiz withdrawBiz = new CashWithdrawBiz(this);
    private TradeNoticeHelper noticeHelper = new TradeNoticeHelper(this);
    /**
     * Set once the normal-withdrawal tip is displayed; the smart-transfer paths check it so they
     * never overwrite or hide that tip.
     */
    private boolean normalCashTipShown = false;
    /**
     * Caches the title from the first successful smart-transfer config load, so later card
     * selections show it again without a new request.
     */
    private String smartTransferTip;
    /**
     * Preferred card number from the "bankcardno" extra, handed to the picker in initView; the
     * normal-tip button fills it when relaunching this screen.
     */
    private String bankCardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_cash_withdraw);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, which means normal withdrawal.
            isFast = intent.getBooleanExtra("key_message", false);
            Parcelable fundInfoObj = intent.getParcelableExtra(FundConst.SelectedTypeKeys.fundInfoKey);
            if (fundInfoObj != null) {
                fundInfo = (FundInfo) fundInfoObj;
            }
            bankCardNo = getIntent().getStringExtra("bankcardno");
        }
        // Must run after the extras are read, because initView branches on isFast, fundInfo and
        // bankCardNo.
        initView();
        fingerprintController = new FingerprintTradeController(this, fundDialogUtil);
        fingerprintController.setCallback(this);

        //进入后请求接口获取可用银行卡列表
        requestBankCards();

        // 普通取现：请求赎回费率提示和顶部提示
        if (!isFast) {
            // Normal mode only: the fee message is inserted into the notice list once it arrives,
            // and the top tip is requested under the "取现" key.
            requestRedemptionRate();
            topTipView.sendTopTipRequest(this, "取现", null);
        }
    }

    /**
     * 判断是否银行都低于最小快取金额100元
     */
    public Boolean isAllBanksBelowQuickMin(ArrayList<BaseBankInfo> banks) {
        // A null or empty list counts as all cards being below the minimum, so the
        // normal-withdrawal tip can still be offered when no card exists.
        if (banks == null || banks.size() <= 0) {
            return true;
        }

        // Returns false at the first card whose fast quota reaches 100; for quotas "50" and "120"
        // the loop stops at the second card and returns false.
        for (BaseBankInfo bank : banks) {
            double bankFastAvaVol = DisplayFormatUtil.parseDoubleSafe(bank.getFastAvaVol());
            if (bankFastAvaVol >= quickMinAmount) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断是否提示使用智能转换补足快撤额度 (可用余额与快取额度之比大于2，且可用余额大于20000)
     */
    public Boolean isSmartTransferSuggested(BaseBankInfo bank) {
        // Worked example: balance 30000 and fast quota 10000 give a ratio of 3 with a balance
        // above 20000, so the result is true; balance 15000 and quota 5000 also give 3, but 15000
        // is not above 20000, so the result is false.
        return bank.getBankAvaVolD() / bank.getFastAvaVolD() > 2 && bank.getBankAvaVolD() > 20000;
    }

    /**
     * 通过配置加载普通取现提示
     */
    public void loadNormalCashTip(final Boolean isBanksLess100) {
        // The bar is shown only when the config's first notice has a non-empty tip and
        // isBanksLess100 is true; the text displayed is that notice's title, not its tip.
        FundCallBack mCallBack = new FundCallBack<FundBaseConfigBean<FundTopNoticeBean>>() {
            @Override
            public void onSuccess(FundBaseConfigBean<FundTopNoticeBean> val) {
                if (val != null && val.getDatas() != null && val.getDatas().getNotice() != null
                    && val.getDatas().getNotice().size() > 0
                    && !TextUtils.isEmpty(val.getDatas().getNotice().get(0).getTip()) && isBanksLess100) {
                    // Set before the bar is filled, so a smart-transfer load that finishes later
                    // leaves this tip in place.
                    normalCashTipShown = true;
                    topTipsButtonView.setVisibility(View.VISIBLE);
                    topTipsButtonView.setTipInfor(val.getDatas().getNotice().get(0).getTitle());
                    topTipsButtonView.setRightButton("普通取现");
                    topTipsButtonView.rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Relaunches this same activity in normal mode and carries the current
                            // card and fund, so the new screen can preselect them.
                            Intent intent2 = new Intent(FundCashWithdrawActivity.this, FundCashWithdrawActivity.class);
                            intent2.putExtra("key_message", false);
                            if (bankDialog.getSelectedBank() != null) {
                                intent2.putExtra("bankcardno", bankDialog.getSelectedBank().getBankCardNo());
                            }
                            if (FundCashWithdrawActivity.this.fundInfo != null) {
                                intent2.putExtra(FundConst.SelectedTypeKeys.fundInfoKey, FundCashWithdrawActivity.this.fundInfo);
                            }
                            startActivity(intent2);
                            // Records this screen on the back stack after starting the new one.
                            setGoBack();
                        }
                    });
                } else {
                    // When the condition fails, the button text is cleared and the bar is hidden.
                    topTipsButtonView.setRightButton("");
                    topTipsButtonView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response responseData, Throwable error) {
                topTipsButtonView.setRightButton("");
                topTipsButtonView.setVisibility(View.GONE);
            }

        };
        // Config key for the normal-withdrawal hint; the callback above decides visibility.
        noticeHelper.requestTopNotice("ZNCZTradeHint", mCallBack);
    }

    /**
     * 加载智能互转提示
     */
    public void loadSmartTransferTip() {
        FundCallBack mCallBack = new FundCallBack<FundBaseConfigBean<FundTopNoticeBean>>() {
            @Override
            public void onSuccess(FundBaseConfigBean<FundTopNoticeBean> val) {
                // Logs the whole config response as JSON at debug level.
                FundLogger.debug("notice", "----->" + new Gson().toJson(val));
                // Skipped when the normal-withdrawal tip already occupies the bar; in that case
                // the bar is left unchanged.
                if (val != null && val.getDatas() != null && val.getDatas().getNotice() != null
                    && val.getDatas().getNotice().size() > 0
                    && !TextUtils.isEmpty(val.getDatas().getNotice().get(0).getTip())
                    && !normalCashTipShown) {
                    // Cached so onBankSelected can show the tip again without another request.
                    smartTransferTip = val.getDatas().getNotice().get(0).getTitle();
                    topTipsButtonView.setVisibility(View.VISIBLE);
                    topTipsButtonView.setTipInfor(smartTransferTip);
                    topTipsButtonView.setRightButton("智能互转");
                    // This replaces any earlier click listener on the shared right button with
                    // navigation to the multi-transfer screen.
                    topTipsButtonView.rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FundCashWithdrawActivity.this, FundCashMultTransferActivity.class);
                            startActivity(intent);
                            setGoBack();
                        }
                    });
                }

            }

            @Override
            public void onError(Response responseData, Throwable error) {
                // Hides the bar on error only when the normal-withdrawal tip is not using it.
                if (!normalCashTipShown) {
                    topTipsButtonView.setVisibility(View.GONE);
                }

            }

        };
        noticeHelper.requestTopNotice("ZNHZTradeHint", mCallBack);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Login is checked on every resume, before any card refresh.
        AppStatusHelper.checkLoginAndRedirect(this);

        // 有取现标记时重新请求银行卡接口
        if (!DisplayFormatUtil.isEmptyValue(CashCache.withdrawKey)) {
            requestBankCards();
            bankDialog.dismissIfShowing2();
        }

    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        final GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar);
        // The title depends on the mode; the right-hand "说明" button opens the help page and logs a
        // mode-specific click.
        TitleBarHelper.setup(this, titleBar, 77, new String[] {isFast ? "快速取现" : "普通取现", "说明"});
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPageNavigator.openAdOrUrl(FundCashWithdrawActivity.this, null,
                    FundApiUrls.helpMobUrl + "/m/DataCenterSubClass.aspx?type=5&tid=471",
                    null);
                EventLogger.logClick(FundCashWithdrawActivity.this, isFast ? "hqb.sell.quickcash.explaination"
                    : "hqb.sell.normalcash.explaination");
            }
        });
        numTipsLayout = (LinearLayout) findViewById(R.id.layout_num_tips);// 提示金额的区域
        noticeView = (FundTradeNoticeView) findViewById(R.id.fundTradeNoticeView);
        // Normal mode gets two fixed notices at indexes 0 and 1; fast mode instead registers this
        // activity as the protocol listener and loads notices from config.
        if (!isFast) {
            noticeView.setTitleName("取现说明");
            noticeView.addNotice("如需对单只基金取现，请到首页>余额明细页操作。", 0);
            noticeView.addNotice("个别银行可能存在延迟，具体以银行到账时间为准。", 1);
        }
        if (isFast) {
            noticeView.setFundTradeNotickCashWithdraw(this);
            loadNoticeByConfig();
        }

        bankDialog = new PurchasePayTypeDialog(this);
        bankDialog.setTitleText("选择银行卡");
        bankDialog.setSubtitleHtml("组合宝、第三方渠道所属份额");
        bankDialog.setHintText("暂不可操作");
        bankDialog.setMode(4);
        if (isFast) {
            // 默认显示的快取限额100最低额度
            bankDialog.setBaseAmount(quickMinAmount);
            bankDialog.fastRedeem = true;
        }
        if (fundInfo != null) {
            bankDialog.setSelectedFund(fundInfo);
        }
        // An empty or null card number leaves the picker's own default choice untouched.
        if (!TextUtils.isEmpty(bankCardNo)) {
            bankDialog.setPreferredCardNo(bankCardNo);
        }

        // 选择银行卡回调
        bankDialog.setBankSelectedListener(new PurchasePayTypeDialog.OnBankSelectedListener() {
            @Override
            public void onBankSelected(BaseBankInfo bank) {
                //选择过银行卡后，可以使用“最大”按钮
                maxAllText.setEnabled(true);

                //如果已经填写过金额，需要根据新选择的银行卡重新判断
                if (!TextUtils.isEmpty(amountInput.getText())) {
                    // Re-checking here matters because the balance and quota limits belong to the
                    // card, so an amount valid for one card can fail for another.
                    double amount = Double.valueOf(amountInput.getText().toString());
                    amountValid = checkAmount(amount, false);
                }

                refreshSubmitButton();

                //快取时根据所选银行卡处理智能互转提示
                if (isFast) {
                    // Three outcomes: suggested with no cached tip loads it, suggested with a
                    // cached tip shows it unless the normal tip is up, and not suggested hides the
                    // bar unless the normal tip is up.
                    if (isSmartTransferSuggested(bank)) {
                        if (DisplayFormatUtil.isEmptyValue(smartTransferTip)) {
                            loadSmartTransferTip();
                        } else if (!normalCashTipShown) {
                            topTipsButtonView.setVisibility(View.VISIBLE);
                            topTipsButtonView.setTipInfor(smartTransferTip);
                            topTipsButtonView.setRightButton("智能互转");
                        }
                    } else if (!normalCashTipShown) {
                        topTipsButtonView.setVisibility(View.GONE);
                    }
                }
            }
        });

        if (fundInfo != null) {
            ((TextView) findViewById(R.id.textview_fundName)).setText(fundInfo.getName());
            ((TextView) findViewById(R.id.textview_fundCode)).setText(fundInfo.getCode());
        }
        // Without a fund, the fund name and code row is removed from the layout.
        findViewById(R.id.layout_fund).setVisibility(fundInfo == null ? View.GONE : View.VISIBLE);

        bankCardLayout = (FrameLayout) findViewById(R.id.layout_bankCard);
        // The picker draws the selected card inside this layout.
        bankDialog.attachContainer(bankCardLayout);
        errorLayout = (LinearLayout) findViewById(R.id.input_error_layout);// 错误提示类区域
        errorText = (TextView) findViewById(R.id.textview_error);
        amountInput = (EditText) findViewById(R.id.f_num_input);// 输入金额区域
        deleteLayout = (LinearLayout) findViewById(R.id.f_delete_layout);// 删除金额类的按钮
        maxAllText = (TextView) findViewById(R.id.f_rigth_all);
        numTipsText = (TextView) findViewById(R.id.f_num_tips);
        bottomTipsText = (TextView) findViewById(R.id.f_bottom_tips);// 提示文字
        topTipsButtonView = (FundTopTipsButtonView) findViewById(R.id.fund_top_tips_button);
        // Fast mode sets the free fast-arrival note, a 100.00 minimum hint and the "最大" label.
        if (isFast) {
            bottomTipsText.setText("快速到账（免费）");
            amountInput.setHint("最低100.00元");
            maxAllText.setText("最大");
        }
        okButton = (Button) findViewById(R.id.button_ok);// 确认按钮
        // Only the fast-mode label mentions agreeing to the protocol.
        okButton.setText(isFast ? "同意协议并提交" : "提交");
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself while the helpers edit s, because editing an
                // Editable inside afterTextChanged would call this watcher again; it is
                // re-attached afterwards.
                amountInput.removeTextChangedListener(this);
                DisplayFormatUtil.removeLeadingZero(s);
                DisplayFormatUtil.prefixZeroForDot(s);
                DisplayFormatUtil.trimDecimalDigits(s);
                amountInput.addTextChangedListener(this);

                //金额输入校验
                if (!TextUtils.isEmpty(s)) {
                    // Parses the text after formatting, then validates it inline (toast false), so
                    // errors appear in errorLayout.
                    double amount = Double.valueOf(amountInput.getText().toString());
                    amountValid = checkAmount(amount, false);

                    // Picks the magnitude label for the amount: 25000 falls in [1e4, 1e5) and
                    // shows "万", and 3500000 shows "百万"; below 1e4 or from 1e9 up the label turns
                    // INVISIBLE.
                    if (amount >= 1e4 && amount < 1e5) {
                        numTipsText.setText("万");
                        numTipsLayout.setVisibility(View.VISIBLE);
                    } else if (amount >= 1e5 && amount < 1e6) {
                        numTipsText.setText("十万");
                        numTipsLayout.setVisibility(View.VISIBLE);
                    } else if (amount >= 1e6 && amount < 1e7) {
                        numTipsText.setText("百万");
                        numTipsLayout.setVisibility(View.VISIBLE);
                    } else if (amount >= 1e7 && amount < 1e8) {
                        numTipsText.setText("千万");
                        numTipsLayout.setVisibility(View.VISIBLE);
                    } else if (amount >= 1e8 && amount < 1e9) {
                        numTipsText.setText("亿");
                        numTipsLayout.setVisibility(View.VISIBLE);
                    } else {
                        numTipsLayout.setVisibility(View.INVISIBLE);
                    }
                    // From 1e12 up, the last character is dropped. Because the watcher is attached
                    // again by then, the deletion re-enters afterTextChanged and re-validates the
                    // shorter text; for example, "1000000000000" becomes "100000000000".
                    if (amount >= Float.valueOf("1000000000000").floatValue()) {
                        s.delete(s.length() - 1, s.length());
                    }

                    // 判断显示删除图标
                    if (amountInput.getText().toString().length() > 0) {
                        deleteLayout.setVisibility(View.VISIBLE);
                    } else {
                        deleteLayout.setVisibility(View.GONE);
                    }

                } else {
                    // Empty input: marks the amount invalid, hides the error, restores black text
                    // and hides the magnitude label.
                    amountValid = false;
                    deleteLayout.setVisibility(View.GONE);

                    hideError();
                    //清空时将金额颜色重置为黑色
                    amountInput.setTextColor(Color.BLACK);
                    //清空时，将金额提示改为隐藏
                    numTipsLayout.setVisibility(View.INVISIBLE);
                }

                //刷新提交按钮颜色
                refreshSubmitButton();
            }
        });
        // All of these views share clickListener, which dispatches on the view id.
        amountInput.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        maxAllText.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        bankCardLayout.setOnClickListener(clickListener);

        //顶部提示
        topTipView = (FundTopTipView) findViewById(R.id.fundTopTipView);
        // Gives the top tip view the scroll view it sits above.
        topTipView.setViewBelow(findViewById(R.id.scrollview));

        //初始化按钮颜色
        refreshSubmitButton();
    }

    // 根据是否指定了基金加载不同的提示配置
    private void loadNoticeByConfig() {
        // A fund passed in selects the single-fund notice config; otherwise the multi-fund config
        // is used.
        String type = fundInfo != null ? FundTradeNoticeView.TYPE_WITHDRAW_SINGLE : FundTradeNoticeView.TYPE_WITHDRAW_MULT;
        noticeView.getNoticeByConfig(type);
    }

    /**
     * 校验金额
     * 
     * @param toast
     *            true: 通过toast提示, false: 通过error提示
     * @return 是否校验通过
     */
    private boolean checkAmount(double amount, boolean toast) {
        // Live edits call this with toast false and errors go to errorLayout; validateAndSubmit
        // passes true and errors become toasts.
        boolean result;
        if (isFast) {
            //快取额度校验
            result = checkQuickAmount(amount, toast);
        } else {
            //非快取额度校验
            result = checkNormalAmount(amount, toast);
        }

        // Failed input is drawn in the f_c1 colour, valid input in black.
        amountInput.setTextColor(result ? Color.BLACK : getResources().getColor(R.color.f_c1));
        return result;
    }

    /**
     * 非快取额度校验
     */
    private boolean checkNormalAmount(double amount, boolean toast) {
        // Normal mode rejects exactly zero and anything above the selected card's available
        // balance; with no card selected, only the zero check applies. For example, balance 800
        // with input 1000 gives overBalanceTip.
        if (amount == 0) {
            showError(AMOUNT_ZERO_TIP, toast);
            return false;
        } else {
            BaseBankInfo bankCard = bankDialog.getSelectedBank();
            if (bankCard != null && amount > bankCard.getBankAvaVolD()) {
                showError(overBalanceTip, toast);
                return false;
            }
        }
        hideError();
        return true;
    }

    /**
     * 快取额度校验
     */
    private boolean checkQuickAmount(double amount, boolean toast) {
        // Checks run in order: under 100, over 50000, over balance, over fast quota. With balance
        // 30000 and quota 10000, 99 fails the minimum, 60000 the single limit, 40000 the balance,
        // and 15000 the daily quota, while 8000 passes. Without a card, only the 100 to 50000
        // range applies.
        if (amount < quickMinAmount) {
            showError(quickBelowMinTip, toast);
            return false;
        } else {
            BaseBankInfo bankCard = bankDialog.getSelectedBank();
            if (amount > quickMaxAmount) {
                showError(singleLimitTip, toast);
                return false;
            }
            if (bankCard != null && amount > bankCard.getBankAvaVolD()) {
                showError(insufficientBalanceTip, toast);
                return false;
            }
            if (bankCard != null && amount > bankCard.getFastAvaVolD() && amount <= bankCard.getBankAvaVolD()) {
                showError(overDailyQuotaTip, toast);
                return false;
            }
        }
        hideError();
        return true;
    }

    /** 隐藏提示 */
    private void hideError() {
        // INVISIBLE rather than GONE keeps the error row's space, so the views below it do not
        // move when errors come and go.
        errorLayout.setVisibility(View.INVISIBLE);
    }

    /** 展示错误 */
    private void showError(String err, boolean toast) {
        if (toast) {
            ToastUtil.showToast(this, err, 0);
        } else {
            errorText.setText(err);
            errorLayout.setVisibility(View.VISIBLE);
        }

    }

    /** 校验并提交整个流程 */
    private void validateAndSubmit() {
        // Each failed pre-check shows a toast and stops, checked in order: nothing payable, no
        // card selected, empty input, and input of exactly "0".
        if (bankDialog.isNoPayable()) {
            ToastUtil.showToast(this, "暂无可用余额", 0);
            return;
        } else if (bankDialog.getSelectedBank() == null) {
            ToastUtil.showToast(this, "请选择取现银行卡", 0);
            return;
        } else if (amountInput.getText().length() == 0) {
            ToastUtil.showToast(this, "请输入取现金额", 0);
            return;
        } else if (amountInput.getText().toString().equals("0")) {
            // For "0" in fast mode the toast uses the same text as the below-minimum error; a
            // value such as "0.00" skips this check and is rejected by checkAmount instead.
            ToastUtil.showToast(this, isFast ? "快取额度小于100元时，请用普通取现" : "取现金额必须大于0元", 0);
            return;
        }

        //金额校验
        if (!checkAmount(Double.valueOf(amountInput.getText().toString()), true)) {
            return;
        }

        //无需指纹验证时直接跳转密码页面
        if (!fingerprintController.shouldVerifyFingerprint(getAmount())) {
            goToPasswordPage();
        }

    }

    /**
     * 获取取现金额
     */
    private double getAmount() {
        double amount = 0.0;
        // Text that cannot be parsed yields 0.0 instead of an exception.
        try {
            amount = Double.parseDouble(amountInput.getText().toString());
        } catch (Exception ex) {}
        return amount;
    }

    /**
     * 跳转到密码页面
     */
    private void goToPasswordPage() {
        // Requires a selected card, because its account number and the card object itself go into
        // the extras; the back-stack record is pushed before the password screen starts.
        setGoBack();
        Intent intent = new Intent(this, FundCashWithdrawPWDActivity.class);
        intent.putExtra("BankAccountNo", bankDialog.getSelectedBank().getAccountNo());
        // An empty string stands for "no fund" in both the code and name extras.
        intent.putExtra("FundCode", fundInfo != null ? fundInfo.getCode() : "");
        intent.putExtra("Vol", amountInput.getText().toString());
        intent.putExtra("IsFast", isFast);
        intent.putExtra("FundName", fundInfo != null ? fundInfo.getName() : "");
        intent.putExtra("BankInfo", bankDialog.getSelectedBank());
        startActivity(intent);
    }

    /**
     * <pre>
     * 请求银行卡接口，普通取现快速取现通用
     * </pre>
     */
    private void requestBankCards() {
        // Shows progress; the callback's onError and onResponse close it.
        startProgress();
        final String url = FundApiUrls.hqbBankCardsUrl;
        final Hashtable<String, String> params = new Hashtable<String, String>();
        // Request parameters are strings, so the mode is sent as "true" or "false" and a missing
        // fund as an empty code.
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("IsWithdraw", "true");// 是否取现,true：是，false:否
        params.put("IsFast", "" + isFast);// 是否快速取现, true:是，false:否
        params.put("FundCode", fundInfo != null ? fundInfo.getCode() : "");

        // The map returned by fillParamsMap is what goes to the banks endpoint.
        final Map<String, String> radomparams = TradeUrlUtil.fillParamsMap(this, params);
        addRequest(
            FundRetrofit.getService(CashPalmApi.class).banks(url, radomparams),
            bankCardsCallBack);
    }

    /**
     * Shared by every card refresh (onCreate, onResume, onActivityResult and the pending-list
     * tap); each success replaces the picker's list and re-runs default selection.
     */
    private FundCallBack<FundCashBanksResult> bankCardsCallBack = new FundCallBack<FundCashBanksResult>() {
        @Override
        public void onSuccess(final FundCashBanksResult num) {
            // A null, unsuccessful or data-less result leaves the picker as it was; only the
            // progress and pending flag are cleared.
            if (num != null && num.isSuccess() && num.getData() != null) {
                final FundCashBankData data = num.getData();
                //普通取现展示接口返回的提示文案
                if (!isFast) {
                    final String ordinaryWithdrawTip = data.getOrdinaryWithdrawTip();
                    if (ordinaryWithdrawTip != null) {
                        // In normal mode the server tip is rendered as HTML into the bottom text.
                        bottomTipsText.setText(Html.fromHtml(ordinaryWithdrawTip));
                    }
                }

                final ArrayList<BaseBankInfo> cards = new ArrayList<BaseBankInfo>();
                if (data.getHqbBankCards() != null) {
                    for (final BaseBankInfo bean : data.getHqbBankCards()) {
                        // Every element must be a BankInfo, or this cast throws a
                        // ClassCastException.
                        cards.add((BankInfo) bean);
                    }
                }
                bankDialog.setHqbList(cards);

                //快取时根据银行卡快取额度加载普通取现提示
                if (isFast) {
                    // Fast mode offers the normal-withdrawal tip only when no card's fast quota
                    // reaches 100.
                    loadNormalCashTip(isAllBanksBelowQuickMin(cards));
                }

                if (data.getHqbUnavailableVols() != null) {
                    bankDialog.setUnavailableBalances(data.getHqbUnavailableVols());
                } else {
                    // An empty list is passed instead of null when the server sends no unavailable
                    // balances.
                    bankDialog.setUnavailableBalances(new ArrayList<>());
                }

                //默认选择银行卡
                bankDialog.findDefaultBank();
            }
        }

        @Override
        public void onError(Response responseData, Throwable error) {
            // Closes progress on failure as well, in addition to onResponse.
            super.onError(responseData, error);
            closeProgress();
        }

        @Override
        public void onResponse() {
            super.onResponse();
            closeProgress();
            // Lets later taps on the card area open the picker instead of re-requesting.
            bankListPending = false;//银行卡列表请求已结束
        }

    };

    /**
     * 请求赎回费率信息，并插入提示
     */
    private void requestRedemptionRate() {
        final Hashtable<String, String> params = new Hashtable<String, String>();
        // Falls back to a fixed fund code when no fund was passed in.
        params.put("FundCode", fundInfo == null ? "000001" : fundInfo.getCode());
        TradeUrlUtil.fillParamsMap(this, params);

        final String url = FundApiUrls.redemptionFundRateUrl;
        addRequest(
            FundRetrofit.getService(CashPalmApi.class).redemptionRate(url, params),
            new FundCallBack<BaseTradeBean<RedemptionFundRate>>() {
                @Override
                public void onSuccess(final BaseTradeBean<RedemptionFundRate> result) {
                    if (result.isSuccess() && result.getData() != null
                        && !DisplayFormatUtil.isEmptyValue(result.getData().getOtherMessage())) {
                        // A non-empty message is inserted at notice index 1.
                        noticeView.insertNotice(result.getData().getOtherMessage(), 1);
                    }
                }
            });
    }

    @Override
    public void setGoBack() {
        // Pushes this class name under "back2" onto ActivityBackStack; it is called just before
        // leaving for the password, normal-withdrawal or transfer screens.
        final Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 refreshes the cards and closes the picker, the same as the cache-flag
        // path in onResume.
        if (requestCode == 100) {
            requestBankCards();
            bankDialog.dismissIfShowing2();
        }
    }

    /**
     * Handles the activity's own views and the three views inside AgreementDialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == bankCardLayout.getId()) {
                // While the list is still pending, a tap re-requests it and shows a loading toast
                // instead of opening the picker.
                if (bankListPending) {
                    //没获取到银行列表，重新请求并提示
                    requestBankCards();
                    ToastUtil.showDefaultToast(FundCashWithdrawActivity.this, "正在获取银行卡信息...");
                } else {
                    //弹框选择银行卡
                    if (!bankDialog.isShowing()) {
                        // Hands the typed amount to the picker only while it is not already
                        // showing.
                        bankDialog.setAmountFromString(amountInput.getText().toString());
                    }
                    EventLogger.logClick(FundCashWithdrawActivity.this,
                        isFast ? "hqb.sell.quickcash.detail" : "hqb.sell.normalcash.detail");
                }

            } else if (id == amountInput.getId()) {
                EventLogger.logClick(FundCashWithdrawActivity.this,
                    isFast ? "hqb.sell.quickcash.jine" : "hqb.sell.normalcash.jine");

            } else if (id == deleteLayout.getId()) {
                amountInput.setText("");

            } else if (id == maxAllText.getId()) {
                // The max button fills the selected card's limit. In fast mode with balance above
                // quota it uses the quota: balance 30000 and quota 10000 give "10000.00", while
                // normal mode gives "30000.00". Setting the text fires the watcher, which
                // re-validates it.
                if (bankDialog.isNoPayable()) {
                    ToastUtil.showToast(FundCashWithdrawActivity.this, "暂无可用余额", 2000);
                    return;
                }

                //按当前选择的银行卡填入最大可取金额
                final BaseBankInfo currBank = bankDialog.getSelectedBank();
                if (currBank != null) {
                    if (isFast && (currBank.getBankAvaVolD() > currBank.getFastAvaVolD())) {
                        amountInput.setText(new DecimalFormat("#0.00").format(currBank.getFastAvaVolD()));
                    } else {
                        amountInput.setText(new DecimalFormat("#0.00").format(currBank.getBankAvaVolD()));
                    }
                    // Moves the cursor to the end of the filled amount.
                    amountInput.setSelection(amountInput.getText().toString().length());
                } else {
                    ToastUtil.showToast(FundCashWithdrawActivity.this, "请选择关联账户", 2000);
                }
                EventLogger.logClick(FundCashWithdrawActivity.this,
                    isFast ? "hqb.sell.quickcash.total" : "hqb.sell.normalcash.total");

            } else if (id == okButton.getId()) {
                validateAndSubmit();
                EventLogger.logClick(FundCashWithdrawActivity.this,
                    isFast ? "hqb.sell.quickcash.btn" : "hqb.sell.normalcash.btn");

            } else if (id == R.id.textview_dialog_rule0) {
                // The two rule links open protocol PDFs through the help domain, and the OK link
                // closes the agreement dialog.
                AdPageNavigator.openAdOrUrl(FundCashWithdrawActivity.this, null,
                    FundApiUrls.helpMobUrl + "xy/lookpdf.html?pdfurl=Li90dGZ1bmRmYXN0Y2FzaHNlcnZpY2VzYWdyZWVtZW50LnBkZg==&showNavbar=0",
                    null);

            } else if (id == R.id.textview_dialog_rule1) {
                AdPageNavigator.openAdOrUrl(FundCashWithdrawActivity.this, null,
                    FundApiUrls.helpMobUrl + "xy/lookpdf.html?pdfurl=Li9rc3F4eXd4ei5wZGY=&showNavbar=0",
                    null);

            } else if (id == R.id.textview_dialog_ok) {
                if (agreementDialog != null && agreementDialog.isShowing()) {
                    agreementDialog.dismiss();
                }

            }
        }
    };

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Clears the in-flight guard and closes the progress dialog whatever isLoading carries.
        withdrawRequesting = false;
        closeProgressDialog();
    }

    @Override
    public void onCleared() {
        // Leads to the password screen, which needs a selected card.
        goToPasswordPage();
    }

    @Override
    public void onAuthenticated() {
        // Ignores repeated authentication while a request is in flight, so only one withdrawal is
        // sent.
        if (withdrawRequesting) {
            return;
        }
        withdrawRequesting = true;
        showProgressDialog("请稍候", true);
        // The business helper gets the selected card and mode before the request is built.
        withdrawBiz.setBankInfo(bankDialog.getSelectedBank(), isFast);

        // The amount is parsed again from the input, and the fund code is empty when no fund was
        // passed in.
        withdrawBiz.requestWithdraw(bankDialog.getSelectedBank().getAccountNo(), fundInfo != null ? fundInfo.getCode() : "", isFast, getAmount(), null, FundApiUrls.cashBagWithdrawNpUrl);
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public void onFastCashProtocol() {

        // Creates the dialog once, shows it only if hidden, and logs the agreement click.
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(this);
        }

        if (!agreementDialog.isShowing()) {
            agreementDialog.show();
        }

        EventLogger.logClick(FundCashWithdrawActivity.this, "hqb.sell.quickcash.agreement");
    }

    /**
     * Bottom-anchored, full-width agreement dialog, cancelable by tapping outside. Its rule and OK
     * views route to the activity's clickListener, where the OK id dismisses it.
     */
    class AgreementDialog extends Dialog {

        public AgreementDialog(@NonNull Context context) {
            super(context, com.elveza.android.fund.base.R.style.dialog_theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.f_dialog_cash_withdraw);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Width is set to the full screen width and height wraps content.
            params.width = (int) DeviceInfoUtil.getScreenWidth(FundCashWithdrawActivity.this);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
            getWindow().setWindowAnimations(com.elveza.android.fund.base.R.style.Animation_Dialog);
            setCanceledOnTouchOutside(true);
            setCancelable(true);

            findViewById(R.id.textview_dialog_rule0).setOnClickListener(clickListener);
            findViewById(R.id.textview_dialog_rule1).setOnClickListener(clickListener);
            findViewById(R.id.textview_dialog_ok).setOnClickListener(clickListener);
        }
    }

    public void refreshSubmitButton() {
        //1、已选择银行卡
        //2、输入金额校验通过
        boolean canSubmit = (bankDialog != null && bankDialog.getSelectedBank() != null) && amountValid;
        // Only the text colour reflects readiness; the button stays clickable, and
        // validateAndSubmit performs the real checks.
        okButton.setTextColor(getResources().getColor(canSubmit ? R.color.white : R.color.red_FFC8B4));
    }

}
