/*
 * Lays out several funds for splitting one recharge amount and checks the split as the user types.
 * setData builds one child row per fund: the first rows go in an always-visible layout and the
 * rest in a layout revealed by the expand label. Each row's holder is recorded in the same order
 * as the fund list. Every edit box's watcher normalises its text and calls validateAmounts, which
 * checks per-fund limits and then the sum against the total from setAmountValue, writing the
 * message getWrongInfo returns. setWrongInfo and setBottomView must be called before any typing,
 * since validation writes to both.
 */
package com.elveza.android.fund.cashpalm.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.FundHqbIntellRechargeListBean.HqbIntellRechargeFundInfo;
import com.elveza.android.fund.ui.FundPurchaseBottomView;
import com.elveza.android.fund.util.DecimalUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 多基金充值金额分配自定义View
 */
public class FundMultiCashRechargeView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private LinearLayout partialLayout, restLayout;
    private TextView expandView;
    private FundPurchaseBottomView bottomView;
    private LinearLayout wrongInfoLayout;
    private TextView wrongInfoView;

    /**
     * visibleFunds and hiddenFunds split fundList at the expand count; both are rebuilt on every
     * setData.
     */
    private List<HqbIntellRechargeFundInfo> visibleFunds = new ArrayList<>();
    private List<HqbIntellRechargeFundInfo> hiddenFunds = new ArrayList<>();
    private List<HqbIntellRechargeFundInfo> fundList = new ArrayList<>();
    /**
     * One holder per inflated row, appended for visible rows first and hidden rows after. That is
     * the same order as fundList, so index i of rowHolders and of fundList refer to the same fund.
     */
    private List<RechargeItemHolder> rowHolders = new ArrayList<>();

    /**
     * Set by setEdit; getRechargeParams uses it to decide between the typed amounts and the
     * recharge volumes from the fund data.
     */
    private boolean editable;
    private boolean allocationValid;// 分配无误时为true，分配有误时为false

    private String wrongInfoText = "";// 金额分配提示信息content
    /**
     * Updated only after every typed amount has passed its minimum and maximum check.
     */
    private double totalAllocated;// 最终分配的总金额
    private double totalRecharge;// 充值的总金额


    /**
     * Holds one child row's views so that refreshViews, setEdit, validateAmounts and
     * getRechargeParams can reach them by index.
     */
    class RechargeItemHolder {
        TextView fundNameView, fundCodeView, profitView, dateView, rateView, amountView;// 基金名字，代码，收益，日期，七日年化，最后一个固定显示
        EditText amountEdit;//输入框，可更改
        View amountContainer;// 输入框的父布局，编辑状态下显示
        LinearLayout tagLayout; // 标签容器
    }

    public FundMultiCashRechargeView(Context context) {
        this(context, null);
    }

    public FundMultiCashRechargeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundMultiCashRechargeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.f_item_recharge_multifund_parent, this, true);
        partialLayout = (LinearLayout) findViewById(R.id.ll_partial);
        restLayout = (LinearLayout) findViewById(R.id.ll_rest);
        expandView = (TextView) findViewById(R.id.tv_expand);
        expandView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The expand label only reveals the hidden rows; nothing in this class collapses them
        // again.
        if (v.getId() == R.id.tv_expand) {
            hideExpandShowRest();
            EventLogger.logClick(context, "hqb.zncz.fund.all");
        }
    }

    private void hideExpandShowRest() {
        expandView.setVisibility(View.GONE);
        restLayout.setVisibility(View.VISIBLE);
    }

    // 外部调用方法，给定一个数据，是否可展开
    public void setData(List<HqbIntellRechargeFundInfo> funds, boolean expandable) {
        // A null or empty list returns before anything is cleared, so the previous rows remain.
        // With expandable true and more than five funds, five are shown and the rest sit behind
        // the expand label, e.g. 8 funds show 5 and hide 3; otherwise every fund is shown. The
        // same flag then switches editing on or off.
        if (funds == null || funds.size() == 0) return;
        int expandCount = funds.size();

        if (expandable && funds.size() > 5) {
            expandCount = 5;
            expandView.setVisibility(View.VISIBLE);
        } else {
            expandView.setVisibility(View.GONE);
        }

        setData(funds, expandCount);
        setEdit(expandable);
    }

    // 前expandCount个直接显示，其余放入可展开的区域
    public void setData(List<HqbIntellRechargeFundInfo> funds, int expandCount) {
        // Clearing happens before the null check, so here, unlike in the boolean overload, a null
        // or empty list leaves the view empty.
        partialLayout.removeAllViews();
        restLayout.removeAllViews();
        fundList = funds;
        visibleFunds.clear();
        hiddenFunds.clear();
        rowHolders.clear();
        if (funds == null || funds.size() == 0) return;

        // The first expandCount funds are visible and the rest hidden; an expandCount at or above
        // the list size makes every fund visible.
        for (int i = 0; i < funds.size(); i++)
            if (i < expandCount)
                visibleFunds.add(funds.get(i));
            else
                hiddenFunds.add(funds.get(i));

        for (int i = 0; i < visibleFunds.size(); i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.f_item_recharge_multifund_child, null);
            // Each row gets a fixed height of 95dp, converted to pixels with dpToPx.
            v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(context, 95.0F)));
            bindChildView(v, visibleFunds.get(i));
            partialLayout.addView(v);
        }
        if (hiddenFunds.size() > 0) {
            for (int i = 0; i < hiddenFunds.size(); i++) {
                View v = LayoutInflater.from(context).inflate(R.layout.f_item_recharge_multifund_child, null);
                v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(context, 95.0F)));
                bindChildView(v, hiddenFunds.get(i));
                restLayout.addView(v);
            }
            // Shown whenever at least one fund landed in the hidden layout, whatever visibility it
            // had before.
            expandView.setVisibility(View.VISIBLE);
        }

        // Runs after every holder exists, so the list indices line up with rowHolders.
        refreshViews(funds);
    }

    public void refreshViews(List<HqbIntellRechargeFundInfo> list) {

        if (list == null || list.size() == 0) return;
        for (int i = 0; i < list.size(); i++) {

            // Rows without a holder are skipped rather than indexed past the end.
            if (rowHolders.size() <= i) continue;

            rowHolders.get(i).fundCodeView.setText(list.get(i).getFundCode());
            rowHolders.get(i).fundNameView.setText(list.get(i).getFundName());
            rowHolders.get(i).profitView.setText(DisplayFormatUtil.formatFourDecimalsString(list.get(i).getUnitAccrual()));
            rowHolders.get(i).dateView.setText("万份收益" + " " + list.get(i).getNavDate());
            rowHolders.get(i).rateView.setText(DisplayFormatUtil.formatFourDecimalsString(list.get(i).getAnnual7D()) + "%");
            // The read-only amount shows the recharge volume from the data; setEdit shows it when
            // editing is off.
            rowHolders.get(i).amountView.setText("¥ " + list.get(i).getRechargeVol());
            // Only the literal string "true" marks a preferred fund, which gets a single "智能优选"
            // tag.
            if (list.get(i).getIsPreferredFund().equals("true")) {
                String[] stocks = new String[1];
                stocks[0] = "智能优选";
                DisplayFormatUtil.addTagArrayColor(rowHolders.get(i).tagLayout, stocks, "#FF6434");
            }
        }
    }


    private void bindChildView(View v, final HqbIntellRechargeFundInfo info) {
        TextView fundNameView = (TextView) v.findViewById(R.id.tv_fundname);
        TextView fundCodeView = (TextView) v.findViewById(R.id.tv_fundcode);
        TextView profitView = (TextView) v.findViewById(R.id.tv_profit);
        TextView dateView = (TextView) v.findViewById(R.id.tv_date);
        TextView rateView = (TextView) v.findViewById(R.id.tv_rate);
        TextView amountView = (TextView) v.findViewById(R.id.tv_amount);
        LinearLayout tagLayout = (LinearLayout) v.findViewById(R.id.ll_tag);
        EditText amountEdit = (EditText) v.findViewById(R.id.et_amount);
        // The fund is attached to its edit box as the view tag.
        amountEdit.setTag(info);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is normalised in place. Any change these helpers make to the Editable
                // re-enters this watcher, so validation can run more than once for a single
                // keystroke.
                DisplayFormatUtil.removeLeadingZero(s);
                DisplayFormatUtil.prefixZeroForDot(s);
                DisplayFormatUtil.trimDecimalDigits(s);
                // Any change in any row revalidates the whole split, not just this fund.
                validateAmounts();
            }
        });
        amountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    EventLogger.logClick(context, "hqb.zncz.fund.jine");
                }
            }
        });

        // The edit box's parent; setEdit toggles this container rather than the box itself.
        View edittextParent = v.findViewById(R.id.rl_et);

        RechargeItemHolder rowHolder = new RechargeItemHolder();
        rowHolder.fundNameView = fundNameView;
        rowHolder.fundCodeView = fundCodeView;
        rowHolder.profitView = profitView;
        rowHolder.dateView = dateView;
        rowHolder.rateView = rateView;
        rowHolder.amountView = amountView;
        rowHolder.amountEdit = amountEdit;
        rowHolder.amountContainer = edittextParent;
        rowHolder.tagLayout = tagLayout;

        rowHolders.add(rowHolder);

        // Tapping anywhere on the row opens the fund detail screen and logs the fund code.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null) {
                    FundNavigator.FundDetailNavigator.startFundDetailByCode(context, info.getFundCode());
                    EventLogger.logContextEvent(context, "hqb.zncz.fund.detail", "5", info.getFundCode());
                }
            }
        });
    }

    private void validateAmounts() {
        // Amounts are summed as BigDecimal through DecimalUtils.add and turned into a double only
        // once, at the end.
        BigDecimal mAllocated = new BigDecimal(0D);
        // Walks fundList and reads rowHolders at the same index, which relies on both lists having
        // the same size.
        for (int i = 0; i < fundList.size(); i++) {
            String input = rowHolders.get(i).amountEdit.getText().toString();
            double inputValue = DisplayFormatUtil.parseDoubleNoComma(input);
            mAllocated = DecimalUtils.add(mAllocated, BigDecimal.valueOf(inputValue));
            // 对输入玩过的基金 进行最大最小值判断
            if (input.length() > 0 ) {
                if (inputValue < fundList.get(i).getMinValue()) {
                    wrongInfoLayout.setVisibility(VISIBLE);
                    wrongInfoView.setText(fundList.get(i).getFundName() + "基金最低起购金额" + DisplayFormatUtil.formatTwoDecimalsDouble(fundList.get(i).getMinValue()) + "元");
                    wrongInfoText = fundList.get(i).getFundName() + "基金最低起购金额" + DisplayFormatUtil.formatTwoDecimalsDouble(fundList.get(i).getMinValue()) + "元";
                    allocationValid = false;
                    return;
                } else if (inputValue > fundList.get(i).getMaxValue()) {
                    wrongInfoLayout.setVisibility(VISIBLE);
                    wrongInfoView.setText(fundList.get(i).getFundName() + "基金最高购买金额" + DisplayFormatUtil.formatTwoDecimalsDouble(fundList.get(i).getMaxValue()) + "元");
                    wrongInfoText = fundList.get(i).getFundName() + "基金最高购买金额" + DisplayFormatUtil.formatTwoDecimalsDouble(fundList.get(i).getMaxValue()) + "元";
                    allocationValid = false;
                    return;
                }
            }
        }
        totalAllocated = mAllocated.doubleValue();

        // 如果已经有了错误信息，会直接中断方法
        if (totalAllocated > totalRecharge) {
            wrongInfoLayout.setVisibility(VISIBLE);
            wrongInfoView.setText("分配金额超出充值总额" + DisplayFormatUtil.formatTwoDecimalsDouble(totalAllocated - totalRecharge) + "元");
            wrongInfoText = "分配金额超出充值总额" + DisplayFormatUtil.formatTwoDecimalsDouble(totalAllocated - totalRecharge) + "元";
            allocationValid = false;
            return;
        }

        // Reaching this line means every limit and the upper total passed. Allocating less than
        // the total still counts as valid here and is caught later in isValidate.
        allocationValid = true;
        // The bottom view is refreshed only on this valid path; invalid returns leave it showing
        // its last state.
        refreshBottomView();

        wrongInfoLayout.setVisibility(GONE);
    }

    private void refreshBottomView() {
        bottomView.refreshAmount(isValidate(), false, String.valueOf(totalRecharge), false);
    }

    // 是否可编辑 可编辑edittext visibility代表view ，其他反之
    public void setEdit(boolean editable) {
        // Affects only rows that already exist, which is why setData(list, boolean) calls this
        // after building the rows.
        this.editable = editable;

        for (int i = 0; i < rowHolders.size(); i++) {
            if (editable) {
                rowHolders.get(i).amountView.setVisibility(GONE);
                rowHolders.get(i).amountContainer.setVisibility(VISIBLE);
            } else {
                rowHolders.get(i).amountView.setVisibility(VISIBLE);
                rowHolders.get(i).amountContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns false until validateAmounts has passed once. It also returns false when money is
     * left over: a total of 1000 with 800 allocated sets the message to 200 unallocated, while an
     * exact match returns true.
     */
    public boolean isValidate() {

        if (!allocationValid)
            return false;


        if (this.totalRecharge > this.totalAllocated) {
            // 仍有未分配的金额
            wrongInfoText = "充值金额中还有" + DisplayFormatUtil.formatTwoDecimalsDouble(this.totalRecharge - this.totalAllocated) + "元未分配";
            return false;
        }
        return true;
    }

    /**
     * The given layout must contain a tvWrongInfo view, which receives the message text.
     */
    public void setWrongInfo(LinearLayout wrongInfoView) {
        this.wrongInfoLayout = wrongInfoView;
        this.wrongInfoView = (TextView) this.wrongInfoLayout.findViewById(R.id.tvWrongInfo);
    }

    /**
     * Resets the message to the whole amount being unallocated. It does not revalidate, so
     * allocationValid and totalAllocated keep their previous values.
     */
    public void setAmountValue(double amount) {
        this.totalRecharge = amount;
        wrongInfoText = "充值金额中还有" + DisplayFormatUtil.formatTwoDecimalsDouble(this.totalRecharge) + "元未分配";
    }

    public void setBottomView(FundPurchaseBottomView bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * The first argument passed to refreshAmount is simply the negation of suspend; the other
     * arguments are the same in both branches.
     */
    public void initBottomView(boolean suspend) {
        if (suspend) {
            bottomView.refreshAmount(false, false, String.valueOf(totalRecharge), false);
        } else {
            bottomView.refreshAmount(true, false, String.valueOf(totalRecharge), false);
        }
    }

    // 不可编辑时取接口返回的金额，可编辑时取输入框中的金额
    public String[] getRechargeParams() {
        // Returns {codes, amounts} as comma-joined strings, including only funds whose amount
        // parses above zero. For example, editable rows with codes A=300, B empty and C=200 give
        // "A,C" and "300,200", and the typed text is sent as entered. If no fund qualifies, both
        // strings are empty.
        String[] str = new String[2];
        StringBuilder fundCodes = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        for (int i = 0; i < fundList.size(); i++) {
            if (!editable && DisplayFormatUtil.parseDoubleNoComma(fundList.get(i).getRechargeVol()) > 0) {
                fundCodes.append(fundList.get(i).getFundCode()).append(",");
                amounts.append(fundList.get(i).getRechargeVol()).append(",");
            } else if (editable && DisplayFormatUtil.parseDoubleNoComma(rowHolders.get(i).amountEdit.getText().toString()) > 0) {
                fundCodes.append(fundList.get(i).getFundCode()).append(",");// 多了一个‘，’
                amounts.append(rowHolders.get(i).amountEdit.getText().toString()).append(",");// 多了一个‘，’
            }
        }

        String uniCode = fundCodes.toString();
        String uniAmounts = amounts.toString();
        // Each append leaves a trailing comma, which is cut here only when something was appended.
        if (uniCode.length() > 0) {
            uniCode = fundCodes.substring(0, fundCodes.length() - 1);
        }
        if (uniAmounts.length() > 0) {
            uniAmounts = amounts.substring(0, amounts.length() - 1);
        }
        str[0] = uniCode;
        str[1] = uniAmounts;

        return str;
    }

    /**
     * Holds the last message written by validateAmounts, setAmountValue or isValidate.
     */
    public String getWrongInfo() {
        return wrongInfoText;
    }

    // 取消各个编辑框的光标焦点
    public void removeFocus() {
        // Clears focus from every row's edit box, hidden rows included.
        if (rowHolders != null) {
            for (int i=0;i<rowHolders.size();i++){
                rowHolders.get(i).amountEdit.clearFocus();
            }
        }
    }
}
