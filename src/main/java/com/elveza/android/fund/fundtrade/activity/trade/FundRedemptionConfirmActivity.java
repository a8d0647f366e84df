/*
 * Drives the confirmation screen for selling fund shares, either back to the bank card (trade type
 * "001") or into a chosen cash-bag fund, in a normal or pre-sell (sell way 1) mode. onCreate reads
 * the trade type and holding from FundRedemptionHelper, requests redemption info and builds the
 * view; unless pre-selling, it also requests top tips and multi-card validation through
 * RedemptionCardValidator. Every edit of the share field is re-checked through FundTransferHints,
 * using limits that httpCompleted and onValidated fill in as responses arrive. A confirm click
 * runs validateInput, then submitRedemption, which starts the password flow or leaves it to the
 * fingerprint controller. onAuthenticated then sends the sale, guarded by the submitting flag,
 * which onLoadingChanged clears.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundIsValidRedemptionBean;
import com.elveza.android.fund.fundtrade.util.RedemptionCardValidator;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.FundAdapterTextView;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundTransferHints;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.TradeNoticeHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.util.helper.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view registered in initView. It also receives
 * card-validation results, supplies the punitive-tip button to FundTopTipView, takes loading and
 * verification callbacks, and records back-stack entries.
 */
public class FundRedemptionConfirmActivity
        extends HttpListenerActivity
        implements View.OnClickListener,
        RedemptionCardValidator.ValidationListener,
        FundTopTipView.ButtonProvider,
        PurchaseHelper.LoadingCallback,
        GoBackListener,
        FingerprintTradeController.VerifyResultCallback {

    // ───────────────────────── View Fields ─────────────────────────

    private EditText inputMoney;
    private TextView hintText;
    private Button confirmButton;
    private TextView tipText;
    /**
     * Holds the current validation message; validateInput shows its text again as a tip when it
     * blocks a submission.
     */
    private TextView topNoticeHint;
    /**
     * Its visibility is the validity flag for the typed amount: refreshRedemptionTip makes it
     * VISIBLE when FundTransferHints returns a message, and validateInput refuses to submit while
     * it is visible.
     */
    private LinearLayout wrongInfoLayout;
    private TextView bottomContent;
    private FundAdapterTextView hqbName;
    private TextView hqbNameTag;
    private LinearLayout fundInfoContainer;
    /**
     * Shown only while the share field has text; the text watcher toggles it.
     */
    ImageView clearButton;
    private FundTopTipView topTipView;
    private TextView centerTagHint;
    private View centerTagDivider;
    private FundTradeNoticeView noticeView;

    // ───────────────────────── Data Fields ─────────────────────────

    private FundRedemptionHelper redeemHelper;
    private TradeNoticeHelper noticeHelper;
    private FingerprintTradeController tradeChecker;
    /**
     * Built at field initialisation with this activity as its listener; onCreate gives it the
     * dialog helper before any validation request is sent.
     */
    private RedemptionCardValidator cardMergeChecker = new RedemptionCardValidator(this);

    private AssetsData assetsData;
    private FundInfo fundInfo;

    /** Shares available to sell. */
    double availableShare;

    /**
     * Starts as "001" but is replaced in onCreate by the helper's redemption type; "001" selects
     * the bank-card hints, texts and event keys, and any other value selects the cash-bag
     * variants.
     */
    private String tradeType = "001";

    /**
     * True from the start for "001"; for other types it becomes true only after a successful
     * redemption-info response.
     */
    private boolean redeemInfoReady = false;

    /**
     * Code and name of the cash-bag fund that receives the money. Both are filled from the info
     * response or from a selection in onActivityResult, and are passed to the password and redeem
     * calls.
     */
    private String cashBagFundCode = "";
    private String cashBagFundName = "";
    /**
     * Whether the chosen cash-bag fund accepts money. validateInput blocks non-"001" sales while
     * it is false; a fresh selection sets it true until the next response overwrites it.
     */
    private boolean cashBagCanIn;

    /**
     * Cash-bag code for which the info response last showed a status tag. Used in httpCompleted to
     * tell the default fund apart from one the user picked.
     */
    private String lastCashBagCode;

    /** Whether the holding is on a single card */
    boolean singleCard;
    /**
     * Raw "MinVol" and "FundInMaxBuyDay" strings from the info response, used only by the pre-sell
     * cash-bag hint; both stay "0" until a response arrives.
     */
    private String minVolText = "0";

    private String fundInMaxBuyDay = "0";

    /**
     * Numeric "MinVol" and "RuleResult1" from the info response, used only by the normal cash-bag
     * hint; optDouble makes them NaN when a key is missing.
     */
    private double minVol = 0;
    private double ruleResult = 0;

    /**
     * Extra sentence appended by the normal cash-bag hint; it is non-empty only after the user
     * picks a fund whose name contains "B".
     */
    private String bFundTip = "";

    // ───────────────────────── Guard Fields ─────────────────────────

    private boolean submitting;

    // ───────────────────────── Lifecycle ─────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: redeemHelper must exist before initView, which reads the trade type
        // and sub-account from it. initView must run before showFundTags and the top-tip request,
        // because both use views it looks up.
        super.onCreate(savedInstanceState);
        FundDatabase.closeDatabase(this);
        setContentView(R.layout.f_activity_fund_redemption_confirm);

        // Gives the validator the dialog helper it uses for its prompts; it has to be in place
        // before requestValidation below.
        cardMergeChecker.setDialogHelper(fundDialogUtil);

        redeemHelper = new FundRedemptionHelper(this);
        tradeType = redeemHelper.getRedemptionType();
        assetsData = redeemHelper.getAssets();
        if (tradeType.equals("001")) {
            redeemInfoReady = true;
        }
        // The progress indicator started here is closed by httpCompleted or exception, whichever
        // comes first.
        startProgress();

        // The first info request passes no cash-bag code. onActivityResult later repeats it with
        // the code the user picked.
        redeemHelper.requestRedemptionInfo(null);

        // Guarantees fundInfo is non-null, either from the local database or as an empty FundInfo,
        // before anything below reads its code or limits.
        loadFundInfo();
        initView();

        tradeChecker = new FingerprintTradeController(this, fundDialogUtil);
        showFundTags();

        // Starting value of the sellable share count, parsed from the holding's available-share
        // text. onValidated may later replace it with the total across cards.
        availableShare = DisplayFormatUtil.parseDoubleNoComma(assetsData.getAvailableShare());

        // Pre-sell stops here, so no top tips are requested and no card-merge validation runs;
        // validateInput and onResume skip the merge checks for the same sell way.
        boolean isPreSell = redeemHelper.getSellWay() == 1;
        if (isPreSell) {
            return;
        }

        // Both "010" and "100" request the cash-bag tip text; every other type, "001" included,
        // requests the bank-card text.
        if (tradeType.equals("010")
                || tradeType.equals("100")) {
            topTipView.sendTopTipRequest(this, "卖基金回活期宝", fundInfo.getCode());
        } else {
            topTipView.sendTopTipRequest(this, "卖基金回银行卡", fundInfo.getCode());
        }

        // This point is only reached when not pre-selling, so the validation request always goes
        // out from here.
        boolean canMerge = redeemHelper.getSellWay() != 1;
        if (canMerge) {
            cardMergeChecker.requestValidation(assetsData.getFundCode(),
                    assetsData.getFullBankCardNo());
        }
    }

    @Override
    protected void onResume() {
        // Checks the sell way on every resume. A card-merge dialog that became pending while the
        // screen was away is shown only for non-pre-sell sales, and the login check runs
        // afterwards.
        super.onResume();

        boolean shouldShowMergePopup = redeemHelper.getSellWay() != 1;
        if (shouldShowMergePopup) {
            cardMergeChecker.showPendingDialog();
        }
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void initView() {
        // Looks up and wires every view. It also adds the notices and labels for the trade type
        // and sets up the title bar, so redeemHelper and assetsData must already be set.
        noticeView = (FundTradeNoticeView) mFindViewById(R.id.fundTradeNoticeView);
        hqbName = (FundAdapterTextView) findViewById(R.id.f_redemption_hqb_name);
        topNoticeHint = (TextView) findViewById(R.id.top_notice_hint);
        wrongInfoLayout = (LinearLayout) findViewById(R.id.llwrongInfo);
        wrongInfoLayout.setVisibility(View.INVISIBLE);
        bottomContent = (TextView) findViewById(R.id.tv_bottom_content);
        hqbNameTag = (TextView) findViewById(R.id.f_redemption_hqb_name_znyx);
        View anchorView = findViewById(R.id.f_redemption_hqb_select_container);

        // highlight the available share count
        TextView numText = (TextView) findViewById(R.id.f_redemption_available_num);
        // The share count is first cut to 2 decimal places and then comma-grouped before being
        // coloured with HTML font markup.
        String numColored = "<font color=#FF4400>" +
                DisplayFormatUtil.formatNumberWithCommas(
                        DisplayFormatUtil.formatStringSuffixless(assetsData.getAvailableShare(), 2))
                + "</font>份可用";
        numText.setText(Html.fromHtml(numColored));

        ImageView bankIcon = (ImageView) findViewById(R.id.f_redemption_available_bank_img);
        String bankCode = assetsData.getBankCode();
        // The icon is shown only when the bank code is non-empty and BankList returns a non-zero
        // resource for it; otherwise the view is removed from the layout.
        if (!TextUtils.isEmpty(bankCode) && BankList.getBankIcon(bankCode) != 0) {
            bankIcon.setVisibility(android.view.View.VISIBLE);
            bankIcon.setImageResource(BankList.getBankIcon(bankCode));
        } else {
            bankIcon.setVisibility(android.view.View.GONE);
        }

        String bankLine = "<font color=#666666>"
                + assetsData.getBankName() + " | " + assetsData.getBankCardNo() + "</font>";
        TextView bankText = (TextView) findViewById(R.id.f_redemption_available_bank);
        bankText.setText(Html.fromHtml(bankLine));

        TextView tvFundName = (TextView) findViewById(R.id.f_redemption_fund_name);
        tvFundName.setText(assetsData.getFundName());
        tvFundName.setOnClickListener(this);

        findViewById(R.id.input_all_btn).setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.f_redemption_confirm_btn);
        confirmButton.setOnClickListener(this);
        confirmButton.setTextColor(getResources().getColor(R.color.red_ffa180));

        // The hint shows the available shares, so an empty field still tells the user the upper
        // limit.
        inputMoney = (EditText) findViewById(R.id.edittext_inputmoney);
        String hint = "可用" + DisplayFormatUtil.formatDoubleString(assetsData.getAvailableShare()) + "份";
        inputMoney.setHint(hint);

        // The watcher uses clearButton, which is assigned further down in this method. It is only
        // dereferenced when the text changes, which happens after initView has finished.
        inputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // These helpers edit the Editable in place. Each change re-enters
                // afterTextChanged, so the checks below run on the normalised text.
                DisplayFormatUtil.removeLeadingZero(s);
                DisplayFormatUtil.prefixZeroForDot(s);
                DisplayFormatUtil.trimDecimalDigits(s);
                // Non-empty text is re-validated and gets a unit label. Emptying the field resets
                // the error row and the colours to the state they have at start-up.
                if (!TextUtils.isEmpty(s)) {
                    refreshRedemptionTip(s.toString());
                    updateUnitLabel(s.toString());
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    wrongInfoLayout.setVisibility(View.INVISIBLE);
                    confirmButton.setTextColor(getResources().getColor(R.color.red_ffa180));
                    inputMoney.setTextColor(getResources().getColor(R.color.red_ff0000));
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Clicks on the field are only logged; see onClick.
        inputMoney.setOnClickListener(this);

        findViewById(R.id.f_redemption_share_details).setOnClickListener(this);
        findViewById(R.id.f_redemption_hqb_tag).setOnClickListener(this);

        topTipView = (FundTopTipView) findViewById(R.id.fundTopTipView);
        topTipView.setViewBelow(findViewById(R.id.scrollview));

        centerTagHint = (TextView) findViewById(R.id.tv_center_tag_hint);
        centerTagDivider = findViewById(R.id.v_center_tag_divider);
        fundInfoContainer = (LinearLayout) findViewById(R.id.llFundInfoPropertys);

        clearButton = (ImageView) findViewById(R.id.ivClose);
        // Clearing the text triggers the watcher's empty branch, which does not touch the unit
        // label, so the divider and label are reset here.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMoney.setText("");
                centerTagDivider.setVisibility(View.GONE);
                centerTagHint.setText("");
            }
        });

        // "001" needs no cash-bag selector, so the container and its divider are hidden and its
        // click listener is never set; the other types make it clickable.
        if (tradeType.equals("001")) {
            anchorView.setVisibility(View.GONE);
            findViewById(R.id.f_redemption_hqb_select_container_divider).setVisibility(View.GONE);
            noticeView.addNotice("个别银行的到账时间可能存在延迟，具体以银行到账时间为准。", 1);
        } else {
            anchorView.setOnClickListener(this);
            if (tradeType.equals("100")) {
                noticeHelper = new TradeNoticeHelper(this);
                noticeHelper.setNoticeView(noticeView);
                showProgressDialog("加载中");

                // A business notice is shown while a progress dialog is up. Disagreeing shows a
                // tip and leaves the screen; cancelling only closes the dialog, and agreeing does
                // nothing further.
                noticeHelper.showBizNotice("812", 1, new FundTradeNoticeView.ProtocolDialogListener() {
                    @Override
                    public void onDisagree() {
                        fundDialogUtil.showTip("同意业务须知后即可极速回活期宝");
                        ActivityBackStack.goBack(FundRedemptionConfirmActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        closeProgressDialog();
                    }

                    @Override
                    public void onAgree() {
                    }
                });

                // Sets the button to 16sp and gives it the text that carries the agreement wording
                // for this type.
                confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.sp_16));
                CharSequence buttonText2 = new SpannableString("同意协议并提交");
                ((SpannableString) buttonText2).setSpan(
                        new AbsoluteSizeSpan(
                                getResources().getDimensionPixelSize(R.dimen.sp_14)),
                        7, buttonText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                confirmButton.setText(buttonText2);

                TextView tvTag = (TextView) findViewById(R.id.f_redemption_hqb_tag);
                tvTag.setText("极速回活期宝");
                noticeView.addNotice("购买货币市场基金并不等同于将资金作为存款存放在银行或者存款类金融机构，不保证基金一定盈利，也不保证最低收益。", 2);
            } else {
                ((TextView) findViewById(R.id.f_redemption_hqb_tag)).setText("回活期宝");
                noticeView.addNotice("购买货币市场基金并不等同于将资金作为存款存放在银行或者存款类金融机构，不保证基金一定盈利，也不保证最低收益。", 1);
            }
        }

        // Runs after confirmButton is assigned, because setupTitleBar may replace its text for
        // pre-sell.
        setupTitleBar();

        TextView tvSabAccount = (TextView) findViewById(R.id.subAccount);
        // The sub-account line appears only when the helper returns sub-account info.
        if (redeemHelper.getSubAccountInfo() != null) {
            tvSabAccount.setText("子账户：" + redeemHelper.getSubAccountInfo().getSubAccountName());
            tvSabAccount.setVisibility(View.VISIBLE);
        } else {
            tvSabAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of four FundTransferHints messages, by bank card versus cash bag and normal versus
     * pre-sell. An empty message means the amount is acceptable; any other message turns on the
     * error row and red colours that validateInput checks.
     */
    private void refreshRedemptionTip(String inputText) {
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        String hintContent;
        // The normal paths also pass availableShare and singleCard, which onValidated may have
        // updated, while the pre-sell paths use only the holding and fund limits.
        if (tradeType.equals("001")) {
            if (redeemHelper.getSellWay() != 1) {
                hintContent = FundTransferHints.getSellBankCardMessage(inputText,
                        assetsData.getAvailableShare(), fundInfo.getMinShuhui(), fundInfo.getMinChicang(),
                        availableShare, singleCard);
            } else {
                hintContent = FundTransferHints.getSellAmountMessage(inputText.toString(),
                        assetsData.getAvailableShare(), fundInfo.getMinShuhui(), fundInfo.getMinChicang());
            }
        } else {
            if (redeemHelper.getSellWay() != 1) {
                hintContent = FundTransferHints.getSellTipWithCard(inputText,
                        assetsData.getAvailableShare(),
                        String.valueOf(fundInfo.getMinShuhui()), String.valueOf(fundInfo.getMinChicang()),
                        minVol, ruleResult, availableShare, singleCard, bFundTip);
            } else {
                hintContent = FundTransferHints.getSellTipByRule(inputText.toString(),
                        assetsData.getAvailableShare(),
                        String.valueOf(fundInfo.getMinShuhui()), String.valueOf(fundInfo.getMinChicang()),
                        minVolText, fundInMaxBuyDay);
            }
        }

        // The message is HTML, so it is rendered with Html.fromHtml.
        if (!TextUtils.isEmpty(hintContent)) {
            topNoticeHint.setText(Html.fromHtml(hintContent));
            wrongInfoLayout.setVisibility(View.VISIBLE);
            confirmButton.setTextColor(getResources().getColor(R.color.red_ffa180));
            inputMoney.setTextColor(getResources().getColor(R.color.red_ff0000));
        } else {
            wrongInfoLayout.setVisibility(View.INVISIBLE);
            confirmButton.setTextColor(getResources().getColor(R.color.status_text));
            inputMoney.setTextColor(getResources().getColor(R.color.f_c6));
        }
    }

    /**
     * Shows a Chinese magnitude label for the typed number. For example, 25000 lies in [10000,
     * 100000) and gets "万", and 3500000 gets "百万". Values below 10000 or from 1e9 upward, and text
     * that fails to parse, hide the label and divider.
     */
    private void updateUnitLabel(String inputText) {
        try {
            double amount = Double.parseDouble(inputText);
            centerTagDivider.setVisibility(View.VISIBLE);
            if (amount >= 10000.0 && amount < 100000.0) {
                centerTagHint.setText("万");
            } else if (amount >= 100000.0 && amount < 1000000.0) {
                centerTagHint.setText("十万");
            } else if (amount >= 1000000.0 && amount < 10000000.0) {
                centerTagHint.setText("百万");
            } else if (amount >= 10000000.0 && amount < 100000000.0) {
                centerTagHint.setText("千万");
            } else if (amount >= 100000000.0 && amount < 1000000000.0) {
                centerTagHint.setText("亿");
            } else {
                centerTagHint.setText("");
                centerTagDivider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A parse failure, for example on a bare ".", is treated like an out-of-range value.
            centerTagHint.setText("");
            centerTagDivider.setVisibility(View.GONE);
        }
    }

    private void setupTitleBar() {
        // Pre-sell changes the title, the confirm button text and the command label; the normal
        // sale keeps what the layout and initView set.
        boolean isPreSell = redeemHelper.getSellWay() == 1;
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.title_fund), 10,
                isPreSell ? "预约卖基金" : "卖基金");
        if (isPreSell) {
            confirmButton.setText("确认预约卖出");
            ((TextView) findViewById(R.id.tv_command_name)).setText("预约卖出");
        }
    }

    private void showFundTags() {
        // Hidden first, so it stays hidden unless all three tag values are present.
        fundInfoContainer.setVisibility(View.GONE);
        if (fundInfo != null
                && fundInfoContainer != null
                && fundInfo.getFundType() != null
                && fundInfo.getRisk() != null
                && fundInfo.getChargeMethod() != null) {
            String[] tags = new String[]{
                    fundInfo.getFundType(),
                    fundInfo.getRisk(),
                    fundInfo.getChargeMethod()
            };
            // Each tag is a grey-bordered TextView with 10dp text, a 14dp height, a 3dp right
            // margin and 5dp horizontal padding, added in the order type, risk, charge method.
            for (int i = 0; i < tags.length; i++) {
                TextView tag = new TextView(this);
                tag.setBackgroundResource(R.drawable.bg_rectangler_roundcorner_grey_stroke);
                tag.setText(tags[i]);
                tag.setGravity(Gravity.CENTER);
                tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
                tag.setTextColor(getResources().getColor(R.color.grey_666666));
                LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        DisplayFormatUtil.dpToPx(this, 14.0f));
                tagParams.rightMargin = DisplayFormatUtil.dpToPx(this, 3.0f);
                tag.setLayoutParams(tagParams);
                int padH = DisplayFormatUtil.dpToPx(this, 5.0f);
                tag.setPadding(padH, 0, padH, 0);
                fundInfoContainer.addView(tag);
            }
            fundInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    private void loadFundInfo() {
        // Looks the fund up in the local database by the holding's code. When nothing is found, an
        // empty FundInfo is used so that later code never sees null.
        fundInfo = FundDatabase.getFundByCode(this, assetsData.getFundCode());
        if (fundInfo == null) {
            fundInfo = new FundInfo();
        }
    }

    // ───────────────────────── HTTP Callback ─────────────────────────

    @Override
    public void httpCompleted(ResponseHandler handler) throws Exception {
        // Both progress indicators are closed before anything else, so an unparseable or
        // unexpected response still leaves the screen usable.
        closeProgress();
        closeProgressDialog();
        // Only NetworkResponse results are handled; anything else is ignored.
        if (handler == null || !(handler instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse result = (NetworkResponse) handler;
        try {
            // Two request ids are handled: 11 carries the cash-bag and redemption data, and 30013
            // carries tips. Any JSON error in either is caught at the end and shown as the generic
            // failure alert.
            if (result.requestId == 11) {
                // 获取基金活期宝份额
                Logger2.log(">>>>>.获取基金活期宝份额>>>>> " + result.content);
                JSONObject json = new JSONObject(result.content);
                // On success, the fields are written on the callback thread and the view updates
                // are posted to the UI thread. On failure, the server's FirstError text is shown.
                if (json.getBoolean("Success")) {
                    redeemInfoReady = true;
                    JSONObject data = json.getJSONObject("Data");

                    minVolText = data.getString("MinVol");
                    fundInMaxBuyDay = data.getString("FundInMaxBuyDay");

                    // Read a second time as numbers for the normal cash-bag hint. A missing key
                    // yields NaN here, whereas getString above would already have thrown.
                    minVol = data.optDouble("MinVol");
                    ruleResult = data.optDouble("RuleResult1");

                    cashBagFundCode = data.getString("CashBagFundCode");
                    cashBagCanIn = data.optBoolean("CashBagFundCanIn");

                    final String redeemStatus = data.optString("RedeemStatus");
                    final String fullRedemptionTip = data.optString("FullRedemptionTip");
                    // The "001" path shows the bank arrival date, and the cash-bag path shows the
                    // recharge confirmation date.
                    final String confirmDate = tradeType.equals("001")
                            ? data.optString("BankAccountDate")
                            : data.optString("RechargeConfirmDate");

                    final String tag;
                    // Decides whether to show a status tag. The first response, or one for the
                    // code last tagged, shows "智能优选" or "暂停" depending on cashBagCanIn. For
                    // example, the first response for X shows a tag and records X; after the user
                    // picks Y, onActivityResult sets the name, and the response for Y shows no
                    // tag.
                    if (cashBagFundName.length() == 0 || cashBagFundCode.equals(lastCashBagCode)) {
                        cashBagFundName = data.getString("CashBagFundName");
                        tag = cashBagCanIn ? "智能优选" : "暂停";
                        lastCashBagCode = cashBagFundCode;
                    } else {
                        tag = "";
                        cashBagFundName = data.getString("CashBagFundName");
                    }

                    // Shows the fund name and tag, the arrival or confirmation line, the
                    // restricted-open notice and the full-redemption notice, then re-checks the
                    // amount already typed against the new limits.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hqbName.setMyText(Html.fromHtml(cashBagFundName));
                            hqbNameTag.setText(tag);
                            hqbNameTag.setVisibility(
                                    DisplayFormatUtil.isEmptyValue(tag) ? View.GONE : View.VISIBLE);

                            if (tradeType.equals("001")) {
                                // A bank arrival date is shown only when it ends with "17:00前";
                                // any other value shows "--".
                                if (confirmDate.endsWith("17:00前")) {
                                    bottomContent.setText(Html.fromHtml(
                                            "预计到账时间：<font color=#FF6434>" + confirmDate + "</font> "));
                                } else {
                                    bottomContent.setText(Html.fromHtml("预计到账时间：--"));
                                }
                            } else {
                                bottomContent.setText(Html.fromHtml(
                                        "预计充值确认时间：<font color=#FF6434>"
                                                + confirmDate + "</font>"));
                            }

                            // A RedeemStatus of "0" adds a notice whose link opens the help
                            // center.
                            if (redeemStatus != null && redeemStatus.equals("0")) {
                                noticeView.addNoticeWithLinkAtEnd(
                                        "该基金当前处于受限开放期",
                                        "查看详情",
                                        4,
                                        new FundTradeNoticeView.LinkClickListener() {
                                            @Override
                                            public void onClick2() {
                                                showHelpCenter();
                                            }
                                        });
                            }

                            // The limits may have changed, so any amount already typed is
                            // validated again; an empty field returns at once.
                            refreshRedemptionTip(inputMoney.getText().toString());
                            if (!TextUtils.isEmpty(fullRedemptionTip)) {
                                noticeView.addNotice(fullRedemptionTip, 6);
                            }
                        }
                    });

                } else {
                    showError(json.getString("FirstError"));
                }
            } else if (result.requestId == 30013) {
                // Success defaults to false when missing. Only tips whose TipType is "Punitive"
                // are added, each as a level-5 notice.
                JSONObject json = new JSONObject(result.content);
                if (json.optBoolean("Success", false)) {
                    JSONArray tips = json.getJSONObject("Data").getJSONArray("Tips");
                    for (int i = 0; i < tips.length(); i++) {
                        JSONObject tip = tips.getJSONObject(i);
                        final String message = tip.getString("Message");
                        String tipType = tip.getString("TipType");
                        if (tipType.equals("Punitive")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    noticeView.addNotice(message, 5);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or key error in either response ends in the generic failure alert.
            showError(null);
        }
    }

    private void showHelpCenter() {
        // Registers the go-back state before opening the help-center page in FundAdActivity.
        FundNavigator.notifyGoBack(this);
        Intent helpIntent = new Intent();
        helpIntent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        helpIntent.putExtra("html5type", 6);
        helpIntent.putExtra("title", "帮助中心");
        helpIntent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_965.html");
        helpIntent.putExtra("style", 17);
        startActivity(helpIntent);
    }

    private void showError(String message) {
        // A null message falls back to the generic failure text, and the alert is posted to the UI
        // thread, so this may be called from any thread.
        final String displayMessage = message == null ? "数据加载失败，请稍后重试" : message;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fundDialogUtil.showAlert(displayMessage);
            }
        });
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // A network failure closes both progress indicators and shows the generic failure alert.
        Logger2.log(e.getMessage());
        closeProgress();
        closeProgressDialog();
        showError(null);
    }

    // ───────────────────────── Input Validation ─────────────────────────

    private boolean validateInput(EditText amountEdit) {
        // Checks run in order and stop at the first failure: the amount is empty, the hint row
        // reports an error, the cash-bag fund is paused, card validation failed, or the sell-all
        // warning was shown.
        if (amountEdit.getText() == null || DisplayFormatUtil.isEmptyValue(amountEdit.getText().toString())) {
            fundDialogUtil.showTip("请输入卖出份额");
            return false;
        }
        // Reuses the message that refreshRedemptionTip already placed, so the tip matches the red
        // hint.
        if (wrongInfoLayout.getVisibility() == View.VISIBLE) {
            fundDialogUtil.showTip(topNoticeHint.getText().toString());
            return false;
        }

        // Applies only to cash-bag sales; bank-card sales have no receiving fund to check.
        if (!tradeType.equals("001") && !cashBagCanIn) {
            fundDialogUtil.showAlert("选择的活期宝充值基金暂停，请更换。");
            return false;
        }

        // Pre-sell skips both merge checks, matching onCreate, which never requested validation
        // for it.
        boolean isPreSell = redeemHelper.getSellWay() == 1;
        if (!isPreSell) {
            if (!cardMergeChecker.ensureValidated()) {
                fundDialogUtil.showTip("多卡合并验证失败");
                return false;
            }

            // Returns true when a warning dialog was shown. In that case submission waits for
            // onSellAllConfirmed, which calls submitRedemption directly without repeating the
            // checks above.
            if (cardMergeChecker.showSellAllWarning(parseInputAmount(), availableShare)) {
                return false;
            }
        }
        return true;
    }

    // ───────────────────────── Click Handler ─────────────────────────

    @Override
    public void onClick(View v) {
        // Each branch logs a click event, picking the bank-card or cash-bag event key by trade
        // type where both exist, and then navigates or submits.
        int viewId = v.getId();

        // Opens the cash-bag fund selection, passing whether the type is "100". A pick comes back
        // through onActivityResult.
        if (viewId == R.id.f_redemption_hqb_select_container) {
            EventLogger.logClick(this, "trade.sell.hqbfe.czjj");
            redeemHelper.startCashTransferIn(tradeType.equals("100"));

        } else if (viewId == R.id.f_redemption_fund_name) {
            EventLogger.logClick(this, tradeType.equals("001") ? "trade.sell.yhkfe.name" : "trade.sell.hqbfe.name");
            FundNavigator.FundDetailNavigator.startFundDetail(this, fundInfo);

        } else if (viewId == R.id.f_redemption_confirm_btn) {
            EventLogger.logClick(this, tradeType.equals("001") ? "trade.sell.yhkfe.done" : "trade.sell.hqbfe.done");
            if (validateInput(inputMoney)) {
                submitRedemption();
            }

        } else if (viewId == R.id.input_all_btn) {
            EventLogger.logClick(this, tradeType.equals("001") ? "trade.sell.yhkfe.allbtn" : "trade.sell.hqbfe.allbtn");
            // Fills in the full available share and moves the cursor to the end; the watcher then
            // validates the text like a typed entry.
            inputMoney.setText(DisplayFormatUtil.formatDoubleString(assetsData.getAvailableShare()));
            inputMoney.setSelection(inputMoney.length());

        } else if (viewId == R.id.tvTradeNoticetag1) {
            // Opens the service agreement with a timestamp appended to the URL, making each
            // request URL distinct.
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "服务协议");
            intent.putExtra("url", FundApiUrls.helpMobUrl + FundApiUrls.pdfViewerUrlThree + "&t=" + System.currentTimeMillis());
            intent.putExtra("style", 17);
            startActivity(intent);

        } else if (viewId == R.id.edittext_inputmoney) {
            EventLogger.logClick(this, tradeType.equals("001") ? "trade.sell.yhkfe.shuru" : "trade.sell.hqbfe.shuru");

        } else if (viewId == R.id.f_redemption_share_details) {
            // The details URL depends on the FundTypeChecker result: one branch opens
            // FundAdActivity with the buy-info URL, and the other opens a common page from the
            // fund-files URL.
            if (FundTypeChecker.getInstance().isFirstSegmentHUser(this, assetsData.getFundCode())) {
                setGoBack();
                Intent intent = new Intent();
                intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("html5type", 6);
                intent.putExtra("title", "详情");
                intent.putExtra("url", UrlConfig.getBuyInfoUrl() + "?id=" + assetsData.getFundCode());
                intent.putExtra("style", 17);
                startActivity(intent);
            } else {
                FundNavigator.AdPageNavigator.openCommonUrl(this, UrlConfig.getFundFilesUrl() + "buyinfo.html?id=" + assetsData.getFundCode());
            }
        }
    }

    // ───────────────────────── Submission ─────────────────────────

    private void submitRedemption() {
        // If the controller says fingerprint verification should handle this amount, nothing more
        // happens here, and the outcome arrives through the callbacks below. Otherwise the
        // password flow starts with the cash-bag code, the raw input text and the cash-bag name.
        if (!tradeChecker.shouldVerifyFingerprint(parseInputAmount())) {
            redeemHelper.startPassword(cashBagFundCode, inputMoney.getText().toString(), cashBagFundName);
        }
    }

    private double parseInputAmount() {
        // Returns 0 when the text does not parse, for example on an empty field.
        double amount = 0;
        try {
            amount = Double.parseDouble(inputMoney.getText().toString());
        } catch (Exception ignored) {
        }
        return amount;
    }

    // ───────────────────────── LoadingCallback ─────────────────────────

    @Override
    public void onLoadingChanged(boolean loading) {
        // Clears the submission guard and the dialog, so the next authentication can submit again.
        submitting = false;
        closeProgressDialog();
    }

    /**
     * Falls back to the password flow with the same arguments that submitRedemption uses.
     */
    @Override
    public void onCleared() {
        redeemHelper.startPassword(cashBagFundCode, inputMoney.getText().toString(), cashBagFundName);
    }

    @Override
    public void onAuthenticated() {
        // The submitting flag drops repeated authentications until onLoadingChanged resets it, so
        // at most one sale request is in flight.
        if (submitting) return;
        submitting = true;
        showProgressDialog("请稍候", true);

        boolean isPreSell = redeemHelper.getSellWay() == 1;
        // Pre-sell submits only the amount. A normal sell also passes the cash-bag name to
        // redeemShares.
        if (isPreSell) {
            redeemHelper.appointRedeemShares(cashBagFundCode, parseInputAmount());
        } else {
            redeemHelper.redeemShares(cashBagFundCode, parseInputAmount(), cashBagFundName);
        }
    }

    // ───────────────────────── Callbacks ─────────────────────────

    @Override
    public void onSellAllConfirmed() {
        // Called once the user accepts the sell-all warning; it goes straight to submission.
        submitRedemption();
    }

    @Override
    public void onValidated(FundIsValidRedemptionBean data) {
        // A card count of exactly 1 marks the holding as single-card. A non-zero total replaces
        // the share count used by the hints and the sell-all warning; for example, 300 across
        // cards replaces an earlier 100.
        singleCard = data.getCardCount() == 1;
        if (data.getTotalAvailableVol() != 0) {
            availableShare = data.getTotalAvailableVol();
        }
    }

    // ───────────────────────── Activity Result ─────────────────────────

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 170 with result data is handled; the selected fund arrives as the
        // "FundHqb" extra.
        if (requestCode == 170 && data != null) {
            Fund selectedFund = (Fund) data.getSerializableExtra("FundHqb");
            // A selected name containing "B" adds the suggestion sentence to later normal cash-bag
            // hints; other names clear it.
            bFundTip = isBFundClass(selectedFund.getmFundName(this))
                    ? "，您可选择回活期宝A类基金。"
                    : "";

            // Assumed available until the info response for the new fund says otherwise.
            cashBagCanIn = true;
            // Picking the fund already in use sends no request. A different fund updates the code
            // and name and asks for its redemption info, whose response updates the limits and
            // tag.
            if (!cashBagFundCode.equals(selectedFund.getmFundCode())) {
                cashBagFundCode = selectedFund.getmFundCode();
                cashBagFundName = selectedFund.getmFundName();
                redeemHelper.requestRedemptionInfo(cashBagFundCode);
            }
        }
    }

    /**
     * Whether the fund name marks a B-class fund.
     */
    private boolean isBFundClass(String name) {
        // Any "B" anywhere in the name matches; for example, "XX货币B" returns true, and an empty
        // name returns false.
        if (DisplayFormatUtil.isEmptyValue(name)) return false;
        return name.contains("B");
    }

    // ───────────────────────── Navigation ─────────────────────────

    @Override
    public void setGoBack() {
        // Pushes a record whose "back2" entry names this class, before the other pages this screen
        // opens.
        Bundle record = new Bundle();
        record.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(record);
    }

    @Override
    public View getButtonView() {
        // Supplies the punitive-tip image view to FundTopTipView.
        return findViewById(R.id.imageview_punitivetip);
    }

    @Override
    public void toNeedFake() {
    }

    // ───────────────────────── ClickableSpan inner classes ─────────────────────────

    private class FunctionNoticeSpan extends ClickableSpan {
        /**
         * Clickable span drawn in #FF007aff. A tap records a back-stack entry and opens the
         * function notice page in FundAdActivity, with a timestamp on the URL.
         */
        String label;
        Context context;

        public FunctionNoticeSpan(String label, Context context) {
            this.label = label;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set on the paint.
            ds.setColor(Color.parseColor("#FF007aff"));
        }

        @Override
        public void onClick(View widget) {
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(FundRedemptionConfirmActivity.this,
                    "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "功能须知");
            intent.putExtra("url", FundApiUrls.helpMobUrl + FundApiUrls.pdfViewerUrlFour
                    + "&t=" + System.currentTimeMillis());
            intent.putExtra("style", 17);
            FundRedemptionConfirmActivity.this.startActivity(intent);
        }
    }

    /**
     * Clickable span drawn in #FF007aff. A tap records a back-stack entry and opens the service
     * agreement, the same page as the tvTradeNoticetag1 branch of onClick.
     */
    private class AgreementSpan extends ClickableSpan {
        String label;
        Context context;

        public AgreementSpan(String label, Context context) {
            this.label = label;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF007aff"));
        }

        @Override
        public void onClick(View widget) {
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(FundRedemptionConfirmActivity.this,
                    "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "服务协议");
            intent.putExtra("url", FundApiUrls.helpMobUrl + FundApiUrls.pdfViewerUrlThree
                    + "&t=" + System.currentTimeMillis());
            intent.putExtra("style", 17);
            FundRedemptionConfirmActivity.this.startActivity(intent);
        }
    }
}
