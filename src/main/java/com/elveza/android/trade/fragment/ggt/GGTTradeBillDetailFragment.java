/*
 * Shows one bill record as a grid of label and value pairs. onCreate takes a GGTBill from the
 * "trade_bill_data_key" argument. onCreateView sets up the title bar and hands the output of
 * buildDetailRows to BillDetailAdapter, which binds each two-element row to a title text view and
 * a value text view. Every value filled in passes through formatValue, so empty and dash
 * placeholders show as blank.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.service.trade.bean.ggt.GGTBill;
import com.elveza.service.trade.common.UserInfo;

public class GGTTradeBillDetailFragment extends TradeBaseFragment {
    private TradeTitleBar titleBar;
    private GGTBill bill = null;

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
        Bundle bundle = getArguments();
        // bill stays null when the key is missing or holds something other than a GGTBill, and
        // buildDetailRows then leaves every cell unset.
        if(bundle.containsKey("trade_bill_data_key")) {
            Object obj = bundle.getSerializable("trade_bill_data_key");
            if(obj instanceof GGTBill) {
                bill = (GGTBill)obj;
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bill_detail, null);

        titleBar = (TradeTitleBar) v.findViewById(R.id.frame_titlebar_layout);
        // The title joins the display name of the current user in UserInfo with a fixed detail
        // suffix.
        titleBar.updateTitle(UserInfo.getInstance().getUser().getDisplayName()
                + "-交割单明细");
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The left title bar button works as back navigation by handing the press to the
                // hosting activity.
                getActivity().onBackPressed();
            }
        });

        titleBar.hideRightLayout();

        GridView gv = (GridView) v.findViewById(R.id.bill_detail_gv);

        // The rows are built once each time the view is created, and the adapter keeps that array.
        // A later change to bill is not shown until the view is created again.
        BillDetailAdapter adapter = new BillDetailAdapter(getContext(), buildDetailRows());
        gv.setAdapter(adapter);

        return v;
    }

    /**
     * Adapts a fixed String[][] in which each row is {label, value}. The item id is simply the
     * position.
     */
    class BillDetailAdapter extends BaseAdapter {
        private Context context;
        private String[][] rows;

        public BillDetailAdapter(Context context, String[][] rows) {
            this.context = context;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.length;
        }

        @Override
        public Object getItem(int position) {
            return rows[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A cell is inflated, and its two text views are cached in a ViewHolder tag, only when
            // no recycled view is passed in. Recycled cells reuse the cached views and skip the
            // lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView =
                        LayoutInflater.from(context).inflate(R.layout.fragment_bill_detail_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.value = (TextView) convertView.findViewById(R.id.value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Entry 0 of the row fills the title and entry 1 fills the value. When bill was null,
            // both entries are null.
            String[] ss = rows[position];
            holder.title.setText(ss[0]);
            holder.value.setText(ss[1]);

            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView value;
        }
    }

    private String[][] buildDetailRows() {
        // The array always has 14 rows of two entries, so getCount reports 14 cells even when bill
        // is null and nothing is filled in.
        String[][] rows = new String[14][2];
        if(bill != null) {

            // Rows whose content is the literal "--", like this first one, always end up as ""
            // after formatValue, so the label shows with a blank value.
            String title = "币种";
            String content = "--";
            content = formatValue(content);
            rows[0][0] = title;
            rows[0][1] = content;

            title = "买卖类别";
            content = bill.mYwsm17;
            content = formatValue(content);
            rows[1][0] = title;
            rows[1][1] = content;

            title = "发生金额";
            content = "--";
            content = formatValue(content);
            rows[2][0] = title;
            rows[2][1] = content;

            title = "成交金额";
            content = bill.mCjje32;
            // The deal amount, deal price and stamp duty values go through
            // TradeUtils.prefixLeadingDot before formatValue, so the blank check applies to the
            // prefixed text.
            content = formatValue(TradeUtils.prefixLeadingDot(content));
            rows[3][0] = title;
            rows[3][1] = content;

            title = "成交数量";
            content = bill.mCjsl32;
            content = formatValue(content);
            rows[4][0] = title;
            rows[4][1] = content;

            title = "成交价格";
            content = bill.mCjjg32;
            content = formatValue(TradeUtils.prefixLeadingDot(content));
            rows[5][0] = title;
            rows[5][1] = content;

            title = "印花税";
            content = bill.mYhs32;
            content = formatValue(TradeUtils.prefixLeadingDot(content));
            rows[6][0] = title;
            rows[6][1] = content;

            title = "过户费";
            content = "--";
            content = formatValue(content);
            rows[7][0] = title;
            rows[7][1] = content;

            title = "佣金";
            content = "--";
            content = formatValue(content);
            rows[8][0] = title;
            rows[8][1] = content;

            title = "交易规费";
            content = "--";
            content = formatValue(content);
            rows[9][0] = title;
            rows[9][1] = content;

            title = "发生日期";
            content = "--";
            content = formatValue(content);
            rows[10][0] = title;
            rows[10][1] = content;

            title = "发生时间";
            content = "--";
            content = formatValue(content);
            rows[11][0] = title;
            rows[11][1] = content;

            title = "流水号";
            content = "--";
            content = formatValue(content);
            rows[12][0] = title;
            rows[12][1] = content;

            title = "股东账号";
            content = bill.mGddm33;
            content = formatValue(content);
            rows[13][0] = title;
            rows[13][1] = content;
        }
        return rows;
    }

    /**
     * 格式化值，如果无效值则不显示
     * 
     * @param value
     * @return 有效则原样输出，无效则返回空字符
     */
    private String formatValue(String value) {
        // Null, empty, "-" and "--" all map to "". Any other string, for example "12.30", is
        // returned unchanged.
        if (TextUtils.isEmpty(value))
            value = "";
        else if (value.equalsIgnoreCase("-") || value.equalsIgnoreCase("--"))
            value = "";

        return value;
    }

}
