/*
 * Binds each TradeBill to a row of seven text views covering names, side text, amount, date, mCjsl
 * and a total fee. Every value passes through normalizeText, which blanks null, empty, "-" and
 * "--". The side text is colored by the buy/sell result from TradeRule. The fee comes from
 * sumFees, which adds calcNetCommission's result to three other charges with BigDecimal; a parse
 * failure in either method yields a blank fee rather than an exception.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.service.trade.bean.TradeBill;
import com.elveza.service.trade.common.TradeRule;

import java.math.BigDecimal;
import java.util.List;

public class TradeBillAdapter extends CallbackListAdapter<TradeBill> {

    public TradeBillAdapter(Context context, List<TradeBill> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        // Fresh rows are inflated and their views cached in a ViewHolder tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.fragment_bill_adapter, null);
            holder.stockNameView = (TextView) view.findViewById(R.id.bill_zqmc);
            holder.stockCodeView = (TextView) view.findViewById(R.id.bill_zqdm);
            holder.bsView = (TextView) view.findViewById(R.id.bill_mmlb);
            holder.amountView = (TextView) view.findViewById(R.id.bill_fsje);
            holder.dateView = (TextView) view.findViewById(R.id.bill_jyrq);
            holder.balanceView = (TextView) view.findViewById(R.id.bill_zjye);
            holder.feeView = (TextView) view.findViewById(R.id.bill_fy);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // A null list or an out-of-range position skips binding entirely, so a recycled row keeps
        // whatever it showed before.
        if (items != null && position >= 0 && position < items.size()) {
            // The bound bill is kept on the holder alongside its views.
            holder.bill = items.get(position);
            {
                holder.stockNameView.setText(normalizeText(holder.bill.mZqmc));
                holder.stockCodeView.setText(normalizeText(holder.bill.mZqdm));
                holder.bsView.setText(normalizeText(holder.bill.mYwsm));

                // B and S get two fixed ARGB colors and any other side gets a third. Because every
                // branch sets a color, a recycled row never keeps the previous bill's color.
                if (TradeRule.isBuyOrSellRuleAsMmlb(holder.bill.mMmlb) == TradeRule.BS.B) {
                    holder.bsView.setTextColor(0xFFFC3438);
                } else if (TradeRule.isBuyOrSellRuleAsMmlb(holder.bill.mMmlb) == TradeRule.BS.S) {
                    holder.bsView.setTextColor(0xFF18B03F);
                } else {
                    holder.bsView.setTextColor(0xFF333333);
                }
                // The amount goes through prefixLeadingDot, then truncateScale with scale argument
                // 3, then normalizeText.
                holder.amountView.setText(normalizeText(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(holder.bill.mFsje),3)));
                holder.dateView.setText(normalizeText(TradeUtils.formatDateDash(holder.bill.mYwrq)));
                holder.balanceView.setText(normalizeText(holder.bill.mCjsl));
                holder.feeView.setText(normalizeText(sumFees(holder.bill)));
            }
        }
        return view;
    }

    /**
     * 计算所有的费用
     */
    private String sumFees(TradeBill tbill) {
        // Stays "" on any failure: a null or unparsable field makes the BigDecimal constructor
        // throw. An empty result from calcNetCommission does too, since new BigDecimal("") throws
        // NumberFormatException.
        String payCost = "";
        try {
            // mJsxf is added here and subtracted inside calcNetCommission, so the raw total is
            // mYhs + mGhf + mSxf. With values as parsed, mYhs 0.5, mJsxf 1.2, mGhf 0.1 and mSxf 5
            // give 0.5 + 1.2 + 0.1 + (5 − 1.2) = 5.6 before truncation.
            payCost = DecimalUtils.truncateScale(new BigDecimal(tbill.mYhs).add(new BigDecimal(tbill.mJsxf)).add(new BigDecimal(tbill.mGhf)).add(new BigDecimal(calcNetCommission(tbill))).toString(),3);
        } catch (Exception e) {
        }
        return payCost;
    }

    /**
     * 计算净佣金
     */
    private String calcNetCommission(TradeBill tbill) {
        // Computes mSxf minus mJsxf, each first passed through prefixLeadingDot, and truncates
        // with scale argument 3. Any exception leaves the result "", which in turn makes sumFees
        // fail.
        String netCommission = "";
        try {
            netCommission = DecimalUtils.truncateScale(new BigDecimal(TradeUtils.prefixLeadingDot(tbill.mSxf)).subtract(new BigDecimal(TradeUtils.prefixLeadingDot(tbill.mJsxf))).toString(),3);
        } catch (Exception e) {
        }
        return netCommission;
    }

    /**
     * Placeholder dashes and missing values both show as blank; any other text is returned
     * unchanged.
     */
    private String normalizeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else if (text.equalsIgnoreCase("-") || text.equalsIgnoreCase("--")) {
            return "";
        } else {
            return text;
        }
    }

    public class ViewHolder {
        public TradeBill bill;
        TextView stockNameView;
        TextView stockCodeView;
        TextView bsView;
        TextView amountView;
        TextView dateView;
        TextView balanceView;
        TextView feeView;
    }

}
