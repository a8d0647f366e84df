/*
 * Search result row for a single fund. The super constructor runs initView to inflate the layout.
 * setFund then hides every optional section, fills the name, code, type tag, HK tag and
 * self-selected state from the search bean, and requests the detail. When the reply arrives,
 * setData chooses which sections to show from the subscription flag and the fund type letter T.
 * Clicking the row opens the fund detail and records history. Clicking the add button starts the
 * add-to-self-selected flow, whose handler then refreshes the button.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundSearchDetailFundBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundsBean;
import com.elveza.android.fund.fundmarket.util.dialog.AddOrDelDialogHelper;
import com.elveza.android.fund.fundmarket.util.search.FundSearchResultView;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundSearchHistoryUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.teldatro.weex.lib.api.FundPlayground;

import java.util.HashSet;

import retrofit2.Call;

@SuppressLint({ "ViewConstructor", "SetTextI18n" })
public class FundSearchDetailFundView extends FundSearchBaseDetailView<FundSearchDetailFundBean> implements View.OnClickListener{
    // Letter groups that isType compares with the bean's T value; each group selects the sections
    // setData shows, and a letter in no group gets no detail section.
    private static final String[] TYPES_NORMAL = new String[] { "L", "B", "D", "G", "R", "H", "P", "X", "S", "A", "J", "V", "O", "Z", "Y", "U" };
    private static final String[] TYPES_CURRENCY = new String[] { "C", "F" , "W" };
    private static final String[] TYPES_INSIDE = new String[] { "I" , "M" };
    private static final String[] TYPES_HKQDII = new String[] { "Q" , "N", "E", "T" };

    // Search bean shown by this row; its T value drives the type checks, and getShowFCode is the
    // code used for requests and self-selected lookups.
    private FundSearchFundsBean fundBean;

    // View fields are assigned in initView, which runs inside the super constructor, so they must
    // keep no initializer or Java would reset them to null afterwards.
    private TextView nameText;
    private View addLayout;
    private View addArrow;
    private TextView codeText;
    private TextView typeText;
    private TextView addText;
    private TextView hkText;

    private TextView valueText;
    private TextView rateText;
    private TextView percentageText;
    private TextView valueTypeText;
    private TextView currencyValueText;
    private TextView currencyRateText;
    private TextView rankText;
    private TextView[] trendValueViews;
    private TextView[] trendTypeViews;
    private TextView[] rankViews;
    private TextView[] totalViews;
    private TextView holdText;
    private TextView stateText;
    private TextView timeText;

    private LinearLayout valueLayout;
    private LinearLayout currencyValueLayout;
    private LinearLayout trendLayout;
    private LinearLayout holdLayout;
    private LinearLayout issLayout;

    // The parameter is marked @NonNull, but setFund itself also accepts null and then shows only
    // the basic row.
    public FundSearchDetailFundView(Context context, @NonNull FundSearchFundsBean fundBean) {
        super(context);
        setFund(fundBean);
    }

    @Override
    void initView() {
        // Inflates into this LinearLayout; the row itself and addLayout are both click targets,
        // told apart in onClick.
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_search_detail_fund, this);
        setOnClickListener(this);
        LinearLayout basicLayout = (LinearLayout) findViewById(R.id.basicLayout);

        nameText = (TextView)basicLayout.findViewById(R.id.name);
        addLayout = basicLayout.findViewById(R.id.addLayout);
        addArrow = basicLayout.findViewById(R.id.addArrow);
        codeText = (TextView)basicLayout.findViewById(R.id.code);
        typeText = (TextView)basicLayout.findViewById(R.id.type);
        addText = (TextView)basicLayout.findViewById(R.id.addText);
        hkText = (TextView)basicLayout.findViewById(R.id.hk);

        addLayout.setOnClickListener(this);

        DisplayFormatUtil.styleTagText(getContext(), typeText);
        DisplayFormatUtil.styleTagText(getContext(), hkText);

        valueLayout = (LinearLayout)findViewById(R.id.valueLayout);

        valueText = (TextView)valueLayout.findViewById(R.id.value);
        rateText = (TextView)valueLayout.findViewById(R.id.rate);
        percentageText = (TextView)valueLayout.findViewById(R.id.percentage);
        valueTypeText = (TextView)valueLayout.findViewById(R.id.valueType);

        DisplayFormatUtil.styleNumberText(getContext(), valueText);
        DisplayFormatUtil.styleNumberText(getContext(), rateText);
        DisplayFormatUtil.styleNumberText(getContext(), percentageText);

        currencyValueLayout = (LinearLayout)findViewById(R.id.currencyValueLayout);
        currencyValueText = (TextView)currencyValueLayout.findViewById(R.id.currencyValue);
        currencyRateText = (TextView)currencyValueLayout.findViewById(R.id.currencyRate);
        DisplayFormatUtil.styleNumberText(getContext(), currencyValueText);
        DisplayFormatUtil.styleNumberText(getContext(), currencyRateText);

        trendLayout = (LinearLayout) findViewById(R.id.trendLayout);
        rankText = (TextView) trendLayout.findViewById(R.id.rank);
        // Parallel id arrays: index j pairs the value, label, rank and total of one period, 0 to 2
        // in the order that setPerformanceLayout fills them.
        int[] trendValueIds = new int[] { R.id.trendValue0, R.id.trendValue1, R.id.trendValue2 };
        int[] trendTypeIds = new int[] { R.id.trendType0, R.id.trendType1, R.id.trendType2 };
        int[] rankIds = new int[] { R.id.rank0, R.id.rank1, R.id.rank2 };
        int[] totalIds = new int[] { R.id.total0, R.id.total1, R.id.total2 };
        trendValueViews = new TextView[3];
        trendTypeViews = new TextView[3];
        rankViews = new TextView[3];
        totalViews = new TextView[3];
        for (int j = 0; j < 3; j++) {
            trendValueViews[j] = (TextView) trendLayout.findViewById(trendValueIds[j]);
            trendTypeViews[j] = (TextView) trendLayout.findViewById(trendTypeIds[j]);
            rankViews[j] = (TextView) trendLayout.findViewById(rankIds[j]);
            totalViews[j] = (TextView) trendLayout.findViewById(totalIds[j]);


            DisplayFormatUtil.styleNumberText(getContext(), trendValueViews[j]);
            DisplayFormatUtil.styleNumberText(getContext(), rankViews[j]);
            DisplayFormatUtil.styleNumberText(getContext(), totalViews[j]);
        }

        holdLayout = (LinearLayout)findViewById(R.id.holdLayout);
        holdText = (TextView)holdLayout.findViewById(R.id.hold);

        issLayout = (LinearLayout)findViewById(R.id.issLayout);
        stateText = (TextView) issLayout.findViewById(R.id.state);
        timeText = (TextView) issLayout.findViewById(R.id.time);
    }

    public void setFund(FundSearchFundsBean fund) {
        fundBean = fund;
        // Every optional section is hidden first, so a bean that needs a different layout does not
        // keep sections from an earlier bean; setData shows the right ones later.
        valueLayout.setVisibility(GONE);
        currencyValueLayout.setVisibility(GONE);
        trendLayout.setVisibility(GONE);
        holdLayout.setVisibility(GONE);
        issLayout.setVisibility(GONE);
        // Returning here also skips requestData, whose getCall reads fundBean.
        if (fundBean == null) {
            return;
        }
        nameText.setText(fundBean.getmFundName());
        codeText.setText(fundBean.getmFundCode());
        typeText.setText(fundBean.getFTYPE());
        // The self-selected state comes from FundUserManager at bind time; updateSelfFund later
        // replaces it from a given code set.
        boolean isAdd = FundUserManager.getInstance().containsFund(fundBean.getShowFCode());
        fundBean.setmIsAdd(isAdd);
        setAddSelfFundButton(isAdd);

        // Only a P value of "H" shows the HK tag; null or any other value hides it.
        if (fund.getP() != null && fund.getP().equals("H")) {
            hkText.setText("HK");
            hkText.setVisibility(VISIBLE);
        } else {
            hkText.setVisibility(GONE);
        }

        // The reply arrives asynchronously, and the base callback calls setData only when the
        // reply and its data are non-null.
        requestData();
    }

    @Override
    public Call<BaseSearchBean<FundSearchDetailFundBean, String>> getCall() {
        return SearchRequests.searchAllMore(getContext(), fundBean.getShowFCode(), fundBean.getP());
    }

    @Override
    public void setData(FundSearchDetailFundBean bean) {
        // Branch order matters: ISBUY "2" gets only the subscription-period section, whatever the
        // type. Otherwise the first matching type group wins. Normal funds show value, performance
        // and holdings. Currency funds show unit value and performance without ranks. Inside funds
        // show value and holdings. The last group shows value and performance.
        if (bean.getISBUY() != null && bean.getISBUY().equals("2")) {
            setISSLayout(bean);
        } else if (isNormalFund()) {
            setValueLayout(bean);
            setPerformanceLayout(bean, false, false);
            setHoldLayout(bean);
        } else if (isCurrencyFund()) {
            setCurrencyValueLayout(bean);
            setPerformanceLayout(bean, true, true);
        } else if (isInsideFund()) {
            setValueLayout(bean);
            setHoldLayout(bean);
        } else if (isHKQDIIFund()) {
            setValueLayout(bean);
            setPerformanceLayout(bean, false, false);
        }
    }

    /**
     * 更新自选信息
     */
    @Override
    public void updateSelfFund(HashSet<String> selfFundCodes) {
        if (fundBean != null) {
            // selfFundCodes must not be null, because it is queried directly.
            boolean isAdd = selfFundCodes.contains(fundBean.getShowFCode());
            fundBean.setmIsAdd(isAdd);
            setAddSelfFundButton(isAdd);
        }
    }

    // Switches the add button between its added and not-added looks; only the not-added state
    // shows the arrow.
    void setAddSelfFundButton(boolean add) {
        addText.setText(add ? "已添加" : "自选");
        addText.setTextColor(DisplayFormatUtil.getColorRes(add ? R.color.f_c8 : R.color.f_c1));
        addArrow.setVisibility(add ? View.GONE : View.VISIBLE);
        addLayout.setBackgroundResource(add ? R.drawable.f_round_corner_grey_stroke : R.drawable.f_round_corner_red_stroke);
    }

    void setValueLayout(FundSearchDetailFundBean bean) {
        // DataType 1 picks the Gsz, Gszzl and Gztime fields, the 实时估值 label and minute-level time.
        // Any other value picks DWJZ, RZDF and FSRQ with the 最新净值 label and the date only.
        String value = bean.getDataType() == 1 ? bean.getGsz() : bean.getDWJZ();
        String rateText = bean.getDataType() == 1 ? bean.getGszzl() : bean.getRZDF();
        String time = bean.getDataType() == 1 ? bean.getGztime() : bean.getFSRQ();
        // One colour taken from the rate is applied to the value, the rate and the percent sign,
        // so all three agree.
        int color = DisplayFormatUtil.getRateColor(rateText);
        if (DisplayFormatUtil.isEmptyValue(value)) {
            valueText.setText("--");
        } else {
            valueText.setText(DisplayFormatUtil.formatNetValue(value));
        }
        valueText.setTextColor(color);
        if (DisplayFormatUtil.isEmptyValue(rateText)) {
            this.rateText.setText("--");
        } else {
            // A "+" is added only when the rate colour equals the f_c14 colour; for example, a
            // rate formatted as 1.23 with that colour shows +1.23, and with any other colour shows
            // 1.23.
            String prefix = color == DisplayFormatUtil.getColorRes(R.color.f_c14) ? "+" : "";
            this.rateText.setText(prefix + DisplayFormatUtil.formatRate(rateText));
        }
        this.rateText.setTextColor(color);
        // The % sign is hidden whenever the rate shows "--".
        percentageText.setVisibility(DisplayFormatUtil.isEmptyValue(rateText) ? View.GONE : View.VISIBLE);
        percentageText.setTextColor(color);

        String type = bean.getDataType() == 1 ? "实时估值 " : "最新净值 ";
        String format = bean.getDataType() == 1 ? "MM-dd HH:mm" : "MM-dd";
        // time is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown in the format chosen
        // above.
        valueTypeText.setText(type + DisplayFormatUtil.formatDate(time, "yyyy-MM-dd HH:mm:ss", format));
        valueLayout.setVisibility(View.VISIBLE);
    }

    // Labels follow isCurrencyFund() while values follow isCurrency, so callers keep them in step
    // by passing true for currency funds only. All three values go through setRateText with 2
    // decimals.
    void setPerformanceLayout(FundSearchDetailFundBean bean, boolean isHideRank, boolean isCurrency) {
        if (isCurrencyFund()) {
            trendTypeViews[0].setText("14日年化");
            trendTypeViews[1].setText("28日年化");
        } else {
            trendTypeViews[0].setText("近1周");
            trendTypeViews[1].setText("近3月");
        }
        trendTypeViews[2].setText("近1年");
        trendLayout.setVisibility(View.VISIBLE);

        String value1 = isCurrency ? bean.getFTYI() : bean.getSYL_Z();
        String value2 = isCurrency ? bean.getTEYI() : bean.getSYL_3Y();
        String value3 = bean.getSYL_1N();
        DisplayFormatUtil.setRateText(getContext(), trendValueViews[0], value1, 2);
        DisplayFormatUtil.setRateText(getContext(), trendValueViews[1], value2, 2);
        DisplayFormatUtil.setRateText(getContext(), trendValueViews[2], value3, 2);

        // Ranks are hidden when the caller asks for it or when all three rank strings are empty;
        // then the header and every rank and total view are hidden too.
        if (isHideRank || (TextUtils.isEmpty(bean.getRANKW()) && TextUtils.isEmpty(bean.getRANKQ()) && TextUtils.isEmpty(bean.getRANKY()))) {
            rankText.setVisibility(View.GONE);
            for (int i = 0; i < rankViews.length && i < totalViews.length; i++) {
                rankViews[i].setVisibility(View.GONE);
                totalViews[i].setVisibility(View.GONE);
            }
        } else {
            rankText.setVisibility(View.VISIBLE);
            for (int i = 0; i < rankViews.length && i < totalViews.length; i++) {
                rankViews[i].setVisibility(View.VISIBLE);
                totalViews[i].setVisibility(View.VISIBLE);
            }
            // The size is reset to 14sp first, because an earlier bind may have shrunk this view
            // to 10sp.
            rankViews[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rankViews[0].setText(formatOrDash(bean.getRANKW()));
            rankViews[1].setText(formatOrDash(bean.getRANKQ()));
            rankViews[2].setText(formatOrDash(bean.getRANKY()));
            totalViews[0].setText(" / " + formatOrDash(bean.getWSC()));
            totalViews[1].setText(" / " + formatOrDash(bean.getQSC()));
            totalViews[2].setText(" / " + formatOrDash(bean.getYSC()));
            // Posted so it runs after layout, when getWidth is known. If the first rank's text is
            // wider than its view, the text drops to 10sp; only this first view gets the check.
            rankViews[0].post(new Runnable() {
                @Override
                public void run() {
                    if (rankViews[0].getPaint().measureText(rankViews[0].getText().toString()) > rankViews[0].getWidth()) {
                        rankViews[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    }
                }
            });
        }
    }

    public void setISSLayout(FundSearchDetailFundBean bean) {
        issLayout.setVisibility(VISIBLE);
        stateText.setText("认购期");
        // Both dates are parsed as yyyy-MM-dd HH:mm:ss, shown as yyyy-MM-dd and joined by a
        // hyphen.
        timeText.setText("募集时间：" + DisplayFormatUtil.formatDate(bean.getISSBDATE(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "-" + DisplayFormatUtil.formatDate(bean.getISSEDATE(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
    }

    String formatOrDash(String src) {
        // Values that DisplayFormatUtil.isEmptyValue rejects become "--"; all others pass through
        // unchanged.
        if (DisplayFormatUtil.isEmptyValue(src)) {
            return "--";
        }
        return src;
    }

    void setHoldLayout(FundSearchDetailFundBean bean) {
        // A null or empty holdings list leaves the section hidden, as setFund left it.
        if (bean.getHolds() != null && !bean.getHolds().isEmpty()) {
            int index = 1;
            SpannableStringBuilder text = new SpannableStringBuilder("持仓：");
            for (FundSearchDetailFundBean.HoldsBean hold : bean.getHolds()) {
                String sbl = hold.getChangeRatio();
                try {
                    // ChangeRatio is parsed and multiplied by 100 before formatting; if parsing
                    // fails, the raw string is shown as it is.
                    double syr = Double.parseDouble(hold.getChangeRatio());
                    sbl = DisplayFormatUtil.formatRate(String.valueOf(syr * 100));
                } catch (Exception e) {
                }
                String info = "(" + sbl + "%，占比";

                // index starts at 1, so the first holding gets no separator and every later one is
                // preceded by a full-width comma.
                text.append((index == 0 ? "，" : "") + hold.getSName() + info + hold.getZJZBL() + "%)");
                // The span covers the number and its % sign: start is the "(", so start+1 is the
                // first digit and start+2+sbl.length() is just past the %. For example, with sbl
                // 1.23 and start 10, chars 11 to 15 are coloured (end 16 exclusive). lastIndexOf
                // finds the copy just appended, even if an earlier holding had the same text.
                int start = text.toString().lastIndexOf(info);
                if (start >= 0) {
                    int color = DisplayFormatUtil.getRateColor(hold.getChangeRatio());
                    text.setSpan(new ForegroundColorSpan(color), start + 1, start + 2 + sbl.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                index = 0;
            }

            holdText.setText(text);
            holdLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the holdings page with the show code and the name; the type is 02 when
                    // T is Z and 01 otherwise.
                    FundPlayground.startWxActivity(getContext(), "weex/a3a156395f6248eeb4f68974ca3bc372/pages/FundHold?fundcode=" + fundBean.getShowFCode() + "&fundname=" + fundBean.getmFundName() + "&type=" + (fundBean.getT().equals("Z") ? "02" : "01"));
                }
            });

            holdLayout.setVisibility(VISIBLE);
        }
    }

    void setCurrencyValueLayout(FundSearchDetailFundBean bean) {
        // The colour comes from LJJZ but is applied to the DWJZ text; LJJZ itself is then shown
        // with 4 decimals.
        int color = DisplayFormatUtil.getRateColor(bean.getLJJZ()); //累计净值
        if (DisplayFormatUtil.isEmptyValue(bean.getDWJZ())) {
            currencyValueText.setText("--");
        } else {
            currencyValueText.setText(DisplayFormatUtil.formatNetValue(bean.getDWJZ()));
        }
        currencyValueText.setTextColor(color);
        DisplayFormatUtil.setRateText(getContext(), currencyRateText, bean.getLJJZ(), 4); //累计净值
        currencyValueLayout.setVisibility(View.VISIBLE);
    }

    public boolean isNormalFund() {
        return isType(TYPES_NORMAL);
    }

    public boolean isCurrencyFund() {
        return isType(TYPES_CURRENCY);
    }

    public boolean isInsideFund() {
        return isType(TYPES_INSIDE);
    }

    public boolean isHKQDIIFund() {
        return isType(TYPES_HKQDII);
    }

    // Returns false when there is no bean or no T; otherwise T must equal an upper-cased group
    // entry exactly, so a lower-case T matches nothing.
    public boolean isType(String[] types) {
        if (fundBean == null) {
            return false;
        }
        String type = fundBean.getT();
        if (type == null) {
            return false;
        }
        for (String t : types) {
            if (type.equals(t.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicking the row opens the fund by mFundCode and records it in search history; addLayout
        // is the only child click handled here.
        if (v == this) {
            FundNavigator.FundDetailNavigator.startFundDetailByCode(getContext(), fundBean.getmFundCode());
            FundSearchHistoryUtil.getInstance().addHistory(fundBean);
        } else if (v.getId() == R.id.addLayout){
            // The Fund passed on carries the bean's show code, name and current added state.
            final Fund stock = new Fund();
            stock.setmFundCode(fundBean.getShowFCode());
            stock.setmFundName(fundBean.getmFundName());
            stock.setmIsAdd(fundBean.getmIsAdd());

            // Only a fund that is not yet added and has a non-zero SecondFCodeType gets a
            // non-cancellable confirmation naming the main fund and the code kind; the flow starts
            // only if the user continues.
            if(!fundBean.getmIsAdd() && fundBean.getSecondFCodeType() != 0){
                DialogManager dialogManager = new DialogManager(getContext());
                dialogManager.showDialogNotCancelable(dialogManager.showTwoButtonDialog("您当前添加的基金是"
                        + "主基金-" + fundBean.getForeShortName() + "(" + fundBean.getShowFCode() + ")"
                        + "的" + getCodeType(fundBean.getSecondFCodeType())
                        + "代码。继续，将添加主基金至自选基金。",
                        "继续添加", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startAddFundFlow(getContext(), stock);
                                dialog.dismiss();
                            }
                        }, null));
            }else{
                startAddFundFlow(getContext(), stock);
            }
        }
    }

    private void startAddFundFlow(Context context, Fund stock){
        // The same bundle goes to both AddOrDelDialogHelper and the handler, which reads stock and
        // shouldtoast from it when a message arrives.
        final Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        bundle.putBoolean("isDialogShow", false);
        new AddOrDelDialogHelper(context, bundle, new AddSelfFundHandler(getContext(), bundle, this));
    }

    // Reacts to any message without reading it: it reports the Fund to the context, then shows an
    // optional toast and refreshes the row's button.
    static class AddSelfFundHandler extends Handler {
        Context context;
        Bundle bundle;
        FundSearchDetailFundView detailView;

        AddSelfFundHandler(Context context, Bundle bundle, FundSearchDetailFundView view) {
            this.context = context;
            this.bundle = bundle;
            this.detailView = view;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Fund stock = (Fund) bundle.getSerializable("stock");
            // getBoolean returns false when shouldtoast is absent, so no toast is shown unless it
            // was set.
            boolean isToast = bundle.getBoolean("shouldtoast");

            // A context implementing OnFundSelectedListener gets the fund directly; any other
            // context is notified by broadcast instead, even when stock is null.
            if (context instanceof FundSearchResultView.OnFundSelectedListener) {
                ((FundSearchResultView.OnFundSelectedListener) context).onFundSelected(stock);
            } else {
                context.sendBroadcast(new Intent("com.elveza.fund.newSelfFund").putExtra("fund", stock));
            }
            // The code below uses stock, so a null stock ends handling after the notification.
            if (stock == null) {
                return;
            }
            if (isToast) {
                Toast.makeText(context, stock.getmIsAdd() ? "添加自选成功" :  "删除自选成功", Toast.LENGTH_SHORT).show();
            }
            if (detailView != null) {
                // The button follows stock's added state as read from the bundle.
                detailView.setAddSelfFundButton(stock.getmIsAdd());
            }
        }
    }

    // Maps SecondFCodeType values 1 to 3 to the code-kind label used in the confirmation text; any
    // other value gives an empty string.
    public static String getCodeType( int codeType){
        switch (codeType){
            case 1:
                return "强定投";
            case 2:
                return "申购";
            case 3:
                return "后端";
        }
        return "";
    }
}
