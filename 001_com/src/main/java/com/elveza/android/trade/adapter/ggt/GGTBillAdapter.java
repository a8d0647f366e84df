/*
 * Binds one settlement-bill record per list row into a fixed grid of eighteen text fields. getView
 * inflates the row layout once, caches every TextView in a BillViewHolder stored as the view's
 * tag, and on each call rewrites all eighteen fields from the GGTBill at that position, so no
 * value from a recycled row survives. Text fields only go through formatText. Price and fee fields
 * first go through TradeUtil.prefixLeadingZero and DecimalCalc.truncate, then through formatText,
 * which blanks empty, "-" and "--" results.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.service.trade.bean.ggt.GGTBill;

import java.util.List;

public class GGTBillAdapter extends BaseListAdapter<GGTBill> {
    public GGTBillAdapter(Context context, List<GGTBill> list) {
        super(context, list);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and each
        // findViewById is done once; later calls reuse the holder from the tag instead.
        if (convertView == null) {
            viewHolder = new BillViewHolder();
            // With a null root, the row's root view gets no LayoutParams from the ListView parent
            // at inflate time.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_ggt_bill_adapter,
                    null);
            viewHolder.stockName = (TextView) convertView.findViewById(R.id.bill_zqmc);
            viewHolder.stockCode = (TextView) convertView.findViewById(R.id.bill_zqdm);
            viewHolder.tradeDate = (TextView) convertView.findViewById(R.id.bill_jyrq);
            viewHolder.dealTime = (TextView) convertView.findViewById(R.id.bill_cjsj);
            viewHolder.entrustPrice = (TextView) convertView.findViewById(R.id.bill_wtjg);
            viewHolder.dealPrice = (TextView) convertView.findViewById(R.id.bill_cjjg);
            viewHolder.dealAmount = (TextView) convertView.findViewById(R.id.bill_cjje);
            viewHolder.stampTax = (TextView) convertView.findViewById(R.id.bill_yhs);
            viewHolder.transferFee = (TextView) convertView.findViewById(R.id.bill_jyf);
            viewHolder.systemFee = (TextView) convertView.findViewById(R.id.bill_xtfy);
            viewHolder.settleQty = (TextView) convertView.findViewById(R.id.bill_jshl);
            viewHolder.direction = (TextView) convertView.findViewById(R.id.bill_mmlb);
            viewHolder.entrustQty = (TextView) convertView.findViewById(R.id.bill_wtsl);
            viewHolder.dealQty = (TextView) convertView.findViewById(R.id.bill_cjsl);
            viewHolder.commission = (TextView) convertView.findViewById(R.id.bill_yj);
            viewHolder.settleFee = (TextView) convertView.findViewById(R.id.bill_jsf);
            viewHolder.levyFee = (TextView) convertView.findViewById(R.id.bill_jyzf);
            viewHolder.otherFee = (TextView) convertView.findViewById(R.id.bill_qtfy);
            // The else branch below depends on the holder being attached here; a row view without
            // this tag would fail the cast or return null.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (BillViewHolder) convertView.getTag();
        }

        // position is expected to be a valid index into dataList, which BaseListAdapter holds.
        GGTBill msg = dataList.get(position);
        viewHolder.stockName.setText(this.formatText(msg.mZqmc17));
        viewHolder.stockCode.setText(this.formatText(msg.mZqdm17));
        // formatText runs before formatCompactDate here, so an empty, "-" or "--" date reaches the
        // formatter as an empty string.
        viewHolder.tradeDate.setText(TradeUtil.formatCompactDate(this.formatText(msg.mJsrq32)));

        // The order is reversed for the time: the raw value goes to formatTimeHms first, and only
        // its output is blanked by formatText.
        viewHolder.dealTime.setText(this.formatText(TradeUtil.formatTimeHms(msg.mCjsj32)));
        // Every price and fee below follows the same chain: prefixLeadingZero on the raw string,
        // then DecimalCalc.truncate with scale 3, then formatText on the result.
        viewHolder.entrustPrice.setText(this.formatText(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(msg.mWtjg32), 3)));
        viewHolder.dealPrice.setText(this.formatText(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(msg.mCjjg32), 3)));
        viewHolder.dealAmount.setText(this.formatText(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(msg.mCjje32), 3)));
        viewHolder.stampTax.setText(this.formatText(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(msg.mYhs32), 3)));
        viewHolder.transferFee.setText(this.formatText(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(msg.mJyf32), 3)));
        viewHolder.systemFee.setText(this.formatText(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(msg.mJsf32), 3)));
        // The untruncated padded string is kept so it can be tested for zero, and the settlement
        // quantity uses scale 5 rather than 3.
        String settleAmount1 = TradeUtil.prefixLeadingZero(msg.mJshl32);
        String settleAmount = DecimalCalc.truncate(settleAmount1, 5);
        // Only an exact match of the padded string with "0.00000" swaps the display to "0". For
        // example, "0.00000" shows as "0", while "0.0000" or "0.000001" keep the truncated form.
        if (settleAmount1.toLowerCase().equalsIgnoreCase("0.00000"))
        {
            settleAmount = "0";
        }

        viewHolder.settleQty.setText(this.formatText(settleAmount));
        viewHolder.direction.setText(this.formatText(msg.mYwsm17));
        // Both quantities are shown as received, blanked only by formatText, with no padding or
        // truncation.
        viewHolder.entrustQty.setText(this.formatText(msg.mWtsl32));
        viewHolder.dealQty.setText(this.formatText(msg.mCjsl32));
        viewHolder.commission.setText(this.formatText(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(msg.mBzsxf32), 3)));
        viewHolder.settleFee.setText(this.formatText(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(msg.mGfjsf32), 3)));
        viewHolder.levyFee.setText(this.formatText(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(msg.mZgf32), 3)));
        viewHolder.otherFee.setText(this.formatText(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(msg.mQtf32), 3)));

        return convertView;
    }

    /**
     * 格式化文本
     */
    private String formatText(String orginal) {
        // The input is returned unchanged unless it is null, empty, "-" or "--", which all become
        // the empty string. For example, "--" gives "" and "12.5" gives "12.5".
        String result = orginal;
        if (TextUtils.isEmpty(result)) {
            result = "";
        } else if (result.equalsIgnoreCase("-") || result.equalsIgnoreCase("--")) {
            result = "";
        }
        return result;
    }

    /**
     * The per-row cache of the eighteen TextViews is filled once on inflate and reused through the
     * view tag on each later bind.
     */
    public class BillViewHolder {
        // 证券名称
        TextView stockName;
        // 证券代码
        TextView stockCode;
         // 交收日期
        TextView tradeDate;
        // 成交时间
        TextView dealTime;
        // 委托价格
        TextView entrustPrice;
        // 成交价格
        TextView dealPrice;
        // 成交金额
        TextView dealAmount;
        // 印花税
        TextView stampTax;
        // 经手费
        TextView transferFee;
        // 系统费用
        TextView systemFee;
        // 交收数量
        TextView settleQty;
        // 买卖方向
        TextView direction;
        // 委托数量
        TextView entrustQty;
        // 成交数量
        TextView dealQty;
        // 佣金
        TextView commission;
        // 结算费
        TextView settleFee;
        // 证管费
        TextView levyFee;
        // 其他费用
        TextView otherFee;

    }

}
