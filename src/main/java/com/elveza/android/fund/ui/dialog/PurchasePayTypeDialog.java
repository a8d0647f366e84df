/*
 * Lets the user pick a funding source, either an hqb balance row or a bank card, from a bottom
 * dialog, and mirrors that pick into a container view supplied by the host screen. Loading runs
 * from loadBankInfo through the network callback and handleBankResponse into updateDisplayList,
 * which sorts hqb entries and cards into selectable and unselectable groups inside displayList.
 * PayTypeAdapter renders that same list, and the shared item click listener reads rows from it by
 * position. Choosing a row sets selectedBank and calls refreshSelectedView, which redraws the host
 * views and tells the OnBankSelectedListener. The mode value steers filtering, automatic
 * selection, labels and the saved last pay type, so setMode and the other setters belong before
 * the dialog is shown.
 */
package com.elveza.android.fund.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.adapter.BaseRecyclerAdapter;
import com.elveza.android.fund.adapter.RecyclerViewHolder;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundCashpalmBalanceUnavaliBean;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BankWithHqb;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.fundtable.ListDividerDecoration;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.util.Logger2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * Rows carry a payType code that updateDisplayList assigns: 0 is a selectable hqb entry, 1 an
 * unselectable hqb entry, 2 a selectable card, 3 an unselectable card, 4 the grouped
 * unavailable-balance row and 5 the zero-balance hqb placeholder. A viewType of 1 marks the
 * add-new-card row, and the click handler and binder branch on both codes.
 */
public class PurchasePayTypeDialog extends BottomDialog {

    /**
     * Log tag shared by the instance code and by the static helpers saveLastPayType and
     * loadLastPayType.
     */
    protected static String TAG2 = "FundPurchase";
    /**
     * These integers are passed to setMode and also serve as keys in the per-mode saved pay type
     * map, so changing a value would orphan entries that were stored under the old number.
     */
    public static class Mode {
        public static final int PURCHASE = 1;
        public static final int RECHARGE = 2;
        public static final int LINKED_ACCOUNT = 3;
        public static final int WITHDRAW = 4;
        public static final int INVEST_PLAN = 5;
        public static final int EXCHANGE = 6;
        public static final int HQB_ONLY = 7;
    }

    /**
     * Defaults to PURCHASE. updateDisplayList, the click handler, the row binder,
     * refreshSelectedView and updateChooseBankText all branch on it.
     */
    private int mode = Mode.PURCHASE;
    /**
     * Amount the user entered, set by showWithAmountAndDeduct. Each rebuild compares it against
     * the minimum and, after the deduction, against card amount conditions.
     */
    private double amount;
    /**
     * Used by getMinPurchaseAmount in WITHDRAW mode, and in any mode when no fund has been set.
     */
    private double baseAmount;
    /**
     * Subtracted from amount in getPayableAmount, which is the value the card amount conditions
     * are checked against.
     */
    private double deductAmount = 0;
    /**
     * Held until the bank lists arrive, then passed to showWithAmount by refreshAfterLoad.
     */
    private double pendingAmount;
    private FundInfo selectedFund;
    /**
     * setCardListEnabled writes this field as well. Either setter takes effect only on the next
     * updateDisplayList.
     */
    private boolean cardListEnabled = true;

    private String recommendHqbTips;
    /**
     * Raw hqb entries. updateDisplayList writes each entry's payType in place, so the same objects
     * then appear in displayList with their new code.
     */
    private ArrayList<BaseBankInfo> hqbList;
    /**
     * Raw card entries. Like hqbList, updateDisplayList marks them in place with payType 2 or 3.
     */
    private ArrayList<BaseBankInfo> bankCardList;
    /**
     * A card that matches an entry here on both bank code and trade flow goes into the
     * unselectable group before any other check is made.
     */
    private List<BankInfo> bankInfoList;
    /**
     * Backing list of UnavailableAdapter. It is refilled in place rather than replaced, so the
     * adapter keeps seeing the current balances.
     */
    private List<FundCashpalmBalanceUnavaliBean> unavailableBalances = new ArrayList<>();
    /**
     * Handed to PayTypeAdapter at construction and rebuilt in place by updateDisplayList.
     * Assigning a new list to this field would leave the adapter showing the old one.
     */
    private ArrayList<BaseBankInfo> displayList = new ArrayList<>();
    /**
     * Current choice. Several auto-selection rules in updateDisplayList, and the saved-pay-type
     * step of findDefaultBank, act only while this is null.
     */
    private BaseBankInfo selectedBank;

    private boolean payPlusEnabled;
    /**
     * Account number of a card sent to branch validation. A later findDefaultBank selects that
     * card's row once it qualifies, then clears this field.
     */
    private String pendingAccountNo;
    /**
     * Used by applyPreferredCard's row filter. updateDisplayList sets it to true before applying a
     * preferred card in WITHDRAW or LINKED_ACCOUNT mode.
     */
    private boolean preferBankCard;

    private View mainPage;
    private ViewGroup container;
    private View bottomBar;
    private View unavailablePage;

    /**
     * The title, subtitle HTML and hint are read only while the pages are built in onCreate, so a
     * value set after that does not change the pages already built.
     */
    private String titleText = "";
    private String titleHtml = "";
    private String hintText = "";
    /**
     * Set by updateDisplayList when a WITHDRAW or LINKED_ACCOUNT rebuild leaves displayList empty,
     * and read through isNoPayable.
     */
    private boolean noPayable = false;
    private boolean payableFound;
    private boolean adHidden = false;
    private boolean withdrawFlag;

    /**
     * Created lazily by getToast. loadBankInfo also creates it because the network callbacks use
     * this field directly, without going through getToast.
     */
    DialogManager toastHelper;
    private LayoutInflater inflater;

    /**
     * Posted to the container after each selection redraw, so it runs after refreshSelectedView
     * has returned.
     */
    private OnRefreshListener refreshListener;
    /**
     * Told about every selection change made through refreshSelectedView, and told about null by
     * clearSelection.
     */
    private OnBankSelectedListener bankSelectedListener;
    /**
     * Card number looked up by applyPreferredCard. updateDisplayList applies it in WITHDRAW and
     * LINKED_ACCOUNT mode when no single hqb entry can be auto-selected.
     */
    private String preferredCardNo;
    /**
     * When non-empty, applyPreferredCard also requires this trade flow, and isSelectedItem
     * compares trade flows.
     */
    private String preferredTradeFlow;
    /**
     * When true, an hqb entry is selectable only if its fast available amount is at least 100 and
     * at least the effective minimum. Fast amounts are also shown in WITHDRAW and LINKED_ACCOUNT
     * rows.
     */
    public boolean fastRedeem;

    /**
     * If non-empty, it is logged as a click event when the unavailable-balance row opens the
     * second page.
     */
    public String hqbPayUrl;
    public String extraHint;
    private Dialog loadingDialog;

    /**
     * Converted from dp once in the constructors. Later setTextSize calls pass COMPLEX_UNIT_PX, so
     * these pixel values apply unchanged.
     */
    private int paddingSmall;
    private int textSizeMedium;
    private int textSizeLarge;

