/*
 * Binds each settlement bill record to one list row of text fields. getView inflates the row and
 * caches its TextViews in a BillViewHolder on the first bind, then reuses them for recycled views.
 * Every field is filled from the GGTBill at that position in the inherited items list. Price,
 * amount and fee fields go through TradeUtils.prefixLeadingDot and DecimalUtils.truncateScale with
 * three decimals, and every shown value passes through formatText, which blanks empty and dash
 * placeholders.
 */
package com.elveza.android.trade.adapter.ggt;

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
import com.elveza.service.trade.bean.ggt.GGTBill;

import java.util.List;

public class GGTBillAdapter extends CallbackListAdapter<GGTBill> {

    public GGTBillAdapter(Context context, List<GGTBill> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder;
        View view = null;
        // Views are looked up once per inflated row; a recycled row gets its holder back from the
        // tag.
        if (convertView == null) {
            holder = new BillViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.fragment_ggt_bill_adapter, null);
            holder.stockName = (TextView) view.findViewById(R.id.bill_zqmc);
            holder.stockCode = (TextView) view.findViewById(R.id.bill_zqdm);
            holder.tradeDate = (TextView) view.findViewById(R.id.bill_jyrq);

            holder.tradeTime = (TextView) view.findViewById(R.id.bill_cjsj);
            holder.orderPrice = (TextView) view.findViewById(R.id.bill_wtjg);
            holder.dealPrice = (TextView) view.findViewById(R.id.bill_cjjg);
            holder.dealAmount = (TextView) view.findViewById(R.id.bill_cjje);
            holder.stampTax = (TextView) view.findViewById(R.id.bill_yhs);
            holder.tradeFee = (TextView) view.findViewById(R.id.bill_jyf);

            holder.systemFee = (TextView) view.findViewById(R.id.bill_xtfy);
            holder.settledQty = (TextView) view.findViewById(R.id.bill_jshl);
            holder.businessType = (TextView) view.findViewById(R.id.bill_mmlb);
            holder.orderQty = (TextView) view.findViewById(R.id.bill_wtsl);
            holder.dealQty = (TextView) view.findViewById(R.id.bill_cjsl);
            holder.serviceFee = (TextView) view.findViewById(R.id.bill_yj);
            holder.settlementFee = (TextView) view.findViewById(R.id.bill_jsf);
            holder.regulatoryFee = (TextView) view.findViewById(R.id.bill_jyzf);
            holder.otherFee = (TextView) view.findViewById(R.id.bill_qtfy);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BillViewHolder) view.getTag();
        }
        
        // items and context come from CallbackListAdapter; position must lie within items.
        GGTBill bill = items.get(position);

        holder.stockName.setText(formatText(bill.mZqmc17));// 证券名称
        holder.stockCode.setText(formatText(bill.mZqdm17));// 证券代码
        // The date is blanked by formatText before TradeUtils.formatDateDash sees it, while the
        // time is formatted first and blanked afterwards.
        holder.tradeDate.setText(TradeUtils.formatDateDash(formatText(bill.mJsrq32)));// 交收日期
        holder.tradeTime.setText(formatText(TradeUtils.formatTime(bill.mCjsj32)));// 成交时间"mCjsj":"9:30:09",
        // Each numeric field keeps at most three decimals after truncateScale, and a result of "-"
        // or "--" still shows as blank.
        holder.orderPrice.setText(formatText(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mWtjg32), 3)));// 委托价格
        holder.dealPrice.setText(formatText(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mCjjg32), 3)));// 成交价格
        holder.dealAmount.setText(formatText(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mCjje32), 3)));// 成交金额
        holder.stampTax.setText(formatText(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mYhs32), 3)));// 印花税
        holder.tradeFee.setText(formatText(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mJyf32), 3)));// 交易费

        holder.systemFee.setText(formatText(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mJsf32), 3)));// 系统费用：结算费
        // Settled quantity keeps five decimals. The zero test looks at the dotted raw value, not
        // the truncated text, so only a value that reads exactly 0.00000 after prefixLeadingDot
        // shows as "0". Other zero forms show as truncateScale returns them.
        String jshl = TradeUtils.prefixLeadingDot(bill.mJshl32);
        String jshlText = DecimalUtils.truncateScale(jshl, 5);
        if (jshl.toLowerCase().equalsIgnoreCase("0.00000")) {
            jshlText = "0";
        }
        holder.settledQty.setText(formatText(jshlText));// 结算股数 mJshl
        holder.businessType.setText(formatText(bill.mYwsm17));// 业务类型
        // Quantities are shown as received and are only blanked when they are empty or a dash.
        holder.orderQty.setText(formatText(bill.mWtsl32));// 委托数量
        holder.dealQty.setText(formatText(bill.mCjsl32));// 成交数量
        holder.serviceFee.setText(formatText(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mBzsxf32), 3)));// 佣金
        holder.settlementFee.setText(formatText(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mGfjsf32), 3)));// 反算金额
        holder.regulatoryFee.setText(formatText(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mZgf32), 3)));// 交易证管费
        // 监管费
        holder.otherFee.setText(formatText(DecimalUtils.truncateScale(TradeUtils.prefixLeadingDot(bill.mQtf32), 3)));// 其他费用

        return view;
    }

    /**
     * Row views for one bill, found once at inflate and kept in the row's tag.
     */
    public class BillViewHolder {

        TextView stockName;

        TextView stockCode;

        TextView tradeDate;

        TextView tradeTime;

        TextView orderPrice;

        TextView dealPrice;

        TextView dealAmount;

        TextView stampTax;

        TextView tradeFee;

        TextView systemFee;

        TextView settledQty;

        TextView businessType;

        TextView orderQty;

        TextView dealQty;

        TextView serviceFee;

        TextView settlementFee;

        TextView regulatoryFee;

        TextView otherFee;
    }

    private String formatText(String text) {
        // Null or empty text, and a lone "-" or "--", all become an empty string. Anything else is
        // returned unchanged, so "1.500" stays "1.500".
        if (TextUtils.isEmpty(text)) {
            return "";
        } else if (text.equalsIgnoreCase("-") || text.equalsIgnoreCase("--")) {
            return "";
        }
        return text;
    }
}