    public void initViews() {
        deductAmount = this.deductAmount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the sheet cancels it, and cancelling runs the listener registered
        // below.
        setCanceledOnTouchOutside(true);
        this.inflater = LayoutInflater.from(getContext());
        // Dialog.onCreate runs on the first show, so both pages are built from whatever title and
        // hint values are set at that moment.
        initViews2();
        // Cancelling also calls dismissIfShowing2, unless CommonUtils.isRapidClick reports a rapid
        // repeat.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                dismissIfShowing2();
            }
        });
    }

    /**
     * Builds the main page before the unavailable page. Both go into the bottom dialog's content
     * through addView.
     */
    private void initViews2() {
        initMainPage();
        initUnavailablePage();
    }

    private void initMainPage() {
        // The main page and the unavailable page inflate the same layout. Here the close button is
        // shown and the back arrow hidden.
        mainPage = inflater.inflate(R.layout.dialog_fund_purchase_paytype, contentLayout, false);
        TextView tvTitle = (TextView) mainPage.findViewById(R.id.tvTitle);
        // Only a non-empty titleText replaces the default title from the layout.
        if (!DisplayFormatUtil.isEmptyValue(titleText)) {
            tvTitle.setText(titleText);
        }
        TextView tvClose = (TextView) mainPage.findViewById(R.id.ivClose);
        tvClose.setVisibility(View.VISIBLE);
        mainPage.findViewById(R.id.ivPrevious).setVisibility(View.GONE);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(context, "trade.buy.zf.cancel");
                // A close tap is ignored while showingNext is true, and also on a rapid repeat
                // click.
                if (showingNext) {
                    return;
                }
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                dismissIfShowing2();
            }
        });
        hintView = (TextView) mainPage.findViewById(R.id.tvTitleHint);
        mainRecycler = (RecyclerView) mainPage.findViewById(R.id.rvHqbBankInfo);
        mainRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The divider decoration gets 15 dp converted to pixels. The unavailable page uses the
        // same value.
        mainRecycler.addItemDecoration(new ListDividerDecoration(context, DisplayFormatUtil.dpToPx(context, 15)));
        mainAdapter = new PayTypeAdapter();
        mainRecycler.setAdapter(mainAdapter);
        addView(mainPage);
    }

    public void setPayPlusEnabled(boolean enabled) {
        this.payPlusEnabled = enabled;
    }

    public void setPayPlusView(View payPlusView) {
        this.payPlusView = payPlusView;
    }

    private View payPlusView;

    /**
     * Lists the entries of unavailableBalances. It swaps the close button for a back arrow, and
     * that arrow returns through showPrevious.
     */
    private void initUnavailablePage() {
        unavailablePage = inflater.inflate(R.layout.dialog_fund_purchase_paytype, contentLayout, false);
        TextView tvTitle = (TextView) unavailablePage.findViewById(R.id.tvTitle);
        // titleHtml is rendered through Html.fromHtml. When it is empty, the title view is hidden
        // altogether.
        if (!DisplayFormatUtil.isEmptyValue(titleHtml)) {
            tvTitle.setText(Html.fromHtml(titleHtml));
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        TextView tvTitleHint = (TextView) unavailablePage.findViewById(R.id.tvTitleHint);
        // The hint is shown only when hintText is non-empty. handleBankResponse fills it from the
        // server's title for these balances.
        if (!DisplayFormatUtil.isEmptyValue(hintText)) {
            tvTitleHint.setVisibility(View.VISIBLE);
            tvTitleHint.setText(hintText);
            // Styling depends on whether a subtitle is present: 12sp grey_999999 below a subtitle,
            // and 14sp f_c6 when the hint stands alone.
            if (!DisplayFormatUtil.isEmptyValue(titleHtml)) {
                tvTitleHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvTitleHint.setTextColor(context.getResources().getColor(R.color.grey_999999));
            } else {
                tvTitleHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvTitleHint.setTextColor(context.getResources().getColor(R.color.f_c6));
            }
        } else {
            tvTitleHint.setVisibility(View.GONE);
        }

        ((TextView) unavailablePage.findViewById(R.id.ivClose)).setVisibility(View.GONE);
        ImageView back = (ImageView) unavailablePage.findViewById(R.id.ivPrevious);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.f_icon_top_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                showPrevious();
            }
        });

        unavailableRecycler = (RecyclerView) unavailablePage.findViewById(R.id.rvHqbBankInfo);
        unavailableRecycler.setLayoutManager(new LinearLayoutManager(context));
        unavailableRecycler.addItemDecoration(new ListDividerDecoration(context, DisplayFormatUtil.dpToPx(context, 15)));
        unavailableAdapter = new UnavailableAdapter();
        unavailableRecycler.setAdapter(unavailableAdapter);
        addView(unavailablePage);
    }

    private RecyclerView unavailableRecycler;
    private PayTypeAdapter mainAdapter;
    private RecyclerView mainRecycler;
    private UnavailableAdapter unavailableAdapter;

    private TextView hintView;

    /**
     * Both adapters are null until onCreate has built the pages, so callers that run before the
     * first show only rebuild the data.
     */
    private void notifyAdapters() {
        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
        if (unavailableAdapter != null) {
            unavailableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both constructors precompute the same dp-to-pixel sizes. The pages themselves wait for
     * onCreate.
     */
    public PurchasePayTypeDialog(Context context) {
        super(context);
        paddingSmall = DisplayFormatUtil.dpToPx(context, 5);
        textSizeMedium = DisplayFormatUtil.dpToPx(context, 10);
        textSizeLarge = DisplayFormatUtil.dpToPx(context, 12);
    }

    public PurchasePayTypeDialog(Context context, int theme) {
        super(context, theme);
        paddingSmall = DisplayFormatUtil.dpToPx(context, 5);
        textSizeMedium = DisplayFormatUtil.dpToPx(context, 10);
        textSizeLarge = DisplayFormatUtil.dpToPx(context, 12);
    }

    /**
     * Same as showWithAmountAndDeduct with no deduction.
     */
    public void showWithAmount(double amount) {
        showWithAmountAndDeduct(amount, 0);
    }

    public void showWithAmountAndDeduct(double amount, double deductAmount) {
        this.amount = amount;
        this.deductAmount = deductAmount;
        // The rebuild comes before the notify so the adapters draw the new rows. Example: amount
        // 1000 with deduction 200 checks cards against 800, while hqb entries compare against the
        // larger of 1000 and the minimum.
        updateDisplayList();
        notifyAdapters();
        // Both lists scroll back to the first row, so a reopened dialog does not keep an old
        // scroll position.
        if (mainRecycler != null) {
            mainRecycler.scrollToPosition(0);
        }
        if (unavailableRecycler != null) {
            unavailableRecycler.scrollToPosition(0);
        }
        show();
    }

    public void setAdHidden(boolean adHidden) {
        this.adHidden = adHidden;
    }

    /** Off: the hqb rows stay out of the list. */
    public void setShowCashBagCard(boolean show) {
        cardListEnabled = show;
    }

    public void setBaseAmount(double baseAmount) {
        this.baseAmount = baseAmount;
    }

    /**
     * Example: in PURCHASE with a fund whose minBuy is 10, this returns 10 whatever baseAmount
     * holds. WITHDRAW ignores the fund and returns baseAmount.
     */
    public double getMinPurchaseAmount() {
        if (mode == Mode.WITHDRAW) {
            return baseAmount;
        }
        if (selectedFund != null) {
            return selectedFund.getMinBuy();
        }
        return baseAmount;
    }

    /**
     * Empty or unparsable text counts as 0: "" or "abc" lead to showWithAmount(0), while "12.5"
     * gives 12.5.
     */
    public void setAmountFromString(String amountStr) {
        double amount = 0;
        if (!DisplayFormatUtil.isEmptyValue(amountStr)) {
            try {
                amount = Double.valueOf(amountStr);
            } catch (NumberFormatException e) {
                amount = 0;
            }
        }
        showWithAmount(amount);
    }

    /**
     * Shows the dialog with amount 0, the state that the RECHARGE, EXCHANGE, WITHDRAW and
     * LINKED_ACCOUNT auto-selection rules in updateDisplayList look for.
     */
    public void clearAmount() {
        setAmountFromString("0");
    }

    public void setSelectedFund(FundInfo fund) {
        FundLogger.debug(TAG2, "setSelectedFund:" + fund);
        selectedFund = fund;
    }

    public FundInfo getSelectedFund() {
        return selectedFund;
    }

    /**
     * Only stores the list. displayList is rebuilt by the next showWithAmountAndDeduct or
     * setUnavailableBalances call.
     */
    public void setHqbList(ArrayList<BaseBankInfo> list) {
        hqbList = list;
    }

    public ArrayList<BaseBankInfo> getHqbList() {
        return this.hqbList;
    }

    public int getHqbCount() {
        if (hqbList != null) {
            return hqbList.size();
        }
        return 0;
    }

    /**
     * Only stores the list, as setHqbList does.
     */
    public void setBankCardList(ArrayList<BaseBankInfo> list) {
        bankCardList = list;
    }

    public void setUnavailableBalances(List<FundCashpalmBalanceUnavaliBean> list) {
        // The identity check keeps a call that passes this same list from clearing it, which would
        // empty it before addAll copies it. A null argument leaves the list empty.
        if (list != unavailableBalances) {
            unavailableBalances.clear();
            if (list != null) {
                unavailableBalances.addAll(list);
            }
        }
        // Unlike the other list setters, this one rebuilds displayList at once, so hqbList,
        // bankCardList and bankInfoList should be set before it.
        updateDisplayList();
    }

    public void setBankInfoList(List<BankInfo> list) {
        bankInfoList = list;
    }

    /**
     * Resulting order: selectable hqb, selectable cards, the new-card row, the hqb placeholder,
     * unselectable hqb, unselectable cards, then the grouped unavailable-balance row.
     * Auto-selection and the empty-list check run after the list is complete.
     */
    private void updateDisplayList() {
        displayList.clear();
        ArrayList<BaseBankInfo> hqbAvailableList = new ArrayList<>();
        ArrayList<BaseBankInfo> hqbUnavailableList = new ArrayList<>();
        ArrayList<BaseBankInfo> bankCardAvailableList = new ArrayList<>();
        ArrayList<BaseBankInfo> bankCardUnavailableList = new ArrayList<>();

        Logger2.debug(TAG2, "getmSeletedFund:" + selectedFund);
        payableFound = false;
        if (mode == Mode.WITHDRAW || mode == Mode.LINKED_ACCOUNT) {
            payableFound = true;
        }
        // Runs only when the card list is enabled. Each hqb entry leaves this loop with payType 0
        // or 1.
        if (hqbList != null && cardListEnabled) {
            for (BaseBankInfo bankInfo : hqbList) {
                // The string balance must parse to a non-negative number and reach the effective
                // minimum. Example: amount 500 with minimum 100 gives an effective minimum of 500,
                // so an entry with 800 qualifies and one with 300 does not.
                if (bankInfo.canPayment() && !bankInfo.isFrozen() && Double.valueOf(bankInfo.getBankAvaVol()) >= 0.0 && bankInfo.getBankAvaVolD() >= getEffectiveMinAmount()) {
                    // With fastRedeem both limits apply. Example: effective minimum 100 with a
                    // fast amount of 150 passes, while a fast amount of 80 fails the fixed floor
                    // of 100.
                    if (!fastRedeem || (fastRedeem && bankInfo.getFastAvaVolD() >= 100 && bankInfo.getFastAvaVolD() >= getEffectiveMinAmount())) {
                        payableFound = true;
                        hqbAvailableList.add(bankInfo);
                        bankInfo.payType = 0;
                        continue;
                    }
                }
                // Frozen entries go to the front of the unselectable hqb group. A non-frozen entry
                // with zero balance is left out of the list, though it is still marked payType 1.
                if (bankInfo.isFrozen()) {
                    hqbUnavailableList.add(0, bankInfo);
                } else if (bankInfo.getBankAvaVolD() > 0.0) {
                    hqbUnavailableList.add(bankInfo);
                }
                bankInfo.payType = 1;
            }
        }
        // Each card leaves this loop with payType 2 or 3.
        if (bankCardList != null) {
            for (BaseBankInfo cardInfo : bankCardList) {
                // 与 bankInfoList 中银行编码和交易渠道都相同的卡归为不可用
                if (bankInfoList != null && bankInfoList.size() != 0) {
                    for (BankInfo info : bankInfoList) {
                        if (cardInfo.getBankCode().equals(info.getBankCode()) && cardInfo.getTradeFlow().equals(info.getTradeFlow()) && !bankCardUnavailableList.contains(cardInfo)) {
                            bankCardUnavailableList.add(cardInfo);
                            cardInfo.payType = 3;
                            break;
                        }
                    }
                }
                // A card already placed in the unselectable group by a bankInfoList match skips
                // the remaining checks.
                if (bankCardUnavailableList.contains(cardInfo)) {
                    continue;
                }
                // Every listed condition must hold. The amount check uses the payable amount, for
                // example isAmountCondition(800) for amount 1000 with deduction 200.
                if (cardInfo.canPayment() && cardInfo.getBankStatus() && cardInfo.hasBranch() && !cardInfo.isFrozen() && cardInfo.isAmountCondition(getPayableAmount())) {
                    bankCardAvailableList.add(cardInfo);
                    cardInfo.payType = 2;
                    continue;
                }
                // Frozen cards are inserted at the front of the unselectable card group, ahead of
                // any cards added there earlier by a bankInfoList match.
                if (cardInfo.isFrozen()) {
                    bankCardUnavailableList.add(0, cardInfo);
                } else {
                    bankCardUnavailableList.add(cardInfo);
                }
                cardInfo.payType = 3;
            }
        }
        // Selectable rows come first so they appear at the top of the list.
        displayList.addAll(hqbAvailableList);
        displayList.addAll(bankCardAvailableList);
        // WITHDRAW and LINKED_ACCOUNT get no new-card row. Its viewType of 1 selects the new-card
        // layout and the new-card click action.
        if (mode != Mode.WITHDRAW && mode != Mode.LINKED_ACCOUNT) {
            BankInfo newCardItem = new BankInfo();
            newCardItem.viewType = 1;
            displayList.add(newCardItem);
        }
        // The zero-balance placeholder appears only when neither hqb group has a row, the card
        // list is enabled, and the mode is not RECHARGE, LINKED_ACCOUNT, WITHDRAW or EXCHANGE.
        // Among the defined modes that leaves PURCHASE, INVEST_PLAN and HQB_ONLY.
        if (hqbAvailableList.size() == 0 && hqbUnavailableList.size() == 0 && mode != Mode.RECHARGE && mode != Mode.LINKED_ACCOUNT
                && mode != Mode.WITHDRAW && mode != Mode.EXCHANGE && cardListEnabled) {
            BankInfo singleHqbItem = new BankInfo();
            singleHqbItem.payType = 5;
            displayList.add(singleHqbItem);
        }
        displayList.addAll(hqbUnavailableList);
        displayList.addAll(bankCardUnavailableList);

        // Example: volumes of 120.5 and 79.5 total 200, which is formatted to two decimals as the
        // grouped row's balance. A total of 0 adds no row, and RECHARGE and EXCHANGE never add
        // one.
        if (mode != Mode.RECHARGE && mode != Mode.EXCHANGE && unavailableBalances != null) {
            double totalUnavailable = 0;
            for (FundCashpalmBalanceUnavaliBean b : unavailableBalances) {
                totalUnavailable += b.getVolD();
            }
            if (totalUnavailable > 0) {
                BankInfo unavailableGroupItem = new BankInfo();
                unavailableGroupItem.payType = 4;
                unavailableGroupItem.setBankAvaVol(DisplayFormatUtil.formatTwoDecimalsDouble(totalUnavailable));
                displayList.add(unavailableGroupItem);
            }
        }
        // Auto-selection needs no current choice and an amount of 0, as on a first show before the
        // user has typed anything.
        if ((mode == Mode.RECHARGE || mode == Mode.EXCHANGE) && selectedBank == null && amount == 0) {
            if (bankCardAvailableList.size() == 1) {
                selectedBank = bankCardAvailableList.get(0);
                refreshSelection();
            }
        } else if ((mode == Mode.WITHDRAW || mode == Mode.LINKED_ACCOUNT) && selectedBank == null && amount == 0) {
            // With exactly one selectable hqb entry it is chosen. Otherwise a non-empty
            // preferredCardNo decides through applyPreferredCard.
            if (hqbAvailableList.size() == 1) {
                selectedBank = hqbAvailableList.get(0);
                refreshSelection();
            } else {
                if (!TextUtils.isEmpty(preferredCardNo)) {
                    setPreferBankCard(true);
                    applyPreferredCard();
                }
            }
        } else if (mode == Mode.INVEST_PLAN && selectedBank == null && hqbAvailableList.size() == 0 && bankCardAvailableList.size() == 1) {
            // INVEST_PLAN picks the lone selectable card only when no hqb entry is selectable. The
            // amount plays no part in this rule.
            selectedBank = bankCardAvailableList.get(0);
            refreshSelection();
        }
        // In these two modes no new-card row is added, so displayList can be empty. The host's
        // collapsed view then shows the no-balance text.
        if ((mode == Mode.WITHDRAW || mode == Mode.LINKED_ACCOUNT) && displayList.size() == 0) {
            noPayable = true;
            showNoBalance();
        } else {
            noPayable = false;
        }
    }

    public boolean isNoPayable() {
        return noPayable;
    }

    /**
     * Returns the larger of the amount and the minimum: amount 50 with minimum 100 gives 100, and
     * amount 300 gives 300.
     */
    private double getEffectiveMinAmount() {
        return amount > getMinPurchaseAmount() ? amount : getMinPurchaseAmount();
    }

    /**
     * Not clamped: a deduction larger than the amount gives a negative value.
     */
    public double getPayableAmount() {
        return amount - deductAmount;
    }

    public List<BaseBankInfo> getDisplayList() {
        return displayList;
    }

    public BaseBankInfo getSelectedBank() {
        return selectedBank;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setSubtitleHtml(String titleHtml) {
        this.titleHtml = titleHtml;
    }

    public void setHintText(String titleHintText) {
        this.hintText = titleHintText;
    }

    /**
     * Tries three sources in order and selects the first hit: the row whose card number equals
     * CashCache.newBankCardNo, then the row for pendingAccountNo, then the last saved pay type for this mode.
     * The first two replace any current selection; the saved pay type only fills an empty one.
     * When none match it returns null and leaves the selection alone.
     */
    public BaseBankInfo findDefaultBank() {
        // list is displayList itself, so this lookup sees the most recent rebuild.
        List<BaseBankInfo> list = getDisplayList();
        if (!DisplayFormatUtil.isEmptyValue(CashCache.newBankCardNo)) {
            for (int i = 0; i < list.size(); i++) {
                if (CashCache.newBankCardNo.equals(list.get(i).getBankCardNo())) {
                    setSelectedBank(list.get(i));
                    // Clearing CashCache.newBankCardNo and the add-card marker makes this match apply only
                    // once.
                    CashCache.newBankCardNo = null;
                    GlobalDataHolder.getInstance().getDataMap().remove("addnewcardfromactivity");
                    return list.get(i);
                }
            }
        }

        if (!DisplayFormatUtil.isEmptyValue(pendingAccountNo)) {
            for (int i = 0; i < list.size(); i++) {
                // Only viewType 0 rows are compared, so the new-card row never matches. A matching
                // row that lacks a branch or fails the amount condition leaves pendingAccountNo
                // set, and the next call tries it again.
                if (list.get(i).viewType == 0) {
                    if (pendingAccountNo.equals(list.get(i).getAccountNo())) {
                        if (list.get(i).hasBranch() && list.get(i).isAmountCondition(getPayableAmount())) {
                            setSelectedBank(list.get(i));
                            // Clearing the number lets later calls fall through to the saved pay
                            // type.
                            pendingAccountNo = null;
                            return list.get(i);
                        }
                    }
                }
            }
        }
        BaseBankInfo info = loadLastPayType(mode, list);
        // A saved choice must still pass canUseBank and the amount condition. Example: a saved
        // card whose limit is below the payable amount is skipped, and null is returned.
        if (info != null && canUseBank(info) && selectedBank == null && info.isAmountCondition(getPayableAmount())) {
            setSelectedBank(info);
            return info;
        }

        return null;
    }

    /**
     * Entries that are not hqb payments need only the three flags. Example: an hqb entry with
     * balance 50 against a minimum of 100 fails, and under fastRedeem a fast amount of 99 fails.
     */
    private boolean canUseBank(BaseBankInfo info2) {
        if (info2.getBankStatus() && info2.canPayment() && info2.hasBranch()) {
            if (!info2.isPaymentHqb() || (info2.isPaymentHqb() && getMinPurchaseAmount() <= info2.getBankAvaVolD() &&
                    (!fastRedeem || (fastRedeem && info2.getFastAvaVolD() >= 100d)))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Searches hqbList when the plan's ReletiveBank text contains "活期宝", otherwise bankCardList,
     * matching BankFullCardNo. The result indexes that source list, not displayList, and 0 is
     * returned both for the first entry and for no match. selectedBank changes without
     * refreshSelection, so the host views and listener are not updated.
     */
    public int findBankIndex(InvestmentPlanDetail investmentPlanDetail) {
        int selectIndex = 0;
        if (investmentPlanDetail.ReletiveBank.contains("活期宝")) {
            for (int i = 0; i < hqbList.size(); i++) {
                if (hqbList.get(i).getBankCardNo().equals(investmentPlanDetail.BankFullCardNo)) {
                    selectedBank = hqbList.get(i);
                    selectIndex = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < bankCardList.size(); i++) {
                if (bankCardList.get(i).getBankCardNo().equals(investmentPlanDetail.BankFullCardNo)) {
                    selectedBank = bankCardList.get(i);
                    selectIndex = i;
                    break;
                }
            }
        }

        return selectIndex;
    }

    /**
     * Calls dismiss only while the dialog is showing.
     */
    public void dismissIfShowing2() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Only stores the amount. refreshAfterLoad uses it once the bank lists arrive.
     */
    public void setPendingAmount(double amount) {
        pendingAmount = amount;
    }

    /**
     * Host views built by initChooseBankViews. collapsedView holds the prompt shown when nothing
     * is chosen, and selectedView shows the chosen source.
     */
    private View collapsedView;
    private View selectedView;
    private TextView chooseBankText;
    private TextView bankNameView;
    private TextView bankHintView;
    private TextView bankHint2View;
    private ImageView logoView;
    private ImageView arrowView;
    private TextView adView;

    public void clearSelection() {
        // Without a container the method returns before selectedBank is cleared, so the choice
        // stays in place.
        if (container == null) {
            return;
        }
        selectedBank = null;
        // Restores the prompt and the bottom bar, then tells the listener that nothing is
        // selected.
        container.removeAllViews();
        container.addView(collapsedView);
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        if (bankSelectedListener != null) {
            bankSelectedListener.onBankSelected(null);
        }
    }

    /**
     * When the tips are null or blank, the method returns without touching tvAd, so the caller's
     * visibility setting stands.
     */
    private void bindChannelTips(final TextView tvAd, final BaseBankInfo tempBankInfo) {
        if (tvAd == null) {
            return;
        }
        if (tempBankInfo == null) {
            return;
        }
        if (tempBankInfo.getChannelTips() == null || tempBankInfo.getChannelTips().trim().equals("")) {
            return;
        }
        // Example: plain text "Verify card now" with link text "now" becomes orange "Verify card
        // ", blue "now" and an empty orange tail. If the link text is missing or not contained in
        // the text, plain text is shown.
        String str = CommonUtils.htmlToText(tempBankInfo.getChannelTips());
        String linkStr = CommonUtils.getFirstLinkText(tempBankInfo.getChannelTips());
        if (!DisplayFormatUtil.isEmptyValue(str) && !DisplayFormatUtil.isEmptyValue(linkStr) && str.contains(linkStr)) {
            // 链接文字用蓝色，其余用橙色
            str = "<font color='#ff4400'>" + DisplayFormatUtil.safeSubstring(str, 0, str.indexOf(linkStr)) + "</font>"
                    + "<font color='#008aff'>" + linkStr + "</font>"
                    + "<font color='#ff4400'>" + DisplayFormatUtil.safeSubstring(str, str.indexOf(linkStr) + linkStr.length(), str.length()) + "</font>";
            tvAd.setText(Html.fromHtml(str));
        } else {
            tvAd.setText(str == null ? "" : str);
        }

        // textSizeLarge is already in pixels from the constructor.
        tvAd.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
        tvAd.setSingleLine(false);
        tvAd.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);

        tvAd.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.f_bg_payway_verify_channel));
        // The tap opens the route parsed from the tips and passes a new BankInfo that copies only
        // the account number, bank code, bank name and card number.
        tvAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(context, "trade.buy.zf.qyz");
                recordGoBack();
                Bundle bundle = new Bundle();
                BankInfo bankInfo = new BankInfo();
                bankInfo.setAccountNo(tempBankInfo.getAccountNo());
                bankInfo.setBankCode(tempBankInfo.getBankCode());
                bankInfo.setBankName(tempBankInfo.getBankName());
                bankInfo.setBankCardNo(tempBankInfo.getBankCardNo());
                bundle.putSerializable("bankInfo", bankInfo);
                LinkRouter.open(getContext(), LinkRouter.parseLinkItem(tempBankInfo.getChannelTips()), bundle);
            }
        });
    }

    /**
     * Colors are strings for Color.parseColor, which throws IllegalArgumentException on an unknown
     * value; the catch swallows it. bgColor is parsed before anything is applied, so a bad one
     * leaves the view unstyled, while a bad fontColor leaves the other styling in place.
     */
    public void styleTag(final String fontColor, String bgColor, TextView textView) {
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.dip_2));
            drawable.setColor(Color.parseColor(bgColor));
            // setBackground exists from API 16. Older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                textView.setBackground(drawable);
            } else {
                textView.setBackgroundDrawable(drawable);
            }
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeMedium);
            textView.setPadding(paddingSmall, 0, paddingSmall, 0);
            textView.setTextColor(Color.parseColor(fontColor));
        } catch (Exception e) {
        }
    }

    /**
     * Shared by every holder that PayTypeAdapter creates. pos indexes displayList, which must not
     * change between binding and the tap.
     */
    BaseRecyclerAdapter.RecyclerItemClickListener itemClickListener =
            new BaseRecyclerAdapter.RecyclerItemClickListener() {
                @Override
                public void onItemClick(View v, final int pos) {
                    // Taps are ignored while showingNext is true, and also on a rapid repeat
                    // click.
                    if (showingNext) {
                        return;
                    }
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    BaseBankInfo info = displayList.get(pos);
                    if (info.viewType == 0) {
                        // Selectable rows log the tap, become the selection, redraw the host views
                        // and close the dialog.
                        if (info.payType == 0 || info.payType == 2) {
                            EventLogger.logClick(context, info.payType == 0 ? "trade.buy.zf.hqb" : "trade.buy.zf.yhk");

                            selectedBank = info;
                            refreshSelection();
                            dismissIfShowing2();
                        } else if (info.payType == 4) {
                            // The grouped unavailable-balance row opens the second page. After
                            // layout, the page is stretched so the sheet does not shrink.
                            showNext();
                            mainPage.post(new Runnable() {
                                @Override
                                public void run() {
                                    int height1 = mainPage.getMeasuredHeight();
                                    int height2 = unavailablePage.getMeasuredHeight();
                                    // Example: main page 600px and unavailable page 400px sets the
                                    // unavailable page to 600. A height of 0 means the page has
                                    // not been measured, so nothing changes.
                                    if (height2 != 0 && height2 < height1) {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) unavailablePage.getLayoutParams();
                                        params.height = height1;
                                        unavailablePage.setLayoutParams(params);
                                    }
                                }
                            });
                            if (!TextUtils.isEmpty(hqbPayUrl)) {
                                EventLogger.logClick(getContext(), hqbPayUrl);
                            }
                        } else if (info.payType == 3) {
                            // For a card with no branch, its account number is remembered so
                            // findDefaultBank can select it later. The branch validation screen
                            // opens for a result with request code 100, which needs context to be
                            // an Activity.
                            if (!info.hasBranch()) {
                                recordGoBack();
                                pendingAccountNo = info.getAccountNo();
                                Intent intent = new Intent();
                                BankInfo bankInfo = new BankInfo();
                                bankInfo.setBankCardNo(info.getBankCardNo());
                                bankInfo.setBankName(info.getBankName());
                                bankInfo.setBankCode(info.getBankCode());
                                bankInfo.setAccountNo(info.getAccountNo());
                                intent.putExtra(BankInfo.CLASSNAME, bankInfo);
                                intent.setClassName(context, "com.elveza.android.fund.funduser.activity.usermanager.account.FundBankBranchValidateActivity");
                                ((Activity) context).startActivityForResult(intent, 100);
                            } else {
                                // When the card already has a branch, only a frozen card gets a
                                // toast. Other unselectable cards do nothing on tap.
                                if (info.isFrozen()) {
                                    getToast().sendToastMessage(context.getResources().getString(R.string.bankcard_frozen_hint));
                                }
                            }
                        } else if (info.payType == 1) {
                            // Unselectable hqb rows: a frozen one shows a toast. Otherwise a toast
                            // appears only when the amount is below the minimum.
                            if (info.isFrozen()) {
                                getToast().sendToastMessage(context.getResources().getString(R.string.bankcard_frozen_hint));
                                return;
                            } else {
                                if (amount < getMinPurchaseAmount()) {
                                    // In WITHDRAW with fastRedeem, a row whose canPayment() is
                                    // false shows its own tips if they are enabled. Otherwise the
                                    // general fast-limit message appears. RECHARGE, EXCHANGE,
                                    // INVEST_PLAN and WITHDRAW without fastRedeem show nothing.
                                    if (mode == Mode.WITHDRAW && fastRedeem) {
                                        if (!info.canPayment()) {
                                            if (info.enableTips()) {
                                                getToast().sendToastMessage(info.getTips());
                                            }
                                        } else {
                                            getToast().sendToastMessage("快取额度小于" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatWanOrPlain(getMinPurchaseAmount())) + "元时，请使用普通取现");
                                        }
                                    } else if (mode == Mode.LINKED_ACCOUNT) {
                                        getToast().sendToastMessage("可用余额小于最低申购限额" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatWanOrPlain(getMinPurchaseAmount())) + "元");
                                    } else if (mode == Mode.PURCHASE || mode == Mode.HQB_ONLY) {
                                        getToast().sendToastMessage("可用余额小于起购限额" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatWanOrPlain(getMinPurchaseAmount())) + "元");
                                    }
                                }
                            }
                        }
                    } else if (info.viewType == 1) {
                        EventLogger.logClick(context, "trade.buy.zf.xkzf");
                        recordGoBack();
                        // Stores the current activity's class name under "addnewcardfromactivity".
                        // findDefaultBank removes this key when a row matches the newly added card
                        // number.
                        GlobalDataHolder.getInstance().getDataMap().put("addnewcardfromactivity", context.getClass().getName());
                        Intent intent = new Intent();
                        intent.putExtra(CashCache.a, CashCache.d);
                        intent.setClassName(context, "com.elveza.android.fund.funduser.activity.bankcard.FundAddBankcardChooseBankActivity");
                        context.startActivity(intent);
                    }
                }
            };

    /**
     * Rows match on card number and hqb flag, and on trade flow when preferredTradeFlow or the
     * selected entry's flow is non-empty. Example: with card 1234 and flow A selected, a row with
     * card 1234 and flow B is not marked.
     */
    private boolean isSelectedItem(int position) {
        if (selectedBank != null) {
            if (!TextUtils.isEmpty(preferredTradeFlow) || !TextUtils.isEmpty(selectedBank.getTradeFlow())) {
                return selectedBank != null && displayList.get(position).getBankCardNo().equals(selectedBank.getBankCardNo()) &&
                        displayList.get(position).getTradeFlow().equals(selectedBank.getTradeFlow()) &&
                        displayList.get(position).isHqb() == selectedBank.isHqb();
            } else {
                return selectedBank != null && displayList.get(position).getBankCardNo().equals(selectedBank.getBankCardNo()) &&
                        displayList.get(position).isHqb() == selectedBank.isHqb();
            }
        }
        return false;
    }

    /**
     * Must be called before a selection can appear on the host screen. It builds the host views
     * and shows the current selection at once.
     */
    public void attachContainer(ViewGroup container) {
        this.container = container;
        initChooseBankViews(this.container);
    }

    public void setBottomBar(View bottomBar) {
        this.bottomBar = bottomBar;
    }

    private void initChooseBankViews(final ViewGroup parent) {
        // Both views are inflated once and swapped in and out of the container.
        collapsedView = LayoutInflater.from(container.getContext()).inflate(R.layout.f_item_fund_purchase_paytype_origin, container, false);
        selectedView = LayoutInflater.from(container.getContext()).inflate(R.layout.f_item_fund_purchase_paytype, container, false);
        chooseBankText = (TextView) collapsedView.findViewById(R.id.tvChooseBank);
        // The prompt depends on mode, so setMode and setWithdrawFlag belong before
        // attachContainer.
        updateChooseBankText();
        parent.addView(collapsedView);
        logoView = (ImageView) selectedView.findViewById(R.id.ivLogo);
        arrowView = (ImageView) selectedView.findViewById(R.id.tvArror);
        bankNameView = (TextView) selectedView.findViewById(R.id.tvBankName);
        bankHintView = (TextView) selectedView.findViewById(R.id.tvBankHint);
        bankHint2View = (TextView) selectedView.findViewById(R.id.tvBankHint2);
        adView = (TextView) selectedView.findViewById(R.id.tvAD);
        // Shows a selection made before the container was attached.
        refreshSelection();
    }

    private void updateChooseBankText() {
        // INVEST_PLAN and EXCHANGE use 17 dip. Every other mode uses 15 sp.
        if (mode == Mode.INVEST_PLAN || mode == Mode.EXCHANGE) {
            chooseBankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        } else {
            chooseBankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        if (mode == Mode.RECHARGE) {
            chooseBankText.setText("请选择充值银行卡");
        } else if (mode == Mode.WITHDRAW) {
            if (withdrawFlag) {
                chooseBankText.setText("请选择银行卡");
            } else {
                chooseBankText.setText("请选择取现银行卡");
            }
        } else if (mode == Mode.LINKED_ACCOUNT) {
            chooseBankText.setText("请选择关联账户");
        } else {
            chooseBankText.setText("请选择支付/转入方式");
        }
    }

    /**
     * Replaces the container content with the collapsed prompt showing the no-balance text, hides
     * its arrow and makes the container unclickable.
     */
    private void showNoBalance() {
        container.removeAllViews();
        chooseBankText.setText("暂无可用余额");
        collapsedView.findViewById(R.id.tvArror).setVisibility(View.GONE);
        container.addView(collapsedView);
        // An unclickable container stops taps from going through to the container.
        container.setClickable(false);
    }

    public void refreshSelection() {
        refreshSelectedView(false);
    }

    /**
     * When removeArror is true, the arrow in selectedView is hidden. When false, the arrow keeps
     * whatever state it already had.
     */
    public void refreshSelectedView(boolean removeArror) {
        // The listener runs before the container check, so the choice reaches the listener even
        // with no host container. recommendHqbTips is copied onto the entry first.
        if (bankSelectedListener != null && selectedBank != null) {
            selectedBank.setRecommendHqbTips(recommendHqbTips);
            bankSelectedListener.onBankSelected(selectedBank);
        }
        if (container == null) {
            return;
        }
        // With no selection the container is left as it is. clearSelection is the method that
        // restores the prompt.
        if (selectedBank != null) {
            container.removeAllViews();
            container.addView(selectedView);
            // payType 0 takes the hqb layout. Any other code, such as a selectable card, takes the
            // card layout further down.
            if (selectedBank.payType == 0) {
                // In WITHDRAW and LINKED_ACCOUNT, an hqb entry shows its bank icon and balance.
                // WITHDRAW also appends the pay label.
                if (mode == Mode.LINKED_ACCOUNT || mode == Mode.WITHDRAW) {
                    logoView.setImageResource(BankList.getBankIcon(selectedBank.getBankCode()));
                    if (mode == Mode.WITHDRAW) {
                        bankNameView.setText(selectedBank.getText() + BankList.getPayLabel(context, selectedBank.getBankCode(), selectedBank.getTradeFlow()));
                    } else {
                        bankNameView.setText(selectedBank.getText());
                    }

                    bankHintView.setVisibility(View.VISIBLE);
                    bankHintView.setText(Html.fromHtml("可用余额：<font color='#ff4400'>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(
                            selectedBank.getBankAvaVol())) + "</font>元"));
                    // The fast-redeem line appears only when fastRedeem is on. Otherwise it is
                    // hidden so an earlier selection's line does not remain.
                    if (fastRedeem) {
                        bankHint2View.setText(Html.fromHtml("当日快取额度：<font color='#ff4400'>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatOrZero(selectedBank.getFastAvaVol())) + "</font>元"));
                        bankHint2View.setVisibility(View.VISIBLE);
                    } else {
                        bankHint2View.setVisibility(View.GONE);
                    }
                } else {
                    // Other modes show the fixed hqb logo, a label with the entry text and the
                    // balance, and hide the bottom bar.
                    logoView.setImageResource(R.drawable.f_jg_003);
                    bankNameView.setText("活期宝" +
                            " (" + selectedBank.getText() + ")");
                    bankHintView.setVisibility(View.VISIBLE);
                    bankHintView.setText(Html.fromHtml("可用余额：<font color='#ff4400'>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(
                            DisplayFormatUtil.formatDoubleString(selectedBank.getBankAvaVol()))) + "</font>元"));
                    if (selectedBank.getTitle() == null || adHidden || selectedBank.getTitle().trim().equals("")) {
                        adView.setVisibility(View.GONE);
                    } else {
                        adView.setVisibility(View.VISIBLE);
                        adView.setText(selectedBank.getTitle());
                        styleTag(selectedBank.getFontColor(), selectedBank.getBgColor(), adView);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                }

                // The pay-plus area is hidden for every hqb selection.
                if (payPlusView != null) {
                    payPlusView.setVisibility(View.GONE);
                }
            } else {
                if (mode == Mode.LINKED_ACCOUNT || mode == Mode.WITHDRAW) {
                    logoView.setImageResource(BankList.getBankIcon(selectedBank.getBankCode()));
                    if (mode == Mode.WITHDRAW) {
                        bankNameView.setText(selectedBank.getText() + BankList.getPayLabel(context, selectedBank.getBankCode(), selectedBank.getTradeFlow()));
                    } else {
                        bankNameView.setText(selectedBank.getText());
                    }

                    bankHintView.setVisibility(View.VISIBLE);
                    bankHintView.setText(Html.fromHtml("可用余额：<font color='#ff4400'>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(selectedBank.getBankAvaVol())) + "</font>元"));
                } else {
                    // For a card in the remaining modes, the bottom bar is shown first and
                    // updatePayPlusArea may hide it again, so this order matters.
                    logoView.setImageResource(BankList.getBankIcon(selectedBank.getBankCode()));
                    bankNameView.setText(selectedBank.getText() + BankList.getPayLabel(context, selectedBank.getBankCode(), selectedBank.getTradeFlow()));
                    if (selectedBank.enableTips() && !DisplayFormatUtil.isEmptyValue(selectedBank.getTips())) {
                        bankHintView.setText(selectedBank.getTips());
                        bankHintView.setVisibility(View.VISIBLE);
                    } else {
                        bankHintView.setVisibility(View.GONE);
                    }

                    if (adHidden) {
                        adView.setVisibility(View.GONE);
                    } else {
                        adView.setVisibility(View.VISIBLE);
                        // The selected card shows channel tips only in PURCHASE mode. List rows
                        // show them in any mode through bindAdView.
                        if (mode == Mode.PURCHASE && selectedBank.isEnableChannelTips()) {
                            bindChannelTips(adView, selectedBank);
                        } else if (selectedBank.getTitle() == null || selectedBank.getTitle().trim().equals("")) {
                            adView.setVisibility(View.GONE);
                        } else {
                            adView.setText(selectedBank.getTitle());
                            styleTag(selectedBank.getFontColor(), selectedBank.getBgColor(), adView);
                        }
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                    updatePayPlusArea();
                }
            }
            if (removeArror) {
                arrowView.setVisibility(View.GONE);
            }
        }
        // Posted so the listener runs on the container's thread after this call has returned. It
        // is reached only when a container is attached.
        if (refreshListener != null) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onRefresh();
                }
            });
        }
    }

    private TextView payPlusDescView;
    private TextView payPlusLinkView;

    /**
     * Shown only when the mode is PURCHASE or payPlusEnabled is set, and the selected card reports
     * isPayPlus. The child views are looked up once and the click listener is attached once.
     * Showing the area hides the bottom bar.
     */
    private void updatePayPlusArea() {
        if (payPlusView == null) {
            return;
        }
        if (!(mode == Mode.PURCHASE || payPlusEnabled) || !selectedBank.isPayPlus()) {
            payPlusView.setVisibility(View.GONE);
        } else {
            payPlusView.setVisibility(View.VISIBLE);
            if (payPlusDescView == null) {
                payPlusDescView = (TextView) payPlusView.findViewById(R.id.tv_payplusdesc);
            }
            payPlusDescView.setText(selectedBank.getPayPlusDesc());

            if (payPlusLinkView == null) {
                payPlusLinkView = (TextView) payPlusView.findViewById(R.id.tv_paypluslink);
                payPlusLinkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logClick(context, "trade.buy.hg.detail");
                        // Opens a help page built from FundApiUrls.helpMobUrl.
                        FundNavigator.AdPageNavigator.openWebPageByUrl(context, FundApiUrls.helpMobUrl + "m/q_1071.html?WeixinType=");
                    }
                });
            }
            payPlusLinkView.setVisibility(View.VISIBLE);

            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback run after each selection redraw that has an attached container.
     */
    public static interface OnRefreshListener {
        public void onRefresh();
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Passing null skips the redraw and the listener, but still posts the refresh callback when a
     * container is attached.
     */
    public void setSelectedBank(BaseBankInfo bankInfo) {
        this.selectedBank = bankInfo;
        refreshSelection();
    }

    public void setPreferredCardNo(String preferredCardNo) {
        this.preferredCardNo = preferredCardNo;
    }

    public void setPreferredTradeFlow(String preferredTradeFlow) {
        this.preferredTradeFlow = preferredTradeFlow;
    }

    public void setPreferBankCard(boolean preferBankCard) {
        this.preferBankCard = preferBankCard;
    }

    /**
     * Scans displayList for preferredCardNo. The first match on card number ends the scan, even
     * when preferredTradeFlow differs and so nothing is selected. refreshSelection runs in every
     * case.
     */
    public void applyPreferredCard() {
        if (!DisplayFormatUtil.isEmptyValue(preferredCardNo)) {
            for (int i = 0; i < displayList.size(); i++) {
                // A row is skipped when isPaymentHqb() differs from preferBankCard while
                // isPaymentBankCard() equals it.
                if (displayList.get(i).isPaymentHqb() != preferBankCard && displayList.get(i).isPaymentBankCard() == preferBankCard) {
                    continue;
                }
                if (preferredCardNo.equals(displayList.get(i).getBankCardNo())) {
                    if (!TextUtils.isEmpty(preferredTradeFlow)) {
                        if (preferredTradeFlow.equals(displayList.get(i).getTradeFlow())) {
                            selectedBank = displayList.get(i);
                        }
                    } else {
                        selectedBank = displayList.get(i);
                    }
                    break;
                }
            }
        }
        refreshSelection();
    }

    /**
     * Shows the given entry in the host views without changing selectedBank or calling the
     * listener. A null entry or a missing container does nothing.
     */
    public void showBankInfo(BankInfo bankInfo) {
        if (container == null) {
            return;
        }
        if (bankInfo != null) {
            container.removeAllViews();
            container.addView(selectedView);
            bankNameView.setText(bankInfo.getBankName());
            // An entry with payType 0 gets the hqb logo and balance. Any other entry gets its bank
            // icon and tips.
            if (bankInfo.payType == 0) {
                bankHintView.setVisibility(View.VISIBLE);
                bankHintView.setText(Html.fromHtml("可用余额：<font color='#ff4400'>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(
                        bankInfo.getBankAvaVol())) + "</font>"));
                logoView.setImageResource(R.drawable.f_jg_003);
            } else {
                logoView.setImageResource(BankList.getBankIcon(bankInfo.getBankCode()));
                if (!DisplayFormatUtil.isEmptyValue(bankInfo.getTips())) {
                    bankHintView.setText(bankInfo.getTips());
                    bankHintView.setVisibility(View.VISIBLE);
                } else {
                    bankHintView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FundLogger.debug(TAG2, "onDismiss:" + bankSelectedListener + " " + selectedBank);
    }

    public static interface OnBankSelectedListener {
        public void onBankSelected(BaseBankInfo bankInfo);
    }

    public void setBankSelectedListener(OnBankSelectedListener listener) {
        this.bankSelectedListener = listener;
    }


    public boolean isFastRedeem() {
        return fastRedeem;
    }

    public void setFastRedeem(boolean fastRedeem) {
        this.fastRedeem = fastRedeem;
    }

    public boolean isWithdrawFlag() {
        return withdrawFlag;
    }

    public void setWithdrawFlag(boolean withdrawFlag) {
        this.withdrawFlag = withdrawFlag;
    }

    /**
     * 按模式保存上次支付方式，格式：hqbOrBankCard|bankCardNo|tradeFlow
     */
    public static void saveLastPayType(int mode, BaseBankInfo info) {
        // A null entry is ignored. The stored map is read, the entry for this mode is replaced,
        // and entries for other modes are kept.
        if (info == null) {
            return;
        }

        SparseArray<String> array = new SparseArray<>();
        String ids = AccountManager.getInstance().getUser().getLastPayType();
        if (!DisplayFormatUtil.isEmptyValue(ids)) {
            array = JsonUtil.fromJson(ids, SparseArray.class);
        }

        // Example: mode 2 with getHqbOrBankCard h, card 1234 and flow F stores "h|1234|F" under
        // key 2.
        String infoStr = info.getHqbOrBankCard() + "|" + info.getBankCardNo() + "|" + info.getTradeFlow();
        array.put(mode, infoStr);
        FundLogger.debug(TAG2, "save--->" + array);
        String json = JsonUtil.toJson(array);
        AccountManager.getInstance().getUser().setLastPayType(json);
        FundLogger.debug(TAG2, "save--->" + json);
    }

    /**
     * Returns the first row in list that matches the entry saved for this mode. It returns null
     * when nothing is saved, the mode has no entry, or no row matches.
     */
    public static BaseBankInfo loadLastPayType(int mode, List<BaseBankInfo> list) {
        String ids = AccountManager.getInstance().getUser().getLastPayType();
        FundLogger.debug(TAG2, "get--->" + ids + " " + list.size());
        if (!DisplayFormatUtil.isEmptyValue(ids)) {
            SparseArray stringSparseArray = JsonUtil.fromJson(ids, SparseArray.class);

            Object bean = stringSparseArray.get(mode);
            FundLogger.debug(TAG2, "getObject--->" + bean);
            if (bean != null) {
                // String.split drops trailing empty strings, so an entry saved with an empty trade
                // flow splits into two parts and matches on the first two fields. Fewer than two
                // parts never match.
                String[] str = bean.toString().split("\\|");
                if (str.length > 1) {
                    for (int i = 0; i < list.size(); i++) {
                        if (str[0].equals(String.valueOf(list.get(i).getHqbOrBankCard())) && str[1].equals(list.get(i).getBankCardNo())) {
                            // With exactly three parts the trade flow must match too. Two parts,
                            // or more than three, match on the first two fields only.
                            if (str.length != 3) {
                                FundLogger.debug(TAG2, "getBankInfo--->" + String.valueOf(list.get(i)));
                                return list.get(i);

                            } else {
                                if (str[2].equals(list.get(i).getTradeFlow())) {
                                    return list.get(i);
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Clears the saved choice for every mode at once.
     */
    public static void clearLastPayType() {
        AccountManager.getInstance().getUser().setLastPayType("");
    }

    /**
     * Renders unavailableBalances on the second page, showing each fund name, volume and
     * description.
     */
    class UnavailableAdapter extends BaseRecyclerAdapter<FundCashpalmBalanceUnavaliBean> {

        public UnavailableAdapter() {
            super(PurchasePayTypeDialog.this.context, R.layout.f_item_fund_purchase_patype_unavalishare, unavailableBalances);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, FundCashpalmBalanceUnavaliBean data, int position) {
            holder.getTextView(R.id.tv_unavali_fund_name).setText(data.getFundName());
            // The volume string is formatted with thousands separators before the currency suffix.
            holder.getTextView(R.id.tv_unavali_vol).setText(DisplayFormatUtil.formatNumberWithCommas(data.getVol()) + "元");
            holder.getTextView(R.id.tv_unavali_desc).setText(data.getDesc());
        }
    }

    /**
     * Creates the DialogManager on first use, which serves both toasts and the loading dialog.
     */
    public DialogManager getToast() {
        if (toastHelper == null) {
            toastHelper = new DialogManager(context);
        }
        return toastHelper;
    }

    public void setCardListEnabled(boolean cardListEnabled) {
        this.cardListEnabled = cardListEnabled;
    }

    public boolean dataLoaded;

    /**
     * Shows the loading dialog, sends the request, and makes sure toastHelper exists for the
     * callbacks.
     */
    public void loadBankInfo() {
        FundLogger.debug(TAG2, "2-------> getBankInfo");
        showLoading();
        requestBankList();
        if (toastHelper == null) {
            toastHelper = new DialogManager(context);
        }
    }

    private void requestBankList() {
        Hashtable<String, String> map = new Hashtable<>();
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);
        map.put("Uid", customerNo);
        // The request carries Uid plus the parameters that TradeUrlUtil adds.
        TradeUrlUtil.fillParamsMap(context, map);
        retrofit2.Call<BaseTradeBean<BankWithHqb>> call = FundRetrofit.getService(FundApi.class).getBankWithHqb(FundApiUrls.bankWithHqbV2Url, map);
        // The request is issued only through a BaseActivity context. Otherwise no call is made and
        // no callback runs.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, bankInfoCallback2);
        }
    }

    private FundCallBack<BaseTradeBean<BankWithHqb>> bankInfoCallback2 = new FundCallBack<BaseTradeBean<BankWithHqb>>() {

        @Override
        public void onSuccess(BaseTradeBean<BankWithHqb> result) {
            hideLoading();
            handleBankResponse(result);
        }

        // On a network failure the loading dialog is hidden, a toast is shown and dataLoaded
        // becomes false.
        @Override
        public void onError(Response call, Throwable t) {
            FundLogger.error(TAG2, "onError sendBankInfo");
            hideLoading();
            toastHelper.sendToastMessage("网络不给力，请稍后再试");
            dataLoaded = false;
        }
    };

    /**
     * Order matters here. The hqb and card lists are stored without a rebuild, then
     * setUnavailableBalances rebuilds displayList with both, and refreshAfterLoad picks a default
     * and shows the dialog.
     */
    private void handleBankResponse(BaseTradeBean<BankWithHqb> result) {
        if (result.isSuccess()) {
            dataLoaded = true;
            BankWithHqb bankWithHqb = result.getData();
            String hqbPayText = bankWithHqb.getHqbPayText();
            // Only the server title for the unavailable balances is used, as the hint. The main
            // title is set to a fixed text.
            applyTitle(bankWithHqb.getHqbThirdAndZhVolTitle(), hqbPayText);

            recommendHqbTips = bankWithHqb.getRecommendHqbTips();

            List<BankInfo> hqbBankList = new ArrayList<>();
            // A null list from the server becomes an empty list, so the later loops iterate
            // nothing.
            if (bankWithHqb.getHqbBanks() != null) {
                hqbBankList = bankWithHqb.getHqbBanks();

            }
            FundLogger.debug(TAG2, "mHQBBankList---->" + hqbBankList.size());
            applyHqbBanks(hqbBankList);

            List<BankInfo> banks = new ArrayList<>();
            if (bankWithHqb.getBanks() != null) {
                banks = bankWithHqb.getBanks();
            }
            FundLogger.debug(TAG2, "banks---->" + banks.size());
            applyBankInfo(banks);

            List<FundCashpalmBalanceUnavaliBean> mThirdBanks = new ArrayList<>();
            if (bankWithHqb.getHqbThirdAndZhVols() != null) {
                mThirdBanks = bankWithHqb.getHqbThirdAndZhVols();
            }


            FundLogger.debug(TAG2, "mThirdBanks---->" + mThirdBanks.size());
            applyUnavailable(mThirdBanks);

            refreshAfterLoad();
        } else {
            // A server-side error is toasted unless the result flags a wrong token. In both cases
            // dataLoaded becomes false.
            if (!result.isHasWrongToken()) {
                toastHelper.sendToastMessage(result.getFirstError());
            }
            dataLoaded = false;
        }
    }

    /**
     * findDefaultBank runs on the list built with the previous amount. showWithAmount then
     * rebuilds it with pendingAmount and shows the dialog. If loading was cancelled, the default
     * is still applied but the dialog is not shown.
     */
    private void refreshAfterLoad() {
        findDefaultBank();
        if (!loadCancelled) {
            showWithAmount(pendingAmount);
        }
    }

    /**
     * Delegates to setUnavailableBalances, which also triggers the rebuild.
     */
    private void applyUnavailable(List<FundCashpalmBalanceUnavaliBean> mThirdBanks) {
        setUnavailableBalances(mThirdBanks);
    }

    /**
     * Copies the BankInfo items into a BaseBankInfo list for setBankCardList.
     */
    private void applyBankInfo(List<BankInfo> banks) {
        ArrayList<BaseBankInfo> list = new ArrayList<>();
        for (int i = 0; i < banks.size(); i++) {
            list.add(banks.get(i));
        }
        setBankCardList(list);
    }

    private void applyHqbBanks(List<BankInfo> hqbBankList) {
        ArrayList<BaseBankInfo> hqbList = new ArrayList<>();
        for (int i = 0; i < hqbBankList.size(); i++) {
            hqbList.add(hqbBankList.get(i));
        }
        setHqbList(hqbList);
    }

    private void applyTitle(String hqbThirdAndZhVolTitle, String hqbPayText) {
        setTitleText("请选择支付/转入方式");
        setHintText(hqbThirdAndZhVolTitle);
    }

    /**
     * Resets the cancel flag on every load. The dialog is created once and reused, and its cancel
     * listener, registered once, marks the load as cancelled.
     */
    public void showLoading() {
        loadCancelled = false;
        if (loadingDialog == null) {
            loadingDialog = getToast().showLoadingDialog("加载中...");
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loadCancelled = true;
                }
            });
        } else {
            loadingDialog.show();
        }
    }

    /**
     * Read by refreshAfterLoad so that a cancelled load does not pop the dialog open.
     */
    private boolean loadCancelled = false;

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Renders displayList directly. Each row's viewType is its item view type: 0 takes the
     * pay-type row layout and 1 the new-card layout.
     */
    public class PayTypeAdapter extends BaseRecyclerAdapter {

        public PayTypeAdapter() {
            super(PurchasePayTypeDialog.this.context, displayList);
        }

        /**
         * Every holder gets the shared itemClickListener.
         */
        public RecyclerViewHolder onCreateHolder(ViewGroup parent, int type) {
            View view = null;
            if (type == 0) {
                view = inflater.inflate(R.layout.f_item_fund_purchase_paytype, parent, false);
            } else if (type == 1) {
                view = inflater.inflate(R.layout.f_item_fund_purchase_paytype_newcard, parent, false);
            }
            return new RecyclerViewHolder(view, itemClickListener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return onCreateHolder(parent, type);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, Object data, int position) {
            bindPayItem(holder, (BaseBankInfo) data, position);
        }

        /**
         * The count and view types come from displayList, so any change to it must be followed by
         * notifyDataSetChanged.
         */
        @Override
        public int getItemCount() {
            return displayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return displayList.get(position).viewType;
        }

        /**
         * Holders are recycled, so every branch sets visibility, colors, alpha and margins again
         * instead of relying on defaults.
         */
        protected void bindPayItem(RecyclerViewHolder holder, BaseBankInfo info, int position) {
            // Clears the ad tag, the second hint, the pay-plus strip and the tag list. An
            // exception from these lookups is swallowed so binding continues.
            try {
                holder.getTextView(R.id.tvAD).setVisibility(View.GONE);
                holder.getTextView(R.id.tvBankHint2).setVisibility(View.GONE);
                holder.getView(R.id.ll_pay_plus).setVisibility(View.GONE);
                ((LinearLayout) holder.getView(R.id.taglist)).removeAllViews();
            } catch (Exception e) {
            }
            if (info.viewType == 0) {
                if (info.payType == 0) {
                    // WITHDRAW and LINKED_ACCOUNT show the entry as a bank with its icon and
                    // balance. The other modes use the fixed hqb label and logo.
                    if (mode == Mode.LINKED_ACCOUNT || mode == Mode.WITHDRAW) {
                        if (mode == Mode.WITHDRAW) {
                            holder.getTextView(R.id.tvBankName).setText(info.getText() + BankList.getPayLabel(context, info.getBankCode(), info.getTradeFlow()));
                        } else {
                            holder.getTextView(R.id.tvBankName).setText(info.getText());
                        }
                        holder.getTextView(R.id.tvBankName).setTextColor(Color.BLACK);
                        holder.getImageView(R.id.ivLogo).setImageResource(info.getBankIconImageResource());
                        CommonUtils.restoreImageColor(holder.getImageView(R.id.ivLogo));
                        holder.getTextView(R.id.tvBankHint).setTextColor(context.getResources().getColor(R.color.grey_666666));
                        holder.getTextView(R.id.tvBankHint).setText(Html.fromHtml("可用余额：<font color='#ff4400'>" + DisplayFormatUtil.formatNumberWithCommas(
                                DisplayFormatUtil.formatDoubleString(info.getBankAvaVol())) + "</font>元"));
                        holder.getTextView(R.id.tvBankHint).setVisibility(View.VISIBLE);
                        if (fastRedeem) {
                            holder.getTextView(R.id.tvBankHint2).setTextColor(context.getResources().getColor(R.color.grey_666666));
                            holder.getTextView(R.id.tvBankHint2).setText(Html.fromHtml("当日快取额度：<font color='#ff4400'>" + DisplayFormatUtil.formatNumberWithCommas(
                                    DisplayFormatUtil.formatOrZero(info.getFastAvaVol())) + "</font>元"));
                            holder.getTextView(R.id.tvBankHint2).setVisibility(View.VISIBLE);
                        } else {
                            holder.getTextView(R.id.tvBankHint2).setVisibility(View.GONE);
                        }
                    } else {
                        holder.getTextView(R.id.tvBankName).setText("活期宝" +
                                " (" + info.getText() + ")");
                        holder.getTextView(R.id.tvBankName).setTextColor(Color.BLACK);
                        holder.getImageView(R.id.ivLogo).setImageResource(R.drawable.f_jg_003);
                        CommonUtils.restoreImageColor(holder.getImageView(R.id.ivLogo));
                        holder.getTextView(R.id.tvBankHint).setTextColor(context.getResources().getColor(R.color.grey_666666));
                        holder.getTextView(R.id.tvBankHint).setText(Html.fromHtml("可用余额：<font color='#ff4400'>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(
                                info.getBankAvaVol())) + "</font>元"));
                        holder.getTextView(R.id.tvBankHint).setVisibility(View.VISIBLE);
                    }
                    bindAdView(holder.getTextView(R.id.tvAD), info);
                    // The selected row shows the f_qt_011 image in the arrow slot. Other rows hide
                    // the slot.
                    if (isSelectedItem(position)) {
                        holder.getImageView(R.id.tvArror).setImageResource(R.drawable.f_qt_011);
                        holder.getImageView(R.id.tvArror).setVisibility(View.VISIBLE);
                    } else {
                        holder.getImageView(R.id.tvArror).setVisibility(View.GONE);
                    }

                    // Selectable rows get the clickable background and full opacity. Unselectable
                    // rows below use white at half opacity.
                    holder.getView(R.id.llPayWay).setBackgroundResource(R.drawable.bg_item_click_grey);
                    holder.getView(R.id.llPayWay).setAlpha(1);
                } else if (info.payType == 1) {
                    if (mode == Mode.LINKED_ACCOUNT || mode == Mode.WITHDRAW) {
                        // A suffix in parentheses is added when canPayment() is false.
                        holder.getTextView(R.id.tvBankName).setText(info.getText() + (info.canPayment() ? "" : "(暂停快取)"));
                        holder.getTextView(R.id.tvBankName).setTextColor(Color.BLACK);
                        holder.getImageView(R.id.ivLogo).setImageResource(info.getBankIconGreyImageResource());
                        CommonUtils.restoreImageColor(holder.getImageView(R.id.ivLogo));

                        if (fastRedeem) {
                            holder.getTextView(R.id.tvBankHint2).setTextColor(Color.BLACK);
                            holder.getTextView(R.id.tvBankHint2).setText(Html.fromHtml("当日快取额度：" + DisplayFormatUtil.formatNumberWithCommas(
                                    DisplayFormatUtil.formatOrZero(info.getFastAvaVol())) + "元"));
                            holder.getTextView(R.id.tvBankHint2).setVisibility(View.VISIBLE);
                        } else {
                            holder.getTextView(R.id.tvBankHint2).setVisibility(View.GONE);
                        }
                    } else {
                        holder.getTextView(R.id.tvBankName).setText("活期宝" +
                                " (" + info.getText() + ")");
                        holder.getTextView(R.id.tvBankName).setTextColor(Color.BLACK);
                        holder.getImageView(R.id.ivLogo).setImageResource(R.drawable.f_jg_003);
                    }
                    // Frozen entries get a black frozen tag in the tag list.
                    if (info.isFrozen()) {
                        DisplayFormatUtil.addTagArrayColor(
                                (LinearLayout) holder.getView(R.id.taglist), new String[]{
                                        context.getResources().getString(R.string.bankcard_frozen_tag)}, "#000000");
                    }
                    holder.getTextView(R.id.tvBankHint).setTextColor(Color.BLACK);

                    // While fast redeem is paused for the entry, its tips replace the balance
                    // line. Without tips the line is hidden.
                    if (mode == Mode.WITHDRAW && fastRedeem && !info.canPayment()) {
                        if (info.enableTips() && !DisplayFormatUtil.isEmptyValue(info.getTips())) {
                            holder.getTextView(R.id.tvBankHint).setText(info.getTips());
                            holder.getTextView(R.id.tvBankHint).setVisibility(View.VISIBLE);
                        } else {
                            holder.getTextView(R.id.tvBankHint).setVisibility(View.GONE);
                            RelativeLayout.LayoutParams lp =
                                    (RelativeLayout.LayoutParams) holder.getImageView(R.id.ivLogo).getLayoutParams();
                            // Without a hint line, the logo is pushed down 13 dp and the row gets
                            // a 72 dp minimum height so it keeps its size.
                            lp.topMargin = DisplayFormatUtil.dpToPx(context, 13);
                            holder.getImageView(R.id.ivLogo).setLayoutParams(lp);
                            holder.getView(R.id.llPayWay).setMinimumHeight(DisplayFormatUtil.dpToPx(context, 72));
                        }
                    } else {
                        holder.getTextView(R.id.tvBankHint).setText(Html.fromHtml("可用余额：" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(info.getBankAvaVol()))) + "元");
                        holder.getTextView(R.id.tvBankHint).setVisibility(View.VISIBLE);
                    }
                    bindAdView(holder.getTextView(R.id.tvAD), info);
                    holder.getImageView(R.id.tvArror).setVisibility(View.GONE);
                    holder.getView(R.id.llPayWay).setBackgroundResource(R.color.white);
                    // Half opacity marks the row as unselectable. A tap only shows a toast.
                    holder.getView(R.id.llPayWay).setAlpha(0.5f);
                } else if (info.payType == 2) {
                    // The card name is followed by the label from BankList for its bank code and
                    // trade flow.
                    holder.getTextView(R.id.tvBankName).setText(info.getText() + BankList.getPayLabel(context, info.getBankCode(), info.getTradeFlow()));
                    holder.getTextView(R.id.tvBankName).setTextColor(Color.BLACK);
                    holder.getImageView(R.id.ivLogo).setImageResource(info.getBankIconImageResource());
                    CommonUtils.restoreImageColor(holder.getImageView(R.id.ivLogo));
                    // LINKED_ACCOUNT shows the card's balance. Other modes show its tips, or no
                    // hint line with the taller layout.
                    if (mode == Mode.LINKED_ACCOUNT) {
                        holder.getTextView(R.id.tvBankHint).setTextColor(context.getResources().getColor(R.color.grey_666666));
                        holder.getTextView(R.id.tvBankHint).setText(Html.fromHtml("可用余额：<font color='#ff4400'>" + DisplayFormatUtil.formatNumberWithCommas(
                                DisplayFormatUtil.formatDoubleString(info.getBankAvaVol())) + "</font>元"));
                        holder.getTextView(R.id.tvBankHint).setVisibility(View.VISIBLE);
                    } else {
                        if (info.enableTips() && !DisplayFormatUtil.isEmptyValue(info.getTips())) {
                            holder.getTextView(R.id.tvBankHint).setText(info.getTips());
                            holder.getTextView(R.id.tvBankHint).setVisibility(View.VISIBLE);
                            holder.getTextView(R.id.tvBankHint).setTextColor(context.getResources().getColor(R.color.grey_666666));
                            RelativeLayout.LayoutParams lp =
                                    (RelativeLayout.LayoutParams) holder.getImageView(R.id.ivLogo).getLayoutParams();
                            lp.topMargin = DisplayFormatUtil.dpToPx(context, 0);
                            holder.getImageView(R.id.ivLogo).setLayoutParams(lp);
                        } else {
                            holder.getTextView(R.id.tvBankHint).setVisibility(View.GONE);
                            RelativeLayout.LayoutParams lp =
                                    (RelativeLayout.LayoutParams) holder.getImageView(R.id.ivLogo).getLayoutParams();
                            lp.topMargin = DisplayFormatUtil.dpToPx(context, 13);
                            holder.getImageView(R.id.ivLogo).setLayoutParams(lp);
                            holder.getView(R.id.llPayWay).setMinimumHeight(DisplayFormatUtil.dpToPx(context, 72));
                        }
                    }
                    // The pay-plus strip appears under the same mode rule as updatePayPlusArea,
                    // but for any card row, not only the selected one.
                    if (info.isPayPlus() && (payPlusEnabled || mode == Mode.PURCHASE)) {
                        holder.getView(R.id.ll_pay_plus).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.tv_payplusdesc).setText(info.getPayPlusDesc());
                    }
                    bindAdView(holder.getTextView(R.id.tvAD), info);
                    if (isSelectedItem(position)) {
                        holder.getImageView(R.id.tvArror).setVisibility(View.VISIBLE);
                        holder.getImageView(R.id.tvArror).setImageResource(R.drawable.f_qt_011);
                    } else {
                        holder.getImageView(R.id.tvArror).setVisibility(View.GONE);
                    }

                    holder.getView(R.id.llPayWay).setBackgroundResource(R.drawable.bg_item_click_grey);
                    holder.getView(R.id.llPayWay).setAlpha(1);
                } else if (info.payType == 3) {
                    // Unselectable card: grey icon, optional frozen tag, and half opacity.
                    holder.getTextView(R.id.tvBankName).setText(info.getText() + BankList.getPayLabel(context, info.getBankCode(), info.getTradeFlow()));
                    holder.getTextView(R.id.tvBankName).setTextColor(Color.BLACK);
                    if (info.isFrozen()) {
                        DisplayFormatUtil.addTagArrayColor(
                                (LinearLayout) holder.getView(R.id.taglist), new String[]{
                                        context.getResources().getString(R.string.bankcard_frozen_tag)}, "#000000");
                    }
                    holder.getImageView(R.id.ivLogo).setImageResource(info.getBankIconGreyImageResource());
                    CommonUtils.restoreImageColor(holder.getImageView(R.id.ivLogo));

                    if (info.enableTips() && !DisplayFormatUtil.isEmptyValue(info.getTips())) {
                        holder.getTextView(R.id.tvBankHint).setText(info.getTips());
                        holder.getTextView(R.id.tvBankHint).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.tvBankHint).setTextColor(Color.BLACK);
                        holder.getImageView(R.id.tvArror).setVisibility(View.GONE);

                        // The tip text is replaced when the bank status is false, and otherwise
                        // when the branch is missing. The missing-branch case also shows an arrow,
                        // because tapping opens branch validation.
                        if (!displayList.get(position).getBankStatus()) {
                            holder.getTextView(R.id.tvBankHint).setText("银行卡未验证");
                        } else if (!displayList.get(position).hasBranch()) {
                            holder.getTextView(R.id.tvBankHint).setText("银行卡未选支行，点此填写支行");
                            holder.getImageView(R.id.tvArror).setImageResource(R.drawable.arrow_qt_009);
                            holder.getImageView(R.id.tvArror).setVisibility(View.VISIBLE);
                        }
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) holder.getImageView(R.id.ivLogo).getLayoutParams();
                        lp.topMargin = DisplayFormatUtil.dpToPx(context, 0);
                        holder.getImageView(R.id.ivLogo).setLayoutParams(lp);
                    } else {
                        holder.getTextView(R.id.tvBankHint).setVisibility(View.GONE);
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) holder.getImageView(R.id.ivLogo).getLayoutParams();
                        lp.topMargin = DisplayFormatUtil.dpToPx(context, 13);
                        holder.getImageView(R.id.ivLogo).setLayoutParams(lp);
                        holder.getView(R.id.llPayWay).setMinimumHeight(DisplayFormatUtil.dpToPx(context, 72));
                        holder.getImageView(R.id.tvArror).setVisibility(View.GONE);
                    }
                    // These rows show only a title tag, never channel tips.
                    if (null != info.getTitle() && !info.getTitle().trim().equals("") && !adHidden) {
                        holder.getTextView(R.id.tvAD).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.tvAD).setText(info.getTitle());
                        styleTag(info.getFontColor(), info.getBgColor(), holder.getTextView(R.id.tvAD));
                    }
                    holder.getView(R.id.llPayWay).setBackgroundResource(R.color.white);
                    holder.getView(R.id.llPayWay).setAlpha(0.5f);
                } else if (info.payType == 4) {
                    // PURCHASE, INVEST_PLAN, and HQB_ONLY with cards enabled show one label and
                    // the hqb logo. Other modes show a different label and icon. Both show an
                    // arrow, because the tap opens the second page.
                    if (mode == Mode.PURCHASE || mode == Mode.INVEST_PLAN || (mode == Mode.HQB_ONLY && cardListEnabled)) {
                        holder.getTextView(R.id.tvBankName).setText("活期宝(不可用金额)");
                        holder.getTextView(R.id.tvBankName).setTextColor(Color.BLACK);
                        holder.getImageView(R.id.ivLogo).setImageResource(R.drawable.f_jg_003);
                        holder.getTextView(R.id.tvBankHint).setText(Html.fromHtml("暂不可用金额：" +
                                DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(info.getBankAvaVol()))) + "元");
                        holder.getTextView(R.id.tvBankHint).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.tvBankHint).setTextColor(Color.BLACK);
                        holder.getImageView(R.id.tvArror).setImageResource(R.drawable.arrow_qt_009);
                        holder.getImageView(R.id.tvArror).setVisibility(View.VISIBLE);
                    } else {
                        holder.getTextView(R.id.tvBankName).setText("组合宝、第三方渠道余额(暂不可用)");
                        holder.getTextView(R.id.tvBankName).setTextColor(Color.BLACK);
                        holder.getImageView(R.id.ivLogo).setImageResource(R.drawable.icon_zhb);
                        holder.getTextView(R.id.tvBankHint).setText(Html.fromHtml("余额：" +
                                DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(info.getBankAvaVol())) + "元"));
                        holder.getTextView(R.id.tvBankHint).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.tvBankHint).setTextColor(Color.BLACK);
                        holder.getImageView(R.id.tvArror).setImageResource(R.drawable.arrow_qt_009);
                        holder.getImageView(R.id.tvArror).setVisibility(View.VISIBLE);
                    }
                    bindAdView(holder.getTextView(R.id.tvAD), info);

                    holder.getView(R.id.llPayWay).setBackgroundResource(R.drawable.bg_item_click_grey);
                    holder.getView(R.id.llPayWay).setAlpha(0.5f);

                } else if (info.payType == 5) {
                    // The placeholder has a greyscale logo and a fixed zero balance. The click
                    // handler has no branch for payType 5, so tapping it does nothing.
                    holder.getTextView(R.id.tvBankName).setText("活期宝");
                    holder.getTextView(R.id.tvBankName).setTextColor(Color.BLACK);
                    holder.getImageView(R.id.ivLogo).setImageResource(R.drawable.f_jg_003);
                    CommonUtils.grayscaleImage(holder.getImageView(R.id.ivLogo));
                    holder.getTextView(R.id.tvBankHint).setText(Html.fromHtml("可用余额：0.00元"));
                    holder.getTextView(R.id.tvBankHint).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.tvBankHint).setTextColor(Color.BLACK);
                    holder.getImageView(R.id.tvArror).setVisibility(View.GONE);

                    holder.getView(R.id.llPayWay).setBackgroundResource(R.color.white);
                    holder.getView(R.id.llPayWay).setAlpha(0.5f);
                    bindAdView(holder.getTextView(R.id.tvAD), info);

                }

            } else if (info.viewType == 1) {
                // Only RECHARGE uses different new-card text.
                holder.getView(R.id.rlBankCard).setMinimumHeight(DisplayFormatUtil.dpToPx(context, 72));
                if (mode == Mode.RECHARGE) {
                    holder.getTextView(R.id.tvNewCard).setText("使用新卡充值");
                } else {
                    holder.getTextView(R.id.tvNewCard).setText("使用新卡支付");
                }
            }
        }

        /**
         * 设置标签：渠道提示或广告标题
         */
        private void bindAdView(TextView tvAD, BaseBankInfo info) {

            if (null == tvAD || null == info) {
                return;
            }
            if (adHidden) {
                tvAD.setVisibility(View.GONE);
            } else {
                tvAD.setVisibility(View.VISIBLE);
                // Channel tips take priority over the title. adHidden hides both.
                if (info.isEnableChannelTips()) {
                    bindChannelTips(tvAD, info);
                } else if (info.getTitle() == null || info.getTitle().trim().equals("")) {
                    tvAD.setVisibility(View.GONE);
                } else {
                    tvAD.setText(info.getTitle());
                    styleTag(info.getFontColor(), info.getBgColor(), tvAD);
                }
            }
        }
    }
}
